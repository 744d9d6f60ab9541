package com.huawei.echannel.utils.widget.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

/**
 * A ListView that can be pulled to refresh.
 */
public class PullToRefreshListView extends PullToRefreshAdapterViewBase<ListView> {

    public PullToRefreshListView(Context context) {
        super(context);
    }

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ListView createRefreshableView(Context context, AttributeSet attrs) {
        ListView listView = new ListView(context);
        listView.setId(android.R.id.list);
        return listView;
    }

    /**
     * The spinners become the list's header and footer rows, so row 0 of the list is the header.
     */
    @Override
    protected void addLoadingViews(View header, View footer) {
        getRefreshableView().addHeaderView(header, null, false);
        getRefreshableView().addFooterView(footer, null, false);
    }
}
