package com.huawei.hwebgappstore.view.viewpage.indicator;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

/**
 * Supplies the tab views of a {@link ScrollIndicatorView} and the pages of the ViewPager bound to
 * it by an {@link IndicatorViewPager}. Views handed back are passed in again as convertView.
 */
public abstract class IndicatorPagerAdapter {

    public abstract int getCount();

    public abstract View getViewForTab(int position, View convertView, ViewGroup container);

    public abstract View getViewForPage(int position, View convertView, ViewGroup container);

    /**
     * Same meaning as {@link PagerAdapter#getItemPosition(Object)}; POSITION_NONE rebuilds the page
     * on the next data change.
     */
    public int getItemPosition(Object object) {
        return PagerAdapter.POSITION_UNCHANGED;
    }
}
