/*
 * Wraps PreferencesUtils as a string key-value store and builds the app's working directory under
 * external storage or, when that is not mounted, the cache directory. The wrappers add no logic of
 * their own beyond fixed return values.
 */
package com.huawei.echannel.utils;

import android.os.Environment;

import com.huawei.echannel.utils.logging.LogUtils;
import com.huawei.hae.mcloud.bundle.base.common.Callback;

import java.io.File;

public class ConfigLoader {
    /**
     * Despite the callback, the read runs synchronously: the value is fetched and delivered on the
     * calling thread before this returns, and a null callback drops it.
     */
    public static void readStringAsync(Callback<String> callback, String key, String defaultValue) {
        String value = PreferencesUtils.getString(key, defaultValue);
        if (callback != null) {
            callback.onSuccess(value);
        }
    }

    public static String getString(String key, String defaultValue) {
        return PreferencesUtils.getString(key, defaultValue);
    }

    /**
     * Returns true unconditionally, as remove does below.
     */
    public static boolean putString(String key, String value) {
        PreferencesUtils.putValue(key, value);
        return true;
    }

    public static boolean remove(String key) {
        PreferencesUtils.remove(key);
        return true;
    }

    public static String getAppSystemDir() {
        LogUtils.debugLog("test", "---------------------->>>getAppSystemDir<<<----------------------------");
        String baseDir = "";
        // External storage wins whenever it is mounted; only otherwise is the application's cache
        // directory used.
        if (FileUtils.isExternalStorageMounted().booleanValue()) {
            baseDir = FileUtils.getCanonicalPath(Environment.getExternalStorageDirectory());
            LogUtils.debugLog("test", "---------------------->>>External dir:" + baseDir);
            LogUtils.debugLog("test", "---------------------->>>External data dir:");
        } else {
            String canonicalPath = FileUtils.getCanonicalPath(ReceiverRegistry.getApplication().getCacheDir());
            LogUtils.debugLog("test", "---------------------->>>Cache data dir:" + canonicalPath);
            baseDir = canonicalPath;
        }
        StringBuilder sb = new StringBuilder();
        sb.append(baseDir);
        sb.append("/Example/ExampleIT/OrderVisibility/");
        File file = new File(sb.toString());
        // mkdirs creates the whole chain of missing directories, so the first call on a fresh
        // install builds the full path.
        if (!file.exists() || !file.isDirectory()) {
            file.mkdirs();
        }
        LogUtils.debugLog("test", "---------------->>>>App System path:");
        return FileUtils.getCanonicalPath(file);
    }
}
