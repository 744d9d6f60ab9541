/*
 * Reads Android system properties by reflection on android.os.SystemProperties. It falls back to
 * the caller's default whenever the class or the method is unavailable or the call fails.
 */
package com.huawei.hwid.analytics;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class HwSystemProperties {

    private static Class<?> classSystemProperties = null;

    static {
        try {
            classSystemProperties = ReflectionHelper.loadClass("android.os.SystemProperties");
        } catch (ClassNotFoundException e) {
            classSystemProperties = null;
        }
    }

    /**
     * Looks up the public static method methodName(String, paramType) and invokes it with a null
     * receiver, the key and the default. It returns the result cast to T, and each listed
     * reflection exception returns defaultValue instead.
     */
    private static <T> T get(String key, T defaultValue, String methodName, Class<?> paramType) {
        if (null == classSystemProperties) {
            return defaultValue;
        }
        Method methodGet = null;
        try {
            methodGet = ReflectionHelper.loadMethod(classSystemProperties, methodName, String.class, paramType);
            return (T) ReflectionHelper.invokeMethod(methodGet, null, key, defaultValue);
        } catch (ClassNotFoundException e) {
            return defaultValue;
        } catch (NoSuchMethodException e) {
            return defaultValue;
        } catch (IllegalAccessException e) {
            return defaultValue;
        } catch (IllegalArgumentException e) {
            return defaultValue;
        } catch (InvocationTargetException e) {
            return defaultValue;
        }
    }

    public static String get(String key, String def) {
        return get(key, def, "get", String.class);
    }

}
