/*
 * Expandable list of contract evaluations with up to two groups, one for resellers and one for
 * distributors. setData uses the first row of each non-empty list as that group's header,
 * resellers first. The full lists, header rows included, become the children. Holder classes build
 * the group and child views, and child rows use a separate holder when the country matches "CN".
 * getChild and getGroup return null and the id methods return 0, so callers cannot look rows up
 * through them.
 */
package com.huawei.hwebgappstore.control.core.orderquery.cargobatch;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;

import com.huawei.hwebgappstore.control.core.orderquery.holder.EvaluateHeaderHolder;
import com.huawei.hwebgappstore.control.core.orderquery.holder.EvaluateItemHolder;
import com.huawei.hwebgappstore.control.core.orderquery.holder.OrderEvaluateHolder;
import com.huawei.hwebgappstore.control.core.orderquery.modle.ContractRow;

import java.util.ArrayList;
import java.util.List;

/**
 * 评价信息二级列表Adapter
 * 
 */
public class OrderExpandableAdapter extends BaseExpandableListAdapter {
    // 把Reseller和Distributor的headers统一成一个数据源
    private List<ContractRow> groupHeaders = new ArrayList<ContractRow>();
    private Context context;
    private String country;
    private List<ContractRow> resellerItems;
    private List<ContractRow> distributorItems;

    /**
     * The adapter has no data until setData is called, so getGroupCount returns 0 until then.
     */
    public OrderExpandableAdapter(Context context, String country) {
        this.context = context;
        this.country = country;
    }

    /**
     * Both lists must be non-null, because size() is called on each. The references are stored
     * directly, and this method does not call notifyDataSetChanged.
     */
    public void setData(List<ContractRow> distributor, List<ContractRow> reseller) {
        this.resellerItems = reseller;
        this.distributorItems = distributor;
        groupHeaders = new ArrayList<ContractRow>();
        // With an empty reseller list, the distributor header lands at index 0, so a group
        // position is not tied to a partner type.
        if (reseller.size() >= 1) {
            ContractRow headerRow = reseller.get(0);
            groupHeaders.add(headerRow);
        }
        if (distributor.size() >= 1) {
            ContractRow headerRow = distributor.get(0);
            groupHeaders.add(headerRow);
        }
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return null;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return 0;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        switch (groupPosition) {
            case 0:
                // The header's partnerType decides group 0: "Reseller" picks the reseller list,
                // and any other value picks the distributor list.
                if (groupHeaders.get(groupPosition).getPartnerType().equals("Reseller")) {
                    return (resellerItems != null) ? resellerItems.size() : 0;
                } else {
                    return (distributorItems != null) ? distributorItems.size() : 0;
                }

            case 1:
                // Group 1 exists only when both lists are non-empty, so it is always the
                // distributor group.
                return (distributorItems != null) ? distributorItems.size() : 0;
            default:
                break;
        }
        return 0;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
            ViewGroup parent) {
        // This is true when country is a suffix of "CN", such as "CN" itself; a null country
        // throws here.
        if ("CN".endsWith(country)) {
            OrderEvaluateHolder holder = null;
            if (convertView == null) {
                holder = new OrderEvaluateHolder(context);
            } else {
                holder = (OrderEvaluateHolder) convertView.getTag();
            }
            // Only a header typed "Distributor" binds distributor rows; every other header binds
            // reseller rows.
            if (groupHeaders.get(groupPosition).getPartnerType().equals("Distributor")) {
                holder.bindData(distributorItems.get(childPosition));
            } else {
                holder.bindData(resellerItems.get(childPosition));
            }
            convertView = holder.itemView;
        } else {
            EvaluateItemHolder holder = null;
            if (convertView == null) {
                holder = new EvaluateItemHolder(context, country);
            } else {
                holder = (EvaluateItemHolder) convertView.getTag();
            }
            if (groupHeaders.get(groupPosition).getPartnerType().equals("Distributor")) {
                holder.bindData(distributorItems.get(childPosition));
            } else {
                holder.bindData(resellerItems.get(childPosition));
            }
            convertView = holder.itemView;
        }
        return convertView;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return null;
    }

    @Override
    public int getGroupCount() {
        return groupHeaders.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return 0;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        EvaluateHeaderHolder holder = null;

        if (convertView == null) {
            holder = new EvaluateHeaderHolder(context);
        } else {
            holder = (EvaluateHeaderHolder) convertView.getTag();
        }
        // The header holder shows the group's first contract row.
        holder.bindData(groupHeaders.get(groupPosition));
        return holder.itemView;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return false;
    }

}
