/*
 * Holds the views of one row, looked up once at creation and handed out through getters: a
 * LinearLayout with id ll_content, a RelativeLayout with id ll_go_lv4, a TextView with id tv_all
 * and a LinearLayout with id ll_lv4.
 */
package com.huawei.hwebgappstore.control.core.data_center.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.huawei.hwebgappstore.R;

public class ItemLastViewHolder extends RecyclerView.ViewHolder {


    private LinearLayout llContent, llLv4;
    private RelativeLayout llGoLv4;
    private TextView tvAll;

    public ItemLastViewHolder(View itemView) {
        super(itemView);
        llContent = (LinearLayout) itemView.findViewById(R.id.ll_content);
        llGoLv4 = (RelativeLayout) itemView.findViewById(R.id.ll_go_lv4);
        tvAll = (TextView) itemView.findViewById(R.id.tv_all);
        llLv4 = (LinearLayout) itemView.findViewById(R.id.ll_lv4);
    }


    public LinearLayout getLlContent() {
        return llContent;
    }

    /**
     * Returns a RelativeLayout, because the view with id ll_go_lv4 is cast to that type in the
     * constructor.
     */
    public RelativeLayout getLlGoLv4() {
        return llGoLv4;
    }

    public TextView getTvAll() {
        return tvAll;
    }

    public LinearLayout getLlLv4() {
        return llLv4;
    }
}
