/*
 * Caches the root, title, publish date, play count and cover image views of one item row, found by
 * id when the holder is built, and hands them out through getters.
 */
package com.huawei.hwebgappstore.control.core.ict.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hwebgappstore.R;

public class ICTItemHolder extends RecyclerView.ViewHolder {
    private RelativeLayout rootLayout;
    private TextView titleView;
    private TextView dateView;
    private TextView playCountView;
    private ImageView coverImage;

    /**
     * A missing id leaves its field null, and an id that names a view of another type throws
     * ClassCastException here.
     */
    public ICTItemHolder(View view) {
        super(view);
        rootLayout=(RelativeLayout)view.findViewById(R.id.root_ict_item);
        titleView=(TextView)view.findViewById(R.id.tv_title_ict_item);
        dateView=(TextView)view.findViewById(R.id.tv_publish_date_ict_item);
        playCountView=(TextView)view.findViewById(R.id.tv_play_counts_ict_item);
        coverImage=(ImageView)view.findViewById(R.id.iv_ict_item);
    }

    public RelativeLayout getRootLayout() {
        return rootLayout;
    }

    public TextView getTitleView() {
        return titleView;
    }

    public TextView getDateView() {
        return dateView;
    }

    public TextView getPlayCountView() {
        return playCountView;
    }

    public ImageView getCoverImage() {
        return coverImage;
    }
}
