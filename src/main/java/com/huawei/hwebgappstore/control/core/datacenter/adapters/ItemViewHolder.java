/*
 * Caches a row's arrow icon, name text, tag view and root layout, resolved once by id in the
 * constructor and returned by getters for binding. The same four ids are looked up by
 * ItemLevelViewHolder, so both holders can wrap layouts that share these views.
 */
package com.huawei.hwebgappstore.control.core.datacenter.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hwebgappstore.R;

public class ItemViewHolder extends RecyclerView.ViewHolder {

    private ImageView arrowIcon;
    private TextView nameText;
    private View tagView;
    private RelativeLayout rootLayout;

    public ItemViewHolder(View root) {
        super(root);
        arrowIcon = root.findViewById(R.id.iv_arrow_l1);
        nameText = root.findViewById(R.id.tv_name);
        tagView = root.findViewById(R.id.v_tag);
        rootLayout = root.findViewById(R.id.root_ll);
    }

    public View getTagView() {
        return tagView;
    }

    public ImageView getArrowIcon() {
        return arrowIcon;
    }

    public TextView getNameText() {
        return nameText;
    }

    public RelativeLayout getRootLayout() {
        return rootLayout;
    }

}
