/*
 * Reads a public field of a class named at run time and returns String.valueOf of it. It returns
 * "" when the class or field is missing or the read fails. field.get ignores its argument for a
 * static field.
 */
package com.huawei.hae.mcloud.bundle.base.util;

import com.huawei.hae.mcloud.bundle.log.MLog;

import java.lang.reflect.Field;

/**
 * ReflectUtils
 */
public class ReflectUtils {
    private ReflectUtils() {
    }

    public static final String getFiledValue(String className, String filedName) {
        String value = "";
        try {
            Class clazz = Class.forName(className);
            Field field = clazz.getField(filedName);
            value = String.valueOf(field.get(clazz));
        } catch (Exception e) {
            MLog.p("Login", "[ReflectUtils.getFiledValue] " + "Didn't find class: " + className);
        }

        return value;
    }

}
