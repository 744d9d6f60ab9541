/*
 * Reflection helpers that never throw. Class and method lookups return null when the target is
 * missing. The two invoke variants return null, or a caller-supplied default, when the method is
 * null or the call fails, and they log the cause. Because a failed lookup yields null and invoke
 * accepts a null method, callers can chain getClass, getMethod and invoke without checks.
 */
package com.huawei.appgallery.base.simopt;

import android.util.Log;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 *
 * 反射相关操作工具类
 *
 *
 */
final class ReflectUtil {
    private static final String TAG = "ReflectUtil";

    public static Class<?> getClass(String name) {
        if (name == null) {
            return null;
        }
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            Log.e(TAG, "ClassNotFoundException: " + name);
        } catch (ExceptionInInitializerError e) {
            // ExceptionInInitializerError is a LinkageError, so its catch has to come before the
            // LinkageError one.
            Log.e(TAG, "ExceptionInInitializerError: " + name);
        } catch (LinkageError e) {
            Log.e(TAG, "LinkageError: " + name);
        }

        return null;
    }

    public static Method getMethod(Class<?> clazz, String name, Class<?>... parameterTypes) {
        if (clazz == null) {
            return null;
        }
        try {
            // Only public methods are found, inherited ones included.
            return clazz.getMethod(name, parameterTypes);
        } catch (SecurityException e) {
            Log.w(TAG, "SecurityException: " +  e.getCause());
        } catch (NoSuchMethodException e) {
            Log.w(TAG, "NoSuchMethodException: " + name);
        }

        return null;
    }

    /**
     * 该方法不抛出异常
     */
    public static Object invoke(Object receiver, Method method, Object... args) {
        if (method == null) {
            return null;
        }
        try {
            // The recorder is notified before the call, so calls that then fail are passed to it
            // too.
            ReflectRecorder.record(receiver, method);
            return method.invoke(receiver, args);
        } catch (IllegalAccessException e) {
            Log.e(TAG, "IllegalAccessException: " + e.getCause() + ", method: " + method.getName());
        } catch (IllegalArgumentException e) {
            Log.e(TAG, "IllegalArgumentException: " + e.getCause() + ", method: " + method.getName());
        } catch (InvocationTargetException e) {
            Log.e(TAG, "InvocationTargetException: " + e.getCause() + ", method: " + method.getName());
        }

        // This null cannot be told apart from a method that really returned null.
        return null;
    }

    /**
     * 该方法不抛出异常
     */
    public static Object invoke(Object receiver, Object defaultValue, Method method, Object... args) {
        if (method == null) {
            return defaultValue;
        }
        try {
            ReflectRecorder.record(receiver, method);
            Object ret = method.invoke(receiver, args);
            // A null return is also replaced by defaultValue, which lets callers unbox a primitive
            // result without a null check.
            return ret == null ? defaultValue : ret;
        } catch (IllegalAccessException e) {
            Log.e(TAG, "IllegalAccessException in invoke: " + e.getCause() + ", method: " + method.getName());
        } catch (IllegalArgumentException e) {
            Log.e(TAG, "IllegalArgumentException in invoke: " + e.getCause() + ", method: " + method.getName());
        } catch (InvocationTargetException e) {
            Log.e(TAG, "InvocationTargetException in invoke: " + e.getCause() + ", method: " + method.getName());
        }

        return defaultValue;
    }
}
