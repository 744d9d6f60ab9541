package com.huawei.hwebgappstore.view.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * Customer View Pager Implementation
 */
public class CustomerViewPager extends ViewPager {
    /**
     * Raw screen coordinates of the gesture's down point, compared with later move events.
     */
    private float downX;
    private float downY;
    private float moveX;
    private float moveY;
    /**
     * Off by default, so the pager behaves like a plain ViewPager until setInterceptEnabled(true).
     */
    private boolean interceptEnabled = false;

    public CustomerViewPager(Context context) {
        super(context);
    }

    public CustomerViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Whether the touch interception is allowed
     *
     * @param enabled Touch interception is allowed
     */
    public void setInterceptEnabled(boolean enabled) {
        interceptEnabled = enabled;
    }

    /**
     * Scroll to the given position
     *
     * @param x Original X
     * @param y Original Y
     */
    @Override
    public void scrollTo(int x, int y) {
        super.scrollTo(x, y);
    }

    /**
     * Customized touch events
     *
     * @param event Touch event
     * @return Customized touch event,true if the event was processed
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

    /**
     * Touch interception event
     *
     * @param event Touch event
     * @return True, whether the event was intercepted
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (interceptEnabled) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    downX = event.getRawX();
                    downY = event.getRawY();
                    break;
                case MotionEvent.ACTION_MOVE:
                    moveX = event.getRawX();
                    moveY = event.getRawY();
                    int disX = (int) Math.abs(moveX - downX);
                    int disY = (int) Math.abs(moveY - downY);
                    // Takes the gesture from children once it is mostly horizontal and longer than
                    // 10px, e.g. dx 15 and dy 4 is intercepted, dx 8 is not.
                    if (disX > disY && disX > 10) {
                        return true;
                    }
                    break;
                default:
                    break;
            }
            // Down and other events still go to ViewPager so its own drag tracking stays
            // consistent.
            return super.onInterceptTouchEvent(event);
        }
        return super.onInterceptTouchEvent(event);
    }

    @Override
    public void setCurrentItem(int item, boolean smoothScroll) {
        super.setCurrentItem(item, smoothScroll);
    }

    @Override
    public void setCurrentItem(int item) {
        super.setCurrentItem(item);
    }
}
