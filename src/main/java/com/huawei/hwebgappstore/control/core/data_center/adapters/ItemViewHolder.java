/*
 * Caches the four views of a row in a layered list: an arrow ImageView, a name TextView, a tag
 * View and the root RelativeLayout. It resolves them by id once so adapters can reuse them on each
 * bind.
 */
package com.huawei.hwebgappstore.control.core.data_center.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.huawei.hwebgappstore.R;

/**
 * 三级 四级 层级list
 */

public class ItemViewHolder extends RecyclerView.ViewHolder{
    private ImageView img;
    private TextView txt ;
    private View view;
    private RelativeLayout rlLayout;

    /**
     * Uses the same four ids as ItemLevelViewHolder, so a row layout used with this holder must
     * define iv_arrow_l1, tv_name, v_tag and root_ll.
     */
    public ItemViewHolder(View itemView) {
        super(itemView);
        img = (ImageView) itemView.findViewById(R.id.iv_arrow_l1);
        txt = (TextView) itemView.findViewById(R.id.tv_name);
        view = itemView.findViewById(R.id.v_tag);
        rlLayout=(RelativeLayout)itemView.findViewById(R.id.root_ll);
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
}
