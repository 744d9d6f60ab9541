/*
 * Abstract base fragment for a list page that has a category index and a right-hand filter drawer.
 * Subclasses implement loadData, requestCatalogue, onCategorySelected and onFilterSelected, and
 * pass results back through setCatalogues, setDataList, setDataWithMode or setContentAdapter. The
 * index titles in catalogTitles feed three views: the top gallery, the expandable overlay and the
 * vertical catalog list. selectedIndex and initialPosition track the chosen title. Filter state
 * lives in filterGroups while the drawer is edited; it is snapshotted into pendingGroups on
 * confirm and restored from it when the drawer closes. initView must run before initData and
 * initListener, and the host activity must be a MainActivityHome, because several methods cast to
 * it.
 */
package com.huawei.hwebgappstore.control.common;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.view.ViewCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.common.BaseSwipeBackFragment;
import com.huawei.hwebgappstore.common.adapter.BaseListAdapter;
import com.huawei.hwebgappstore.common.interfaces.ListViewController;
import com.huawei.hwebgappstore.common.interfaces.ViewClickListener;
import com.huawei.hwebgappstore.control.adapter.CommonFilterAdapter;
import com.huawei.hwebgappstore.control.adapter.DocListAdapter;
import com.huawei.hwebgappstore.control.adapter.TextOptionAdapter;
import com.huawei.hwebgappstore.control.adapter.VideoListAdapter;
import com.huawei.hwebgappstore.control.common.adapter.ExpandCatalogAdapter;
import com.huawei.hwebgappstore.control.core.main.MainActivityHome;
import com.huawei.hwebgappstore.model.entity.BaseDomain;
import com.huawei.hwebgappstore.model.entity.Catalogue;
import com.huawei.hwebgappstore.model.entity.DataInfo;
import com.huawei.hwebgappstore.model.filter.FilterChildInfo;
import com.huawei.hwebgappstore.model.filter.FilterLv0Item;
import com.huawei.hwebgappstore.model.filter.FilterParentInfo;
import com.huawei.hwebgappstore.util.DensityUtil2;
import com.huawei.hwebgappstore.util.LogUtil2;
import com.huawei.hwebgappstore.view.ClearEditText;
import com.huawei.hwebgappstore.view.CommomXListView;
import com.huawei.hwebgappstore.view.DefinedGallery;
import com.huawei.hwebgappstore.view.PullToRefreshLayout;
import com.huawei.hwebgappstore.view.custom.CommonAllModesGallery;
import com.huawei.hwebgappstore.view.custom.CommonTopBar;
import com.huawei.hwebgappstore.view.my.MyLoadingView;
import com.huawei.hwebgappstore.view.util.ViewTransitionAnimator;

import java.util.ArrayList;
import java.util.List;

/**
 * Registers itself as the list's scroll listener, the refresh listener for both the list and the
 * pull-to-refresh layout, and the click listener for the drawer's confirm and reset buttons.
 */
public abstract class BaseListViewFragmentExpand extends BaseSwipeBackFragment implements View.OnClickListener,
        AbsListView.OnScrollListener, CommomXListView.OnRefreshListener2 {
    /**
     * Passed to DocListAdapter in ensureAdapter, and attached to any adapter whose hasMore flag is
     * set.
     */
    protected ViewClickListener clickListener;
    /**
     * Optional; every use in this class checks it for null first.
     */
    protected ListViewController presenter;
    /**
     * 存储BaseListViewFragmentExpand布局View
     */
    private View rootView;

    protected LinearLayout listLayout;// 存放listview的linerlayout
    protected FrameLayout listFrameLayout;// 存放listview的framelayout
    private CommomXListView listView;// listview
    private CommonTopBar topBar;// 公用头部
    protected HorizontalScrollView topScroll;// 顶部的hsv
    protected LinearLayout rotationLayout;// 包含textview和定义展开关闭按钮的图片
    private RelativeLayout gridBg;// 展开关闭动画效果层
    private LinearLayout gridParent;// 展开显示的控件
    private FrameLayout noDataLayout;// 无数据时显示的布局
    protected FrameLayout dataLayout;// 有数据时显示的布局
    private View galleryContainer;// 装载gallery和竖线的容器
    protected TextView dividerText;// 竖线
    private DefinedGallery categoryGallery;// 此处自定义的gallery类，可以实现定位加载到某一个位置，用于索引联动
    private HorizontalScrollView tabScroll;// 索引gallery所在的hsv
    protected CommonAllModesGallery gallery;// 跑马灯广告栏
    private MyLoadingView loadingView;// loading

    private BaseListAdapter contentAdapter;// listview适配器
    private TextOptionAdapter galleryAdapter;// gallery adapter
    private LayoutInflater inflater;
    private String title = "";// activity标题
    protected int type;// 本页面内容属于哪个模块

    private boolean collapsed = true;// 标识索引gallery当前状态是否展开，true为收起
    private int adapterState;// 为1时重新给listview设置适配器，之后置为-1
    /**
     * 记录索引gallery关闭时展示的那一个
     */
    private int initialPosition;
    /**
     * 用于显示索引
     */
    private RecyclerView catalogList;

    public CommonTopBar getTopBar() {
        return topBar;
    }

    public CommomXListView getListView() {
        return listView;
    }

    /**
     * setupAdapters reads this value when it builds the first gallery adapter; setCatalogues and
     * rebuildGalleryAdapter later overwrite it from catalogTitles.
     */
    public void setSelectedCategory(String categoryName) {
        this.selectedCategory = categoryName;
    }

    private String selectedCategory;// 被选中的索引栏目
    /**
     * Drives the gallery highlight and the centering in scrollRunnable, while initialPosition is
     * the index rebuildGalleryAdapter reads; selectCategory and setCatalogues set the two
     * together.
     */
    private int selectedIndex;// 被选中的索引栏目的position

    /**
     * The Context saved in onAttach, which the drawer listener and onBackPressed cast to
     * MainActivityHome.
     */
    private Context activity;
    // 侧边drawlayout用到的控件
    protected DrawerLayout drawerLayout;
    private ExpandableListView drawerList;
    private TextView confirmButton;
    private TextView resetButton;
    protected CommonFilterAdapter filterAdapter;
    // 该执行在drawerlayout完全close，重置drawerLayout中filterGroups中的状态（主要是侧滑关闭时会改变选中状态）
    private DrawerLayout.DrawerListener drawerListener = new DrawerLayout.DrawerListener() {

        @Override
        public void onDrawerStateChanged(int arg0) {
        }

        @Override
        public void onDrawerSlide(View arg0, float arg1) {
        }

        @Override
        public void onDrawerOpened(View arg0) {
        }

        // Runs once the drawer has fully closed, whether closed by swipe, by back or by confirm,
        // and restores the filters to their last confirmed state.
        @Override
        public void onDrawerClosed(View arg0) {
            ((MainActivityHome) activity).resetFragment();
            // pendingGroups is filled only when confirm is pressed, so after a confirm this
            // discards edits made since then by rebuilding filterGroups from the snapshot.
            if (pendingGroups.size() > 0) {
                rebuildFilterGroups(false);
            }
            // 此处为判断如果不点击确定，而直接close筛选抽屉，筛选设置发生改变，则重置
            if (needReset) {
                // needReset starts true and only confirm sets it false, so closing without any
                // confirm clears every check.
                resetFilters();
            }

            // Looks only at the current selections; passing false means no new snapshot is taken.
            if (filterGroups != null && topBar != null) {
                // 若复选框在侧滑栏打开时，已经选中项，则字体显示黄色，否则显示黑色
                List<String> categories = getSelectedFilters(false);
                int categoryChildLength = categories.size();
                // The first child of the top bar's right layout shows the highlight color only
                // when at least one filter is selected and a confirm has happened, for example two
                // checked IDs with needReset false.
                if (topBar.getRightLayout().getChildAt(0) instanceof TextView) {
                    ((TextView) topBar.getRightLayout().getChildAt(0)).setTextColor(getResources().getColor(
                            (categoryChildLength != 0 && !needReset) ? R.color.common_filter_gv_color_1
                                    : R.color.topbar_left_text_color));
                }
            }
        }
    };
    protected String titleText = "";
    protected ClearEditText searchEdit;
    /**
     * Passed to DocListAdapter along with singleSelect and multiSelect when ensureAdapter creates
     * the default adapter.
     */
    protected boolean enabled = true;// 传给DocListAdapter的标识
    // 筛选的父节点列表
    protected List<FilterLv0Item> filterGroups = new ArrayList<FilterLv0Item>(15);
    // 点击确定按钮时，将filterGroups中的内容复制到这里
    private List<FilterLv0Item> pendingGroups = new ArrayList<FilterLv0Item>(15);
    // 控制drawerLayout侧滑关闭时是否需要重置
    private boolean needReset = true;
    // 页面中含有的子节点，可设置单选 or 多选
    protected boolean singleSelect = false;
    /**
     * Both flags are only forwarded to DocListAdapter; the drawer copies carry their own per-item
     * multiSelect values.
     */
    protected boolean multiSelect = false;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The stored Context is used later to build the filter adapters and the catalog list's
        // layout manager.
        this.activity = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        this.inflater = inflater;
        // Inflated without a parent, then handed to attachToSwipeBack, which returns the view the
        // framework actually shows.
        rootView = this.inflater.inflate(R.layout.base_type_doc_list_fragment_expand, null);
        return attachToSwipeBack(rootView);
    }

    @Override
    public void initView() {
        // 1、列表及索引相关控件
        listLayout = (LinearLayout) rootView.findViewById(R.id.base_type_doc_list_layout);
        listFrameLayout = (FrameLayout) rootView.findViewById(R.id.doc_list_framelayout);
        listView = (CommomXListView) rootView.findViewById(R.id.baseTypeDoc_list_lv);
        noDataLayout = (FrameLayout) rootView.findViewById(R.id.baseTypeDoc_noDataLayout);
        galleryContainer = rootView.findViewById(R.id.baseTypeDoc_definedGallery_ll);
        topBar = (CommonTopBar) rootView.findViewById(R.id.baseTypeDoc_list_topbar);
        topScroll = (HorizontalScrollView) rootView.findViewById(R.id.newInfo_list_hsv);
        gallery = (CommonAllModesGallery) rootView.findViewById(R.id.newInfo_list_definedgallery);
        rotationLayout = (LinearLayout) rootView.findViewById(R.id.baseTypeDoc_list_rotation_ll);
        gridBg = (RelativeLayout) rootView.findViewById(R.id.baseTypeDoc_fixGridLayout_bg);
        gridParent = (LinearLayout) rootView.findViewById(R.id.baseTypeDoc_fixGridLayout_parent);
        dismissView = rootView.findViewById(R.id.baseTypeDoc_fixGridLayout_diss_view);
        categoryGallery = (DefinedGallery) rootView.findViewById(R.id.baseTypeDoc_list_definedgallery);
        tabScroll = (HorizontalScrollView) rootView.findViewById(R.id.baseTypeDoc_list_hsv);
        dataLayout = (FrameLayout) rootView.findViewById(R.id.base_type_doc_list_fragment_expand_hasdata_layout);
        loadingView = (MyLoadingView) rootView.findViewById(R.id.base_type_doc_list_fragment_expand_loading_layout);
        // The presenter binds to the list here, before initData asks it for an adapter.
        if (presenter != null) {
            presenter.bindView(listView, getFragmentActivity());
        }

        dividerText = (TextView) rootView.findViewById(R.id.first_classification_interface_divider);
        catalogList = (RecyclerView) rootView.findViewById(R.id.rv_catalog);
        refreshLayout = (PullToRefreshLayout) rootView.findViewById(R.id.pull_to_refresh_layout);

        // 2、导入drawerLayou子布局，并为其中的各个控件进行事件绑定
        drawerLayout = ((MainActivityHome) getFragmentActivity()).getDrawerLayout();
        // Inflated against the activity's drawer for layout params but not attached; setMenu below
        // places it.
        View drawerView = LayoutInflater.from(getFragmentActivity()).inflate(R.layout.common_filter_drawer_layout,
                drawerLayout, false);
        // The drawer view gets fitsSystemWindows, an opaque white background and a click handler,
        // so taps on empty space are consumed there.
        drawerView.setFitsSystemWindows(true);
        bindFilterView(drawerView);
        drawerView.setBackgroundColor(Color.WHITE);
        // The drawer view's filter_tv label is found later through drawerLayout in
        // setSearchVisible, which relies on this placement.
        drawerView.setClickable(true);
        ((MainActivityHome) getFragmentActivity()).setMenu(drawerView);

        // 监听category gallery的绘制是否结束，此处是为了初始化将其定位到初始位置
        categoryGallery.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Runs on every layout pass of the gallery, so the selected tab is re-centered
                // whenever the gallery is laid out again.
                rootView.post(scrollRunnable);
            }
        });
    }

    private void bindFilterView(View drawerView) {
        drawerList = (ExpandableListView) drawerView.findViewById(R.id.common_filter_drawer_expand_listview);
        drawerList.setGroupIndicator(null);// 列表不需要默认左侧箭头
        resetButton = (TextView) drawerView.findViewById(R.id.common_filter_btn_reset);
        confirmButton = (TextView) drawerView.findViewById(R.id.common_filter_btn_confirm);
        searchEdit = (ClearEditText) drawerView.findViewById(R.id.common_filter_drawer_search_clearedittext);
        // At this point filterGroups is usually still empty; showFilterDrawer builds a fresh
        // adapter once data is present.
        filterAdapter = new CommonFilterAdapter(activity, filterGroups);
        drawerList.setAdapter(filterAdapter);
        // 当侧滑抽屉数据源发生改变时，对lv做成展开的效果
        int count = drawerList.getCount();
        // ExpandableListView.getCount counts only visible rows, but with every group still
        // collapsed here it equals the group count.
        for (int i = 0; i < count; i++) {
            drawerList.expandGroup(i);
        }
    }

    /**
     * 为true时显示loading，否则显示内容布局
     */
    protected void showLoading(boolean isVisible) {
        // The data layout and the loading view are mutually exclusive; loadingView is null-checked
        // because onDestroy clears it.
        if (isVisible) {
            dataLayout.setVisibility(View.GONE);
            if (loadingView != null) {
                loadingView.setVisibility(View.VISIBLE);
            }
        } else {
            dataLayout.setVisibility(View.VISIBLE);
            if (loadingView != null) {
                loadingView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void initData() {
        // 只显示loading的gif
        showLoading(true);
        // 1、设置listview
        listView.setXListViewListener(this);
        // The list view and the pull-to-refresh layout both report refresh events to this
        // fragment.
        refreshLayout.setOnRefreshListener(this);

        // 请求目录catalogue数据
        requestCatalogue();

        // 2、配置索引相关信息
        categoryGallery.setTag(collapsed);
        // This only configures the animator's duration; the rotation calls on rotationLayout use
        // their own animators.
        ViewCompat.animate(gridParent).setDuration(500L);
        topBar.setTopBarLineVisible(false);
        topBar.setLeftImageView(R.drawable.topbar_comment_back_up);
        // The back label on the top bar comes from the host activity's current menu title.
        int id = ((MainActivityHome) getFragmentActivity()).getMenuTitle();
        topBar.setLeftBackText(id);
        topBar.setCenterTextView(title);

        // 3、配置、初始化索引展示gallery、listview
        setupAdapters();

        // 4、Adapter
        ensureContentAdapter();
        // 获取初始化前给定的position值，该值在该页面需要呈现哪个分类下的内容时使用
        if (getArguments() != null) {
            // Bundle.getInt returns 0 when the "position" key is missing; the value is read before
            // loadData and initCatalogList, which both use it.
            this.initialPosition = getArguments().getInt("position");
        }

        // 5、获得请求数据
        loadData();

        // 6、三级索引数据--ExpandCatalogList
        initCatalogList();

        // 7、通知presenter
        if (presenter != null) {
            // Called last, so the presenter starts only after the views, adapters and first data
            // request are in place.
            presenter.onStart();
        }
    }

    /**
     * When a content adapter survives from an earlier view, it is reattached along with the old
     * gallery adapter; otherwise a gallery of the current titles and a placeholder video adapter
     * are installed.
     */
    private void setupAdapters() {
        if (contentAdapter != null) {// 已有内容adapter时直接复用
            categoryGallery.setAdapter(galleryAdapter);
            listView.setAdapter(contentAdapter);
            categoryGallery.highlightChild(initialPosition);
        } else {// 首次进入时使用占位adapter
            galleryAdapter = new TextOptionAdapter(getFragmentActivity(), catalogTitles, selectedCategory);
            /* 设置gallery的adapter */
            categoryGallery.setAdapter(galleryAdapter);
            /* 设置listview的适配器 */
            listView.setAdapter(new VideoListAdapter(getFragmentActivity(), 104));

            categoryGallery.highlightChild(initialPosition);
        }
    }

    /**
     * contentAdapter为空时从presenter获取并设置给listview
     */
    private void ensureContentAdapter() {
        if (presenter != null && contentAdapter == null) {
            // If the presenter gives no adapter, the placeholder stays, and ensureAdapter or
            // setContentAdapter supplies the real one later.
            contentAdapter = presenter.getAdapter();// 获取对应的adapter，可能为null

            if (contentAdapter != null) {
                // The click listener is attached only to adapters that report hasMore.
                if (contentAdapter.hasMore) {
                    contentAdapter.setListener(clickListener);
                }
                listView.setAdapter(contentAdapter);
            } else {
                listView.setAdapter(new VideoListAdapter(getFragmentActivity(), 104));
            }
        }
    }

    public void hideGallery() {
        galleryContainer.setVisibility(View.GONE);
    }

    public void showGallery() {
        galleryContainer.setVisibility(View.VISIBLE);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Posted so the centering runs after the resumed views are laid out; the adapter refresh
        // redraws rows whose state may have changed while paused.
        rootView.post(scrollRunnable);
        if (contentAdapter != null) {
            contentAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Makes sure the data layout is visible rather than the loading view when the fragment
        // comes back.
        showLoading(false);
    }

    // 选中项超过屏幕一半宽度时，滚动索引栏使其居中
    private Runnable scrollRunnable = new Runnable() {
        // Starts at zero and is added to the child's left edge in both the test and the target.
        private int scrollX;

        @Override
        public void run() {
            // Scrolls only when the center of the selected tab lies past half the fragment's
            // width. Example with scrollX 0: left 500, width 100, fragment width 800 gives 550 >
            // 400, so targetX = 500 - 50 = 450.
            if ((categoryGallery.getChildLeft(selectedIndex)
                    + scrollX + categoryGallery.getChildWidth(selectedIndex) / 2) > ((MainActivityHome) getFragmentActivity())
                            .getFragmentBounds()[0] / 2) {
                targetX = categoryGallery.getChildLeft(selectedIndex)
                        + scrollX - categoryGallery.getChildWidth(selectedIndex) / 2;
                tabScroll.smoothScrollTo(targetX, 0);
            }
        }

        private int targetX;
    };

    @Override
    public void initListener() {
        // 1、侧边栏listener
        resetButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);

        // 2、索引、gallery相关控件注册listener
        gridParent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Resetting the tag before collapsing makes the next tap on the rotation button
                // expand the overlay again.
                rotationLayout.setTag(false);
                collapseGallery();
            }
        });

        dismissView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rotationLayout.setTag(false);
                collapseGallery();
            }
        });

        bindToggle();

        if (presenter != null) {
            presenter.onStop();
        }

        // While collapsed is true, a tap on a gallery item is routed through the rotation toggle
        // rather than handled here.
        categoryGallery.setOnItemsClickListener(new DefinedGallery.OnItemsClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                if (collapsed) {
                    rotationLayout.performClick();
                }
            }
        });

        // A tap anywhere on the gallery strip also toggles the overlay through the same handler.
        galleryContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rotationLayout.performClick();
            }
        });

        listView.setOnScrollListener(this);
        // Installs the listener that restores or resets the filters each time the drawer closes.
        drawerLayout.setDrawerListener(drawerListener);
    }

    private void closeDrawer() {
        // The check skips closeDrawer when the drawer is already closed.
        if (drawerLayout.isDrawerOpen(Gravity.RIGHT)) {
            drawerLayout.closeDrawer(Gravity.RIGHT);
        }
    }

    // 加载列表数据，由子类实现
    public abstract void loadData();

    // ////////////////////////////////////////////////
    // 索引catagory控制信息
    // ////////////////////////////////////////////////
    private View dismissView;

    /**
     * Subclasses fetch the index data here and pass it to setCatalogues.
     */
    public abstract void requestCatalogue();

    // 显示侧滑抽屉
    protected void showFilterDrawer() {
        // A new adapter is built each time, so the drawer reflects whatever filterGroups holds
        // now, and all groups are expanded before opening.
        filterAdapter = new CommonFilterAdapter(activity, filterGroups);
        drawerList.setAdapter(filterAdapter);
        // 当侧滑抽屉数据源发生改变时，对lv做成展开的效果
        int count = drawerList.getCount();
        for (int i = 0; i < count; i++) {
            drawerList.expandGroup(i);
        }

        if (!drawerLayout.isDrawerOpen(Gravity.RIGHT)) {
            drawerLayout.openDrawer(Gravity.RIGHT);
        }
    }

    /**************************************************************
     *
     * 更新索引CatalogList
     *
     **************************************************************/
    private void initCatalogList() {
        // Called from initData and again from setCatalogues, each time replacing the adapter with
        // one built from the current titles and initialPosition.
        topBar.setTopBarLineVisible(false);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        catalogList.setLayoutManager(linearLayoutManager);
        ExpandCatalogAdapter expandCatalogAdapter = new ExpandCatalogAdapter(catalogTitles, initialPosition, activity,
                new ExpandCatalogAdapter.ItemClickListener() {
                    @Override
                    public void onItemClick(int position) {
                        // A tap on a catalog row goes through selectCategory, the same path as any
                        // other category change.
                        selectCategory(position);
                    }
                });
        catalogList.setAdapter(expandCatalogAdapter);
    }

    private void selectCategory(int position) {
        // 改变当前选择的位置
        selectedIndex = position;
        // Both indexes are updated first, because collapseGallery reads initialPosition through
        // rebuildGalleryAdapter and selectedIndex for the highlight.
        initialPosition = position;
        // The subclass is notified before selectedCategory is updated from catalogTitles.
        onCategorySelected(position);
        // 实现跳转
        selectedCategory = catalogTitles.get(position);
        // 重置旋转按钮的状态
        rotationLayout.setTag(false);
        collapseGallery();
    }

    public abstract void onCategorySelected(int position);

    /**
     * 缩放galleryAdapter
     */
    private void rebuildGalleryAdapter(boolean collapsed) {
        // Requires initialPosition to be a valid index into catalogTitles, or get throws.
        List<String> categories = new ArrayList<String>(15);
        galleryAdapter = null;
        selectedCategory = catalogTitles.get(initialPosition);
        categories.add(selectedCategory);
        // true gives a one-item gallery with just the selected title (the overlay-open case);
        // false restores every title (the collapsed case).
        if (collapsed) {
            galleryAdapter = new TextOptionAdapter(getFragmentActivity(), categories, selectedCategory);
        } else {
            galleryAdapter = new TextOptionAdapter(getFragmentActivity(), catalogTitles, selectedCategory);
        }
        categoryGallery.setAdapter(galleryAdapter);
    }

    // 将索引栏滚动到第一项
    protected void scrollToFirstCategory() {
        if (categoryGallery != null) {
            // The left edge of the first child is the scroll target, so the strip returns to its
            // start.
            int left = categoryGallery.getChildLeft(0);
            tabScroll.smoothScrollTo(left, 0);
        }
    }

    // 点击旋转按钮时展开或收起索引
    private void bindToggle() {
        rotationLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With no titles the toggle does nothing, which also keeps rebuildGalleryAdapter
                // from indexing an empty list.
                if (catalogTitles.size() > 0) {
                    Boolean tag = (Boolean) view.getTag();
                    // A missing tag counts as closed, so the first tap expands the overlay.
                    if (!(tag == null ? false : tag)) {
                        view.setTag(true);
                        expandGallery();
                    } else {
                        view.setTag(false);
                        collapseGallery();
                    }
                }
            }
        });
    }

    private void expandGallery() {
        // The overlay and its dim view are shown before their enter animations start, and the
        // no-data layout is hidden while the overlay is open.
        gridParent.setVisibility(View.VISIBLE);
        Animation dialogEnter = AnimationUtils.loadAnimation(getFragmentActivity(), R.anim.dialog_enter);
        gridBg.startAnimation(dialogEnter);
        dismissView.setVisibility(View.VISIBLE);
        ObjectAnimator.ofFloat(dismissView, "alpha", 0f, 1f).setDuration(400).start();
        // While the overlay is open, the top gallery shows only the selected title.
        rebuildGalleryAdapter(true);
        categoryGallery.highlightChild(99);
        categoryGallery.setTag(collapsed);
        // The rotation button turns 90 degrees to show the open state; collapseGallery turns it
        // back to 0.
        ViewCompat.animate(rotationLayout).rotation(90f);
        noDataLayout.setVisibility(View.GONE);
    }

    public void collapseGallery() {
        // The no-data layout is shown again only when there are no items, since expandGallery hid
        // it.
        if (dataList.size() == 0) {
            noDataLayout.setVisibility(View.VISIBLE);
        }
        collapsed = true;
        categoryGallery.setTag(collapsed);
        Animation dialogExit = AnimationUtils.loadAnimation(getFragmentActivity(), R.anim.dialog_exit);
        dialogExit.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // 当收缩动画完毕，将被缩放的两个层给隐藏，并将动画复位
                dismissView.setVisibility(View.GONE);
                // The two overlay views are hidden only after the exit animation ends, and
                // clearAnimation resets gridBg for the next enter animation.
                gridParent.setVisibility(View.GONE);
                gridBg.clearAnimation();
            }
        });
        gridBg.startAnimation(dialogExit);
        ObjectAnimator.ofFloat(dismissView, "alpha", 1f, 0f).setDuration(400).start();
        // Restores the full title list, then highlights and re-centers the tab at selectedIndex.
        rebuildGalleryAdapter(false);
        categoryGallery.highlightChild(selectedIndex);
        ViewCompat.animate(rotationLayout).rotation(0f);
        rootView.post(scrollRunnable);
        // With no content adapter, refreshList passes position 0 so the host activity still
        // switches between the list and the no-data view.
        if (null == contentAdapter) {
            refreshList(null, false);
        }
    }

    /**
     * 传入DataInfo，更新适配器中的数据，必要时新建一个DocListAdapter
     */
    public void setDataList(List<? extends BaseDomain> dataList, boolean hasFooter) {
        // A non-empty list replaces the stored items; a null or empty one clears them and
        // refreshes with the now-empty list.
        if (dataList != null && dataList.size() > 0) {
            ensureAdapter();
            this.dataList.clear();
            this.dataList.addAll(dataList);
            refreshList(dataList, hasFooter);// 将内容加载进listview
        } else {
            this.dataList.clear();
            refreshList(this.dataList, hasFooter);
        }
    }

    private void ensureAdapter() {
        // Creates a DocListAdapter the first time; afterwards it reattaches the existing adapter
        // only when setDataWithMode passed 1, then sets the state to -1 so this happens once.
        if (contentAdapter == null) {
            contentAdapter = new DocListAdapter(getFragmentActivity(), type, clickListener, new ArrayList<DataInfo>(15),
                    enabled, singleSelect, multiSelect);
            listView.setAdapter(contentAdapter);
        } else if (adapterState == 1) {
            listView.setAdapter(contentAdapter);
            adapterState = -1;
        }
    }

    public void setDataWithMode(List<? extends BaseDomain> dataList, int state) {
        // The state is stored before setDataList so that ensureAdapter sees it; footers are never
        // shown on this path.
        adapterState = state;
        setDataList(dataList, false);
    }

    public void releaseAdapter() {
        // Only a DocListAdapter is released; each item must be a DataInfo for the flag reset.
        // dataList is null afterwards, so methods that use it must not run after this.
        if (null != contentAdapter && contentAdapter instanceof DocListAdapter) {
            for (BaseDomain dataInfo : dataList) {
                ((DataInfo) dataInfo).setIsClickFlag(0);
            }
            ((DocListAdapter) contentAdapter).clearItems();
            dataList.clear();
            dataList = null;
        }
    }

    private PullToRefreshLayout refreshLayout;

    private void refreshList(List<?> dataList, boolean hasFooter) {
        // findPosition on the adapter chooses the position that switchContentView uses to decide
        // between the list and the no-data layout; without an adapter the position is 0.
        int position = contentAdapter != null ? contentAdapter.findPosition(dataList, 1) : 0;
        showLoading(false);
        updateLoadState(position, hasFooter, dataList);

    }

    /**
     * The content switch is delegated to the host activity; the data argument is not used here.
     */
    public void updateLoadState(int position, boolean hasFooter, List<?> data) {
        ((MainActivityHome) getFragmentActivity()).switchContentView(refreshLayout, noDataLayout, position, hasFooter);
    }

    /*----------------------------------------索引--------------------------------------------------------------*/
    private List<String> catalogTitles = new ArrayList<>(15);
    /**
     * Holds the items most recently passed in, kept in step with the adapter by setDataList,
     * setContentAdapter and replaceItem.
     */
    private List<BaseDomain> dataList = new ArrayList<>(15);
    private List<Catalogue> catalogueList = new ArrayList<>(15);

    /**
     * Replaces the adapter and its data together; the new adapter is attached before appendItems
     * loads the copied list, and the click listener is added only when hasMore is set.
     */
    public void setContentAdapter(List<? extends BaseDomain> dataList, BaseListAdapter contentAdapter) {
        this.dataList.clear();
        this.contentAdapter = null;
        this.dataList.addAll(dataList);
        this.contentAdapter = contentAdapter;
        listView.setAdapter(this.contentAdapter);
        this.contentAdapter.appendItems(this.dataList);
        // 判断是否要设置监听器
        if (contentAdapter.hasMore) {
            contentAdapter.setListener(clickListener);
        }
    }

    // table初始化设置catagory可演示信息catalog和position信息
    public void setCatalogues(List<Catalogue> catalogueList, boolean needInit) {
        // needInit true keeps the initialPosition taken from the arguments; false restarts at the
        // first title.
        this.catalogueList.clear();
        this.catalogTitles.clear();
        if (!needInit) {
            initialPosition = 0;
        }
        this.catalogueList.addAll(catalogueList);
        for (Catalogue catalogue : catalogueList) {
            this.catalogTitles.add(catalogue.getTitle());
        }
        // An out-of-range position leaves selectedCategory unchanged, for example position 3 with
        // only 2 catalogues.
        if (initialPosition < catalogTitles.size()) {
            selectedCategory = this.catalogTitles.get(initialPosition);
        }
        // The top gallery is rebuilt with every title, and selectedIndex is synced to
        // initialPosition before highlighting and rebuilding the catalog list.
        galleryAdapter = new TextOptionAdapter(getFragmentActivity(), catalogTitles, selectedCategory);
        categoryGallery.setAdapter(galleryAdapter);
        if (firstLoad) {
            firstLoad = false;
        }
        selectGalleryItem(selectedIndex = initialPosition, 200);
        initCatalogList();
    }

    /**
     * Set to false on the first setCatalogues call; nothing else reads it here.
     */
    private boolean firstLoad = true;

    public void dismissGallery() {
        // Collapses only while the overlay is on screen, then resets the toggle tag so the next
        // tap expands it.
        if (gridParent.isShown()) {
            collapseGallery();
            rotationLayout.setTag(false);
        }
    }

    // 替换指定位置的数据并更新适配器
    public void replaceItem(int position, DataInfo dataInfo) {
        // position must be within dataList, or remove throws; the same index is then updated in
        // the adapter.
        this.dataList.remove(position);
        this.dataList.add(position, dataInfo);
        if (contentAdapter != null) {
            contentAdapter.updateItem(position, dataInfo);
        }
    }

    private void selectGalleryItem(final int position, int delay) {
        // Only the highlight is applied; the delay argument is not used.
        categoryGallery.highlightChild(position);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Detaches the listeners and clears view references so they are not held after
        // destruction.
        refreshLayout.setOnRefreshListener(null);
        refreshLayout = null;
        listView.setXListViewListener(null);
        listView.setOnScrollListener(null);
        gridParent.removeAllViews();
        gridParent = null;
        galleryAdapter = null;
        listView = null;
        topBar = null;
        if (loadingView != null) {
            loadingView = null;
        }
        // Locks the drawer closed, so the menu installed by this fragment cannot be swiped open
        // once the fragment is gone.
        if (drawerLayout != null && drawerLayout.getDrawerLockMode(Gravity.END) != DrawerLayout.LOCK_MODE_LOCKED_CLOSED) {
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Adds 8 dp of bottom padding only when the last row is visible. Example: first 10 plus
        // visible 5 equals total 15, so padding is added; with total 20 it is cleared.
        if (firstVisibleItem + visibleItemCount < totalItemCount) {
            listView.setPadding(0, 0, 0, 0);
        }
        if (firstVisibleItem + visibleItemCount == totalItemCount) {
            int paddingBottom = DensityUtil2.dip2px(getFragmentActivity(), 8);
            listView.setPadding(0, 0, 0, paddingBottom);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    public void startRefresh() {
        // Both refresh helpers delegate to the list view and do nothing once onDestroy has cleared
        // it.
        if (null != listView) {
            listView.stopRefreshing();
        }
    }

    public void stopRefresh() {
        if (null != listView) {
            listView.updatePullLoadState();
        }
    }

    /*------------------------xiala-----------------------*/
    public void setLoadMoreEnabled(boolean value) {
        // Has no effect after onDestroy, when listView is null.
        if (null != listView) {
            listView.setPullLoadEnable(value);
        }

    }

    /**
     * Closes the pull-up footer once a page load has come back (PullToRefreshLayout.SUCCEED or
     * FAIL).
     */
    public void loadmoreFinish(int result) {
        // Has no effect after onDestroy, when refreshLayout is null.
        if (null != refreshLayout) {
            refreshLayout.loadmoreFinish(result);
        }
    }

    public void setRefreshOffset(int offset) {
        // Sets the pull-to-refresh header offset, and, like the other helpers, is skipped once
        // refreshLayout is gone.
        if (null != refreshLayout) {
            refreshLayout.setHeaderOffset(offset);
        }
    }

    /*-----------------------------------------------筛选项相关设置--------------------------------------------*/
    // 点击确定按钮后的具体操作，由子类去实现
    protected abstract void onFilterSelected(List<String> titleList);

    @Override
    public void onClick(View view) {
        // Only the drawer's confirm and reset buttons use this handler; the gallery and overlay
        // views have their own listeners.
        switch (view.getId()) {
            case R.id.common_filter_btn_confirm:
                // getSelectedFilters(true) first snapshots filterGroups into pendingGroups, so
                // that snapshot is what onDrawerClosed later restores.
                onFilterSelected(getSelectedFilters(true));
                closeDrawer();
                // Closing is animated, so onDrawerClosed runs after this flag is false and keeps
                // the confirmed selections.
                needReset = false;
                break;
            case R.id.common_filter_btn_reset:
                // Reset clears the checks at once but leaves the drawer open; the change stays
                // only if confirm is pressed.
                resetFilters();
                break;
            default:
                break;
        }
    }

    /**
     * 遍历filterGroups中的内容，收集选中的无子节点的parent和选中的child节点的typeID
     */
    protected List<String> getSelectedFilters(boolean areSelected) {
        Log.d("log", "log");
        // 为true时先将当前筛选状态备份到pendingGroups
        if (areSelected) {
            // When true, the current state is snapshotted before collecting, which is how confirm
            // records the state that counts as applied.
            rebuildFilterGroups(true);
        }
        List<String> keyList = new ArrayList<String>(15);
        // A parent adds its own typeID only when it is checked and has no children; otherwise only
        // its checked children count. Example: A checked with no children, B with b1 checked and
        // b2 not, gives [A, b1], whatever B's own check is.
        int groupLength = filterGroups.size();
        FilterParentInfo parentInfo = null;
        FilterChildInfo childNodeInfo = null;
        List<FilterParentInfo> tempList = null;
        List<FilterChildInfo> tempNodeList = null;
        int parentLength = 0, childLength = 0;
        Log.d("log", "log");
        Log.d("log", "log");
        for (int i = 0; i < groupLength; i++) {
            tempList = filterGroups.get(i).getChildren();
            parentLength = tempList.size();
            for (int j = 0; j < parentLength; j++) {
                parentInfo = tempList.get(j);
                Log.d("log", "log");
                if (parentInfo.isChecked() && parentInfo.getChildList().size() == 0) {
                    keyList.add(parentInfo.getTypeID());
                }

                childLength = parentInfo.getChildList().size();
                if (childLength > 0) {
                    tempNodeList = parentInfo.getChildList();
                    Log.d("log", "log");
                    for (int k = 0; k < childLength; k++) {
                        childNodeInfo = tempNodeList.get(k);
                        if (childNodeInfo.isChecked()) {
                            keyList.add(childNodeInfo.getTypeID());
                        }
                    }
                }
                Log.d("log", "log");
            }
        }
        return keyList;
    }

    /**
     * 将所有筛选项的选中、展开状态重置为false
     */
    private void resetFilters() {
        Log.d("log", "log");
        FilterParentInfo parentInfo;
        List<FilterParentInfo> parentInfoList = null;
        List<FilterChildInfo> childInfoList = null;
        // Unchecks every parent and child and collapses every parent, then refreshes the drawer
        // list.
        int groupLength = filterGroups.size();
        Log.d("log", "log");
        for (int i = 0; i < groupLength; i++) {
            Log.d("log", "log");
            parentInfoList = filterGroups.get(i).getChildren();
            int childLength = 0;
            for (int j = 0, l = parentInfoList.size(); j < l; j++) {
                parentInfo = parentInfoList.get(j);
                // Parents with children are cleared too, even though getSelectedFilters ignores
                // their own check.
                parentInfo.setChecked(false);
                parentInfo.setExpand(false);// 此处的参数是对应listview中的groupposition的expanded标志位
                Log.d("log", "log");
                childLength = parentInfo.getChildList().size();
                if (childLength > 0) {// 若拥有子列表，将其子项中的选中状态置为false
                    childInfoList = parentInfo.getChildList();
                    for (int k = 0; k < childLength; k++) {
                        childInfoList.get(k).setChecked(false);
                    }
                    Log.d("log", "log");
                }
            }
        }
        filterAdapter.notifyDataSetChanged();
    }

    /**
     * onlyClear为true时将filterGroups复制到pendingGroups，否则用pendingGroups恢复filterGroups
     */
    private void rebuildFilterGroups(boolean onlyClear) {
        LogUtil2.logInfo("log");
        // true copies filterGroups into pendingGroups, and false rebuilds filterGroups from
        // pendingGroups; only the destination list is cleared.
        if (onlyClear) {
            pendingGroups.clear();
        } else {
            filterGroups.clear();
        }
        // The size is read from the source list, which was not cleared, so every group is copied.
        int groupCount = (onlyClear ? filterGroups : pendingGroups).size();
        int parentCount = 0;
        LogUtil2.logInfo("log");
        List<FilterParentInfo> parentInfoList = new ArrayList<FilterParentInfo>(15);
        List<FilterChildInfo> childInfoList = new ArrayList<FilterChildInfo>(15);
        LogUtil2.logInfo("log");
        FilterLv0Item groupItem = null;
        for (int i = 0; i < groupCount; i++) {
            // 每次都清空，主要是为了应对为null的情况
            parentInfoList.clear();
            groupItem = onlyClear ? filterGroups.get(i) : pendingGroups.get(i);
            parentCount = groupItem.getChildren().size();
            LogUtil2.logInfo("log");
            for (int j = 0; j < parentCount; j++) {
                // Each parent and its children are rebuilt as new objects with the same IDs,
                // names, checked and expanded flags.
                copyGroupItem(groupItem, parentInfoList, childInfoList, j);
            }
            addFilterGroup(onlyClear, groupItem, parentInfoList);
        }
    }

    private void copyGroupItem(FilterLv0Item groupItem, List<FilterParentInfo> parentInfoList,
            List<FilterChildInfo> childInfoList, int position) {
        // 每次都清空，主要是为了应对为null的情况
        childInfoList.clear();
        FilterParentInfo parentItem = groupItem.getChildren().get(position);
        int childCount = parentItem.getChildList().size();
        LogUtil2.logInfo("log");
        for (int k = 0; k < childCount; k++) {
            FilterChildInfo copyChildItem = parentItem.getChildList().get(k);
            LogUtil2.logInfo("log");
            // A child copy keeps ID, name, date, attribute, checked and multiSelect, and passes
            // null for the sixth argument.
            FilterChildInfo newChildItem = new FilterChildInfo(copyChildItem.getTypeID(),
                    copyChildItem.getTypeName(), copyChildItem.getLastUpdateDate(), copyChildItem.getAttr1(),
                    copyChildItem.isChecked(), null, copyChildItem.isMultiSelect());
            LogUtil2.logInfo("log");
            // 将这条childItem放在其childItemList中
            childInfoList.add(newChildItem);
        }
        LogUtil2.logInfo("log");
        FilterParentInfo newParentItem = new FilterParentInfo(parentItem.getTypeID(), parentItem.getTypeName(),
                parentItem.getLastUpdateDate(), parentItem.getAttr1(), parentItem.isChecked(), parentItem.getCategory(),
                childInfoList, parentItem.isMultiSelect(), parentItem.isExpand());
        LogUtil2.logInfo("log");
        parentInfoList.add(newParentItem);
    }

    private void addFilterGroup(boolean onlyClear, FilterLv0Item groupItem, List<FilterParentInfo> parentInfoList) {
        LogUtil2.logInfo("log");
        // The group copy keeps its ID, name, date, attribute and extended flag and takes the
        // rebuilt parent list.
        if (onlyClear) {
            pendingGroups.add(new FilterLv0Item(groupItem.getTypeID(), groupItem.getTypeName(),
                    groupItem.getLastUpdateDate(), groupItem.getAttr1(), groupItem.isExtended(), parentInfoList));
            LogUtil2.logInfo("log");
        } else {
            filterGroups.add(new FilterLv0Item(groupItem.getTypeID(), groupItem.getTypeName(),
                    groupItem.getLastUpdateDate(), groupItem.getAttr1(), groupItem.isExtended(), parentInfoList));
        }
    }

    @Override
    public boolean onBackPressed() {
        // Back first closes the drawer; otherwise it hides an open search layout with the
        // transition animator; only then does it leave the page.
        if (drawerLayout.isDrawerOpen(Gravity.RIGHT)) {
            drawerLayout.closeDrawer(Gravity.RIGHT);
        } else if (((MainActivityHome) getFragmentActivity()).getSearchLayout().getVisibility() == View.VISIBLE) {
            // Runs the transition animator on the search layout and the activity's icon view, with
            // a duration argument of 600.
            ViewTransitionAnimator
                    .getInstance(((MainActivityHome) activity).getSearchLayout(),
                            ((MainActivityHome) activity).getTestIcon(), getFragmentActivity())
                    .animate(true, 600);
        } else {
            getSupportActivity().goBack();
        }
        // Always returns true, so every back press is treated as handled by this fragment.
        return true;
    }

    protected void setSearchVisible(boolean sign){
        // The search field and the filter_tv label are shown one at a time; the label is looked up
        // through drawerLayout, where initView placed the drawer view.
        if (sign){
            searchEdit.setVisibility(View.VISIBLE);
            drawerLayout.findViewById(R.id.filter_tv).setVisibility(View.GONE);
        }else {
            searchEdit.setVisibility(View.GONE);
            drawerLayout.findViewById(R.id.filter_tv).setVisibility(View.VISIBLE);
        }
    }
}
