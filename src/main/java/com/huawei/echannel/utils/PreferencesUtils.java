package com.huawei.echannel.utils;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.huawei.his.mcloud.core.MCloudConfig;

/**
 * Every method reads prefs, so init must run before any of them.
 */
public class PreferencesUtils {

    /**
     * preferences
     */
    private static SharedPreferences prefs;

    /**
     * init
     *
     * @param application application
     */
    public static void init(Application application) {
        // MODE_PRIVATE keeps the file readable only by this app's uid.
        prefs = application.getSharedPreferences("echannel_info_prefs", Context.MODE_PRIVATE);
        MCloudConfig.Builder.create()
            .enableCrashHandler(false)
            .enableTrace(false)
            .enableUploadLog(false)
            .apply();
    }

    /**
     * get string value by default value
     *
     * @param key   key
     * @param value default
     * @return string value
     */
    public static String getString(String key, String value) {
        // Stored strings are encrypted by putValue. A value equal to the default is returned as
        // is, and any decrypt failure also falls back to the default.
        try {
            String valueAes = prefs.getString(key, value);
            if(value !=null && value.equals(valueAes)){
                return value;
            }
            return EcnInitializer.getInstance().decrypt(valueAes);
        } catch (Exception e) {
            AppLogger.logWarning("MainPreferences", e);
        }
        return value;
    }

    /**
     * get string value, empty by default
     *
     * @param key key
     * @return string value
     */
    public static String getStringOrEmpty(String key) {
        return getString(key, "");
    }

    /**
     * get integer value by default value
     *
     * @param key   key
     * @param value default
     * @return integer value
     */
    public static int getInt(String key, int value) {
        return prefs.getInt(key, value);
    }

    public static boolean getBoolean(String key, boolean value) {
        return prefs.getBoolean(key, value);
    }

    /**
     * set value
     *
     * @param key   key
     * @param value value
     */
    public static void putValue(String key, Object value) {
        if (value != null) {
            SharedPreferences.Editor editor = prefs.edit();
            if (value.getClass() == String.class) {
                try {
                    editor.putString(key, EcnInitializer.getInstance().encrypt((String) value));
                } catch (Exception e) {
                    AppLogger.logError("MainPreferences", e);
                }
            }
            if (value.getClass() == Integer.class) {
                editor.putInt(key, (Integer) value);
            }
            if (value.getClass() == Long.class) {
                editor.putLong(key, (Long) value);
            }
            if (value.getClass() == Boolean.class) {
                editor.putBoolean(key, (Boolean) value);
            }
            // commit writes synchronously on the calling thread.
            editor.commit();
        }
    }

    /**
     * remove value
     *
     * @param key key
     */
    public static void remove(String key) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.remove(key);
        editor.commit();
    }
}
