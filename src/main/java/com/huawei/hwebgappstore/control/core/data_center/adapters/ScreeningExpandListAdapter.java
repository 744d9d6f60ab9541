/*
 * Backs an expandable screening list in which each top-level ScreeningBean is a group header. Each
 * group has one child row that holds all its options in a three-column RecyclerView grid. A
 * group's checked flag tracks expansion: expanding sets it and collapsing clears it, and the
 * header arrow drawable is picked from that flag. Option clicks go to a ScreeningChildGridAdapter,
 * which edits the group's child list in place and reports the parent id through the IOnItemClick
 * set here.
 */
package com.huawei.hwebgappstore.control.core.data_center.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.control.core.common.MyGridLayoutManager;
import com.huawei.hwebgappstore.control.core.datacenter.beans.ScreeningBean;
import com.huawei.hwebgappstore.util.ListUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 创建数据中心中筛选页面的筛选layout
 */

public class ScreeningExpandListAdapter extends BaseExpandableListAdapter {
    private ScreeningChildGridAdapter.IOnItemClick iOnItemClick;
    /**
     * The adapter owns this list. An initial capacity of 15 only sizes the backing array and does
     * not cap it.
     */
    private List<ScreeningBean> screeningBeans = new ArrayList<>(15);
    private Context context;


    /**
     * Copies the elements, so later adds or removes in the caller's list do not change the groups.
     * The bean objects themselves are shared.
     */
    public ScreeningExpandListAdapter(Context context, List<ScreeningBean> screeningBeen) {
        this.context = context;
        screeningBeans.addAll(screeningBeen);

    }


    public void setiOnItemClick(ScreeningChildGridAdapter.IOnItemClick iOnItemClick) {
        this.iOnItemClick = iOnItemClick;
    }

    /**
     * 用于接收最后的条件数据，并且重新刷新页面数据
     *
     * @param screeningBeans 筛选条件的可选数据
     */
    public void setScreeningBeans(List<ScreeningBean> screeningBeans) {
        // Replaces the contents rather than the reference and then asks the list view to redraw
        // every visible row.
        this.screeningBeans.clear();
        this.screeningBeans.addAll(screeningBeans);
        notifyDataSetChanged();
    }

    @Override
    public int getGroupCount() {
        // An empty list yields zero groups.
        if (ListUtils.isEmpty(screeningBeans)) {
            return 0;
        }
        return screeningBeans.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Every group has exactly one child: the grid row holding all of that group's options.
        return 1;
    }

    @Override
    public Object getGroup(int groupPosition) {
        // Returns null, so group and child data cannot be read back through getGroup or getChild.
        // Views read screeningBeans directly.
        return null;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return null;
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are plain positions and hasStableIds returns false, so ids shift when the list is
        // replaced.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return 0;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupViewHolder groupViewHolder;


        // Reuses a recycled header view and its tagged holder when one is offered, and inflates
        // and tags a new one only when none is.
        if (convertView == null) {
            groupViewHolder = new GroupViewHolder();
            convertView = View.inflate(context, R.layout.data_center_screening_lv0_layout, null);
            groupViewHolder.groupTv = (TextView) convertView.findViewById(R.id.data_center_screening_lv0_tv);
            groupViewHolder.groupIv = (ImageView) convertView.findViewById(R.id.data_center_screening_lv0_iv);
            groupViewHolder.groupLine = convertView.findViewById(R.id.data_center_screening_lv0_line);
            convertView.setTag(groupViewHolder);
        } else {
            groupViewHolder = (GroupViewHolder) convertView.getTag();
        }

        // The first group hides its divider line and all others show it. Both branches are needed
        // because recycled views keep their previous visibility.
        if (groupPosition == 0) {
            groupViewHolder.groupLine.setVisibility(View.GONE);
        } else {
            groupViewHolder.groupLine.setVisibility(View.VISIBLE);
        }

        groupViewHolder.groupTv.setText(screeningBeans.get(groupPosition).getTypeName());
        // The checked flag read here is kept in step by onGroupExpanded and onGroupCollapsed.
        groupViewHolder.groupIv.setBackgroundResource(screeningBeans.get(groupPosition).getChecked() ? R.drawable.common_expand_click_bottom : R.drawable.common_expand_click);

        return convertView;
    }

    @Override
    public void onGroupCollapsed(int groupPosition) {
        // Clearing the flag before calling super means the next header redraw shows the collapsed
        // arrow.
        screeningBeans.get(groupPosition).setChecked(false);

        super.onGroupCollapsed(groupPosition);
    }

    @Override
    public void onGroupExpanded(int groupPosition) {
        screeningBeans.get(groupPosition).setChecked(true);
        super.onGroupExpanded(groupPosition);
    }

    private static class GroupViewHolder {
        private TextView groupTv;
        private ImageView groupIv;
        private View groupLine;
    }


    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ChildViewHolder childViewHolder;


        if (convertView == null) {
            childViewHolder = new ChildViewHolder();
            convertView = View.inflate(context, R.layout.data_center_screening_lv1_layout, null);
            childViewHolder.childRv = (RecyclerView) convertView.findViewById(R.id.data_center_screening_rv);
            convertView.setTag(childViewHolder);
        } else {
            childViewHolder = (ChildViewHolder) convertView.getTag();
        }

        // A new adapter is built on every bind because a recycled child row may now belong to a
        // different group. It receives that group's own child list, so clicks change those beans
        // in place.
        ScreeningChildGridAdapter childGridAdapter = new ScreeningChildGridAdapter(context,
                screeningBeans.get(groupPosition).getChild());
        childGridAdapter.setOnItemClick(iOnItemClick);

        // Lays the options out in three columns per row.
        MyGridLayoutManager layoutManager = new MyGridLayoutManager(context, 3);
        layoutManager.setEvent(false);
        childViewHolder.childRv.setLayoutManager(layoutManager);
        childViewHolder.childRv.setAdapter(childGridAdapter);


        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // The child row itself is not selectable. Input is handled by the buttons inside the grid.
        return false;
    }

    private static class ChildViewHolder {
        private RecyclerView childRv;
    }
}
