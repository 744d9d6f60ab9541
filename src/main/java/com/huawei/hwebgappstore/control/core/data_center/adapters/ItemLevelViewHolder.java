/*
 * Caches the child views of one row in a layered list, so an adapter resolves them once per
 * inflated row instead of on every bind. The constructor looks up every view by id from the row's
 * layout. The getters return those same references for the adapter to fill in and attach listeners
 * to.
 */
package com.huawei.hwebgappstore.control.core.data_center.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.huawei.hwebgappstore.R;

/**
 * 一级 二级 层级list
 */

public class ItemLevelViewHolder extends RecyclerView.ViewHolder {
    private ImageView img;
    private TextView txt;
    private View view;
    private RelativeLayout rlLayout;
    private LinearLayout ll_content;
    private RelativeLayout ll_go_lv4;
    private TextView tv_all;
    private LinearLayout ll_lv4;

    /**
     * findViewById returns null when the inflated layout has no view with that id. Such a field
     * then stays null and its getter passes the null on, so the row layout must define all eight
     * ids.
     */
    public ItemLevelViewHolder(View itemView) {
        super(itemView);
        img = (ImageView) itemView.findViewById(R.id.iv_arrow_l1);
        txt = (TextView) itemView.findViewById(R.id.tv_name);
        view = itemView.findViewById(R.id.v_tag);
        rlLayout = (RelativeLayout) itemView.findViewById(R.id.root_ll);
        ll_content = (LinearLayout) itemView
                .findViewById(R.id.ll_content);
        ll_go_lv4 = (RelativeLayout) itemView
                .findViewById(R.id.ll_go_lv4);
        tv_all = (TextView) itemView
                .findViewById(R.id.tv_all);
        ll_lv4 = (LinearLayout) itemView
                .findViewById(R.id.ll_lv4);
    }

    public ImageView getImg() {
        return img;
    }

    public TextView getTxt() {
        return txt;
    }

    public View getView() {
        return view;
    }

    public RelativeLayout getRlLayout() {
        return rlLayout;
    }

    public LinearLayout getLl_content() {
        return ll_content;
    }

    public RelativeLayout getLl_go_lv4() {
        return ll_go_lv4;
    }

    public TextView getTv_all() {
        return tv_all;
    }

    public LinearLayout getLl_lv4() {
        return ll_lv4;
    }
}
