/*
 * Hosts two stacked child views, an expanded grid and a behind list, and measures and lays out
 * only one of them depending on a flag, so this view takes exactly that child's size. Data passed
 * to setDatas is copied into two internal lists and handed to both children. Clicks from the
 * expanded child come back through a listener that calls two empty hooks meant for subclasses to
 * override.
 */
package com.huawei.hwebgappstore.control.core.filter;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

import com.huawei.hwebgappstore.model.filter.FilterChildInfo;
import com.huawei.hwebgappstore.model.filter.FilterParentInfo;
import com.huawei.hwebgappstore.model.filter.FilterSelectionListener;

import java.util.ArrayList;
import java.util.List;

public class CommonFilterGrid extends ViewGroup {

    private boolean showBehind = false;

    private List<FilterParentInfo> datas = new ArrayList<>(15);

    private List<FilterParentInfo> iconInfos = new ArrayList<>(15);

    private CommonExpandView expandView;
    private CommonBehindView behindView;

    public CommonFilterGrid(Context context) {
        this(context, null);
    }

    public CommonFilterGrid(Context context, AttributeSet attrs) {
        super(context, attrs);
        ViewGroup.LayoutParams expandLp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        expandView = new CommonExpandView(context);
        addView(expandView, expandLp);
        ViewGroup.LayoutParams behindLp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        behindView = new CommonBehindView(context);
        addView(behindView, behindLp);

        // Must run after both children exist, because the listener is set on the expanded view.
        setupClickListener();
    }

    private void setupClickListener() {
        setCustomViewClickListener(new FilterSelectionListener() {
            @Override
            public void onParentSelected(FilterParentInfo parent) {
                onExpandItemClick(parent);
            }

            @Override
            public void onChildSelected(FilterChildInfo child) {
                onBehindItemClick(child);
            }
        });
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = 0;
        int height = 0;
        // Only the chosen child is measured; the other keeps whatever size it had, and this view
        // reports the chosen child's measured size unchanged.
        if (showBehind) {
            behindView.measure(widthMeasureSpec, heightMeasureSpec);
            width = behindView.getMeasuredWidth();
            height = behindView.getMeasuredHeight();
        } else {
            expandView.measure(widthMeasureSpec, heightMeasureSpec);
            width = expandView.getMeasuredWidth();
            height = expandView.getMeasuredHeight();
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // The chosen child spans l to r and runs from top 0 down to its measured height plus t;
        // the incoming b is overwritten, not used.
        if (showBehind) {
            b = behindView.getMeasuredHeight();
            behindView.layout(l, 0, r, b + t);
        } else {
            b = expandView.getMeasuredHeight();
            expandView.layout(l, 0, r, b + t);
        }
    }

    /**
     * Replaces rather than appends: both internal lists are cleared and refilled, so an empty
     * argument empties both children, and the same iconInfos list object is then passed to both.
     */
    public void setDatas(List<FilterParentInfo> datas) {
        this.datas.clear();
        this.datas.addAll(datas);
        getPageInfoList();
        setIconInfoList(iconInfos);
    }

    private void getPageInfoList() {
        iconInfos.clear();
        iconInfos.addAll(datas);
    }

    public void setCustomViewClickListener(FilterSelectionListener listener) {
        expandView.setGridViewClickListener(listener);
    }

    public void setIconInfoList(List<FilterParentInfo> IconList) {
        expandView.setGroups(IconList);
        behindView.setItems(IconList);
    }

    protected void onBehindItemClick(FilterChildInfo childInfo) {
    }

    public void onExpandItemClick(FilterParentInfo parentInfo) {

    }

}
