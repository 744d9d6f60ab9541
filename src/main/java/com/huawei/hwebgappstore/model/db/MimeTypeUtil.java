package com.huawei.hwebgappstore.model.db;

import android.webkit.MimeTypeMap;

import com.huawei.hwebgappstore.util.LogUtil2;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Locale;

/**
 * Local file helpers: the MIME type of a file by its extension, deleting a file, and reading or
 * writing the cache files the screens keep.
 */
public final class MimeTypeUtil {

    private MimeTypeUtil() {
    }

    /**
     * The MIME type of the file's extension (e.g. "application/pdf" for "a.PDF"), the wildcard type when
     * it is unknown.
     */
    public static String getMimeType(File file) {
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        String type = dot < 0 ? null : MimeTypeMap.getSingleton()
                .getMimeTypeFromExtension(name.substring(dot + 1).toLowerCase(Locale.ROOT));
        return type == null ? "*/*" : type;
    }

    public static boolean deleteFile(String path) {
        File file = new File(path);
        return file.exists() && file.delete();
    }

    /**
     * The whole file, or null when it is missing or cannot be read.
     */
    public static byte[] readBytes(String path) {
        File file = new File(path);
        if (!file.isFile()) {
            return null;
        }
        try (InputStream in = new FileInputStream(file)) {
            byte[] bytes = new byte[(int) file.length()];
            int read = 0;
            while (read < bytes.length) {
                int count = in.read(bytes, read, bytes.length - read);
                if (count < 0) {
                    break;
                }
                read += count;
            }
            return bytes;
        } catch (IOException e) {
            LogUtil2.logError(e.getMessage());
            return null;
        }
    }

    /**
     * Replaces the file's content with the text (UTF-8).
     */
    public static void saveToFile(String path, String content) {
        try (OutputStream out = new FileOutputStream(path)) {
            out.write(content.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            LogUtil2.logError(e.getMessage());
        }
    }
}
