/*
 * Backs an ExpandableListView in which each group row is a forum post and each child row is one
 * reply listed under it. Groups come from one list, and the children of group i come from entry i
 * of a second, parallel list, so the two lists must stay the same length and in the same order.
 * Group rows show the title with an attachment marker, a reply count and a time. Tapping the row
 * or the title opens a ForumDetailFragment through MainActivity, and tapping the reply-count area
 * expands or collapses the group. Child rows are drawn as one stacked card whose top, middle and
 * bottom pieces depend on their position.
 */
package com.huawei.hwebgappstore.control.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.SCTApplication;
import com.huawei.hwebgappstore.control.core.forum_detail.ForumDetailFragment;
import com.huawei.hwebgappstore.control.core.main.MainActivity;
import com.huawei.hwebgappstore.model.entity.forum.ForumPosts;
import com.huawei.hwebgappstore.view.util.Utils;

import java.util.ArrayList;
import java.util.List;

public class ReplyAdapter extends BaseExpandableListAdapter {

    private Context context;

    private List<ForumPosts> listMyReply;

    /**
     * Entry i holds the children of group i in list, so getChildrenCount and getChild both index
     * it by group position.
     */
    private List<List<ForumPosts>> listsMyReply;

    private List<ForumPosts> list;

    /**
     * Drawable used as the attachment marker, chosen once from the app language; the title
     * ellipsizing uses it as well.
     */
    private int imageClip;

    /**
     * Pixel offset used as the left and right margin of the first child card in each group.
     */
    private int margin;

    private ExpandableListView listView;

    public ReplyAdapter(Activity context, ExpandableListView listView, ArrayList<ForumPosts> list,
            ArrayList<List<ForumPosts>> myReplylist) {
        this.context = context;
        this.listView = listView;
        // The caller's lists are copied into new lists, so later appends and clears here leave the
        // caller's lists untouched.
        this.list = new ArrayList<ForumPosts>(15);
        this.list.addAll(list);

        listsMyReply = new ArrayList<List<ForumPosts>>(15);
        listsMyReply.addAll(myReplylist);

        margin = context.getResources().getDimensionPixelOffset(R.dimen.app_defualt_margin);

        // 0 means Chinese
        if (SCTApplication.appLanguage == 0) {
            imageClip = R.drawable.attachment_c_img;
        } else {
            imageClip = R.drawable.attachment_e_img;
        }

    }

    /**
     * Appends a page of groups and their reply lists for paging. Both arguments should be the same
     * size, or the groups and their children fall out of step. If either argument is null, nothing
     * changes.
     */
    public void updateAllList(List<ForumPosts> listItems, List<List<ForumPosts>> myReplylistItems) {
        if (listItems == null || myReplylistItems == null) {
            return;
        }
        list.addAll(listItems);
        listsMyReply.addAll(myReplylistItems);
        notifyDataSetChanged();

    }

    /**
     * Replaces all groups and children with the given lists and redraws; if either argument is
     * null, the current data is kept.
     */
    public void updateList(List<ForumPosts> listItems, List<List<ForumPosts>> myReplylistItems) {
        if (listItems == null || myReplylistItems == null) {
            return;
        }
        list.clear();
        list.addAll(listItems);
        listsMyReply.clear();
        listsMyReply.addAll(myReplylistItems);
        notifyDataSetChanged();

    }

    public int getGroupCount() {
        return list.size();
    }

    public int getChildrenCount(int groupPosition) {
        // Also stores this group's reply list in the shared field, which getChildView reassigns
        // before it uses it.
        listMyReply = listsMyReply.get(groupPosition);
        return listMyReply.size();
    }

    public Object getGroup(int groupPosition) {
        return list.get(groupPosition);
    }

    public Object getChild(int groupPosition, int childPosition) {
        return listsMyReply.get(groupPosition).get(childPosition);
    }

    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    public boolean hasStableIds() {
        return false;
    }

    public View getGroupView(final int groupPosition, final boolean isExpanded, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            // 为视图对象指定布局
            convertView = LayoutInflater.from(context).inflate(R.layout.forum_item_reply, null);
            viewHolder.parentLayout = convertView.findViewById(R.id.rl);
            viewHolder.tv_Title = (TextView) convertView.findViewById(R.id.tv_Title);
            viewHolder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
            viewHolder.tv_replyCount = (TextView) convertView.findViewById(R.id.tv_replyCount);
            viewHolder.tv_two = (TextView) convertView.findViewById(R.id.tv_two);
            viewHolder.view_line = convertView.findViewById(R.id.view_line);
            viewHolder.iv_reply = (ImageView) convertView.findViewById(R.id.iv_reply);
            viewHolder.iv_clip = (ImageView) convertView.findViewById(R.id.iv_clip);
            viewHolder.rl_replyCount = (RelativeLayout) convertView.findViewById(R.id.rl_replyCount);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.iv_clip.setImageResource(imageClip);

        // Hides the separator above the first group so no line is drawn at the top of the list.
        if (groupPosition == 0) {
            viewHolder.view_line.setVisibility(View.GONE);
        }
        if (SCTApplication.appLanguage == 0) {
            viewHolder.tv_two.setVisibility(View.VISIBLE);
        } else {
            viewHolder.tv_two.setVisibility(View.GONE);
        }
        // 回复
        final ForumPosts forumPosts = list.get(groupPosition);
        String title = forumPosts.getTopicTitle();

        // 回复数
        viewHolder.tv_replyCount.setText(forumPosts.getMyReplyCount());

        // 时间
        viewHolder.tv_time.setText(forumPosts.getCreateTime());

        boolean isAttach = forumPosts.isAttach();

        Utils.toggleEllipsize(context, viewHolder.tv_Title, title, isAttach, imageClip);

        // When the post's expand flag is set, the click clears it and expands the group; otherwise
        // it sets the flag and collapses the group. The up or down arrow below follows the list's
        // own expanded state, not this flag.
        viewHolder.rl_replyCount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (forumPosts.isExpend()) {
                    forumPosts.setIsExpend(false);
                    listView.expandGroup(groupPosition);
                } else {
                    forumPosts.setIsExpend(true);
                    listView.collapseGroup(groupPosition);
                }
            }

        });

        if (isExpanded) {
            viewHolder.iv_reply.setImageResource(R.drawable.reply_up_img);
        } else {
            viewHolder.iv_reply.setImageResource(R.drawable.reply_down_img);
        }

        // The whole row and the title both open the topic detail, so a tap on the title view,
        // which may consume its own clicks, still navigates.
        viewHolder.parentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                jumpDetailFragment(groupPosition);
            }
        });

        viewHolder.tv_Title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                jumpDetailFragment(groupPosition);
            }
        });

        return convertView;
    }

    private static class ViewHolder {
        private TextView tv_Title = null;

        private TextView tv_time = null;

        private TextView tv_replyCount = null;

        private TextView tv_two = null;

        private ImageView iv_reply = null;

        private ImageView iv_clip = null;

        private View view_line = null;

        private View parentLayout = null;

        private RelativeLayout rl_replyCount;
    }

    public View getChildView(final int groupPosition, int childPosition, boolean isLastChild, View convertView,
            ViewGroup parent) {
        // A recycled view whose tag is not a ViewHolderMyReply counts as having no holder, and a
        // fresh layout is inflated.
        ViewHolderMyReply viewHolderMyReply = convertView == null ? null : (ViewHolderMyReply) convertView.getTag();
        if (viewHolderMyReply == null) {
            viewHolderMyReply = new ViewHolderMyReply();
            // 为视图对象指定布局
            convertView = LayoutInflater.from(context).inflate(R.layout.forum_item_show_reply, null);
            viewHolderMyReply.tv_time_reply = (TextView) convertView.findViewById(R.id.tv_time);
            viewHolderMyReply.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
            viewHolderMyReply.view_line_reply = convertView.findViewById(R.id.view_line);
            viewHolderMyReply.rl = (RelativeLayout) convertView.findViewById(R.id.rl);

            convertView.setTag(viewHolderMyReply);
        }
        listMyReply = listsMyReply.get(groupPosition);
        // 回复
        ForumPosts forumPostsMyReply = listMyReply.get(childPosition);

        // 标题
        viewHolderMyReply.tv_title.setText(forumPostsMyReply.getContent());
        // 时间
        viewHolderMyReply.tv_time_reply.setText(forumPostsMyReply.getcTime());

        // Top margin of 6 pixels plus the side margin, applied only to the first child so the card
        // starts just below its group row.
        RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        param.setMargins(margin, 6, margin, 0);
        // Picks the card piece by position. For 1 reply, it uses the full background. For 2
        // replies, it uses top then bottom. For more, it uses top for the first, bottom for the
        // last and middle for the rest; for example, 4 replies give top, middle, middle, bottom.
        // The separator is hidden on the last piece.
        if (listMyReply.size() == 1) {
            // 只有一条
            if (childPosition == 0) {
                viewHolderMyReply.rl.setBackgroundResource(R.drawable.reply_background_img);
                viewHolderMyReply.rl.setLayoutParams(param);
                viewHolderMyReply.view_line_reply.setVisibility(View.GONE);
            }
        } else if (listMyReply.size() == 2) {
            if (childPosition == 0) {
                viewHolderMyReply.rl.setBackgroundResource(R.drawable.reply_background_top_img);
                viewHolderMyReply.rl.setLayoutParams(param);
            } else {
                viewHolderMyReply.rl.setBackgroundResource(R.drawable.reply_background_bottom_img);
                viewHolderMyReply.view_line_reply.setVisibility(View.GONE);
            }
        } else if (listMyReply.size() > 2) {
            if (childPosition == 0) {
                viewHolderMyReply.rl.setBackgroundResource(R.drawable.reply_background_top_img);
                viewHolderMyReply.rl.setLayoutParams(param);
            } else if (childPosition == listMyReply.size() - 1) {
                viewHolderMyReply.rl.setBackgroundResource(R.drawable.reply_background_bottom_img);
                viewHolderMyReply.view_line_reply.setVisibility(View.GONE);
            } else if (childPosition >= 1) {
                viewHolderMyReply.rl.setBackgroundResource(R.drawable.reply_background_middle_img);
            }
        }

        return convertView;
    }

    /**
     * Child rows cannot be selected, so tapping a reply triggers no list selection.
     */
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return false;
    }

    /**
     * 回复
     */
    private static class ViewHolderMyReply {
        private TextView tv_title = null;

        private TextView tv_time_reply = null;

        private View view_line_reply = null;

        private RelativeLayout rl = null;
    }

    /**
     * 详情点击事件
     * 
     * @param groupPosition
     */
    private void jumpDetailFragment(int groupPosition) {
        int size = getGroupCount();
        if (groupPosition <= size) {
            ForumPosts data = (ForumPosts) getGroup(groupPosition);
            ForumPosts forumPost = new ForumPosts();
            forumPost.setTopicId(data.getTopicId());
            forumPost.setTopicTitle(data.getTopicTitle());
            forumPost.setContent("");

            ForumDetailFragment forumDetailFragment = new ForumDetailFragment();
            Bundle bundle = new Bundle();
            bundle.putSerializable("entity", forumPost);
            forumDetailFragment.setArguments(bundle);

            ((MainActivity) context).replaceFragment(forumDetailFragment, "ForumDetailFragment");
        }
    }

}
