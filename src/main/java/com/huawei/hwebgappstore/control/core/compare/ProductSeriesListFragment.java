/*
 * Shows product series as tabs, with one ProductSeriesPage per Catalogue from the "catalogues"
 * argument. The pages sit in a ViewPager under a scrolling indicator with blue and gray tab text
 * and a blue bar. initView reads the arguments and builds every page before initData moves to the
 * starting "position" tab. A page loads its data when its tab becomes current through
 * onIndicatorPageChange, and tab 0 is loaded directly instead. Back dismisses a showing popup of
 * the current page's dialog, or else closes the fragment.
 */
package com.huawei.hwebgappstore.control.core.compare;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.common.BaseSwipeBackFragment;
import com.huawei.hwebgappstore.control.core.circlesocial.view.TimeFormatUtils;
import com.huawei.hwebgappstore.control.core.compare.adapter.CompareTabAdapter;
import com.huawei.hwebgappstore.control.core.compare.holder.ViewHolder;
import com.huawei.hwebgappstore.control.core.compare.productseries.ProductSeriesDialog;
import com.huawei.hwebgappstore.control.core.compare.productseries.ProductSeriesPage;
import com.huawei.hwebgappstore.control.core.main.MainActivityHome;
import com.huawei.hwebgappstore.model.entity.Catalogue;
import com.huawei.hwebgappstore.util.LogUtil2;
import com.huawei.hwebgappstore.view.custom.CommonTopBar;
import com.huawei.hwebgappstore.view.pop.DetailPopup;
import com.huawei.hwebgappstore.view.viewpage.indicator.IndicatorPagerAdapter;
import com.huawei.hwebgappstore.view.viewpage.indicator.IndicatorViewPager;
import com.huawei.hwebgappstore.view.viewpage.indicator.ScrollIndicatorView;
import com.huawei.hwebgappstore.view.viewpage.indicator.transition.ColorTransitionBuilder;
import com.huawei.hwebgappstore.view.viewpage.indicator.slidebar.ScaleAndColorBar;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("ValidFragment")
public class ProductSeriesListFragment extends BaseSwipeBackFragment implements IndicatorViewPager.OnIndicatorPageChangeListener {
    private View rootView;
    private Context context;
    private FrameLayout popLayout;
    private LayoutInflater inflater;
    private CommonTopBar topBar;

    private ScrollIndicatorView indicatorView;
    private IndicatorViewPager indicatorHelper;
    private ViewPager viewPager;

    private IndicatorPagerAdapter pagerAdapter;

    /**
     * Holds only the last page built by setupPages; each page is also kept in seriesPages.
     */
    private ProductSeriesPage seriesPage;
    /**
     * Kept in the same order as catalogues, so tab index i refers to the same entry in both lists.
     */
    private ArrayList<ProductSeriesPage> seriesPages = new ArrayList<>(15);
    private List<Catalogue> catalogues = new ArrayList<>(15);
    /**
     * Set only by the constructor and handed to every page through setPageIndex.
     */
    protected int seriesType;
    /**
     * Index of the tab to open first, taken from the "position" argument; it stays 0 when that key
     * is absent.
     */
    private int position;

    public ProductSeriesListFragment(int type) {
        this.seriesType = type;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.context = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        this.inflater = inflater;
        rootView = inflater.inflate(R.layout.product_series_list_fragment, null);
        return wrapView(rootView);
    }

    @Override
    public void initView() {
        topBar = rootView.findViewById(R.id.product_topbar);
        indicatorView = rootView.findViewById(R.id.product_tab_indicator);
        viewPager = rootView.findViewById(R.id.product_vp);
        popLayout = rootView.findViewById(R.id.pop_layout);

        setupTopBar();
        // Must run before setupPages, because the pages are built from the catalogues read here.
        readArguments();
        setupPages();
    }

    private void setupTopBar() {
        topBar.setLeftImageView(R.drawable.topbar_comment_back_up);
        int menuTitle = ((MainActivityHome) getFragmentActivity()).getMenuTitle();

        topBar.setLeftBackText(menuTitle);
        topBar.setCenterTextView(R.string.product_compare);
        topBar.setTopBarLineVisible(false);
    }

    private void readArguments() {
        Bundle bundle = this.getArguments();
        if (bundle != null) {
            if (bundle.containsKey("position")) {
                position = bundle.getInt("position");
            }

            if (bundle.containsKey("catalogues")) {
                try {
                    // A missing, null or wrongly typed value throws here. The error is logged and
                    // catalogues stays empty, so no tabs are built.
                    catalogues.addAll((List<Catalogue>) bundle.getSerializable("catalogues"));
                } catch (Exception e) {
                    LogUtil2.logError(e.getMessage());
                }
            }
        }
    }

    private void setupPages() {
        int size = catalogues.size();

        for (int i = 0; i < size; i++) {
            seriesPage = new ProductSeriesPage(context, catalogues.get(i));
            seriesPage.setPageIndex(seriesType);
            seriesPage.setInflater(inflater);
            seriesPage.setContainerLayout(popLayout);
            // The view of each page is created here, before the pager adapter exists.
            new ViewHolder().setView(seriesPage.createView());
            seriesPages.add(seriesPage);
        }

        pagerAdapter = new CompareTabAdapter(context, seriesPages, catalogues);
        indicatorHelper = new IndicatorViewPager(indicatorView, viewPager);
        // The change listener is set before the adapter, so page changes fire once tabs exist.
        indicatorHelper.stOnIndicatorPageChangeListener(this);
        indicatorHelper.setAdapter(pagerAdapter);

        indicatorView.setOnTransitionListener(new ColorTransitionBuilder().setColor(
                getResources().getColor(R.color.common_text_color_blue),
                getResources().getColor(R.color.top_gray)));

        ScaleAndColorBar bar = new ScaleAndColorBar(context, getResources().getColor(R.color.common_text_color_blue),
                TimeFormatUtils.dpToPx(context, 3.0F));

        // The bar is 3 dp thick and 24 dp wide, both converted to pixels.
        bar.setWidth(TimeFormatUtils.dpToPx(context, 24.0F));
        indicatorView.setScrollBar(bar);
        // The limit equals the page count, so with 4 catalogues all 4 pages stay attached and none
        // is rebuilt on swiping.
        viewPager.setOffscreenPageLimit(seriesPages.size());
    }

    @Override
    public void initData() {
        // A starting position past the last tab is ignored; with 2 catalogues and position 3, no
        // tab is selected and nothing loads.
        if (catalogues.size() > position) {
            viewPager.setCurrentItem(position);
            // Moving to position 0 fires no page change when the pager is already there, so that
            // page is loaded here; other positions load through onIndicatorPageChange.
            if (position == 0) {
                seriesPages.get(position).loadData();
            }
        }
    }

    @Override
    public void initListener() {
        topBar.setleftOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                getSupportActivity().popFragment();
            }
        });
    }

    @Override
    public void onIndicatorPageChange(int preItemPosition, int currentItemPosition) {
        // Runs each time a tab becomes current, so going back to a tab calls loadData on its page
        // again.
        ProductSeriesPage currPage = seriesPages.get(currentItemPosition);

        currPage.loadData();
    }

    @Override
    public boolean onBackPressed() {
        if (seriesPages != null && !seriesPages.isEmpty() && viewPager != null) {
            int currentItem = viewPager.getCurrentItem();
            // Skipped when there are no pages, because getCurrentItem returns 0 on an empty pager.
            ProductSeriesPage page = seriesPages.get(currentItem);
            // A page may have no dialog, or a popup that isn't showing; both cases fall through to
            // closing the fragment.
            ProductSeriesDialog dialog = page.getDetailPopup();
            if (dialog != null) {
                DetailPopup popup = dialog.getPopup();
                if (popup != null && popup.isShowing()) {
                    popup.dismiss();
                    return true;
                }
            }
        }

        closeFragment();
        // Returns true on every path, so back is always handled here.
        return true;
    }
}
