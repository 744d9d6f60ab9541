/*
 * Caches the views of one comment row (avatar, name, text, date and the container for reply rows)
 * so DataCenterCommentAdapter can fill them on each bind.
 */
package com.huawei.hwebgappstore.control.core.datacenter.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.view.RoundImageView;

/**
 * 功    能:数据中心评论相关的holder
 */
public class DataCenterCommentHolder extends RecyclerView.ViewHolder {
    private RoundImageView userImage;
    private TextView username;
    private TextView commentContent;
    /**
     * The adapter adds reply rows here and clears this container first on every bind.
     */
    private LinearLayout subList;
    private TextView commentTime;
    private ImageView userImageBg;

    /**
     * The view passed in must contain these ids; the adapter passes the inflated
     * datacent_product_comment_item layout.
     */
    public DataCenterCommentHolder(View view) {
        super(view);
        userImage = (RoundImageView) view.findViewById(R.id.userimage_iv);
        username = (TextView) view.findViewById(R.id.username_tv);
        commentContent = (TextView) view.findViewById(R.id.comment_content_tv);
        commentTime = (TextView) view.findViewById(R.id.comment_time_tv);
        userImageBg = (ImageView) view.findViewById(R.id.userimage_bg_iv);
        subList = (LinearLayout) view.findViewById(R.id.ll_subList);
    }

    public RoundImageView getUserImage() {
        return userImage;
    }

    public TextView getUsername() {
        return username;
    }

    public TextView getCommentContent() {
        return commentContent;
    }

    public TextView getCommentTime() {
        return commentTime;
    }

    public LinearLayout getSubList() {
        return subList;
    }
}
