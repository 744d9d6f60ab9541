/*
 * Caches the views of one in-progress download row. Each view is looked up by id once, when the
 * holder is built, and DownloadingAdapter reads them through the getters. The adapter switches
 * between progressRl and controlRl, so a row shows either the percentage or the state icon and
 * text for a paused or waiting task.
 */
package com.huawei.hwebgappstore.control.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.huawei.hwebgappstore.R;

public class DownloadingItemHolder extends RecyclerView.ViewHolder {

    private RelativeLayout rootView;
    private TextView titleTv;
    private ImageView typeIv;
    private CheckBox checkCb;
    private TextView progressTv;
    /**
     * Shown with stateTv and stateIv while a task is paused or waiting. A tap on it resumes a
     * paused task or re-pauses a waiting one.
     */
    private RelativeLayout controlRl;
    /**
     * Holds progressTv while a task runs. A tap on it also pauses or resumes the task.
     */
    private RelativeLayout progressRl;
    private TextView stateTv;
    private ImageView stateIv;

    public DownloadingItemHolder(View itemView) {
        super(itemView);
        rootView = (RelativeLayout) itemView.findViewById(R.id.root_downloading_item_view);
        titleTv = (TextView) itemView.findViewById(R.id.title_tv);
        typeIv = (ImageView) itemView.findViewById(R.id.type_iv);
        checkCb = (CheckBox) itemView.findViewById(R.id.checked_rb);
        progressTv = (TextView) itemView.findViewById(R.id.progress_tv);
        // The progress area is found by progress_control_rl and the state control by
        // downloading_control_rl. Swapping these ids would swap which area the adapter shows for
        // running tasks.
        progressRl = (RelativeLayout) itemView.findViewById(R.id.progress_control_rl);
        controlRl = (RelativeLayout) itemView.findViewById(R.id.downloading_control_rl);
        stateTv = (TextView) itemView.findViewById(R.id.downloading_state_tv);
        stateIv = (ImageView) itemView.findViewById(R.id.downloading_state_iv);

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

    public TextView getProgressTv() {
        return progressTv;
    }

    public RelativeLayout getControlRl() {
        return controlRl;
    }

    public TextView getStateTv() {
        return stateTv;
    }

    public ImageView getStateIv() {
        return stateIv;
    }

    public RelativeLayout getProgressRl() {
        return progressRl;
    }
}
