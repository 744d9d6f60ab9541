/*
 * Stand-in for SmartRefreshLayout 1.0.x (com.scwang.smartrefresh.layout, not served by a
 * registry), with the 1.0.x names the app uses ("Loadmore", "Creater"): 
 * RefreshLayout, the refresh and load-more container as its listeners see it.
 */
package com.scwang.smartrefresh.layout.api;

import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.SimpleMultiPurposeListener;

/**
 * A container of one content view that refreshes it (pull down) and loads more of it (pull up, or
 * scrolling to its end).
 */
public interface RefreshLayout {

    RefreshLayout setRefreshHeader(RefreshHeader header);

    RefreshLayout setRefreshFooter(RefreshFooter footer);

    /** The header height in dp. */
    RefreshLayout setHeaderHeight(float heightDp);

    /** The footer height in dp. */
    RefreshLayout setFooterHeight(float heightDp);

    RefreshLayout setEnableRefresh(boolean enable);

    RefreshLayout setEnableLoadmore(boolean enable);

    /** Whether scrolling the content to its end starts a load by itself. */
    RefreshLayout setEnableAutoLoadmore(boolean enable);

    /** Whether a load may start while the content does not fill the layout. */
    RefreshLayout setEnableLoadmoreWhenContentNotFull(boolean enable);

    RefreshLayout setOnRefreshListener(OnRefreshListener listener);

    RefreshLayout setOnLoadmoreListener(OnLoadmoreListener listener);

    RefreshLayout setOnRefreshLoadmoreListener(OnRefreshLoadmoreListener listener);

    RefreshLayout setOnMultiPurposeListener(SimpleMultiPurposeListener listener);

    /** Starts a refresh after the delay, as if the user had pulled the header down. */
    boolean autoRefresh(int delayed);

    RefreshLayout finishRefresh();

    RefreshLayout finishRefresh(boolean success);

    RefreshLayout finishLoadmore();

    RefreshLayout finishLoadmore(boolean success);

    /** Ends the load after the delay. */
    RefreshLayout finishLoadmore(int delayed, boolean success);

    boolean isRefreshing();

    boolean isLoading();
}
