/*
 * Static file and stream helpers: quiet closing of streams and cursors, buffered stream copying,
 * recursive deletion, and writing text to a file whose parent folders are created on demand.
 * Failures in closing and writing are logged or printed rather than thrown, so callers get no
 * error signal from them.
 */
package com.huawei.echannel.utils;

import android.database.Cursor;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtils2 {
    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Throwable t) {
                // Any Throwable is caught and logged under the closeable's simple class name, so
                // closing never propagates an error.
                AppLogger.logError(closeable.getClass().getSimpleName(), "IOException", t);
            }
        }
    }

    public static void closeCursor(Cursor cursor) {
        if (cursor != null) {
            try {
                cursor.close();
            } catch (Throwable e) {
                Log.e("Exception", e.getMessage());
            }
        }
    }

    /**
     * Copies until end of input; neither stream is closed, so the caller still owns both and must
     * close them.
     */
    public static void copy(InputStream in, OutputStream out) throws IOException {
        InputStream bufferIn = in;
        if (!(in instanceof BufferedInputStream)) {
            bufferIn = new BufferedInputStream(in);
        }

        OutputStream bufferOut = out;
        if (!(out instanceof BufferedOutputStream)) {
            bufferOut = new BufferedOutputStream(out);
        }

        byte[] bytes = new byte[1024];
        int length;
        while ((length = bufferIn.read(bytes)) != -1) {
            bufferOut.write(bytes, 0, length);
        }

        // Needed because a wrapping BufferedOutputStream keeps unflushed bytes, which would be
        // lost when the wrapper is dropped.
        bufferOut.flush();
    }

    /**
     * Returns true when dir is null or absent; the children's results are ignored, but any child
     * left behind makes the final dir.delete() fail.
     */
    public static boolean deleteRecursively(File dir) {
        if (dir != null && dir.exists()) {
            if (dir.isFile()) {
                return dir.delete();
            } else {
                File[] files = dir.listFiles();
                if (files != null) {
                    for (File file : files) {
                        deleteRecursively(file);
                    }
                }

                return dir.delete();
            }
        } else {
            return true;
        }
    }

    public static void writeFile(String folder, String fileName, String content, boolean append) {
        File file = new File(folder, fileName);
        File dirFile = file.getParentFile();
        if (dirFile != null && !dirFile.exists()) {
            dirFile.mkdirs();
        }

        FileWriter writer = null;
        try {
            writer = new FileWriter(file, append);
            writer.write(content);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (writer != null) {
                try {
                    writer.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
