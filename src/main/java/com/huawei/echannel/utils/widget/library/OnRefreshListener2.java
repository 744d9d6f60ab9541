package com.huawei.echannel.utils.widget.library;

import android.view.View;

/**
 * Told when the user pulls a list down from its top (refresh) or up from its bottom (more).
 */
public interface OnRefreshListener2<V extends View> {

    void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

    void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
}
