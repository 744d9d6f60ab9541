/*
 * Looks up a filter row's name text, choice icon and clickable root once, for
 * DataCenterFilterAdapter to style and wire on each bind.
 */
package com.huawei.hwebgappstore.control.core.datacenter.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hwebgappstore.R;

public class DataFilterViewHolder extends RecyclerView.ViewHolder {
    private TextView filterView;
    private TextView filterName;
    private ImageView chooseIcon;
    private RelativeLayout itemRoot;

    /**
     * The row view must contain filter_name, filter_choose_iv and filter_item_root;
     * data_filter_item is the layout the filter adapter inflates for it.
     */
    public DataFilterViewHolder(View itemView) {
        super(itemView);
        filterView = (TextView) itemView.findViewById(R.id.filter_view);
        filterName = (TextView) itemView.findViewById(R.id.filter_name);
        chooseIcon = (ImageView) itemView.findViewById(R.id.filter_choose_iv);
        itemRoot = (RelativeLayout) itemView.findViewById(R.id.filter_item_root);
    }

    public TextView getFilterName() {
        return filterName;
    }

    public ImageView getChooseIcon() {
        return chooseIcon;
    }

    public RelativeLayout getItemRoot() {
        return itemRoot;
    }
}
