/*
 * Stand-in for SmartRefreshLayout 1.0.x (com.scwang.smartrefresh.layout, not served by a
 * registry), with the 1.0.x names the app uses ("Loadmore", "Creater"): 
 * RefreshInternal, what the layout tells its header and footer.
 */
package com.scwang.smartrefresh.layout.api;

import android.view.View;

/**
 * A header or footer of a {@link RefreshLayout}.
 */
public interface RefreshInternal {

    /** The view the layout shows above (header) or below (footer) its content. */
    View getView();

    /**
     * The user drags the view into sight: percent is offset / height (1 and more: releasing now
     * starts the refresh or the load).
     */
    void onPulling(float percent, int offset, int height, int extendHeight);

    /** The refresh or load has started. */
    void onStartAnimator(RefreshLayout layout, int height, int extendHeight);

    /**
     * The refresh or load has finished; returns how many milliseconds the view stays in sight to
     * show the outcome.
     */
    int onFinish(RefreshLayout layout, boolean success);
}
