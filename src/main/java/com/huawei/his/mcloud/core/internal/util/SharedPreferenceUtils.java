/*
 * Reads and writes string values in one named, private SharedPreferences file. Each write chooses
 * synchronous commit or background apply.
 */
package com.huawei.his.mcloud.core.internal.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Strings kept in one named preferences file; a write either commits at once or is applied in the
 * background.
 */
public class SharedPreferenceUtils {

    private final SharedPreferences preferences;

    private SharedPreferenceUtils(Context context, String name) {
        preferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /**
     * Each call makes a new wrapper. Android hands back the same SharedPreferences object for the
     * same name, so all wrappers share the values.
     */
    public static SharedPreferenceUtils getInstance(Context context, String name) {
        return new SharedPreferenceUtils(context, name);
    }

    public String getString(String key) {
        // Null when the key was never stored or was removed.
        return preferences.getString(key, null);
    }

    public void put(String key, String value, boolean commit) {
        SharedPreferences.Editor editor = preferences.edit().putString(key, value);
        if (commit) {
            // commit writes to disk before returning. apply, in the other branch, updates memory
            // at once and writes in the background. A null value removes the key.
            editor.commit();
        } else {
            editor.apply();
        }
    }

    /**
     * Removes the key, writing it out in the same way as put.
     */
    public void remove(String key, boolean commit) {
        SharedPreferences.Editor editor = preferences.edit().remove(key);
        if (commit) {
            editor.commit();
        } else {
            editor.apply();
        }
    }
}
