/*
 * Shows a swipe-back screen of news tabs in a ViewPager, where each page is driven by its own list
 * handler, together with a right-side filter drawer placed in the activity's shared DrawerLayout.
 * Tab order depends on the app language: getTabIndex maps a fixed tab id (1 to 6) to a page
 * position, and typeIds, catalogueUrls and pageHandlers are all read by that position. The top-bar
 * filter button first restores the tab's cached filter tree into currentItems. If no tree is
 * cached, it requests one from the server, and then it opens the drawer. Confirm snapshots the
 * checks into newDataItems, caches them for the tab and reloads the page with the checked ids.
 * Closing the drawer rebuilds currentItems from that snapshot.
 */
package com.huawei.hwebgappstore.control.core.news;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewpager.widget.ViewPager;

import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.SCTApplication;
import com.huawei.hwebgappstore.common.BaseSwipeBackFragment;
import com.huawei.hwebgappstore.common.DebouncedClickListener;
import com.huawei.hwebgappstore.common.adapter.BaseListAdapter;
import com.huawei.hwebgappstore.common.interfaces.ObjectCallback;
import com.huawei.hwebgappstore.common.interfaces.PresenterLauncher;
import com.huawei.hwebgappstore.control.adapter.CommonFilterAdapter;
import com.huawei.hwebgappstore.control.core.circlesocial.view.TimeFormatUtils;
import com.huawei.hwebgappstore.control.core.main.MainActivityHome;
import com.huawei.hwebgappstore.model.log.StatisticsManager;
import com.huawei.hwebgappstore.model.DrawerLayoutViewEvent;
import com.huawei.hwebgappstore.model.ParallelTaskExecutor;
import com.huawei.hwebgappstore.model.core.listing.CatalogueRequest;
import com.huawei.hwebgappstore.model.filter.FilterChildInfo;
import com.huawei.hwebgappstore.model.filter.FilterLv0Item;
import com.huawei.hwebgappstore.model.filter.FilterParentInfo;
import com.huawei.hwebgappstore.util.DensityUtil2;
import com.huawei.hwebgappstore.util.LogUtil2;
import com.huawei.hwebgappstore.util.NetworkUtils2;
import com.huawei.hwebgappstore.util.ToastUtil;
import com.huawei.hwebgappstore.view.MediaMultiView;
import com.huawei.hwebgappstore.view.custom.CommonTopBar;
import com.huawei.hwebgappstore.view.util.BrowseRecordReporter;
import com.huawei.hwebgappstore.view.util.ViewTransitionAnimator;
import com.huawei.hwebgappstore.view.util.Utils;
import com.huawei.hwebgappstore.view.util.ViewUtil;
import com.huawei.hwebgappstore.view.viewpage.indicator.IndicatorPagerAdapter;
import com.huawei.hwebgappstore.view.viewpage.indicator.IndicatorViewPager;
import com.huawei.hwebgappstore.view.viewpage.indicator.ScrollIndicatorView;
import com.huawei.hwebgappstore.view.viewpage.indicator.transition.ColorTransitionBuilder;
import com.huawei.hwebgappstore.view.viewpage.indicator.slidebar.ScaleAndColorBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * Fragment for news
 *
 */
public class NewsFragment extends BaseSwipeBackFragment implements OnClickListener,
        IndicatorViewPager.OnIndicatorPageChangeListener {
    /**
     * Used only as the initial capacity of the lists and the map, not as a limit on their size.
     */
    private static final int MAX_SIZE = 15;

    protected ViewPager viewPager;

    protected ScrollIndicatorView indicatorView;

    /**
     * Ties indicatorView and viewPager together; page changes come back to this fragment through
     * onIndicatorPageChange.
     */
    private IndicatorViewPager indicatorHelper;

    /**
     * The activity's DrawerLayout, not one owned by this fragment; onResume puts this fragment's
     * filter view into it.
     */
    protected DrawerLayout drawerLayout;

    protected CommonFilterAdapter filterAdapter;

    private View rootView;

    private Context context;

    private CommonTopBar topBar;

    private LayoutInflater inflater;

    /**
     * A page position, not a tab id; it indexes typeIds, catalogueUrls and pageHandlers.
     */
    private int currentTab = 0;

    private View filterDrawerView = null;

    private ExpandableListView filterListView;

    private TextView resetButton;

    private TextView confirmButton;

    /**
     * Starts true and is set false only on confirm; while true, every drawer close clears all
     * checks.
     */
    private boolean resetOnDrawerClose = true;

    private String[] tabTitles;

    /**
     * Server type ids in page order, filled by initTypeIds; position i here matches catalogueUrls
     * and pageHandlers at i.
     */
    private List<Integer> typeIds = new ArrayList<>(MAX_SIZE);

    // 目录接口
    private List<String> catalogueUrls = new ArrayList<>(MAX_SIZE);

    // 当前筛选内容
    protected List<FilterLv0Item> currentItems = new ArrayList<>(MAX_SIZE);

    /**
     * Per-tab filter caches for the daily special, news, success case and video tabs; Insights and
     * ICT have no cache, so restoring on those tabs leaves currentItems empty.
     */
    private List<FilterLv0Item> tab1Items = new ArrayList<>(MAX_SIZE);

    private List<FilterLv0Item> tab2Items = new ArrayList<>(MAX_SIZE);

    private List<FilterLv0Item> tab5Items = new ArrayList<>(MAX_SIZE);

    private List<FilterLv0Item> tab6Items = new ArrayList<>(MAX_SIZE);

    // 新的筛选内容
    protected List<FilterLv0Item> newDataItems = new ArrayList<>(MAX_SIZE);

    // 当前显示处理器
    private MediaMultiView currentMediaView = null;

    /**
     * One handler per page position, built in initPageHandlers and read by the same index as the
     * pager's pages.
     */
    private List<AbstractNewsListFragment> pageHandlers;

    private StatisticsManager dataHelper;

    /**
     * Set true only just before the filter tree is requested; the response is applied only while
     * it is still true.
     */
    private boolean refreshPending; // 网络刷新中

    /**
     * 抽屉关闭，数据刷新之后
     */
    private DrawerLayout.DrawerListener drawerListener = new DrawerLayout.DrawerListener() {
        @Override
        public void onDrawerSlide(View drawerView, float slideOffset) {

        }

        @Override
        public void onDrawerOpened(View drawerView) {
        }

        @Override
        public void onDrawerClosed(View drawerView) {
            // 生成新的筛选内容
            if (newDataItems.size() > 0) { // 筛选器刚打开就关闭
                // reloadItems(false) rebuilds currentItems from the snapshot, dropping checks made
                // since the last confirm or tab switch. For example, confirm with leaves a and b
                // checked, reopen, uncheck b and close: both are checked again. With no snapshot,
                // currentItems is kept as is.
                LogUtil2.logInfo("Log");
                reloadItems(false); // 恢复筛选前，更新筛选内容
            }

            // Before any confirm this clears every check on close; after a confirm the flag stays
            // false and the checks remain.
            if (resetOnDrawerClose) {
                resetFilter();
            }
            LogUtil2.logInfo("Log");
            if (currentItems != null && null != topBar) {
                // The first child of the top bar's right layout gets the default colour when
                // nothing is checked or the reset flag is still set, and the highlight colour
                // otherwise.
                int selectSize = getSelectedFilterTags(false).size();
                if (topBar.getRightLayout().getChildAt(0) instanceof TextView) {
                    ((TextView) topBar.getRightLayout().getChildAt(0))
                            .setTextColor(getResources().getColor(selectSize == 0 || resetOnDrawerClose ?
                                    R.color.topbar_left_text_color : R.color.common_filter_gv_color_1));
                    LogUtil2.logInfo("Log");
                    LogUtil2.logInfo("Log");
                }
            }
        }

        @Override
        public void onDrawerStateChanged(int newState) {
        }
    };

    @Override
    public void onAttach(Activity activity) {
        // Keeps the activity as context and creates the launcher that requestNews uses. The
        // "selectPosition" argument is a tab id and is turned into a page position; if the
        // argument is missing, getInt gives 0, which getTabIndex maps to page 0.
        super.onAttach(activity);
        this.context = activity;
        this.activityHelper = new PresenterLauncher(getFragmentActivity());
        this.dataHelper = StatisticsManager.getInstance(activity.getApplicationContext());
        if (getArguments() != null) {
            this.currentTab = getTabIndex(getArguments().getInt("selectPosition"));
        }
        // typeIds and catalogueUrls must be filled before initData and the filter button index
        // them with currentTab.
        initTypeIds();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        this.inflater = inflater;
        // Inflated without a parent; wrapWithSwipeBack takes this bare view and returns the view
        // the fragment shows.
        this.rootView = this.inflater.inflate(R.layout.base_type_doc_list_media_fragment, null);
        return wrapWithSwipeBack(rootView);
    }

    @Override
    public void initView() {
        this.viewPager = rootView.findViewById(R.id.moretab_viewPager);
        this.indicatorView = rootView.findViewById(R.id.moretab_indicator);
        this.indicatorHelper = new IndicatorViewPager(indicatorView, viewPager);
        this.indicatorHelper.stOnIndicatorPageChangeListener(this);
        this.topBar = rootView.findViewById(R.id.baseTypeDoc_list_topbar);
        // The cast requires the host activity to be a MainActivityHome, which owns the shared
        // drawer.
        this.drawerLayout = ((MainActivityHome) getFragmentActivity()).getDrawerLayout();
        // drawerLayout is passed only for layout params; the view is attached later through
        // setMenu in onResume.
        this.filterDrawerView = LayoutInflater.from(getFragmentActivity()).inflate(R.layout.common_filter_drawer_layout,
                drawerLayout, false);
        this.filterDrawerView.setFitsSystemWindows(true);
        initFilterDrawer(filterDrawerView);
        this.filterDrawerView.setBackgroundColor(Color.WHITE);
        // A clickable root takes touches on empty parts of the drawer so they do not reach the
        // views behind it.
        this.filterDrawerView.setClickable(true);
    }

    private void initTypeIds() {
        // Fills both lists in page order for the current language. Language 0 puts daily special
        // first; any other language puts it last, as getTabIndex does.
        typeIds.clear();
        if (SCTApplication.getLanguageIndex() == 0) {
            typeIds.add(15);
            typeIds.add(4);
            typeIds.add(9);
            typeIds.add(21);
            typeIds.add(3);
            typeIds.add(104);
            catalogueUrls.add("dailySpeciaInfo/findTag");
            catalogueUrls.add("newsInfo/findTag");
            catalogueUrls.add("INSIGHT");
            catalogueUrls.add("ICT");
            catalogueUrls.add("successCaseInfo/findTag");
            catalogueUrls.add("successCaseInfo/findTag");
        } else {
            typeIds.add(8);
            typeIds.add(10);
            typeIds.add(22);
            typeIds.add(7);
            typeIds.add(105);
            typeIds.add(16);
            catalogueUrls.add("newsInfo/findTag");
            catalogueUrls.add("INSIGHT");
            catalogueUrls.add("ICT");
            catalogueUrls.add("successCaseInfo/findTag");
            catalogueUrls.add("successCaseInfo/findTag");
            catalogueUrls.add("dailySpeciaInfo/findTag");
        }
    }

    /**
     * Finds the drawer's expandable list and buttons and sets an adapter over currentItems.
     */
    private void initFilterDrawer(View drawer) {
        this.filterListView = drawer.findViewById(R.id.common_filter_drawer_expand_listview);
        // Removes the default group expand arrow.
        this.filterListView.setGroupIndicator(null);
        this.resetButton = drawer.findViewById(R.id.common_filter_btn_reset);
        this.confirmButton = drawer.findViewById(R.id.common_filter_btn_confirm);
        this.filterAdapter = new CommonFilterAdapter(context, this.currentItems);
        this.filterListView.setAdapter(filterAdapter);
        // With a new adapter every group is collapsed, so getCount equals the number of groups.
        // The bound is read once because expanding a group raises the count.
        int groupCount = filterListView.getCount();
        for (int i = 0; i < groupCount; i++) {
            filterListView.expandGroup(i);
        }
    }

    @Override
    public void initData() {
        // initPageHandlers must run before initIndicator because the page adapter reads
        // pageHandlers. initIndicator must run before setCurrentPage, which reads the pager's
        // adapter and finds null until one is set. After that, only the visible tab loads its
        // list.
        initTopBar();
        initPageHandlers();
        initIndicator();
        setCurrentPage(currentTab);
        this.pageHandlers.get(currentTab).loadTypeList(true);
    }

    private void setCurrentPage(int pageIndex) {
        // Positions at or past the page count are ignored, and the pager stays on its current
        // page.
        if (this.viewPager != null && pageIndex < this.viewPager.getAdapter().getCount()) {
            this.viewPager.setCurrentItem(pageIndex);
        }
    }

    private void initTopBar() {
        topBar.setLeftImageView(R.drawable.topbar_comment_back_up);
        // 设置回退键的文字为当前频道名
        int parentModuleID = ((MainActivityHome) getFragmentActivity()).getMenuTitle();
        topBar.setLeftBackText(parentModuleID);
        topBar.setCenterTextView(R.string.common_nomarl_choose48);
        topBar.setTopBarLineVisible(false);

        topBar.setleftOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The left button leaves this screen by popping the fragment.
                getSupportActivity().popFragment();
            }
        });

        topBar.setRightOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v, int clickCount) {
                // With no network and no filter tree loaded, only a toast is shown. Otherwise the
                // tab's cached tree is restored, then either shown at once or fetched first.
                if (!NetworkUtils2.isNetworkConnected(getFragmentActivity())
                        && currentItems.size() == 0) {
                    ToastUtil.showMessage(getFragmentActivity(), R.string.setting_network_bad);
                } else {
                    restoreTabItems(); // 读取已缓存的筛选条件
                    if (currentItems.size() == 0) {
                        // Marks the coming response as wanted; the cached branch clears the flag,
                        // so a late response to an earlier request is ignored.
                        refreshPending = true;
                        requestNews(typeIds.get(currentTab),
                                SCTApplication.getLanguageIndex(), catalogueUrls.get(currentTab), true);
                    } else {
                        refreshPending = false;
                        refreshFilterAdapter();
                    }
                }
            }
        });
        // Sets the filter button for the starting tab.
        updateTopBarIcon();
    }

    /**
     * Sends a catalogue request whose url, type id, language and flag travel as parameters. The
     * callback drops the result once onDestroy has nulled activityHelper, when the request's type
     * id differs from the visible tab's, or when refreshPending has been cleared.
     */
    private void requestNews(final int typeId, final int language, String url, boolean isReturnNewData) {
        // fragment可能销毁，检查helper
        if (activityHelper == null) {
            return;
        }
        final CatalogueRequest request = new CatalogueRequest();
        Map<String, Object> params = new HashMap<>(MAX_SIZE);
        params.put("catalogueUrl", url);
        params.put("typeId", typeId);
        params.put("isReturnNewData", isReturnNewData);
        params.put("language", language);
        request.setNeedRefresh(true);
        activityHelper.launch(request, new ObjectCallback() {
            @Override
            public void onObject(Object object) {
                //过滤条件已变更
                if (activityHelper == null || request.getTypeId() != typeIds.get(currentTab)) {
                    return;
                }
                // The response replaces the tree in currentItems only. It reaches a tab cache
                // later, on confirm or when the drawer closes with a snapshot.
                if (object != null && object instanceof List && NewsFragment.this.refreshPending) {
                    try {
                        refreshPending = false;
                        currentItems.clear();
                        currentItems.addAll((List<FilterLv0Item>) object);
                        refreshFilterAdapter();
                    } catch (Exception e) {
                        LogUtil2.logError(e.getMessage());
                    }
                }
            }
        }, params);
    }

    /**
     * Builds a new adapter each time instead of notifying the old one, then expands every group.
     * The drawer opens only if it is closed and this fragment is the activity's current fragment,
     * so a response that arrives late does not open it over another screen.
     */
    protected void refreshFilterAdapter() {
        // 更新筛选抽屉
        LogUtil2.logInfo("Log");
        // 已销毁
        if (drawerLayout == null) {
            return;
        }
        filterAdapter = new CommonFilterAdapter(context, currentItems);
        filterListView.setAdapter(filterAdapter);
        int groupCount = filterListView.getCount();
        LogUtil2.logInfo("log");
        for (int i = 0; i < groupCount; i++) {
            filterListView.expandGroup(i);
        }
        if (!drawerLayout.isDrawerOpen(Gravity.RIGHT) && ((MainActivityHome) getFragmentActivity()).getCurrentFragment()
                instanceof NewsFragment) {
            drawerLayout.openDrawer(Gravity.RIGHT);
        }
    }

    private void initPageHandlers() {
        // For each page position i, adds the handler whose tab id maps to i. With language 0,
        // position 0 gets DailySpecialListControl and position 5 gets VideoListFragment; with any
        // other language, position 0 gets NewsListControl and position 5 gets
        // DailySpecialListControl.
        this.tabTitles = getFragmentActivity().getResources().getStringArray(
                R.array.news_information_modle_type_list);
        pageHandlers = new ArrayList<>(MAX_SIZE);
        for (int i = 0; i < tabTitles.length; i++) {
            if (i == getTabIndex(3))
            {
                pageHandlers.add(new InsightsListControl());
            } else if (i == getTabIndex(6))
            {
                pageHandlers.add(new VideoListFragment());
            } else if (i == getTabIndex(4))
            {
                pageHandlers.add(new IctListControl());
            } else if (i == getTabIndex(5))
            {
                pageHandlers.add(new SuccessCaseListFragment());
            } else if (i == getTabIndex(2)) {
                pageHandlers.add(new NewsListControl());
            } else if (i == getTabIndex(1)) {
                pageHandlers.add(new DailySpecialListControl());
            }
        }
    }

    private void initIndicator() {
        // Tab labels fade between the two colours as pages change, and a sliding bar marks the
        // selected tab.
        indicatorHelper.setAdapter(new TabPagerAdapter());
        indicatorView.setOnTransitionListener(new ColorTransitionBuilder()
                .setColor(Color.parseColor("#4285f4"), Color.parseColor("#333333")));
        ScaleAndColorBar slideBar = new ScaleAndColorBar(context, Color.parseColor("#4285f4"),
                TimeFormatUtils.dpToPx(context, 3.0F));
        slideBar.setWidth(TimeFormatUtils.dpToPx(context, 24.0F));
        indicatorView.setScrollBar(slideBar);
        // An offscreen limit equal to the page count keeps every page alive, so the handlers keep
        // their views while the user moves between tabs.
        viewPager.setOffscreenPageLimit(tabTitles.length);
    }

    @Override
    public void initListener() {
        resetButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        // The listener is set on the activity's shared drawer, so close events reach
        // drawerListener only after this call.
        drawerLayout.setDrawerListener(drawerListener);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.common_filter_btn_reset:
                resetFilter();
                break;
            case R.id.common_filter_btn_confirm:
                // getSelectedFilterTags(true) first snapshots currentItems into newDataItems, so
                // the drawer close that follows restores exactly the confirmed checks.
                applyFilter(getSelectedFilterTags(true));
                closeFilterDrawer();
                // Set after closeDrawer is called; closeDrawer animates, so onDrawerClosed runs
                // later, sees false and keeps the confirmed checks.
                this.resetOnDrawerClose = false;
                break;
            default:
                break;
        }
    }

    private void closeFilterDrawer() {
        LogUtil2.logInfo("Log");
        // Does nothing when the drawer is missing or already closed.
        if (this.drawerLayout != null && this.drawerLayout.isDrawerOpen(Gravity.RIGHT)) {
            this.drawerLayout.closeDrawer(Gravity.RIGHT);
        }
    }

    private void applyFilter(List<String> filterTags) {
        // Caches the current checks for this tab, reports the ids, reloads the visible page with
        // them and sets the icon: screening_black when nothing is checked, screening otherwise.
        saveTabItems();
        reportFilterSelection(filterTags);
        this.pageHandlers.get(currentTab).reloadWithTags(filterTags);
        if (topBar != null) {
            topBar.insertRightImageView(0, getSelectedFilterTags(false).size() == 0 ?
                    R.drawable.screening_black : R.drawable.screening);
            topBar.setRightImageWord(R.string.filter);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Puts this fragment's filter view back as the activity's drawer menu each time the
        // fragment resumes.
        if (this.filterDrawerView != null) {
            ((MainActivityHome) getFragmentActivity()).setMenu(filterDrawerView);
        }
    }

    @Override
    public void onDestroy() {
        // Nulled first, so requestNews returns early and callbacks still pending drop their
        // results.
        this.activityHelper = null;
        closeFilterDrawer();

        // Posts a DrawerLayoutViewEvent with state 1 on the default EventBus from a background
        // task.
        ParallelTaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                DrawerLayoutViewEvent event = new DrawerLayoutViewEvent();
                event.setState(1);
                EventBus.getDefault().post(event);
            }
        });
        ((MainActivityHome) getFragmentActivity()).setFragmentSearchTarget(null);

        releasePageHandlers();
        com.huawei.org.yczbj.ycvideoplayerlib.manager.VideoPlayerManager.getInstance().releaseVideoPlayer();
        super.onDestroy();
    }

    private void releasePageHandlers() {
        // Skipped when initData never built the list; otherwise each handler frees its own
        // resources.
        if (pageHandlers != null) {
            for (int i = 0; i < pageHandlers.size(); i++) {
                pageHandlers.get(i).releaseResources();
            }
        }
    }

    private void reportFilterSelection(List<String> selectedIds) {
        // Adds a comma after every id, so ["7","9"] becomes "7,9," and an empty selection becomes
        // an empty string. The result is recorded under the menu type of the visible tab's type
        // id.
        StringBuilder builder = new StringBuilder();
        for (String selectedId : selectedIds) {
            builder.append(selectedId);
            builder.append(",");
        }
        BrowseRecordReporter.getInstance(getFragmentActivity())
                .recordSource("-1", Utils.getSourceMenuType(typeIds.get(currentTab)), 1, builder.toString());
    }

    /**
     * 生成筛选界面使用的数据源
     *
     * @param isNewData 生成新筛选数据，不更新筛选界面
     */
    private void copyCatalogues(boolean isNewData) {
        // isNewData picks the direction. true appends copies of currentItems to newDataItems;
        // false appends copies of newDataItems to currentItems. reloadItems clears the target
        // before this runs.
        int group0Size = isNewData ? currentItems.size() : newDataItems.size();
        List<FilterParentInfo> parents = new ArrayList<>(MAX_SIZE);
        List<FilterChildInfo> children = new ArrayList<>(MAX_SIZE);
        FilterLv0Item group0Item;
        FilterParentInfo group1Info;
        FilterChildInfo group2Info;
        for (int group0Index = 0; group0Index < group0Size; group0Index++) {
            parents.clear();
            group0Item = isNewData ? currentItems.get(group0Index) : newDataItems.get(group0Index);

            int group1Size = group0Item.getChildren().size();
            for (int group1Index = 0; group1Index < group1Size; group1Index++) {
                children.clear();
                group1Info = group0Item.getChildren().get(group1Index);

                int group2Size = group1Info.getChildList().size();
                for (int group2Index = 0; group2Index < group2Size; group2Index++) {
                    group2Info = group1Info.getChildList().get(group2Index);
                    // Each leaf is rebuilt as a new FilterChildInfo with the same fields, its
                    // checked flag and a null child list. Parents and roots below are rebuilt the
                    // same way, with parents keeping their expand flag.
                    group2Info = new FilterChildInfo(group2Info.getTypeID(), group2Info.getTypeName(),
                            group2Info.getLastUpdateDate(), group2Info.getAttr1(), group2Info.isChecked(),
                            null, group2Info.isMultiSelect());
                    children.add(group2Info);
                }

                group1Info = new FilterParentInfo(group1Info.getTypeID(), group1Info.getTypeName(),
                        group1Info.getLastUpdateDate(), group1Info.getAttr1(), group1Info.isChecked(),
                        group1Info.getCategory(), children, group1Info.isMultiSelect(), group1Info.isExpand());

                parents.add(group1Info);
            }
            if (isNewData) {
                newDataItems.add(new FilterLv0Item(group0Item.getTypeID(), group0Item.getTypeName(),
                        group0Item.getLastUpdateDate(), group0Item.getAttr1(), group0Item.isExtended(), parents));
            } else {
                currentItems.add(new FilterLv0Item(group0Item.getTypeID(), group0Item.getTypeName(),
                        group0Item.getLastUpdateDate(), group0Item.getAttr1(), group0Item.isExtended(), parents));
            }
        }
    }

    /**
     * true snapshots currentItems into newDataItems without touching the drawer. false rebuilds
     * currentItems from the snapshot and then stores the result as this tab's cache.
     */
    protected void reloadItems(boolean isNewData) {
        if (isNewData) // 生成新筛选内容，不显示
        {
            newDataItems.clear();
        } else {
            currentItems.clear();
        }
        copyCatalogues(isNewData);
        if (!isNewData) {
            saveTabItems();
        }
    }

    /**
     * 保存当前筛选内容
     */
    protected void saveTabItems() {
        // addAll puts the same item objects into the cache, not copies. Later setChecked calls on
        // currentItems items therefore show in the cache too, until currentItems is rebuilt.
        // Insights and ICT tabs store nothing.
        if (currentTab == getTabIndex(1)) {
            tab1Items.clear();
            tab1Items.addAll(currentItems);
        } else if (currentTab == getTabIndex(2)) {
            tab2Items.clear();
            tab2Items.addAll(currentItems);
        } else if (currentTab == getTabIndex(5)) {
            tab5Items.clear();
            tab5Items.addAll(currentItems);
        } else if (currentTab == getTabIndex(6)) {
            tab6Items.clear();
            tab6Items.addAll(currentItems);
        }
    }

    /**
     * 切换Tab时恢复筛选内容
     */
    private void restoreTabItems() {
        // Emptied first, so a tab with no cache ends with an empty tree, and the filter button
        // then requests one.
        currentItems.clear();
        if (currentTab == getTabIndex(1)) {
            currentItems.addAll(tab1Items);
        } else if (currentTab == getTabIndex(2)) {
            currentItems.addAll(tab2Items);
        } else if (currentTab == getTabIndex(5)) {
            currentItems.addAll(tab5Items);
        } else if (currentTab == getTabIndex(6)) {
            currentItems.addAll(tab6Items);
        }
    }

    protected List<String> getSelectedFilterTags(boolean isReloadItem) {
        // true snapshots the current checks before the ids are collected.
        if (isReloadItem) {
            reloadItems(true); // 重新生成
        }
        List<String> filterChildsName = new ArrayList<>(MAX_SIZE);
        int group0Size = this.currentItems.size();
        for (int group0Index = 0; group0Index < group0Size; group0Index++) {
            List<FilterParentInfo> parentInfoList = this.currentItems.get(group0Index).getChildren();
            int group1Size = parentInfoList.size();
            for (int group1Index = 0; group1Index < group1Size; group1Index++) {
                FilterParentInfo parentInfo = parentInfoList.get(group1Index);
                // A checked parent counts only when it has no children. For a parent with
                // children, only its checked children count, whatever the parent's own flag is.
                // Example: A checked with no children, and B with b1 checked and b2 not, gives [A,
                // b1].
                if (parentInfo.isChecked()) {
                    if (parentInfo.getChildList().size() == 0) {
                        filterChildsName.add(parentInfo.getTypeID());
                    }
                }

                int group2Size = parentInfo.getChildList().size();
                if (group2Size > 0) {
                    List<FilterChildInfo> childInfoList = parentInfo.getChildList();
                    for (int group2Index = 0; group2Index < group2Size; group2Index++) {
                        FilterChildInfo childInfo = childInfoList.get(group2Index);
                        if (childInfo.isChecked()) {
                            filterChildsName.add(childInfo.getTypeID());
                        }
                    }
                }
            }
        }
        return filterChildsName;
    }

    /**
     * 重置筛选条件
     */
    private void resetFilter() {
        // Unchecks every parent and leaf and collapses the parents, changing the objects in place,
        // including any cached for the tab, then redraws the drawer list. Root items are left as
        // they are.
        int catalogues0Size = this.currentItems.size();
        for (int group0Index = 0; group0Index < catalogues0Size; group0Index++) {
            List<FilterParentInfo> catalogues1 = this.currentItems.get(group0Index).getChildren();
            int catalogues1size = catalogues1.size();
            for (int group1Index = 0; group1Index < catalogues1size; group1Index++) {
                FilterParentInfo fci = catalogues1.get(group1Index);
                fci.setChecked(false);
                fci.setExpand(false);
                int catalogues2size = fci.getChildList().size();
                if (catalogues2size > 0) {
                    List<FilterChildInfo> catalogues2 = fci.getChildList();
                    for (int group2Index = 0; group2Index < catalogues2size; group2Index++) {
                        FilterChildInfo fcii = catalogues2.get(group2Index);
                        fcii.setChecked(false);
                    }
                }
            }
        }
        this.filterAdapter.notifyDataSetChanged();
    }

    private void requestTabData(int position) {
        // Only reports a tab-click statistic with a fixed code per tab and loads no data. A
        // position that matches no tab id reports nothing.
        if (getTabIndex(1) == position) {
            StatisticsManager.getInstance(application)
                    .report(1, "", 15, 0, "", "", "", "", 1, 0);
        } else if (getTabIndex(2) == position) {
            StatisticsManager.getInstance(application)
                    .report(1, "", 8, 0, "", "", "", "", 1, 0);
        } else if (getTabIndex(3) == position) {
            StatisticsManager.getInstance(application)
                    .report(1, "", 1, 0, "", "", "", "", 1, 0);
        } else if (getTabIndex(4) == position) {
            StatisticsManager.getInstance(application)
                    .report(1, "", 57, 0, "", "", "", "", 1, 0);
        } else if (getTabIndex(5) == position) {
            StatisticsManager.getInstance(application)
                    .report(1, "", 10, 0, "", "", "", "", 1, 0);
        } else if (getTabIndex(6) == position) {
            StatisticsManager.getInstance(application)
                    .report(1, "", 9, 0, "", "", "", "", 1, 0);
        }
    }

    public int getTabIndex(int position) {
        // Maps a tab id to a page position for the current language. Example: id 6 gives 5 for
        // language 0 and 4 otherwise; id 1 gives 0 or 5. Any other id gives 0.
        int currentIndex = 0;
        switch (position) {
            case 1: //DailySpecialListControl
                currentIndex = (SCTApplication.getLanguageIndex() == 0 ? 0 : 5);
                break;
            case 2: //NewsListControl
                currentIndex = (SCTApplication.getLanguageIndex() == 0 ? 1 : 0);
                break;
            case 3: //InsightsListControl
                currentIndex = (SCTApplication.getLanguageIndex() == 0 ? 2 : 1);
                break;
            case 4:  //IctListControl
                currentIndex = (SCTApplication.getLanguageIndex() == 0 ? 3 : 2);
                break;
            case 5: //SuccessCaseListFragment
                currentIndex = (SCTApplication.getLanguageIndex() == 0 ? 4 : 3);
                break;
            case 6: //VideoListFragment
                currentIndex = (SCTApplication.getLanguageIndex() == 0 ? 5 : 4);
                break;
            default:
                break;
        }
        return currentIndex;
    }

    @Override
    public void onIndicatorPageChange(int preItem, int currentItem) {
        // Called by indicatorHelper after the selected page changes.
        switchTab(currentItem);
    }

    private void switchTab(int newTab) {
        // The video page is paused whenever the target is not the video tab, even when the tab
        // does not change.
        if (newTab != getTabIndex(6)) {
            ((VideoListFragment) pageHandlers.get(getTabIndex(6))).pauseVideo();
        }
        if (currentTab != newTab) {
            // 通知上一个页面已离开
            pageHandlers.get(currentTab).onTabLeave();
            // The old tab's snapshot is dropped before the statistic is reported for newTab and
            // currentTab is moved.
            this.newDataItems.clear();
            refreshCurrentMedia();
            requestTabData(newTab); //统计点击Tab的数量
            this.currentTab = newTab;

            // The new tab's cached tree becomes currentItems and is snapshotted at once, so
            // closing the drawer without a confirm returns to it.
            restoreTabItems(); // 读取本tab记录的筛选条件
            reloadItems(true);
            updateTopBarIcon();
            this.pageHandlers.get(currentTab).onLoadMoreEnd();
        }
    }

    public void refreshCurrentMedia() {
        // Calls collapseIfShown on the pager child at the current item index, if the pager has any
        // children.
        if (viewPager != null && viewPager.getChildCount() > 0) {
            ((MediaMultiView) viewPager.getChildAt(viewPager.getCurrentItem())).collapseIfShown();
        }
    }

    private void updateTopBarIcon() {
        // Insights and ICT get no filter button. Other tabs show screening_black when nothing is
        // checked and screening otherwise.
        if (currentTab == getTabIndex(3) || currentTab == getTabIndex(4)) {
            topBar.disableRightLayout();
        } else {
            topBar.insertRightImageView(0, getSelectedFilterTags(false).size() == 0 ?
                    R.drawable.screening_black : R.drawable.screening);
            topBar.setRightImageWord(R.string.filter);
        }
    }

    /**
     * Gives each tab a label and each page a MediaMultiView, and wires every page to the handler
     * at the same position.
     */
    private class TabPagerAdapter extends IndicatorPagerAdapter {
        @Override
        public int getCount() {
            return tabTitles.length;
        }

        @Override
        public View getViewForTab(int position, View convertView, ViewGroup container) {
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.tab_top, container, false);
            }
            TextView text = (TextView) convertView;
            text.setText(tabTitles[position]);
            // Example: text bounds ending at 100 px give 130 px, plus DensityUtil2.dpToPx(context,
            // 8.0F).
            text.setWidth((int) (measureTextWidth(text) * 1.3F) + DensityUtil2.dpToPx(context, 8.0F));
            return convertView;
        }

        /**
         * Returns the right edge of the text bounds, left offset plus width, or 0 for a null view.
         */
        private int measureTextWidth(TextView textView) {
            if (textView == null) {
                return 0;
            }
            Rect bounds = new Rect();
            String text = textView.getText().toString();
            Paint paint = textView.getPaint();
            paint.getTextBounds(text, 0, text.length(), bounds);
            int textWidth = bounds.width();
            return bounds.left + textWidth;
        }

        @Override
        public View getViewForPage(int position, View convertView, ViewGroup container) {
            if (convertView == null) {
                // The int given to MediaMultiView is the tab id, not the position. Insights and
                // ICT pass true and register their handler for gallery category clicks. Daily
                // special's last argument is true only for language 1. Video registers its handler
                // as the scroll listener. A position with no tab id falls back to the news id.
                if (position == getTabIndex(3)) { // Insights位置
                    currentMediaView = new MediaMultiView(context, 3, true, false);
                    currentMediaView.setOnGalleryCategoryClickListener(
                            (InsightsListControl) (pageHandlers.get(position)));

                } else if (position == getTabIndex(4)) { // ICT
                    currentMediaView = new MediaMultiView(context, 4, true, false);
                    currentMediaView.setOnGalleryCategoryClickListener(
                            (IctListControl) (pageHandlers.get(position)));

                } else if (position == getTabIndex(1)) { // Special
                    currentMediaView = new MediaMultiView(context, 1, false,
                            SCTApplication.getLanguageIndex() == 1);

                } else if (position == getTabIndex(2)) { // News
                    currentMediaView = new MediaMultiView(context, 2, false, false);

                } else if (position == getTabIndex(5)) { // SuccessCase
                    currentMediaView = new MediaMultiView(context, 5, false, false);

                } else if (position == getTabIndex(6)) { // Video
                    currentMediaView = new MediaMultiView(context, 6, false, false);
                    currentMediaView.setOnScrollListener(
                            (VideoListFragment) (pageHandlers.get(position)));
                } else {
                    currentMediaView = new MediaMultiView(context, 2, false, false); // default News MediaView
                }
            } else {
                currentMediaView = (MediaMultiView) convertView;
            }
            // Runs for new and reused views alike: the handler is bound to the view and set up
            // with it, and its adapter is attached only if it already has one.
            currentMediaView.setViewListener(pageHandlers.get(position));
            pageHandlers.get(position).initView(currentMediaView, getFragmentActivity());
            @SuppressWarnings("unchecked")
            BaseListAdapter adapter = pageHandlers.get(position).getAdapter();
            if (adapter != null) {
                currentMediaView.setAdapter(adapter);
            }
            return currentMediaView;
        }

        @Override
        public int getItemPosition(Object object) {
            return -1;
        }
    }

    @Override
    public void onNavigationResult(int requestCode, int resultCode, Bundle bundle) {
        // On return from another screen, the indicator is moved back to currentTab. The current
        // tab's label gets transition value 1 and the label at position 5 gets 0. Video resumes on
        // the video tab.
        super.onNavigationResult(requestCode, resultCode, bundle);

        if (indicatorView != null) {
            indicatorView.setSplitAuto(true);
            indicatorView.setCurrentItem(0, currentTab, 5);
            if (indicatorView.getItemView(currentTab) != null) {
                indicatorView.getOnTransitionListener().onTransition(indicatorView.getItemView(currentTab),
                        currentTab, 1);
            }
            if (indicatorView.getItemView(5) != null) {
                indicatorView.getOnTransitionListener().onTransition(indicatorView.getItemView(5), 5, 0);
            }
            if (currentTab == getTabIndex(6)) {
                ((VideoListFragment) pageHandlers.get(getTabIndex(6))).playCurrentItem();
            }
        }

        // 刷新当前页列表
        if (pageHandlers != null && pageHandlers.size() > currentTab
                && pageHandlers.get(currentTab).getAdapter() != null) {
            // Redraws the visible list; the size check guards against pageHandlers not yet
            // covering currentTab.
            pageHandlers.get(currentTab).getAdapter().notifyDataSetChanged();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // On the video tab, playback pauses and its info fragment refreshes before the drawer
        // closes.
        if (currentTab == getTabIndex(6)) {
            ((VideoListFragment) pageHandlers.get(currentTab)).pauseVideo();
            ((VideoListFragment) pageHandlers.get(currentTab)).refreshInfoFragment();
        }
        closeFilterDrawer();
    }

    @Override
    public boolean onBackPressed() {
        // Back is handled in this order: the video player, then an open drawer, then a visible
        // search layout animated over 600 ms, and only then the fragment pop. The method always
        // returns true, so back is never passed on.
        if (com.huawei.org.yczbj.ycvideoplayerlib.manager.VideoPlayerManager.getInstance().onBackPressed()) {
            return true;
        }
        if (this.drawerLayout != null && this.drawerLayout.isDrawerOpen(Gravity.RIGHT)) {
            // 如果右侧滑菜单打开, 则关闭菜单
            this.drawerLayout.closeDrawer(Gravity.RIGHT);
        } else if (((MainActivityHome) getFragmentActivity()).getSearchLayout().getVisibility() == View.VISIBLE) {
            ViewTransitionAnimator.getInstance(((MainActivityHome) context).getSearchLayout(),
                    ((MainActivityHome) context).getTestIcon(), getFragmentActivity())
                    .animate(true, 600L);
        } else {
            popBack();
        }
        return true;
    }
}
