/*
 * A ListView that reports downward pulls made while its first row is the top visible row. It
 * registers itself as its own scroll listener to track firstVisibleItem, then reads raw touch
 * events. Each move reports the step since the previous event through onPullMove. Lifting the
 * finger reports the total drag through onPullRelease. Every touch is still passed to ListView
 * afterwards, so normal scrolling carries on alongside the callbacks. An external scroll listener
 * set later replaces this one, and firstVisibleItem then stops updating.
 */
package com.huawei.hwebgappstore.view.baseview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.AbsListView;
import android.widget.ListView;

import com.huawei.hwebgappstore.util.LogUtil2;

public class BaseListView extends ListView implements AbsListView.OnScrollListener {

    private float downY;
    private OnTopScrollListener topScrollListener;
    private float deltaY;
    private float moveDeltaY;
    private float lastY;
    /**
     * Updated from onScroll. A value of 0 is the only state in which pulls are reported, even if
     * row 0 is partly scrolled out of view.
     */
    private int firstVisibleItem = 0;

    public void setOnTopScrollListener(OnTopScrollListener topScrollListener) {
        this.topScrollListener = topScrollListener;
    }

    public BaseListView(Context context) {
        super(context);
        setOnScrollListener(this);
    }

    public BaseListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setOnScrollListener(this);
    }

    public BaseListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnScrollListener(this);
    }

    /**
     * Distances are pixel differences between MotionEvent.getY values.
     */
    public interface OnTopScrollListener {
        void onPullRelease(float distanceY);

        void onPullMove(float moveY);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Only logs the state changes; it does not change any pull tracking.
        switch (scrollState) {
            case OnScrollListener.SCROLL_STATE_IDLE:
                LogUtil2.logInfo("SCROLL_STATE_IDLE");

                break;
            case OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                LogUtil2.logInfo("SCROLL_STATE_TOUCH_SCROLL");
                break;
            default:
                break;
        }
    }

    @Override
    public void onScroll(AbsListView view, int first, int visibleCount, int totalCount) {
        firstVisibleItem = first;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // getAction is not masked, so multi-touch pointer actions fall through to default.
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                lastY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                //手指滑动的距离
                deltaY = ev.getY() - downY;
                // Example: down at y=100, then moves at 130 and 150, give deltaY 30 then 50 and
                // moveDeltaY 30 then 20.
                moveDeltaY = ev.getY() - lastY;
                //获取此刻y轴所在的坐标点，便于计算与下一个y坐标之间相差的距离moveDeltaY
                lastY = ev.getY();
                // A move is reported only while below the down point. Dragging back above it stops
                // the callbacks, but lastY keeps updating.
                if (firstVisibleItem == 0 && ev.getY() - downY > 0) {
                    if (topScrollListener != null) {
                        topScrollListener.onPullMove(moveDeltaY);
                    }
                }
                break;

            case MotionEvent.ACTION_UP:
                // Example: down at 100 and release at 180 reports 80. A release above the start
                // point reports nothing.
                if (firstVisibleItem == 0 && ev.getY() - downY > 0) {
                    deltaY = ev.getY() - downY;
                    if (topScrollListener != null) {
                        topScrollListener.onPullRelease(deltaY);
                    }
                }

                break;
            default:
                break;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    public void scrollTo(int x, int y) {
        super.scrollTo(x, y);
    }
}
