/*
 * Caches a row's ll_content, ll_go_lv4, tv_all and ll_lv4 views. Each is looked up once in the
 * constructor, so binding code can reuse them through the getters instead of searching the view
 * tree.
 */
package com.huawei.hwebgappstore.control.core.datacenter.adapters;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hwebgappstore.R;

public class ItemLastViewHolder extends RecyclerView.ViewHolder {


    private LinearLayout contentLayout;
    private RelativeLayout goLv4Layout;
    private TextView allText;
    private LinearLayout lv4Layout;

    /**
     * findViewById returns null for an id the inflated layout lacks, so a getter can return null.
     */
    public ItemLastViewHolder(View root) {
        super(root);
        contentLayout = root.findViewById(R.id.ll_content);
        goLv4Layout = root.findViewById(R.id.ll_go_lv4);
        allText = root.findViewById(R.id.tv_all);
        lv4Layout = root.findViewById(R.id.ll_lv4);
    }

    public RelativeLayout getGoLv4Layout() {
        return goLv4Layout;
    }

    public TextView getAllText() {
        return allText;
    }

    public LinearLayout getLv4Layout() {
        return lv4Layout;
    }
}
