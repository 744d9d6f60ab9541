/*
 * Stores and reads single values in SharedPreferences files, defaulting to the DEFAULT_FILENAME
 * file and to AppUtils' context when none is given. put picks the typed editor setter from the
 * runtime class of the value. get picks the typed getter from the runtime class of the default, so
 * the default must match the type the value was stored with. Writes commit with apply, which
 * updates memory at once and writes to disk in the background.
 */
package com.huawei.hae.mcloud.bundle.base.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 轻量级数据仓库, 用于存取轻量级数据
 */
public class SPUtils {
    /**
     * Preference file used by every overload that takes no filename.
     */
    private static String DEFAULT_FILENAME = "LarkBundle";

    private SPUtils() {

    }

    /**
     * 保存数据, 自动识别数据类型并存储
     * 支持基本数据类型及其封装类
     */
    public static void put(String key, Object object) {
        put(AppUtils.getContext(), key, object);
    }

    public static void put(Context context, String key, Object object) {
        put(context, DEFAULT_FILENAME, key, object);
    }

    public static void put(String filename, String key, Object object) {
        put(AppUtils.getContext(), filename, key, object);
    }

    /**
     * 保存数据, 自动识别数据类型并存储
     * 支持基本数据类型及其封装类
     */
    public static void put(Context context, String filename, String key, Object object) {
        SharedPreferences sp = context.getSharedPreferences(filename, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();

        // A null or any type not listed writes nothing, though apply still runs on the empty edit.
        if (object instanceof String) {
            editor.putString(key, (String) object);
        } else if (object instanceof Integer) {
            editor.putInt(key, (Integer) object);
        } else if (object instanceof Boolean) {
            editor.putBoolean(key, (Boolean) object);
        } else if (object instanceof Float) {
            editor.putFloat(key, (Float) object);
        } else if (object instanceof Double) {
            // A Double is stored as a float parsed from its text, so it keeps only float
            // precision, and 1e300 becomes Infinity.
            editor.putFloat(key, Float.parseFloat(object.toString()));
        } else if (object instanceof Long) {
            editor.putLong(key, (Long) object);
        }

        editor.apply();
    }

    /**
     * 获取键值，必须传递默认值，确定数据类型
     */
    public static Object get(String key, Object defaultObject) {
        return get(AppUtils.getContext(), DEFAULT_FILENAME, key, defaultObject);
    }

    public static Object get(Context context, String key, Object defaultObject) {
        return get(context, DEFAULT_FILENAME, key, defaultObject);
    }

    public static Object get(String filename, String key, Object defaultObject) {
        return get(AppUtils.getContext(), filename, key, defaultObject);
    }

    /**
     * 获取键值，必须传递默认值，确定数据类型
     */
    public static Object get(Context context, String filename, String key, Object defaultObject) {
        SharedPreferences sp = context.getSharedPreferences(filename, Context.MODE_PRIVATE);

        // A null or unsupported default returns null at the end without reading the file.
        if (defaultObject instanceof String) {
            return sp.getString(key, (String) defaultObject);
        } else if (defaultObject instanceof Integer) {
            // If the key holds another type, SharedPreferences throws ClassCastException; a key
            // written with put(key, "5") and read with default 0 does this.
            return sp.getInt(key, (Integer) defaultObject);
        } else if (defaultObject instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultObject);
        } else if (defaultObject instanceof Float) {
            return sp.getFloat(key, (Float) defaultObject);
        } else if (defaultObject instanceof Double) {
            // contains is checked first, so a missing key returns the caller's Double unchanged.
            // The stored float passes through its decimal text, so 0.1f comes back as 0.1 rather
            // than 0.10000000149011612.
            return sp.contains(key) ? Double.valueOf(String.valueOf(sp.getFloat(key, 0f))) : defaultObject;
        } else if (defaultObject instanceof Long) {
            return sp.getLong(key, (Long) defaultObject);
        }

        return null;
    }

    /**
     * 获取键值，必须传递默认值
     */
    public static String getString(Context context, String key, String defaultValue) {
        // Shorthand for a String read from the default file.
        SharedPreferences sp = context.getSharedPreferences(DEFAULT_FILENAME, Context.MODE_PRIVATE);
        return sp.getString(key, defaultValue);
    }


    /**
     * 移除键值
     */
    public static void remove(String key) {
        remove(AppUtils.getContext(), key, DEFAULT_FILENAME);
    }

    public static void remove(Context context, String key) {
        remove(context, key, DEFAULT_FILENAME);
    }

    /**
     * Argument order here is key then filename, the reverse of put and get, where filename comes
     * before key.
     */
    public static void remove(String key, String filename) {
        remove(AppUtils.getContext(), key, filename);
    }

    /**
     * 移除键值
     */
    public static void remove(Context context, String key, String filename) {
        SharedPreferences sp = context.getSharedPreferences(filename, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        // Removing a key that is absent leaves the file's contents as they were.
        editor.remove(key);
        editor.apply();
    }

    /**
     * 清空所有数据
     */
    public static void clear() {
        clear(AppUtils.getContext(), DEFAULT_FILENAME);
    }

    public static void clear(Context context) {
        clear(context, DEFAULT_FILENAME);
    }

    public static void clear(String filename) {
        clear(AppUtils.getContext(), filename);
    }

    /**
     * 清空所有数据
     */
    public static void clear(Context context, String filename) {
        SharedPreferences sp = context.getSharedPreferences(filename, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        // Empties only the named file; other preference files keep their entries.
        editor.clear();
        editor.apply();
    }
}
