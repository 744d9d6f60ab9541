/*
 * Listener for ScrollLayout scrolling: the child's top offset, progress as a float rate, and the
 * Status reached when scrolling finishes.
 */
package com.huawei.hwebgappstore.control.interf;

import com.huawei.hwebgappstore.control.core.dealer.view.ScrollLayout;

public interface OnScrollChangedListener {

    public void onChildScroll(int top);

    public void onScrollProgressChanged(float rate);

    public void onScrollFinished(ScrollLayout.Status currentStatus);

}
