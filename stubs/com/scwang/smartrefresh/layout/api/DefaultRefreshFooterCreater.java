/*
 * Stand-in for SmartRefreshLayout 1.0.x (com.scwang.smartrefresh.layout, not served by a
 * registry), with the 1.0.x names the app uses ("Loadmore", "Creater"): 
 * DefaultRefreshFooterCreater, which makes the footer of every layout that was given none.
 */
package com.scwang.smartrefresh.layout.api;

import android.content.Context;

/**
 * Makes the default footer.
 */
public interface DefaultRefreshFooterCreater {

    RefreshFooter createRefreshFooter(Context context, RefreshLayout layout);
}
