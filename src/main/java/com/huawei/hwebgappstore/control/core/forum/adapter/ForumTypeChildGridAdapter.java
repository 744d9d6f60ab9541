/*
 * Shows forum child categories as text buttons in a RecyclerView grid, one button per
 * ForumTypeBean. Each bind sets the item's margins from its position, shows the category name,
 * marks the button selected when the bean is checked, and forwards clicks to an optional listener.
 * The adapter keeps the caller's list as given, so later edits to that list are seen on the next
 * bind without any notification.
 */
package com.huawei.hwebgappstore.control.core.forum.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.control.core.forum.ForumTypeBean;
import com.huawei.hwebgappstore.util.DensityUtil2;
import com.huawei.hwebgappstore.view.util.ViewUtil;

import java.util.List;

public class ForumTypeChildGridAdapter extends RecyclerView.Adapter<ForumTypeChildGridItemHolder> {
    private Context context;
    /**
     * Reference to the caller's list rather than a copy; getItemCount and binding both read it
     * directly.
     */
    private List<ForumTypeBean> items;
    private OnForumTypeClickListener itemListener;

    @Override
    public ForumTypeChildGridItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(ForumTypeChildGridItemHolder holder, int position) {
        bindItemHolder(holder, position);
    }

    public ForumTypeChildGridAdapter(Context context, List<ForumTypeBean> list) {
        this.context = context;
        this.items = list;
    }

    public void setItemClickListener(OnForumTypeClickListener listener) {
        this.itemListener = listener;
    }

    public ForumTypeChildGridItemHolder createItemHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(this.context).inflate(R.layout.forum_type_child_item, parent, false);
        return new ForumTypeChildGridItemHolder(view);
    }

    public void bindItemHolder(ForumTypeChildGridItemHolder holder, final int position) {
        final ForumTypeBean bean = this.items.get(position);
        // Positions 0 and 1 fill the first row of the two-column grid the parent adapter uses, so
        // they get no top margin. Later items get 4dp of top spacing between rows, and every item
        // gets 2dp on the left and right.
        if (position < 2) {
            ViewUtil.setMargins(holder.getRootView(), DensityUtil2.dp2px(this.context, 2.0f), 0,
                    DensityUtil2.dp2px(this.context, 2.0f), 0);
        } else {
            ViewUtil.setMargins(holder.getRootView(), DensityUtil2.dp2px(this.context, 2.0f),
                    DensityUtil2.dp2px(this.context, 4.0f), DensityUtil2.dp2px(this.context, 2.0f), 0);
        }
        holder.getTextView().setText(bean.getCategoryName());
        // Selection follows the bean's checked flag, so the button's selected state changes only
        // when the data changes and the item is rebound.
        holder.getTextView().setSelected(bean.getChecked());
        // A new listener is made on each bind and captures this position's bean, so a recycled
        // holder reports the bean it now shows. The null check drops clicks made before
        // setItemClickListener is called.
        holder.getTextView().setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (ForumTypeChildGridAdapter.this.itemListener != null) {
                    ForumTypeChildGridAdapter.this.itemListener.onItemClick(bean);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    /**
     * Callback that receives the bean of the child button that was tapped.
     */
    public interface OnForumTypeClickListener {
        void onItemClick(ForumTypeBean forumTypeBean);
    }
}
