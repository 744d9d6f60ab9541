/*
 * Holds the child views of one row and looks each one up by id once, in the constructor, so
 * binding code can reach them through getters instead of searching the view tree on every bind.
 * The getters return these cached references, so any text, listener or visibility a caller sets
 * stays on the views when the row is recycled.
 */
package com.huawei.hwebgappstore.control.core.circlesocial.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.view.RoundImageView;
import com.huawei.hwebgappstore.view.xrichtext.RichTextView;

public class DynamicCommentListHolder extends RecyclerView.ViewHolder {

    private RoundImageView userImage;
    private ImageView replayIcon;
    private TextView userName;
    private TextView commentTime;
    private TextView praiseCount;
    private ImageView praiseIcon;
    private LinearLayout praiseContainer;
    private RichTextView contentText;
    private LinearLayout rootLayout;
    private View bottomLine;
    private LinearLayout subList;

    /**
     * Each lookup is cast to the type its field declares. If the inflated layout lacks an id, that
     * field stays null; if the id belongs to a view of another type, creating the holder throws
     * ClassCastException.
     */
    public DynamicCommentListHolder(View itemView) {
        super(itemView);
        userImage = (RoundImageView) itemView.findViewById(R.id.userimage_iv);
        userName = (TextView) itemView.findViewById(R.id.username_tv);
        commentTime = (TextView) itemView.findViewById(R.id.comment_time_tv);
        praiseCount = (TextView) itemView.findViewById(R.id.parise_count);
        replayIcon = (ImageView) itemView.findViewById(R.id.comment_replay);
        subList = (LinearLayout) itemView.findViewById(R.id.ll_subList);
        praiseIcon = (ImageView) itemView.findViewById(R.id.comment_parise);
        praiseContainer = (LinearLayout) itemView.findViewById(R.id.comment_praise_container);
        contentText = (RichTextView) itemView.findViewById(R.id.comment_content_tv);
        rootLayout = (LinearLayout) itemView.findViewById(R.id.ll_root);
        // The bottom line is kept as a plain View, so any view type under this id is accepted
        // without a cast.
        bottomLine = itemView.findViewById(R.id.comment_item_bottom_line);

    }

    public RoundImageView getUserImage() {
        return userImage;
    }

    public TextView getUserName() {
        return userName;
    }

    public TextView getCommentTime() {
        return commentTime;
    }

    public LinearLayout getSubList() {
        return subList;
    }

    public ImageView getReplayIcon() {
        return replayIcon;
    }

    public TextView getPraiseCount() {
        return praiseCount;
    }

    public LinearLayout getPraiseContainer() {
        return praiseContainer;
    }

    public ImageView getPraiseIcon() {
        return praiseIcon;
    }

    public RichTextView getContentText() {
        return contentText;
    }

    public LinearLayout getRootLayout() {
        return rootLayout;
    }

    public View getBottomLine() {
        return bottomLine;
    }
}
