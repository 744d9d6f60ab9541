/*
 * Caches the root click layout and title text of a fourth-level row. Both are found by id once
 * when the holder is built and are returned unchanged by the getters for an adapter to bind.
 */
package com.huawei.hwebgappstore.control.core.product_solution.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.view.BtnClickLayout;

public class Lv4ViewHolder extends RecyclerView.ViewHolder {
    private BtnClickLayout rootView;
    private TextView title;

    public Lv4ViewHolder(View itemView) {
        super(itemView);
        rootView = (BtnClickLayout) itemView.findViewById(R.id.lv4_root);
        title = (TextView) itemView.findViewById(R.id.lv4_title);
    }

    public BtnClickLayout getRootView() {
        return rootView;
    }

    public TextView getTitle() {
        return title;
    }
}
