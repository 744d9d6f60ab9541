/*
 * Deletes a file or directory tree recursively, and packs a file or directory tree into a zip
 * archive. The public compressZip creates the archive's parent directories if they are absent,
 * opens one ZipOutputStream and hands it to the private recursive overload. That overload adds one
 * entry per file and per directory, naming each by its path from the input's own name downward.
 * Any IOException is logged and reported as false.
 */
package com.huawei.his.mcloud.core.internal.util;

import com.huawei.hae.mcloud.bundle.log.MLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class FileUtils
{
    private static String TAG = "FileUtils";
    public static void deleteDir(File dir)
    {
        if (dir.isFile())
        {
            dir.delete();
        }
        else
        {
            File[] files = dir.listFiles();
            // listFiles returns null when the directory cannot be listed, so the delete is tried
            // directly without recursing.
            if(files == null)
            {
                dir.delete();
            }
            else
            {
                for (int i = 0; i < files.length; i++)
                {
                    deleteDir(files[i]);
                }
                // The directory goes last because File.delete fails on a directory that still has
                // children.
                dir.delete();
            }
        }
    }

    public static boolean compressZip(String zipFileName, String inputFile)
    {
        File input = new File(inputFile);
        try
        {
            File file = new File(zipFileName);
            if(!file.getParentFile().exists())
            {
                file.getParentFile().mkdirs();
            }
            ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zipFileName));
            compressZip(out, input, input.getName());

            out.close();
            return true;
        }
        catch (IOException e)
        {
            MLog.e(TAG, "compressZip: " + e.toString());
            return false;
        }
    }

    /**
     * 递归地将文件或目录写入压缩流，base为条目名称
     */
    private static void compressZip(ZipOutputStream out, File file, String base) throws IOException
    {
        if (!file.isDirectory())
        {//is file
            out.putNextEntry(new ZipEntry(base));
            InputStream in = new FileInputStream(file);
            byte[] buf = new byte[1024];
            int len;
            while ((len = in.read(buf)) != -1)
            {
                out.write(buf, 0, len);
            }
            in.close();
        }
        else
        {//is dir
            File[] files = file.listFiles();
            // A trailing slash marks a directory entry in the zip, so input "logs" gives entry
            // "logs/" and a child named "logs/a.txt".
            base = base + "/";
            out.putNextEntry(new ZipEntry(base));
            for (int i = 0; i < files.length; i++)
            {
                compressZip(out, files[i], base + files[i].getName());
            }
        }
    }


}
