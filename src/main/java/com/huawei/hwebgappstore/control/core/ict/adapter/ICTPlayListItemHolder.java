/*
 * Caches the play state icon, title and delete icon of one play list row, so ICTPlayListAdapter
 * can bind a row without searching its view tree again.
 */
package com.huawei.hwebgappstore.control.core.ict.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hwebgappstore.R;

public class ICTPlayListItemHolder extends RecyclerView.ViewHolder {
    private ImageView playStateView;
    private TextView titleView;
    private ImageView deleteView;

    /**
     * Each id must exist in the inflated row layout; a missing id leaves the matching field null.
     */
    public ICTPlayListItemHolder(View itemView) {
        super(itemView);
        playStateView = itemView.findViewById(R.id.play_state_iv);
        titleView = itemView.findViewById(R.id.play_list_item_title_tv);
        deleteView = itemView.findViewById(R.id.delete_one_item_iv);
    }

    public ImageView getPlayStateView() {
        return playStateView;
    }

    public TextView getTitleView() {
        return titleView;
    }

    public ImageView getDeleteView() {
        return deleteView;
    }
}
