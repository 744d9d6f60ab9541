package com.huawei.appgallery.base.os;

import com.huawei.appgallery.base.reflect.ReflectionHelper;

import java.lang.reflect.InvocationTargetException;

/**
 * 对标 android.os.SystemProperties
 */
public class HwSystemProperties {

    /**
     * Null when the class cannot be loaded. In that case every getter returns its default without
     * attempting reflection.
     */
    private static Class<?> classSystemProperties;

    static {
        Class<?> cls;
        try {
            cls = ReflectionHelper.loadClass("android.os.SystemProperties");
        } catch (ClassNotFoundException e) {
            cls = null;
        }
        classSystemProperties = cls;
    }

    /**
     * Calls the static SystemProperties method with the same name, signature (String, type). The
     * default is passed through, so a missing key yields def from the platform itself. The
     * unchecked cast holds only if that method's return type matches T.
     */
    @SuppressWarnings("unchecked")
    private static <T> T get(String key, T def, String methodName, Class<?> type) {
        if (classSystemProperties == null) {
            return def;
        }
        try {
            return (T) ReflectionHelper.invokeMethod(
                    ReflectionHelper.loadMethod(classSystemProperties, methodName, String.class, type),
                    null,
                    key,
                    def
            );
        } catch (ClassNotFoundException e) {
            return def;
        } catch (NoSuchMethodException e) {
            return def;
        } catch (IllegalAccessException e) {
            return def;
        } catch (IllegalArgumentException e) {
            return def;
        } catch (InvocationTargetException e) {
            return def;
        }
    }

    /**
     * 读 SystemProperty
     * <p>
     * 当
     * <ul>
     * <li>key 不存在，返回 def
     * <li>获取数据的过程中出错时，返回 def
     *
     * @param key key
     * @param def 默认值
     * @return key 对应的{@link String} 值，或者失败时返回默认值
     */
    public static String get(String key, String def) {
        return get(key, def, "get", String.class);
    }

    /**
     * 读 SystemProperty
     * <p>
     * 当
     * <ul>
     * <li>key 不存在，返回 def
     * <li>key 存在，但为无法解析为{@code int}，返回 def
     * <li>获取数据的过程中出错时，返回 def
     *
     * @param key key
     * @param def 默认值
     * @return key 对应数据的 int 整形。当 key 不存在时返回 def
     */
    public static int getInt(String key, int def) {
        // Integer.TYPE, not Integer.class, because the platform signature takes a primitive int.
        // Integer.class would raise NoSuchMethodException, and this would always return def.
        return get(key, def, "getInt", Integer.TYPE);
    }

    /**
     * 读 SystemProperty
     * <p>
     * 当
     * <ul>
     * <li>key 不存在，返回 def
     * <li>key 存在，但为无法解析为{@code long}，返回 def
     * <li>获取数据的过程中出错时，返回 def
     *
     * @param key key
     * @param def 默认值
     * @return key 对应数据的 long. 当 key 不存在时返回 def
     */
    public static long getLong(String key, long def) {
        return get(key, def, "getLong", Long.TYPE);
    }

    /**
     * 读 SystemProperty
     * <p>
     * 当
     * <ul>
     * <li>key 不存在，返回 def
     * <li>key 存在，但为无法解析为{@code boolean}，返回 def
     * <li>获取数据的过程中出错时，返回 def
     *
     * @param key key
     * @param def 默认值
     * @return key 对应数据的 boolean 值，或者获取失败时返回 def
     */
    public static boolean getBoolean(String key, boolean def) {
        return get(key, def, "getBoolean", Boolean.TYPE);
    }
}
