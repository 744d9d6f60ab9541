/*
 * Stand-in for SmartRefreshLayout 1.0.x (com.scwang.smartrefresh.layout, not served by a
 * registry), with the 1.0.x names the app uses ("Loadmore", "Creater"): 
 * OnRefreshLoadmoreListener, both listeners in one.
 */
package com.scwang.smartrefresh.layout.listener;

/**
 * Listens to refreshes and loads.
 */
public interface OnRefreshLoadmoreListener extends OnRefreshListener, OnLoadmoreListener {
}
