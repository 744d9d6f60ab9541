/*
 * Loads classes, public fields and public methods by name, and builds instances through
 * constructors registered under a string key. registerConstructor stores a ConstructorHelper. The
 * first createInstance for that key resolves the Constructor through the helper and caches it in
 * sConstructorMap, so later calls skip the lookup. Parameter types may be Class objects or
 * class-name strings.
 */
package com.huawei.appgallery.base.reflect;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

/**
 * 反射类帮助类，负责类、方法、字段等的加载工作
 *
 */
public class ReflectionHelper {
    /**
     * Resolved constructors per key, filled lazily by createInstance.
     */
    private static Map<String, Constructor<?>> sConstructorMap = new HashMap<String, Constructor<?>>();

    /**
     * Registrations per key. Registering the same key again replaces the helper, but a constructor
     * already cached in sConstructorMap for that key is still the one used.
     */
    private static Map<String, ConstructorHelper> sConstructorHelperMap = new HashMap<String, ConstructorHelper>();

    public static void registerConstructor(String classKey, String fullClassName, Object... paramTypes) {
        sConstructorHelperMap.put(classKey , new ConstructorHelper(fullClassName, paramTypes));
    }

    /**
     * 加载类
     *
     * @param fullClassName
     * @return
     * @throws ClassNotFoundException
     */
    public static Class<?> loadClass(String fullClassName) throws ClassNotFoundException {
        return Class.forName(fullClassName);
    }

    /**
     * 加载字段
     *
     * @param targetClass
     * @param fieldName
     * @return
     * @throws NoSuchFieldException
     */
    public static Field loadField(Class<?> targetClass, String fieldName) throws NoSuchFieldException {
        // getField finds public fields only, inherited ones included.
        return targetClass.getField(fieldName);
    }

    /**
     * 加载方法
     *
     * @param targetClass
     * @param methodName
     * @param paramTypes
     * @return
     * @throws ClassNotFoundException
     * @throws NoSuchMethodException
     */
    public static Method loadMethod(Class<?> targetClass, String methodName, Object... paramTypes) throws ClassNotFoundException, NoSuchMethodException {
        // Uses the same Class-or-String conversion as ConstructorHelper; loading a String name can
        // throw ClassNotFoundException.
        Class[] parameterTypes = new Class[paramTypes.length];
        for (int i = 0; i < paramTypes.length; i++) {
            Object paramType = paramTypes[i];
            if (paramType instanceof Class) {
                parameterTypes[i] = (Class)paramType;
            } else if (paramType instanceof String) {
                parameterTypes[i] = loadClass((String)paramType);
            }
        }
        // getMethod matches public methods only, inherited ones included.
        return targetClass.getMethod(methodName, parameterTypes);
    }

    /**
     * 创建类实例
     *
     * @param classKey
     * @param args
     * @return
     * @throws ClassNotFoundException
     * @throws NoSuchMethodException
     * @throws InstantiationException
     * @throws IllegalAccessException
     * @throws IllegalArgumentException
     * @throws InvocationTargetException
     */
    public static Object createInstance(String classKey, Object... args) throws ClassNotFoundException, NoSuchMethodException, InstantiationException, IllegalAccessException, IllegalArgumentException, InvocationTargetException {
        // The cache is checked first. On a miss the registered helper is resolved once and stored,
        // so class or constructor lookup errors surface on the first call for a key.
        Constructor<?> constructor = sConstructorMap.get(classKey);
        if (constructor == null) {
            ConstructorHelper constructorHelper = sConstructorHelperMap.get(classKey);
            if (constructorHelper != null) {
                constructor = constructorHelper.loadConstructor();
                sConstructorMap.put(classKey, constructor);
            }
        }
        // An unregistered key yields null rather than an exception. args go straight to
        // newInstance and must fit the registered parameter types.
        return constructor != null ? constructor.newInstance(args) : null;
    }

    /**
     * 获取字段值
     *
     * @param field
     * @param obj
     * @return
     * @throws IllegalAccessException
     * @throws IllegalArgumentException
     */
    public static Object getFieldValue(Field field, Object obj) throws IllegalAccessException, IllegalArgumentException {
        // obj is ignored when the field is static.
        return field.get(obj);
    }

    /**
     * 调用方法
     *
     * @param method
     * @param obj
     * @param args
     * @return
     * @throws IllegalAccessException
     * @throws IllegalArgumentException
     * @throws InvocationTargetException
     */
    public static Object invokeMethod(Method method, Object obj, Object... args) throws IllegalAccessException, IllegalArgumentException, InvocationTargetException {
        // An exception thrown inside the target method arrives wrapped in
        // InvocationTargetException.
        return method.invoke(obj, args);
    }
}
