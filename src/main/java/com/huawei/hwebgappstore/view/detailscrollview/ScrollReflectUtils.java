/*
 * Reads a view's vertical scroll range, extent and offset by reflectively invoking its compute
 * methods, which Android's View declares protected. findMethod searches upward from the view's
 * runtime class for the declaration and makes it accessible.
 */
package com.huawei.hwebgappstore.view.detailscrollview;

import android.view.View;

import com.huawei.hwebgappstore.util.LogUtil2;

import java.lang.reflect.Method;

/**
 * 滚动布局反射工具
 */
 public class ScrollReflectUtils {
    // 通过反射获取视图的竖直滚动范围
    public static int getVerticalScrollRange(View view) throws Exception {
        Method method = ScrollReflectUtils.
                findMethod(view.getClass(), "computeVerticalScrollRange");
        method.setAccessible(true);
        return (Integer)method.invoke(view);
    }

    public static int getVerticalScrollExtent(View view) throws Exception {
        Method method = ScrollReflectUtils.
                findMethod(view.getClass(), "computeVerticalScrollExtent");
        // If no class in the chain declares the method, findMethod returns null and this invoke
        // throws; the boxed Integer result is unboxed to int.
        return (Integer)method.invoke(view);
    }

    public static int getVerticalScrollOffset(View view) throws Exception {
        Method method = ScrollReflectUtils.
                findMethod(view.getClass(), "computeVerticalScrollOffset");
        return (Integer)method.invoke(view);
    }


    // 递归从父类中找到的方法
    private static Method findMethod(Class clazz, String methodName, Class<?>... classes) {
        Method method = null;
        try {
            // getDeclaredMethod sees only methods declared on this exact class, not inherited
            // ones, hence the recursion into superclasses below.
            method = clazz.getDeclaredMethod(methodName, classes);
        } catch (NoSuchMethodException e) {
            LogUtil2.logError(e.getMessage());
        }

        // Recursion ends at Object, whose superclass is null, so an unmatched name yields null.
        if (method == null && clazz.getSuperclass() != null) {
            return findMethod(clazz.getSuperclass(), methodName, classes);
        }
        if (method != null) {
            method.setAccessible(true);
        }
        return method;
    }

}
