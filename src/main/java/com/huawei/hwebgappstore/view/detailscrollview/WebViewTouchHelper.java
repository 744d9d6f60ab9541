/*
 * Couples vertical touch scrolling between a web view and its enclosing DetailScrollView.
 * onTouchEvent follows the finger in raw screen coordinates and, once the web view cannot scroll
 * further down, hands the movement to the scroll view and later flings it with the velocity
 * tracked during the gesture. trackScrollSpeed works on scroll deltas instead: it keeps a short
 * timed history and, when a scroll reaches its range end, turns that history into a fling of the
 * scroll view. The isDragging flag set in onTouchEvent gates that fling. The velocity tracker is
 * obtained lazily per gesture and released on up or cancel.
 */
package com.huawei.hwebgappstore.view.detailscrollview;

import android.content.Context;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;

import com.huawei.hwebgappstore.util.LogUtil2;
import com.huawei.hwebgappstore.view.baseview.BaseWebview;

import java.util.LinkedList;

public class WebViewTouchHelper {
    private DetailScrollView scrollView;
    private BaseWebview webView;
    private boolean isScrollingParent = false;

    private float lastTouchY;

    /**
     * Sliding window of recent scroll steps with their uptime; trackScrollSpeed drops the oldest
     * before anything else, so at most ten samples are kept.
     */
    private LinkedList<SpeedItem> speedItems;
    private VelocityTracker velocityTracker;
    private float maxFlingVelocity;

    private boolean isDragging = false;

    public WebViewTouchHelper(DetailScrollView scrollView, BaseWebview webView) {
        this.scrollView = scrollView;
        this.webView = webView;

        init(scrollView.getContext());
    }

    private void init(Context context) {
        speedItems = new LinkedList<>();
        maxFlingVelocity = ViewConfiguration.get(context).getScaledMaximumFlingVelocity();
    }

    public void trackScrollSpeed(int deltaY, int scrollY, int scrollRange, boolean isParentScroll) {
        if (speedItems.size() >= 10) {
            speedItems.removeFirst();
        }
        // While the step stays inside the range it is only recorded; the step that would reach or
        // pass scrollRange consumes the history instead.
        if (scrollY + deltaY < scrollRange) {
            speedItems.add(new SpeedItem(deltaY, SystemClock.uptimeMillis()));

        } else {
            if (!speedItems.isEmpty()) {
                int deltaYSum = 0;
                for (SpeedItem item : speedItems) {
                    deltaYSum += item.deltaY;
                }
                // Span between the oldest and newest sample. For example, samples summing 300 px
                // over 150 ms give 300 * 1000 / 150 = 2000 px per second.
                int timeDiff = (int) (speedItems.getLast().time - speedItems.getFirst().time);
                speedItems.clear();

                // A single sample gives a zero span, so this check avoids dividing by zero and
                // skips flinging when the deltas cancel out.
                if (timeDiff > 0 && deltaYSum != 0) {
                    // pixels per second
                    int velocity = deltaYSum * 1000 / timeDiff;

                    // The leftover speed goes to the scroll view only when the web view is at its
                    // bottom, the step was not itself a parent scroll, and the last move was a
                    // real drag.
                    if (!canWebViewScrollVertically(1) && !isParentScroll && isDragging) {
                        this.scrollView.flingScroll(velocity);
                    }
                }
            }
        }
    }

    public boolean onTouchEvent(MotionEvent ev) {
        addVelocityMovement(ev);
        LogUtil2.logError("WebViewTouchHelper...onTouchEvent.ev=" + ev.getAction());
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                // Raw coordinates are used because the web view itself moves while the parent
                // scrolls, which would distort view-local positions.
                lastTouchY = ev.getRawY();
                isDragging = false;
                break;
            }

            case MotionEvent.ACTION_MOVE: {
                float curTouchY = ev.getRawY();
                float dy = curTouchY - lastTouchY;

                // The finger delta is negated: moving the finger up (negative dy) asks for a
                // positive content scroll.
                int scrolled = scrollView.computeScrollDelta((int)-dy);

                // Moves of 10 px or less do not count as a drag, so trackScrollSpeed will not
                // fling after them.
                isDragging = Math.abs(scrolled) > 10;

                lastTouchY = curTouchY;

                // Content moves forward into the scroll view once the web view is at its bottom,
                // and moves back while the scroll view can still scroll down; in both cases this
                // returns false instead of the usual true.
                if ((!canWebViewScrollVertically(1) && scrolled > 0)
                        || (scrollView.canScrollVertically(1) && scrolled < 0)) {
                    //让scrollView和webview共同滚动
                    scrollView.scrollContentBy(scrolled);
                    isScrollingParent = true;
                    return false;
                }
                break;
            }

            case MotionEvent.ACTION_UP: {
                // Only a gesture that actually moved the parent, ending with the web view at its
                // bottom, is continued as a fling.
                if (!canWebViewScrollVertically(1) && isScrollingParent) {
                    velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
                    float velocityY = velocityTracker.getYVelocity(0);
                    LogUtil2.logError("WebViewTouchHelper.onTouchEvent.ACTION_UP......" + "ScrollView.fling:" + (-velocityY));
                    // Velocity is negated for the same reason as the move delta: an upward finger
                    // yields negative velocity but positive scrolling.
                    scrollView.flingScroll(-(int) velocityY);
                }
                lastTouchY = 0;
                isScrollingParent = false;
                recycleVelocityTracker();
                break;
            }

            case MotionEvent.ACTION_CANCEL: {
                recycleVelocityTracker();
                break;
            }
        }
        return true;
    }

    private boolean canWebViewScrollVertically(int direction) {
        if (webView != null) {
            return webView.canScrollVertically(direction);
        }
        return false;
    }

    private void addVelocityMovement(MotionEvent ev) {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        MotionEvent screenEvent = MotionEvent.obtain(ev);
        // A copy is shifted into screen coordinates so the tracker sees the finger path unaffected
        // by the view moving underneath it; the copy is recycled once added.
        screenEvent.offsetLocation(ev.getRawX() - ev.getX(), ev.getRawY() - ev.getY());
        velocityTracker.addMovement(screenEvent);
        screenEvent.recycle();
    }

    private void recycleVelocityTracker() {
        if (velocityTracker == null) {
            return;
        }
        velocityTracker.recycle();
        velocityTracker = null;
    }

    private static final class SpeedItem {
        private int deltaY;
        private long time;

        private SpeedItem(int deltaY, long time) {
            this.deltaY = deltaY;
            this.time = time;
        }

        @Override
        public String toString() {
            return "SpeedItem{" +
                    "deltaY=" + deltaY +
                    ", time=" + time +
                    '}';
        }
    }
}
