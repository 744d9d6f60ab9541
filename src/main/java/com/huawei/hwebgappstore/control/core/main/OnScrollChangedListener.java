/*
 * Callback that receives a HomePullableScrollView's new and previous scroll offsets.
 */
package com.huawei.hwebgappstore.control.core.main;

public interface OnScrollChangedListener
{
    void onScroll(HomePullableScrollView scrollView, int x, int y, int oldX,
        int oldY);
}
