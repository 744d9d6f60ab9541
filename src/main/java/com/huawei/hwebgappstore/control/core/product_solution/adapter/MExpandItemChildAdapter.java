/*
 * Two-level expandable list of product-and-solution entries: each ProductAndSolutionLv2 in
 * childLists is a group row, and each entry in its getChildLists() is a child row under it. Group
 * and child views are inflated once and then reused through an ExpandItemHolder kept in the view's
 * tag. Tapping a group that has a URL, or tapping any child, copies that entry's URL, parent type
 * id, doc name, image URL, title and directory ids into a DataInfo. That DataInfo goes under the
 * "entity" key, with sourceMenuType 3, to a new DetailProductFragment, which the hosting
 * MainActivity swaps in under the tag "detailFragment".
 */
package com.huawei.hwebgappstore.control.core.product_solution.adapter;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.control.core.fragment.DetailProductFragment;
import com.huawei.hwebgappstore.control.core.main.MainActivity;
import com.huawei.hwebgappstore.model.DO.DataInfo;
import com.huawei.hwebgappstore.model.core.product_solution.ProductAndSolutionLv2;
import com.huawei.hwebgappstore.model.core.product_solution.ProductAndSolutionLv3New;
import com.huawei.hwebgappstore.util.DisplayUtil;
import com.huawei.hwebgappstore.util.StringUtils;

import java.util.List;

public class MExpandItemChildAdapter extends BaseExpandableListAdapter {

    /**
     * Used for inflation, resources and dp conversion, and cast to MainActivity on every tap, so
     * it must be that activity for taps to open the detail page.
     */
    private Context mContext;
    /**
     * Held by reference: group positions index it directly, and each Lv2 item's own child list
     * supplies the child positions.
     */
    private List<ProductAndSolutionLv2> childLists;

    public MExpandItemChildAdapter(Context mContext, List<ProductAndSolutionLv2> childLists) {
        this.mContext = mContext;
        this.childLists = childLists;
    }

    @Override
    public int getGroupCount() {
        // A null list yields an empty view instead of an exception.
        return childLists == null ? 0 : childLists.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Each group's getChildLists() must be non-null; an empty list gives a group with zero
        // children.
        return childLists.get(groupPosition).getChildLists().size();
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
        return 0;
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
        ExpandItemHolder expandItemHolder;

        // The TextView is inflated and looked up only on first use; a recycled view brings its
        // holder back through getTag.
        if (convertView == null) {

            expandItemHolder = new ExpandItemHolder();

            convertView = View.inflate(mContext, R.layout.expand_item_adapter_group_ll, null);

            expandItemHolder.itemTv = (TextView) convertView.findViewById(R.id.expand_grid_group_item_tv);

            convertView.setTag(expandItemHolder);

        } else {
            expandItemHolder = (ExpandItemHolder) convertView.getTag();
        }

        // Declared final so the click listener below reads the same group entry that was bound
        // here.
        final ProductAndSolutionLv2 temFilterLv2 = childLists.get(groupPosition);
        expandItemHolder.itemTv.setText(temFilterLv2.getTypeName());

        expandItemHolder.itemTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A group with an empty URL ignores taps; only groups with a URL open the detail
                // page.
                if (!StringUtils.isEmpty(temFilterLv2.getUrl())) {
                    DataInfo searchDataInfo = new DataInfo();
                    searchDataInfo.setDocPath(temFilterLv2.getUrl());
                    // parseInt throws NumberFormatException unless the parent type id is a decimal
                    // integer, so that id must be numeric for the tap to succeed.
                    searchDataInfo.setType(Integer.parseInt(temFilterLv2.getParentTypeId()));
                    searchDataInfo.setDocName(temFilterLv2.getDocName());
                    searchDataInfo.setImageUrl(temFilterLv2.getImageUrl());
                    searchDataInfo.setDocTitle(temFilterLv2.getTypeName());
                    searchDataInfo.setDirectoryTypeIds(temFilterLv2.getDirectoryTypeIds());
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("entity", searchDataInfo);
                    bundle.putInt("sourceMenuType", 3);
                    DetailProductFragment detailFragment = new DetailProductFragment();
                    detailFragment.setArguments(bundle);
                    ((MainActivity) mContext).replaceFragment(detailFragment, "detailFragment");
                }
            }
        });

        // The first clause adds nothing to the second, so the styled branch is chosen exactly when
        // the URL is non-empty; for example, url "a" with three children still gets the card look,
        // and an empty URL gets the plain look.
        if ((temFilterLv2.getChildLists().size() == 0 && !StringUtils.isEmpty(temFilterLv2.getUrl()))
                || !StringUtils.isEmpty(temFilterLv2.getUrl())) {
            // Group with a URL: darker text on the child shape background, 8dp side margins, 4dp
            // vertical margins and 16dp left padding. Both branches set text colour, background
            // and left padding, so a recycled row takes its current entry's look for those.
            expandItemHolder.itemTv.setTextColor(Color.parseColor("#de000000"));
            expandItemHolder.itemTv.setBackground(mContext.getResources().getDrawable(R.drawable.expand_grid_child_shape));
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            layoutParams.leftMargin = DisplayUtil.dip2px(mContext, 8);
            layoutParams.rightMargin = DisplayUtil.dip2px(mContext, 8);
            layoutParams.topMargin = DisplayUtil.dip2px(mContext, 4);
            layoutParams.bottomMargin = DisplayUtil.dip2px(mContext, 4);
            expandItemHolder.itemTv.setLayoutParams(layoutParams);
            expandItemHolder.itemTv.setPadding(DisplayUtil.dip2px(mContext, 16), 0, 0, 0);
        } else {
            // Group without a URL: lighter text on white, with a deeper 24dp left indent.
            expandItemHolder.itemTv.setTextColor(Color.parseColor("#8a000000"));
            expandItemHolder.itemTv.setBackgroundColor(Color.WHITE);
            expandItemHolder.itemTv.setPadding(DisplayUtil.dip2px(mContext, 24), 0, 0, 0);
        }
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Children are not selectable in the list's own sense; their taps are handled by the
        // listener on the TextView instead.
        return false;
    }


    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ExpandItemHolder expandItemHolder;
        if (convertView == null) {

            expandItemHolder = new ExpandItemHolder();

            convertView = View.inflate(mContext, R.layout.expand_item_adapter_child_ll, null);

            expandItemHolder.itemTv = (TextView) convertView.findViewById(R.id.expand_grid_child_item_tv);

            convertView.setTag(expandItemHolder);

        } else {
            expandItemHolder = (ExpandItemHolder) convertView.getTag();
        }

        // Child positions index the child list of the group at groupPosition.
        ProductAndSolutionLv3New temLv3 = childLists.get(groupPosition).getChildLists().get(childPosition);

        expandItemHolder.itemTv.setText(temLv3.getTypeName());

        expandItemHolder.itemTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Looks the entry up again at tap time from the captured positions, so it reflects
                // the list's contents at the moment of the tap rather than at bind time.
                ProductAndSolutionLv3New temLv3 = childLists.get(groupPosition).getChildLists().get(childPosition);
                DataInfo searchDataInfo = new DataInfo();
                // Unlike groups, children open the detail page without any check that the URL is
                // empty.
                searchDataInfo.setDocPath(temLv3.getUrl());
                searchDataInfo.setType(Integer.parseInt(temLv3.getParentTypeId()));
                searchDataInfo.setDocName(temLv3.getDocName());
                searchDataInfo.setImageUrl(temLv3.getImageUrl());
                searchDataInfo.setDocTitle(temLv3.getTypeName());
                searchDataInfo.setDirectoryTypeIds(temLv3.getDirectoryTypeIds());
                Bundle bundle = new Bundle();
                bundle.putSerializable("entity", searchDataInfo);
                bundle.putInt("sourceMenuType", 3);
                DetailProductFragment detailFragment = new DetailProductFragment();
                detailFragment.setArguments(bundle);
                ((MainActivity) mContext).replaceFragment(detailFragment, "detailFragment");
            }
        });

        return convertView;
    }

    /**
     * Caches the single TextView of a group or child row, so rebinding skips findViewById.
     */
    private static class ExpandItemHolder {
        private TextView itemTv;
    }
}
