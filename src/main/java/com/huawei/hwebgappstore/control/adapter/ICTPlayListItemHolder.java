/*
 * Caches the play-state icon, title and delete button of one play-list row, so ICTPlayListAdapter
 * can bind rows and attach click handlers without repeated lookups.
 */
package com.huawei.hwebgappstore.control.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.huawei.hwebgappstore.R;

public class ICTPlayListItemHolder extends RecyclerView.ViewHolder {

    private ImageView playStateIv;
    private TextView itemTitleTv;
    private ImageView itemDeleteIv;


    public ICTPlayListItemHolder(View itemView) {
        super(itemView);

        initData(itemView);

    }

    private void initData(View itemView) {
        // Each id must exist in the row layout with the widget type it is cast to.
        playStateIv = (ImageView) itemView.findViewById(R.id.play_state_iv);
        itemTitleTv = (TextView) itemView.findViewById(R.id.play_list_item_title_tv);
        itemDeleteIv = (ImageView) itemView.findViewById(R.id.delete_one_item_iv);
    }


    /**
     * Made visible only on the row flagged as playing.
     */
    public ImageView getPlayStateIv() {
        return playStateIv;
    }

    public TextView getItemTitleTv() {
        return itemTitleTv;
    }

    public ImageView getItemDeleteIv() {
        return itemDeleteIv;
    }
}
