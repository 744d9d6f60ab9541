/*
 * A RecyclerView that implements Pullable, so a pull container can ask whether a pull down
 * (refresh) or a pull up (load more) may start. Each answer can be turned off with its setter.
 * Both checks cast the layout manager to GridLayoutManager, so a grid manager must be set before
 * either is called. An empty adapter allows both pulls.
 */
package com.huawei.hwebgappstore.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class RefreshRecyclerView extends RecyclerView implements
        Pullable {

    private boolean refreshEnabled = true;
    private boolean loadMoreEnabled = true;

    public RefreshRecyclerView(Context context) {
        super(context);
    }

    public RefreshRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RefreshRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setRefreshEnable(boolean enable) {
        refreshEnabled = enable;
    }

    public void setLoadmoreEnable(boolean enable) {
        loadMoreEnabled = enable;
    }

    /**
     * True when there are no items, or when item 0 is fully visible and the first attached child's
     * top is not above the list's top edge.
     */
    @Override
    public boolean canPullDown() {
        if (!refreshEnabled) {
            return false;
        }
        int totalItemCount = 0;
        int firstItemIndex = 0;
        GridLayoutManager gridLayout = (GridLayoutManager) this
                .getLayoutManager();
        totalItemCount = gridLayout.getItemCount();
        firstItemIndex = gridLayout.findFirstCompletelyVisibleItemPosition();
        return ((totalItemCount == 0)
                || ((firstItemIndex == 0) && (this.getChildAt(0).getTop() >= 0)));
    }

    /**
     * True when there are no items, or when the last adapter item is the last fully visible one
     * and its view ends within the measured height.
     */
    @Override
    public boolean canPullUp() {
        if (!loadMoreEnabled) {
            return false;
        }
		int totalItemCount, lastVisibleItemPositon, firstVisibleItemPositon;
		GridLayoutManager gridLayout = (GridLayoutManager) this.getLayoutManager();
		totalItemCount = gridLayout.getItemCount();
		lastVisibleItemPositon = gridLayout.findLastCompletelyVisibleItemPosition();
		firstVisibleItemPositon = gridLayout.findFirstVisibleItemPosition();

		// getChildAt counts attached children, not adapter positions, so the child index is the
		// distance from the first visible position. For example, with first visible 10 and last
		// complete 14 of 15 items, child 4 is checked.
		return ((totalItemCount == 0) || ((lastVisibleItemPositon == (totalItemCount - 1)) && (this
				.getChildAt(lastVisibleItemPositon - firstVisibleItemPositon) != null && this
				.getChildAt(lastVisibleItemPositon - firstVisibleItemPositon)
				.getBottom() <= this.getMeasuredHeight())));
	}
}
