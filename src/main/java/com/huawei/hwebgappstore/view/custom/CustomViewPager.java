package com.huawei.hwebgappstore.view.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * Custom View Pager
 */
public class CustomViewPager extends ViewPager {
    private boolean pagingEnabled = true;

    public CustomViewPager(Context context) {
        super(context);
    }

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Touch Event Listening
     *
     * @param event Touch Event
     * @return true if the event was handled
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With paging disabled, touches are neither consumed nor intercepted, so swiping never
        // changes the page.
        if (pagingEnabled) {
            // A pager with no child views yet ignores touches instead of passing them to
            // ViewPager.
            if (getCurrentItem() == 0 && getChildCount() == 0) {
                return false;
            }
            return super.onTouchEvent(event);
        }
        return false;
    }

    /**
     * Touch Event Listening
     *
     * @param event Touch Event
     * @return true if the event was intercepted
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (pagingEnabled) {
            if (getCurrentItem() == 0 && getChildCount() == 0) {
                return false;
            }
            return super.onInterceptTouchEvent(event);
        }
        return false;
    }
}
