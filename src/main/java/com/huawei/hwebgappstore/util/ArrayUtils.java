package com.huawei.hwebgappstore.util;

/**
 * 数组工具类
 */
public final class ArrayUtils {

    /**
     * 判断数组是否为空
     *
     * @param array 数组对象
     * @return true:数组为空，false:数组不为空
     */
    public static <T> boolean isEmpty(T[] array) {
        // A null array counts as empty, so callers need no separate null check.
        return array == null || array.length == 0;
    }
}
