/*
 * Caches the icon, title, summary and container views of one RecyclerView row so a binding adapter
 * can reach them through getters without repeated lookups.
 */
package com.huawei.hwebgappstore.control.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.huawei.hwebgappstore.R;

public class NewICTItemViewHolder extends RecyclerView.ViewHolder {

    private RelativeLayout baseDocListLayout;
    private ImageView ict_item_icon;
    private TextView  ict_item_title_tv;
    private TextView  ict_item_summary_tv;

    /**
     * Each child view is looked up once here, when the row is created, and reused every time the
     * row is rebound.
     */
    public NewICTItemViewHolder(View itemView) {
        super(itemView);
        this.ict_item_title_tv = (TextView) itemView.findViewById(R.id.ict_item_title_tv);
        this.ict_item_icon = (ImageView) itemView.findViewById(R.id.ict_item_icon);
        this.ict_item_summary_tv = (TextView) itemView.findViewById(R.id.ict_item_summary_tv);
        this.baseDocListLayout = (RelativeLayout) itemView.findViewById(R.id.base_doc_list_layout);
    }

    public RelativeLayout getBaseDocListLayout() {
        return baseDocListLayout;
    }

    public ImageView getIct_item_icon() {
        return ict_item_icon;
    }

    public TextView getIct_item_title_tv() {
        return ict_item_title_tv;
    }

    public TextView getIct_item_summary_tv() {
        return ict_item_summary_tv;
    }
}
