package com.huawei.hwidauth.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import okio.BufferedSink;
import okio.Okio;
import okio.Source;

/**
 * The web view's local copies of the account page's JSON resources: which requests are kept, where
 * they are written, and whether they are due for a refresh (once a day).
 */
final class FileUtil {

    private static final String TAG = "FileUtil";
    private static final String PREFS = "hwid_auth_files";
    private static final String KEY_LAST_UPDATE = "lastUpdate";
    private static final long UPDATE_INTERVAL = 24L * 60 * 60 * 1000;

    /**
     * True when the copies were last refreshed a day or more ago (or never); the refresh is then
     * counted as done now.
     */
    boolean checkUpdate(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        long now = System.currentTimeMillis();
        if (now - preferences.getLong(KEY_LAST_UPDATE, 0L) < UPDATE_INTERVAL) {
            return false;
        }
        preferences.edit().putLong(KEY_LAST_UPDATE, now).apply();
        return true;
    }

    /**
     * Only JSON resources are kept.
     */
    boolean isInterceptUrl(String url) {
        String path = Uri.parse(url).getPath();
        return path != null && path.endsWith(".json");
    }

    /**
     * A plain file name: letters, digits, '.', '_' and '-', and not a directory reference.
     */
    boolean isFileNameValid(String fileName) {
        return fileName != null && fileName.matches("[A-Za-z0-9._-]+") && !".".equals(fileName)
                && !"..".equals(fileName);
    }

    void saveFile(String dir, String fileName, byte[] data) throws IOException {
        File folder = new File(dir);
        if (!folder.exists() && !folder.mkdirs()) {
            throw new IOException("cannot create " + dir);
        }
        try (OutputStream out = new FileOutputStream(new File(folder, fileName))) {
            out.write(data);
        }
    }

    /**
     * Copies the saved file into the old data directory, which earlier kit versions read.
     */
    void copyData(String dataDir, String oldDataDir, String fileName) {
        File source = new File(dataDir, fileName);
        File target = new File(oldDataDir, fileName);
        try (BufferedSink sink = Okio.buffer(Okio.sink(target)); Source in = Okio.source(source)) {
            sink.writeAll(in);
        } catch (IOException e) {
            Logger2.e(TAG, "copyData failed: " + e.getClass().getSimpleName(), true);
        }
    }
}
