package com.huawei.cbg.phoenix.cache;

import android.content.SharedPreferences;

import androidx.annotation.NonNull;

import java.util.Collections;
import java.util.Map;
import java.util.Set;

/**
 * sp 工具类
 */
public class PhxBaseSharedPreferences {
    protected SharedPreferences sp;

    /**
     * Null, empty and all-whitespace strings all count as blank; for example "  \t" returns true.
     */
    protected static boolean isSpace(String s) {
        if (s == null) {
            return true;
        }

        for (int i = 0, len = s.length(); i < len; i++) {
            if (!Character.isWhitespace(s.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    /**
     * Delete all keys.
     */
    public void clear() {
        this.clear(false);
    }

    /**
     * Delete all keys.
     *
     * @param isCommit True to commit, false to apply.
     */
    public void clear(boolean isCommit) {
        // commit writes synchronously and blocks the caller; apply updates memory at once and
        // writes to disk in the background.
        if (isCommit) {
            sp.edit().clear().commit();
        } else {
            sp.edit().clear().apply();
        }
    }

    /**
     * Return whether the preferences contains the preference.
     *
     * @param key The key of preference.
     * @return {@code true}: yes<br>{@code false}: no
     */
    public boolean contains(@NonNull final String key) {
        return sp.contains(key);
    }

    /**
     * Return all values in the preferences.
     *
     * @return the values in the preferences
     */
    public Map<String, ?> getAll() {
        return sp.getAll();
    }

    /**
     * Return the preferences' boolean value.
     *
     * @param key The key of preference.
     * @return the preference's boolean value
     */
    public boolean getBoolean(@NonNull final String key) {
        return getBoolean(key, false);
    }

    /**
     * Return the preferences' boolean value.
     *
     * @param key          The key of preference.
     * @param defaultValue The default value if the preference doesn't exist.
     * @return the preference's boolean value
     */
    public boolean getBoolean(@NonNull final String key, final boolean defaultValue) {
        return sp.getBoolean(key, defaultValue);
    }

    /**
     * Return the preferences' float value.
     *
     * @param key The key of preference.
     * @return the preference's float value
     */
    public float getFloat(@NonNull final String key) {
        // Without a default a missing float reads as -1, which cannot be told apart from a stored
        // -1.
        return getFloat(key, -1f);
    }

    /**
     * Return the preferences' float value.
     *
     * @param key          The key of preference.
     * @param defaultValue The default value if the preference doesn't exist.
     * @return the preference's float value
     */
    public float getFloat(@NonNull final String key, final float defaultValue) {
        return sp.getFloat(key, defaultValue);
    }

    /**
     * Return the preferences' int value.
     *
     * @param key The key of preference.
     * @return the preference's int value
     */
    public int getInt(@NonNull final String key) {
        // Missing ints read as -1, so a stored -1 looks the same as an absent key.
        return getInt(key, -1);
    }

    /**
     * Return the preferences' int value.
     *
     * @param key          The key of preference.
     * @param defaultValue The default value if the preference doesn't exist.
     * @return the preference's int value
     */
    public int getInt(@NonNull final String key, final int defaultValue) {
        return sp.getInt(key, defaultValue);
    }

    /**
     * Return the preferences' long value.
     *
     * @param key The key of preference.
     * @return the preference's long value
     */
    public long getLong(@NonNull final String key) {
        // Missing longs read as -1, so a stored -1 looks the same as an absent key.
        return getLong(key, -1L);
    }

    /**
     * Return the preferences' long value.
     *
     * @param key          The key of preference.
     * @param defaultValue The default value if the preference doesn't exist.
     * @return the preference's long value
     */
    public long getLong(@NonNull final String key, final long defaultValue) {
        return sp.getLong(key, defaultValue);
    }

    /**
     * Return the preferences' String value.
     *
     * @param key The key of preference.
     * @return the preference's String value
     */
    public String getString(@NonNull final String key) {
        // Missing strings read as the empty string rather than null.
        return getString(key, "");
    }

    /**
     * Return the preferences' String value.
     *
     * @param key          The key of preference.
     * @param defaultValue The default value if the preference doesn't exist.
     * @return the preference's String value
     */
    public String getString(@NonNull final String key, @NonNull final String defaultValue) {
        return sp.getString(key, defaultValue);
    }

    /**
     * Return the preferences' set of string.
     *
     * @param key The key of preference.
     * @return the preference's set of string
     */
    public Set<String> getStringSet(@NonNull final String key) {
        // The default set is immutable, so callers must not add to what they get back for a
        // missing key.
        return getStringSet(key, Collections.<String>emptySet());
    }

    /**
     * Return the preferences' set of string.
     *
     * @param key          The key of preference.
     * @param defaultValue The default value if the preference doesn't exist.
     * @return the preference's set of string
     */
    public Set<String> getStringSet(@NonNull final String key, @NonNull final Set<String> defaultValue) {
        return sp.getStringSet(key, defaultValue);
    }

    /**
     * Put the value in the preferences.
     *
     * @param key   The key of preference.
     * @param value The preference's value.
     */
    public void put(@NonNull final String key, final float value) {
        put(key, value, false);
    }

    /**
     * Put the value in the preferences.
     *
     * @param key      The key of preference.
     * @param value    The preference's value.
     * @param isCommit True to commit, false to apply.
     */
    public void put(@NonNull final String key, final float value, final boolean isCommit) {
        if (isCommit) {
            sp.edit().putFloat(key, value).commit();
        } else {
            sp.edit().putFloat(key, value).apply();
        }
    }

    /**
     * Put the value in the preferences.
     *
     * @param key   The key of preference.
     * @param value The preference's value.
     */
    public void put(@NonNull final String key, final int value) {
        put(key, value, false);
    }

    /**
     * Put the value in the preferences.
     *
     * @param key      The key of preference.
     * @param value    The preference's value.
     * @param isCommit True to commit, false to apply.
     */
    public void put(@NonNull final String key, final int value, final boolean isCommit) {
        if (isCommit) {
            sp.edit().putInt(key, value).commit();
        } else {
            sp.edit().putInt(key, value).apply();
        }
    }

    /**
     * Put the value in the preferences.
     *
     * @param key   The key of preference.
     * @param value The preference's value.
     */
    public void put(@NonNull final String key, final long value) {
        put(key, value, false);
    }

    /**
     * Put the value in the preferences.
     *
     * @param key      The key of preference.
     * @param value    The preference's value.
     * @param isCommit True to commit, false to apply.
     */
    public void put(@NonNull final String key, final long value, final boolean isCommit) {
        if (isCommit) {
            sp.edit().putLong(key, value).commit();
        } else {
            sp.edit().putLong(key, value).apply();
        }
    }

    /**
     * Put the value in the preferences.
     *
     * @param key   The key of preference.
     * @param value The preference's value.
     */
    public void put(@NonNull final String key, @NonNull final String value) {
        put(key, value, false);
    }

    /**
     * Put the value in the preferences.
     *
     * @param key      The key of preference.
     * @param value    The preference's value.
     * @param isCommit True to commit, false to apply.
     */
    public void put(@NonNull final String key, @NonNull final String value, final boolean isCommit) {
        if (isCommit) {
            sp.edit().putString(key, value).commit();
        } else {
            sp.edit().putString(key, value).apply();
        }
    }

    /**
     * Put the value in the preferences.
     *
     * @param key    The key of preference.
     * @param values The preference's value.
     */
    public void put(@NonNull final String key, @NonNull final Set<String> values) {
        put(key, values, false);
    }

    /**
     * Put the value in the preferences.
     *
     * @param key      The key of preference.
     * @param values   The preference's value.
     * @param isCommit True to commit, false to apply.
     */
    public void put(@NonNull final String key, @NonNull final Set<String> values, final boolean isCommit) {
        if (isCommit) {
            sp.edit().putStringSet(key, values).commit();
        } else {
            sp.edit().putStringSet(key, values).apply();
        }
    }

    /**
     * Put the value in the preferences.
     *
     * @param key   The key of preference.
     * @param value The preference's value.
     */
    public void put(@NonNull final String key, final boolean value) {
        put(key, value, false);
    }

    /**
     * Put the value in the preferences.
     *
     * @param key      The key of preference.
     * @param value    The preference's value.
     * @param isCommit True to commit, false to apply.
     */
    public void put(@NonNull final String key, final boolean value, final boolean isCommit) {
        if (isCommit) {
            sp.edit().putBoolean(key, value).commit();
        } else {
            sp.edit().putBoolean(key, value).apply();
        }
    }

    /**
     * Remove the preference.
     *
     * @param key The key of preference.
     */
    public void remove(@NonNull final String key) {
        remove(key, false);
    }

    /**
     * Remove the preference.
     *
     * @param key      The key of preference.
     * @param isCommit True to commit, false to apply.
     */
    public void remove(@NonNull final String key, final boolean isCommit) {
        if (isCommit) {
            sp.edit().remove(key).commit();
        } else {
            sp.edit().remove(key).apply();
        }
    }
}
