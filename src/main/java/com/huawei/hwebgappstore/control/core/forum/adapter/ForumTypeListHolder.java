/*
 * Holds the views of one top-level category row: the title, arrow, header layout, sub-list
 * container and nested RecyclerView. Through ExpandableHolder it exposes the nested list as the
 * content view and the arrow as the indicator. At construction each holder gets its own ItemBinder
 * from the ForumViewFactory singleton, and the adapter drives that binder for expanding the row
 * and measuring it.
 */
package com.huawei.hwebgappstore.control.core.forum.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.control.core.forum.view.ForumViewFactory;

public class ForumTypeListHolder extends RecyclerView.ViewHolder implements ForumViewFactory.ExpandableHolder {
    /**
     * Typed to this holder class, so the binder's bind and bindHeight calls take a
     * ForumTypeListHolder.
     */
    private ForumViewFactory.ItemBinder<ForumTypeListHolder> clickBinder;
    private ImageView arrowView;
    private RelativeLayout parentLayout;
    private RelativeLayout subListContainer;
    private RecyclerView subListView;
    private TextView titleView;

    public ForumTypeListHolder(View root) {
        super(root);
        this.titleView = (TextView) root.findViewById(R.id.forum_type_lv0_tv);
        this.arrowView = (ImageView) root.findViewById(R.id.forum_type_lv0_iv);
        // The casts expect these ids to be RelativeLayouts in the inflated forum_type_lv0_layout.
        this.subListContainer = (RelativeLayout) root.findViewById(R.id.ll_subList);
        this.subListView = (RecyclerView) root.findViewById(R.id.forum_sub_listview);
        this.parentLayout = (RelativeLayout) root.findViewById(R.id.rl_parent);
        // The binder is created once per holder and reused when RecyclerView recycles the holder
        // for another position.
        this.clickBinder = ForumViewFactory.getInstance().createItemBinder();
    }

    public TextView getTitleView() {
        return this.titleView;
    }

    public ImageView getArrowView() {
        return this.arrowView;
    }

    public RelativeLayout getSubListContainer() {
        return this.subListContainer;
    }

    public RecyclerView getSubListView() {
        return this.subListView;
    }

    public RelativeLayout getParentLayout() {
        return this.parentLayout;
    }

    public ForumViewFactory.ItemBinder<ForumTypeListHolder> getClickBinder() {
        return this.clickBinder;
    }

    /**
     * The expandable content is the nested list itself, while the adapter sets heights on the
     * surrounding container, not on this view.
     */
    @Override // com.huawei.hwebgappstore.control.core.forum.view.ForumViewFactory.ExpandableHolder
    public View getContentView() {
        return this.subListView;
    }

    @Override // com.huawei.hwebgappstore.control.core.forum.view.ForumViewFactory.ExpandableHolder
    public ImageView getIndicatorView() {
        return this.arrowView;
    }
}
