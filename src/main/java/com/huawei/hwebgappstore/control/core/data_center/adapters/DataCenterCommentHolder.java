/*
 * Looks up the views of one comment row once, when the holder is created, and hands them out
 * through getters, so DataCenterCommentAdapter can bind without repeated findViewById calls. The
 * row holds an avatar, the image with id userimage_bg_iv, the user name, the comment text and
 * time, and subLi, the container that reply rows are added to.
 */
package com.huawei.hwebgappstore.control.core.data_center.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.view.RoundImageView;

/**
 * Viewholder
 */


public class DataCenterCommentHolder extends RecyclerView.ViewHolder {

    private RoundImageView userNameImageView;
    private TextView userNameTextView;

    private TextView commentTextView, commentTime;
    private ImageView commentImageFrameView;
    private LinearLayout subLi;

    /**
     * Container for reply rows; DataCenterCommentAdapter empties it on every bind before adding
     * any reply.
     */
    public LinearLayout getSubLi() {
        return subLi;
    }

    public DataCenterCommentHolder(View itemView) {
        super(itemView);
        this.userNameImageView = (RoundImageView) itemView.findViewById(R.id.userimage_iv);
        this.userNameTextView = (TextView) itemView.findViewById(R.id.username_tv);
        this.commentTextView = (TextView) itemView.findViewById(R.id.comment_content_tv);
        this.commentTime = (TextView) itemView.findViewById(R.id.comment_time_tv);
        this.commentImageFrameView = (ImageView) itemView.findViewById(R.id.userimage_bg_iv);
        this.subLi = (LinearLayout) itemView.findViewById(R.id.ll_subList);
    }

    public RoundImageView getUserNameImageView() {
        return userNameImageView;
    }

    public ImageView getCommentImageFrameView() {
        return commentImageFrameView;
    }

    public TextView getUserNameTextView() {
        return userNameTextView;
    }

    public TextView getCommentTextView() {
        return commentTextView;
    }

    public TextView getCommentTime() {
        return commentTime;
    }


}
