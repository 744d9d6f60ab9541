/*
 * Finds cache directories and measures free space on external storage, falling back to the app's
 * internal cache when external storage is not mounted. getSDCardPath checks the mount state, runs
 * a mount table listing, and scans its output through getString. If no line yields a path, it
 * falls back to the platform external storage directory. getFreeSpace measures the volume at that
 * path, and isFreeSpaceEnough compares against getFreeSpace. StreamGobbler threads drain the child
 * process's error and output streams while getString waits for the process to exit.
 */
package com.huawei.cbg.phoenix.util;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;

import androidx.annotation.Nullable;

import com.huawei.cbg.phoenix.PhX;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;

/***
 * sdcard 相关工具
 *
 */
public final class PhxSDCardUtils
{
    private static final String TAG = PhxSDCardUtils.class.getSimpleName();

    /**
     * Subdirectory name that getDiskCacheDirOfLark creates under the chosen cache root.
     */
    private static final String CACHE_FILENAME = "lark";

    /**
     * Each output line describes one mount; getString splits those lines on single spaces.
     */
    private static final String CMD_GET_SD_CARD_PATH = "cat /proc/mounts";

    private PhxSDCardUtils()
    {
        // Throwing here also blocks reflective instantiation; every method is static.
        throw new UnsupportedOperationException("u can't instantiate me...");
    }

    public static File getDiskCacheDir(Context context, String uniqueName)
    {
        String cachePath;
        if (isSDCardEnable())
        {
            cachePath = context.getExternalCacheDir().getPath();
        }
        else
        {
            cachePath = context.getCacheDir().getPath();
        }
        // The directory is only named here, not created; getDiskCacheDirOfLark creates it.
        return new File(cachePath + File.separator + uniqueName);
    }

    public static File getDiskCacheDirOfLark(Context context)
    {
        File cacheDir = getDiskCacheDir(context, CACHE_FILENAME);
        if (!cacheDir.exists())
        {
            // A failed mkdirs is only logged, so the returned File may not exist.
            if (!cacheDir.mkdirs())
            {
                PhX.log().e(TAG, "mkdirs file failed");
            }
        }
        return cacheDir;
    }

    /**
     * get free space with unit byte
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    public static long getFreeSpace()
    {
        if (!isSDCardEnable())
        {
            // Reports 0 when unmounted, which makes isFreeSpaceEnough false for any non-negative
            // size.
            return 0;
        }
        // getSDCardPath returns null only when unmounted, which the check above excludes.
        StatFs stat = new StatFs(getSDCardPath());
        long blockSize, availableBlocks;
        // The long getters avoid int overflow on large volumes; below JELLY_BEAN_MR2 only the int
        // getters exist.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2)
        {
            blockSize = stat.getBlockSizeLong();
            availableBlocks = stat.getAvailableBlocksLong();
        }
        else
        {
            blockSize = stat.getBlockSize();
            availableBlocks = stat.getAvailableBlocks();
        }
        // Example: 1000 available blocks of 4096 bytes give 4096000 bytes.
        return availableBlocks * blockSize;
    }

    /**
     * Copies a stream to a PrintStream on its own thread until end of stream, printing each byte
     * read as one char.
     */
    static final class StreamGobbler extends Thread
    {
        InputStream inputStream;

        PrintStream printStream;

        StreamGobbler(InputStream inputStream, PrintStream printStream)
        {
            this.inputStream = inputStream;
            this.printStream = printStream;
        }

        @Override
        public final void run()
        {
            int c;

            try
            {
                while ((c = inputStream.read()) != -1)
                {
                    printStream.print((char) c);
                }
            }
            catch (IOException e)
            {
                // A read error ends the copy and is only logged.
                PhX.log().e(TAG, e.getMessage());
            }
        }
    }

    /**
     * get sdcard path
     */
    public static String getSDCardPath()
    {
        if (!isSDCardEnable())
        {
            return null;
        }
        Runtime runtime = Runtime.getRuntime();
        BufferedReader bufferedReader = null;
        try
        {
            // Runs the mount listing in a child process; its stdout is read below as UTF-8 text.
            Process process = runtime.exec(CMD_GET_SD_CARD_PATH);
            // deal cmd stdout
            bufferedReader = new BufferedReader(
                new InputStreamReader(new BufferedInputStream(process.getInputStream()), "UTF-8"));
            String output = getString(bufferedReader, process);
            if (output != null)
            {
                return output;
            }
        }
        catch (RuntimeException e)
        {
            // Runtime failures are logged with their stack trace, and other exceptions by message
            // only; both fall through to the default path.
            PhX.log().e(TAG, "", e);
        }
        catch (Exception e)
        {
            PhX.log().e(TAG, e.getMessage());
        }
        finally
        {
            if (bufferedReader != null)
            {
                try
                {
                    bufferedReader.close();
                }
                catch (IOException e)
                {
                    PhX.log().e(TAG, e.getMessage());
                }
            }
        }
        // Reached when no line matched or the command failed; like a matched result, this path
        // ends with a separator.
        return Environment.getExternalStorageDirectory().getPath() + File.separator;
    }

    @Nullable
    private static String getString(BufferedReader bufferedReader, Process process)
        throws IOException, InterruptedException
    {
        String sdcardPath;
        while ((sdcardPath = bufferedReader.readLine()) != null)
        {
            // Only a line naming both sdcard and .android_secure is taken as the sdcard mount
            // entry.
            if (sdcardPath.contains("sdcard") && sdcardPath.contains(".android_secure"))
            {
                String[] strArray = sdcardPath.split(" ");
                // Needs at least five space-separated fields; field 1 is the mount point. Example:
                // a second field of /mnt/sdcard/.android_secure yields /mnt/sdcard/.
                if (strArray.length >= 5)
                {
                    String result = strArray[1].replace("/.android_secure", "");
                    return result + File.separator;
                }
            }
            // deal error and stdout stream
            StreamGobbler err = new StreamGobbler(process.getErrorStream(), System.err);
            StreamGobbler out = new StreamGobbler(process.getInputStream(), System.out);
            err.start();
            out.start();
            final int processExitValue = process.waitFor();
            // Once the process has ended, exitValue returns the same code that waitFor returned.
            final int errorExitValue = process.exitValue();
            err.join();
            out.join();
            // Both values are the same exit code, so this returns null only when the code is 1;
            // any other code moves on to the next line.
            if (processExitValue != 0 && errorExitValue == 1)
            {
                return null;
            }
        }
        return null;
    }

    public static boolean isFreeSpaceEnough(long needSize)
    {
        long freeSpace = getFreeSpace();
        // The test is strict, so needing exactly the free amount returns false. Example: 100 free
        // and 100 needed give 0, so false.
        return freeSpace - needSize > 0;
    }

    /**
     * check if the external storage is available for write. if the sdcard is unmount or disable return false
     */
    public static boolean isSDCardEnable()
    {
        // Only MEDIA_MOUNTED counts; a read-only mount reports a different state and gives false.
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }
}
