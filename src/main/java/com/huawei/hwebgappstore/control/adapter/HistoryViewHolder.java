/*
 * Caches the clickable container and the title text of one history row, found once when the holder
 * is built. HistoryAdapter uses them to show a record's title and attach its tap handler.
 */
package com.huawei.hwebgappstore.control.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.huawei.hwebgappstore.R;

public class HistoryViewHolder extends RecyclerView.ViewHolder{
    private TextView title;
    private LinearLayout rootView;

    public HistoryViewHolder(View itemView) {
        super(itemView);
        rootView = (LinearLayout) itemView.findViewById(R.id.history_item_btn);
        title = (TextView) itemView.findViewById(R.id.history_item_title);
    }

    public LinearLayout getRootView() {
        return rootView;
    }

    public TextView getTitle() {
        return title;
    }
}
