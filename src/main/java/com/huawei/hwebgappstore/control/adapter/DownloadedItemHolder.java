/*
 * Holds the views of one downloaded-file row for a RecyclerView. Each view is looked up by id
 * once, when the holder is built, so binding code can reach it through the getters without
 * searching the layout again.
 */
package com.huawei.hwebgappstore.control.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.huawei.hwebgappstore.R;

public class DownloadedItemHolder extends RecyclerView.ViewHolder {

    private RelativeLayout rootView;
    private TextView titleTv;
    private ImageView typeIv;
    private CheckBox checkCb;

    public DownloadedItemHolder(View itemView) {
        super(itemView);
        rootView = (RelativeLayout)itemView.findViewById(R.id.root_downloaded_item_view);
        titleTv = (TextView) itemView.findViewById(R.id.title_tv);
        typeIv = (ImageView) itemView.findViewById(R.id.type_iv);
        // The check box is looked up by the id checked_rb. DownloadingItemHolder uses the same id
        // name in its own row layout.
        checkCb = (CheckBox) itemView.findViewById(R.id.checked_rb);
    }

    public RelativeLayout getRootView() {
        return rootView;
    }

    public TextView getTitleTv() {
        return titleTv;
    }

    public CheckBox getCheckCb() {
        return checkCb;
    }

    public ImageView getTypeIv() {
        return typeIv;
    }

}
