/*
 * Caches detached page views in one position-keyed SparseArray per view type, for reuse by a
 * pager. setViewTypeCount must run before any other call, because it creates the arrays the other
 * methods read. Active views move into the scrap arrays, which are then trimmed to the active
 * count. A lookup prefers the view scrapped at the requested position and otherwise takes the
 * highest-keyed one.
 */
package com.huawei.hwebgappstore.view.viewpage;

import android.annotation.SuppressLint;
import android.os.Build;
import android.util.SparseArray;
import android.view.View;

/**
 * 视图回收器.
 */
public class ViewRecycler {

    private View[] activeViews = new View[0];

    private int[] activeViewTypes = new int[0];

    private SparseArray<View> defaultScrapViews;
    private SparseArray<View>[] typedScrapViews;
    private int viewTypeCount;

    /**
     * 设置视图类型.
     *
     * @param viewTypeCount viewTypeCount
     */
    public void setViewTypeCount(int viewTypeCount) {
        // Fewer than one type would leave no array to use as the default.
        if (viewTypeCount < 1) {
            throw new IllegalArgumentException("Can't have a viewTypeCount < 1");
        }
        // noinspection unchecked
        SparseArray<View>[] scrapViews = new SparseArray[viewTypeCount];
        for (int i = 0; i < viewTypeCount; i++) {
            scrapViews[i] = new SparseArray<View>();
        }
        this.viewTypeCount = viewTypeCount;
        // The default cache is the same object as the type-0 cache, so with one type both names
        // refer to one array.
        defaultScrapViews = scrapViews[0];
        typedScrapViews = scrapViews;
    }

    /**
     * 获取视图( reused view).
     *
     * @param position position
     * @param viewType viewType
     * @return View
     */
    View getScrapView(int position, int viewType) {
        if (viewTypeCount == 1) {
            return retrieveFromScrap(defaultScrapViews, position);
        } else if (viewType >= 0 && viewType < typedScrapViews.length) {
            return retrieveFromScrap(typedScrapViews[viewType], position);
        }
        return null;
    }

    /**
     * 添加视图缓存.
     *
     * @param scrap    scrap
     * @param position position
     * @param viewType viewType
     */
    @SuppressLint("NewApi")
    void addScrapView(View scrap, int position, int viewType) {
        if (viewTypeCount == 1) {
            defaultScrapViews.put(position, scrap);
        } else {
            typedScrapViews[viewType].put(position, scrap);
        }

        if (Build.VERSION.SDK_INT >= 14) {
            // Clearing the accessibility delegate stops a cached view from keeping the one it had
            // while shown.
            scrap.setAccessibilityDelegate(null);
        }
    }

    /**
     * 回收objs.
     */
    @SuppressLint("NewApi")
    void scrapActiveViews() {
        final View[] activeViews = this.activeViews;
        final int[] activeViewTypes = this.activeViewTypes;
        final boolean multipleScraps = viewTypeCount > 1;
        SparseArray<View> scrapViews = defaultScrapViews;
        // Each slot is emptied and marked -1 as it is taken; views of an invalid type are dropped
        // rather than cached.
        for (int i = activeViews.length - 1; i >= 0; i--) {
            final View victim = activeViews[i];
            if (victim != null) {
                final int whichScrap = activeViewTypes[i];
                activeViews[i] = null;
                activeViewTypes[i] = -1;
                if (isValidViewType(whichScrap)) {
                    if (multipleScraps) {
                        scrapViews = typedScrapViews[whichScrap];
                    }
                    scrapViews.put(i, victim);
                    if (Build.VERSION.SDK_INT >= 14) {
                        victim.setAccessibilityDelegate(null);
                    }
                }
            }
        }

        trimScrapViews();
    }

    /**
     * 压缩Scrap.
     */
    private void trimScrapViews() {
        final int activeCount = activeViews.length;
        final int typeCount = viewTypeCount;

        final SparseArray<View>[] typedScrapViews = this.typedScrapViews;
        for (int i = 0; i < typeCount; i++) {
            final SparseArray<View> scrap = typedScrapViews[i];
            final int scrapCount = scrap.size();
            // Each cache keeps at most as many views as there are active slots. With five scrap
            // views and two active, the three highest keys are removed.
            final int differenceBetweenCounts = scrapCount - activeCount;
            final int lastIndex = scrapCount - 1;
            for (int j = 0; j < differenceBetweenCounts; j++) {
                scrap.remove(scrap.keyAt(lastIndex - j));
            }
        }
    }

    /**
     * 从缓存中抽取可复用View(View).
     *
     * @param scrapViews scrapViews
     * @param position   position
     * @return View
     */
    static View retrieveFromScrap(SparseArray<View> scrapViews, int position) {
        int size = scrapViews.size();
        if (size > 0) {
            for (int i = 0; i < size; i++) {
                int fromPosition = scrapViews.keyAt(i);
                View view = scrapViews.get(fromPosition);
                // An exact position match is returned first. For keys 1, 3 and 6 and position 4
                // there is no match, so the view at key 6 is returned and removed.
                if (fromPosition == position) {
                    scrapViews.remove(fromPosition);
                    return view;
                }
            }
            int index = size - 1;
            View scrapView = scrapViews.valueAt(index);
            scrapViews.remove(scrapViews.keyAt(index));
            return scrapView;
        } else {
            return null;
        }
    }

    /**
     * 是否有效的View类型.
     *
     * @param viewType viewType
     * @return boolean
     */
    protected boolean isValidViewType(int viewType) {
        // Negative types, including the -1 marker that scrapActiveViews leaves in emptied slots,
        // are never cached.
        return viewType >= 0;
    }
}
