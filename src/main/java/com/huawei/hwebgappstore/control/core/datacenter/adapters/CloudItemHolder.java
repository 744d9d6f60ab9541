/*
 * Caches references to the child views of one inflated list item so each is looked up once, in the
 * constructor, rather than each time the item is bound. The constructor finds every field in
 * convertView by resource id and casts it to its widget type. After that the getters only hand
 * back those stored references, and the holder never changes them. Some getters also write a fixed
 * info message through LogUtil2 on each call.
 */
package com.huawei.hwebgappstore.control.core.datacenter.adapters;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.util.LogUtil2;
import com.huawei.hwebgappstore.view.WaveProgressView;

public class CloudItemHolder {

    private RelativeLayout iconLayout;
    private ImageView cloudIcon;
    private RelativeLayout textLayout;
    private TextView titleText;
    private ImageView startIcon;
    private ImageView shareIcon;
    private ImageView sendIcon;
    private TextView openText;
    private RelativeLayout downloadLayout;
    private ImageView downloadIcon;
    private TextView sizeText;
    private FrameLayout downloadFrame;
    private RelativeLayout rightLayout;
    private ImageView previewIcon;
    private TextView publishText;
    private TextView downloadNumText;
    private TextView readNumText;
    /**
     * Five separate image fields, each bound to its own id from start_one to start_five. There is
     * no array, so callers must reach each one through its own getter.
     */
    private ImageView startOne, startTwo, startThree, startFour, startFive;
    private FrameLayout ecatalogDownloadFrame;
    private WaveProgressView downloadProgress;
    private TextView downloadProgressText;

    /**
     * convertView must already be inflated from a layout that holds these ids. findViewById gives
     * null for an id it cannot find, which leaves that field and its getter null. A view of
     * another widget type makes the cast throw ClassCastException here, at construction. Each
     * lookup is independent, so their order does not matter.
     */
    public CloudItemHolder(View convertView) {
        startIcon = (ImageView) convertView.findViewById(R.id.iv_start_cloud_item);
        shareIcon = (ImageView) convertView.findViewById(R.id.iv_share_cloud_item);
        sendIcon = (ImageView) convertView.findViewById(R.id.iv_send_cloud_item);
        openText = (TextView) convertView.findViewById(R.id.tv_open_cloud_item);
        downloadLayout = (RelativeLayout) convertView.findViewById(R.id.ll_download_cloud_item);
        downloadIcon = (ImageView) convertView.findViewById(R.id.download_icon);
        sizeText = (TextView) convertView.findViewById(R.id.tv_size_cloud_item);
        downloadFrame = (FrameLayout) convertView.findViewById(R.id.fl_download_cloud_item);
        // The frame, the progress view and the progress text read the same ecatalog ids that
        // DownloadItemHolder reads.
        ecatalogDownloadFrame = (FrameLayout) convertView.findViewById(R.id.ecatalog_download_fr);
        downloadProgress = (WaveProgressView) convertView.findViewById(R.id.ecatalog_download_bar);
        downloadProgressText = (TextView) convertView.findViewById(R.id.ecatalog_download_bar_txt);

        // These three counters and the five star views below also use ids that DownloadItemHolder
        // reads.
        publishText = (TextView) convertView.findViewById(R.id.download_publish_tv);
        downloadNumText = (TextView) convertView.findViewById(R.id.download_num_tv);
        readNumText = (TextView) convertView.findViewById(R.id.read_num_tv);

        textLayout = (RelativeLayout) convertView.findViewById(R.id.rl_item_text);
        iconLayout = (RelativeLayout) convertView.findViewById(R.id.rl_item_icon);
        cloudIcon = (ImageView) convertView.findViewById(R.id.iv_cloud_item);
        titleText = (TextView) convertView.findViewById(R.id.tv_title_cloud_item);
        rightLayout = (RelativeLayout) convertView.findViewById(R.id.rl_right_cloud_item);
        previewIcon = (ImageView) convertView.findViewById(R.id.iv_preview_cloud_item);
        startOne = (ImageView) convertView.findViewById(R.id.start_one);
        startTwo = (ImageView) convertView.findViewById(R.id.start_two);
        startThree = (ImageView) convertView.findViewById(R.id.start_three);
        startFour = (ImageView) convertView.findViewById(R.id.start_four);
        startFive = (ImageView) convertView.findViewById(R.id.start_five);
    }

    /**
     * Logs a fixed info message through LogUtil2 on every call before returning. getTextLayout,
     * getStartIcon, getSendIcon and getDownloadLayout do the same, and the message carries no view
     * or position.
     */
    public RelativeLayout getIconLayout() {
        LogUtil2.logInfo("Log");
        return iconLayout;
    }

    public ImageView getCloudIcon() {
        return cloudIcon;
    }

    public RelativeLayout getTextLayout() {
        LogUtil2.logInfo("Log");
        return textLayout;
    }

    public TextView getTitleText() {
        return titleText;
    }

    public ImageView getStartIcon() {
        LogUtil2.logInfo("Log");
        return startIcon;
    }

    public ImageView getShareIcon() {
        return shareIcon;
    }

    public ImageView getSendIcon() {
        LogUtil2.logInfo("Log");
        return sendIcon;
    }

    public TextView getOpenText() {
        return openText;
    }

    public RelativeLayout getDownloadLayout() {
        LogUtil2.logInfo("Log");
        return downloadLayout;
    }

    /**
     * From here on the getters return the stored reference with no logging. Repeated calls give
     * the same view object, set once in the constructor.
     */
    public ImageView getDownloadIcon() {
        return downloadIcon;
    }

    public TextView getSizeText() {
        return sizeText;
    }

    public FrameLayout getDownloadFrame() {
        return downloadFrame;
    }

    public RelativeLayout getRightLayout() {
        return rightLayout;
    }

    public ImageView getPreviewIcon() {
        return previewIcon;
    }

    public TextView getPublishText() {
        return publishText;
    }

    public TextView getDownloadNumText() {
        return downloadNumText;
    }

    public TextView getReadNumText() {
        return readNumText;
    }

    public ImageView getStartOne() {
        return startOne;
    }

    public ImageView getStartTwo() {
        return startTwo;
    }

    public ImageView getStartThree() {
        return startThree;
    }

    public ImageView getStartFour() {
        return startFour;
    }

    public ImageView getStartFive() {
        return startFive;
    }

    public FrameLayout getEcatalogDownloadFrame() {
        return ecatalogDownloadFrame;
    }

    /**
     * Returns the WaveProgressView found under ecatalog_download_bar; its label comes from
     * getDownloadProgressText.
     */
    public WaveProgressView getDownloadProgress() {
        return downloadProgress;
    }

    public TextView getDownloadProgressText() {
        return downloadProgressText;
    }
}
