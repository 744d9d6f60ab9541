/*
 * A ListView that watches touch events to tell an OnTopScrollListener when the user drags downward
 * while the first item is at the top. The list registers itself as its own scroll listener so that
 * onScroll keeps firstVisibleItem current, and onTouchEvent reads that value. During the drag the
 * listener gets each move's change in y, and on release it gets the total distance. Every event is
 * still passed on to ListView, so normal scrolling continues alongside these callbacks.
 */
package com.huawei.hwebgappstore.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.AbsListView;
import android.widget.ListView;

import com.huawei.hwebgappstore.util.LogUtil;

/**
 * 在列表顶部下拉时通知监听器的listView
 */
public class BaseListView extends ListView implements AbsListView.OnScrollListener {
    /**
     * downY is the y of ACTION_DOWN and is used for the total pull distance; lastY is the y of the
     * previous event and is used for each per-move change.
     */
    private float downY;
    private float lastY;
    private float moveDeltaY;
    private int firstVisibleItem = 0;
    private OnTopScrollListener topScrollListener;
    /**
     * Recomputed on each move and again on release, so after ACTION_UP it holds that gesture's
     * total pull.
     */
    private float pullDistance;

    public void setOnTopScrollListener(OnTopScrollListener topScrollListener) {
        this.topScrollListener = topScrollListener;
    }

    public BaseListView(Context context) {
        super(context);
        // Each constructor registers the list as its own scroll listener; calling
        // setOnScrollListener with another listener later would replace it and stop
        // firstVisibleItem from updating.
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

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        switch (scrollState) {
            case SCROLL_STATE_IDLE:
                LogUtil.log("SCROLL_STATE_IDLE");
                break;
            case SCROLL_STATE_TOUCH_SCROLL:
                LogUtil.log("SCROLL_STATE_TOUCH_SCROLL");
                break;
            default:
                break;
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Only the index of the top visible item is saved, so a value of 0 does not mean the first
        // item is fully scrolled into view.
        this.firstVisibleItem = firstVisibleItem;
    }

    public interface OnTopScrollListener {
        /**
         * 在顶部下拉后松手
         *
         * @param distance
         */
        void onPullReleased(float distance);

        /**
         * 正在下拉
         *
         * @param distance
         */
        void onPulling(float distance);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                lastY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // For example, if the finger goes down at y=100 and moves to 130 and then 150,
                // pullDistance becomes 30 and then 50, while moveDeltaY becomes 30 and then 20.
                pullDistance = ev.getY() - downY;// 滑动距离
                moveDeltaY = ev.getY() - lastY; // 每次move事件 距离上次move事件y坐标的间距
                lastY = ev.getY();
                // Reports only while the first item is at the top and the finger is below where it
                // went down; in the example above, onPulling receives 30 and then 20.
                if (firstVisibleItem == 0 && ev.getY() - downY > 0) {
                    if (topScrollListener != null) {
                        topScrollListener.onPulling(moveDeltaY);// 在正在下拉时移动的距离
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                // On release at y=150 after going down at 100, onPullReleased receives 50; a
                // release at or above the starting point sends nothing.
                if (firstVisibleItem == 0 && ev.getY() - downY > 0) {
                    pullDistance = ev.getY() - downY;
                    if (topScrollListener != null) {
                        topScrollListener.onPullReleased(pullDistance);// up时下拉的总距离
                    }
                }
                break;
            default:
                break;
        }
        // The event always goes on to ListView, so the pull callbacks never stop the list's own
        // scrolling.
        return super.onTouchEvent(ev);
    }

    @Override
    public void scrollTo(int x, int y) {
        // Logs every scroll offset applied to the view, including those set by ListView itself.
        super.scrollTo(x, y);
        LogUtil.log("scrollTo:x=" + x + ",y=" + y);
    }

}
