/*
 * Supplies a ViewPager with pages that already exist in a SparseArray. A page view is added to the
 * container when it is instantiated and returned as its own key object. It is removed when
 * destroyed, and isViewFromObject matches it back by identity.
 */
package com.huawei.hwebgappstore.control.core.download.adapter;

import android.database.DataSetObserver;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

public class DownloadCenterPagerAdapter extends PagerAdapter {
    private SparseArray<View> views;

    public DownloadCenterPagerAdapter(SparseArray<View> itemViews) {
        this.views = itemViews;
    }

    @Override
    public int getCount() {
        return this.views.size();
    }

    @Override
    public Object instantiateItem(ViewGroup collection, int position) {
        // Position is used as the SparseArray key, so pages must be stored under keys 0 to size
        // minus one.
        collection.addView(this.views.get(position));
        return this.views.get(position);
    }

    @Override
    public void destroyItem(ViewGroup collection, int position, Object object) {
        collection.removeView((View) object);
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        if (observer != null) {
            super.unregisterDataSetObserver(observer);
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
