/*
 * Reflection helpers that read or write fields and locate fields or methods by name, disabling
 * access checks on what they touch so private members can be used. getField and setField look only
 * at members declared directly on the given class, while findField and findMethod start at the
 * object's runtime class and walk up its superclasses, returning the first match.
 */
package com.huawei.hmf.orb.dexloader.internal;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Arrays;

public class ReflectionUtils {

    /**
     * Passing null as object works only for static fields; an inherited field is not found here.
     */
    public static Object getField(Object object, Class<?> cls, String fieldName)
            throws NoSuchFieldException, IllegalArgumentException, IllegalAccessException {
        Field field = cls.getDeclaredField(fieldName);
        field.setAccessible(true);
        return field.get(object);
    }

    public static void setField(Object object, Class<?> cls, String fieldName, Object val)
            throws NoSuchFieldException, IllegalArgumentException, IllegalAccessException {
        Field field = cls.getDeclaredField(fieldName);
        field.setAccessible(true);
        field.set(object, val);
    }

    /**
     * 获取指定类的字段，在该类中没找到就在他的superclass中递归搜索，找到后会调setAccessible(true)
     * @param obj 需要被获取field的对象
     * @param name 需要被获取的field的fieldname
     * @return 返回需要的Field
     * @throws NoSuchFieldException
     */
    public static Field findField(Object obj, String name) throws NoSuchFieldException{
        Class<?> clazz = obj.getClass();
        // A subclass field that shadows a same-named superclass field is found first; the loop
        // stops after Object, whose superclass is null.
        while(clazz != null) {
            try {
                Field field = clazz.getDeclaredField(name);
                if(!field.isAccessible()) {
                    field.setAccessible(true);
                }
                return field;
            }catch(NoSuchFieldException ignored) {
            }
            clazz = clazz.getSuperclass();
        }
        throw new NoSuchFieldException("Field " + name + " not found in " + obj.getClass());
    }

    public static Method findMethod(Object obj, String methodName, Class<?>... parameterTypes) throws NoSuchMethodException{
        Class<?> clazz = obj.getClass();
        while(clazz != null) {
            try {
                // Parameter types must match the declaration exactly; no overload resolution or
                // boxing is applied.
                Method method = clazz.getDeclaredMethod(methodName, parameterTypes);
                if(!method.isAccessible()) {
                    method.setAccessible(true);
                }
                return method;
            }catch(NoSuchMethodException ignored) {
            }
            clazz = clazz.getSuperclass();
        }
        throw new NoSuchMethodException("Method " + methodName + " with parameters " +
                Arrays.asList(parameterTypes) + " not found in " + obj.getClass());
    }
}
