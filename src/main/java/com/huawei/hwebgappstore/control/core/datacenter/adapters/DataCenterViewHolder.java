package com.huawei.hwebgappstore.control.core.datacenter.adapters;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.huawei.hwebgappstore.R;

/**
 * The download row holder under the names DataCenterAdapter2 binds with: the thumbnail, the
 * collect star, the open-file area, the refresh/read button, the delete (send) icon and the star
 * rating are the views DownloadItemHolder looks up, so the page's progress updates, which look
 * for a DownloadItemHolder tag, find these rows too. Only the action bar is looked up here.
 */
public class DataCenterViewHolder extends DownloadItemHolder {

    private LinearLayout actionLayout;

    public DataCenterViewHolder(View convertView) {
        super(convertView);
        actionLayout = (LinearLayout) convertView.findViewById(R.id.ll_refresh_download);
    }

    public ImageView getThumbView() {
        return getDownloadIcon();
    }

    public ImageView getCollectIcon() {
        return getStarIcon();
    }

    public ImageView getDeleteView() {
        return getSendIcon();
    }

    public RelativeLayout getOpenFileView() {
        return getIconLayout();
    }

    public TextView getRefreshButton() {
        return getOpenText();
    }

    public FrameLayout getDownloadFrame() {
        return getEcatalogDownloadFrame();
    }

    public RelativeLayout getItemLayout() {
        return getRightLayout();
    }

    public LinearLayout getActionLayout() {
        return actionLayout;
    }

    public ImageView getStarOne() {
        return getStartOne();
    }

    public ImageView getStarTwo() {
        return getStartTwo();
    }

    public ImageView getStarThree() {
        return getStartThree();
    }

    public ImageView getStarFour() {
        return getStartFour();
    }

    public ImageView getStarFive() {
        return getStartFive();
    }
}
