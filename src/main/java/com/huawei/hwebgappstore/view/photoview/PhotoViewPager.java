package com.huawei.hwebgappstore.view.photoview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

import com.huawei.hwebgappstore.util.Log;

/**
 * Pager of PhotoViews. A pinch that starts on one page can hand the pager pointer ids it never
 * saw, for which ViewPager throws; such events are dropped instead of ending the app.
 */
public class PhotoViewPager extends ViewPager {

    public PhotoViewPager(Context context) {
        super(context);
    }

    public PhotoViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            Log.e(e.getMessage());
            return false;
        }
    }
}
