package com.huawei.hwebgappstore.control.core.common;

import android.content.Context;

import androidx.recyclerview.widget.GridLayoutManager;

/**
 * Grid layout manager whose scrolling can be switched off, so a grid nested in a scrolling page
 * or list lays out all its rows and leaves the scrolling to its parent.
 */
public class MyGridLayoutManager extends GridLayoutManager {

    private boolean canScrollVertically = true;
    private boolean canScrollHorizontally = true;

    public MyGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    /**
     * Turns scrolling in both directions on or off.
     */
    public void setScrollEnabled(boolean enabled) {
        this.canScrollVertically = enabled;
        this.canScrollHorizontally = enabled;
    }

    public void setVerticalScrollEnabled(boolean enabled) {
        this.canScrollVertically = enabled;
    }

    public void setCanScrollVertically(boolean canScrollVertically) {
        this.canScrollVertically = canScrollVertically;
    }

    public void setCanScrollHorizontally(boolean canScrollHorizontally) {
        this.canScrollHorizontally = canScrollHorizontally;
    }

    /**
     * RecyclerView.VERTICAL (1) or RecyclerView.HORIZONTAL (0).
     */
    public void setLayoutOrientation(int orientation) {
        setOrientation(orientation);
    }

    @Override
    public boolean canScrollVertically() {
        return canScrollVertically && super.canScrollVertically();
    }

    @Override
    public boolean canScrollHorizontally() {
        return canScrollHorizontally && super.canScrollHorizontally();
    }
}
