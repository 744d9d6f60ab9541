/*
 * Adapter for a flat list of catalog items in which the checked item is highlighted with a visible
 * tag view, red text and a selection background. Tapping a row checks each item whose typeId
 * matches the tapped one, unchecks all the others, redraws, then hands the item to
 * CatalogSelectListener.onLv1Select. clearSelection walks a tree of items and collapses every
 * node.
 */
package com.huawei.hwebgappstore.control.core.data_center.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.control.core.datacenter.beans.CatalogItemDataCenter;
import com.huawei.hwebgappstore.control.core.data_center.listeners.CatalogSelectListener;
import com.huawei.hwebgappstore.util.ListUtils;

import java.util.List;

public class DataCenterCatalogLv0Adapter extends BaseAdapter {
    private Context context;
    private List<CatalogItemDataCenter> data;
    private CatalogSelectListener l;

    public DataCenterCatalogLv0Adapter(Context context, List<CatalogItemDataCenter> data, CatalogSelectListener l) {
        this.context = context;
        this.data = data;
        this.l = l;
    }

    @Override
    public int getCount() {
        // A null or empty list yields zero rows.
        return ListUtils.isEmpty(data) ? 0 : data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Row views are inflated once and reused, with their subviews cached in a ViewHolder tag.
        // Every field is therefore set in both branches below, so a reused row never keeps the
        // previous item's look.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.data_center_catalog_lv0, parent, false);
            View vTag = convertView.findViewById(R.id.v_tag);
            TextView tvName = (TextView) convertView.findViewById(R.id.tv_name);
            LinearLayout rootll= (LinearLayout) convertView.findViewById(R.id.root_ll);


            holder = new ViewHolder(vTag, tvName,rootll);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        CatalogItemDataCenter item = data.get(position);
        if (item.isChecked()) {
            holder.vTag.setVisibility(View.VISIBLE);
            holder.tvName.setText(item.getTypeName());
            holder.tvName.setTextColor(0xffbc272d);
            holder.rootLl.setBackgroundColor(context.getResources().getColor(R.color.popuwindow_select_color));
        } else {
            holder.vTag.setVisibility(View.INVISIBLE);
            holder.tvName.setText(item.getTypeName());
            holder.tvName.setTextColor(0xff535353);
            holder.rootLl.setBackgroundColor(context.getResources().getColor(R.color.white));
        }

        // The item travels on the row as a tag so the single shared listener knows which row was
        // tapped.
        convertView.setTag(R.id.data, item);
        convertView.setTag(R.id.pos, position);
        convertView.setOnClickListener(level0ClickListener);
        return convertView;
    }

    private static final class ViewHolder {
        private View vTag;
        private TextView tvName;
        private LinearLayout rootLl;

        private ViewHolder(View vTag, TextView tvName,LinearLayout rootLl) {
            this.vTag = vTag;
            this.tvName = tvName;
            this.rootLl = rootLl;
        }
    }

    private View.OnClickListener level0ClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            CatalogItemDataCenter item = (CatalogItemDataCenter) view.getTag(R.id.data);
            int size = data.size();
            for (int i = 0; i < size; i++) {
                CatalogItemDataCenter node = data.get(i);
                // Matching is by typeId through equals, so any items sharing the tapped item's id
                // are all checked.
                if (node.getTypeId().equals(item.getTypeId())) {
                    node.setChecked(true);
                } else {
                    node.setChecked(false);
                }
            }

            notifyDataSetChanged();

            // The listener runs after the flags are updated, so it sees the new selection.
            if (l != null) {
                l.onLv1Select(item);
            }
        }
    };

    /**
     * Resets the expanded flag, not the checked flag, through every level of children.
     * notifyDataSetChanged runs once for each list visited, nested ones included.
     */
    public void clearSelection(List<CatalogItemDataCenter> data) {
        int size = data.size();
        for (int i = 0; i < size; i++) {
            CatalogItemDataCenter node = data.get(i);
            node.setExtended(false);
            if (node.getChildren() != null) {
                clearSelection(node.getChildren());
            }
        }
        notifyDataSetChanged();
    }
}
