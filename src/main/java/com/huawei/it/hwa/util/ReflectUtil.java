package com.huawei.it.hwa.util;

import java.lang.reflect.Method;

/**
 * Reflection checks of the statistics SDK.
 */
public final class ReflectUtil {

    private ReflectUtil() {
    }

    /**
     * Whether the class itself (not only a superclass) declares a method of that name.
     */
    public static boolean isMethodDeclared(Class<?> cls, String methodName) {
        for (Method method : cls.getDeclaredMethods()) {
            if (method.getName().equals(methodName)) {
                return true;
            }
        }
        return false;
    }
}
