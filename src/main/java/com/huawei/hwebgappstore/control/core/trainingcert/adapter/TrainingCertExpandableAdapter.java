/*
 * Drives the animated expandable list of the training page. Each group row shows a category title
 * with an up or down arrow. Each group that has children gets exactly one child row, which holds a
 * two-column RecyclerView grid of those children. The groups list is shared by reference with the
 * fragment, so counts follow it after notifyDataSetChanged. The expand and collapse callbacks
 * store each group's state in its bean's isChecked flag, which getGroupView reads to pick the
 * arrow.
 */
package com.huawei.hwebgappstore.control.core.trainingcert.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.control.core.common.MyGridLayoutManager;
import com.huawei.hwebgappstore.control.core.forum.view.AnimatedExpandableListView;
import com.huawei.hwebgappstore.control.core.trainingcert.bean.TrainingCertifictaionBean;
import com.huawei.hwebgappstore.util.ListUtils;

import java.util.ArrayList;
import java.util.List;

public class TrainingCertExpandableAdapter extends AnimatedExpandableListView.AnimatedExpandableListAdapter {

    private List<TrainingCertifictaionBean> groups = new ArrayList<>(15);

    private Context context;

    private TrainingCertChildGridAdapter.OnCertItemClickListener childClickListener;

    public TrainingCertExpandableAdapter(Context context, List<TrainingCertifictaionBean> groups) {
        this.context = context;
        this.groups = groups;
    }

    @Override
    public int getGroupCount() {
        return ListUtils.isEmpty(groups) ? 0 : groups.size();
    }

    @Override
    public int getChildItemCount(int groupPosition) {
        // A group has one child row no matter how many children it has, because all of them are
        // shown in a single grid. Example: a group with 5 children gives 1, and a group with an
        // empty or absent child list gives 0.
        if (!ListUtils.isEmpty(groups) && !ListUtils.isEmpty(groups.get(groupPosition).getChild())) {
            return 1;
        }

        return 0;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return null;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return null;
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are plain positions, which matches hasStableIds returning false.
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
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupHolder holder = null;
        // A recycled row reuses its tagged GroupHolder; only new rows inflate the layout.
        if (convertView == null) {
            holder = new GroupHolder();
            convertView = View.inflate(context, R.layout.training_cert_lv0_layout, null);
            holder.titleView = convertView.findViewById(R.id.training_cert_lv0_tv);
            holder.indicatorView = convertView.findViewById(R.id.training_cert_lv0_iv);
            convertView.setTag(holder);
        } else {
            holder = (GroupHolder) convertView.getTag();
        }

        // For a position at or beyond the list size, the row is returned without being refilled.
        if (groupPosition < groups.size()) {
            holder.titleView.setText(groups.get(groupPosition).getCategoryName());
            // isChecked is set by onGroupExpanded and cleared by onGroupCollapsed, so expanded
            // groups show the up arrow and collapsed groups the down arrow.
            holder.indicatorView.setImageResource(groups.get(groupPosition).getIsChecked()
                    ? R.drawable.triangle_up_btn_write
                    : R.drawable.triangle_down_btn_write);

            // The arrow is hidden for groups without children, which have no child row to open.
            if (groups.get(groupPosition).getChild() != null && groups.get(groupPosition).getChild().size() > 0) {
                holder.indicatorView.setVisibility(View.VISIBLE);
            } else {
                holder.indicatorView.setVisibility(View.GONE);
            }
        }
        return convertView;
    }

    @Override
    public View getChildItemView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
                             ViewGroup parent) {
        ChildHolder holder = null;
        if (convertView == null) {
            holder = new ChildHolder();
            convertView = View.inflate(context, R.layout.forum_type_lv1_layout, null);
            holder.recyclerView = convertView.findViewById(R.id.forum_type_rv);
            convertView.setTag(holder);
        } else {
            holder = (ChildHolder) convertView.getTag();
        }

        // A new grid adapter and layout manager are built on every call, recycled rows included,
        // so the grid always shows the current group's children with the current listener.
        if (groupPosition < groups.size()) {
            TrainingCertChildGridAdapter childAdapter = new TrainingCertChildGridAdapter(context,
                    groups.get(groupPosition).getChild());
            childAdapter.setClickListener(childClickListener);
            // Two spans with scrolling turned off lay all items out inside the list row. The
            // top-row margin rule in TrainingCertChildGridAdapter depends on these two spans.
            MyGridLayoutManager gridLayoutManager = new MyGridLayoutManager(context, 2);
            gridLayoutManager.setScrollEnabled(false);
            holder.recyclerView.setLayoutManager(gridLayoutManager);
            holder.recyclerView.setAdapter(childAdapter);
        }

        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Child rows are not selectable as rows; clicks are handled by the buttons inside the
        // grid.
        return false;
    }

    @Override
    public void onGroupExpanded(int groupPosition) {
        if (!ListUtils.isEmpty(groups)) {
            if (groupPosition < groups.size()) {
                // Marks the group as expanded so the next getGroupView draws the up arrow.
                groups.get(groupPosition).setIsChecked(true);
            }
        }

        super.onGroupExpanded(groupPosition);
    }

    @Override
    public void onGroupCollapsed(int groupPosition) {
        if (groups != null) {
            // Clears the flag so the next getGroupView draws the down arrow.
            groups.get(groupPosition).setIsChecked(false);
        }

        super.onGroupCollapsed(groupPosition);
    }

    public void setChildClickListener(TrainingCertChildGridAdapter.OnCertItemClickListener childClickListener) {
        this.childClickListener = childClickListener;
    }

    @Override
    public int getChildType(int groupPosition) {
        // Every child row uses the same grid layout, so all of them share type 1.
        return 1;
    }

    private static class GroupHolder {
        private TextView titleView;
        private ImageView indicatorView;
    }

    private static class ChildHolder {
        private RecyclerView recyclerView;
    }

}
