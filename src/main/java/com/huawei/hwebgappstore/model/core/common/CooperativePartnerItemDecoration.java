/*
 * Adds spacing to items of a CooperativePartnerAdapter. Items of view type 2 get the configured
 * space on their left and top, and all other types get none. The space is given in dp and
 * converted to pixels at construction.
 */
package com.huawei.hwebgappstore.model.core.common;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hwebgappstore.control.core.cooperativepartner.adapter.CooperativePartnerAdapter;
import com.huawei.hwebgappstore.util.DensityUtil2;

public class CooperativePartnerItemDecoration extends RecyclerView.ItemDecoration {
    /**
     * 间距
     */
    private int spaceSize = 0;

    public CooperativePartnerItemDecoration(Context context, int space) {

        spaceSize = DensityUtil2.dip2px(context, space);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // The child's layout position is used to ask the adapter for that item's view type.
        int layoutPosition = parent.getChildViewHolder(view).getLayoutPosition();
        RecyclerView.Adapter adapter = parent.getAdapter();
        // When the adapter is any other type, outRect is left untouched by this decoration.
        if (adapter instanceof CooperativePartnerAdapter) {
            // 类型2的普通条目在左侧和顶部留出间距，其他条目不留间距
            if (adapter.getItemViewType(layoutPosition) == 2) {
                outRect.set(spaceSize, spaceSize, 0, 0);
            } else {

                outRect.set(0, 0, 0, 0);
            }
        }
    }
}
