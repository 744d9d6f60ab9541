/*
 * Keeps a row's tv_lv3 text and ll_go_all layout, found once in the constructor, so an adapter can
 * set the text and attach a click handler without repeated lookups.
 */
package com.huawei.hwebgappstore.control.core.datacenter.adapters;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hwebgappstore.R;

public class ItemParentViewHolder extends RecyclerView.ViewHolder{
    private RelativeLayout goAllLayout;
    private TextView lv3Text;

    public ItemParentViewHolder(View root){
        super(root);
        lv3Text = root.findViewById(R.id.tv_lv3);
        goAllLayout = root.findViewById(R.id.ll_go_all);
    }

    public TextView getLv3Text() {
        return lv3Text;
    }

    public RelativeLayout getGoAllLayout() {
        return goAllLayout;
    }
}
