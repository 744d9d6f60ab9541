package com.huawei.hwebgappstore.control.callback;

import com.huawei.hwebgappstore.control.core.dealer.view.ScrollLayout;

/**
 * Listener for a ScrollLayout's scroll amount, page changes and ScrollLayout.Status transitions.
 */
public interface ScrollCallback {
    void onScroll(float scroll);

    void onPageChanged(int page);

    void onStatusChanged(ScrollLayout.Status status);
}
