/*
 * Builds the row view of one catalog tree node: a title, an arrow for nodes with children, and a
 * "view" link. Each createNodeView call overwrites the arrow and link fields. As a result, toggle
 * and createNodeChildView act on the views of the node this holder built most recently.
 */
package com.huawei.hwebgappstore.control.core.datacenter.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.control.core.datacenter.beans.CatalogItemDataCenter;
import com.huawei.hwebgappstore.util.ListUtils;
import com.huawei.hwebgappstore.view.treeview.model.TreeNode;

public class TextTreeItemHolder extends TreeNode.NodeViewHolder<CatalogItemDataCenter> {
    private TextView tvMore;
    private ImageView arrowIcon;

    public TextTreeItemHolder(Context context) {
        super(context);
    }

    @Override
    public View createNodeView(TreeNode node, CatalogItemDataCenter value) {
        // 实例化tree item
        final View view = LayoutInflater.from(context).inflate(R.layout.data_center_text_tree_item, null, false);
        // 获取tree item中的箭头控件
        arrowIcon = (ImageView) view.findViewById(R.id.arrow_icon);
        // 获取tree item中的文本控件
        TextView tvTitle = view.findViewById(R.id.title);
        // 获取tree item中的“查看”控件
        tvMore = view.findViewById(R.id.more);
        // tree item文本赋值
        tvTitle.setText(value.getTypeName());
        // Only nodes with children show the arrow and may show the link. Leaves hide the link and
        // make the arrow INVISIBLE, which keeps its space so the titles stay aligned.
        if (!ListUtils.isEmpty(value.getChildren())) {
            // A node with a parent type ID shows the link, with the "view" string, only when it
            // has a URL. A node without a parent type ID always shows the link with the layout's
            // own text.
            if (!TextUtils.isEmpty(value.getParentTypeId())) {
                if (TextUtils.isEmpty(value.getUrl())) {
                    tvMore.setVisibility(View.GONE);
                } else {
                    tvMore.setText(context.getResources().getString(R.string.data_center_cata_look));
                    tvMore.setVisibility(View.VISIBLE);
                }
            } else {
                tvMore.setVisibility(View.VISIBLE);
            }
            arrowIcon.setVisibility(View.VISIBLE);
        } else {
            tvMore.setVisibility(View.GONE);
            arrowIcon.setVisibility(View.INVISIBLE);
        }
        return view;
    }

    @Override
    public View createNodeChildView(TreeNode child, CatalogItemDataCenter childValue) {
        // Returns the link view whatever child is passed in.
        return tvMore;
    }

    @Override
    public void toggle(boolean active) {
        if (arrowIcon != null) {
            // The arrow points down when active and right otherwise.
            arrowIcon.setImageResource(active ? R.drawable.arrow_down : R.drawable.arrow_right);
        }
    }
}
