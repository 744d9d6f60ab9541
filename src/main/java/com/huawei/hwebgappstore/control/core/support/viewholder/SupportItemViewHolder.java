/*
 * Holds the views of one support-tab card in a RecyclerView row. The constructor looks up the
 * clickable root layout, the icon and the label once, and the getters hand them to the adapter
 * that binds the card, so each bind does no view lookups.
 */
package com.huawei.hwebgappstore.control.core.support.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.view.BtnClickLayout;

/**
 * 支持tab子项卡片布局
 * 
 */
public class SupportItemViewHolder extends RecyclerView.ViewHolder {

    private BtnClickLayout itemRoot;
    private ImageView itemIcon;
    private TextView itemText;

    public SupportItemViewHolder(View view) {
        super(view);
        itemRoot = (BtnClickLayout) view.findViewById(R.id.item_root);
        itemIcon = (ImageView) view.findViewById(R.id.item_iv);
        itemText = (TextView) view.findViewById(R.id.item_tv);
    }

    public BtnClickLayout getItemRoot() {
        return itemRoot;
    }

    public ImageView getItemIcon() {
        return itemIcon;
    }

    public TextView getItemText() {
        return itemText;
    }
}
