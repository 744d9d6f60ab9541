package com.huawei.hwebgappstore.control.callback;

/**
 * Callback with no arguments, signalling that something has finished.
 */
public interface VoidCallback {
    void onDone();
}
