/*
 * Shows filter parent groups three to a row. Each row has its own CommonExpandGridView for a
 * group's children, a bottom layout and a FilterExpandToggle that handles clicks on every item in
 * the row. The toggle calls back through FilterItemListener: handleToggle either loads the tapped
 * group's children into the row's grid or, for a group with no children, selects the group
 * directly, while onExpand and onCollapse restyle the tapped item. Selection lives in the shared
 * FilterParentInfo and FilterChildInfo objects. Each refreshGroups rebuild first rederives the
 * parents' flags, and selections are reported to the FilterSelectionListener.
 */
package com.huawei.hwebgappstore.control.core.filter;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.model.filter.FilterChildInfo;
import com.huawei.hwebgappstore.model.filter.FilterChildListener;
import com.huawei.hwebgappstore.model.filter.FilterExpandToggle;
import com.huawei.hwebgappstore.model.filter.FilterItemListener;
import com.huawei.hwebgappstore.model.filter.FilterParentInfo;
import com.huawei.hwebgappstore.model.filter.FilterSelectionListener;
import com.huawei.hwebgappstore.util.DensityUtil2;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能描述: 属性列表限界封装 支持多级
 *
 */
public class CommonExpandView extends LinearLayout {

    private List<FilterParentInfo> groups = new ArrayList<>(15);
    private Context context;
    /**
     * Toggle of the row whose child grid was last opened; a tap in a different row collapses it
     * first.
     */
    private FilterExpandToggle currentToggle;
    /**
     * 属性(Above)点击事件回调
     */
    private FilterSelectionListener gridViewClickListener;

    /**
     * 构造函数
     *
     * @param context context
     */
    public CommonExpandView(Context context) {
        super(context, null);
        this.context = context;
        setOrientation(LinearLayout.VERTICAL);
    }

    public void setGridViewClickListener(FilterSelectionListener listener) {
        this.gridViewClickListener = listener;
    }

    /**
     * Forwards child taps from every row's grid to the selection listener, if one is set. The grid
     * itself updates the child's checked state.
     */
    private FilterChildListener childListener = new FilterChildListener() {

        @Override
        public void onChildChanged(FilterChildInfo child) {
            if (gridViewClickListener != null) {
                gridViewClickListener.onChildSelected(child);
            }
        }
    };

    public void setGroups(List<FilterParentInfo> lists) {
        this.groups.clear();
        this.groups.addAll(lists);
        // An index of -1 rebuilds without re-clicking any item.
        refreshGroups(-1);
    }

    private void refreshGroups(int index) {
        removeAllViews();
        // Flags are rederived before items are bound, so item colours match the current child
        // selections.
        updateSelection(false, -1);
        // Three groups per row: 5 groups give 5 / 3 = 1, plus 1 for the remainder, so 2 rows.
        int rowCount = groups.size() / 3 + (groups.size() % 3 > 0 ? 1 : 0);
        final LinearLayout.LayoutParams containerLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT
                , LinearLayout.LayoutParams.WRAP_CONTENT);
        View curView = null;
        curView = buildRows(index, curView, rowCount, containerLp);
        // For an index other than -1, buildRows returns the rebuilt item view at that group index,
        // and it is clicked programmatically.
        if (curView != null) {
            curView.performClick();
        }
    }

    private View buildRows(int index, View curView, int rowCount, @NonNull LinearLayout.LayoutParams containerLp) {
        View curViewLocal = curView;
        for (int i = 0; i < rowCount; i++) {
            // Each row is inflated fresh with its own grid and toggle. The grid's height animation
            // targets the row's bottom layout.
            View rowView = View.inflate(context, R.layout.gridview_above_rowview, null);
            final LinearLayout childDevider = rowView.findViewById(R.id.gridview_rowcontainer_ll);
            childDevider.setPadding(0, 0, 0, DensityUtil2.dip2px(context, 8));
            int column = 3;
            LinearLayout btmLayout = rowView.findViewById(R.id.gridview_rowbtm_ll);
            final CommonExpandGridView gridView = rowView.findViewById(R.id.gridview_child_gridview);
            if (childListener != null) {
                gridView.setChildClickListener(childListener);
            }
            gridView.setParentView(btmLayout);
            LinearLayout.LayoutParams childParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            childParams.width = DensityUtil2.dip2px(context, 81);
            childParams.height = DensityUtil2.dip2px(context, 32);
            childParams.rightMargin = DensityUtil2.dip2px(context, 10);
            final FilterExpandToggle toggle = createSelection(btmLayout, gridView);
            for (int j = 0; j < column; j++) {
                View itemView = View.inflate(context, R.layout.gridview_above_itemview, null);
                LinearLayout llView = itemView.findViewById(R.id.gridview_above_item_ll_view);
                final TextView nameTV = itemView.findViewById(R.id.name_tv);
                // k is the group index of this cell: row 1, column 2 is group 5. Cells past the
                // last group stay in place but are invisible, which keeps three equal slots.
                int k = i * 3 + j;
                if (k > groups.size() - 1) {
                    llView.setVisibility(View.INVISIBLE);
                } else {
                    bindItem(toggle, nameTV, llView, k);
                }
                childDevider.addView(itemView, childParams);
                // Only the cell whose group index matches the requested index is kept for
                // re-clicking.
                if (-1 != index) {
                    if (index == k) {
                        curViewLocal = itemView;
                    }
                }
            }
            addView(rowView, containerLp);
        }
        return curViewLocal;
    }

    private void bindItem(FilterExpandToggle toggle, TextView nameTV, LinearLayout llView, int k) {
        FilterParentInfo item = groups.get(k);
        nameTV.setText(item.getTypeName());
        // The label is highlighted when the group is expanded or checked, and plain otherwise.
        nameTV.setTextColor(getResources().getColor(!item.isExpand() && !item.isChecked() ?
                R.color.common_filter_tv_color_1 : R.color.common_filter_gv_color_1));
        llView.setBackgroundResource(R.drawable.screening_child_item_selector);
        llView.setSelected(item.isChecked());
        // The item's id and tag both carry its group index k, and the row's toggle receives its
        // clicks.
        llView.setId(k);
        llView.setTag(k);
        llView.setOnClickListener(toggle);

    }

    @NonNull
    private FilterExpandToggle createSelection(LinearLayout btmLayout, final CommonExpandGridView gridView) {
        return new FilterExpandToggle(btmLayout, new FilterItemListener() {

            @Override
            public boolean onToggleRequested(FilterExpandToggle toggle, int position) {
                return handleToggle(toggle, position, gridView);
            }

            @Override
            public void onItemSelected(int index) {
                refreshGroups(index);
            }

            @Override
            public void onCollapse(View view, int index) {
                styleItemView(view, index);
            }

            @Override
            public void onExpand(View view, int index) {
                styleChildView(view, index);
            }
        });
    }

    private boolean handleToggle(FilterExpandToggle toggle, int position, CommonExpandGridView gridView) {
        // Returns false when the tapped group has children and its grid was filled, and true when
        // it had none and was selected directly.
        boolean collapsed = false;
        if (currentToggle != null && !currentToggle.equals(toggle)) {
            currentToggle.collapseIfVisible();
        }
        currentToggle = toggle;
        FilterParentInfo parent = groups.get(position);
        // getChildList must not return null, since its size is read directly.
        List<FilterChildInfo> childList = parent.getChildList();
        if (childList.size() > 0) {
            gridView.setChildren(childList);
        } else {
            // A group with no children acts as a leaf. It is selected or deselected and the open
            // row collapses; with a listener set, the list is then rebuilt so the new checked
            // state is drawn.
            selectGroup(position);
            clearSelection();
            collapsed = true;
            if (gridViewClickListener != null) {
                gridViewClickListener.onParentSelected(parent);
                refreshGroups(-1);
            }
        }
        return collapsed;
    }

    private void styleItemView(View v, int position) {
        // Collapsing clears every expand flag and recomputes checked flags. The item is then drawn
        // from its checked state at 81 by 32 dp with a 10 dp right margin.
        updateSelection(false, -1);
        if (groups.get(position).isExpand()) {
            v.setBackgroundResource(R.drawable.fillet_poast_searchrecord_selectedbtn);
        } else {
            v.setBackgroundResource(R.drawable.screening_child_item_selector);
            v.setSelected(groups.get(position).isChecked());
        }
        LinearLayout.LayoutParams childParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        childParams.width = DensityUtil2.dip2px(context, 81);
        childParams.height = DensityUtil2.dip2px(context, 32);
        childParams.rightMargin = DensityUtil2.dip2px(context, 10);
        v.setLayoutParams(childParams);
        if (v instanceof LinearLayout) {
            LinearLayout tmp = (LinearLayout) v;
            if (tmp.getChildAt(0) instanceof TextView) {
                ((TextView) (tmp.getChildAt(0))).setTextColor(getResources().getColor(
                        groups.get(position).isChecked() ?
                                R.color.common_filter_gv_color_1 :
                                R.color.common_filter_tv_color_1));
            }
        }
    }

    private void styleChildView(View v, int position) {
        // Marks only this position as expanded, so the check below picks the selected-button
        // background.
        updateSelection(true, position);
        LinearLayout.LayoutParams childParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        childParams.width = DensityUtil2.dip2px(context, 81);
        childParams.height = DensityUtil2.dip2px(context, groups.get(position).isExpand() ? 32 : 32);
        childParams.rightMargin = DensityUtil2.dip2px(context, 10);
        v.setLayoutParams(childParams);
        if (groups.get(position).isExpand()) {
            v.setBackgroundResource(R.drawable.fillet_poast_searchrecord_selectedbtn);
        } else {
            v.setBackgroundResource(R.drawable.screening_child_item_selector);
            v.setSelected(groups.get(position).isChecked());
        }
    }

    private void updateSelection(boolean isChild, int position) {
        int len = groups.size();
        for (int i = 0; i < len; i++) {
            // Expand flags are cleared on every call. Afterwards either none is set (isChild
            // false) or only the given position is set.
            groups.get(i).setExpand(false);
        }
        if (!isChild) {
            len = groups.size();
            for (int i = 0; i < len; i++) {
                FilterParentInfo group = groups.get(i);
                List<FilterChildInfo> children = group.getChildList();
                int childCount = children.size();
                boolean flag = false;
                // A group with children is checked exactly when at least one child is checked. A
                // group without children keeps the state selectGroup gave it.
                if (childCount > 0) {
                    for (int j = 0; j < childCount; j++) {
                        if (children.get(j).isChecked()) {
                            flag = true;
                            break;
                        }
                    }
                    group.setChecked(flag);
                }
            }
        } else {
            groups.get(position).setExpand(true);
        }
    }

    /**
     * @param position
     * @return void
     * @Description 选中组
     */
    private void selectGroup(int position) {
        int len = groups.size();
        boolean curIsMultiSelect = groups.get(position).isMultiSelect();
        boolean curIsSingleSelect = true;
        for (int i = 0; i < len; i++) {
            FilterParentInfo activeGroup = groups.get(i);
            // curIsSingleSelect ends false when any checked group is single-select.
            if (activeGroup.isChecked() && !activeGroup.isMultiSelect()) {
                curIsSingleSelect = false;
            }
        }
        // Other groups and all their children are cleared unless the tapped group is multi-select
        // and no checked group is single-select. Example: with multi-select A checked, tapping
        // multi-select B keeps A, while tapping single-select C clears A and B first.
        if (!curIsSingleSelect || !curIsMultiSelect) {
            for (int i = 0; i < len; i++) {
                if (i != position) {
                    FilterParentInfo activeGroup = groups.get(i);
                    activeGroup.setChecked(false);
                    int childCount = activeGroup.getChildList().size();
                    for (int j = 0; j < childCount; j++) {
                        activeGroup.getChildList().get(j).setChecked(false);
                    }
                }
            }
        }
        FilterParentInfo curGroup = groups.get(position);
        // The tapped group toggles, so tapping a checked leaf group unchecks it.
        curGroup.setChecked(!curGroup.isChecked());
    }

    public void clearSelection() {
        // Does nothing until some row has been opened.
        if (currentToggle != null) {
            currentToggle.collapseIfVisible();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        return super.dispatchTouchEvent(ev);
    }

}
