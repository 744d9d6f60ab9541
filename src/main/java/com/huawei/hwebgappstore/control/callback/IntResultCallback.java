package com.huawei.hwebgappstore.control.callback;

/**
 * Callback receiving a single int result.
 */
public interface IntResultCallback {
    void onResult(int result);
}
