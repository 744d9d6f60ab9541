/*
 * Wraps a single list and reports, through the ScrollStateCallback methods, whether the list is at
 * its top edge (canScrollUp) or its bottom edge (canScrollDown). The list must be the first child,
 * and both checks read it again on every call. Either check can be switched off, and then it
 * returns false whatever the position.
 */
package com.huawei.hwebgappstore.control.core.ecatalog;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.FrameLayout;

import com.huawei.hwebgappstore.view.ScrollStateCallback;

/**
 * 功能：包裹列表的帧布局，判断列表是否滚动到顶部或底部
 */
public class CloudFrameLayout extends FrameLayout implements ScrollStateCallback {

    /**
     * Both checks start enabled; a disabled check returns false before the child is inspected.
     */
    private boolean topCheckEnabled = true;
    private boolean bottomCheckEnabled = true;

    public CloudFrameLayout(Context context) {
        super(context);
    }

    public CloudFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CloudFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setTopCheckEnabled(boolean topCheckEnabled) {
        this.topCheckEnabled = topCheckEnabled;
    }

    public void setBottomCheckEnabled(boolean bottomCheckEnabled) {
        this.bottomCheckEnabled = bottomCheckEnabled;
    }

    @Override
    public boolean canScrollUp() {
        if (!topCheckEnabled) {
            return false;
        }
        // Assumes the first child is an AbsListView; with no child the check returns false.
        AbsListView mListView = (AbsListView) getChildAt(0);
        if (mListView == null) {
            return false;
        }
        int mChildCount = mListView.getChildCount();
        int mFirstVisiblePosition = mListView.getFirstVisiblePosition();
        // A list with no child views counts as being at the top.
        if (mChildCount == 0) {
            return true;
        }
        // At the top only when position 0 is the first visible row and its top edge is not above
        // the frame; for example, a top of -10 means the row is partly scrolled off, so the result
        // is false.
        return mFirstVisiblePosition == 0
                && mListView.getChildAt(0).getTop()
                >= 0;
    }

    @Override
    public boolean canScrollDown() {
        if (!bottomCheckEnabled) {
            return false;
        }
        AbsListView mListView = (AbsListView) getChildAt(0);
        if (mListView == null) {
            return false;
        }
        int mItemCount = mListView.getCount();
        int mLastVisiblePosition = mListView.getLastVisiblePosition();
        int mFirstVisiblePosition = mListView.getFirstVisiblePosition();
        // A list with no items counts as being at the bottom.
        if (mItemCount == 0) {
            return true;
        } else if (mLastVisiblePosition == (mItemCount - 1)) {
            // getChildAt indexes only the visible children, so the last item's child index is last
            // minus first visible; for example, visible positions 7 to 11 give index 4.
            int index = mLastVisiblePosition - mFirstVisiblePosition;
            // At the bottom only when that row's bottom edge is within the list's measured height.
            if (null != mListView.getChildAt(index) && mListView.getChildAt(index).getBottom()
                    <= mListView.getMeasuredHeight()) {
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    public int getFirstVisiblePos() {
        AbsListView absListView = (AbsListView) getChildAt(0);
        return absListView == null ? 0 : absListView.getFirstVisiblePosition();
    }
}
