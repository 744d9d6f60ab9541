/*
 * Finds external storage, cache directories and free space. getSDCardPath scans the output of cat
 * /proc/mounts for a sdcard line holding .android_secure. Failing that, it uses Environment's
 * external storage directory, and both results end with a separator. Cache directories resolve to
 * the app's external cache dir when storage is mounted, otherwise to the internal one.
 * getFreeSpace multiplies StatFs's available blocks by block size for the resolved path.
 */
package com.huawei.hae.mcloud.bundle.base.util;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;

import androidx.annotation.Nullable;

import com.huawei.hae.mcloud.bundle.log.MLog;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * SD卡相关的辅助类
 */

public final class SDCardUtils {
    /**
     * Subdirectory name that getDiskCacheDirOfLark creates under the cache directory.
     */
    private static final String CACHE_FILENAME = "lark";
    private static final String TAG = SDCardUtils.class.getSimpleName();
    private static String CMD_GET_SD_CARD_PATH = "cat /proc/mounts";

    private SDCardUtils() {
        throw new UnsupportedOperationException("u can't instantiate me...");
    }

    /**
     * 判断SDCard是否可用
     */
    public static boolean isSDCardEnable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * 获取SD卡路径
     */
    public static String getSDCardPath() {
        if (!isSDCardEnable()) {
            // Null means storage is not mounted; getFreeSpace checks isSDCardEnable itself before
            // calling here.
            return null;
        }
        BufferedReader bufferedReader = null;
        Runtime runtime = Runtime.getRuntime();
        try {
            Process process = runtime.exec(CMD_GET_SD_CARD_PATH);
            bufferedReader = new BufferedReader(new InputStreamReader(new BufferedInputStream(process.getInputStream())));
            String result = getString(bufferedReader, process);
            if (result != null) {
                return result;
            }
        } catch (Exception e) {
            MLog.w(TAG, "", e);
        } finally {
            IOUtils.close(bufferedReader);
        }
        // Reached when the scan finds nothing or throws.
        return Environment.getExternalStorageDirectory().getPath() + File.separator;
    }

    /**
     * 从挂载信息中解析SD卡路径, 解析不到时返回 null
     */
    @Nullable
    private static String getString(BufferedReader bufferedReader, Process process) throws IOException, InterruptedException {
        String lineStr;
        while ((lineStr = bufferedReader.readLine()) != null) {
            if (lineStr.contains("sdcard") && lineStr.contains(".android_secure")) {
                // Mount lines are space-separated as device, mount point, type, options and so on,
                // so index 1 is the mount point. For example, "/dev/block/vold/179:1
                // /mnt/sdcard/.android_secure vfat rw 0 0" yields "/mnt/sdcard/".
                String strArray[] = lineStr.split(" ");
                if (strArray.length >= 5) {
                    return strArray[1].replace("/.android_secure", "") + File.separator;
                }
            }
            // waitFor blocks until cat exits, which happens after the first line that does not
            // match. Exit code 1 stops the scan with null; on any other code, reading continues
            // through the buffered output.
            if (process.waitFor() != 0 && process.exitValue() == 1) {
                return null;
            }
        }
        return null;
    }


    /**
     * 获SD卡缓存目录
     */
    public static File getDiskCacheDir(Context context, String uniqueName) {
        String cachePath;
        if (isSDCardEnable()) {
            cachePath = context.getExternalCacheDir().getPath();
        } else {
            cachePath = context.getCacheDir().getPath();
        }
        return new File(cachePath + File.separator + uniqueName);
    }

    /**
     * Lark 缓存目录, 不存在时创建
     */
    public static File getDiskCacheDirOfLark(Context context) {
        File file = getDiskCacheDir(context, CACHE_FILENAME);
        if (!file.exists()) {
            // mkdirs also creates missing parent directories.
            file.mkdirs();
        }
        return file;
    }

    /**
     * 获取SD卡的剩余空间
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    public static long getFreeSpace() {
        if (!isSDCardEnable()) {
            return 0;
        }
        // The path is either the one parsed from /proc/mounts or the Environment fallback.
        StatFs stat = new StatFs(getSDCardPath());
        long availableBlocks;
        long blockSize;
        // The long getters exist only from API 18, so older releases use the int variants widened
        // to long. The product stays in long: 1,000,000 blocks of 4096 bytes is 4,096,000,000
        // bytes, which is past int range.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            blockSize = stat.getBlockSizeLong();
            availableBlocks = stat.getAvailableBlocksLong();
        } else {
            //noinspection deprecation
            blockSize = stat.getBlockSize();
            //noinspection deprecation
            availableBlocks = stat.getAvailableBlocks();
        }
        return availableBlocks * blockSize;
    }

    /**
     * 检查SD卡是否足够
     */
    public static boolean isFreeSpaceEnough(long enoughSize) {
        long free = getFreeSpace();
        // The test is strict, so free space equal to enoughSize returns false, and unmounted
        // storage reports 0, so any request of zero or more fails.
        return free - enoughSize > 0;
    }
}
