/*
 * Holds the TextView and RelativeLayout of a parent row, looked up once by id when the holder is
 * built so that binding code can reuse them.
 */
package com.huawei.hwebgappstore.control.core.data_center.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.huawei.hwebgappstore.R;

/**
 * 三级父级层级list
 */

public class ItemParentViewHolder extends RecyclerView.ViewHolder {
    private TextView tv_lv3;
    private RelativeLayout ll_go_all;

    /**
     * Both lookups return null if the given layout lacks tv_lv3 or ll_go_all.
     */
    public ItemParentViewHolder(View itemView) {
        super(itemView);
        tv_lv3 = (TextView) itemView.findViewById(R.id.tv_lv3);
        ll_go_all = (RelativeLayout) itemView.findViewById(R.id.ll_go_all);
    }

    public TextView getTv_lv3() {
        return tv_lv3;
    }

    public RelativeLayout getLl_go_all() {
        return ll_go_all;
    }
}
