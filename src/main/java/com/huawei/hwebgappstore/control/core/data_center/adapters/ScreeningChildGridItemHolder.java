/*
 * Caches the single Button of a screening option row, which ScreeningChildGridAdapter binds to an
 * option's name and checked state.
 */
package com.huawei.hwebgappstore.control.core.data_center.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;

import com.huawei.hwebgappstore.R;

/**
 * 用于存放筛选页面的选择布局
 */

public class ScreeningChildGridItemHolder extends RecyclerView.ViewHolder {
    private Button itemBtn;

    public ScreeningChildGridItemHolder(View itemView) {
        super(itemView);
        itemBtn = (Button) itemView.findViewById(R.id.screening_child_item_btn);
    }

    public Button getItemBtn() {
        return itemBtn;
    }
}
