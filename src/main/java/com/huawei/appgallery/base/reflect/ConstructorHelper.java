/*
 * Keeps a class name and constructor parameter types from registration, and resolves them to a
 * public Constructor only when loadConstructor is called.
 */
package com.huawei.appgallery.base.reflect;

import java.lang.reflect.Constructor;

/**
 * 构造函数反射类帮助类
 *
 */
class ConstructorHelper {
    private String fullClassName;

    private Object[] paramTypes;

    ConstructorHelper(String fullClassName, Object... paramTypes) {
        this.fullClassName = fullClassName;
        this.paramTypes = paramTypes;
    }

    Constructor<?> loadConstructor() throws ClassNotFoundException, NoSuchMethodException {
        Class<?> targetClass = ReflectionHelper.loadClass(fullClassName);
        // Each entry may be a Class used as is or a String loaded by name. Any other type leaves
        // that slot null.
        Class[] parameterTypes = new Class[paramTypes.length];
        for (int i = 0; i < paramTypes.length; i++) {
            Object paramType = paramTypes[i];
            if (paramType instanceof Class) {
                parameterTypes[i] = (Class) paramType;
            } else if (paramType instanceof String) {
                parameterTypes[i] = ReflectionHelper.loadClass((String)paramType);
            }
        }
        return targetClass.getConstructor(parameterTypes);
    }
}
