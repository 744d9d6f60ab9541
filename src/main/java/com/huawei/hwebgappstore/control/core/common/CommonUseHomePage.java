/*
 * Drives the all-modules page: a top bar, a horizontal strip of section tabs and a four-column
 * RecyclerView grid listing the user's common modules, the use history and one section per module
 * type. createView inflates and binds the views and listeners; the first onShow builds the adapter
 * and tabs, and every onShow reloads the data. selectedModels and allModels are shared by
 * loadModels, the adapter, the add callbacks, search and persistence, and the tab indexes mirror
 * the grid's section order. Scrolling the grid selects the matching tab and tapping a tab scrolls
 * the grid, while ignoreScroll swallows one scroll event after a programmatic move. As a
 * ResponseCallback the class deletes or saves the stored selection depending on the server reply.
 */
package com.huawei.hwebgappstore.control.core.common;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.SCTApplication;
import com.huawei.hwebgappstore.common.callback2.ResponseCallback;
import com.huawei.hwebgappstore.control.adapter.CommonAllModlesRecyclerAdapter;
import com.huawei.hwebgappstore.control.adapter.TabAdapter;
import com.huawei.hwebgappstore.control.core.main.MainActivityHome;
import com.huawei.hwebgappstore.control.core.search.SearchModelFragment;
import com.huawei.hwebgappstore.model.factory.FragmentFactory;
import com.huawei.hwebgappstore.model.core.common.CommonModleDbHelper;
import com.huawei.hwebgappstore.model.core.common.CommonModleStore;
import com.huawei.hwebgappstore.model.core.common.CommonSpaceItemDecoration;
import com.huawei.hwebgappstore.model.core.common.CommonUseDataLoader;
import com.huawei.hwebgappstore.model.core.common.CommonUseLocalStore;
import com.huawei.hwebgappstore.model.core.common.ModleActionListener;
import com.huawei.hwebgappstore.model.core.common.RecylerviewItemAnimator;
import com.huawei.hwebgappstore.model.entity.BaseDomain;
import com.huawei.hwebgappstore.model.entity.CommonUseModle;
import com.huawei.hwebgappstore.util.ListUtils;
import com.huawei.hwebgappstore.util.PreferenceUtil;
import com.huawei.hwebgappstore.util.StringUtil;
import com.huawei.hwebgappstore.view.GuidePageView;
import com.huawei.hwebgappstore.view.custom.CommonAllModesGallery;
import com.huawei.hwebgappstore.view.custom.CommonTopBar;
import com.huawei.hwebgappstore.view.util.ViewUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class CommonUseHomePage implements ResponseCallback {

    private Context context;
    private Handler handler = new Handler();
    private View rootView;
    /**
     * The owning fragment supplies the module lists, the visibility checks, module removal and
     * page switching.
     */
    private CommonUseFragment fragment;

    private CommonTopBar topBar;
    // 顶部TAB滚动容器
    private HorizontalScrollView scrollView;

    // 是否是管理模式
    private boolean editMode;

    private RecyclerView recyclerView;
    private CommonAllModlesRecyclerAdapter modelsAdapter;
    private RecylerviewItemAnimator itemAnimator;
    private GridLayoutManager gridLayoutManager;
    /**
     * Modules in the user's common list. loadModels fills it, the add callbacks append to it, and
     * persistSelectedModels saves it.
     */
    private List<CommonUseModle> selectedModels;
    /**
     * Every module from the fragment, followed by the modules not added. Each one is flagged as
     * added when its id matches a selected module. The list is also handed to the search page.
     */
    private List<CommonUseModle> allModels;
    private List<CommonUseModle> defaultModels;
    private boolean firstShow = true;
    private GuidePageView guideView;
    /**
     * Additions and inserts append to selectedModels, while deletions and clicks are passed on to
     * the fragment.
     */
    private ModleActionListener modelListener = new ModleActionListener() {

        @Override
        public void onModleAdded(BaseDomain domain, int position) {
            selectedModels.add((CommonUseModle) domain);
        }

        public void onInsert(BaseDomain domain, int position) {
            selectedModels.add((CommonUseModle) domain);

        }

        @Override
        public void onModleDeleted(BaseDomain domain, int position) {
            // 删除
            fragment.removeModle((CommonUseModle) domain);
        }

        @Override
        public void onModleClicked(BaseDomain domain, int position) {
            // A tapped module opens through the owning fragment, as on the home grid.
            fragment.onModuleClicked((CommonUseModle) domain);
        }

    };
    private CommonModleStore localStore;
    private CommonModleDbHelper dataStore;
    private ArrayList<String> tabTitles;
    private TabAdapter tabAdapter;
    private CommonAllModesGallery tabGallery;
    private String[] typeNames;
    /**
     * Set before programmatic scrolls so that the next onScrolled call is swallowed instead of
     * re-selecting a tab.
     */
    private boolean ignoreScroll = false;
    /**
     * The tab strip is only moved when the index computed from a scroll differs from this value.
     */
    private int currentTabIndex = 0;
    private String selectedTitle;
    private CommonUseLocalStore settingsStore;
    private List<CommonUseModle> commonModels;

    /**
     * Only creates the stores and empty lists. The views exist after createView, and the adapter
     * exists after the first onShow.
     */
    public CommonUseHomePage(Context context, CommonUseFragment fragment) {
        this.context = context;
        this.fragment = fragment;
        localStore = new CommonModleStore(context);
        selectedModels = new ArrayList<CommonUseModle>(15);
        allModels = new ArrayList<CommonUseModle>(15);
        defaultModels = new ArrayList<CommonUseModle>(15);
        dataStore = new CommonModleDbHelper(context);
        settingsStore = new CommonUseLocalStore(context);
    }

    /**
     * The views must be bound before the top bar and listeners are set up, because both read the
     * bound fields.
     */
    public View createView() {
        rootView = LayoutInflater.from(context).inflate(
                R.layout.common_all_modle_layout_recyclerview, null);
        bindViews();
        setupTopBar();
        setListeners();
        return rootView;
    }

    public void bindViews() {
        topBar = (CommonTopBar) rootView
                .findViewById(R.id.common_all_modles_topbar);
        recyclerView = (RecyclerView) rootView
                .findViewById(R.id.common_mycustomized_recylerview);
        guideView = (GuidePageView) rootView
                .findViewById(R.id.home_pager_guide);
        tabGallery = (CommonAllModesGallery) rootView
                .findViewById(R.id.baseTypeDoc_list_definedgallery);
        tabGallery. setShowIndicator(false);
        scrollView = (HorizontalScrollView) rootView
                .findViewById(R.id.baseTypeDoc_list_hsv);
    }

    private void setupTopBar() {
        topBar.setLeftImageViewNoLine(R.drawable.topbar_comment_back_up);
        topBar.setLeftBackText(R.string.menu_common_nomarl);
        topBar.setCenterTextView(R.string.common_all_modle);
        topBar.setRightImageView(R.drawable.nav_search_btn_new);
        topBar.setRightImageWord(R.string.data_center_search);
    }

    /**
     * The adapter and tabs are built only on the first show. Every show leaves edit mode, reloads
     * the models and stores the guide flag as true.
     */
    public void onShow() {
        if (firstShow) {
            initData();
            firstShow = false;
        }

        editMode = false;
        updateAdapter(true);
        PreferenceUtil.putBoolean(context, "guideKey", true);
    }

    /**
     * typeNames must be loaded before setupRecycler and setupTabGallery, because both read it.
     */
    public void initData() {
        guideView.setVisibility(View.GONE);
        editMode = false;
        topBar.setTopBarLineVisible(false);
        typeNames = context.getResources().getStringArray(
                R.array.common_all_modle_type_list);
        setupRecycler();
        setupTabGallery();

    }

    /**
     * The tab order matches the grid sections. The customized tab comes first, then the history
     * tab only when the use history is non-empty, then one tab per type name. This means index 0
     * always exists.
     */
    private void buildTabTitles() {
        if (tabTitles == null) {
            tabTitles = new ArrayList<String>(15);
        } else {
            tabTitles.clear();
        }
        tabTitles.add(context.getString(R.string.common_all_modle_my_customized));

        if (FragmentFactory.loadUseHistory(SCTApplication.getLanguageIndex()).size() > 0) {
            tabTitles.add(context.getString(R.string.common_all_modle_my_history));
        }
        for (String titleField : typeNames) {
            tabTitles.add(titleField);
        }
    }

    private void setupTabGallery() {
        buildTabTitles();
        tabAdapter = new TabAdapter(context, tabTitles);
        tabGallery.setIsChangeItemColor(true);
        tabGallery.setAdapter(tabAdapter);
    }

    private void setupRecycler() {
        loadModels();
        itemAnimator = new RecylerviewItemAnimator();
        // Any earlier adapter is cleared before the new one replaces it.
        if (modelsAdapter != null) {
            modelsAdapter.clearAll();
            modelsAdapter = null;
        }

        modelsAdapter = new CommonAllModlesRecyclerAdapter(context,
                typeNames, modelListener, itemAnimator);
        modelsAdapter.setEditMode(editMode);
        modelsAdapter.setFragment(fragment);

        modelsAdapter.setData(FragmentFactory.loadUseHistory(SCTApplication.getLanguageIndex()),
                selectedModels, allModels);
        recyclerView.setAdapter(modelsAdapter);
        gridLayoutManager = new GridLayoutManager(context, 4);
        // Positions the adapter reports as draggable span all four columns; every other item takes
        // one cell.
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return modelsAdapter.isDraggable(position) ? gridLayoutManager
                        .getSpanCount() : 1;
            }
        });
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.addItemDecoration(new CommonSpaceItemDecoration(context));
        recyclerView.setItemAnimator(itemAnimator);
    }

    /**
     * Loads the stored common list. When that list is empty it uses the default list for the
     * account region code, falling back to "1" if the code is blank. Each fragment module is
     * flagged as added when its size type is 1 or its id is 28. allModels is then rebuilt, and
     * each entry whose id appears in the selection is marked as added.
     */
    private void loadModels() {
        commonModels = dataStore.loadCommonUses(SCTApplication.getLanguageIndex(), 32);
        if (ListUtils.isEmpty(commonModels)) {
            String regionCode = ViewUtil.getAccountType(context);
            if (StringUtil.isBlank(regionCode)) {
                regionCode = "1";
            }
            commonModels = new CommonUseDataLoader(context)
                    .loadUserModleList(SCTApplication.getLanguageIndex(), regionCode);
        }
        selectedModels.clear();
        selectedModels.addAll(commonModels);
        List<CommonUseModle> allModuleList = fragment.getAllModules();
        for (CommonUseModle modleBean : allModuleList) {
            if (modleBean.getSizeType() == 1 || modleBean.getId() == 28) {
                modleBean.setAdd(true);
            } else {
                modleBean.setAdd(false);
            }
        }

        //将未添加到常用的moudle另外取出来
        defaultModels = fragment.getModulesNotAdded();
        allModels.clear();
        allModels.addAll(allModuleList);
        allModels.addAll(defaultModels);

        // A module id that appears more than once in allModels is flagged at every occurrence.
        final int modleTotal = selectedModels.size();
        for (int i = 0; i < modleTotal; i++) {
            final int selectId = selectedModels.get(i).getId();
            final int allModelCount = allModels.size();
            for (int j = 0; j < allModelCount; j++) {
                CommonUseModle commonmodle = allModels.get(j);
                if (selectId == commonmodle.getId()) {
                    commonmodle.setAdd(true);
                }
            }
        }

    }

    /**
     * Works like updateAdapter but also rebuilds the tabs and resets the strip and the grid to the
     * first tab. initData must have run first, because tabAdapter is used without a null check.
     */
    public void refresh(boolean initData) {
        if (initData) {
            loadModels();
        }
        if (modelsAdapter == null) {
            return;
        }
        modelsAdapter.setEditMode(editMode);
        modelsAdapter.setData(FragmentFactory.loadUseHistory(SCTApplication.getLanguageIndex()),
                selectedModels, allModels);
        modelsAdapter.notifyDataSetChanged();

        // 刷新tab
        buildTabTitles();
        tabAdapter.notifyDataSetChanged();
        tabGallery.setAdapter(tabAdapter);
        // Swallows the scroll event caused by the jump to the first section.
        ignoreScroll = true;
        scrollToTitle(tabTitles.get(0));
        tabGallery.selectItem(0, false);
        scrollView.scrollTo(0, 0);
    }

    /**
     * Before the first onShow there is no adapter, so only the reload happens.
     */
    public void updateAdapter(boolean initData) {
        if (initData) {
            loadModels();
        }
        if (modelsAdapter == null) {
            return;
        }
        modelsAdapter.setEditMode(editMode);
        modelsAdapter.setData(FragmentFactory.loadUseHistory(SCTApplication.getLanguageIndex()),
                selectedModels, allModels);
        modelsAdapter.notifyDataSetChanged();
        ignoreScroll = true;
    }

    public void setListeners() {
        topBar.setleftOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                ((MainActivityHome) context)
                        .setFragmentTheme(0);
                // The theme is reset first, and the page switch follows 50 ms later on the calling
                // thread's looper.
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    public void run() {
                        fragment.switchPage(0);
                    }
                }, 50);
            }
        });
        topBar.setRightOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps are ignored while the page is not visible, as in the other listeners.
                if (!fragment.isPageVisible()) {
                    return;
                }
                /*
                 * 打开搜索界面
				 */
                SearchModelFragment searchModelFragment = new SearchModelFragment(allModels);
                ((MainActivityHome) context).showFragment(searchModelFragment, "SearchModelFragment");
            }
        });
        guideView.setKnowViewListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!fragment.isPageVisible()) {
                    return;
                }
                guideView.setVisibility(View.GONE);
                scrollToTitle(tabTitles.get(0));
            }
        });

        setGalleryListeners();
    }

    private void setGalleryListeners() {
        tabGallery
                .setOnItemsClickListener(new CommonAllModesGallery.OnItemsClickListener() {
                    @Override
                    public void onItemClick(View view, int index) {
                        if (!fragment.isPageVisible()) {
                            return;
                        }
                        // Moves the strip by the tab's center offset and jumps the grid to the
                        // section with that title.
                        int distance = tabGallery.getItemCenterX(index);
                        scrollView.smoothScrollBy(distance, 0);
                        selectedTitle = tabTitles.get(index);
                        scrollToTitle(selectedTitle);
                    }
                });
        recyclerView
                .setOnScrollListener(new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                        super.onScrolled(recyclerView, dx, dy);
                        if (ignoreScroll) {
                            ignoreScroll = false;
                            return;
                        }
                        // Maps the first visible position to a tab. Header rows (size types 100,
                        // 101 and 102) are matched by their title, and other rows go through
                        // getSectionType. An index of -1 or one out of range is ignored.
                        int position = gridLayoutManager.findFirstVisibleItemPosition();
                        List<CommonUseModle> models = modelsAdapter.getModles();
                        if (models != null) {
                            final int firstItemType = models.get(position).getSizeType();
                            String firstItemTitle = models.get(position).getTitle();
                            int titleIndex = -1;
                            // 分组标题条目直接按标题查找tab
                            if (firstItemType == 100
                                    || firstItemType == 102
                                    || firstItemType == 101) {
                                titleIndex = tabTitles.indexOf(firstItemTitle);

                            } else {
                                titleIndex = getSectionType(position, models);
                            }
                            if (-1 != titleIndex && titleIndex < tabTitles.size()) {
                                if (currentTabIndex != titleIndex) {
                                    currentTabIndex = titleIndex;
                                    tabGallery.selectItem(titleIndex, false);
                                    int scrollerX = tabGallery.getItemCenterX(titleIndex);
                                    scrollView.smoothScrollBy(scrollerX, 0);

                                }
                            }
                        }
                    }
                });
    }

    // 滚动到某个位置
    private void scrollToTitle(String title) {
        // An unknown title (index -1) leaves the grid where it is. A found section is placed at
        // the top.
        int index = modelsAdapter.indexOfTitle(title);
        if (index != -1) {
            gridLayoutManager.scrollToPositionWithOffset(index, 0);
        }
    }

    /**
     * The grid starts with the customized block (the selected count plus a header), then the
     * history block (the history count plus a header, only when history exists), then the type
     * sections. For example, with 5 selected and 3 history items, positions 0 to 5 give tab 0 and
     * 6 to 9 give tab 1, and a later item of module type 2 gives tab 4. Without history the offset
     * is 1 instead of 2.
     */
    private int getSectionType(int firstItemPosition, List<CommonUseModle> models) {
        int historySize = FragmentFactory.loadUseHistory(SCTApplication.getLanguageIndex()).size();
        int tabIndex = 0;
        // 历史分组的条目数(含标题)
        int historyItemCount;
        if (historySize > 0) {
            historyItemCount = FragmentFactory.loadUseHistory(SCTApplication.getLanguageIndex()).size() + 1;
        } else {
            historyItemCount = 0;
        }
        // 我的常用分组的条目数(含标题)
        int customizedItemCount = selectedModels.size() + 1;
        if (firstItemPosition <= historyItemCount + customizedItemCount - 1) {
            if (firstItemPosition > customizedItemCount - 1 && historyItemCount > 0) {
                tabIndex = 1;
            }
        } else {
            if (FragmentFactory.loadUseHistory(SCTApplication.getLanguageIndex()).size() > 0) {
                tabIndex = models.get(firstItemPosition).getModleType() + 2;
            } else {
                tabIndex = models.get(firstItemPosition).getModleType() + 1;
            }
        }
        return tabIndex;
    }

    @Override
    public void onSuccess2(JSONObject response, int requestCode) {
        if (1 == requestCode) {
            String statusCode = response.optString("statusCode");
            if ("200".equals(statusCode)) {
                dataStore.deleteCommonUses(33, SCTApplication.getLanguageIndex());
            } else {
                persistSelectedModels();
            }
        }
    }

    @Override
    public void onError2(Throwable error, int requestCode) {
        persistSelectedModels();
    }

    private void persistSelectedModels() {
        dataStore.saveCommonUses(selectedModels, SCTApplication.getLanguageIndex(),
                33);

    }

}
