/*
 * Adapter for a three-level catalog tree shown as an expandable list. Each top-level row holds its
 * level-1 children, and each expanded level-1 row holds its level-2 children, all added as extra
 * child views inside the row's own layout. Expanded and checked state live on the
 * CatalogItemDataCenter objects. The click listeners flip those flags and call
 * notifyDataSetChanged, which rebuilds the nested views in getView. Tapping a level-2 item makes
 * it the only checked item in the tree and reports it to the listener, and tapping a level-1 icon
 * reports that node's name and URL.
 */
package com.huawei.hwebgappstore.control.core.data_center.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.control.core.data_center.DataCenterFragment;
import com.huawei.hwebgappstore.control.core.datacenter.beans.CatalogItemDataCenter;
import com.huawei.hwebgappstore.control.core.data_center.listeners.DataCenterCatalogStateChangedListener;

import java.util.List;

public class DataCenterCatalogAdapter extends BaseAdapter {
    private List<CatalogItemDataCenter> data;
    private Context context;
    /**
     * May be null, and every call through it is guarded.
     */
    private DataCenterCatalogStateChangedListener mDataCenterCatalogStateChangedListener;


    public DataCenterCatalogAdapter(Context context, List<CatalogItemDataCenter> data, DataCenterCatalogStateChangedListener mDataCenterCatalogStateChangedListener) {
        this.context = context;
        this.data = data;
        this.mDataCenterCatalogStateChangedListener = mDataCenterCatalogStateChangedListener;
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
    public int getCount() {
        return data.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.data_center_catalog_l0, parent, false);
            RelativeLayout rlRoot = (RelativeLayout) convertView.findViewById(R.id.rl_catalog_l0);
            TextView tvName = (TextView) convertView.findViewById(R.id.tv_title_l0);
            ImageView ivDown = (ImageView) convertView.findViewById(R.id.iv_down_l0);

            holder = new ViewHolder();
            holder.rlRoot = rlRoot;
            holder.tvName = tvName;
            holder.ivDown = ivDown;

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        CatalogItemDataCenter item = data.get(position);
        holder.tvName.setText(item.getTypeName());
        // A recycled row may still hold nested views from another item, so the nested part is
        // removed in both branches before anything is rebuilt.
        if (item.isExtended()) {
            holder.ivDown.setImageResource(R.drawable.e_up);
            removeItemFromContainer((ViewGroup) convertView);
            if (item.getChildren() != null) {
                addItemToContainer(item.getChildren(), (ViewGroup) convertView, 1);
            }
        } else {
            holder.ivDown.setImageResource(R.drawable.e_down);
            removeItemFromContainer((ViewGroup) convertView);
        }

        // The clicked view carries its item in a tag, so one shared listener serves every row.
        holder.rlRoot.setTag(R.id.data, item);
        holder.rlRoot.setOnClickListener(level0ClickListener);
        return convertView;
    }

    private void removeItemFromContainer(ViewGroup container) {
        // Keeps the first child and removes all views after it, which are the ones
        // addItemToContainer appended.
        container.removeViews(1, container.getChildCount() - 1);
    }

    /**
     * Level 1 builds rows with an icon, an arrow and a name, and recurses at level 2 into expanded
     * nodes. Level 2 reuses the same layout with the icon, arrow and divider hidden. Any other
     * level adds nothing.
     */
    private void addItemToContainer(List<CatalogItemDataCenter> catalog, ViewGroup container, int level) {
        int size = catalog.size();
        for (int i = 0; i < size; i++) {
            CatalogItemDataCenter node = catalog.get(i);
            if (level == 1) {
                View v = (View) LayoutInflater.from(context).inflate(R.layout.data_center_catalog_l1, container, false);
                View ivIcon = v.findViewById(R.id.v_tag);
                ImageView ivArrow = (ImageView) v.findViewById(R.id.iv_arrow_l1);
                TextView tvName = (TextView) v.findViewById(R.id.tv_name_l1);
                Integer integer = DataCenterFragment.iconMap.get(node.getTypeName());

                // The node's URL and name travel in tags so iconClickListener can report them
                // without a position lookup.
                ivIcon.setTag(R.id.catalog_info, node.getTypeUrl());
                ivIcon.setTag(R.id.data, node.getTypeName());
                ivIcon.setOnClickListener(iconClickListener);

                if (node.isExtended()) {
                    ivArrow.setImageResource(R.drawable.common_expand_click_bottom);
                } else {
                    ivArrow.setImageResource(R.drawable.common_expand_click);
                }

                tvName.setText(node.getTypeName());

                if (node.isExtended() && node.getChildren() != null) {
                    addItemToContainer(node.getChildren(), (ViewGroup) v, 2);
                } else {
                    // Strips the freshly inflated layout back to its first child so a collapsed
                    // node shows no nested rows.
                    removeItemFromContainer((ViewGroup) v);
                }

                v.setTag(R.id.data, node);
                v.setOnClickListener(level1ClickListener);
                container.addView(v);
            } else if (level == 2) {
                View v = (View) LayoutInflater.from(context).inflate(R.layout.data_center_catalog_l1, container, false);
                View ivIcon = v.findViewById(R.id.v_tag);
                ImageView ivArrow = (ImageView) v.findViewById(R.id.iv_arrow_l1);
                TextView tvName = (TextView) v.findViewById(R.id.tv_name_l1);
                View div = v.findViewById(R.id.v_div_l1);

                ivIcon.setVisibility(View.INVISIBLE);
                ivArrow.setVisibility(View.INVISIBLE);
                tvName.setText(node.getTypeName());
                div.setVisibility(View.INVISIBLE);

                // Checked and unchecked items use the same two text colours that
                // DataCenterCatalogLv0Adapter uses.
                if (node.isChecked()) {
                    tvName.setTextColor(0xffbc272d);
                } else {
                    tvName.setTextColor(0xff535353);
                }

                v.setTag(R.id.data, node);
                v.setOnClickListener(level2ClickListener);

                container.addView(v);
            }
        }
    }

    private static final class ViewHolder {
        private TextView tvName;
        private RelativeLayout rlRoot;
        private ImageView ivDown;
    }

    private View.OnClickListener level0ClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            CatalogItemDataCenter item = (CatalogItemDataCenter) view.getTag(R.id.data);

            // Collapsing a top-level item also collapses its level-1 children, so they are shown
            // closed when it is reopened.
            if (item.isExtended() && item.getChildren() != null) {
                List<CatalogItemDataCenter> sub = item.getChildren();
                for (CatalogItemDataCenter node : sub) {
                    node.setIsExtended(false);
                }
            }
            item.setIsExtended(item.isExtended() ? false : true);
            notifyDataSetChanged();
        }
    };


    private View.OnClickListener level1ClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            CatalogItemDataCenter item = (CatalogItemDataCenter) view.getTag(R.id.data);

            // Only this node is toggled, and its level-2 children keep their own flags.
            item.setIsExtended(!item.isExtended());
            notifyDataSetChanged();
        }
    };

    private View.OnClickListener level2ClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            CatalogItemDataCenter item = (CatalogItemDataCenter) view.getTag(R.id.data);

            // Unchecks the whole tree from the root list first, so the tapped item ends up the
            // only checked one.
            clearSelection(data);
            item.setIsChecked(true);
            if (mDataCenterCatalogStateChangedListener != null) {
                mDataCenterCatalogStateChangedListener.onCatalogSeleted(item, false);
            }
            notifyDataSetChanged();
        }
    };

    private View.OnClickListener iconClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            String typeUrl = (String) v.getTag(R.id.catalog_info);
            String typeName = (String) v.getTag(R.id.data);
            if (mDataCenterCatalogStateChangedListener != null) {
                mDataCenterCatalogStateChangedListener.onIconClick(typeName, typeUrl, true);
            }
        }
    };

    /**
     * Walks every level depth-first, following children wherever they are non-null.
     */
    private void clearSelection(List<CatalogItemDataCenter> data) {
        for (CatalogItemDataCenter node : data) {
            node.setIsChecked(false);
            if (node.getChildren() != null) {
                clearSelection(node.getChildren());
            }
        }
    }
}
