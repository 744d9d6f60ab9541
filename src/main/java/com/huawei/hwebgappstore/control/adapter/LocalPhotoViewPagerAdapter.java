/*
 * Pager adapter over a SparseArray of ready PhotoViews. Each page is the view itself: it is added
 * to the pager when needed and removed when the pager discards it.
 */
package com.huawei.hwebgappstore.control.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import com.huawei.hwebgappstore.view.photoview.PhotoView;

/**
 * 本地图片预览适配器：每页一个已加载好图片的PhotoView（图片由预览页自己加载）
 */
public class LocalPhotoViewPagerAdapter extends PagerAdapter {

    private final SparseArray<PhotoView> photoViews;

    public LocalPhotoViewPagerAdapter(SparseArray<PhotoView> photoViews, Context context) {
        this.photoViews = photoViews;
    }

    @Override
    public int getCount() {
        // The count is the array size and pages are looked up by key, so every key from 0 to size
        // minus 1 must exist, or instantiateItem fails on a null view.
        return photoViews.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Pages are the views themselves, so identity is the match.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        PhotoView photoView = photoViews.get(position);
        // 视图可能仍挂在上一次的容器上
        if (photoView.getParent() instanceof ViewGroup) {
            ((ViewGroup) photoView.getParent()).removeView(photoView);
        }
        container.addView(photoView);
        return photoView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
