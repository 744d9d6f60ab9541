/*
 * Holds the views of one program row for a RecyclerView. The constructor looks up the root layout,
 * three text views and two images once, and binding code such as ICTProgramItemAdapter fills them
 * through the getters on each bind.
 */
package com.huawei.hwebgappstore.control.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.huawei.hwebgappstore.R;

public class ICTItemHolder extends RecyclerView.ViewHolder {

    private RelativeLayout rootView;
    private TextView titleTv;
    private TextView publishDateTv;
    private TextView playCountsTv;
    private ImageView coverIv;
    private ImageView newIv;



    public ICTItemHolder(View itemView) {
        super(itemView);

        initData(itemView);
    }

    /**
     * The layout must contain all six ids with matching widget types, or the casts fail or the
     * getters return null.
     */
    private void initData(View itemView) {
        rootView = (RelativeLayout) itemView.findViewById(R.id.root_ict_item);
        titleTv = (TextView) itemView.findViewById(R.id.tv_title_ict_item);
        publishDateTv = (TextView) itemView.findViewById(R.id.tv_publish_date_ict_item);
        playCountsTv = (TextView) itemView.findViewById(R.id.tv_play_counts_ict_item);
        coverIv = (ImageView) itemView.findViewById(R.id.iv_ict_item);
        newIv = (ImageView) itemView.findViewById(R.id.iv_new);
    }

    public RelativeLayout getRootView() {
        return rootView;
    }

    public TextView getTitleTv() {
        return titleTv;
    }

    public TextView getPublishDateTv() {
        return publishDateTv;
    }

    public TextView getPlayCountsTv() {
        return playCountsTv;
    }

    public ImageView getCoverIv() {
        return coverIv;
    }

    /**
     * Badge image that binding code shows or hides for each row.
     */
    public ImageView getNewIv() {
        return newIv;
    }
}
