/*
 * Caches one row's views: the arrow icon, name text, tag view and root layout, plus the content,
 * go-lv4, all-text and lv4 sections. The constructor resolves each id once against the inflated
 * root, and the getters hand the views to an adapter's binding code. Its ids are exactly those of
 * ItemViewHolder and ItemLastViewHolder together. The layout passed in must contain all of them,
 * or the matching getter returns null.
 */
package com.huawei.hwebgappstore.control.core.datacenter.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hwebgappstore.R;

public class ItemLevelViewHolder extends RecyclerView.ViewHolder{

    private ImageView arrowIcon;
    private TextView nameText;
    private View tagView;
    private RelativeLayout rootLayout;
    private LinearLayout contentLayout;
    private RelativeLayout goLv4Layout;
    private TextView allText;
    private LinearLayout lv4Layout;

    public ItemLevelViewHolder(View root) {
        super(root);
        arrowIcon = root.findViewById(R.id.iv_arrow_l1);
        nameText = root.findViewById(R.id.tv_name);
        tagView = root.findViewById(R.id.v_tag);
        rootLayout = root.findViewById(R.id.root_ll);
        contentLayout = root.findViewById(R.id.ll_content);
        goLv4Layout = root.findViewById(R.id.ll_go_lv4);
        allText = root.findViewById(R.id.tv_all);
        lv4Layout = root.findViewById(R.id.ll_lv4);
    }

    public ImageView getArrowIcon() {
        return arrowIcon;
    }

    public TextView getNameText() {
        return nameText;
    }

    public View getTagView() {
        return tagView;
    }

    public RelativeLayout getRootLayout() {
        return rootLayout;
    }

    public LinearLayout getContentLayout() {
        return contentLayout;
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
