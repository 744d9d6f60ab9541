package com.huawei.hwebgappstore.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 使用SharedPreferences来存储简单数据类型(int、string、boolean等)，该工具类提供了
 * 便利的方法来对SharedPreferences进行存取。
 */
public class PreferenceUtil {

    /**
     * 保存字符串到sp
     *
     * @param context 上下文
     * @param name key
     * @param value 要保存的值
     * @return true 保存成功, false表示保存失败
     */
    public static boolean putString(Context context, String name, String value) {
        // Every method uses the same file name, and mode 0 is Context.MODE_PRIVATE. Changing the
        // name in one method would hide values written by the others.
        SharedPreferences settings = context.getSharedPreferences("TrineaAndroidCommon", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = settings.edit();
        edit.putString(name, value);
        // commit writes to disk synchronously and returns whether the write succeeded. apply would
        // return nothing.
        return edit.commit();
    }

    /**
     * 从sp读取字符串
     *
     * @param context 上下文
     * @param name key
     * @return 返回保存的字符串, 默认值为null
     */
    public static String getString(Context context, String name) {
        // Returns null when the key is absent.
        return getString(context, name, null);
    }

    /**
     * 从sp读取字符串
     *
     * @param context 上下文
     * @param name key
     * @param defaultValue 默认值
     * @return 返回保存的字符串
     */
    public static String getString(Context context, String name, String defaultValue) {
        SharedPreferences settings = context.getSharedPreferences("TrineaAndroidCommon", Context.MODE_PRIVATE);
        // SharedPreferences throws ClassCastException if the key holds a value of another type.
        return settings.getString(name, defaultValue);
    }

    /**
     * 保存int型到sp
     *
     * @param context 上下文
     * @param name key
     * @param value 要保存的值
     * @return true 保存成功, false表示保存失败
     */
    public static boolean putInt(Context context, String name, int value) {
        SharedPreferences settings = context.getSharedPreferences("TrineaAndroidCommon", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = settings.edit();
        edit.putInt(name, value);
        return edit.commit();
    }

    /**
     * 从sp读取int型数据
     *
     * @param context 上下文
     * @param name key
     * @return 返回读取的int型数据, 默认值为-1
     */
    public static int getInt(Context context, String name) {
        return getInt(context, name, -1);
    }

    /**
     * 从sp读取int型数据
     *
     * @param context 上下文
     * @param name key
     * @param defaultValue 默认值, 可以自己指定
     * @return 返回读取的int型数据
     */
    public static int getInt(Context context, String name, int defaultValue) {
        SharedPreferences settings = context.getSharedPreferences("TrineaAndroidCommon", Context.MODE_PRIVATE);
        int result = defaultValue;
        // A missing key yields defaultValue. With the one-argument getInt, a stored -1 cannot be
        // told apart from an absent key.
        if (settings.contains(name)) {
            result = settings.getInt(name, defaultValue);
        }

        return result;
    }

    /**
     * 保存long型到sp
     *
     * @param context 上下文
     * @param name key
     * @param value 要保存的值
     * @return true 保存成功, false表示保存失败
     */
    public static boolean putLong(Context context, String name, long value) {
        SharedPreferences settings = context.getSharedPreferences("TrineaAndroidCommon", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = settings.edit();
        edit.putLong(name, value);
        return edit.commit();
    }

    /**
     * 从sp读取long型数据
     *
     * @param context 上下文
     * @param name key
     * @param defaultValue 默认值
     * @return 返回读取的Long型数据
     */
    public static long getLong(Context context, String name, long defaultValue) {
        SharedPreferences settings = context.getSharedPreferences("TrineaAndroidCommon", Context.MODE_PRIVATE);
        // No default-less overload exists for long, so callers always supply one.
        return settings.getLong(name, defaultValue);
    }

    /**
     * 保存boolean型到sp
     *
     * @param context 上下文
     * @param name key
     * @param value 要保存的值
     * @return true 保存成功, false表示保存失败
     */
    public static boolean putBoolean(Context context, String name, boolean value) {
        SharedPreferences settings = context.getSharedPreferences("TrineaAndroidCommon", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = settings.edit();
        edit.putBoolean(name, value);
        return edit.commit();
    }

    /**
     * 从sp读取boolean型数据
     *
     * @param context 上下文
     * @param name key
     * @return true 是, false 否
     */
    public static boolean getBoolean(Context context, String name) {
        return getBoolean(context, name, false);
    }

    /**
     * 从sp读取boolean型数据
     *
     * @param context 上下文
     * @param name key
     * @param defaultValue 默认值
     * @return true 是, false 否
     */
    public static boolean getBoolean(Context context, String name, boolean defaultValue) {
        if (context != null) {
            SharedPreferences settings = context.getSharedPreferences("TrineaAndroidCommon", Context.MODE_PRIVATE);
            return settings.getBoolean(name, defaultValue);
        }
        return false;
    }

    public static boolean putValue(Context context, String name, String value) {
        return putString(context, name, value);
    }

    public static boolean putValue(Context context, String name, boolean value) {
        return putBoolean(context, name, value);
    }

    /**
     * The same reads and writes under the other names the screens call them by.
     */
    public static boolean put(Context context, String name, String value) {
        return putString(context, name, value);
    }

    public static boolean put(Context context, String name, boolean value) {
        return putBoolean(context, name, value);
    }

    public static boolean setInt(Context context, String name, int value) {
        return putInt(context, name, value);
    }

    public static String get(Context context, String name) {
        return getString(context, name);
    }

    public static String get(Context context, String name, String defaultValue) {
        return getString(context, name, defaultValue);
    }

    public static boolean contains(Context context, String name) {
        return context.getSharedPreferences("TrineaAndroidCommon", Context.MODE_PRIVATE).contains(name);
    }
}
