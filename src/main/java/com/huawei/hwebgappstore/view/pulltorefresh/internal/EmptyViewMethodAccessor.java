/*
 * Pair of setters that each take the View to use as an empty view.
 */
package com.huawei.hwebgappstore.view.pulltorefresh.internal;

import android.view.View;

public interface EmptyViewMethodAccessor {
    void setEmptyView(View emptyView);

    void setEmptyViewInternal(View emptyView);
}
