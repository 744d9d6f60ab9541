package com.huawei.hwebgappstore.control.callback;

/**
 * Callback receiving a single untyped result object.
 */
public interface ObjectResultCallback {
    void onResult(Object result);
}
