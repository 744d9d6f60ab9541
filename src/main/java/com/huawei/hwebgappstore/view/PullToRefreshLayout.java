package com.huawei.hwebgappstore.view;

import android.content.Context;
import android.util.AttributeSet;

import com.huawei.hwebgappstore.view.refresh.BasePullToRefreshLayout;

/**
 * Pull-to-refresh layout of the list pages: pulling the list down calls onRefresh of the listener,
 * pulling it up calls onLoadMore; the page closes the header (footer) with refreshFinish
 * (loadmoreFinish) once its request came back.
 */
public class PullToRefreshLayout extends BasePullToRefreshLayout {

    /** Result of a refresh or load: the request succeeded. */
    public static final int SUCCEED = 0;
    /** Result of a refresh or load: the request failed. */
    public static final int FAIL = 1;

    private CommomXListView.OnRefreshListener2 onRefreshListener;

    public PullToRefreshLayout(Context context) {
        super(context);
    }

    public PullToRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnRefreshListener(CommomXListView.OnRefreshListener2 listener) {
        this.onRefreshListener = listener;
    }

    @Override
    protected void onPullRefresh() {
        if (onRefreshListener != null) {
            onRefreshListener.onRefresh();
        }
    }

    @Override
    protected void onPullLoadMore() {
        if (onRefreshListener != null) {
            onRefreshListener.onLoadMore(onRefreshListener);
        }
    }

    /**
     * Ends the refresh with SUCCEED or FAIL; either way the header closes.
     */
    public void refreshFinish(int refreshResult) {
        finishRefresh();
    }

    /**
     * Ends the load with SUCCEED or FAIL; either way the footer closes.
     */
    public void loadmoreFinish(int refreshResult) {
        loadmoreFinish();
    }
}
