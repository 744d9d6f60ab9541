/*
 * Keeps a tab strip and a ViewPager in step through two listeners registered in the constructor. A
 * tab tap calls the pager's setCurrentItem, and the pager's scroll and selection callbacks move
 * the strip's slide bar and selected tab. The supplied adapter is wrapped by an inner PagerAdapter
 * that adds its pages to the pager and keeps removed ones for reuse, one per position. The pager
 * shows nothing until setAdapter attaches that inner adapter. notifyDataSetChanged refreshes tabs
 * and pages together.
 */
package com.huawei.hwebgappstore.view.viewpage.indicator;

import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * Binds a {@link ScrollIndicatorView} to a ViewPager: tapping a tab turns the pager, turning the
 * pager moves the selection, and one {@link IndicatorPagerAdapter} supplies both tabs and pages.
 */
public class IndicatorViewPager {

    /**
     * Told after the selected page changed, with the page selected before and the new one.
     */
    public interface OnIndicatorPageChangeListener {
        void onIndicatorPageChange(int preItem, int currentItem);
    }

    private final ScrollIndicatorView indicatorView;
    private final ViewPager viewPager;
    private IndicatorPagerAdapter adapter;
    private OnIndicatorPageChangeListener onIndicatorPageChangeListener;
    private final PageAdapter pageAdapter = new PageAdapter();

    public IndicatorViewPager(ScrollIndicatorView indicatorView, ViewPager viewPager) {
        this.indicatorView = indicatorView;
        this.viewPager = viewPager;
        indicatorView.setOnItemSelectListener(new ScrollIndicatorView.OnItemSelectListener() {
            @Override
            public void onItemSelected(View selectItemView, int select, int preSelect) {
                // The smooth scroll leads to onPageSelected below, which selects the same tab
                // again in the strip. The tap has already selected it, so that second call changes
                // no state.
                IndicatorViewPager.this.viewPager.setCurrentItem(select, true);
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            // Remembers the last selected page so the listener gets both ends of a change. It
            // starts at 0, the pager's first page.
            private int preItem = 0;

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                IndicatorViewPager.this.indicatorView.onPageScrolled(position, positionOffset,
                        positionOffsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                IndicatorViewPager.this.indicatorView.setCurrentItem(position);
                // Moving from page 2 to page 3 reports (2, 3). preItem is updated before the
                // listener runs, so a listener that turns the pager again is measured from the new
                // page.
                int pre = preItem;
                preItem = position;
                if (onIndicatorPageChangeListener != null) {
                    onIndicatorPageChangeListener.onIndicatorPageChange(pre, position);
                }
            }
        });
    }

    public void setAdapter(IndicatorPagerAdapter adapter) {
        // Detaching first lets the pager destroy its current pages through the old adapter before
        // the reuse arrays are cleared. The strip is rebuilt before the inner adapter is
        // reattached, so tab count and page count agree.
        viewPager.setAdapter(null);
        this.adapter = adapter;
        pageAdapter.pages.clear();
        pageAdapter.scrap.clear();
        indicatorView.setTabs(adapter);
        viewPager.setAdapter(pageAdapter);
        // Syncs the strip to whatever index the pager reports once the new adapter is set. The
        // strip ignores an index outside its tabs.
        indicatorView.setCurrentItem(viewPager.getCurrentItem());
    }

    public IndicatorPagerAdapter getAdapter() {
        return adapter;
    }

    public void stOnIndicatorPageChangeListener(OnIndicatorPageChangeListener listener) {
        this.onIndicatorPageChangeListener = listener;
    }

    public int getCurrentItem() {
        return viewPager.getCurrentItem();
    }

    public void setCurrentItem(int item, boolean smoothScroll) {
        viewPager.setCurrentItem(item, smoothScroll);
        // The strip is set directly too, so the tab follows even when the pager sends no
        // page-selected callback, for example when the item is already current.
        indicatorView.setCurrentItem(item);
    }

    /**
     * Asks the adapter again for the tab count, the tabs and the pages.
     */
    public void notifyDataSetChanged() {
        indicatorView.setTabs(adapter);
        // Existing page views are rebuilt only where the adapter's getItemPosition returns
        // POSITION_NONE. The others stay in place.
        pageAdapter.notifyDataSetChanged();
        indicatorView.setCurrentItem(viewPager.getCurrentItem());
    }

    /**
     * Pages come from the indicator adapter; a removed page is kept and handed back as convertView
     * for the same position.
     */
    private class PageAdapter extends PagerAdapter {
        /**
         * pages maps each position to its attached view. scrap holds the last view removed at a
         * position until that position is instantiated again.
         */
        private final SparseArray<View> pages = new SparseArray<View>();
        private final SparseArray<View> scrap = new SparseArray<View>();

        @Override
        public int getCount() {
            return adapter == null ? 0 : adapter.getCount();
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            // Taking the scrap view out before calling the adapter means each kept view is offered
            // only once. The adapter may return a view still attached elsewhere, which is detached
            // next so addView does not throw.
            View convertView = scrap.get(position);
            scrap.remove(position);
            View page = adapter.getViewForPage(position, convertView, container);
            if (page.getParent() instanceof ViewGroup) {
                ((ViewGroup) page.getParent()).removeView(page);
            }
            container.addView(page);
            pages.put(position, page);
            return page;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            View page = (View) object;
            container.removeView(page);
            // The identity check leaves a newer view at the same position in the map when the one
            // being destroyed is stale.
            if (pages.get(position) == page) {
                pages.remove(position);
            }
            scrap.put(position, page);
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }

        @Override
        public int getItemPosition(@NonNull Object object) {
            // With no adapter every page reports POSITION_NONE, so the pager drops them all.
            return adapter == null ? POSITION_NONE : adapter.getItemPosition(object);
        }
    }
}
