/*
 * Caches the root click layout, title text and arrow image of a second-level row. The constructor
 * finds each one by id in the inflated item view, and the getters return them unchanged to
 * whatever code binds the row. An id missing from the layout leaves its field null, because
 * findViewById returns null when nothing matches.
 */
package com.huawei.hwebgappstore.control.core.product_solution.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.view.BtnClickLayout;

public class Lv1ViewHolder extends RecyclerView.ViewHolder {
    private BtnClickLayout rootView;
    private TextView title;
    private ImageView arrow;

    public Lv1ViewHolder(View itemView) {
        super(itemView);
        rootView = (BtnClickLayout) itemView.findViewById(R.id.lv1_item_root);
        title = (TextView) itemView.findViewById(R.id.lv1_title);
        arrow = (ImageView) itemView.findViewById(R.id.lv1_arrow);
    }

    public TextView getTitle() {
        return title;
    }

    public ImageView getArrow() {
        return arrow;
    }

    public BtnClickLayout getRootView() {
        return rootView;
    }

}
