/*
 * Drives a two-level filter list. Each top-level group shows a type name with an arrow icon, and
 * its single child row hosts a CommonFilterGrid that is given that group's list of second-level
 * entries. Expand and collapse events write the extended flag back into the FilterLv0Item, and
 * getGroupView reads it to pick the arrow. Expanding a group also collapses each second-level
 * entry and recomputes its checked flag from its own children before the grid is shown.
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

/** 
* 精简版筛选条件二级列表适配器
*/
public class CommonFilterExpandListAdapter extends BaseExpandableListAdapter {
    private Context context;
    /**
     * Supplied by the caller; the adapter reads and writes flags on these items in place.
     */
    private List<FilterLv0Item> mAllCatalogueBeans;

    public CommonFilterExpandListAdapter(Context context, List<FilterLv0Item> commonFilterBeans) {
        this.context = context;
        this.mAllCatalogueBeans = commonFilterBeans;
    }

    @Override
    public int getGroupCount() {
        return mAllCatalogueBeans == null ? 0 : mAllCatalogueBeans.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Every group has exactly one child row, which holds the whole grid of that group's
        // entries.
        return 1;
    }

    @Override
    public Object getGroup(int groupPosition) {
        // Group and child lookups return null and every id is 0, so the data is reachable only
        // through the list itself.
        return null;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return null;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return 0;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return 0;
    }

    @Override
    public boolean hasStableIds() {
        // False matches the constant ids returned above.
        return false;
    }

    @Override
    public void onGroupCollapsed(int groupPosition) {
        // Keeps the item's extended flag in step, so the arrow icon is correct when the group row
        // is rebound.
        mAllCatalogueBeans.get(groupPosition).setExtended(false);
        super.onGroupCollapsed(groupPosition);
    }

    @Override
    public void onGroupExpanded(int groupPosition) {
        mAllCatalogueBeans.get(groupPosition).setExtended(true);
        //方便与复选框的操作，应该在展开设置后面二级列表中的筛选信息
        int childCount = mAllCatalogueBeans.get(groupPosition).getChildren().size();
        for (int i = 0; i < childCount; i++) {
            FilterParentInfo childCommonFilterBean = mAllCatalogueBeans.get(groupPosition).getChildren().get(i);
            // Every second-level entry starts collapsed when its group opens.
            childCommonFilterBean.setExpand(false);
            int size = childCommonFilterBean.getChildList().size();
            // An entry is checked when at least one of its children is. For example, children
            // [unchecked, checked] give true and all-unchecked children give false. An empty child
            // list leaves the entry's checked flag as it was.
            if (size > 0) {
                boolean isChecked = false;
                for (int j = 0; j < size; j++) {
                    FilterChildInfo sctchirdsFilterInfo = childCommonFilterBean.getChildList().get(j);
                    if (sctchirdsFilterInfo.isChecked()) {
                        isChecked = true;
                        break;
                    }
                }
                childCommonFilterBean.setChecked(isChecked);
            }
        }
        super.onGroupExpanded(groupPosition);
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Child rows cannot be selected as list items.
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpande, View convertView, ViewGroup parent) {
        GroupViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.common_filter_lv0_layout, null);
            holder  = new GroupViewHolder();
            holder.groupTv = (TextView) convertView.findViewById(R.id.common_filter_lv0_tv);
            holder.groupIv = (ImageView) convertView.findViewById(R.id.common_filter_lv0_filter_iv);
            convertView.setTag(holder);
        }else {
            holder = (GroupViewHolder) convertView.getTag();
        }

        // The row is filled only when the position falls inside a non-empty list.
        if (!ListUtils.isEmpty(mAllCatalogueBeans)&&groupPosition<mAllCatalogueBeans.size()){
            FilterLv0Item groupCommonFilterBean = mAllCatalogueBeans.get(groupPosition);
            holder.groupTv.setText(groupCommonFilterBean.getTypeName());
            // Expanded groups show common_expand_click_bottom, collapsed groups
            // common_expand_click.
            holder.groupIv.setImageResource(mAllCatalogueBeans.get(groupPosition).isExtended() ?
                    R.drawable.common_expand_click_bottom : R.drawable.common_expand_click);
        }
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ChildViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.common_filter_expand_child_layout, null);
            holder = new ChildViewHolder();
            holder.commonFilterGrid = (CommonFilterGrid) convertView.findViewById(R.id.common_filter_grid);
            convertView.setTag(holder);
        }else {
            holder = (ChildViewHolder) convertView.getTag();
        }

        if (!ListUtils.isEmpty(mAllCatalogueBeans)) {
            // The grid is handed the group's children list itself, the same objects that
            // onGroupExpanded updates.
            holder.commonFilterGrid.setDatas(mAllCatalogueBeans.get(groupPosition).getChildren());
        }
        return convertView;
    }


    private static class ChildViewHolder {
        private CommonFilterGrid commonFilterGrid;
    }

    private static class GroupViewHolder {
        private TextView groupTv;
        private ImageView groupIv;
    }
}
