/*
 * Small reflection helpers: load a class by name, find a public method from parameter types given
 * as classes or class names, and invoke it.
 */
package com.huawei.hwid.analytics;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class ReflectionHelper {
    //判断类是否存在
    public static Class<?> loadClass(String className) throws ClassNotFoundException {
        Class<?> cls = Class.forName(className);
        return cls;
    }

    //判断方法是否存在
    public static Method loadMethod(Class<?> cls, String methodName, Object... parameterTypeNames) throws ClassNotFoundException, NoSuchMethodException {
        Class<?>[] parameterTypes = new Class<?>[parameterTypeNames.length];
        for (int j = 0; j < parameterTypeNames.length; j++) {
            Object item = parameterTypeNames[j];
            if (item instanceof Class<?>) {
                parameterTypes[j] = (Class<?>) item;
            } else if (item instanceof String) {
                parameterTypes[j] = loadClass((String) item);
            }
        }
        Method m = cls.getMethod(methodName, parameterTypes);
        return m;
    }

    //调用方法
    public static Object invokeMethod(Method m, Object subObject, Object... params) throws IllegalAccessException, IllegalArgumentException, InvocationTargetException {
        Object result = null;
        result = m.invoke(subObject, params);
        return result;
    }
}
