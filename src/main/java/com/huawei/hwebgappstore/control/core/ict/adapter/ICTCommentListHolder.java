/*
 * Holds the views of one comment row for ICTCommentAdapter. Each child is found by id once, when
 * the holder is created, so binding a recycled row needs no further lookups. The getters return
 * these cached views, and ICTCommentAdapter fills, tags and attaches listeners to them on every
 * bind.
 */
package com.huawei.hwebgappstore.control.core.ict.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.util.LogUtil2;
import com.huawei.hwebgappstore.view.RoundImageView;

public class ICTCommentListHolder extends RecyclerView.ViewHolder {
    private RoundImageView userImage;
    private TextView userName;
    private TextView commentTime;
    private LinearLayout subCommentContainer;
    private ImageView replyIcon;
    private TextView praiseCount;
    private LinearLayout praiseContainer;
    private ImageView praiseIcon;
    private TextView commentText;
    private LinearLayout rootLayout;
    private View bottomLine;

    /**
     * The casts need the layout's ids to name views of these types. userimage_iv must be a
     * RoundImageView, ll_subList, comment_praise_container and ll_root must be LinearLayouts, and
     * the text ids must be TextViews. A mismatch throws ClassCastException here, and a missing id
     * leaves its field null.
     */
    public ICTCommentListHolder(View view) {
        super(view);
        userImage = (RoundImageView) view.findViewById(R.id.userimage_iv);
        userName = (TextView) view.findViewById(R.id.username_tv);
        commentTime = (TextView) view.findViewById(R.id.comment_time_tv);
        praiseCount = (TextView) view.findViewById(R.id.parise_count);
        replyIcon = (ImageView) view.findViewById(R.id.comment_replay);
        subCommentContainer = (LinearLayout) view.findViewById(R.id.ll_subList);
        praiseIcon = (ImageView) view.findViewById(R.id.comment_parise);
        praiseContainer = (LinearLayout) view.findViewById(R.id.comment_praise_container);
        commentText = (TextView) view.findViewById(R.id.comment_tv);
        rootLayout = (LinearLayout) view.findViewById(R.id.ll_root);
        bottomLine = view.findViewById(R.id.comment_item_bottom_line);
        LogUtil2.logInfo("log");
    }

    public RoundImageView getUserImage() {
        return userImage;
    }

    public TextView getUserName() {
        LogUtil2.logInfo("log");
        return userName;
    }

    public TextView getCommentTime() {
        return commentTime;
    }

    /**
     * ICTCommentAdapter empties and refills this container on every bind and tags it with the
     * row's comment.
     */
    public LinearLayout getSubCommentContainer() {
        LogUtil2.logInfo("log");
        return subCommentContainer;
    }

    public ImageView getReplyIcon() {
        return replyIcon;
    }

    public TextView getPraiseCount() {
        LogUtil2.logInfo("log");
        return praiseCount;
    }

    public LinearLayout getPraiseContainer() {
        return praiseContainer;
    }

    public ImageView getPraiseIcon() {
        LogUtil2.logInfo("log");
        return praiseIcon;
    }

    public TextView getCommentText() {
        return commentText;
    }

    /**
     * Made clickable and given a listener only when the adapter runs in mode 2.
     */
    public LinearLayout getRootLayout() {
        return rootLayout;
    }

}
