/*
 * RecyclerView that a DetailScrollView drives through DetailScrollable, by scrolling, flinging and
 * jumping to the top. After setScrollView, each touch passes first through a NestedTouchHandler,
 * which can keep RecyclerView from handling it, and scroll-state changes tell that handler whether
 * scrolling is idle. Scroll callbacks notify an optional scroll-bar listener. getCurrVelocity
 * reads the fling speed from RecyclerView's internal scroller through reflection and caches that
 * scroller once found.
 */
package com.huawei.hwebgappstore.view.detailscrollview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.OverScroller;

import androidx.annotation.Nullable;
import androidx.core.widget.ScrollerCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.huawei.hwebgappstore.util.LogUtil2;

import java.lang.reflect.Field;

/**
 * 详情页面recyclerView
 */
public class DetailRecyclerView extends RecyclerView implements DetailScrollable {

    /**
     * Null until setScrollView is called; while null, touches go straight to RecyclerView and idle
     * updates are skipped.
     */
    private NestedTouchHandler touchHandler;
    private ScrollBarShowListener scrollBarListener;
    /**
     * Set by getCurrVelocity after a successful reflective lookup; that lookup runs only while
     * both cached scrollers are null, so at most one of the two is set.
     */
    private OverScroller overScroller;
    private ScrollerCompat compatScroller;

    /**
     * This constructor also calls initScrollListener, so scroll-bar callbacks and idle-state updates
     * are wired here.
     */
    public DetailRecyclerView(Context context) {
        super(context);
        initScrollListener();
    }

    public DetailRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initScrollListener();
    }

    public DetailRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initScrollListener();
    }

    /**
     * 设置滚动条监听
     */
    private void initScrollListener() {
        setOverScrollMode(OVER_SCROLL_NEVER);
        addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // 滚动事件回调中调用更新，注意dx和dy不同情况下值含义
                if (scrollBarListener != null) {
                    scrollBarListener.onScrollBarShow();
                }
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (touchHandler != null) {
                    // Only SCROLL_STATE_IDLE counts as idle; dragging and settling both report not
                    // idle.
                    touchHandler.setScrollIdle(newState == RecyclerView.SCROLL_STATE_IDLE);
                }
            }
        });
    }

    /**
     * 为recyclerView添加联动的父类
     *
     * @param scrollView 包含recyclerView的父类
     */
    @Override
    public void setScrollView(DetailScrollView scrollView) {
        // Each call replaces the handler, so only the most recent scroll view stays linked.
        touchHandler = new NestedTouchHandler(scrollView, this);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (touchHandler == null) {
            return super.onTouchEvent(event);
        }
        // When the handler rejects the event, RecyclerView never sees it and the event is reported
        // as unhandled.
        if (!touchHandler.handleTouchEvent(event)) {
            return false;
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void scrollVertically(int y) {
        scrollBy(0, y);
    }

    /**
     * 滑动
     *
     * @param velocityY y轴方向的速度
     */
    @Override
    public boolean flingVertically(int velocityY) {
        // A GONE list does not fling and returns false.
        if (getVisibility() == GONE) {
            return false;
        }
        // Horizontal velocity is always zero; the result is RecyclerView's own fling result.
        return fling(0, velocityY);
    }

    @Override
    public void setOnScrollBarShowListener(ScrollBarShowListener listener) {
        scrollBarListener = listener;
    }

    @Override
    public void scrollToTop() {
        // Other layout managers, or none, leave the position unchanged.
        LayoutManager layoutManager = getLayoutManager();
        if (layoutManager instanceof LinearLayoutManager) {
            LinearLayoutManager linearManager = (LinearLayoutManager) layoutManager;
            linearManager.scrollToPositionWithOffset(0, 0);
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            StaggeredGridLayoutManager staggeredManager = (StaggeredGridLayoutManager) layoutManager;
            staggeredManager.scrollToPositionWithOffset(0, 0);
        }
    }

    /**
     * 获取当前的速度
     *
     * @return 速度
     */
    public int getCurrVelocity() {
        if (overScroller != null) {
            return (int) overScroller.getCurrVelocity();
        }
        if (compatScroller != null) {
            return (int) compatScroller.getCurrVelocity();
        }
        // No scroller is cached yet, so reflection reads RecyclerView's private flinger and then
        // its scroller; the field names must match the RecyclerView library in use.
        try {
            Field field = RecyclerView.class.getDeclaredField("mViewFlinger");
            field.setAccessible(true);
            Object viewFlinger = field.get(this);
            Field scrollerField = viewFlinger.getClass().getDeclaredField("mScroller");
            scrollerField.setAccessible(true);
            Object scroller = scrollerField.get(viewFlinger);
            // The found scroller is cached, so later calls skip reflection.
            if (scroller instanceof OverScroller) {
                overScroller = (OverScroller) scroller;
                return (int) overScroller.getCurrVelocity();
            } else if (scroller instanceof ScrollerCompat) {
                compatScroller = (ScrollerCompat) scroller;
                return (int) compatScroller.getCurrVelocity();
            }
        } catch (NoSuchFieldException e) {
            // Lookup failures are only logged; the method then returns 0, as it does when the
            // scroller is neither type.
            LogUtil2.logError(e.getMessage());
        } catch (IllegalAccessException e) {
            LogUtil2.logError(e.getMessage());
        }
        return 0;
    }
}
