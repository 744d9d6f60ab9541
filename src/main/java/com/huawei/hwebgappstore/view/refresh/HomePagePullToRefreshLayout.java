package com.huawei.hwebgappstore.view.refresh;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The pull-to-refresh layout of the home page and the pages built like it.
 */
public class HomePagePullToRefreshLayout extends BasePullToRefreshLayout {

    /**
     * Told when the user released the header (refresh) or the footer (load more).
     */
    public interface OnRefreshListener {
        void onRefresh(HomePagePullToRefreshLayout pullToRefreshLayout);

        void onLoadMore(HomePagePullToRefreshLayout pullToRefreshLayout);
    }

    /**
     * The same listener under the name the circle pages use.
     */
    public interface RefreshListener extends OnRefreshListener {
    }

    private OnRefreshListener onRefreshListener;

    public HomePagePullToRefreshLayout(Context context) {
        super(context);
    }

    public HomePagePullToRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void stOnRefreshListener(OnRefreshListener listener) {
        this.onRefreshListener = listener;
    }

    @Override
    protected void onPullRefresh() {
        if (onRefreshListener != null) {
            onRefreshListener.onRefresh(this);
        }
    }

    @Override
    protected void onPullLoadMore() {
        if (onRefreshListener != null) {
            onRefreshListener.onLoadMore(this);
        }
    }
}
