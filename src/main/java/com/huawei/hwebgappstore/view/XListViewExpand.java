package com.huawei.hwebgappstore.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * An XListView shown at its full height inside a scroll view (the message list's BaseScrollView),
 * which scrolls it: it measures all its rows instead of scrolling them itself.
 */
public class XListViewExpand extends CommomXListView {

    public XListViewExpand(Context context) {
        super(context);
    }

    public XListViewExpand(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public XListViewExpand(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }
}
