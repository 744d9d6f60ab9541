/*
 * Holds an information header row, looking up its title, top placeholder and red dot by id once.
 * Each view is exposed through a getter. CommonSpaceItemDecoration gives holders of this type,
 * like the white shape holder, zero offsets.
 */
package com.huawei.hwebgappstore.model.core.common;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hwebgappstore.R;

public class HeaderViewInfomationHolder extends RecyclerView.ViewHolder {
    private TextView titleText;
    /**
     * 顶部占位空间
     */
    private View headerTopView;
    /**
     * 红点
     */
    private View redInspectView;

    public HeaderViewInfomationHolder(View itemView) {
        super(itemView);
        titleText = itemView.findViewById(R.id.common_all_modletype_title);
        // The top placeholder and red-dot ids match those used by HeaderViewCustomizedHolder.
        headerTopView = itemView.findViewById(R.id.headerview_top_white);
        redInspectView = itemView.findViewById(R.id.common_all_information_header_red_inspect);
    }

    public TextView getTitleText() {
        return titleText;
    }

    public View getRedInspectView() {
        return redInspectView;
    }

    public View getHeaderTopView() {
        return headerTopView;
    }

}
