/*
 * Holds the views of one comment row. Each view is looked up by id once, in the constructor, and
 * handed out through getters to DetailCommentAdapter, which fills them in on every bind. No getter
 * does any work beyond returning its field.
 */
package com.huawei.hwebgappstore.control.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.view.RoundImageView;

public class DetailCommentHolder extends RecyclerView.ViewHolder {

    /**
     * Round avatar filled from the comment's valueSTR4 by the image loader.
     */
    private RoundImageView userImage;
    /**
     * Loaded by Glide from valueSTR5 at 300 by 300.
     */
    private ImageView userImageBg;
    private TextView username;
    private TextView content;
    private TextView time;
    /**
     * Shows the reply count; hidden by the adapter in read-only mode.
     */
    private TextView replyButton;
    private ImageView praiseIcon;
    private TextView praiseCount;
    /**
     * Carries the bound entity as its R.id.data tag and receives the praise click.
     */
    private LinearLayout praiseContainer;
    /**
     * Carries the bound entity as its R.id.data tag and receives the reply or read-only click.
     */
    private LinearLayout bodyLayout;

    /**
     * Every id must exist in the inflated layout; findViewById returns null otherwise, and the
     * matching getter would then hand null to the adapter.
     */
    public DetailCommentHolder(View view) {
        super(view);
        userImage = view.findViewById(R.id.userimage_iv);
        username = view.findViewById(R.id.username_tv);
        content = view.findViewById(R.id.comment_content_tv);
        time = view.findViewById(R.id.comment_time_tv);
        userImageBg = view.findViewById(R.id.userimage_bg_iv);
        replyButton = view.findViewById(R.id.comment_reply_btn);
        praiseIcon = view.findViewById(R.id.comment_parise);
        praiseCount = view.findViewById(R.id.parise_count);
        praiseContainer = view.findViewById(R.id.comment_praise_container);
        bodyLayout = view.findViewById(R.id.comment_body_linear);
    }

    public RoundImageView getUserImage() {
        return userImage;
    }

    public ImageView getUserImageBg() {
        return userImageBg;
    }

    public TextView getUsername() {
        return username;
    }

    public TextView getContent() {
        return content;
    }

    public TextView getTime() {
        return time;
    }

    public TextView getReplyButton() {
        return replyButton;
    }

    public TextView getPraiseCount() {
        return praiseCount;
    }

    public ImageView getPraiseIcon() {
        return praiseIcon;
    }

    public LinearLayout getPraiseContainer() {
        return praiseContainer;
    }

    public LinearLayout getBodyLayout() {
        return bodyLayout;
    }
}
