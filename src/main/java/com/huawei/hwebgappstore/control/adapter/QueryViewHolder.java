/*
 * Holds one query row's root layout and title text, each found once by id. The adapter uses the
 * root for the background and clicks, and the title for text and colour.
 */
package com.huawei.hwebgappstore.control.adapter;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hwebgappstore.R;

public class QueryViewHolder extends RecyclerView.ViewHolder {

    private RelativeLayout root;
    private TextView titleText;

    public QueryViewHolder(@NonNull View itemView) {
        super(itemView);
        root = itemView.findViewById(R.id.root);
        titleText = itemView.findViewById(R.id.query_item_title);
    }

    public RelativeLayout getRoot() {
        return root;
    }

    public TextView getTitleText() {
        return titleText;
    }
}
