/*
 * Shows the top-level forum categories, one row each, with a nested two-column grid of that
 * category's children built from ForumTypeChildGridAdapter. Each row's holder brings its own
 * ForumViewFactory binder, which is given the holder and position on bind. Tapping the header of a
 * row that has children records the title's screen position, asks the binder for a height, and
 * reports a derived offset through OnSubListHeightListener. The last row's sub-list container is
 * stretched to fill the screen and every other row wraps its content. The adapter keeps its own
 * copy of the items, and setItems replaces that copy and refreshes.
 */
package com.huawei.hwebgappstore.control.core.forum.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.control.core.common.MyGridLayoutManager;
import com.huawei.hwebgappstore.control.core.forum.ForumTypeBean;
import com.huawei.hwebgappstore.control.core.forum.view.ForumViewFactory;
import com.huawei.hwebgappstore.control.core.main.MainActivityHome;
import com.huawei.hwebgappstore.util.DensityUtil2;
import com.huawei.hwebgappstore.util.ListUtils;

import java.util.ArrayList;
import java.util.List;

public class ForumTypeListAdapter extends RecyclerView.Adapter<ForumTypeListHolder> {
    private Context context;
    /**
     * Receives the offset from reportSubListPosition, only when that value is non-negative.
     */
    private OnSubListHeightListener heightListener;
    /**
     * Internal copy: the constructor and setItems copy the caller's entries, so later changes to
     * the caller's list have no effect here.
     */
    private List<ForumTypeBean> items = new ArrayList(15);
    /**
     * Handed to each child grid adapter when its row binds, so rows bound before this is set keep
     * the earlier value until they rebind.
     */
    private ForumTypeChildGridAdapter.OnForumTypeClickListener childClickListener;

    public interface OnSubListHeightListener {
        void onHeightChanged(int i);
    }

    @Override
    @NonNull
    public ForumTypeListHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createListHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull ForumTypeListHolder holder, int position) {
        bindListHolder(holder, position);
    }

    public ForumTypeListAdapter(Context context, List<ForumTypeBean> items, OnSubListHeightListener listener) {
        this.context = context;
        this.heightListener = listener;
        this.items.clear();
        // The items argument must not be null, because addAll throws on null.
        this.items.addAll(items);
    }

    public void setChildClickListener(ForumTypeChildGridAdapter.OnForumTypeClickListener itemListener) {
        this.childClickListener = itemListener;
    }

    public void setItems(List<ForumTypeBean> items) {
        this.items.clear();
        this.items.addAll(items);
        // The whole data set is marked changed, so every visible row rebinds, including the
        // resizing of the last row.
        notifyDataSetChanged();
    }

    @NonNull
    public ForumTypeListHolder createListHolder(@NonNull ViewGroup parent, int viewType) {
        return new ForumTypeListHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.forum_type_lv0_layout, parent, false));
    }

    public void bindListHolder(@NonNull final ForumTypeListHolder holder, final int position) {
        final ForumTypeBean bean = this.items.get(position);
        if (position < this.items.size()) {
            holder.getTitleView().setText(bean.getCategoryName());
            // The per-holder binder receives the holder, whose ExpandableHolder methods expose the
            // nested grid and the arrow.
            holder.getClickBinder().bind(holder, position);
            // A row with no children still gets an empty grid, so a recycled holder stops showing
            // the previous row's children.
            if (bean.getChild() == null || bean.getChild().size() <= 0) {
                holder.getArrowView().setVisibility(View.GONE);
                ForumTypeChildGridAdapter adapter = new ForumTypeChildGridAdapter(this.context, new ArrayList());
                MyGridLayoutManager manager = new MyGridLayoutManager(this.context, 2);
                manager.setVerticalScrollEnabled(false);
                holder.getSubListView().setLayoutManager(manager);
                holder.getSubListView().setAdapter(adapter);
            } else {
                holder.getArrowView().setVisibility(View.VISIBLE);
                ForumTypeChildGridAdapter childAdapter = new ForumTypeChildGridAdapter(this.context,
                        this.items.get(position).getChild());
                childAdapter.setItemClickListener(this.childClickListener);
                MyGridLayoutManager childManager = new MyGridLayoutManager(this.context, 2);
                childManager.setVerticalScrollEnabled(false);
                holder.getSubListView().setLayoutManager(childManager);
                holder.getSubListView().setAdapter(childAdapter);
                // Only rows that have children install this header click, which starts the
                // position report.
                holder.getParentLayout().setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        ForumTypeListAdapter.this.reportSubListPosition(holder);
                    }
                });
            }
            // 最后一项的子列表容器占满剩余屏幕高度，其余项自适应
            if (position == this.items.size() - 1) {
                ViewGroup.LayoutParams layoutParams = holder.getSubListContainer().getLayoutParams();
                // The context must be a MainActivityHome or the cast throws. For example, a 2340px
                // screen at density 3 gives 2340 − 612 = 1728px of container height.
                layoutParams.height = DensityUtil2.getScreenHeight((MainActivityHome) this.context)
                        - DensityUtil2.dp2px(this.context, 204.0f);
                holder.getSubListContainer().setLayoutParams(layoutParams);
                return;
            }
            ViewGroup.LayoutParams wrapParams = holder.getSubListContainer().getLayoutParams();
            // Recycled holders need this reset after having served as the last row.
            wrapParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            holder.getSubListContainer().setLayoutParams(wrapParams);
        }
    }

    /**
     * Estimates the last row's grid height. The row count is the number of children divided by 2,
     * rounded up, and the height is rows × 48dp plus (rows − 1) × 4dp. For example, 5 children
     * give 3 rows and 3×48 + 2×4 = 152dp. The last item's child list must not be null, and no
     * children gives 0.
     */
    private int calculateSubListHeight() {
        int size = this.items.get(this.items.size() - 1).getChild().size();
        if (size > 0) {
            int rows = (size / 2) + (size % 2);
            return (DensityUtil2.dp2px(this.context, 48.0f) * rows) + ((rows - 1) * DensityUtil2.dp2px(this.context, 4.0f));
        }
        return 0;
    }

    private void reportSubListPosition(@NonNull final ForumTypeListHolder holder) {
        // The title's screen position is captured at click time, before the callback runs;
        // location[1] holds its y coordinate.
        final int[] location = new int[2];
        holder.getTitleView().getLocationOnScreen(location);
        holder.getClickBinder().bindHeight(holder, new ForumViewFactory.HeightCallback() {
            public void onHeightChanged(int height) {
                int statusBarHeight;
                // When the binder reports 0, the estimated grid height of the last row is used
                // instead.
                if (height == 0) {
                    height = ForumTypeListAdapter.this.calculateSubListHeight();
                }
                int systemStatusBarHeight = DensityUtil2.getStatusBarHeight((Activity) ForumTypeListAdapter.this.context);
                int notificationBarHeight = DensityUtil2.getNavigationBarHeight((Activity) ForumTypeListAdapter.this.context);
                int bottomBarHeight = DensityUtil2.getTitleBarHeight((Activity) ForumTypeListAdapter.this.context);
                int notchHeight = DensityUtil2.getNotchHeight((Activity) ForumTypeListAdapter.this.context);
                // All three branches start from the title's y plus the height and subtract the
                // status bar height. Full screen adds notificationBarHeight (from
                // getNavigationBarHeight). With a notch, bottomBarHeight (from getTitleBarHeight)
                // is added twice. Otherwise both are added. For example, y=300, height=500,
                // bottomBarHeight 150, notificationBarHeight 120, status 80, no notch and not full
                // screen gives 300+500+150+150+120−80 = 1140.
                if (DensityUtil2.isFullScreen()) {
                    statusBarHeight = ((location[1] + height) + notificationBarHeight) - systemStatusBarHeight;
                } else if (notchHeight > 0) {
                    statusBarHeight = ((location[1] + height) + bottomBarHeight) + bottomBarHeight - systemStatusBarHeight;
                } else {
                    statusBarHeight = ((((location[1] + height) + bottomBarHeight) + bottomBarHeight) + notificationBarHeight) - systemStatusBarHeight;
                }
                if (statusBarHeight >= 0 && ForumTypeListAdapter.this.heightListener != null) {
                    ForumTypeListAdapter.this.heightListener.onHeightChanged(statusBarHeight);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // The internal list is never null here, so an empty list gives 0.
        return !ListUtils.isEmpty(this.items) ? this.items.size() : 0;
    }
}
