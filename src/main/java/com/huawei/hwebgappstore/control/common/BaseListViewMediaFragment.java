/*
 * Abstract list screen that shows a row of indicator tabs over a ViewPager, one MediaMultiView
 * page per entry of a string-array resource, each page bound to the adapter at the same index in
 * viewPagerAdapterlist. Subclasses load the data (initDatas, onCataloguChang,
 * onFilterCompleteClick, saveCurrentFilter) and push results back through updateDataListAll,
 * updateCataloguListAll and the refresh/load-more helpers, which all act on the page at the
 * ViewPager's current item. A right-hand filter drawer, hosted in MainActivity's DrawerLayout,
 * edits mAllFilterDatas in place; confirming snapshots it into mTemAllFilterDatas, and closing the
 * drawer restores mAllFilterDatas from that snapshot so unconfirmed edits are dropped. initView
 * must run before initData and initListener, since both use the views, pager and buttons it binds.
 */
package com.huawei.hwebgappstore.control.common;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.SCTApplication;
import com.huawei.hwebgappstore.common.BaseFragment;
import com.huawei.hwebgappstore.common.adapter.CommondBaseAdapter;
import com.huawei.hwebgappstore.common.interfaces.BaseAdapterItemClickListener;
import com.huawei.hwebgappstore.control.adapter.BaseTypeDocListAdapter;
import com.huawei.hwebgappstore.control.adapter.CommonFilterExpandListAdapter;
import com.huawei.hwebgappstore.control.adapter.ICTProgramDetailListAdapter;
import com.huawei.hwebgappstore.control.adapter.InsightListAdapter;
import com.huawei.hwebgappstore.control.adapter.MediaAdapter;
import com.huawei.hwebgappstore.control.core.fragment.OnlineEventFragment;
import com.huawei.hwebgappstore.control.core.main.MainActivity;
import com.huawei.hwebgappstore.model.entity.BaseDomain;
import com.huawei.hwebgappstore.model.entity.Catalogue;
import com.huawei.hwebgappstore.model.entity.DataInfo;
import com.huawei.hwebgappstore.model.entity.BaseListParamterObj;
import com.huawei.hwebgappstore.model.filter.FilterChildInfo;
import com.huawei.hwebgappstore.model.filter.FilterLv0Item;
import com.huawei.hwebgappstore.model.filter.FilterParentInfo;
import com.huawei.hwebgappstore.model.filter.OnPhysicalBackKeyListener;
import com.huawei.hwebgappstore.util.DisplayUtil;
import com.huawei.hwebgappstore.util.Log;
import com.huawei.hwebgappstore.util.StringUtils;
import com.huawei.hwebgappstore.view.CommomXListView;
import com.huawei.hwebgappstore.view.CommonTopBar;
import com.huawei.hwebgappstore.view.MediaMultiView;
import com.huawei.hwebgappstore.view.util.CustomAnimationUtils;
import com.huawei.hwebgappstore.view.util.TopHideUtil;
import com.huawei.hwebgappstore.view.util.image.ImageRequestManager;
import com.huawei.hwebgappstore.view.viewpage.indicator.IndicatorViewPager;
import com.huawei.hwebgappstore.view.viewpage.indicator.IndicatorViewPagerAdapter;
import com.huawei.hwebgappstore.view.viewpage.indicator.ScrollIndicatorView;
import com.huawei.hwebgappstore.view.viewpage.indicator.slidebar.ScaleAndColorBar;
import com.huawei.hwebgappstore.view.viewpage.indicator.transition.OnTransitionTextListener;
import com.huawei.unistart.fragment_jar.SCTFragmentActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Also acts as the list, scroll, click, back-key, tab-change and gallery-category listener;
 * getViewForPage registers this fragment on every page it hands out, and the drawer listener
 * registers it for the back key while the drawer is open.
 */
public abstract class BaseListViewMediaFragment extends BaseFragment implements CommomXListView.IXListViewListener,
        AbsListView.OnScrollListener, CommomXListView.OnScrollDirectionListener, View.OnClickListener, OnPhysicalBackKeyListener, IndicatorViewPager.OnIndicatorPageChangeListener, MediaMultiView.OnGalleryCategoryClickListener {
    private CommonTopBar topBar;
    private View topView;
    private View parentView;
    private Context context;
    private List<View> fixGridItems = new ArrayList<View>(15);
    private String modleName = "";
    private String selectedName;
    protected BaseAdapterItemClickListener baseAdapterItemClickListener;
    protected String detailTitle = "";
    protected int typeId;
    protected boolean isAdapterShowIcon = true;

    private ViewPager viewPager;
    private ScrollIndicatorView scrollIndicatorView;
    private IndicatorViewPager indicatorViewPager;
    private LayoutInflater inflater;

    protected CommonFilterExpandListAdapter mCommonFilterExpandListAdapter;

    protected DrawerLayout mFilterDrawerLayout;
    /**
     * Working filter tree shown in the drawer; the reset button and the adapter change the flags
     * in its items directly.
     */
    protected List<FilterLv0Item> mAllFilterDatas = new ArrayList<>(15); // 所有选中的筛选内容
    /**
     * Snapshot of mAllFilterDatas taken on confirm; onDrawerClosed rebuilds mAllFilterDatas from
     * it when it is non-empty.
     */
    private List<FilterLv0Item> mTemAllFilterDatas = new ArrayList<>(15); // 临时的所有选中的筛选内容
    /**
     * Stays true until the confirm button is pressed once; while true, closing the drawer unchecks
     * everything and the top bar filter text keeps its default color.
     */
    private boolean isFirstChoose = true;
    /**
     * Indexed by tab position; initListAdapter fills it with one adapter per title, and
     * getViewForPage, updateAll and prepareRefreshAdapter look pages up by the same index.
     */
    protected List<CommondBaseAdapter> viewPagerAdapterlist = new ArrayList<CommondBaseAdapter>(15);
    /**
     * Reassigned on every getViewForPage call, so it holds only the page built or rebound most
     * recently, not the current page.
     */
    private MediaMultiView multiView = null;
    private View mFilterDrawerView = null;

    /**
     * Drawer callbacks that tie the drawer to the back key and keep the confirmed filter state
     * when the drawer closes.
     */
    private DrawerLayout.DrawerListener mDrawerListener = new DrawerLayout.DrawerListener() {
        @Override
        public void onDrawerStateChanged(int arg0) {
        }

        @Override
        public void onDrawerSlide(View arg0, float arg1) {
        }

        // While the drawer is open, the physical back key goes to onPhysicalBakKeyClick, which
        // closes the drawer first.
        @Override
        public void onDrawerOpened(View arg0) {
            ((MainActivity) context).setOnPhysicalBackKeyListener(BaseListViewMediaFragment.this);
        }

        // Runs after both confirm and a plain dismiss, so confirmed selections survive and
        // unconfirmed taps are rolled back to the last snapshot.
        @Override
        public void onDrawerClosed(View arg0) {
            // 筛选菜单关闭的时候,将当前小范围下的所有筛选内容保存(用于下次展开显示用)
            if (mTemAllFilterDatas.size() > 0) {
                // false means restore mAllFilterDatas from the snapshot and then call
                // saveCurrentFilter; with no confirmed snapshot yet, the list is left as it is.
                storeTemFilterDatas(false);
            }
            // Before any confirm, whatever was ticked is cleared, so a dismissed first visit
            // leaves no checks behind.
            if (isFirstChoose) {
                resetSelectFilterDatas();
            }
            ((MainActivity) context).setOnPhysicalBackKeyListener(null);

            // 筛选菜单关闭时,对大范围筛选统计结果进行判断,对顶部筛选文字的颜色进行改变
            if (mAllFilterDatas != null) {
                if (topBar != null) {
                    // Passing false only counts the selected tags; it does not take a new
                    // snapshot.
                    int size = completeSelectFilterDatas(false).size();
                    // The filter text uses the highlight color only when at least one tag is
                    // selected and a confirm has happened; for example, zero tags or isFirstChoose
                    // still true gives topbar_left_text_color.
                    if (topBar.getRightLayout().getChildAt(0) instanceof TextView) {
                        ((TextView) topBar.getRightLayout().getChildAt(0)).setTextColor(getResources()
                                .getColor(!(size == 0 || isFirstChoose) ? R.color.common_filter_gv_color_1 : R.color.topbar_left_text_color));
                    }

                }
            }
        }
    };

    public CommonTopBar getTopBar() {
        return topBar;
    }

    public void setTopBar(CommonTopBar topBar) {
        this.topBar = topBar;
    }

    @Override
    public void onAttach(SCTFragmentActivity activity) {
        super.onAttach(activity);
        // Kept as the host activity and cast to MainActivity throughout; calls made before
        // onAttach would find it null.
        context = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater) {
        this.inflater = inflater;
        // Kept in parentView, since initView looks up every child view from it later.
        parentView = inflater.inflate(R.layout.base_type_doc_list_media_fragment, null);
        return parentView;
    }

    /**
     * Binds the tab strip to the pager and builds the filter drawer view, which is only installed
     * into the activity menu later, in onResume.
     */
    @Override
    public void initView() {
        // 绑定ViewPagerIndicator
        viewPager = (ViewPager) parentView.findViewById(R.id.moretab_viewPager);
        scrollIndicatorView = (ScrollIndicatorView) parentView.findViewById(R.id.moretab_indicator);
        indicatorViewPager = new IndicatorViewPager(scrollIndicatorView, viewPager);
        indicatorViewPager.stOnIndicatorPageChangeListener(this);
        topView = parentView.findViewById(R.id.baseTypeDoc_list_topbar2);
        topBar = (CommonTopBar) parentView.findViewById(R.id.baseTypeDoc_list_topbar);
        // The drawer layout belongs to MainActivity and is shared with other screens, which is why
        // onDestroy locks it closed again.
        mFilterDrawerLayout = ((MainActivity) getActivity()).getDrawerLayout();
        // Inflated against the drawer layout for its layout params but not attached (false);
        // onResume hands it to MainActivity.setMenu.
        mFilterDrawerView = LayoutInflater.from(getActivity()).inflate(R.layout.common_filter_drawer_layout,
                mFilterDrawerLayout, false);
        mFilterDrawerView.setFitsSystemWindows(true);
        // Must run before initListener, which sets click listeners on the reset and confirm
        // buttons found here.
        initFilterDrawerViews(mFilterDrawerView);
        mFilterDrawerView.setBackgroundColor(Color.WHITE);
        mFilterDrawerView.setClickable(true);


    }

    private String[] newTitles;
    /**
     * Height in pixels given to the banner image's layout params.
     */
    private static final int TOP_BANNER_CONTENT_HEIGHT = 372;
    /**
     * Chooses one adapter per tab title and attaches the tab adapter and indicator styling; it
     * needs indicatorViewPager from initView and the click listener set by
     * setBaseAdatpterListener.
     */
    private void initListAdapter() {
        newTitles = getActivity().getResources().getStringArray(R.array.news_information_modle_type_list);


        // All adapters created here share baseAdapterItemClickListener, so it must already be set
        // when this runs.
        MediaAdapter mediaAdapter = new MediaAdapter(context, 104);
        mediaAdapter.setBaseAdapterItemClickListener(baseAdapterItemClickListener);
        ICTProgramDetailListAdapter ictProgramAdapter = new ICTProgramDetailListAdapter(context);
        ictProgramAdapter.setBaseAdapterItemClickListener(baseAdapterItemClickListener);
        InsightListAdapter insightListAdapter = new InsightListAdapter(context);
        insightListAdapter.setBaseAdapterItemClickListener(baseAdapterItemClickListener);
        // Position 2 always gets the insight adapter; the other special pages depend on
        // SCTApplication.appLanguage. With six titles and appLanguage 0, positions 0, 1 and 4 get
        // document adapters, 2 insight, 3 ICT program and 5 media; with appLanguage 1, 4 is media
        // and 3 is a document adapter.
        for (int i = 0; i < newTitles.length; i++) {
            if (i == 2) {
                viewPagerAdapterlist.add(insightListAdapter);
            } else if ((SCTApplication.appLanguage == 0 && i == 5) || (SCTApplication.appLanguage == 1 && i == 4)) {
                viewPagerAdapterlist.add(mediaAdapter);
            } else if (SCTApplication.appLanguage == 0 && i == 3) {
                viewPagerAdapterlist.add(ictProgramAdapter);
            } else {
                // Each plain tab gets its own document adapter with an empty list, using the
                // typeId and isAdapterShowIcon values the subclass has set by this point.
                viewPagerAdapterlist.add(new BaseTypeDocListAdapter(context, typeId, baseAdapterItemClickListener,
                        new ArrayList<BaseDomain>(15), isAdapterShowIcon, false));
            }
        }


        // Page count comes from newTitles, so newTitles and viewPagerAdapterlist must have been
        // filled before the adapter is attached.
        indicatorViewPager.setAdapter(new MyAdapter());

        // Selected tab text and the slide bar below use the same color.
        scrollIndicatorView.setOnTransitionListener(new OnTransitionTextListener().setColor(Color.parseColor("#cc3333"), Color.parseColor("#de000000")));

        ScaleAndColorBar slideBar = new ScaleAndColorBar(context, Color.parseColor("#cc3333"), 4);
        scrollIndicatorView.setScrollBar(slideBar);
        // Keeps every page alive, which the lookups by viewPager.getChildAt(getCurrentItem())
        // elsewhere depend on to find the current page.
        viewPager.setOffscreenPageLimit(newTitles.length);
    }

    /**
     * Only created for the appLanguage 1, position 3 page in getViewForPage; prepareRefreshAdapter
     * loads the first item's image into it when it exists.
     */
    private ImageView imageViewBanner;

    /**
     * Opens the network case list by replacing this fragment with an OnlineEventFragment set up
     * with fixed service paths and slide menu enabled.
     */
    private void toNetworkCaseFragment() {
        BaseListParamterObj baseListParamterObj = new BaseListParamterObj();
        baseListParamterObj.setTypeId(7);
        baseListParamterObj.setScreenLeave(1);
        baseListParamterObj.setTypeLeave(1);
        baseListParamterObj.setTimeUrl("successCaseInfo/findTypeInfo");
        baseListParamterObj.setTypeUrl("successCaseInfo/findType");
        baseListParamterObj.setInfoUrl("successCaseInfo/findEnterpriseNetworkCases");
        baseListParamterObj.setTagUrl("successCaseInfo/findTag");
        baseListParamterObj.setAllowSlideMenu(true);
        ((MainActivity) context).replaceFragment(new OnlineEventFragment(
                baseListParamterObj), "OnlineEventFragment");
    }

    /**
     * @param filterDrawerView
     * @Title: initFilterDrawerViews
     * @Description: 初始化筛选菜单的View
     */
    private void initFilterDrawerViews(View filterDrawerView) {
        // Binds the drawer's expandable list and buttons and shows mAllFilterDatas with every
        // group expanded.
        mCommonFilterLv = (ExpandableListView) filterDrawerView
                .findViewById(R.id.common_filter_drawer_expand_listview);
        // Removes the default expand arrow; group rows draw their own state.
        mCommonFilterLv.setGroupIndicator(null);
        mFilterResetBtn = (Button) filterDrawerView.findViewById(R.id.common_filter_btn_reset);
        mFilterConfirmBtn = (Button) filterDrawerView.findViewById(R.id.common_filter_btn_confirm);
        mCommonFilterExpandListAdapter = new CommonFilterExpandListAdapter(context,
                mAllFilterDatas);
        mCommonFilterLv.setAdapter(mCommonFilterExpandListAdapter);
        // 设置默认展开
        int groupCount = mCommonFilterLv.getCount();
        // Right after a new adapter is set, all groups are collapsed, so the row count equals the
        // group count and each group is expanded once.
        for (int i = 0; i < groupCount; i++) {
            mCommonFilterLv.expandGroup(i);
        }
    }

    /**
     * Shows or hides the loading view on the current page; with no page views yet (before the
     * pager has laid out), it does nothing.
     */
    protected void setLoadingViewState(boolean value) {
        if (viewPager != null) {
            if(viewPager.getChildCount() > 0) {
                // Assumes every pager child is a MediaMultiView and that child order matches page
                // order.
                MediaMultiView mediaMultiView = (MediaMultiView)viewPager.getChildAt(viewPager.getCurrentItem());
                mediaMultiView.showLoadingViewState(value);
            }
        }

    }

    /**
     * Order matters: the subclass sets the click listener, then the adapters are built with it,
     * then the start position is read before initDatas starts loading.
     */
    @Override
    public void initData() {
        setBaseAdatpterListener();
        topBar.setTopBarLineVisible(false);
        topBar.setLeftImageView(R.drawable.topbar_comment_back_up);
        int backText = ((MainActivity) getActivity()).getBackTextId();
        topBar.setLeftBackText(backText);
        topBar.setCenterTextView(modleName);

        initListAdapter();

        if (getArguments() != null) {
            // Start tab index passed in by the caller; updateCataloguListAll copies it into
            // currentCategory on the first load.
            itemPosition = getArguments().getInt("position");
        }
        initDatas();
        // Shown until prepareRefreshAdapter turns it off when data arrives.
        setLoadingViewState(true);
    }

    /**
     * Moves to a tab only when the index is below the page count; larger values are ignored.
     */
    protected void initViewPagerPosition(int position) {
        if (viewPager != null) {
            if (position < viewPager.getAdapter().getCount()) {
                viewPager.setCurrentItem(position);
            }
        }
    }

    /**
     * Subclass hook that starts the first data load; runs at the end of initData once adapters and
     * the start position are ready.
     */
    public abstract void initDatas();

    /**
     * Reinstalls this screen's filter view as the activity's side menu each time it comes back to
     * the front.
     */
    @Override
    public void onResume() {
        super.onResume();
        ((MainActivity) getActivity()).setMenu(mFilterDrawerView);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops the loading view so it is not left spinning while the screen is hidden.
        setLoadingViewState(false);
    }

    /**
     * Must set baseAdapterItemClickListener; it runs before the adapters are created.
     */
    public abstract void setBaseAdatpterListener();

    @Override
    public void initListener() {
        mFilterResetBtn.setOnClickListener(this);
        mFilterConfirmBtn.setOnClickListener(this);
        // Listener drives the save/restore logic in mDrawerListener.
        mFilterDrawerLayout.setDrawerListener(mDrawerListener);
    }

    /**
     * @Title: closeMenu
     * @Description: 关闭侧滑菜单
     */
    private void closeMenu() {
        // Closing is animated, so onDrawerClosed fires afterwards, not during this call.
        if (mFilterDrawerLayout.isDrawerOpen(Gravity.RIGHT)) {
            mFilterDrawerLayout.closeDrawer(Gravity.RIGHT);
        }
    }

    /**
     * @Title: openMenu
     * @Description: 打开菜单
     */

    protected void openMenu() {
        // A fresh adapter over the current mAllFilterDatas, so the list reflects the state
        // restored or saved on the last close.
        mCommonFilterExpandListAdapter = new CommonFilterExpandListAdapter(context,
                mAllFilterDatas);
        mCommonFilterLv.setAdapter(mCommonFilterExpandListAdapter);
        // 设置默认展开
        int groupCount = mCommonFilterLv.getCount();
        for (int i = 0; i < groupCount; i++) {
            mCommonFilterLv.expandGroup(i);
        }
        // Opens only when closed, so repeated calls do not restart the animation.
        if (!mFilterDrawerLayout.isDrawerOpen(Gravity.RIGHT)) {
            mFilterDrawerLayout.openDrawer(Gravity.RIGHT);
        }
    }

    /**
     * 栏目切换的时候,目录Gallery浮动需要隐藏
     */
    public void dismissFixGridGallery() {
        // Same current-page lookup as setLoadingViewState; does nothing until pages exist.
        if (viewPager != null) {
            if(viewPager.getChildCount() > 0) {
                MediaMultiView mediaMultiView = (MediaMultiView)viewPager.getChildAt(viewPager.getCurrentItem());
                mediaMultiView.dismissFixGridGallery();
            }
        }
    }

    /**
     * Subclass hook for when a catalogue entry is chosen.
     */
    public abstract void onCataloguChang(int position);

    /**
     * 初始化ListView数据和适配器数据
     *
     * @param dataInfos
     * @param isNetWorkBad
     */
    public void updateDataListAll(List<? extends BaseDomain> dataInfos, boolean isNetWorkBad) {

        // A non-empty list replaces the kept data and is shown; null or empty clears the kept data
        // and shows an empty list, which makes prepareRefreshAdapter report count 0 and show the
        // no-data view.
        if (dataInfos != null && dataInfos.size() > 0) {
            // 刷新数据集合
            if (this.dataInfos != null) {
                this.dataInfos.clear();
                this.dataInfos.addAll(dataInfos);
            }
            // Uses the incoming list even if this.dataInfos was nulled by clearAll.
            prepareRefreshAdapter(dataInfos, isNetWorkBad);
        } else {
            if (this.dataInfos != null) {
                this.dataInfos.clear();
                // Skipped once clearAll has set this.dataInfos to null, so neither the adapter nor
                // the no-data view is updated then.
                prepareRefreshAdapter(this.dataInfos, isNetWorkBad);
            }
        }
    }

    private int currentPage;

    /**
     * Records the page number and then refreshes with isNetWorkBad false.
     */
    public void updateDataListAllPageTag(List<? extends BaseDomain> dataInfos, int currentPage) {
        this.currentPage = currentPage;
        Log.e("csc  updateDataListAll 01");
        updateDataListAll(dataInfos, false);
    }

    /**
     * 用新数据更新当前页适配器的全部数据
     *
     * @param dataInfos
     */
    public void updateAll(List<? extends BaseDomain> dataInfos) {
        // Replaces the data of the current tab's adapter only; other tabs keep theirs.
        viewPagerAdapterlist.get(viewPager.getCurrentItem()).updateAll(dataInfos);
    }

    /**
     * 清除三级列表的视频已读情况
     */
    public void clearAll() {
        // Resets the clicked flag on each item before dropping the list; every item must be a
        // DataInfo or the cast fails.
        if (dataInfos != null) {
            for (BaseDomain dataInfo : dataInfos) {
                ((DataInfo) dataInfo).setIsClickFlag(0);
            }
            // Sets dataInfos to null after clearing, which the null checks in updateDataListAll
            // allow for.
            dataInfos.clear();
            dataInfos = null;
        }

        // Only document adapters are cleared; the media, ICT program and insight adapters keep
        // their data.
        for (CommondBaseAdapter baseAdapter :viewPagerAdapterlist) {
            if (baseAdapter instanceof BaseTypeDocListAdapter) {
                ((BaseTypeDocListAdapter) baseAdapter).clearAll();
            }
        }

    }

    /**
     * 准备刷新adapter
     *
     * @param listitem
     */
    private void prepareRefreshAdapter(List<?> listitem, boolean isNetWorkBad) {
        // Stays 0 unless the current adapter takes a non-empty list; that value decides whether
        // the no-data view is shown.
        int count = 0;
        Log.e("csc  prepareRefreshAdapter count = " + count);
        // 刷新adapter的数据集合
        int currentIndex = viewPager.getCurrentItem();
        // The adapter is chosen by the current tab, so data loaded for one tab and delivered after
        // the user switched tabs goes to the new tab's adapter.
        if (viewPagerAdapterlist.get(currentIndex) != null && listitem != null && listitem.size() > 0) {
            Log.e("csc  prepareRefreshAdapter listitem.size() = " + listitem.size());
            // The adapter's returned count is what showDefaultNoDataLayout uses, rather than the
            // list size.
            count = viewPagerAdapterlist.get(currentIndex).refreshAdapterWithBack(listitem, 1);
            // The banner image URL is taken from the first item's description; the first item must
            // be a DataInfo.
            String imageUrl = ((DataInfo) listitem.get(0)).getDescription();
            if(imageViewBanner != null) {
                if(!StringUtils.isEmpty(imageUrl)) {
                    // With the auto-download icon setting off, the banner shows the default
                    // drawable instead of loading over the network.
                    if (((MainActivity) context).app.isAutoDownloadIcon()) {
                        ImageRequestManager.getRequest().display(context, imageViewBanner,
                                imageUrl, 3, null);
                    } else {
                        imageViewBanner.setBackgroundResource(R.drawable.lv_icon_default);
                    }
                }
            }
        }
        // Loading ends whether or not any data came in.
        setLoadingViewState(false);

        showDefaultNoDataLayout(count, isNetWorkBad, listitem);
    }

    /**
     * Lets MainActivity switch the current page between its list and no-data layouts from the
     * count and network flag, and also calls showNodataDefault when the count is zero or less;
     * with no page view yet, it does nothing.
     */
    public void showDefaultNoDataLayout(int count, boolean isNetWorkBad, List<?> listitem) {
        MediaMultiView mediaMultiView = (MediaMultiView) viewPager.getChildAt(viewPager.getCurrentItem());

        if (mediaMultiView != null) {
            ((MainActivity) getActivity()).showDefaultNodataLayout(mediaMultiView.getPullToRefreshLayout(),
                    mediaMultiView.getNoDataLayout(), count, isNetWorkBad);

            if(count <= 0) {
                mediaMultiView.showNodataDefault();
            }
        }

    }

    /**
     * 初始化ListView数据和适配器数据
     *
     * @param dataInfos
     */
    public void updateDataListAllAndAdapter(List<? extends BaseDomain> dataInfos, CommondBaseAdapter baseAdapter) {
        // Copies into the kept list; the adapter itself gets no new data here, only the click
        // listener when its isSetAdapterItemClickListener flag is set.
        this.dataInfos.clear();
        this.dataInfos.addAll(dataInfos);
        if (baseAdapter.isSetAdapterItemClickListener) {
            baseAdapter.setBaseAdapterItemClickListener(baseAdapterItemClickListener);
        }
    }

    /**
     * Titles of catalogues, kept in the same order as catalogues and rebuilt together with it.
     */
    private List<String> catalogueTitles = new ArrayList<String>(15);
    /**
     * Data currently shown; updateDataByIndex and clearAll work on it, and clearAll may set it to
     * null.
     */
    private List<BaseDomain> dataInfos = new ArrayList<BaseDomain>(15);// 展示的集合
    private List<Catalogue> catalogues = new ArrayList<Catalogue>(15);
    /**
     * Tab or catalogue index to start on, taken from the "position" argument or setItemPosition.
     */
    private int itemPosition;

    /**
     * 更新目录列表及目录标题
     *
     * @param cataloguList
     */
    public void updateCataloguListAll(List<Catalogue> cataloguList, boolean fisrtLoad) {
        // Replaces the catalogue list and titles and passes the titles to the current page when it
        // is a gallery page.
        Log.e("cscupdateCataloguListAll = " + cataloguList.size());
        this.catalogues.clear();
        catalogueTitles.clear();
        // After the first load, a new catalogue list always starts at index 0; on the first load,
        // itemPosition from the arguments is kept.
        if (!fisrtLoad) {
            itemPosition = 0;
        }
        this.catalogues.addAll(cataloguList);
        for (Catalogue catalogue : cataloguList) {
            catalogueTitles.add(catalogue.getTitle());
        }
        // Position 2, and position 3 when appLanguage is 0, are the positions built with the true
        // flag in getViewForPage; other pages do not get the titles.
        if (viewPager.getCurrentItem() == 2) {
            MediaMultiView mediaMultiView = (MediaMultiView) viewPager.getChildAt(viewPager.getCurrentItem());
            mediaMultiView.updataCatalogueTitles(catalogueTitles);
        }
        if(SCTApplication.appLanguage == 0 && viewPager.getCurrentItem() == 3) {
            MediaMultiView mediaMultiView = (MediaMultiView) viewPager.getChildAt(viewPager.getCurrentItem());
            mediaMultiView.updataCatalogueTitles(catalogueTitles);
        }

        if (canScroll) {
            canScroll = false;
        }
        // For example, a first load with the argument position 4 sets currentCategory to 4, while
        // a later load sets it to 0.
        currentCategory = itemPosition;
    }

    private int currentCategory;
    private boolean canScroll = true;

    /**
     * 通过position 找到指定dataInfo对象，将其更新
     *
     * @param position
     * @param dataInfo
     */
    public void updateDataByIndex(int position, DataInfo dataInfo) {
        // Replaces the item in place, so positions of the other items do not change; an
        // out-of-range position throws IndexOutOfBoundsException from the List.
        dataInfos.remove(position);
        dataInfos.add(position, dataInfo);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        ((MainActivity) getActivity()).setCommonHttpsUtils(null);
        // onDrawerClosed checks topBar for null, so a late drawer callback after destroy skips the
        // color change.
        topBar = null;

        // The drawer is shared with the activity, so it is locked closed to keep this screen's
        // filter menu from being opened once the fragment is gone.
        if (mFilterDrawerLayout != null
                && mFilterDrawerLayout.getDrawerLockMode(Gravity.END) != DrawerLayout.LOCK_MODE_LOCKED_CLOSED) {
            mFilterDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        }
    }

    /**
     * 滚动条移动,实现监听
     */
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    /**
     * 滚动条移动,实现监听
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }

    /**
     * 向上滚动实现任务
     */
    @Override
    public void onScrollUp() {
        // Hides the top bar only when it is visible, so repeated upward scroll events do not
        // restart the hide animation.
        if (topBar.getVisibility() == View.VISIBLE) {
            TopHideUtil.moveAminHide(context, topBar, topView);
        }
    }

    /**
     * 向下滚动实现任务
     */
    @Override
    public void onScrollDown() {
        // Runs the show animation on every downward scroll event, with no visibility check.
        TopHideUtil.moveAminShow(context, topBar, topView);
    }

    /**
     * 下拉刷新结束时调用
     */
    public void stopRefresh() {
        // The local variable hides the field of the same name, so this always acts on the current
        // page's view.
        MediaMultiView multiView = (MediaMultiView)viewPager.getChildAt(viewPager.getCurrentItem());
        if(multiView != null) {
            multiView.getCommomXListView().stopRefresh();
        }

    }

    /**
     * 检查列表是否需要加载更多数据
     */
    public void checkXListIsNeedLoadMore() {
        // Does nothing until the current page view exists.
        MediaMultiView multiView = (MediaMultiView)viewPager.getChildAt(viewPager.getCurrentItem());
        if(multiView != null) {
            multiView.getCommomXListView().checkXListIsNeedLoadMore();
        }

    }

    /**
     * 设置加载更多功能是否可用
     * @param canLoadMore
     */
    public void setPullLoadEnable(boolean canLoadMore) {
        // Acts only on the current page; other tabs keep their own load-more setting.
        MediaMultiView multiView = (MediaMultiView)viewPager.getChildAt(viewPager.getCurrentItem());
        if(multiView != null) {
            multiView.getCommomXListView().setPullLoadEnable(canLoadMore);
        }
    }

    /**
     * 刷新事件回调
     */
    @Override
    public void onRefresh() {
    }

    /**
     * 刷新响应后回调
     * @param resreshResult
     */
    public void loadmoreFinish(int resreshResult) {
        // Stops both the refresh and the load-more indicators on the current list and then passes
        // the result code to the pull-to-refresh layout.
        MediaMultiView itemView = (MediaMultiView)viewPager.getChildAt(viewPager.getCurrentItem());
        if (itemView != null && itemView.getCommomXListView() != null) {
            if (itemView.getCommomXListView() != null) {
                Log.e("Moss resreshResult = " + resreshResult + " viewPager.getCurrentItem() = " + viewPager.getCurrentItem());
                itemView.getCommomXListView().stopRefresh();
                itemView.getCommomXListView().stopLoadMore();
            }
            // Separate null check because a page may have a list view without a pull-to-refresh
            // layout.
            if (itemView.getPullToRefreshLayout() != null) {
                itemView.getPullToRefreshLayout().loadmoreFinish(resreshResult);
            }
        }
    }

    /************************** 以下是加入筛选条件添加的选项=========================**/
    protected abstract void onFilterCompleteClick(List<String> tagList);

    /**
     * Expandable list in the filter drawer; set up in initFilterDrawerViews and given a new
     * adapter by openMenu.
     */
    private ExpandableListView mCommonFilterLv;

    private Button mFilterResetBtn;

    private Button mFilterConfirmBtn;

    /**
     * Handles the drawer's reset and confirm buttons; other views fall through to default.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // 重置实现方法
            case R.id.common_filter_btn_reset:
                resetSelectFilterDatas();
                break;
            // 确认实现方法
            case R.id.common_filter_btn_confirm:
                // completeSelectFilterDatas(true) first snapshots mAllFilterDatas into
                // mTemAllFilterDatas, so the close that follows keeps these selections.
                onFilterCompleteClick(completeSelectFilterDatas(true));
                closeMenu();
                // closeDrawer animates, so onDrawerClosed normally runs after this flag is cleared
                // and neither resets the selection nor keeps the default text color.
                isFirstChoose = false;
                break;
            default:
                break;
        }
    }

    /**
     * @Title: completeSelectFilterDatas
     * @Description: 点击确认按钮时将选中的所有筛选内容添加到外部List中,并回调到外层
     */

    protected List<String> completeSelectFilterDatas(boolean isConfirmOrLeft) {
        // Walks the three-level filter tree and returns the type IDs of the selected leaves; true
        // also takes the snapshot used by onDrawerClosed.
        if (isConfirmOrLeft) {
            storeTemFilterDatas(true);
        }
        // Checked parents with no children add their own ID; for parents with children, only the
        // checked children are added and the parent's own flag is ignored. For example, parent A
        // checked with no children plus parent B with b1 checked and b2 not gives [A, b1].
        List<String> tagList = new ArrayList<String>(15);
        int lv0Size = mAllFilterDatas.size();
        for (int i = 0; i < lv0Size; i++) {
            FilterLv0Item filterLv0Item = mAllFilterDatas.get(i);
            List<FilterParentInfo> filterParentInfos = filterLv0Item.getChild();
            int lv1Size = filterParentInfos.size();
            for (int j = 0; j < lv1Size; j++) {
                FilterParentInfo filterParentInfo = filterParentInfos.get(j);
                if (filterParentInfo.isChecked() && filterParentInfo.getChildList().size() == 0) {
                    tagList.add(filterParentInfo.getTypeID());
                }
                int lv2Size = filterParentInfo.getChildList().size();
                if (lv2Size > 0) {
                    List<FilterChildInfo> filterChildInfos = filterParentInfo.getChildList();
                    for (int k = 0; k < lv2Size; k++) {
                        FilterChildInfo filterChildInfo = filterChildInfos.get(k);
                        if (filterChildInfo.isChecked()) {
                            tagList.add(filterChildInfo.getTypeID());
                        }
                    }
                }
            }
        }
        Log.e("csc  tagList: " + tagList.toString());
        return tagList;
    }



    /**
     * @Title: resetSelectDatas
     * @Description: 点击重置时所有选中和展开的checkbox和group状态都改为false
     */
    private void resetSelectFilterDatas() {
        // Clears the checked flag on every parent and child and collapses every parent; level-0
        // items keep their extended state.
        int lv0Size = mAllFilterDatas.size();
        for (int i = 0; i < lv0Size; i++) {
            FilterLv0Item filterLv0Item = mAllFilterDatas.get(i);
            List<FilterParentInfo> filterParentInfoList = filterLv0Item.getChild();
            int lv1Size = filterParentInfoList.size();
            for (int j = 0; j < lv1Size; j++) {
                FilterParentInfo filterParentInfo = filterParentInfoList.get(j);
                filterParentInfo.setChecked(false);
                filterParentInfo.setExpand(false);
                int lv2Size = filterParentInfo.getChildList().size();
                if (lv2Size > 0) {
                    List<FilterChildInfo> filterChildInfoList = filterParentInfo.getChildList();
                    for (int k = 0; k < lv2Size; k++) {
                        FilterChildInfo filterChildInfo = filterChildInfoList.get(k);
                        filterChildInfo.setChecked(false);
                    }
                }
            }
        }
        // Redraws the drawer list so the cleared checks show at once.
        mCommonFilterExpandListAdapter.notifyDataSetChanged();
    }

    /**
     * @Title: storeTemFilterDatas
     * @Description: 用临时变量存储数据(clear before checked)，避免重复选择的时候数据混乱错误
     */
    private void storeTemFilterDatas(boolean isCompleteOrLeft) {
        // true copies mAllFilterDatas into mTemAllFilterDatas (taking a snapshot); false rebuilds
        // mAllFilterDatas from mTemAllFilterDatas (restoring it). The target is cleared first so
        // entries are not appended twice.
        if (isCompleteOrLeft) {
            mTemAllFilterDatas.clear();
        } else {
            mAllFilterDatas.clear();
        }
        // Item count comes from the source list chosen by the flag.
        int lv0Size;
        if (isCompleteOrLeft) {
            lv0Size = mAllFilterDatas.size();
        } else {
            lv0Size = mTemAllFilterDatas.size();
        }
        // Reused for every item: cleared at the start of each level-0 and parent pass rather than
        // created anew.
        List<FilterParentInfo> filterParentInfoList = new ArrayList<FilterParentInfo>(15);
        List<FilterChildInfo> filterChildInfoList = new ArrayList<FilterChildInfo>(15);
        for (int i = 0; i < lv0Size; i++) {
            filterParentInfoList.clear();
            FilterLv0Item filterLv0Item;
            if (isCompleteOrLeft) {
                filterLv0Item = mAllFilterDatas.get(i);
            } else {
                filterLv0Item = mTemAllFilterDatas.get(i);
            }
            int lv1Size = filterLv0Item.getChild().size();
            for (int j = 0; j < lv1Size; j++) {
                filterChildInfoList.clear();
                // New objects are built from each source item's fields instead of adding the
                // source items, so later edits to the source objects do not change the flags
                // stored on the new ones.
                FilterParentInfo filterParentInfo = (FilterParentInfo) filterLv0Item.getChild().get(j);
                int lv2Size = filterParentInfo.getChildList().size();
                for (int m = 0; m < lv2Size; m++) {
                    FilterChildInfo filterChildInfo = (FilterChildInfo) filterParentInfo.getChildList().get(m);
                    FilterChildInfo temFilterChildInfo = new FilterChildInfo(filterChildInfo.getTypeID(),
                            filterChildInfo.getTypeName(), filterChildInfo.getLastUpdateDate(),
                            filterChildInfo.getAttr1(), filterChildInfo.isChecked(), null,
                            filterChildInfo.isMultiSelect());
                    filterChildInfoList.add(temFilterChildInfo);
                }
                // Copies the checked and expanded state along with the child entries gathered
                // above.
                FilterParentInfo temFilterParentInfo = new FilterParentInfo(filterParentInfo.getTypeID(),
                        filterParentInfo.getTypeName(), filterParentInfo.getLastUpdateDate(),
                        filterParentInfo.getAttr1(), filterParentInfo.isChecked(), filterParentInfo.getCategory(),
                        filterChildInfoList, filterParentInfo.isMultiSelect(), filterParentInfo.isExpand());
                filterParentInfoList.add(temFilterParentInfo);
            }
            if (isCompleteOrLeft) {
                mTemAllFilterDatas.add(new FilterLv0Item(filterLv0Item.getTypeID(), filterLv0Item.getTypeName(),
                        filterLv0Item.getLastUpdateDate(), filterLv0Item.getAttr1(), filterLv0Item.isExtended(),
                        filterParentInfoList));
            } else {
                mAllFilterDatas.add(new FilterLv0Item(filterLv0Item.getTypeID(), filterLv0Item.getTypeName(),
                        filterLv0Item.getLastUpdateDate(), filterLv0Item.getAttr1(), filterLv0Item.isExtended(),
                        filterParentInfoList));
            }
        }
        // Only a restore reports the result to the subclass, so saveCurrentFilter runs when the
        // drawer closes and not on confirm.
        if (!isCompleteOrLeft) {
            saveCurrentFilter();
        }
    }

    /**
     * @Title: saveCurrentFilter
     * @Description: 关闭侧滑菜单的时候,将最终选中的筛选内容保存
     */
    protected abstract void saveCurrentFilter();

    @Override
    public void onPhysicalBakKeyClick() {
        Log.e("newTest onPhysicalBakKeyClick-->called");
        // Back key order: close the filter drawer, else hide the visible search layout with a 600
        // ms animation, else stop listening and go back a screen.
        if (mFilterDrawerLayout.isDrawerOpen(Gravity.RIGHT)) {
            mFilterDrawerLayout.closeDrawer(Gravity.RIGHT);
        } else if (((MainActivity) getActivity()).getSearch_layout().getVisibility() == View.VISIBLE) {
            CustomAnimationUtils.getInstance(((MainActivity) context).getSearch_layout(), ((MainActivity) context)
                    .getTest_icon(), getActivity()).startAnimaton(true, 600L);
        } else {
            ((MainActivity) getActivity()).setOnPhysicalBackKeyListener(null);
            // The listener is cleared before going back so this fragment stops getting back key
            // events.
            getActivity().getManager().back();
        }
    }

    /**
     * Must be called before updateCataloguListAll with fisrtLoad true to take effect, since later
     * loads reset the value to 0.
     */
    public void setItemPosition(int itemPosition) {
        this.itemPosition = itemPosition;
    }



    //////////////////////////////////////////////////////////////////////
    private class MyAdapter extends IndicatorViewPagerAdapter {


        /**
         * Tab and page source for the indicator pager; both the tab count and the page count come
         * from newTitles.
         */
        @Override
        public int getCount() {
            return newTitles.length;
        }

        @Override
        public View getViewForTab(int position, View convertView, ViewGroup container) {
            // Reuses the given tab view when there is one; the tab_top layout root must be a
            // TextView.
            if(convertView == null) {
                convertView = inflater.inflate(R.layout.tab_top, container, false);
            }
            TextView textView = (TextView) convertView;
            textView.setText(newTitles[position]);
            // Tab width is the text width times 1.3 plus 8dp of padding; for example, text 100 px
            // wide gives 130 px plus the padding.
            int witdh = getTextWidth(textView);
            int padding = DisplayUtil.dip2px(context, 8.0f);
            textView.setWidth((int) (witdh*1.3f) + padding);
            return convertView;
        }

        /**
         * Always POSITION_NONE, so pages are rebuilt when the adapter is refreshed.
         * @param object
         * @return
         */
        @Override
        public int getItemPosition(Object object) {
            return PagerAdapter.POSITION_NONE;
        }

        /**
         * Builds or reuses a MediaMultiView for the tab, registers this fragment's listeners on it
         * and binds the adapter at the same index.
         */
        @Override
        public View getViewForPage(int position, View convertView, ViewGroup container) {
            Log.d("csc viewforpage = " + position);
            if (convertView == null) {
                Log.d("csc viewforpage create view = " + position);
                // These are the gallery pages (position 2 for both appLanguage values, and 3 for
                // appLanguage 0), the same pages updateCataloguListAll sends catalogue titles to.
                if((SCTApplication.appLanguage == 0 && (position == 2 || position == 3)) || (SCTApplication.appLanguage == 1 && position == 2)) {
                    multiView = new MediaMultiView(context, true);
                } else {
                    multiView = new MediaMultiView(context, false);
                }
            } else {
                Log.d("csc viewforpage normal view = " + position);
                multiView = (MediaMultiView) convertView;

            }

            // A new banner view is made on each call for this page, so imageViewBanner refers to
            // the latest one.
            if(SCTApplication.appLanguage == 1 && position == 3) {
                imageViewBanner = new ImageView(context);
                // Full width and a fixed height in pixels, not dp.
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, TOP_BANNER_CONTENT_HEIGHT);
                imageViewBanner.setLayoutParams(layoutParams);
                imageViewBanner.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        toNetworkCaseFragment();
                    }
                });
            }


            // Listeners are set again on reused views as well, so every page reports to this
            // fragment.
            multiView.setViewListener(BaseListViewMediaFragment.this);
            multiView.setOnScrollListener(BaseListViewMediaFragment.this);
            multiView.setOnScrollDirectionListener(BaseListViewMediaFragment.this);
            multiView.setOnGalleryCategoryClickListener(BaseListViewMediaFragment.this);
            // The index must be within viewPagerAdapterlist, which initListAdapter sizes to
            // newTitles.
            CommondBaseAdapter adapter = viewPagerAdapterlist.get(position);
            if (adapter != null) {
                multiView.setAdapter(adapter);
            }
            Log.d("csc end viewforpage = " + position);
            return multiView;
        }

        /**
         * Measures the text's pixel width with the view's own Paint; a null view gives 0.
         */
        private int getTextWidth(TextView textView) {
            if (textView == null) {
                return 0;
            }
            Rect bounds = new Rect();
            String text = textView.getText().toString();
            Paint paint = textView.getPaint();
            paint.getTextBounds(text, 0, text.length(), bounds);
            // Adds the left offset so a glyph starting right of the origin is still fully covered.
            return bounds.left+bounds.width();
        }

    }

}
