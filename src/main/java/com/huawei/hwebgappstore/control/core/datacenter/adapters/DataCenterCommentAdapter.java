/*
 * Shows a list of comments. Each row has an avatar, a display name, emoji-aware text, a date and
 * at most one reply row built by hand beneath it. The list is the one passed in or later set
 * through setComments, and it is read directly on every call. Each position gets its own view
 * type, so a holder is recycled only for the same position.
 */
package com.huawei.hwebgappstore.control.core.datacenter.adapters;

import android.content.Context;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.SCTApplication;
import com.huawei.hwebgappstore.control.core.datacenter.beans.DataCenterCommentBean;
import com.huawei.hwebgappstore.util.LogUtil2;
import com.huawei.hwebgappstore.view.util.EmojiSpanHelper;
import com.huawei.hwebgappstore.view.util.image.ImageLoaderFactory;

import java.util.List;

/**
 * 功    能:数据中心评论相关的内容的适配器
 */
public class DataCenterCommentAdapter extends RecyclerView.Adapter {

    private Context context;
    private List<DataCenterCommentBean> comments;

    public DataCenterCommentAdapter(Context context, List<DataCenterCommentBean> comments) {
        this.comments = comments;
        this.context = context;
    }

    /**
     * Only swaps the reference and notifies nothing, so the caller must refresh the adapter after
     * setting a new list.
     */
    public void setComments(List<DataCenterCommentBean> comments) {
        this.comments = comments;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new DataCenterCommentHolder(
                LayoutInflater.from(parent.getContext()).inflate(R.layout.datacent_product_comment_item, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        DataCenterCommentBean comment = comments.get(position);
        String content = comment.getComment();
        // The comment text becomes a spannable through EmojiSpanHelper before it is shown, so
        // emoji in it can render.
        SpannableString spanText = EmojiSpanHelper.toEmojiSpannable(context, content);
        ((DataCenterCommentHolder) holder).getCommentContent().setText(spanText);

        ((DataCenterCommentHolder) holder).getUsername()
                .setText(!TextUtils.isEmpty(comment.getNickName()) ? comment.getNickName() : comment.getUserName());
        ((DataCenterCommentHolder) holder).getCommentTime().setText(comment.getPublishDate());

        // The reply container is cleared on every bind, so a holder bound again for a comment
        // without a reply keeps no old reply.
        ((DataCenterCommentHolder) holder).getSubList().removeAllViews();
        // A reply row is added only when a replier name is present; the reply text and date are
        // not checked.
        if (!TextUtils.isEmpty(comment.getReplier())) {
            addSubComments(comment, ((DataCenterCommentHolder) holder).getSubList());
        }

        // Errors in avatar loading, including a failed cast of the application context, are caught
        // and only their message is logged, so the image cannot make the bind fail.
        try {
            ImageLoaderFactory.createDefault()
                    .loadImage((SCTApplication) context.getApplicationContext(), ((DataCenterCommentHolder) holder).getUserImage(),
                            comment.getImgUrl(), 9, null, true);
        } catch (Exception e) {
            LogUtil2.logInfo(e.getMessage());
        }
    }

    /**
     * 添加回复内容
     */
    private void addSubComments(DataCenterCommentBean comment, LinearLayout subList) {
        // One reply row is inflated without a parent and appended to the container, which was
        // cleared just before.
        View view = LayoutInflater.from(context).inflate(R.layout.activity_data_center_comment_sub_listitem, null);

        TextView username = (TextView) view.findViewById(R.id.username_tv);
        TextView commentContent = (TextView) view.findViewById(R.id.comment_content_tv);
        TextView commentTime = (TextView) view.findViewById(R.id.comment_time_tv);
        username.setText(comment.getReplier());
        commentContent.setText(comment.getReply());
        commentTime.setText(comment.getReplyDate());

        subList.addView(view);
    }

    @Override
    public int getItemCount() {
        return comments.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Returning the position makes every row its own view type; onCreateViewHolder ignores the
        // type and always builds the same holder.
        return position;
    }
}
