/*
 * Wraps a vertically scrolling RecyclerView in a SmartRefreshLayout for pull-to-refresh and
 * load-more, inflated from one layout that also holds the empty-state views. Every constructor
 * ends in the four-argument one, which inflates, binds and configures the children before any
 * setter can run. Callers attach an adapter and the refresh and load-more listeners, then call
 * finishRefreshAndLoad once a page has been handled so both indicators stop. The empty-state
 * layouts are only exposed through getters, and showing or hiding them is left to the caller.
 */
package com.huawei.hwebgappstore.control.core.circlesocial.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hwebgappstore.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

public class PageListView extends LinearLayout {

    private View contentView;
    private Context context;
    private RecyclerView recyclerView;
    private RecyclerView.Adapter adapter;
    private RelativeLayout noDataLayout, searchNothingLayout;
    private SmartRefreshLayout refreshLayout;
    protected TextView noMoreCommentText;


    public PageListView(Context context) {
        this(context, null);
    }

    public PageListView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PageListView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public PageListView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.context = context;
        initView(context);
    }


    private void initView(Context context) {
        // Inflating with this view as root attaches the layout's children to it and returns the
        // root, so contentView is this view itself and every later findViewById searches the new
        // children.
        contentView = LayoutInflater.from(this.context).inflate(R.layout.circle_pagelist_layout, this);
        bindViews();
    }

    private void bindViews() {
        recyclerView = contentView.findViewById(R.id.dynamic_list);
        noMoreCommentText = contentView.findViewById(R.id.tv_no_more_comment);
        refreshLayout = contentView.findViewById(R.id.refreshLayout);
        noDataLayout = contentView.findViewById(R.id.no_data_layout);
        searchNothingLayout = contentView.findViewById(R.id.search_nothing);
        refreshLayout.setEnableAutoLoadmore(true);
        refreshLayout.setBackgroundResource(R.color.line);
        // Header and footer heights are given in dp and converted to pixels; at density 2.0, 15 dp
        // becomes 30 px and 12 dp becomes 24 px.
        refreshLayout.setHeaderHeight(TimeFormatUtils.dpToPx(context, 15));
        refreshLayout.setFooterHeight(TimeFormatUtils.dpToPx(context, 12));
        // The list gets a vertical LinearLayoutManager here, and scrollToTopAndRefresh casts back
        // to that type, so a manager of another type would make that cast throw.
        LinearLayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setLayoutManager(layoutManager);
    }


    /**
     * The adapter is stored even when null so getAdapter returns whatever was last passed, but
     * only a non-null one is attached to the list.
     */
    public void setAdapter(RecyclerView.Adapter adapter){
        this.adapter = adapter;
        if (recyclerView != null && adapter != null) {
            recyclerView.setAdapter(adapter);
        }
    }

    public void setOnRefreshListener(OnRefreshListener listener){
        if (refreshLayout != null && listener != null) {
            refreshLayout.setOnRefreshListener(listener);
        }
    }

    public void setOnLoadmoreListener(OnLoadmoreListener listener){
        if (refreshLayout != null && listener != null) {
            refreshLayout.setOnLoadmoreListener(listener);
        }
    }

    public void setEnableRefresh(boolean enabled){
        if (refreshLayout != null) {
            refreshLayout.setEnableRefresh(enabled);
        }
    }

    public void finishRefreshAndLoad(){
        if (refreshLayout != null) {
            refreshLayout.finishLoadmore();
            refreshLayout.finishRefresh();
        }
    }

    public void scrollToTopAndRefresh(){
        if (refreshLayout != null && recyclerView != null) {
            // Any running load-more is ended first so it does not overlap the refresh started
            // below.
            refreshLayout.finishLoadmore();

            // Near the top the list is smooth-scrolled directly and the refresh starts after 400
            // ms; deeper down it first jumps to position 10 so the animation covers only ten rows
            // (first visible 50 jumps to 10, then animates to 0) and the refresh waits 600 ms.
            int position = ((LinearLayoutManager)recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
            if (position <= 8) {
                recyclerView.smoothScrollToPosition(0);
                refreshLayout.autoRefresh(400);
            } else {
                recyclerView.scrollToPosition(10);
                recyclerView.smoothScrollToPosition(0);
                refreshLayout.autoRefresh(600);
            }
        }
    }

    public RecyclerView.Adapter getAdapter() {
        return this.adapter;
    }

    public RelativeLayout getNoDataLayout(){
        return this.noDataLayout;
    }

    public RelativeLayout getNoDataSearchRl() {
        return searchNothingLayout;
    }

    public RecyclerView getRecyclerView(){
        return recyclerView;
    }

    public void setLoading(Boolean isLoading){

    }

}
