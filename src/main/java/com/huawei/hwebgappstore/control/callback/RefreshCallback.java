package com.huawei.hwebgappstore.control.callback;

/**
 * Callback with a single refresh hook and no arguments.
 */
public interface RefreshCallback {
    void onRefresh();
}
