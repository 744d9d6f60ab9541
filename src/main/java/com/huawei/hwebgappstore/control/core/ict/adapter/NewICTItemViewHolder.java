/*
 * Holds the title, icon, summary and root layout views of one row, looked up once when the holder
 * is built. NewICTRecyclerAdapter then binds data and clicks through the getters without any
 * further lookups.
 */
package com.huawei.hwebgappstore.control.core.ict.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hwebgappstore.R;

/**
 * 首页最新一期ICT 数据填充 viewHolder
 */
public class NewICTItemViewHolder extends RecyclerView.ViewHolder {
    private TextView titleView;
    private ImageView iconView;
    private TextView summaryView;
    private RelativeLayout rootLayout;
    public NewICTItemViewHolder(View itemView) {
        super(itemView);
        titleView = itemView.findViewById(R.id.ict_item_title_tv);
        iconView = itemView.findViewById(R.id.ict_item_icon);
        summaryView = itemView.findViewById(R.id.ict_item_summary_tv);
        // The root layout carries the row position tag and the click listener that the adapter
        // sets on each bind.
        rootLayout = itemView.findViewById(R.id.base_doc_list_layout);
    }

    public RelativeLayout getRootLayout() {
        return rootLayout;
    }

    public ImageView getIconView() {
        return iconView;
    }

    public TextView getTitleView() {
        return titleView;
    }

    public TextView getSummaryView() {
        return summaryView;
    }


}
