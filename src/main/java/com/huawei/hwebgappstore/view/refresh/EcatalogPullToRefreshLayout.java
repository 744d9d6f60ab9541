package com.huawei.hwebgappstore.view.refresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.huawei.hwebgappstore.view.ScrollStateCallback;

/**
 * The pull-to-refresh layout of the data centre (document catalogue) lists.
 */
public class EcatalogPullToRefreshLayout extends BasePullToRefreshLayout {

    /**
     * Told when the user released the header (refresh) or the footer (load more).
     */
    public interface OnRefreshListener2 {
        void onRefresh(EcatalogPullToRefreshLayout pullToRefreshLayout);

        void onLoadMore(EcatalogPullToRefreshLayout pullToRefreshLayout);
    }

    /**
     * The same listener under the name older pages use.
     */
    public interface OnRefreshListener extends OnRefreshListener2 {
    }

    private OnRefreshListener2 onRefreshListener;

    public EcatalogPullToRefreshLayout(Context context) {
        super(context);
    }

    public EcatalogPullToRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void stOnRefreshListener(OnRefreshListener2 listener) {
        this.onRefreshListener = listener;
    }

    /**
     * The lists sit in a frame that never scrolls itself; it tells whether its list is at the top.
     */
    @Override
    protected boolean contentAtTop(View content) {
        return content instanceof ScrollStateCallback ? ((ScrollStateCallback) content).canScrollUp()
                : super.contentAtTop(content);
    }

    /**
     * As contentAtTop, for the bottom: the footer is pulled only once the list shows its last row.
     */
    @Override
    protected boolean contentAtBottom(View content) {
        return content instanceof ScrollStateCallback ? ((ScrollStateCallback) content).canScrollDown()
                : super.contentAtBottom(content);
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
