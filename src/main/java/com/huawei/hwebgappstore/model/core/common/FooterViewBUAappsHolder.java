/*
 * Holds the views of a footer row in the business summary list. The three views are bound once by
 * id at construction. Getters expose the title layout and the top placeholder, and the title text
 * has no getter. CommonSpaceItemDecoration gives holders of this type zero offsets.
 */
package com.huawei.hwebgappstore.model.core.common;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hwebgappstore.R;

/**
 * 业务汇总title 底部提供占位空间
 *
 */
public class FooterViewBUAappsHolder extends RecyclerView.ViewHolder {
    /**
     * 分组标题
     */
    private TextView titleText;

    /**
     * 头部视图
     */
    private View headerTopView;

    /**
     * 标题布局
     */
    private RelativeLayout titleLayout;

    /**
     * Each lookup searches only within this row's view, so a layout missing an id leaves that
     * field null.
     */
    public FooterViewBUAappsHolder(View itemView) {
        super(itemView);
        titleText = itemView.findViewById(R.id.common_all_modletype_title);
        headerTopView = itemView.findViewById(R.id.headerview_top_white);
        titleLayout = itemView.findViewById(R.id.common_all_modletype_title_ll);
    }

    /**
     * 获取标题布局
     *
     * @return 标题布局
     */
    public RelativeLayout getTitleLayout() {
        return titleLayout;
    }

    public View getHeaderTopView() {
        return headerTopView;
    }

}
