/*
 * Pager adapter whose pages are a fixed copy of the given view list. Each view is added to the
 * pager when needed, removed when discarded, and serves as its own page key.
 */
package com.huawei.hwebgappstore.control.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 以给定的视图列表作为各页的ViewPager适配器
 */
public class ViewPagerAdapter extends PagerAdapter {

    private final List<View> views = new ArrayList<>(15);

    public ViewPagerAdapter(List<View> views) {
        // A null list gives an adapter with no pages.
        if (views != null) {
            this.views.addAll(views);
        }
    }

    public ViewPagerAdapter(List<View> views, Context context) {
        this(views);
    }

    @Override
    public int getCount() {
        return views.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = views.get(position);
        // A view can have only one parent, so it is detached from any earlier container before
        // being added here.
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
