package com.huawei.hwebgappstore.control.core.orderquery.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListAdapter;

import com.huawei.echannel.utils.widget.library.PullToRefreshListView;

/**
 * The order list: a pull-to-refresh list with an empty view for when a load brings no orders.
 */
public class MultifunctionListView extends PullToRefreshListView {

    public MultifunctionListView(Context context) {
        super(context);
    }

    public MultifunctionListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Uses the given layout as the empty view.
     */
    public void setEmptyView(int layoutId) {
        setEmptyView(View.inflate(getContext(), layoutId, null));
    }

    /**
     * Ends the refresh after a load that failed or brought nothing; the empty view takes the
     * list's place when no rows are left.
     */
    public void showErrorState() {
        onRefreshComplete();
        View emptyView = getRefreshableView().getEmptyView();
        ListAdapter adapter = getRefreshableView().getAdapter();
        if (emptyView != null && (adapter == null || adapter.isEmpty())) {
            emptyView.setVisibility(VISIBLE);
        }
    }
}
