/*
 * LinearLayout that inflates a layout holding a vertically scrolling RecyclerView; callers supply
 * the list's adapter and can read back the adapter and the RecyclerView.
 */
package com.huawei.hwebgappstore.control.core.dealer.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hwebgappstore.R;

/**
 * 合作伙伴类型View
 */
public class PartnerTypeView extends LinearLayout {

    private Context context;
    private View rootView;
    private RecyclerView recyclerView;
    private RecyclerView.Adapter adapter;

    /**
     * Each shorter constructor forwards null attrs and zero style values until the four-argument
     * form runs.
     */
    public PartnerTypeView(Context context) {
        this(context, null);
    }

    public PartnerTypeView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PartnerTypeView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public PartnerTypeView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        // Must be set before initView, because the inflater and the layout manager are built from
        // this field, not from the parameter.
        this.context = context;
        initView(context);
    }

    /**
     * With this view as root and attach on, inflate adds the layout's views as children and
     * returns this view, so rootView refers to this view itself.
     */
    private void initView(Context context){
        // 获取XML资源文件
        rootView = LayoutInflater.from(this.context).inflate(R.layout.view_search_dealer_english_country, this);
        // 初始化RecyclerView
        initRecyclerView();
    }

    private void initRecyclerView(){
        // 获取RecyclerView
        recyclerView = (RecyclerView) rootView.findViewById(R.id.rv_country);
        // 设置其LayoutManager
        LinearLayoutManager manager = new LinearLayoutManager(context,
                LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(manager);
    }

    /**
     * The adapter is stored even when null, but only a non-null one is set on the list, so after
     * setAdapter(null) getAdapter returns null while the list keeps its previous adapter.
     */
    public void setAdapter(RecyclerView.Adapter adapter) {
        this.adapter = adapter;
        if (recyclerView != null && adapter != null) {
            recyclerView.setAdapter(adapter);
        }
    }

    public RecyclerView.Adapter getAdapter() {
        return adapter;
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

}
