package com.huawei.hwebgappstore.common.interfaces;

/**
 * Callback receiving a single int result.
 */
public interface IntCallback {
    void onResult(int n);
}
