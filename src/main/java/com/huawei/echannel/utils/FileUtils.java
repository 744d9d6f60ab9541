/*
 * Small file helpers that check whether external storage is mounted, copy a file over an existing
 * target, delete a single file and resolve canonical paths. I/O failures inside the helpers are
 * logged and reported as false or an empty string.
 */
package com.huawei.echannel.utils;

import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.huawei.echannel.utils.logging.LogUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileUtils {
    private FileUtils() {
    }

    public static Boolean isExternalStorageMounted() {
        // Compares with the "mounted" state, the value of Environment.MEDIA_MOUNTED; read-only
        // mounts report a different state and count as not mounted.
        return Boolean.valueOf(Environment.getExternalStorageState().equals("mounted"));
    }

    public static boolean copyFile(String sourcePath, String targetPath) {
        File sourceFile = new File(sourcePath);
        boolean copied = false;
        if (!sourceFile.exists()) {
            return false;
        }
        File targetFile = new File(targetPath);
        FileUtils2.deleteRecursively(targetFile);
        File parentFile = targetFile.getParentFile();
        // Copying proceeds only when the parent directory exists or could be created; otherwise
        // copied stays false.
        if (parentFile.exists() || parentFile.mkdirs()) {
            FileInputStream inputStream = null;
            FileOutputStream outputStream = null;
            try {
                inputStream = new FileInputStream(sourceFile);
                outputStream = new FileOutputStream(targetFile);
                FileUtils2.copy(inputStream, outputStream);
                copied = true;
            } catch (Throwable th) {
                LogUtils.logDebugException(th.getMessage(), th);
            } finally {
                FileUtils2.closeQuietly(inputStream);
                FileUtils2.closeQuietly(outputStream);
            }
        }
        return copied;
    }

    public static boolean deleteFile(String path) {
        if (!TextUtils.isEmpty(path)) {
            File file = new File(path);
            // Empty paths and paths that do not exist both give false.
            if (!file.exists()) {
                return false;
            }
            try {
                file.delete();
                return true;
            } catch (Exception e) {
                LogUtils.logErrorWithCause(FileUtils.class.getSimpleName(), "", e);
            }
        }
        return false;
    }

    public static String getCanonicalPath(File file) {
        String messagePrefix = "file.getAbsolutePath() or file.getCanonicalPath() is null ";
        try {
            return file.getCanonicalPath();
        } catch (IOException e) {
            Log.e("getCanonicalPath", messagePrefix + e.getMessage());
            // Callers such as ConfigLoader.getAppSystemDir receive this empty string as the path.
            return "";
        }
    }
}
