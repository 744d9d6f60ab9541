/*
 * Feeds an AdapterView with tag groups, each row showing a tag name, an arrow when the tag has
 * children and, while expanded, one child row per child appended below the header in the same
 * container. One click listener serves both header and child rows. A tag without children becomes
 * the only selected tag in the whole tree and is reported to DataCenterTagsSelectedListener, while
 * a tag with children toggles its expanded flag. Every click calls notifyDataSetChanged, and
 * getView rebuilds the child rows from the bean state, so the views follow the beans.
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
import com.huawei.hwebgappstore.control.core.data_center.beans.SearchTagDataCenter;
import com.huawei.hwebgappstore.control.core.data_center.listeners.DataCenterTagsSelectedListener;
import com.huawei.hwebgappstore.util.ListUtils;

import java.util.List;

public class DataCenterTagsAdapter extends BaseAdapter {

    private Context context;

    private List<SearchTagDataCenter> data;

    public DataCenterTagsAdapter(Context context,
                                 List<SearchTagDataCenter> data, DataCenterTagsSelectedListener mDataCenterTagsSelectedListener) {
        this.context = context;
        this.data = data;
        this.mDataCenterTagsSelectedListener = mDataCenterTagsSelectedListener;

    }


    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public long getItemId(int position) {

        return position;
    }

    /**
     * 加载一级标签，展开时把子标签依次添加到容器中
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        //是否有缓存
        ViewHolder holder;
        // A new row is inflated only when no recycled view is given; the looked-up views are kept
        // in the view's tag so recycled rows skip findViewById.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.data_center_tag_item_l0, parent, false);
            TextView tvName = (TextView) convertView
                    .findViewById(R.id.tv_name_l1);
            ImageView ivArrow = (ImageView) convertView
                    .findViewById(R.id.iv_arrow_l1);
            RelativeLayout rlContainer = (RelativeLayout) convertView
                    .findViewById(R.id.rl_container_tag_item_l0);
            holder = new ViewHolder();
            holder.tvName = tvName;
            holder.ivArrow = ivArrow;
            holder.rlContainer = rlContainer;
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        SearchTagDataCenter item = data.get(position);

        //设置文字
        holder.tvName.setText(item.getTypeName());
        //当前被选中
        if (item.isSelected()) {
           // Selected and unselected names use two fixed colours; the child rows built in
           // addItemToContainer use the same pair.
           holder.tvName.setTextColor(0xffbc272d);
        } else {
            holder.tvName.setTextColor(0xff535353);
        }
        //是否有子元素
        if (!ListUtils.isEmpty(item.getChildren())) {
            holder.ivArrow.setVisibility(View.VISIBLE);
        } else {
            holder.ivArrow.setVisibility(View.GONE);
        }
        //是否展开
        if (item.isExtends()) {
            // The container is emptied of old child rows before any are added, because a recycled
            // view may still hold the children of another tag; collapsed rows are emptied too.
            holder.ivArrow.setImageResource(R.drawable.common_expand_click_bottom);
            removeItemFromContainer((ViewGroup) convertView);
            if (item.getChildren() != null)
                addItemToContainer(item.getChildren(), (ViewGroup) convertView);
        } else {
            holder.ivArrow.setImageResource(R.drawable.common_expand_click);
            removeItemFromContainer((ViewGroup) convertView);
        }

        // onClickListenerL0 reads the item back from this container tag when the row is clicked.
        holder.rlContainer.setTag(item);
        holder.rlContainer.setOnClickListener(onClickListenerL0);

        return convertView;
    }

    /**
     * Removes every child except the view at index 0: with 4 children, removeViews(1, 3) leaves
     * only index 0.
     */
    private void removeItemFromContainer(ViewGroup container) {
        container.removeViews(1, container.getChildCount() - 1);
    }

    /**
     * Inflates one child row per entry. Each row shows getListName rather than getTypeName, is
     * coloured by its selected flag, and is tagged with its bean, so a click on it goes through
     * the same listener as a header.
     */
    private void addItemToContainer(List<SearchTagDataCenter> catalog, ViewGroup container) {
        int size = catalog.size();
        for (int i = 0; i < size; i++) {
            SearchTagDataCenter node = catalog.get(i);
            View v = LayoutInflater.from(context).inflate(
                    R.layout.data_center_tag_item_l1, container, false);
            TextView tvName = (TextView) v.findViewById(R.id.tv_name_l1);
            tvName.setText(node.getListName());
            if (node.isSelected()) {
                tvName.setTextColor(0xffbc272d);
            } else {
                tvName.setTextColor(0xff535353);
            }
            v.setTag(node);
            v.setOnClickListener(onClickListenerL0);

            container.addView(v);
        }
    }

    private View.OnClickListener onClickListenerL0 = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            SearchTagDataCenter item = (SearchTagDataCenter) v.getTag();
            // A tag whose child list is null or empty counts as a leaf: the listener is told
            // first, then every selected flag in the tree is cleared and only this tag is set. For
            // example, if child B was selected and leaf D is clicked, only D is selected
            // afterwards.
            if (ListUtils.isEmpty(item.getChildren())) {
                if (mDataCenterTagsSelectedListener != null) {
                    mDataCenterTagsSelectedListener.onTagSeleted(item,true);
                }
                // Clearing must come before setting the flag; otherwise the clicked tag would be
                // unselected again.
                clearSelection(data);
                item.setIsSelected(true);
            } else {
                // A tag with children only toggles expansion; its selected state is unchanged.
                item.setIsExtends(!item.isExtends());
            }
            notifyDataSetChanged();
        }

    };

    /**
     * Walks the tree depth first, unselecting each node and recursing into any non-null child
     * list, so a selection at any depth is cleared.
     */
    private void clearSelection(List<SearchTagDataCenter> list) {
        for (SearchTagDataCenter node : list) {
            node.setIsSelected(false);
            if (node.getChildren() != null) {
                clearSelection(node.getChildren());
            }
        }
    }

    private DataCenterTagsSelectedListener mDataCenterTagsSelectedListener;

    private static class ViewHolder {
        private TextView tvName;
        private ImageView ivArrow;
        private RelativeLayout rlContainer;

    }
}
