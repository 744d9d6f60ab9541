/*
 * Called by ReflectUtil with the receiver and Method just before every reflective invoke.
 */
package com.huawei.appgallery.base.simopt;

import java.lang.reflect.Method;

/**
 *  用于记录反射的方法，例如调用频率以及调用参数等信息
 *
 */
public class ReflectRecorder {
    public static void record(Object receiver, Method method) {
        // do nothing
    }
}
