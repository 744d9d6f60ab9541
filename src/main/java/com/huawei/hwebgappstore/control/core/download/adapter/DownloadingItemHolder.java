/*
 * Holds the views of one row in a RecyclerView list of downloads in progress: the title, type
 * icon, checkbox, progress text and download-state controls. Every view lookup happens once, in
 * the constructor, so code that binds the row reads cached views through the getters instead of
 * searching the row each time it is reused.
 */
package com.huawei.hwebgappstore.control.core.download.adapter;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hwebgappstore.R;

public class DownloadingItemHolder extends RecyclerView.ViewHolder{
    private RelativeLayout rootLayout;
    private CheckBox checkBox;
    private TextView titleText, progressText, downloadingStateText;
    private RelativeLayout downloadingControlLayout,progressControlLayout;
    private ImageView typeImage, downloadingStateImage;

    /**
     * A view id that is missing from the inflated layout leaves its field null, and each cast
     * assumes the layout declares that exact view type.
     */
    public DownloadingItemHolder(View itemView) {
        super(itemView);
        rootLayout = (RelativeLayout) itemView.findViewById(R.id.root_downloading_item_view);
        titleText = (TextView) itemView.findViewById(R.id.title_tv);
        typeImage = (ImageView) itemView.findViewById(R.id.type_iv);
        checkBox = (CheckBox) itemView.findViewById(R.id.checked_rb);

        progressText = (TextView) itemView.findViewById(R.id.progress_tv);
        progressControlLayout = (RelativeLayout)itemView.findViewById(R.id.progress_control_rl);
        downloadingControlLayout = (RelativeLayout)itemView.findViewById(R.id.downloading_control_rl);
        downloadingStateText = (TextView) itemView.findViewById(R.id.downloading_state_tv);
        downloadingStateImage = (ImageView) itemView.findViewById(R.id.downloading_state_iv);
    }

    /**
     * The getters only return the cached views; the holder keeps no item data, so whatever binds
     * it must set every view on each bind.
     */
    public RelativeLayout getRootLayout() {
        return rootLayout;
    }

    public TextView getTitleText() {
        return titleText;
    }

    public CheckBox getCheckBox() {
        return checkBox;
    }

    public ImageView getTypeImage() {
        return typeImage;
    }

    public TextView getProgressText() {
        return progressText;
    }

    public RelativeLayout getDownloadingControlLayout() {
        return downloadingControlLayout;
    }

    public TextView getDownloadingStateText() {
        return downloadingStateText;
    }

    public ImageView getDownloadingStateImage() {
        return downloadingStateImage;
    }

    public RelativeLayout getProgressControlLayout() {
        return progressControlLayout;
    }
}
