/*
 * A NestedScrollView that reports through ScrollStateCallback whether it is at its top or bottom
 * edge, and decides when to take touch events from its children. onInterceptTouchEvent records
 * each event into a VelocityTracker and claims the gesture once the finger moves vertically past
 * the system touch slop. It switches pull-down off for slow, mostly horizontal moves, and lifting
 * the finger switches pull-down back on and recycles the tracker. Scroll changes are forwarded to
 * an optional listener.
 */
package com.huawei.hwebgappstore.control.core.main;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;

import androidx.core.widget.NestedScrollView;

import com.huawei.hwebgappstore.util.LogUtil2;
import com.huawei.hwebgappstore.view.ScrollStateCallback;

public class HomePullableScrollView extends NestedScrollView implements ScrollStateCallback {
    private VelocityTracker velocityTracker;
    /**
     * Gate for canScrollDown; while it is false the bottom edge is never reported.
     */
    private boolean canPullUp = true;
    /**
     * Starts false and is switched on by setPullDownEnabled or by any ACTION_UP seen in
     * onInterceptTouchEvent; a slow horizontal move switches it off again.
     */
    private boolean pullDownEnabled = false;
    private int downRawX, downRawY;
    /**
     * Minimum raw vertical travel in pixels before this view intercepts a drag, taken from the
     * device's ViewConfiguration.
     */
    private int touchSlop;
    /**
     * 控制当前是否允许拦截事件
     */
    private boolean canIntercept = true;

    public HomePullableScrollView(Context context) {
        this(context, null);

    }

    public HomePullableScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HomePullableScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    private OnScrollChangedListener scrollListener;

    public void setPullDownEnabled(boolean pullDownEnabled) {
        this.pullDownEnabled = pullDownEnabled;
    }

    @Override
    public boolean canScrollUp() {

        // Reports the top edge only while pull-down is enabled and the content is scrolled fully
        // up, with scrollY at 0.
        if (!pullDownEnabled) {
            return false;
        }
        return HomePullableScrollView.this.getScrollY() == 0;
    }

    @Override
    public boolean canScrollDown() {
        if (!canPullUp) {
            return false;
        }
        // The bottom is reached once scrollY covers the child's overflow. With a 2000 px child in
        // an 800 px view, this is true from scrollY 1200. It assumes a child exists at index 0.
        return HomePullableScrollView.this.getScrollY() >= (getChildAt(0).getHeight() - getMeasuredHeight());
    }

    private float downX;
    private float moveX;
    private float downY;
    private float moveY;

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        LogUtil2.logError("----------------------onInterceptTouchEvent");
        // Every intercepted event goes into the tracker, so getScrollVelocity has data for the
        // current gesture.
        recordVelocity(event);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downRawX = (int) (event.getRawX());
                downRawY = (int) (event.getRawY());
                downX = event.getRawX();
                downY = event.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                int currentY = (int) (event.getRawY());

                // Vertical travel past the slop takes the gesture from the children. With a slop
                // of 16 px, a move from raw y 500 to 520 returns true. setCanIntercept(false)
                // disables this branch.
                if (canIntercept && Math.abs(currentY - downRawY) > touchSlop) {
                    return true;
                }
                moveX = event.getRawX();
                moveY = event.getRawY();
                // Reached only when the vertical move is within the slop or interception is off,
                // so this test sees small or sideways moves.
                int xOffset = (int) Math.abs(moveX - downX);
                int yOffset = (int) Math.abs(moveY - downY);
                int yVlocity = this.getScrollVelocity();
                // A move wider than it is tall, with a vertical speed strictly between 0 and 1000
                // px/s, is treated as horizontal. Pull-down is switched off and the children keep
                // the event.
                if (xOffset > yOffset && yVlocity > 0 && yVlocity < 1000) {
                    pullDownEnabled = false;
                    return false;
                }
                break;
            case MotionEvent.ACTION_UP:
                // Lifting the finger re-enables pull-down and ends the gesture. The tracker is
                // non-null here because recordVelocity already ran in this call.
                pullDownEnabled = true;
                releaseVelocityTracker();
                break;
        }
        return super.onInterceptTouchEvent(event);
    }

    private void recordVelocity(MotionEvent event) {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
    }

    /**
     * Absolute vertical speed in pixels per second, because of computeCurrentVelocity(1000), or 0
     * when no gesture is being tracked.
     */
    public int getScrollVelocity() {
        if (velocityTracker == null) {
            // NPE CHECK
            return 0;
        }
        velocityTracker.computeCurrentVelocity(1000);
        int velocity = (int) velocityTracker.getYVelocity();
        return Math.abs(velocity);
    }

    /**
     * 当前是否允许拦截事件
     */
    public void setCanIntercept(boolean canIntercept) {
        this.canIntercept = canIntercept;
    }

    public void setOnScrollChangedListener(OnScrollChangedListener l) {
        this.scrollListener = l;
    }

    /**
     * Callers must make sure the tracker exists. Recycling returns it to the pool, and the null
     * lets recordVelocity obtain a fresh one for the next gesture.
     */
    private void releaseVelocityTracker() {
        velocityTracker.recycle();
        velocityTracker = null;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // Forwards each scroll change to the listener when one is set; otherwise only the
        // superclass handling runs.
        if (scrollListener != null) {
            scrollListener.onScroll(this, l, t, oldl, oldt);
        }
    }

}
