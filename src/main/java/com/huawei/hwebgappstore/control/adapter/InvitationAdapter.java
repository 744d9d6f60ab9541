/*
 * Shows a list of forum posts, one row per post with title, author, time, view count and reply
 * count, and opens a post's detail screen when its row or title is tapped. The constructor copies
 * the given posts into the adapter's own list. updateAllList appends to that list and updateList
 * replaces it, and each then asks the list view to redraw. getView fills rows from the list
 * through a cached holder. Its click handlers pass a one-based position to jumpDetailFragment,
 * which converts it back and builds the detail fragment, so the context must be a MainActivity.
 */
package com.huawei.hwebgappstore.control.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.SCTApplication;
import com.huawei.hwebgappstore.control.core.forum_detail.ForumDetailFragment;
import com.huawei.hwebgappstore.control.core.main.MainActivity;
import com.huawei.hwebgappstore.model.entity.forum.ForumPosts;
import com.huawei.hwebgappstore.model.usertrack.UserTrackManager;
import com.huawei.hwebgappstore.view.util.Utils;

import java.util.ArrayList;
import java.util.List;

public class InvitationAdapter extends BaseAdapter {

    /**
     * The adapter's own copy of the posts, filled by the constructor; after that it changes only
     * through updateAllList or updateList.
     */
    private List<ForumPosts> list;
    private Context context;
    private UserTrackManager userTrackManager;
    /**
     * Drawable resource id for the attachment mark, chosen once from SCTApplication.appLanguage: 0
     * gives attachment_c_img and any other value gives attachment_e_img. The same id is used for
     * every row.
     */
    private int imageClip;
    public InvitationAdapter(Activity context, List<ForumPosts> list) {
        super();
        this.context = context;
        // The capacity of 15 only sizes the backing array, and the list still grows past it. The
        // posts argument must not be null, because addAll reads it straight away.
        this.list = new ArrayList<ForumPosts>(15);
        this.list.addAll(list);
        if (SCTApplication.appLanguage == 0)
            imageClip = R.drawable.attachment_c_img;
        else
            imageClip = R.drawable.attachment_e_img;

        userTrackManager = UserTrackManager.getInstance(context
                .getApplicationContext());
    }

    /**
     * Appends the given posts after those already shown, as for paging. A null argument is ignored
     * and the view is not redrawn.
     */
    public void updateAllList(List<ForumPosts> listItems) {
        if (listItems != null) {
            this.list.addAll(listItems);
            notifyDataSetChanged();
        }

    }

    /**
     * Replaces every post with the given ones. A null argument is ignored, while an empty list
     * clears the view.
     */
    public void updateList(List<ForumPosts> listItems) {
        if (listItems != null) {
            this.list.clear();
            this.list.addAll(listItems);
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the row index.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A recycled row carries its ViewHolder as its tag, so view lookups by id happen only when
        // a new row is inflated.
        ViewHolder viewHolder = convertView == null ? null : (ViewHolder) convertView.getTag();
        if (viewHolder == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.forum_item_invitation, null);
            viewHolder.parentLayout = (View) convertView.findViewById(R.id.rl);
            viewHolder.tv_Title = (TextView) convertView
                    .findViewById(R.id.tv_Title);
            viewHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            viewHolder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
            viewHolder.tv_browse = (TextView) convertView.findViewById(R.id.tv_browse);
            viewHolder.tv_replyCount = (TextView) convertView
                    .findViewById(R.id.tv_replyCount);
            viewHolder.iv_clip = (ImageView) convertView
                    .findViewById(R.id.iv_clip);
            viewHolder.viewLine = (View) convertView
                    .findViewById(R.id.view_line);
            convertView.setTag(viewHolder);
        }
        viewHolder.iv_clip.setImageResource(imageClip);
        final ForumPosts forumPosts = list.get(position);
        String title = forumPosts.getTopicTitle();
        // Concatenating with "" hands setText text; a bare int passed to setText would instead be
        // looked up as a string resource id.
        viewHolder.tv_replyCount.setText(forumPosts.getReplyCount()+"");
        viewHolder.tv_name.setText(forumPosts.getAuthorName());
        viewHolder.tv_browse.setText(forumPosts.getViewCount()+"");
        viewHolder.tv_time.setText(forumPosts.getCreateTime());
        boolean isAttach = forumPosts.isAttach();
        Utils.toggleEllipsize(context, viewHolder.tv_Title, title, isAttach,
                imageClip);
        // The first row hides its divider line.
        if (position == 0)
            viewHolder.viewLine.setVisibility(View.GONE);

        // The row and the title get the same handler, so a tap on either opens the post and
        // records the same user-track event. The position is the one captured when this row was
        // bound.
        viewHolder.parentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Row 0 is passed as 1; jumpDetailFragment checks 1 against getCount() and reads
                // item 0.
                jumpDetailFragment(InvitationAdapter.this, position + 1);
                userTrackManager.saveUserTrack("", "", 24003, 2, 0);
                ((MainActivity)context).umengEvent(24003, 2, 0);
            }
        });
        viewHolder.tv_Title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                jumpDetailFragment(InvitationAdapter.this, position + 1);
                userTrackManager.saveUserTrack("", "", 24003, 2, 0);
                ((MainActivity)context).umengEvent(24003, 2, 0);
            }
        });
        return convertView;
    }

    /**
     * Takes a one-based position, checks it against the adapter's count and opens a
     * ForumDetailFragment for the post at position - 1. Only the topic id and title are copied
     * into a fresh ForumPosts, with empty content. That copy goes into the fragment's arguments
     * under "entity", and MainActivity.replaceFragment shows the fragment under the tag
     * "ForumDetailFragment". A position past the count does nothing; for example, 5 with 4 posts
     * opens nothing.
     */
    private void jumpDetailFragment(BaseAdapter adapter, int position) {
        int currentPosition = position - 1;
        int count = adapter.getCount();
        if (position <= count) {
            ForumPosts forumData = (ForumPosts) adapter.getItem(currentPosition);
            ForumPosts forumPost = new ForumPosts();
            forumPost.setTopicId(forumData.getTopicId());
            forumPost.setTopicTitle(forumData.getTopicTitle());
            forumPost.setContent("");
            ForumDetailFragment forumDetailFragment = new ForumDetailFragment();
            Bundle bundle = new Bundle();
            bundle.putSerializable("entity", forumPost);
            forumDetailFragment.setArguments(bundle);
            ((MainActivity) context).replaceFragment(forumDetailFragment,
                    "ForumDetailFragment");
        }
    }

    /**
     * Caches a row's child views so that getView can refill a recycled row without searching its
     * view tree again.
     */
    private static class ViewHolder {
        private View parentLayout = null;
        private TextView tv_Title = null;
        private TextView tv_name = null;
        private TextView tv_time = null;
        private TextView tv_browse = null;
        private TextView tv_replyCount = null;
        private ImageView iv_clip = null;
        private View viewLine = null;
    }
}
