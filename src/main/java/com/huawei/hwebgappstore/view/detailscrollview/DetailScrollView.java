/*
 * Children that scroll themselves are measured at exactly the layout's height, and the others at
 * their natural height. All children are stacked top to bottom, and maxScrollY records how far the
 * stack exceeds the view. Every move of the layout is clamped to 0..maxScrollY: drags through
 * scrollContentBy, and flings through the OverScroller that computeScroll polls each frame. The
 * scroll-bar range and offset are derived from the same value, so the bar matches the stack.
 */
package com.huawei.hwebgappstore.view.detailscrollview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.OverScroller;

/**
 * 详情页联动滚动布局：子视图自上而下排列（网页、评论列表等），网页和列表占满一屏并各自滚动，
 * 布局本身在它们之间滚动。网页（ScrollWebCallback）与列表（DetailScrollable）加入时即被告知本布局，
 * 由它们的触摸帮助类在到达自身边界后把滚动交给本布局。
 */
public class DetailScrollView extends ViewGroup implements ScrollBarShowListener {

    /**
     * The scroller is started by flingScroll and read each frame in computeScroll.
     */
    private final OverScroller scroller;

    // 子视图总高度减去本布局高度
    private int maxScrollY;

    public DetailScrollView(Context context) {
        this(context, null);
    }

    public DetailScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new OverScroller(context);
        setVerticalScrollBarEnabled(true);
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        // A child that is both kinds is treated as a web view only.
        if (child instanceof ScrollWebCallback) {
            ((ScrollWebCallback) child).setScrollView(this);
            ((ScrollWebCallback) child).setOnScrollBarShowListener(this);
        } else if (child instanceof DetailScrollable) {
            ((DetailScrollable) child).setScrollView(this);
            ((DetailScrollable) child).setOnScrollBarShowListener(this);
        }
    }

    private static boolean scrollsItself(View child) {
        return child instanceof ScrollWebCallback || child instanceof DetailScrollable;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        // Every child is given exactly this layout's width.
        int childWidthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            // UNSPECIFIED lets plain children, such as a header, take their full natural height
            // however tall.
            child.measure(childWidthSpec, scrollsItself(child)
                    ? MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY)
                    : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        }
        // The layout takes the sizes its parent gives, whatever their mode.
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int top = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // GONE children are skipped in both measure and layout, so they take no space.
            if (child.getVisibility() == GONE) {
                continue;
            }
            child.layout(0, top, child.getMeasuredWidth(), top + child.getMeasuredHeight());
            top += child.getMeasuredHeight();
        }
        // For example, children of 400, 1200 and 1200 px in a 1200 px view give 2800 - 1200 =
        // 1600; a stack shorter than the view gives 0.
        maxScrollY = Math.max(0, top - (b - t));
        // When the children shrink, this pulls the scroll position back into the new range.
        if (getScrollY() > maxScrollY) {
            scrollTo(0, maxScrollY);
        }
    }

    /**
     * How far this layout would move for dy, held within its range.
     */
    public int computeScrollDelta(int dy) {
        // For example, with scrollY 1500, maxScrollY 1600 and dy 300, the target is 1600 and the
        // method returns 100, so 200 of the request is not used by the layout.
        int target = Math.max(0, Math.min(maxScrollY, getScrollY() + dy));
        return target - getScrollY();
    }

    /**
     * Moves this layout (not its children) by dy, within its range.
     */
    public void scrollContentBy(int dy) {
        int delta = computeScrollDelta(dy);
        // A zero delta neither scrolls nor wakes the scroll bar.
        if (delta != 0) {
            scrollBy(0, delta);
            awakenScrollBars();
        }
    }

    @Override
    public boolean canScrollVertically(int direction) {
        // A positive direction asks whether the layout can still move further down the stack.
        return direction > 0 ? getScrollY() < maxScrollY : getScrollY() > 0;
    }

    /**
     * Goes on moving this layout with the given speed (pixels per second, positive downwards).
     */
    public void flingScroll(int velocityY) {
        // Any running fling is stopped first, so the new one starts from the current scrollY.
        scroller.forceFinished(true);
        // The fling moves only on y, bounded between 0 and maxScrollY.
        scroller.fling(0, getScrollY(), 0, velocityY, 0, 0, 0, maxScrollY);
        postInvalidateOnAnimation();
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            // The result is clamped again, because a layout during the fling can lower maxScrollY.
            scrollTo(0, Math.max(0, Math.min(maxScrollY, scroller.getCurrY())));
            postInvalidateOnAnimation();
        }
    }

    /**
     * Back to the top: this layout and each list in it.
     */
    public void resetScroll() {
        // The fling is stopped before jumping to 0; otherwise computeScroll would move the layout
        // away again on the next frame.
        scroller.forceFinished(true);
        scrollTo(0, 0);
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof DetailScrollable) {
                ((DetailScrollable) getChildAt(i)).scrollToTop();
            }
        }
    }

    @Override
    public void onScrollBarShow() {
        awakenScrollBars();
    }

    @Override
    protected int computeVerticalScrollRange() {
        // When the content is taller than the view, this equals the total child height; for
        // example 1200 + 1600 = 2800, with the offset running from 0 to 1600.
        return getHeight() + maxScrollY;
    }

    @Override
    protected int computeVerticalScrollOffset() {
        return getScrollY();
    }
}
