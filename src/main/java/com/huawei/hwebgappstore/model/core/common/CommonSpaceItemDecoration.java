/*
 * Spaces grid cells in a RecyclerView, using the view holder type to decide the offsets. Title and
 * footer holders (the customized, information, white shape, business footer and all-types holders)
 * get zero offsets. Every other cell gets the 8dp spacing on its left, right and bottom.
 */
package com.huawei.hwebgappstore.model.core.common;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hwebgappstore.util.DensityUtil2;

/**
 * 宫格间间距处理
 */
public class CommonSpaceItemDecoration extends RecyclerView.ItemDecoration {


    /**
     * 间距
     */
    private int spaceSize;


    public CommonSpaceItemDecoration(Context context) {
        // The 8dp gap is converted to pixels once, for this context's screen density, and reused
        // for every item.
        spaceSize = DensityUtil2.dip2px(context, 8.0F);
    }

    /**
     * 获取Item 的偏移量(相当于padding)，标题类条目不留间距
     */
    @Override
    public void getItemOffsets(Rect rect, View view, RecyclerView parent, RecyclerView.State state) {
        RecyclerView.ViewHolder viewHolder = parent.getChildViewHolder(view);
        if (viewHolder instanceof HeaderViewCustomizedHolder) {
            rect.set(0, 0, 0, 0);
        } else if (viewHolder instanceof HeaderViewInfomationHolder
                || viewHolder instanceof WhiteShapeDecoHolder) {
            rect.set(0, 0, 0, 0);
        } else if (viewHolder instanceof FooterViewBUAappsHolder) {
            rect.set(0, 0, 0, 0);
        } else if (viewHolder instanceof HeaderViewAllTypesHolder) {
            rect.set(0, 0, 0, 0);
        } else {
            // The top offset stays 0, so the vertical gap between rows comes only from each cell's
            // bottom offset.
            rect.set(spaceSize, 0, spaceSize, spaceSize);
        }
    }
}
