/*
 * Stand-in for SmartRefreshLayout 1.0.x (com.scwang.smartrefresh.layout, not served by a
 * registry), with the 1.0.x names the app uses ("Loadmore", "Creater"): 
 * RefreshHeader, the view shown above the content while pulling down and refreshing.
 */
package com.scwang.smartrefresh.layout.api;

/**
 * The header of a {@link RefreshLayout}.
 */
public interface RefreshHeader extends RefreshInternal {
}
