/*
 * Lists users found by search, each row showing an avatar, an optional head icon, the name, the
 * fan count and a follow button. onBindViewHolder loads the two images and sets the bean as the
 * default tag on the clickable views, then bindUserInfo fills the text and bindFocusButton sets up
 * the button for the follow state. Clicks on the avatar, icon or head report action 2 with
 * position 0 through SearchUserCallback; a click on the button of an unfollowed user reports
 * action 1 with the row position. setUsers only swaps the list, so the caller must refresh the
 * view afterwards.
 */
package com.huawei.hwebgappstore.control.core.circlesocial.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.control.core.circlesocial.bean.SearchUserBean;
import com.huawei.hwebgappstore.control.core.circlesocial.mainpage.SearchUserCallback;
import com.huawei.hwebgappstore.util.LogUtil2;
import com.huawei.hwebgappstore.view.util.image.ImageLoaderFactory;
import com.scwang.smartrefresh.layout.util.DensityUtil;

import java.util.List;

public class UserListAdapter extends RecyclerView.Adapter {

    private Context context;
    private List<SearchUserBean> users;
    /**
     * May be null or set after construction; every click handler reads it at click time, so clicks
     * made while it is null are ignored.
     */
    private SearchUserCallback actionListener;

    public void setActionListener(SearchUserCallback actionListener) {
        this.actionListener = actionListener;
    }

    public UserListAdapter(Context context, List<SearchUserBean> users) {
        this.users = users;
        this.context = context;
    }

    public void setUsers(List<SearchUserBean> users) {
        this.users = users;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.circle_search_user_listitem, parent, false);
        return new UserListHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        List<SearchUserBean> tempDataList = this.users;
        // A null list leaves the row as it was.
        if (tempDataList == null) {
            return;
        }
        UserListHolder vh = (UserListHolder) holder;
        SearchUserBean data = tempDataList.get(position);
        try {
            // The default tag is cleared before loading and the URL kept under R.id.data; the
            // default tag is later set to the bean for the click handler.
            vh.getUserImage().setTag(null);
            // A failed load is only logged, so the rest of the row still binds.
            ImageLoaderFactory.createDefault().loadImage(context, vh.getUserImage(), data.getUserImg(),
                    9, null, true);
            vh.getUserImage().setTag(R.id.data, data.getUserImg());
        } catch (Exception e) {
            LogUtil2.logInfo(e.getMessage());
        }

        // Only a non-empty URL makes the icon visible and triggers a load.
        if(data.getHeadIconImg() != null && !data.getHeadIconImg().isEmpty()){
            LogUtil2.logInfo("LOG");
            vh.getUserIconBg().setVisibility(View.VISIBLE);
            try {
                vh.getUserIconBg().setTag(null);
                ImageLoaderFactory.createDefault().loadImage(context, vh.getUserIconBg(), data.getHeadIconImg(),
                        9, null, true);
                vh.getUserIconBg().setTag(R.id.data, data.getHeadIconImg());
            } catch (Exception e) {
                LogUtil2.logInfo(e.getMessage());
            }
        }else{
            // Hidden otherwise, so a recycled row does not keep a previous user's icon visible.
            vh.getUserIconBg().setVisibility(View.GONE);
        }

        // The handler reads the bean back from the tag, so it always acts on the user last bound
        // to this recycled view.
        vh.getUserImage().setTag(data);
        vh.getUserImage().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (actionListener != null) {
                    SearchUserBean data = (SearchUserBean) v.getTag();
                    // The avatar, icon and head all send action 2 with position 0.
                    actionListener.onSearchUserAction(data, 2, 0);
                }
            }
        });

        bindUserInfo(vh, data);
        bindFocusButton(position, vh, data);
    }

    private void bindUserInfo(UserListHolder holder, SearchUserBean data) {

        holder.getUserIconBg().setTag(data);
        holder.getUserIconBg().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (actionListener != null) {
                    SearchUserBean data = (SearchUserBean) v.getTag();
                    actionListener.onSearchUserAction(data, 2, 0);
                }
            }
        });

        holder.getUserHead().setTag(data);
        holder.getUserHead().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (actionListener != null) {
                    SearchUserBean data = (SearchUserBean) v.getTag();
                    actionListener.onSearchUserAction(data, 2, 0);
                }
            }
        });

        holder.getUserName().setText(data.getUserName());

        // Label and count are joined with no separator, e.g. a label of "Fans: " and a count of 12
        // give "Fans: 12".
        String fansText = context.getString(R.string.circle_fans) + data.getFansCount();
        holder.getFansCount().setText(fansText);
        // The pressed background style is used when the user is already followed.
        holder.getFocusText().setBackgroundResource(data.isFocus() ? R.drawable.circle_focus_radius_press : R.drawable.circle_focus_radius);
    }

    private void bindFocusButton(final int position, UserListHolder holder, SearchUserBean data) {

        // A followed user's button is made unclickable and shown in grey with no icon.
        if (data.isFocus()) {
            holder.getFocusText().setClickable(false);
            holder.getFocusText().setText(R.string.circle_focused);
            holder.getFocusText().setTextColor(context.getResources().getColor(R.color.hint_gray));
            holder.getFocusText().setCompoundDrawables(null, null, null, null);
        } else {
            // Clickability must be restored because a recycled row may have been disabled by the
            // followed branch.
            holder.getFocusText().setClickable(true);
            holder.getFocusText().setText(R.string.circle_no_focus);
            holder.getFocusText().setTextColor(context.getResources().getColor(R.color.btn_bg_publish));
            Drawable f = context.getResources().getDrawable(R.drawable.add_focus);

            // setCompoundDrawables shows a drawable only with bounds, set here to a 12dp square.
            f.setBounds(0, 0, DensityUtil.dp2px(12), DensityUtil.dp2px(12));
            holder.getFocusText().setCompoundDrawables(f, null, null, null);
            holder.getFocusText().setVisibility(View.VISIBLE);
            // The position is stored at bind time under R.id.pos and sent with action 1.
            holder.getFocusText().setTag(R.id.pos, position);
            holder.getFocusText().setTag(data);
            holder.getFocusText().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int pos = (int) v.getTag(R.id.pos);
                    if (actionListener != null) {
                        SearchUserBean data = (SearchUserBean) v.getTag();
                        actionListener.onSearchUserAction(data, 1, pos);
                    }
                }
            });
        }

    }

    @Override
    public int getItemCount() {
        return this.users.size();
    }

}
