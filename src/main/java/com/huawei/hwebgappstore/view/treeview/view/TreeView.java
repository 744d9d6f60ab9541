package com.huawei.hwebgappstore.view.treeview.view;

import android.animation.LayoutTransition;
import android.content.Context;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.huawei.hwebgappstore.view.treeview.model.TreeNode;

/**
 * Shows a {@link TreeNode} tree as nested rows: tapping a row opens or closes its children and
 * tells the click listener; tapping the row's child view tells the select listener.
 */
public class TreeView {

    private final Context context;
    private final TreeNode root;
    private boolean animation;
    private int containerStyle;
    private Class<? extends TreeNode.NodeViewHolder> defaultViewHolder;
    private TreeNode.OnNodeClickListener nodeClickListener;
    private TreeNode.OnNodeSelectListener nodeSelectListener;

    public TreeView(Context context, TreeNode root) {
        this.context = context;
        this.root = root;
    }

    public void setDefaultAnimation(boolean animation) {
        this.animation = animation;
    }

    /**
     * Style (padding, background) of each node's children container.
     */
    public void setDefaultContainerStyle(int style) {
        this.containerStyle = style;
    }

    public void setDefaultViewHolder(Class<? extends TreeNode.NodeViewHolder> viewHolder) {
        this.defaultViewHolder = viewHolder;
    }

    public void setDefaultNodeClickListener(TreeNode.OnNodeClickListener listener) {
        this.nodeClickListener = listener;
    }

    public void setDefaultNodeSelectListener(TreeNode.OnNodeSelectListener listener) {
        this.nodeSelectListener = listener;
    }

    /**
     * Builds the view of the whole tree.
     */
    public View getView() {
        ScrollView scrollView = new ScrollView(context);
        LinearLayout rootContainer = newContainer(context);
        scrollView.addView(rootContainer, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        for (TreeNode child : root.getChildren()) {
            addNode(rootContainer, child);
        }
        return scrollView;
    }

    private LinearLayout newContainer(Context themed) {
        LinearLayout container = new LinearLayout(themed);
        container.setOrientation(LinearLayout.VERTICAL);
        if (animation) {
            container.setLayoutTransition(new LayoutTransition());
        }
        return container;
    }

    @SuppressWarnings("unchecked")
    private void addNode(ViewGroup parentContainer, final TreeNode node) {
        final TreeNode.NodeViewHolder holder = createHolder();
        LinearLayout nodeLayout = new LinearLayout(context);
        nodeLayout.setOrientation(LinearLayout.VERTICAL);
        View row = holder.createNodeView(node, node.getValue());
        nodeLayout.addView(row);
        Context childContext = containerStyle == 0 ? context : new ContextThemeWrapper(context, containerStyle);
        final LinearLayout childContainer = newContainer(childContext);
        childContainer.setVisibility(node.isExpanded() ? View.VISIBLE : View.GONE);
        nodeLayout.addView(childContainer);
        for (TreeNode child : node.getChildren()) {
            addNode(childContainer, child);
        }
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!node.isLeaf()) {
                    node.setExpanded(!node.isExpanded());
                    childContainer.setVisibility(node.isExpanded() ? View.VISIBLE : View.GONE);
                    holder.toggle(node.isExpanded());
                }
                if (nodeClickListener != null) {
                    nodeClickListener.onClick(node, node.getValue());
                }
            }
        });
        View selectView = holder.createNodeChildView(node, node.getValue());
        if (selectView != null) {
            selectView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (nodeSelectListener != null) {
                        nodeSelectListener.onSelect(node, node.getValue());
                    }
                }
            });
        }
        holder.toggle(node.isExpanded());
        parentContainer.addView(nodeLayout);
    }

    private TreeNode.NodeViewHolder createHolder() {
        try {
            return defaultViewHolder.getConstructor(Context.class).newInstance(context);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("View holder needs a public (Context) constructor", e);
        }
    }
}
