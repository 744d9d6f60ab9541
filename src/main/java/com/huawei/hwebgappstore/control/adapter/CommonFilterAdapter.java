/*
 * Backs an expandable list where each top-level filter category has one header row and exactly one
 * child row, and that child row hosts a CommonFilterGrid showing all of the category's parent
 * filters. Expanding or collapsing a group writes that state into the category item, and
 * getGroupView reads it back to choose the up or down arrow. On expand, the adapter also closes
 * every parent filter and recomputes each parent's checked flag from its children. The adapter
 * reads and changes the list passed to its constructor, not a copy of it.
 */
package com.huawei.hwebgappstore.control.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.control.core.filter.CommonFilterGrid;
import com.huawei.hwebgappstore.model.filter.FilterChildInfo;
import com.huawei.hwebgappstore.model.filter.FilterLv0Item;
import com.huawei.hwebgappstore.model.filter.FilterParentInfo;
import com.huawei.hwebgappstore.util.ListUtils;

import java.util.List;

public class CommonFilterAdapter extends BaseExpandableListAdapter {
    private Context context;
    private List<FilterLv0Item> groups;

    @Override
    public boolean hasStableIds() {
        // Ids are reported as unstable, which matches getGroupId and getChildId returning 0 for
        // every row.
        return false;
    }

    public CommonFilterAdapter(Context context, List<FilterLv0Item> datas) {
        this.context = context;
        this.groups = datas;
    }

    @Override
    public int getGroupCount() {
        return groups == null ? 0 : groups.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Each group always has exactly one child, however many filters it holds, because
        // getChildView lays the whole set out inside one grid. An expanded category therefore
        // shows one child row even when it has no filters.
        return 1;
    }

    @Override
    public Object getGroup(int groupPosition) {
        // No data objects are exposed through getGroup or getChild; the views read straight from
        // groups by position.
        return null;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return null;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return 0L;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return 0L;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // The child row is only a container for the grid, so it cannot be selected as a list item.
        return false;
    }

    @Override
    public void onGroupCollapsed(int groupPosition) {
        if (groups != null){
            // Storing false here makes the next getGroupView draw the down arrow for this group.
            groups.get(groupPosition).setExtended(false);
        }
        super.onGroupCollapsed(groupPosition);
    }

    @Override
    public void onGroupExpanded(int groupPosition) {
        if (groups != null){
            groups.get(groupPosition).setExtended(true);
        }
        int childCount = groups.get(groupPosition).getChildren().size();
        for (int i = 0;i < childCount;i++){
            FilterParentInfo parentInfo = groups.get(groupPosition).getChildren().get(i);
            // Each parent filter is set back to not expanded every time its category opens, so a
            // parent that was open before starts closed again.
            parentInfo.setExpand(false);
            int count = parentInfo.getChildList().size();
            // Parents with no children keep whatever checked flag they already had. Example:
            // children checked as [false, true, false] give true at the second child, and the scan
            // stops there.
            if (count > 0) {
                // a parent filter is checked when any of its children is checked
                boolean isParentSelected = false;
                for (int j = 0;j < count;j++){
                    if (parentInfo.getChildList().get(j).isChecked()){
                        isParentSelected = true;
                        break;
                    }
                }
                parentInfo.setChecked(isParentSelected);
            }
        }
        super.onGroupExpanded(groupPosition);
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        FilterGroupViewHolder viewHolder = null;
        // A header view is inflated only when none is passed in for reuse, and its two child views
        // are cached in the tag holder.
        if (convertView == null){
            convertView = View.inflate(context, R.layout.common_filter_lv0_layout,null);
            viewHolder = new FilterGroupViewHolder();
            viewHolder.titleView = (TextView) convertView.findViewById(R.id.common_filter_lv0_tv);
            viewHolder.arrowView = (ImageView) convertView.findViewById(R.id.common_filter_lv0_filter_iv);
            convertView.setTag(viewHolder);
        }else {
            viewHolder = (FilterGroupViewHolder) convertView.getTag();
        }

        // When the position is past the end of the list, the recycled view is returned with
        // whatever title and arrow it showed last.
        if (!ListUtils.isEmpty(groups) && groupPosition < groups.size()){
            FilterLv0Item item = groups.get(groupPosition);
            viewHolder.titleView.setText(item.getTypeName());
            // The arrow points up while the group is extended and down otherwise, following the
            // flag set in onGroupExpanded and onGroupCollapsed.
            viewHolder.arrowView.setImageResource(groups.get(groupPosition).isExtended() ? R.drawable.triangle_up_btn_write : R.drawable.triangle_down_btn_write);
        }
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        FilterChildViewHolder viewHolder = null;
        if (convertView == null){
            convertView = View.inflate(context,R.layout.common_filter_expand_child_layout,null);
            viewHolder = new FilterChildViewHolder();
            viewHolder.filterGrid = (CommonFilterGrid) convertView.findViewById(R.id.common_filter_grid);
            convertView.setTag(viewHolder);
        }else {
            viewHolder = (FilterChildViewHolder) convertView.getTag();
        }

        if (!ListUtils.isEmpty(groups)){
            // The grid receives the category's full children list on every bind, so a recycled
            // child view is always refilled with the current group's filters.
            List<FilterParentInfo> childDatas = groups.get(groupPosition).getChildren();
            viewHolder.filterGrid.setDatas(childDatas);
        }
        return convertView;
    }

    private static class FilterGroupViewHolder{
        private TextView titleView;
        private ImageView arrowView;
    }

    private static class FilterChildViewHolder{
        private CommonFilterGrid filterGrid;
    }
}
