/*
 * Stand-in for SmartRefreshLayout 1.0.x (com.scwang.smartrefresh.layout, not served by a
 * registry), with the 1.0.x names the app uses ("Loadmore", "Creater"): 
 * SimpleMultiPurposeListener, told how far the header is pulled.
 */
package com.scwang.smartrefresh.layout.listener;

import com.scwang.smartrefresh.layout.api.RefreshHeader;

/**
 * Told how far the header is dragged (pulling) and where it goes when let go (releasing); a
 * subclass overrides what it needs.
 */
public class SimpleMultiPurposeListener {

    /**
     * The user drags the header: offset pixels of it are in sight, percent = offset / headerHeight.
     */
    public void onHeaderPulling(RefreshHeader header, float percent, int offset, int headerHeight,
        int extendHeight) {
    }

    /**
     * The header moves without the user's finger, to offset pixels in sight.
     */
    public void onHeaderReleasing(RefreshHeader header, float percent, int offset, int headerHeight,
        int extendHeight) {
    }
}
