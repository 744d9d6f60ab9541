/*
 * Stand-in for the HMS network framework's common PLSharedPreferences (maker SDK, not served by any
 * registry): a named SharedPreferences file of the app.
 */
package com.huawei.hms.framework.common;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Collections;
import java.util.Map;

public class PLSharedPreferences {
    private final SharedPreferences preferences;

    public PLSharedPreferences(Context context, String name) {
        this.preferences = context == null ? null : context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /**
     * A missing entry gives "".
     */
    public String getString(String key) {
        return getString(key, "");
    }

    public String getString(String key, String defaultValue) {
        if (preferences == null) {
            return defaultValue;
        }
        return preferences.getString(key, defaultValue);
    }

    public SharedPreferences.Editor edit() {
        return preferences == null ? null : preferences.edit();
    }

    public Map<String, ?> getAll() {
        return preferences == null ? Collections.<String, Object>emptyMap() : preferences.getAll();
    }

    public void remove(String key) {
        if (preferences != null) {
            preferences.edit().remove(key).apply();
        }
    }
}
