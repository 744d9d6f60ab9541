/*
 * A GridView of filter parent entries that always lays out three columns and measures to its full
 * content height, so every row shows when it sits inside a scrolling container. setItems copies
 * the given entries into its own list and installs a fresh BehindItemAdapter over that list each
 * time.
 */
package com.huawei.hwebgappstore.control.core.filter;

import android.content.Context;
import android.widget.GridView;
import android.widget.ListAdapter;

import com.huawei.hwebgappstore.model.filter.FilterParentInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能描述：属性 Above 展示界面
 *
 */
public class CommonBehindView extends GridView {

    /**
     * 适配器
     */
    private BehindItemAdapter adapter;
    /**
     * 参数列表
     */
    private List<FilterParentInfo> list = new ArrayList<FilterParentInfo>(15);

    private Context context;


    public CommonBehindView(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter);
        if (!(adapter instanceof BehindItemAdapter)) {
            throw new IllegalStateException(
                    "the adapter must be implements DragGridAdapter");
        }
        this.adapter = (BehindItemAdapter) adapter;
    }

    @Override
    public void setNumColumns(int numColumns) {
        // The argument is ignored, so the grid has three columns whatever the caller asks for.
        super.setNumColumns(3);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // AT_MOST with a very large size lets the grid measure as tall as all its rows, not as a
        // scrolling viewport.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }

    public void setItems(List<FilterParentInfo> list) {
        this.list.clear();
        this.list.addAll(list);
        adapter = new BehindItemAdapter(context, this.list);
        setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

}
