/*
 * Lists the forwards of a dynamic post, reusing the comment row layout and
 * DynamicCommentListHolder. Each bind loads the avatar, renders the summary as spanned rich text,
 * and fills in the name and time. It also hides the praise count, reply icon and praise icon, and
 * stores the bean as a view tag. Avatar and name clicks read that tag back and open the poster's
 * PersonalHomepageFragment in the hosting MainActivityHome.
 */
package com.huawei.hwebgappstore.control.core.circlesocial.adapter;

import android.content.Context;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.control.core.circlesocial.bean.CircleDynamicDetailBean;
import com.huawei.hwebgappstore.control.core.circlesocial.bean.NoticeBean;
import com.huawei.hwebgappstore.control.core.circlesocial.mainpage.PersonalHomepageFragment;
import com.huawei.hwebgappstore.control.core.circlesocial.util.CircleTextUtil;
import com.huawei.hwebgappstore.control.core.circlesocial.view.TimeFormatUtils;
import com.huawei.hwebgappstore.control.core.main.MainActivityHome;
import com.huawei.hwebgappstore.util.LogUtil2;
import com.huawei.hwebgappstore.view.util.image.ImageLoaderFactory;
import com.huawei.hwebgappstore.view.xrichtext.RichTextView;

import java.util.List;

public class ForwardListAdapter extends RecyclerView.Adapter {

    /**
     * onBindViewHolder returns early when this is null, but getItemCount reads its size directly,
     * so it must be non-null whenever the list is laid out.
     */
    private List<CircleDynamicDetailBean> items;

    /**
     * Must be a MainActivityHome, because the click handlers cast it to open the homepage
     * fragment.
     */
    private Context context;

    public ForwardListAdapter(Context context,List<CircleDynamicDetailBean> list) {
        this.items = list;

        this.context = context;
    }

    public void setItems(List<CircleDynamicDetailBean> items) {
        // Only replaces the reference and makes no notify call, so the rows on screen change once
        // the caller notifies the adapter.
        this.items = items;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new DynamicCommentListHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.view_circle_detail_commentlist_item, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (items == null) {
            return;
        }

        final CircleDynamicDetailBean item = items.get(position);

        // The cast holds because onCreateViewHolder only creates DynamicCommentListHolder.
        DynamicCommentListHolder viewHolder = (DynamicCommentListHolder)holder;

        try {
            ImageLoaderFactory.createDefault().loadImage(context, viewHolder.getUserImage(), item.getUserImageUrl(), 9, null, true);
        } catch (Exception e) {
            LogUtil2.logInfo(e.getMessage());
        }

        // Empty fields are cleared, so a recycled row does not keep the previous item's summary,
        // name or time when the new item has none.
        if(!TextUtils.isEmpty(item.getSummary())){
            showRichText(item.getNoticeList(), item.getSummary(), viewHolder.getContentText());
        } else {
            viewHolder.getContentText().clear();
        }

        if (!TextUtils.isEmpty(item.getNickName())) {
            viewHolder.getUserName().setText(item.getNickName());
        } else {
            viewHolder.getUserName().setText("");
        }

        if(!TextUtils.isEmpty(item.getCreationDate())) {
            // TimeFormatUtils.formatDate turns the raw creation date string into display text.
            viewHolder.getCommentTime().setText(TimeFormatUtils.formatDate(item.getCreationDate()));
        } else {
            viewHolder.getCommentTime().setText("");
        }

        // These three views are hidden on every bind, so controls that belong to comment rows
        // never appear in a forward row.
        viewHolder.getPraiseCount().setVisibility(View.GONE);

        viewHolder.getReplayIcon().setVisibility(View.GONE);

        viewHolder.getPraiseIcon().setVisibility(View.GONE);

        // The bean is stored on the view as a tag under R.id.data. The click handler then takes
        // the user id from the view that was tapped.
        viewHolder.getUserImage().setTag(R.id.data, item);

        bindClickListeners(item, viewHolder);
    }

    private void bindClickListeners(CircleDynamicDetailBean item, DynamicCommentListHolder viewHolder) {
        viewHolder.getUserImage().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // A missing tag gives null and the tap does nothing. Otherwise a new fragment is
                // shown with a tag ending in the current time in milliseconds, so two opens get
                // different tags.
                CircleDynamicDetailBean itemData = (CircleDynamicDetailBean) view.getTag(R.id.data);

                if (null != itemData) {
                    ((MainActivityHome)context).showFragment(new PersonalHomepageFragment(itemData.getUserId()), "PersonalHomepageFragment_" + System.currentTimeMillis());
                }
            }
        });

        // The name view gets its own tag, so a tap on it finds the user the same way as a tap on
        // the avatar.
        viewHolder.getUserName().setTag(R.id.data, item);

        viewHolder.getUserName().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                CircleDynamicDetailBean itemData = (CircleDynamicDetailBean) view.getTag(R.id.data);

                if (null != itemData) {

                    ((MainActivityHome)context).showFragment(new PersonalHomepageFragment(itemData.getUserId()), "PersonalHomepageFragment_" + System.currentTimeMillis());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Clearing first matters because the view is recycled. Adding at the last index without
     * clearing would append this summary after the previous row's text.
     */
    private void showRichText(List<NoticeBean> noticeList, String content, RichTextView tvContent) {
        // 清空所有的View
        tvContent.clear();

        // 生成内容
        applySpannedText(noticeList, content, tvContent);
    }

    private void applySpannedText(List<NoticeBean> noticeList, String content, RichTextView tvContent) {
        try {
            // 可以通过代码的方式添加TextView
            Spanned span = CircleTextUtil.buildSpanned(context, noticeList, content, 0);

            tvContent.addTextAtIndex(tvContent.getLastIndex(), span);
        } catch (Exception e) {
            LogUtil2.logError("showEditData :" + e.getMessage());
        }
    }
}
