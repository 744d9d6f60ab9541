package com.huawei.hwebgappstore.control.callback;

/**
 * Callback receiving a single boolean result.
 */
public interface BooleanCallback {
    void onResult(boolean result);
}
