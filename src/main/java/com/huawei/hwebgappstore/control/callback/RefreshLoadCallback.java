package com.huawei.hwebgappstore.control.callback;

/**
 * Callback pair for refreshing and for loading more items.
 */
public interface RefreshLoadCallback {
    void onRefresh();

    void onLoadMore();
}
