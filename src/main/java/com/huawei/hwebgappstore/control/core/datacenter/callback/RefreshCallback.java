/*
 * Single no-argument callback that signals a refresh to a listener.
 */
package com.huawei.hwebgappstore.control.core.datacenter.callback;

public interface RefreshCallback {
    void onRefresh();
}
