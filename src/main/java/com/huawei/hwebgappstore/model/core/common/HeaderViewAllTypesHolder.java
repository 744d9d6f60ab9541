/*
 * Holds one title row per type in the business summary list. The title text and red-dot view are
 * found by id once and returned by getters. CommonSpaceItemDecoration gives holders of this type
 * zero offsets.
 */
package com.huawei.hwebgappstore.model.core.common;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hwebgappstore.R;

/**
 * 业务汇总里每种类型的title
 *
 */
public class HeaderViewAllTypesHolder extends RecyclerView.ViewHolder {
    /**
     * 分组标题
     */
    private TextView titleText;
    /**
     * 红点
     */
    private View redInspectView;

    public HeaderViewAllTypesHolder(View itemView) {
        super(itemView);
        titleText = itemView.findViewById(R.id.common_all_modletype_title);
        // This red-dot id differs from the one used by the customized and information header
        // holders.
        redInspectView = itemView.findViewById(
                R.id.common_all_alltype_header_red_inspect);
    }

    public TextView getTitleText() {
        return titleText;
    }

    public View getRedInspectView() {
        return redInspectView;
    }

}
