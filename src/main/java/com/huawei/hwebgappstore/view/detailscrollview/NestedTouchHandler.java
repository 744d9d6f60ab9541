package com.huawei.hwebgappstore.view.detailscrollview;

import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;

/**
 * Shares vertical drags between a DetailRecyclerView and its DetailScrollView: while the layout
 * has not yet reached its end, an upward drag moves the layout first; at the top of the list a
 * downward drag moves the layout back. The list itself scrolls otherwise.
 */
public class NestedTouchHandler {

    private final DetailScrollView scrollView;

    private final DetailRecyclerView recyclerView;

    private final float maxFlingVelocity;

    private VelocityTracker velocityTracker;

    private float lastTouchY;

    private boolean scrollingParent;

    private boolean scrollIdle = true;

    public NestedTouchHandler(DetailScrollView scrollView, DetailRecyclerView recyclerView) {
        this.scrollView = scrollView;
        this.recyclerView = recyclerView;
        this.maxFlingVelocity = ViewConfiguration.get(scrollView.getContext()).getScaledMaximumFlingVelocity();
    }

    /**
     * Whether the list has come to rest; a touch on a list still moving goes to the list.
     */
    public void setScrollIdle(boolean idle) {
        this.scrollIdle = idle;
    }

    /**
     * Returns true when the list should handle the event itself, false when the layout took it.
     */
    public boolean handleTouchEvent(MotionEvent event) {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        MotionEvent screenEvent = MotionEvent.obtain(event);
        screenEvent.offsetLocation(event.getRawX() - event.getX(), event.getRawY() - event.getY());
        velocityTracker.addMovement(screenEvent);
        screenEvent.recycle();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastTouchY = event.getRawY();
                scrollingParent = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = lastTouchY - event.getRawY();
                lastTouchY = event.getRawY();
                if (!scrollIdle && !scrollingParent) {
                    break;
                }
                boolean pullLayoutUp = dy > 0 && scrollView.canScrollVertically(1);
                boolean pullLayoutDown = dy < 0 && !recyclerView.canScrollVertically(-1)
                        && scrollView.canScrollVertically(-1);
                if (pullLayoutUp || pullLayoutDown) {
                    scrollView.scrollContentBy((int) dy);
                    scrollingParent = true;
                    return false;
                }
                break;
            case MotionEvent.ACTION_UP:
                if (scrollingParent) {
                    velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
                    scrollView.flingScroll(-(int) velocityTracker.getYVelocity());
                }
                scrollingParent = false;
                recycle();
                break;
            case MotionEvent.ACTION_CANCEL:
                scrollingParent = false;
                recycle();
                break;
            default:
                break;
        }
        return true;
    }

    private void recycle() {
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }
}
