/*
 * Binds comment beans to rows built by DataCenterCommentHolder. Each row shows the comment text
 * run through ParseEmojiMsgUtil, the nickname or else the user name, the publish date and an
 * avatar loaded through ImageRequestManager. When a bean has a replier, one reply row with the
 * replier, reply text and reply date is inflated into the holder's sub-list container.
 * getItemViewType returns the position, so each position has its own view type and a holder is
 * only reused for the row at that same position.
 */
package com.huawei.hwebgappstore.control.core.data_center.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.SCTApplication;
import com.huawei.hwebgappstore.control.core.data_center.beans.DataCenterCommentBean;
import com.huawei.hwebgappstore.util.Log;
import com.huawei.hwebgappstore.view.util.ParseEmojiMsgUtil;
import com.huawei.hwebgappstore.view.util.image.ImageRequestManager;

import java.util.List;

/**
 * 评论列表adapter
 */

public class DataCenterCommentAdapter extends RecyclerView.Adapter {

    private List<DataCenterCommentBean> datas;

    private Context context;

    public DataCenterCommentAdapter(Context context, List<DataCenterCommentBean> datas) {
        this.datas = datas;
        this.context = context;
    }

    /**
     * Only swaps the list reference; no change is notified here, so the new comments appear once
     * the adapter is notified or rows are bound again.
     */
    public void setComments(List<DataCenterCommentBean> dataList) {
        this.datas = dataList;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = new DataCenterCommentHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.datacent_product_comment_item, parent, false));
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        DataCenterCommentBean bean = datas.get(position);
        String mComment = bean.getComment();
        // The comment is turned into styled text by ParseEmojiMsgUtil before it is set; the user
        // name line below prefers the nickname and falls back to the user name when the nickname
        // is null or empty.
        SpannableString spannableString = ParseEmojiMsgUtil.getExpressionString(context, mComment);
        ((DataCenterCommentHolder) holder).getCommentTextView().setText(spannableString);
        ((DataCenterCommentHolder) holder).getUserNameTextView().setText(!TextUtils.isEmpty(bean.getNickName()) ? bean.getNickName() : bean.getUserName());

        ((DataCenterCommentHolder) holder).getCommentTime().setText(bean.getPublishDate());// 评论时间

        // The reply block is cleared on every bind and rebuilt only when a replier is present, so a
        // row bound again for a comment without a replier keeps no old reply.
        ((DataCenterCommentHolder) holder).getSubLi().removeAllViews();
        if (!TextUtils.isEmpty(bean.getReplier())) {
            addSubITem(bean, ((DataCenterCommentHolder) holder).getSubLi());


        }


        // Avatar loading failures are caught and logged at debug level, so the text already set on
        // the row stays in place.
        try {
            ImageRequestManager.getRequest().display((SCTApplication) context.getApplicationContext(), ((DataCenterCommentHolder) holder).getUserNameImageView(), bean.getImgUrl(),
                    9, null, true);
        } catch (Exception e) {
            Log.d(e.getMessage());
        }
    }

    /**
     * Inflates the reply layout without a parent and appends it to subLi; onBindViewHolder empties
     * subLi first, so each bind adds at most one reply row.
     */
    private void addSubITem(DataCenterCommentBean bean, LinearLayout subLi) {
        View view = LayoutInflater.from(context).inflate(R.layout.activity_data_center_comment_sub_listitem, null);
        TextView usernameTv = (TextView) view.findViewById(R.id.username_tv);
        TextView commentContenTv = (TextView) view.findViewById(R.id.comment_content_tv);
        TextView commentTimeTv = (TextView) view.findViewById(R.id.comment_time_tv);
        usernameTv.setText(bean.getReplier());
        commentContenTv.setText(bean.getReply());
        commentTimeTv.setText(bean.getReplyDate());
        subLi.addView(view);
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    @Override
    public int getItemViewType(int position) {
        return position;
    }
}
