/*
 * Caches the child views of one inflated download item so each is found once, in the constructor,
 * and is then reached through getters. Compared with CloudItemHolder it adds a check layout with
 * its icon and an outer ecatalog download layout, and it has no size text or separate download
 * frame. It reads the same ids for the progress views, the counters and the star images. Fields
 * are set only in the constructor, and the getters return them unchanged, some also logging a
 * fixed message through LogUtil2.
 */
package com.huawei.hwebgappstore.control.core.datacenter.adapters;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.util.LogUtil2;
import com.huawei.hwebgappstore.view.WaveProgressView;

public class DownloadItemHolder {

    private LinearLayout ecatalogDownloadLayout;
    private RelativeLayout iconLayout;
    private ImageView downloadIcon;
    private RelativeLayout textLayout;
    private TextView titleText;
    /**
     * Named starIcon here and read from iv_star_download_item, whereas CloudItemHolder keeps the
     * matching view as startIcon.
     */
    private ImageView starIcon;
    private ImageView shareIcon;
    private ImageView sendIcon;
    private TextView openText;
    private FrameLayout ecatalogDownloadFrame;
    private WaveProgressView downloadProgress;
    private TextView downloadProgressText;
    /**
     * The check layout and its icon exist only in this holder, read from ll_im_item_check and
     * im_item_check.
     */
    private LinearLayout checkLayout;
    private ImageView checkIcon;
    private RelativeLayout rightLayout;
    private ImageView previewIcon;
    private TextView publishText;
    private TextView downloadNumText;
    private TextView readNumText;
    private ImageView startOne, startTwo, startThree, startFour, startFive;

    /**
     * convertView must be an inflated item that contains these ids. A missing id leaves its field
     * null, since findViewById returns null. A view of a different widget type makes the cast
     * throw ClassCastException here rather than later in a getter.
     */
    public DownloadItemHolder(View convertView) {
        ecatalogDownloadLayout = (LinearLayout) convertView
                .findViewById(R.id.ll_ecatalog_download);
        iconLayout = (RelativeLayout) convertView
                .findViewById(R.id.rl_item_icon);
        downloadIcon = (ImageView) convertView
                .findViewById(R.id.iv_download_item);
        textLayout = (RelativeLayout) convertView
                .findViewById(R.id.rl_item_text);
        titleText = (TextView) convertView
                .findViewById(R.id.tv_title_download_item);
        starIcon = (ImageView) convertView
                .findViewById(R.id.iv_star_download_item);
        shareIcon = (ImageView) convertView
                .findViewById(R.id.iv_share_download_item);
        sendIcon = (ImageView) convertView
                .findViewById(R.id.iv_send_download_item);
        // The open text comes from ecatalog_open_tex, not the tv_open_cloud_item id that
        // CloudItemHolder uses for its open text.
        openText = (TextView) convertView
                .findViewById(R.id.ecatalog_open_tex);
        // These three ids are the same ones CloudItemHolder reads for its frame, its
        // WaveProgressView and its progress label.
        ecatalogDownloadFrame = (FrameLayout) convertView
                .findViewById(R.id.ecatalog_download_fr);
        downloadProgress = (WaveProgressView) convertView
                .findViewById(R.id.ecatalog_download_bar);
        downloadProgressText = (TextView) convertView
                .findViewById(R.id.ecatalog_download_bar_txt);
        checkLayout = (LinearLayout) convertView
                .findViewById(R.id.ll_im_item_check);
        checkIcon = (ImageView) convertView
                .findViewById(R.id.im_item_check);
        rightLayout = (RelativeLayout) convertView
                .findViewById(R.id.rl_right_download_item);
        previewIcon = (ImageView) convertView
                .findViewById(R.id.iv_preview_download_item);

        // The publish, download-count and read-count texts and the five star images below also
        // share their ids with CloudItemHolder.
        publishText = (TextView) convertView
                .findViewById(R.id.download_publish_tv);
        downloadNumText = (TextView) convertView
                .findViewById(R.id.download_num_tv);
        readNumText = (TextView) convertView
                .findViewById(R.id.read_num_tv);
        startOne = (ImageView) convertView.findViewById(R.id.start_one);
        startTwo = (ImageView) convertView.findViewById(R.id.start_two);
        startThree = (ImageView) convertView.findViewById(R.id.start_three);
        startFour = (ImageView) convertView.findViewById(R.id.start_four);
        startFive = (ImageView) convertView.findViewById(R.id.start_five);
    }

    /**
     * Like every getter here, it returns the reference stored by the constructor, the same object
     * on every call. It is null if the layout lacked the id.
     */
    public LinearLayout getEcatalogDownloadLayout() {
        return ecatalogDownloadLayout;
    }

    public RelativeLayout getIconLayout() {
        return iconLayout;
    }

    public ImageView getDownloadIcon() {
        return downloadIcon;
    }

    public RelativeLayout getTextLayout() {
        return textLayout;
    }

    public TextView getTitleText() {
        return titleText;
    }

    public ImageView getStarIcon() {
        return starIcon;
    }

    public ImageView getShareIcon() {
        return shareIcon;
    }

    public ImageView getSendIcon() {
        return sendIcon;
    }

    public TextView getOpenText() {
        return openText;
    }

    public FrameLayout getEcatalogDownloadFrame() {
        return ecatalogDownloadFrame;
    }

    public WaveProgressView getDownloadProgress() {
        return downloadProgress;
    }

    public TextView getDownloadProgressText() {
        return downloadProgressText;
    }

    public LinearLayout getCheckLayout() {
        return checkLayout;
    }

    public ImageView getCheckIcon() {
        return checkIcon;
    }

    /**
     * Writes a fixed info message through LogUtil2 before returning. getPublishText,
     * getReadNumText, getStartTwo and getStartFour do likewise, while the other getters return
     * without logging.
     */
    public RelativeLayout getRightLayout() {
        LogUtil2.logInfo("log");
        return rightLayout;
    }

    public ImageView getPreviewIcon() {
        return previewIcon;
    }

    public TextView getPublishText() {
        LogUtil2.logInfo("log");
        return publishText;
    }

    public TextView getDownloadNumText() {
        return downloadNumText;
    }

    public TextView getReadNumText() {
        LogUtil2.logInfo("log");
        return readNumText;
    }

    public ImageView getStartOne() {
        return startOne;
    }

    public ImageView getStartTwo() {
        LogUtil2.logInfo("log");
        return startTwo;
    }

    public ImageView getStartThree() {
        return startThree;
    }

    public ImageView getStartFour() {
        LogUtil2.logInfo("log");
        return startFour;
    }

    /**
     * Last of the five star getters; as with the others, callers reach each star view one at a
     * time.
     */
    public ImageView getStartFive() {
        return startFive;
    }
}
