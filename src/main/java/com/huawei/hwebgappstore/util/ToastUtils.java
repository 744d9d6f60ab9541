package com.huawei.hwebgappstore.util;

/**
 * Other name of ToastUtil: the same show methods.
 */
public final class ToastUtils extends ToastUtil {
    private ToastUtils() {
    }
}
