/*
 * A base PagerAdapter for banners whose subclasses build the page views in initViews, which the
 * constructor calls last. It records the real item count before two items are doubled. More than
 * one item is reported as Integer.MAX_VALUE pages, so positions are mapped back to items by
 * modulo.
 */
package com.huawei.hwebgappstore.view.viewpage;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * BannerIndicator Adapter.
 *
 */
public abstract class BannerIndicatorAdapter<T> extends PagerAdapter {

    protected Context context;
    protected List<T> items;
    protected List<View> views;
    protected int count = 0;
    protected boolean infinite = false;

    /**
     * 构造器.
     *
     * @param context  context
     * @param items    items
     * @param infinite infinite
     */
    public BannerIndicatorAdapter(Context context, List<T> items, boolean infinite) {
        this.context = context;
        // Taken before duplication, so two items keep a count of 2 while items holds four.
        this.count = items != null ? items.size() : 0;
        this.items = duplicateIfTwoItems(items);
        this.infinite = infinite;
        initViews();
    }

    private List<T> duplicateIfTwoItems(List<T> items) {
        // For items A and B the list becomes A, B, A, B.
        if (items != null && items.size() == 2) {
            List<T> newItems = new ArrayList<>(1);
            newItems.addAll(items);
            newItems.addAll(items);
            return newItems;
        }
        return items;
    }

    /**
     * 初始化条目视图.
     */
    public abstract void initViews();

    /**
     * 获取指示器视图.
     *
     * @return views
     */
    public List<View> getViews() {
        return views;
    }

    @Override
    public int getCount() {
        // 多条时返回最大值，以实现无限循环。
        return count > 1 ? Integer.MAX_VALUE : count;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
