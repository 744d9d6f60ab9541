/*
 * Positions the content through its vertical scroll: the offset is the negated scrollY, so a
 * larger offset pushes the content further down. onInterceptTouchEvent decides from the movement
 * since ACTION_DOWN whether to take a gesture. onTouchEvent then follows the finger and, on
 * release, calls collapse or expand. Those run smoothTo, which starts the Scroller; computeScroll
 * steps it frame by frame, reporting progress, and settle reports the final status. minOffset and
 * maxOffset should be set before any drag, as the clamps and the progress read them.
 */
package com.huawei.hwebgappstore.control.core.dealer.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.Scroller;

import com.huawei.hwebgappstore.control.callback.ScrollCallback;
import com.huawei.hwebgappstore.view.CommomXListView;

/**
 * The dealer list sheet over the map. Its content slides down by an offset between the minimum
 * (expanded: the list fills the sheet) and the maximum (collapsed: the map shows above a short
 * list); a vertical drag moves it when draggable and it settles on the nearer end. The callback
 * hears the progress (0 expanded, 1 collapsed) and the settled status.
 */
public class ScrollLayout extends FrameLayout {

    /**
     * Where the sheet settles: OPENED is collapsed (map open), CLOSED is expanded.
     */
    public enum Status {
        OPENED, CLOSED, EXIT
    }

    public enum InnerStatus {
        OPENED, CLOSED, SCROLLING
    }

    private static final int DURATION = 250;

    private final Scroller scroller;
    private final int touchSlop;

    private int minOffset;
    private int maxOffset;
    private boolean draggable = true;
    private boolean supportExit;
    private boolean allowHorizontalScroll;
    private ScrollCallback scrollCallback;
    private CommomXListView associatedListView;
    /**
     * SCROLLING while a drag or animation runs; settle sets OPENED at or past maxOffset and CLOSED
     * otherwise.
     */
    private InnerStatus currentInnerStatus = InnerStatus.OPENED;

    /**
     * Both touch methods record these on ACTION_DOWN; a drag is measured from them, so the
     * intercept path needs them when a child got the down event.
     */
    private float downY;
    private float downX;
    private int downScroll;
    private boolean dragging;

    public ScrollLayout(Context context) {
        this(context, null);
    }

    public ScrollLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new Scroller(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setMinOffset(int minOffset) {
        this.minOffset = minOffset;
    }

    public void setMaxOffset(int maxOffset) {
        this.maxOffset = maxOffset;
    }

    public void setIsSupportExit(boolean supportExit) {
        this.supportExit = supportExit;
    }

    public void setAllowHorizontalScroll(boolean allowHorizontalScroll) {
        this.allowHorizontalScroll = allowHorizontalScroll;
    }

    public void setDraggable(boolean draggable) {
        this.draggable = draggable;
    }

    public void setOnScrollChangedListener(ScrollCallback scrollCallback) {
        this.scrollCallback = scrollCallback;
    }

    /**
     * The list inside the sheet: a drag that starts on it moves the sheet only while the list is
     * at its top.
     */
    public void setAssociatedListView(CommomXListView listView) {
        this.associatedListView = listView;
    }

    /**
     * Slides the sheet down to the maximum offset (map open).
     */
    public void collapse() {
        smoothTo(maxOffset);
    }

    /**
     * Slides the sheet up to the minimum offset (list open).
     */
    public void expand() {
        smoothTo(minOffset);
    }

    public void toggle() {
        // The midpoint picks the farther end: with offsets 0 and 600, an offset of 400 is at or
        // past 300, so the sheet expands back to 0.
        if (offset() >= (minOffset + maxOffset) / 2) {
            expand();
        } else {
            collapse();
        }
    }

    private int offset() {
        return -getScrollY();
    }

    private void smoothTo(int target) {
        scroller.abortAnimation();
        int current = offset();
        currentInnerStatus = InnerStatus.SCROLLING;
        // The scroll ends at scrollY minus target: from offset 100 to 400 it runs from -100 by
        // -300 to -400.
        scroller.startScroll(0, getScrollY(), 0, (current - target), DURATION);
        postInvalidateOnAnimation();
        // No distance is covered, so the status is reported here at once.
        if (current == target) {
            settle();
        }
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            scrollTo(0, scroller.getCurrY());
            report();
            if (scroller.isFinished()) {
                settle();
            } else {
                postInvalidateOnAnimation();
            }
        }
    }

    private void settle() {
        boolean collapsed = offset() >= maxOffset;
        currentInnerStatus = collapsed ? InnerStatus.OPENED : InnerStatus.CLOSED;
        report();
        if (scrollCallback != null) {
            scrollCallback.onStatusChanged(collapsed ? Status.OPENED : Status.CLOSED);
        }
    }

    private void report() {
        // From offsets 100 and 500, an offset of 300 gives 0.5; the guard avoids dividing by zero
        // on an empty range, and a drag past maxOffset gives more than 1.
        if (scrollCallback != null && maxOffset > minOffset) {
            scrollCallback.onScroll((float) (offset() - minOffset) / (maxOffset - minOffset));
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (!draggable) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                downScroll = offset();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = event.getY() - downY;
                float dx = event.getX() - downX;
                // Taken once the vertical move passes the slop and outweighs the horizontal one
                // (unless horizontal movement is allowed), except a downward drag while the list
                // can still scroll up, or an upward one when fully expanded; dragging then holds
                // until the next down.
                if (Math.abs(dy) > touchSlop && (allowHorizontalScroll || Math.abs(dy) > Math.abs(dx))
                        && !(dy > 0 && listCanScrollUp()) && !(dy < 0 && offset() <= minOffset)) {
                    dragging = true;
                }
                break;
            default:
                break;
        }
        return dragging;
    }

    private boolean listCanScrollUp() {
        // canScrollVertically(-1) is true when the list is not at its top.
        return associatedListView != null && associatedListView.getVisibility() == VISIBLE
                && associatedListView.canScrollVertically(-1);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!draggable) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                downScroll = offset();
                return true;
            case MotionEvent.ACTION_MOVE:
                // Started at 200 and moved 150 down, the target is 350 before clamping.
                int target = downScroll + (int) (event.getY() - downY);
                int lowest = supportExit ? getHeight() : maxOffset;
                target = Math.max(minOffset, Math.min(lowest, target));
                scrollTo(0, -target);
                currentInnerStatus = InnerStatus.SCROLLING;
                report();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                // Chosen by direction, not distance: any net downward move collapses; no move or
                // an upward one expands.
                if (offset() - downScroll > 0) {
                    collapse();
                } else {
                    expand();
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
