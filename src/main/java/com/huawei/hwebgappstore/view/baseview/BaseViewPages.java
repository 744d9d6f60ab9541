/*
 * A ViewPager that relays each onScrollChanged to one optional listener, passing itself plus the
 * new and old scroll offsets in pixels. During horizontal paging only l and oldl change.
 */
package com.huawei.hwebgappstore.view.baseview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

public class BaseViewPages extends ViewPager {

    private ViewPagerScrollListener scrollChangedListener;

    public BaseViewPages(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    public BaseViewPages(Context context) {
        super(context);
    }

    /**
     * Holds a single listener: a new call replaces the old one, and null turns relaying off.
     */
    public void setOnScrollChangedListener(ViewPagerScrollListener scrollChangedListener) {
        this.scrollChangedListener = scrollChangedListener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (null != scrollChangedListener) {
            scrollChangedListener.onScrollChanged(this, l, t, oldl, oldt);
        }
    }

    public interface ViewPagerScrollListener {
        void onScrollChanged(ViewPager viewPager, int l, int t, int oldl, int oldt);
    }

}
