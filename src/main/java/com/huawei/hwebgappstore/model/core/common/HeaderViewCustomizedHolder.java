/*
 * Holds a header row with a group title, a customized title, a hint title, a top placeholder and a
 * red dot. All five views are looked up by id once at construction. Getters exist for every view
 * except the red dot. CommonSpaceItemDecoration gives holders of this type zero offsets.
 */
package com.huawei.hwebgappstore.model.core.common;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hwebgappstore.R;

/**
 * title
 *
 */
public class HeaderViewCustomizedHolder extends RecyclerView.ViewHolder {
    /**
     * 分组标题
     */
    private TextView titleText;
    /**
     * 定制标题
     */
    private TextView customizedTitle;

    /**
     * 提示标题
     */
    private TextView hintTitle;

    /**
     * 顶部占位空间
     */
    private View headerTopView;
    /**
     * 红点
     */
    private View redInspectView;

    public HeaderViewCustomizedHolder(View itemView) {
        super(itemView);
        titleText = itemView.findViewById(R.id.common_all_modletype_title);
        customizedTitle = itemView.findViewById(R.id.common_customized_modletype_title);
        hintTitle = itemView.findViewById(R.id.common_hint_modletype_title);
        headerTopView = itemView.findViewById(R.id.headerview_top_white);
        // Uses the same red-dot id as HeaderViewInfomationHolder, so both header layouts must
        // define it.
        redInspectView = itemView.findViewById(R.id.common_all_information_header_red_inspect);
    }

    public TextView getTitleText() {
        return titleText;
    }

    public TextView getCustomizedTitle() {
        return customizedTitle;
    }

    public TextView getHintTitle() {
        return hintTitle;
    }

    public View getHeaderTopView() {
        return headerTopView;
    }

}
