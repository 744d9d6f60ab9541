/*
 * Holds the three views of a top-level list row. Each is looked up by resource id once, when the
 * holder is created, so an adapter can bind the title text, show or hide the marker and attach
 * clicks to the root layout without searching the view tree again.
 */
package com.huawei.hwebgappstore.control.core.product_solution.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.view.BtnClickLayout;

public class Lv0ViewHolder extends RecyclerView.ViewHolder {
    private TextView title;
    private View marker;
    private BtnClickLayout rootView;

    public Lv0ViewHolder(View itemView) {
        super(itemView);
        marker = itemView.findViewById(R.id.lv0_marker);
        title = (TextView) itemView.findViewById(R.id.lv0_title);
        rootView = (BtnClickLayout) itemView.findViewById(R.id.lv0_item_root);
    }

    public View getMarker() {
        return marker;
    }

    public TextView getTitle() {
        return title;
    }

    public BtnClickLayout getRootView() {
        return rootView;
    }
}
