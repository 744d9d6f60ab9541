/*
 * Shows a list screen whose pull-to-refresh header holds a banner carousel with a row of indicator
 * dots. When the base list reports data ready, one image view is built per banner entry and handed
 * to the banner adapter, and a dot row is built to match. Page changes light the dot at position
 * modulo the entry count. Touching the pager cancels pending auto-scroll work, releasing it posts
 * the scroll task again after 3 seconds, and stopping the fragment cancels it. A banner tap opens
 * a reused detail fragment for the tapped URL, and filter changes are passed on only while the
 * network is connected.
 */
package com.huawei.hwebgappstore.control.core.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.ViewPager;

import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.control.common.BaseListFragment;
import com.huawei.hwebgappstore.control.core.ict.adapter.ICTBannerAdapter;
import com.huawei.hwebgappstore.control.core.main.MainActivityHome;
import com.huawei.hwebgappstore.model.entity.DataInfo;
import com.huawei.hwebgappstore.model.entity.ICTBean;
import com.huawei.hwebgappstore.util.NetworkUtils2;
import com.huawei.hwebgappstore.util.StringUtil;
import com.huawei.hwebgappstore.util.ToastUtil;

import java.util.List;

@SuppressLint("ValidFragment")
public class OnlineEventFragment extends BaseListFragment implements
        ICTBannerAdapter.ItemClickListener
{
    /**
     * Container placed in the refresh view's header; it holds the pager and, drawn over it, the
     * dot row.
     */
    private RelativeLayout headerLayout;
    /**
     * Row of indicator dots with one child per banner entry; the enabled child marks the current
     * page.
     */
    private LinearLayout indicatorLayout;
    private ViewPager bannerPager;
    /**
     * Image views keyed by page index and given to the banner adapter; cleared and refilled on
     * every rebuild.
     */
    private SparseArray<ImageView> bannerViews;
    /**
     * Drives auto-scroll; each use is guarded by a null check.
     */
    private Handler autoScrollHandler;
    private Runnable autoScrollTask;
    /**
     * Detail screen reused across banner taps; only its arguments change per tap.
     */
    private DetailFragment detailFragment2;
    /**
     * Reused across taps; its doc path is overwritten with each tapped URL.
     */
    private DataInfo dataInfo;

    @Override
    public void initParams() {
        super.initParams();
        // Initial capacity 15; the array grows if more banners arrive.
        bannerViews = new SparseArray(15);
        String title = "Enterprise Networking";
        this.getTitleBar().setCenterTextView(title);
    }

    @Override
    public void initView() {
        super.initView();
        setupHeader(headerTitle);
        this.headerLayout = new RelativeLayout(this.getFragmentActivity());
        // The 372 px height has to match the offset and header height set just below, or the
        // header and the pull area would not line up.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 372);
        this.headerLayout.setLayoutParams(params);
        // Attaching to the refresh view's own header container puts the banner in the pull header
        // rather than among the list rows.
        this.getRefreshView().getmHeaderView().getContainer().addView(this.headerLayout);
        this.getRefreshView().setHeaderViewOffset(372);
        this.getRefreshView().setHeaderHeight(372.0F);
        // Must run after headerLayout exists, since the pager and dot row are added into it.
        selectDefaultCatalogue();
    }

    /**
     * Builds a pager that fills the header and a 30 px dot row pinned to the header bottom with a
     * 15 px bottom margin; the pager is added first so the dots draw above it.
     */
    private void selectDefaultCatalogue() {
        this.bannerPager = new ViewPager(this.getFragmentActivity());
        RelativeLayout.LayoutParams bannerLp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        this.bannerPager.setLayoutParams(bannerLp);
        this.headerLayout.addView(this.bannerPager);
        this.indicatorLayout = new LinearLayout(this.getFragmentActivity());
        this.indicatorLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        this.indicatorLayout.setOrientation(LinearLayout.HORIZONTAL);
        RelativeLayout.LayoutParams indicatorParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, 30);
        indicatorParams.setMargins(0, 0, 0, 15);
        indicatorParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        indicatorParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        this.indicatorLayout.setLayoutParams(indicatorParams);
        this.headerLayout.addView(this.indicatorLayout);
    }

    @Override
    public void initListener() {
        super.initListener();
        this.listView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Returning false lets the list still handle the key after the reset.
                if (keyCode == KeyEvent.KEYCODE_ENTER) {
                    ((MainActivityHome)OnlineEventFragment.this.getFragmentActivity()).resetFragment();
                }

                return false;
            }
        });
        // Uses bannerPager, so it relies on initView having run before initListener.
        this.showFilterDialog();
    }

    /**
     * Wires the pager: page selection updates the dots, and touches pause or reschedule
     * auto-scroll.
     */
    private void showFilterDialog() {
        this.bannerPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            public void onPageSelected(int position) {
                if (OnlineEventFragment.this.indicatorLayout == null) {
                    return;
                }

                if (OnlineEventFragment.this.ictBeans.size() != 0) {
                    int childCount = OnlineEventFragment.this.indicatorLayout.getChildCount();

                    for (int filterIndex = 0; filterIndex < childCount; ++filterIndex) {
                        // Modulo maps pager positions back to entries: with two entries the pager
                        // holds four views, so position 3 lights dot 1; with five entries,
                        // position 7 lights dot 2.
                        if (filterIndex == position % OnlineEventFragment.this.ictBeans.size()) {
                            OnlineEventFragment.this.indicatorLayout.getChildAt(filterIndex).setEnabled(true);
                        } else {
                            OnlineEventFragment.this.indicatorLayout.getChildAt(filterIndex).setEnabled(false);
                        }
                    }

                }
            }

            public void onPageScrolled(int arg0, float arg1, int arg2) {
                // Placeholder for page scroll.
            }

            public void onPageScrollStateChanged(int arg0) {
                // Placeholder for page scroll state.
            }
        });
        this.bannerPager.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent ev) {
                // DOWN pauses auto-scroll while the finger is down. UP and CANCEL restart the delay
                // and then fall through to MOVE. Every case returns false, so the pager still
                // receives the touch and scrolls.
                switch (ev.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        OnlineEventFragment.this.initCatalogueNames();
                        return false;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        OnlineEventFragment.this.buildFilterItems();
                    case MotionEvent.ACTION_MOVE:
                    default:
                        return false;
                }
            }
        });
    }

    /**
     * Rebuilds the dot row as one 10 px dot per entry with a 10 px left margin, with the first dot
     * enabled to match the pager's first page.
     */
    private void saveClickFlags() {
        // A single banner with no image URL gets no indicator; the dot row is hidden.
        if (1 == this.ictBeans.size() && StringUtil.isEmpty(this.ictBeans.get(0).gtImageUrl())) {
            this.indicatorLayout.setVisibility(View.GONE);
            return;
        }

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(10, 10);
        params.leftMargin = 10;
        // Clearing first keeps the dot count equal to the entry count across repeated rebuilds.
        this.indicatorLayout.removeAllViews();

        for (int i = 0; i < this.ictBeans.size(); ++i) {
            View view = new View(this.getFragmentActivity());
            view.setBackgroundResource(R.drawable.point_background);
            view.setLayoutParams(params);
            if (i == 0) {
                view.setEnabled(true);
            } else {
                view.setEnabled(false);
            }

            this.indicatorLayout.addView(view);
        }

        this.indicatorLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Rebuilds the whole carousel from the current entries: image views, then adapter, then dots,
     * then the auto-scroll delay. Needs bannerPager and indicatorLayout from initView.
     */
    private void isFilterDefault() {
        if (this.ictBeans == null) {
            return;
        }

        bannerViews.clear();
        int size = this.ictBeans.size();
        // An empty list gets one blank entry so the pager is given one page rather than none.
        if (0 == size) {
            this.ictBeans.put(0, new ICTBean());
            size = 1;
        }

        // Two entries are doubled into four views that alternate entries 0, 1, 0, 1; any other
        // count maps one view per entry, so three entries give views 0 to 2.
        if (size == 2) {
            for (int i = 0; i < size * 2; ++i) {
                this.createBannerView(i, this.ictBeans.get(i % 2));
            }
        } else {
            for (int i = 0; i < size; ++i) {
                this.createBannerView(i, this.ictBeans.get(i));
            }
        }

        ICTBannerAdapter adapter = new ICTBannerAdapter(this.getFragmentActivity(), bannerViews, 3);
        // This fragment receives the adapter's click callbacks through onBannerClick.
        adapter.setItemClickListener(this);
        this.bannerPager.setAdapter(adapter);
        // Dots are built after the adapter is set, and buildFilterItems then restarts the 3 second
        // auto-scroll delay.
        this.saveClickFlags();
        this.buildFilterItems();
    }

    /**
     * Stores the entry on the view under the R.id.data tag key so it travels with the view; FIT_XY
     * stretches the image to fill the page.
     */
    private void createBannerView(int index, ICTBean dataBean) {
        ImageView iv = new ImageView(this.getFragmentActivity());
        iv.setTag(R.id.data, dataBean);
        iv.setScaleType(ImageView.ScaleType.FIT_XY);
        this.bannerViews.put(index, iv);
    }

    /**
     * Removes every pending callback and message on the handler, then posts the auto-scroll task
     * 3000 ms later, so repeated calls leave one pending run.
     */
    private void buildFilterItems() {
        if (this.autoScrollHandler != null) {
            this.autoScrollHandler.removeCallbacksAndMessages(null);
            this.autoScrollHandler.postDelayed(this.autoScrollTask, 3000L);
        }
    }

    /**
     * Cancels all pending auto-scroll work without rescheduling; used on touch down and in onStop.
     */
    private void initCatalogueNames() {
        if (this.autoScrollHandler != null) {
            this.autoScrollHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Opens the detail screen for a tapped banner: the URL goes into the shared DataInfo and under
     * the infoUrl key, and the title key is added only when this screen's title is non-empty.
     */
    @Override
    public void onBannerClick(String url) {
        if (this.detailFragment2 == null) {
            this.detailFragment2 = new DetailFragment();
        }

        Bundle bundle = new Bundle();
        if (this.dataInfo == null) {
            this.dataInfo = new DataInfo();
        }

        this.dataInfo.setDocPath(url);
        bundle.putSerializable("entity", this.dataInfo);
        bundle.putSerializable("infoUrl", url);
        if (!StringUtil.isNullOrEmpty(this.title)) {
            bundle.putString("title", this.title);
        }

        this.detailFragment2.setArguments(bundle);
        // Refresh is requested after the arguments are set and before the fragment is shown.
        this.detailFragment2.onRefresh();
        ((MainActivityHome)this.getFragmentActivity()).showFragment(this.detailFragment2, "toDetail");
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stops auto-scroll so no scroll task fires while the fragment is stopped.
        this.initCatalogueNames();
    }

    @Override
    protected void onDataReady() {
        super.onDataReady();
        // Only non-empty data rebuilds the carousel; an empty result leaves the previous banners
        // in place.
        if (this.ictBeans != null && this.ictBeans.size() > 0) {
            this.isFilterDefault();
        }

    }

    @Override
    protected void onFilterChanged(List<String> filterValues) {
        // When offline the change is dropped with a toast, so the base class does not reload for
        // it.
        if (!NetworkUtils2.isNetworkConnected(this.getFragmentActivity())) {
            ToastUtil.show(this.getFragmentActivity(), R.string.setting_network_bad);
        } else {
            super.onFilterChanged(filterValues);
        }
    }

    /**
     * Passes null to the base constructor; being protected, it can be called only from this
     * package or subclasses.
     */
    protected OnlineEventFragment() {
        super(null);
    }
}
