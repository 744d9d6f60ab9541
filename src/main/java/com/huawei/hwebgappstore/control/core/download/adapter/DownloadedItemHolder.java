/*
 * Holds the views of one downloaded-file row, looked up once from the inflated layout so that
 * binding can reuse them. These are the root that takes the background and click handlers, the
 * title, the type icon and the selection checkbox.
 */
package com.huawei.hwebgappstore.control.core.download.adapter;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hwebgappstore.R;

public class DownloadedItemHolder extends RecyclerView.ViewHolder {
    private RelativeLayout rootView;
    private TextView titleView;
    private ImageView typeIcon;
    private CheckBox checkBox;
    
    public DownloadedItemHolder(View itemView) {
        super(itemView);
        // The casts assume root_downloaded_item_view is a RelativeLayout and checked_rb a
        // CheckBox; any other widget type throws ClassCastException here.
        this.rootView = (RelativeLayout) itemView.findViewById(R.id.root_downloaded_item_view);
        this.titleView = (TextView) itemView.findViewById(R.id.title_tv);
        this.typeIcon = (ImageView) itemView.findViewById(R.id.type_iv);
        this.checkBox = (CheckBox) itemView.findViewById(R.id.checked_rb);
    }

    public RelativeLayout getRootView() {
        return rootView;
    }

    public CheckBox getCheckBox() {
        return checkBox;
    }

    public TextView getTitleView() {
        return titleView;
    }

    public ImageView getTypeIcon() {
        return typeIcon;
    }
}
