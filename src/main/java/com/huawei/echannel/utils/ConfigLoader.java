package com.huawei.echannel.utils;

import android.os.Environment;

import com.huawei.echannel.utils.logging.LogUtils;
import com.huawei.hae.mcloud.bundle.base.common.Callback;

import java.io.File;

public class ConfigLoader {
    public static void readStringAsync(Callback<String> callback, String str, String str2) {
        String string = PreferencesUtils.getString(str, str2);
        if (callback != null) {
            callback.onSuccess(string);
        }
    }

    public static String getString(String str, String str2) {
        return PreferencesUtils.getString(str, str2);
    }

    public static boolean putString(String str, String str2) {
        PreferencesUtils.putValue(str, (Object) str2);
        return true;
    }

    public static boolean remove(String str) {
        PreferencesUtils.remove(str);
        return true;
    }

    public static String getAppSystemDir() {
        LogUtils.debugLog("test", "---------------------->>>getAppSystemDir<<<----------------------------");
        String str = "";
        if (FileUtils.isExternalStorageMounted().booleanValue()) {
            str = FileUtils.getCanonicalPath(Environment.getExternalStorageDirectory());
            LogUtils.debugLog("test", "---------------------->>>External dir:" + str);
            LogUtils.debugLog("test", "---------------------->>>External data dir:");
        } else {
            String canonicalPath = FileUtils.getCanonicalPath(ReceiverRegistry.getApplication().getCacheDir());
            LogUtils.debugLog("test", "---------------------->>>Cache data dir:" + canonicalPath);
            str = canonicalPath;
        }
        StringBuilder sb = new StringBuilder();
        sb.append(str);
        sb.append("/Example/ExampleIT/OrderVisibility/");
        File file = new File(sb.toString());
        if (!file.exists() || !file.isDirectory()) {
            file.mkdirs();
        }
        LogUtils.debugLog("test", "---------------->>>>App System path:");
        return FileUtils.getCanonicalPath(file);
    }
}
