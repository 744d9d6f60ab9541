package com.huawei.echannel.utils.widget.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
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
     * Each stands in a frame: a list gives a hidden row its full height, a frame holding only a
     * hidden spinner has none.
     */
    @Override
    protected void addLoadingViews(View header, View footer) {
        getRefreshableView().addHeaderView(frame(header), null, false);
        getRefreshableView().addFooterView(frame(footer), null, false);
    }

    private View frame(View spinner) {
        FrameLayout frame = new FrameLayout(getContext());
        frame.addView(spinner, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL));
        return frame;
    }
}
