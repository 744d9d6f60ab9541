/*
 * Stand-in for SmartRefreshLayout 1.0.x (com.scwang.smartrefresh.layout, not served by a
 * registry), with the 1.0.x names the app uses ("Loadmore", "Creater"): 
 * RefreshFooter, the view shown below the content while pulling up and loading more.
 */
package com.scwang.smartrefresh.layout.api;

/**
 * The footer of a {@link RefreshLayout}.
 */
public interface RefreshFooter extends RefreshInternal {
}
