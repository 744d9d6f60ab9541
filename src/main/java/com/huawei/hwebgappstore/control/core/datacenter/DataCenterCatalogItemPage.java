/*
 * Builds an expandable tree of data-center catalog items inside a FrameLayout and reports chosen
 * items to a callback. setData stores the callback, recursively turns the nested item list into
 * TreeNodes under a new root, then creates a TreeView with TextTreeItemHolder rows, a custom
 * container style, animation, and the click and select listeners, and adds its view to this
 * layout. The click handler reports only leaf items, while the select handler reports whatever
 * item was selected.
 */
package com.huawei.hwebgappstore.control.core.datacenter;

import android.content.Context;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.control.core.datacenter.adapters.TextTreeItemHolder;
import com.huawei.hwebgappstore.control.core.datacenter.beans.CatalogItemDataCenter;
import com.huawei.hwebgappstore.control.core.datacenter.callback.CatalogItemCallback;
import com.huawei.hwebgappstore.util.ListUtils;
import com.huawei.hwebgappstore.view.treeview.model.TreeNode;
import com.huawei.hwebgappstore.view.treeview.view.TreeView;

import java.util.List;

public class DataCenterCatalogItemPage extends FrameLayout {

    private Context context;
    private TreeView treeView;
    private CatalogItemCallback listener;

    public DataCenterCatalogItemPage(@NonNull Context context) {
        super(context);
        setContext(context);
    }

    private void setContext(Context context) {
        this.context = context;
    }

    // only leaf items (without children) are reported on click
    private TreeNode.OnNodeClickListener clickListener = new TreeNode.OnNodeClickListener() {

        @Override
        public void onClick(TreeNode treeNode, Object value) {
            // Nodes that carry no item have nothing to report.
            if (value == null) {
                return;
            }
            CatalogItemDataCenter data =  (CatalogItemDataCenter) value;
            // Items that have children are not reported on click; only a leaf is passed to
            // onCatalogItemLoaded.
            if (listener != null && ListUtils.isEmpty(data.getChildren())) {
                listener.onCatalogItemLoaded(data);
            }
        }
    };

    public void setData(List<CatalogItemDataCenter> catalogItems,CatalogItemCallback listener) {
        this.listener=listener;
        // A new root is built on every call, so the tree reflects only the list passed in this
        // time.
        TreeNode root = TreeNode.root();
        addNodes(catalogItems, root);
        treeView = new TreeView(context, root);
        treeView.setDefaultAnimation(true);
        treeView.setDefaultContainerStyle(R.style.TreeNodeStyleCustom);
        treeView.setDefaultViewHolder(TextTreeItemHolder.class);
        treeView.setDefaultNodeClickListener(clickListener);
        treeView.setDefaultNodeSelectListener(selectListener);
        addView(treeView.getView());
    }

    private TreeNode.OnNodeSelectListener selectListener = new TreeNode.OnNodeSelectListener() {
        @Override
        public void onSelect(TreeNode treeNode, Object value) {
            CatalogItemDataCenter selected = (CatalogItemDataCenter) value;
            if (listener != null) {
                listener.onCatalogItemLoaded(selected);
            }
        }
    };

    /**
     * Depth first, each item's subtree is built before its node is attached to the parent, and
     * sibling order is kept. For [A{A1, A2}, B] the root gets A (with A1 and A2 under it), then B.
     */
    private void addNodes(List<CatalogItemDataCenter> catalogItems, TreeNode parent) {
        // A null or empty list leaves the parent without children, which also ends the recursion
        // at leaves.
        if (ListUtils.isEmpty(catalogItems)) {
            return;
        }
        for (CatalogItemDataCenter item : catalogItems) {
            TreeNode node = new TreeNode(item);
            if (!ListUtils.isEmpty(item.getChildren())) {
                addNodes(item.getChildren(), node);
            }
            parent.addChild(node);
        }
    }

}
