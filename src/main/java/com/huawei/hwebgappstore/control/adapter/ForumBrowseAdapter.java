/*
 * Lists the forum topics the user has browsed, read from CommonData records whose slots hold the
 * topic id, title, author nickname, browse time and reply count. Tapping a row opens that topic's
 * detail screen. The adapter keeps its own copy of the rows: updateAll and addList change it and
 * notify, and refreshAdapterWithBack chooses between them by tag. The context must be a
 * MainActivity, which the click handler uses to swap in the detail fragment and to log an
 * analytics event.
 */
package com.huawei.hwebgappstore.control.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.common.adapter.CommondBaseAdapter;
import com.huawei.hwebgappstore.control.core.forum_detail.ForumDetailFragment;
import com.huawei.hwebgappstore.control.core.main.MainActivity;
import com.huawei.hwebgappstore.model.entity.CommonData;
import com.huawei.hwebgappstore.model.entity.forum.ForumPosts;
import com.huawei.hwebgappstore.util.TimeUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ForumBrowseAdapter extends CommondBaseAdapter {

    private Context forumBrowseContext;
    private LayoutInflater inflater;
    private List<CommonData> forumListData;

    /**
     * Copies the given rows into a new list, so later changes to the caller's list are not seen
     * here; list must not be null.
     */
    public ForumBrowseAdapter(Context context, List<CommonData> list) {
        forumBrowseContext = context;
        inflater = LayoutInflater.from(context);
        forumListData = new ArrayList<CommonData>(15);
        forumListData.addAll(list);

    }

    @Override
    public int getCount() {
        return forumListData.size();
    }

    @Override
    public Object getItem(int position) {
        return forumListData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;

        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.forum_browsetrack_item, parent, false);
            holder.parentLayout = (View) convertView.findViewById(R.id.forum_browsetrack_itme_parentlayout);
            holder.topicTitle = (TextView) convertView.findViewById(R.id.forum_browse_topicTitle);
            holder.topicNickName = (TextView) convertView.findViewById(R.id.forum_browse_nickname);
            holder.topicBrowseTime = (TextView) convertView.findViewById(R.id.forum_browse_time);
            holder.topicReplyCount = (TextView) convertView.findViewById(R.id.forum_browse_replycount);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // 当前数据行
        final CommonData browseData = forumListData.get(position);
        holder.topicTitle.setText(browseData.getValueSTR2());
        holder.topicNickName.setText(browseData.getValueSTR4());
        // The stored time string is parsed and then reformatted for display; if it cannot be
        // parsed, the row shows "0".
        Date date = TimeUtils.stringToDateMinutes(browseData.getValueSTR5());
        if (date != null) {
            holder.topicBrowseTime.setText(TimeUtils.stringToDateDetailMinutes(date));
        } else {
            holder.topicBrowseTime.setText("0");
        }

        // The reply count comes from the second number slot and is shown as a plain integer.
        holder.topicReplyCount.setText(Integer.toString(browseData.getValueNum2()));
        // 监听当前Item项点击事件
        holder.parentLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The record gives only the topic id and title, so the detail screen gets a
                // ForumPosts with just those set and empty content.
                ForumPosts forumPost = new ForumPosts();

                forumPost.setTopicId(browseData.getValueSTR1());
                forumPost.setTopicTitle(browseData.getValueSTR2());
                forumPost.setContent("");

                ForumDetailFragment forumDetailFragment = new ForumDetailFragment();
                Bundle bundle = new Bundle();
                bundle.putSerializable("entity", forumPost);
                forumDetailFragment.setArguments(bundle);
                ((MainActivity) forumBrowseContext).replaceFragment(forumDetailFragment, "ForumDetailFragment");
                // 友盟统计 浏览轨迹 item 内容被浏览的次数
                ((MainActivity) forumBrowseContext).umengEvent(24005, 2, 0);

            }
        });

        return convertView;
    }

    @Override
    public void updateDataById(int position, Object infos) {
    }

    @Override
    public void updateAll(List<?> listItems) {
        if (listItems != null && forumListData != null) {
            forumListData.clear();
            forumListData.addAll((List<CommonData>) listItems);
            notifyDataSetChanged();
        } else {
            forumListData.clear();
            notifyDataSetChanged();
        }
    }

    @Override
    public void addList(List<?> listItems) {
        if (listItems != null && forumListData != null && listItems.size() > 0) {
            forumListData.addAll((List<CommonData>) listItems);
            notifyDataSetChanged();
        }
    }

    @Override
    public int refreshAdapterWithBack(List<?> listitems, int tag) {
        switch (tag) {
        case 1:
            this.updateAll(listitems);
            break;
        case 2:
            this.addList(listitems);
            break;

        default:
            break;
        }
        return listitems == null ? 0 : this.getCount();
    }

    private static class ViewHolder {
        private TextView topicTitle;
        private TextView topicNickName;
        private TextView topicBrowseTime;
        private TextView topicReplyCount;
        private View parentLayout;
    }
}
