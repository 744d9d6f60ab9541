package com.huawei.hwebgappstore.view.treeview.model;

import android.content.Context;
import android.view.View;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A node of the tree shown by {@link com.huawei.hwebgappstore.view.treeview.view.TreeView}: a value,
 * its children and whether they are shown.
 */
public class TreeNode {

    /**
     * Told when a node's row is tapped (the node also opens or closes).
     */
    public interface OnNodeClickListener {
        void onClick(TreeNode node, Object value);
    }

    /**
     * Told when the node's own child view (see NodeViewHolder.createNodeChildView) is tapped.
     */
    public interface OnNodeSelectListener {
        void onSelect(TreeNode node, Object value);
    }

    /**
     * Builds the row of a node; one holder per node.
     */
    public abstract static class NodeViewHolder<E> {
        protected Context context;

        public NodeViewHolder(Context context) {
            this.context = context;
        }

        public abstract View createNodeView(TreeNode node, E value);

        /**
         * A view inside the row that selects the node when tapped, or null for none.
         */
        public View createNodeChildView(TreeNode node, E value) {
            return null;
        }

        /**
         * Called when the node opens (true) or closes (false).
         */
        public void toggle(boolean active) {
        }
    }

    private final Object value;
    private final List<TreeNode> children = new ArrayList<TreeNode>();
    private boolean expanded;

    public TreeNode(Object value) {
        this.value = value;
    }

    /**
     * The invisible root; its children are the top-level rows.
     */
    public static TreeNode root() {
        TreeNode root = new TreeNode(null);
        root.expanded = true;
        return root;
    }

    public TreeNode addChild(TreeNode child) {
        children.add(child);
        return this;
    }

    public Object getValue() {
        return value;
    }

    public List<TreeNode> getChildren() {
        return Collections.unmodifiableList(children);
    }

    public boolean isLeaf() {
        return children.isEmpty();
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }
}
