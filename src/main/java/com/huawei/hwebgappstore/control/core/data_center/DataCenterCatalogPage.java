/*
 * Drives a catalog browsing page: a horizontal gallery of top-level catalog items taken from the
 * parent fragment, two list views for the lower levels, and three filter tabs (class, scene,
 * language) whose options are fetched from the server per type id. initData selects the first top
 * item and its first child and requests level-1 filters. The response returns through callBack to
 * dotagGetFilterById, which stores it in the level-1 or level-2 fields according to curLevel. The
 * first response also chains a level-2 request for the first child, guarded by isFirst. Options
 * the user selects are gathered into choiceList and handed to the parent, which then switches
 * pages.
 */
package com.huawei.hwebgappstore.control.core.data_center;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.SCTApplication;
import com.huawei.hwebgappstore.common.callback.NetWorkCallBack;
import com.huawei.hwebgappstore.control.core.data_center.adapters.CommonFirstLevelGalleryAdapter;
import com.huawei.hwebgappstore.control.core.data_center.adapters.DataCenterCatalogLv0Adapter;
import com.huawei.hwebgappstore.control.core.data_center.adapters.DataCenterCatalogLv1Adapter;
import com.huawei.hwebgappstore.control.core.data_center.adapters.DataCenterFilterAdapter;
import com.huawei.hwebgappstore.control.core.datacenter.beans.CatalogItemDataCenter;
import com.huawei.hwebgappstore.control.core.data_center.beans.FilterTypeInfos;
import com.huawei.hwebgappstore.control.core.data_center.beans.LangTypeInfos;
import com.huawei.hwebgappstore.control.core.data_center.beans.PlanTypeInfos;
import com.huawei.hwebgappstore.control.core.data_center.beans.SearchTypeBean;
import com.huawei.hwebgappstore.control.core.data_center.listeners.CatalogSelectListener;
import com.huawei.hwebgappstore.control.core.data_center.listeners.ParseAndRestoreFinishedListener;
import com.huawei.hwebgappstore.control.core.data_center.page_frame.BasePage;
import com.huawei.hwebgappstore.control.core.data_center.tasks.ParseAndRestoreTask;
import com.huawei.hwebgappstore.control.core.data_center.tasks.ReadCloudDataFromDBTask;
import com.huawei.hwebgappstore.control.core.data_center.utils.LabelUtil;
import com.huawei.hwebgappstore.control.core.main.MainActivity;
import com.huawei.hwebgappstore.model.DAO.EcatalogDao;
import com.huawei.hwebgappstore.model.DO.EcatalogBean;
import com.huawei.hwebgappstore.model.net.HttpsUtils;
import com.huawei.hwebgappstore.model.persistence.DbHelper;
import com.huawei.hwebgappstore.util.ListUtils;
import com.huawei.hwebgappstore.util.NetworkUtils;
import com.huawei.hwebgappstore.util.ToastUtils;
import com.huawei.hwebgappstore.view.CommonAllModesGallery;
import com.huawei.hwebgappstore.view.MyLoadingView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 营销资料中心分类页
 */
public class DataCenterCatalogPage extends BasePage implements NetWorkCallBack, View.OnClickListener, CatalogSelectListener, ParseAndRestoreFinishedListener, DataCenterFilterAdapter.OnItemClickListener {
    /**
     * Request codes given to each HttpsUtils instance; callBack switches on them to route the
     * response either to document parsing or to filter parsing.
     */
    private static final int TAG_GET_DATA = 1000;
    private static final int TAG_GET_FILTERS_BY_ID = 1003;

    /**
     * Values stored in mTag to record which filter tab the shared filter grid is showing;
     * onItemClick and the doc_type_rl click switch on them.
     */
    private static final int FILTER_CLASS_TAG = 1;
    private static final int FILTER_SCENE_TAG = 2;
    private static final int FILTER_LANGUAGE_TAG = 3;

    /**
     * Two-column grid of filter options, fed by mAdapter.
     */
    private RecyclerView mFilterContent;

    /**
     * Passed to ReadCloudDataFromDBTask and ParseAndRestoreTask, which fill them; getData clears
     * both when page 1 is requested, so later pages add to what is already there.
     */
    private Map<String, EcatalogBean> data;
    private List<String> docNameList;
    /**
     * 当前页面的父fragment
     */
    private DataCenterFragment parent;

    // 网络加载控件
    private MyLoadingView mlvLoadding;

    private FrameLayout flException;

    private View vException;

    private View content;
    private LinearLayout filterRootLl;
    private TextView filterRevertBtn, filterConfirmBtn;

    /**
     * Top-level catalog items; after initData this field refers to the parent's own list, so
     * checked flags set here are the same objects the parent holds.
     */
    private List<CatalogItemDataCenter> catalog = new ArrayList<CatalogItemDataCenter>(15);
    private int currentPage = 1;

    private EcatalogDao daoCache;

    /**
     * 0 until a filter tab is first opened, then 1, 2 or 3 to match the FILTER_*_TAG constants.
     */
    private int mTag = 0;

    /**
     * Holds the most recent filter request so that a top-level switch or a revert can cancel it
     * before sending a new one; getDataFromNet uses its own local instance instead.
     */
    private HttpsUtils httpsUtils;
    private RelativeLayout docTypeRl, docCatalogRl;
    private RelativeLayout filterClassRl, filterSceneRl, filterLanguageRl;
    private TextView mFilterClassTv, mFilterSceneTv, mFilterLanguageTv;
    private ImageView mFilterClassIv, mFilterSceneIv, mFilterLanguageIv;

    private CommonAllModesGallery casesCategoryView;

    private HorizontalScrollView hScrollView;

    // 定制库自带适配器
    private CommonFirstLevelGalleryAdapter definedGalleryAdapter;

    /**
     * Top-level item last selected; the gallery click handler compares its type id with the tapped
     * item to tell a switch from a repeat tap.
     */
    private CatalogItemDataCenter tempLv1CurType;

    private String channelAudiences = "E_";
    private String hwAudiences = "HWE";

    // 动画
    private Animation animation;

    /**
     * lv1Adapter lists the children of the selected top item in lvLevel1; lv2Adapter lists the
     * children of the selected second-level item in lvLevel2.
     */
    private DataCenterCatalogLv0Adapter lv1Adapter;
    private ListView lvLevel1;
    private DataCenterCatalogLv1Adapter lv2Adapter;
    private ListView lvLevel2;

    /**
     * Counts initData runs that found an empty catalog while the network was up. For example, the
     * first such run raises it to 1, and since 1 < 2 the catalog is requested from the parent; the
     * second raises it to 2 and shows the network exception view instead.
     */
    private int curReqCataTime = 0;

    /**
     * Level ("1" or "2") of the most recent getFiltersById call; dotagGetFilterById reads it when
     * a response arrives to decide which set of filter fields to fill.
     */
    private String curLevel = "1";

    /**
     * False until dotagGetFilterById has chained the level-2 filter request for the first child of
     * the selected top item; a gallery switch and the revert button set it back to false so the
     * chain runs again.
     */
    private boolean isFirst = false;

    /**
     * Index in catalog of the selected top item; dotagGetFilterById uses it to pick whose first
     * child gets the chained level-2 filter request.
     */
    private int lv1Position = 0;

    private LabelUtil labelUtil;

    public DataCenterCatalogPage(Context mContext) {
        super(mContext);
    }

    public void setParent(DataCenterFragment parent) {
        this.parent = parent;
    }

    @Override
    public View getView(LayoutInflater inflater) {
        // Inflated without a parent; initView looks up every view through content, so this must
        // run before initView.
        content = inflater.inflate(R.layout.data_center_catalog_page, null);

        return content;
    }

    /**
     * Looks up all child views from the inflated layout; it must run before initData and
     * initListener, which use these fields without null checks.
     */
    @Override
    public void initView() {
        ((MainActivity) mContext).setCatalogChanged(false);

        labelUtil = new LabelUtil();

        mlvLoadding = (MyLoadingView) content.findViewById(R.id.mlv_loading_right_page_cloud);
        // A clickable loading view consumes touches, so taps during loading do not reach the views
        // underneath.
        mlvLoadding.setClickable(true);

        vException = content.findViewById(R.id.v_exception_page_cloud);
        flException = (FrameLayout) content.findViewById(R.id.fl_exception_page_cloud);

        filterRootLl = (LinearLayout) content.findViewById(R.id.filter_root_ll);
        lvLevel1 = (ListView) content.findViewById(R.id.lv_level1);
        lvLevel2 = (ListView) content.findViewById(R.id.lv_level2);

        filterRevertBtn = (TextView) content.findViewById(R.id.filter_revert_btn);
        filterConfirmBtn = (TextView) content.findViewById(R.id.filter_confirm_btn);
        casesCategoryView = (CommonAllModesGallery) content.findViewById(R.id.baseTypeDoc_list_definedgallery);

        hScrollView = (HorizontalScrollView) content.findViewById(R.id.baseTypeDoc_list_hsv);
        //-------------------分类选择-----------------------
        docTypeRl = (RelativeLayout) content.findViewById(R.id.doc_type_rl);
        docCatalogRl = (RelativeLayout) content.findViewById(R.id.doc_catalog_rl);

        filterClassRl = (RelativeLayout) content.findViewById(R.id.filter_class_rl);
        filterSceneRl = (RelativeLayout) content.findViewById(R.id.filter_scene_rl);
        filterLanguageRl = (RelativeLayout) content.findViewById(R.id.filter_language_rl);

        mFilterContent = (RecyclerView) content.findViewById(R.id.filter_content);
        mFilterContent.setLayoutManager(new GridLayoutManager(mContext, 2));
        mFilterClassTv = (TextView) content.findViewById(R.id.filter_class);
        mFilterSceneTv = (TextView) content.findViewById(R.id.filter_scene);
        mFilterLanguageTv = (TextView) content.findViewById(R.id.filter_language);
        mFilterClassIv = (ImageView) content.findViewById(R.id.filter_class_arrow);
        mFilterSceneIv = (ImageView) content.findViewById(R.id.filter_scene_arrow);
        mFilterLanguageIv = (ImageView) content.findViewById(R.id.filter_language_arrow);
        //-------------------分类选择-----------------------
    }

    /**
     * Resets filter state, builds the cache DAO and the filter adapter, then either selects the
     * parent's first catalog item or, if the catalog is empty, asks the parent to load it once or
     * shows the network exception view.
     */
    @Override
    public void initData() {
        Log.e("PAGEDBG", "initData(1)");
        // All three tabs start hidden; showLabel reveals only those whose option list ends up
        // non-empty.
        filterClassRl.setVisibility(View.GONE);
        filterSceneRl.setVisibility(View.GONE);
        filterLanguageRl.setVisibility(View.GONE);
        parent.cancelAllSelection();
        currentPage = 1;
        daoCache = new EcatalogDao(
                DbHelper.getInstance(mContext.getApplicationContext()), 3);
        docNameList = new ArrayList<String>(15);
        data = new HashMap<String, EcatalogBean>(15);
        // A new local list is set here; catalog is then replaced by the parent's list. The
        // clear on the next branch runs on this same list again.
        catalog = new ArrayList<CatalogItemDataCenter>(15);

        // The adapter starts on lv1List, which getFiltersById clears; each tab later replaces its
        // data through setData with a copy of dataList, applyList or languageList.
        mAdapter = new DataCenterFilterAdapter(mContext, lv1List, this);
        mFilterContent.setAdapter(mAdapter);
        
        // With no parent set, nothing is loaded and the page stays as inflated.
        if (parent != null) {
            catalog.clear();
            catalog = parent.getCatalog();
            // The loading view is hidden first; the empty-catalog branch shows it again only when
            // it asks the parent to load.
            mlvLoadding.setVisibility(View.GONE);
            mlvLoadding.getShimmerFrameLayout().stopShimmerAnimation();
            if (!ListUtils.isEmpty(catalog)) {
                Log.e("PAGEDBG", "initData(2)");
                filterRootLl.setVisibility(View.VISIBLE);
                // Marking the first top item and its first child checked lets onLv0Select, called
                // from initFirstLevelCatlog, find that child and load its children.
                catalog.get(0).setIsChecked(true);
                // Level-1 filter request for the first top item; because isFirst is false, its
                // response chains a level-2 request for that item's first child.
                getFiltersById(catalog.get(0).getTypeId(), "1");

                tempLv1CurType = catalog.get(0);

                // When the first item has no children, tempLv2CurType and the parent's current
                // type are not set here.
                if (!ListUtils.isEmpty(catalog.get(0).getChildren())) {
                    catalog.get(0).getChildren().get(0).setIsChecked(true);
                    tempLv2CurType = catalog.get(0).getChildren().get(0);
                    parent.setCurType(catalog.get(0).getChildren().get(0));
                }
                initFirstLevelCatlog();
            } else {
                Log.e("PAGEDBG", "initData(3)");
                if (!NetworkUtils.isConnectivityAvailable(mContext)) {
                    showNetworkException();
                } else {
                    curReqCataTime++;
                    if (curReqCataTime < 2) {
                        Log.e("PAGEDBG", "initData(4)");
                        mlvLoadding.setVisibility(View.VISIBLE);
                        mlvLoadding.getShimmerFrameLayout().startShimmerAnimation();
                        parent.setInitData(true);
                        parent.loadCatalog(false);
                    } else {
                        Log.e("PAGEDBG", "initData(5)");
                        mlvLoadding.setVisibility(View.GONE);
                        mlvLoadding.getShimmerFrameLayout().stopShimmerAnimation();
                        showNetworkException();
                    }
                }
            }
        }
    }

    private CatalogItemDataCenter tempLv2CurType;

    /**
     * Rebuilds the gallery adapter from the parent's catalog and installs the click handler that
     * switches the selected top item.
     */
    private void initFirstLevelCatlog() {
        // The old adapter is cleared before it is replaced.
        if (definedGalleryAdapter != null) {
            definedGalleryAdapter.setClear();
        }
        // The adapter is built on parent.getCatalog(), the same list that catalog refers to after
        // initData, so gallery positions index catalog directly.
        definedGalleryAdapter = new CommonFirstLevelGalleryAdapter(mContext, parent.getCatalog());
        casesCategoryView.setIsChangeItemColor(false);
        casesCategoryView.setType(1);
        casesCategoryView.setAdapter(definedGalleryAdapter);

        casesCategoryView.setOnItemsClickListener(new CommonAllModesGallery.OnItemsClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Positions past the end of catalog are ignored.
                if (position < catalog.size()) {
                    CatalogItemDataCenter item = catalog.get(position);
                    // 点击 的同时应该设置第一项为选中状态
                    if (!tempLv1CurType.getTypeId().equalsIgnoreCase(item.getTypeId())) {   // 第一个有子栏
                        if (!ListUtils.isEmpty(catalog.get(position).getChildren())) {
                            // Tabs stay hidden until the level-1 filter response arrives and
                            // showLabel decides which have options.
                            filterLanguageRl.setVisibility(View.GONE);
                            filterClassRl.setVisibility(View.GONE);
                            filterSceneRl.setVisibility(View.GONE);
                            lv1Position = position;
                            // Clearing the option lists here keeps selections made under the
                            // previous top item out of a later dealWithDocType.
                            docTypeTvReset();
                            casesCategoryView.changeItemColor(position);
                            item.setIsChecked(true);
                            parent.closeSelf(item);

                            // The new item's first child is checked so that onLv0Select below
                            // finds it and loads its children.
                            catalog.get(position).getChildren().get(0).setIsChecked(true);
                            parent.setCurType(catalog.get(position).getChildren().get(0));
                            // Reset together with lv1Position above, so the level-1 response for
                            // this item chains a level-2 request for catalog.get(position)'s first
                            // child.
                            isFirst = false;

                            // Cancels the pending filter request, so an answer meant for the
                            // previously selected item is not stored in the filter fields that
                            // this new request will fill.
                            if (httpsUtils != null) {
                                httpsUtils.cancelCurrentRequest();
                            }
                            getFiltersById(item.getTypeId(), "1");
                            tempLv1CurType = item;
                            onLv0Select(catalog.get(position));
                        } else {   // 第一个无子栏
                            // A tapped item with no children leaves the selection as it is and
                            // only swaps the filter panel for the catalog lists.
                            docTypeRl.setVisibility(View.GONE);
                            docCatalogRl.setVisibility(View.VISIBLE);
                        }
                    } else {   // 第一个再次点击
                        docTypeRl.setVisibility(View.GONE);
                        docCatalogRl.setVisibility(View.VISIBLE);
                    }
                    // In every branch all three tab arrows are turned back to the closed position.
                    docTypeArrowDown(mFilterClassIv, false);
                    docTypeArrowDown(mFilterSceneIv, false);
                    docTypeArrowDown(mFilterLanguageIv, false);
                }
            }
        });

        // Fills lvLevel1 with the first item's children on the initial load, but only when that
        // item has children.
        if (catalog != null && !ListUtils.isEmpty(catalog) && !ListUtils.isEmpty(catalog.get(0).getChildren())) {
            onLv0Select(catalog.get(0));
        }
    }

    /**
     * The gallery and list clicks are wired elsewhere: the gallery in initFirstLevelCatlog, and
     * the list adapters receive this page as their CatalogSelectListener.
     */
    @Override
    public void initListener() {
        docTypeRl.setOnClickListener(this);
        filterRevertBtn.setOnClickListener(this);
        filterConfirmBtn.setOnClickListener(this);
        filterClassRl.setOnClickListener(this);
        filterSceneRl.setOnClickListener(this);
        filterLanguageRl.setOnClickListener(this);
    }

    @Override
    public void onDisplay() {
    }

    @Override
    public void onDismiss() {
    }

    @Override
    public void onDestroy() {
    }

    /**
     * Records the page, then loads documents for curType from the local cache when offline or from
     * the server otherwise. A request for page 1 first empties docNameList and data; a null
     * curType does nothing.
     */
    @Override
    public void getData(CatalogItemDataCenter curType, String keyWords,
                        String keyTag, int currentPage, boolean showAnim) {
        this.currentPage = currentPage;
        if (curType != null) {
            if (!NetworkUtils.isConnectivityAvailable(mContext)) {
                // 如果网络不好，查询本地
                if (currentPage == 1) {
                    this.docNameList.clear();
                    this.data.clear();
                }
                getDataFromLocal(curType, keyWords, keyTag, currentPage);
            } else {
                if (currentPage == 1) {
                    docNameList.clear();
                    data.clear();
                }
                getDataFromNet(curType, keyWords, keyTag, currentPage);
            }
        }
    }

    /**
     * Reports to the parent the size of the cached list for this type id as a string, then starts
     * a background task that fills docNameList and data from the database.
     */
    private void getDataFromLocal(CatalogItemDataCenter curType,
                                  String keyWords, String keyTag, int currentPage) {
        if (curType != null) {
            parent.setCloudCount(daoCache.findCacheByKeyAndCatalogId(mContext,
                    curType.getTypeId(), "", 20)
                    .size() + "");
            new ReadCloudDataFromDBTask(mContext, this, docNameList, data,
                    curType.getTypeId()).execute();
        }
    }

    @Override
    public void setEditMode(boolean b) {
    }

    @Override
    public void preInit() {
    }

    /**
     * Routes server responses by request code: document lists go to ParseAndRestoreTask, and
     * filter lists go to dotagGetFilterById.
     */
    @Override
    public void callBack(JSONObject data, int code) {
        switch (code) {
            case TAG_GET_DATA:
                Log.i("filterdev", "get cloud data " + data.toString());
                // The parse task needs the current type id; without a parent or current type the
                // response is only logged.
                if (parent != null && parent.getCurType() != null) {
                    Log.i("filterdev", "type id = " + parent.getCurType().getTypeId());
                    new ParseAndRestoreTask(mContext, this, data, docNameList,
                            this.data, parent.getCurType().getTypeId(), null)
                            .execute();
                } else {
                    Log.e("filterdev", "typeId is lost");
                }
                break;

            case TAG_GET_FILTERS_BY_ID:
                dotagGetFilterById(data);
                break;
        }
    }

    /**
     * Failed requests are not handled here, so after a failed filter request the tabs keep
     * whatever state they had.
     */
    @Override
    public void callError(Throwable error, int code) {
    }

    @Override
    public void doSearch() {
    }

    private DataCenterFilterAdapter mAdapter;
    private List<SearchTypeBean> mClassDataCopy;
    private List<SearchTypeBean> mSceneDataCopy;
    private List<SearchTypeBean> mLanguageDataCopy;

    /**
     * Handles the three filter tabs, the revert and confirm buttons, and taps on the filter panel
     * itself; every branch catches and prints its own exceptions.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.filter_class_rl:    //二级筛选  类别
                try {
                    // Tapping the tab that is already open (panel visible and mTag matching)
                    // closes the panel; any other tap opens or switches it. Example: with the
                    // class tab open (mTag 1), tapping scene fails the check for 2, so the panel
                    // animates in, only the scene arrow points down, the grid gets applyList's
                    // options, and mTag becomes 2.
                    if (docTypeRl.getVisibility() == View.VISIBLE && mTag == 1) {
                        showOrHideLabel(false);
                        docTypeArrowDown(mFilterClassIv, false);
                    } else {
                        showOrHideLabel(true);
                        docTypeArrowDown(mFilterClassIv, true);
                        docTypeArrowDown(mFilterSceneIv, false);
                        docTypeArrowDown(mFilterLanguageIv, false);
                        // A new list is handed to the adapter, so later clearing of dataList does
                        // not empty the grid; the bean objects are shared, though, so the adapter
                        // and dataList see the same selection flags.
                        List<SearchTypeBean> newData = new ArrayList<SearchTypeBean>(15);
                        newData.addAll(dataList);
                        mAdapter.setData(newData);
                    }
                    // Set after either branch, so a second tap on the same tab takes the closing
                    // path.
                    mTag = 1;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.filter_scene_rl:      //方案场景
                try {
                    // Same open/close toggle as the class tab, keyed on mTag 2 and showing
                    // applyList.
                    if (docTypeRl.getVisibility() == View.VISIBLE && mTag == 2) {
                        showOrHideLabel(false);
                        docTypeArrowDown(mFilterSceneIv, false);
                    } else {
                        showOrHideLabel(true);
                        docTypeArrowDown(mFilterSceneIv, true);
                        docTypeArrowDown(mFilterClassIv, false);
                        docTypeArrowDown(mFilterLanguageIv, false);
                        List<SearchTypeBean> newData = new ArrayList<SearchTypeBean>(15);
                        newData.addAll(applyList);
                        mAdapter.setData(newData);
                    }
                    mTag = 2;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.filter_language_rl:  //语言
                try {
                    // Same open/close toggle, keyed on mTag 3 and showing languageList.
                    if (docTypeRl.getVisibility() == View.VISIBLE && mTag == 3) {
                        showOrHideLabel(false);
                        docTypeArrowDown(mFilterLanguageIv, false);
                    } else {
                        showOrHideLabel(true);
                        docTypeArrowDown(mFilterLanguageIv, true);
                        docTypeArrowDown(mFilterClassIv, false);
                        docTypeArrowDown(mFilterSceneIv, false);
                        List<SearchTypeBean> newData = new ArrayList<SearchTypeBean>(15);
                        newData.addAll(languageList);
                        mAdapter.setData(newData);
                    }
                    mTag = 3;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.filter_revert_btn:       // 还原
                try {
                    // Revert clears every selection and filter colour, closes the panel, then
                    // reselects catalog item 0 and its first child the same way a gallery tap at
                    // position 0 would.
                    parent.cancelAllSelection();
                    if (mAdapter != null) {
                        mAdapter.setReset();
                    }
                    mFilterClassTv.setTextColor(Color.BLACK);
                    mFilterSceneTv.setTextColor(Color.BLACK);
                    mFilterLanguageTv.setTextColor(Color.BLACK);
                    docTypeArrowDown(mFilterClassIv, false);
                    docTypeArrowDown(mFilterSceneIv, false);
                    docTypeArrowDown(mFilterLanguageIv, false);
                    docTypeRl.setVisibility(View.GONE);
                    docTypeTvReset();
                    // If catalog is empty or item 0 has no children, this path throws and the
                    // catch below stops the revert after the visual reset already done.
                    CatalogItemDataCenter item = catalog.get(0);
                    casesCategoryView.changeItemColor(0);
                    item.setIsChecked(true);
                    lv1Position = 0;
                    isFirst = false;

                    // The pending filter request is cancelled before a fresh level-1 request;
                    // isFirst was just reset, so the level-2 request for item 0's first child is
                    // chained again.
                    if (httpsUtils != null) {
                        httpsUtils.cancelCurrentRequest();
                    }
                    getFiltersById(catalog.get(0).getTypeId(), "1");
                    parent.closeSelf(item);

                    catalog.get(0).getChildren().get(0).setIsChecked(true);
                    parent.setCurType(catalog.get(0).getChildren().get(0));
                    tempLv1CurType = item;
                    // 设置第一个二级栏目选中
                    onLv0Select(catalog.get(0));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.filter_confirm_btn:      // 确定
                try {
                    // Offline, only a toast appears and the current selections are not collected.
                    if (!NetworkUtils.isConnectivityAvailable(mContext)) {
                        ToastUtils.show(mContext, mContext.getResources().getString(R.string.setting_network_bad));
                        return;
                    }
                    dealWithDocType();
                    parent.setCurPage(3);
                    parent.switchPage(3);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            // Tapping the panel area collects the selections, closes the panel and turns back the
            // arrow of whichever tab was open; with mTag 0 no arrow changes.
            case R.id.doc_type_rl:
                try {
                    dealWithDocType();
                    showOrHideLabel(false);
                    switch (mTag) {
                        case FILTER_CLASS_TAG:
                            docTypeArrowDown(mFilterClassIv, false);
                            break;
                        case FILTER_SCENE_TAG:
                            docTypeArrowDown(mFilterSceneIv, false);
                            break;
                        case FILTER_LANGUAGE_TAG:
                            docTypeArrowDown(mFilterLanguageIv, false);
                            break;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    /**
     * Performs the same reset and reselection of catalog item 0 as the revert button, but does not
     * cancel the pending request, send a new filter request, or reset lv1Position and isFirst.
     */
    private void revertBtnOnClick() {
        parent.cancelAllSelection();
        if (mAdapter != null) {
            mAdapter.setReset();
        }
        mFilterClassTv.setTextColor(Color.BLACK);
        mFilterSceneTv.setTextColor(Color.BLACK);
        mFilterLanguageTv.setTextColor(Color.BLACK);
        docTypeArrowDown(mFilterClassIv, false);
        docTypeArrowDown(mFilterSceneIv, false);
        docTypeArrowDown(mFilterLanguageIv, false);
        docTypeRl.setVisibility(View.GONE);
        docTypeTvReset();
        CatalogItemDataCenter item = catalog.get(0);
        casesCategoryView.changeItemColor(0);
        item.setIsChecked(true);
        parent.closeSelf(item);

        catalog.get(0).getChildren().get(0).setIsChecked(true);
        parent.setCurType(catalog.get(0).getChildren().get(0));
        tempLv1CurType = item;
        // 设置第一个二级栏目选中
        onLv0Select(catalog.get(0));
    }

    /**
     * Gathers the selected beans from the class, scene and language lists, in that order, into
     * choiceList and passes it to the parent. Example: with two class options and one language
     * option selected, choiceList holds three beans, class ones first. An existing choiceList is
     * cleared and refilled in place rather than replaced.
     */
    private void dealWithDocType() {
        if (choiceList == null) {
            choiceList = new ArrayList<SearchTypeBean>(15);
        } else {
            choiceList.clear();
        }
        if (dataList != null) {
            for (int i = 0; i < dataList.size(); i++) {
                if (dataList.get(i).isSelected()) {
                    choiceList.add(dataList.get(i));
                }
            }
        }
        if (applyList != null) {
            for (int i = 0; i < applyList.size(); i++) {
                if (applyList.get(i).isSelected()) {
                    choiceList.add(applyList.get(i));
                }
            }
        }
        if (languageList != null) {
            for (int i = 0; i < languageList.size(); i++) {
                if (languageList.get(i).isSelected()) {
                    choiceList.add(languageList.get(i));
                }
            }
        }
        // Each copy list is cleared only if it exists.
        if (mClassDataCopy != null) {
            mClassDataCopy.clear();
        }
        if (mSceneDataCopy != null) {
            mSceneDataCopy.clear();
        }
        if (mLanguageDataCopy != null) {
            mLanguageDataCopy.clear();
        }
        parent.setChoiceList(choiceList);
    }

    /**
     * Shows a top item's children in lvLevel1 and loads the first checked child through dealLv2. A
     * null item gives an empty list and clears the parent's selection; an empty catalog returns
     * before any list changes.
     */
    @Override
    public void onLv0Select(CatalogItemDataCenter item) {
        ((MainActivity) mContext).setKeyBordInVisible();

        if (item == null) {
            parent.cancelAllSelection();
            lv1Adapter = new DataCenterCatalogLv0Adapter(mContext, null, this);
            lvLevel1.setAdapter(lv1Adapter);
        } else {
            if (catalog == null || ListUtils.isEmpty(catalog)) {
                return;
            }
            // item.getChildren() must not be null, because the loop below iterates it directly.
            lv1Adapter = new DataCenterCatalogLv0Adapter(mContext, item.getChildren(), this);
            lvLevel1.setAdapter(lv1Adapter);

            // 找到第一个选中的二级栏目并加载它
            for (CatalogItemDataCenter lv2Item : item.getChildren()) {
                if (lv2Item.isChecked()) {
                    tempLv2CurType = lv2Item;
                    dealLv2(lv2Item);
                    // Once the chained request has already happened (isFirst true), a checked item
                    // gets a level-2 filter request for its own type id.
                    if (isFirst) {
                        if (item.isChecked()) {  // 判断当前栏目是不是选中状态
                            getFiltersById(item.getTypeId(), "2");
                        }
                    }
                    return;
                }
            }
        }
    }

    /**
     * Loads the chosen second-level item's children, shows its options from the level-1 filter
     * data, and, after the initial chain, requests level-2 filters for it if it is checked.
     */
    @Override
    public void onLv1Select(CatalogItemDataCenter item) {
        dealLv2(item);
        showLabel(item.getTypeId(), "1");
        if (isFirst) {
            if (item.isChecked()) {  // 判断当前二级是不是选中状态
                getFiltersById(item.getTypeId(), "2");
            }
        }
    }

    /**
     * Makes item the parent's current type, closes the filter panel, unchecks its siblings and
     * fills lvLevel2 with its children.
     */
    private void dealLv2(CatalogItemDataCenter item) {
        setOldAndNewCurType(item);
        ((MainActivity) mContext).setKeyBordInVisible();

        docTypeRl.setVisibility(View.GONE); // 将筛选标签 隐藏
        docCatalogRl.setVisibility(View.VISIBLE);

        // 判断当前二级栏目与上次点击二级栏目是否相同
        if (tempLv2CurType != null && !tempLv2CurType.getTypeId().equalsIgnoreCase(item.getTypeId())) {
            docTypeTvReset();
            tempLv2CurType = item;
        }

        // 关闭同级的其他栏目
        CatalogItemDataCenter parent = item.getParent();
        if (parent != null) {
            for (CatalogItemDataCenter catItem : parent.getChildren()) {
                if (!catItem.getTypeId().equalsIgnoreCase(item.getTypeId())) {
                    closeSelf(catItem);
                }
            }
        }

        for (CatalogItemDataCenter lv3Item : item.getChildren()) {
            if (lv3Item.isChecked()) {
                setOldAndNewCurType(item);
                break;
            }
        }

        // A type id of -1 gives lvLevel2 an empty adapter and any other number shows the item's
        // children; a non-numeric id is logged and leaves lvLevel2 unchanged.
        try {
            int parseInt = Integer.parseInt(item.getTypeId());
            if (parseInt == -1) {
                lv2Adapter = new DataCenterCatalogLv1Adapter(mContext, null, this);
                lv2Adapter.setListView(lvLevel2);
                lvLevel2.setAdapter(lv2Adapter);
            } else {
                lv2Adapter = new DataCenterCatalogLv1Adapter(mContext, item.getChildren(), this);
                lv2Adapter.setListView(lvLevel2);
                lvLevel2.setAdapter(lv2Adapter);
            }
        } catch (NumberFormatException exception) {
            com.huawei.hwebgappstore.util.Log.e(exception.toString());
        }
    }

    /**
     * Picks the current type for a third-level selection. The item's parent is set first, then a
     * checked child replaces it; failing that, the item itself if checked, else its parent again.
     * Unless isChanged, the option lists are rebuilt for the chosen node, at level 2 for the item
     * or its child and level 1 for the parent.
     */
    @Override
    public void onLv2Select(CatalogItemDataCenter item, boolean isChanged) {
        ((MainActivity) mContext).setKeyBordInVisible();

        boolean isSelected = false;

        setOldAndNewCurType(item.getParent());
        // 判断当前三级栏目是否有选中的子栏目，如果有，便将其设置为选中栏目
        for (CatalogItemDataCenter lv4Item : item.getChildren()) {
            // Only the first checked child counts; the break below stops at it.
            if (!lv4Item.isChecked()) {
                continue;
            }
            isSelected = true;
            setOldAndNewCurType(lv4Item);
            if (!isChanged) {
                docTypeTvReset();
                showLabel(lv4Item.getTypeId(), "2");
            }
            break;
        }

        if (!isSelected) { // 当前三级栏没有选中的子栏目
            if (item.isChecked()) {
                setOldAndNewCurType(item);
                if (!isChanged) {
                    docTypeTvReset();
                    showLabel(item.getTypeId(), "2");
                }
            } else {
                // An unchecked item with no checked child hands the selection back to its parent,
                // whose options come from the level-1 data.
                setOldAndNewCurType(item.getParent());
                if (!isChanged) {
                    docTypeTvReset();
                    showLabel(item.getParent().getTypeId(), "1");
                }
            }
        }
    }

    /**
     * Sets the current type and clears the option lists without calling showLabel, so tab
     * visibility is left as it was.
     */
    @Override
    public void onLv3Select(CatalogItemDataCenter item) {
        ((MainActivity) mContext).setKeyBordInVisible();

        setOldAndNewCurType(item);
        docTypeTvReset();
    }

    /**
     * Walks up from a fourth-level item to the nearest checked node: the item, then its parent,
     * then its grandparent, showing level 2, 2 or 1 options respectively. If none is checked, only
     * the lists are cleared. A missing ancestor throws, and the catch leaves the lists cleared.
     */
    @Override
    public void onLv4Select(CatalogItemDataCenter item) {
        try {
            ((MainActivity) mContext).setKeyBordInVisible();

            docTypeTvReset();
            if (item.isChecked()) {
                setOldAndNewCurType(item);
                showLabel(item.getTypeId(), "2");
            } else if (item.getParent().isChecked()) {
                setOldAndNewCurType(item.getParent());
                showLabel(item.getParent().getTypeId(), "2");
            } else if (item.getParent().getParent().isChecked()) {
                setOldAndNewCurType(item.getParent().getParent());
                showLabel(item.getParent().getParent().getTypeId(), "1");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onIconClick(String title, String typeUrl) {
    }

    /**
     * Calls the parent's closeSelf on every top item whose type id differs from typeId; this
     * comparison is case-sensitive, unlike the others in this class.
     */
    private void closeOthers(String typeId) {
        int size = catalog.size();
        for (int i = 0; i < size; i++) {
            CatalogItemDataCenter node = catalog.get(i);
            if (!node.getTypeId().equals(typeId)) {
                parent.closeSelf(node);
            }
        }
    }

    /**
     * 获取指定栏目的爷爷栏目的typeId
     */
    private String getGrandParentTypeId(CatalogItemDataCenter item) {
        String typeId = null;
        if (item != null) {
            CatalogItemDataCenter parent = item.getParent();
            if (parent != null) {
                CatalogItemDataCenter grandParent = parent.getParent();
                if (grandParent != null) {
                    typeId = grandParent.getTypeId();
                }
            }
        }
        return typeId;
    }

    @Override
    public void done(boolean success, int size) {
    }

    /**
     * 与服务器交互数据
     *
     * @param curType     所属目录
     * @param keyWords    关键字
     * @param keyTag      关键标签
     * @param currentPage 当前页数
     */
    private void getDataFromNet(CatalogItemDataCenter curType, String keyWords,
                                String keyTag, int currentPage) {
        // A local instance, so this document request is not the one cancelled through the
        // httpsUtils field.
        HttpsUtils httpsUtils = new HttpsUtils(
                "server/marketingMaterialInfo/findMarketingMaterialsList", this,
                mContext, TAG_GET_DATA);

        httpsUtils.setShowDialog(false);

        try {
            Map<String, String> map = new HashMap<String, String>(15);
            JSONObject jObject = new JSONObject();
            JSONArray typeIdList = new JSONArray();
            JSONArray tagIdList = new JSONArray();
            JSONObject typeIdItem = new JSONObject();
            JSONObject tagIdItem = new JSONObject();

            // Catalog type "N" sends the id as typeId inside typeIDList; any other value, null
            // included, sends it as tagId inside tagIDList. The other list goes out empty.
            // Example: type "N" with id 42 gives typeIDList [{typeId:42}] and tagIDList [].
            String catalougType = curType.getCatalogType();

            if ("N".equals(catalougType)) {
                typeIdItem.put("typeId", curType.getTypeId());
                typeIdList.put(typeIdItem);
            } else {
                tagIdItem.put("tagId", curType.getTypeId());
                tagIdList.put(tagIdItem);
            }
            jObject.put("typeIDList", typeIdList);
            jObject.put("tagIDList", tagIdList);
            jObject.put(
                    "pageSize",
                    1000 + "");
            jObject.put("curentPage", currentPage);
            jObject.put("attr1", keyWords);
            jObject.put("attr2", keyTag);
            // A missing account is sent as an empty string.
            if (SCTApplication.getUserAccount() == null) {
                jObject.put("attr3", "");
            } else {
                jObject.put("attr3", SCTApplication.getUserAccount());
            }
            jObject.put("language", SCTApplication.appLanguage + "");

            // The parent's selections are split by parentID, which the parse methods assign: 0
            // (class) goes to filterTypes, 1 (language) to languages and 2 (scene) to planTypes;
            // any other value is dropped.
            List<SearchTypeBean> selectedFilters = parent.getChoiceList();
            JSONArray joType = new JSONArray();
            JSONArray joLan = new JSONArray();
            JSONArray joPlan = new JSONArray();
            int size = ListUtils.isEmpty(selectedFilters) ? 0
                    : selectedFilters.size();
            Log.i("filterdev", "selection size = " + size);
            for (int i = 0; i < size; i++) {
                SearchTypeBean tmp = selectedFilters.get(i);
                Log.i("filterdev", "select " + tmp.getTitle() + ">>>"
                        + tmp.getParentID() + ">>>" + tmp.getTypeId());
                if (tmp.getParentID() == 0) { // 文档类型
                    JSONObject tmpObj = new JSONObject();
                    tmpObj.put("type", tmp.getTypeId());
                    joType.put(tmpObj);
                } else if (tmp.getParentID() == 1) { // 语言类型
                    JSONObject tmpObj = new JSONObject();
                    tmpObj.put("type", tmp.getTypeId());
                    joLan.put(tmpObj);
                } else if (tmp.getParentID() == 2) { // 方案类型
                    JSONObject tmpObj = new JSONObject();
                    tmpObj.put("type", tmp.getTypeId());
                    joPlan.put(tmpObj);
                }
            }

            jObject.put("filterTypes", joType);
            jObject.put("languages", joLan);
            jObject.put("planTypes", joPlan);

            // The whole request is serialised into one form field, requestParas.
            map.put("requestParas", jObject.toString());
            Log.i("filterdev", "post param " + map.toString());
            httpsUtils.post(map);
        } catch (Exception e) {
            Log.e("filterdev", e.toString());
        }
    }

    /**
     * 过滤器数据集合
     */
    private List<SearchTypeBean> lv1List = new ArrayList<SearchTypeBean>(15);
    /**
     * Options for the class, language and scene tabs of the node last passed to showLabel, holding
     * the parsed beans themselves; choiceList receives the selected ones in dealWithDocType.
     */
    private List<SearchTypeBean> dataList = new ArrayList<SearchTypeBean>(15);
    private List<SearchTypeBean> languageList = new ArrayList<SearchTypeBean>(15);
    private List<SearchTypeBean> applyList = new ArrayList<SearchTypeBean>(15);
    private List<SearchTypeBean> choiceList = new ArrayList<SearchTypeBean>(15);
    private List<SearchTypeBean> choosedList = new ArrayList<SearchTypeBean>(15);

    /**
     * Builds a new bean with the same selected flag, parentID, title and typeId, so later changes
     * to the copy's selection leave the original alone.
     */
    private SearchTypeBean copyBean(SearchTypeBean bean) {
        SearchTypeBean beanCopy = new SearchTypeBean();
        beanCopy.setSelected(bean.isSelected());
        beanCopy.setParentID(bean.getParentID());
        beanCopy.setTitle(bean.getTitle());
        beanCopy.setTypeId(bean.getTypeId());
        return beanCopy;
    }

    /**
     * Applies a grid tap to the list of the open tab and turns that tab's title red while any of
     * its options is selected, black otherwise. Example: selecting option 1 of three class options
     * colours the class tab red; deselecting it leaves none selected, so the tab turns black. With
     * mTag 0 the tap is ignored.
     */
    @Override
    public void onItemClick(int position, boolean isSelected) {
        switch (mTag) {
            case FILTER_CLASS_TAG:
                // The grid shows a copy in the same order, so a position maps directly onto
                // dataList; out-of-range positions are ignored.
                if (!ListUtils.isEmpty(dataList) && position < dataList.size()) {
                    dataList.get(position).setSelected(isSelected);

                    boolean isClassSelected = false;

                    for (int i = 0; i < dataList.size(); i++) {
                        if (dataList.get(i).isSelected()) {
                            isClassSelected = true;
                            break;
                        } else {
                            isClassSelected = false;
                        }
                    }
                    mFilterClassTv.setTextColor(isClassSelected ? mContext.getResources().getColor(R.color.home_menu_text_red) : Color.BLACK);
                }
                break;
            case FILTER_SCENE_TAG:
                // Same update for the scene tab against applyList.
                if (!ListUtils.isEmpty(applyList) && position < applyList.size()) {
                    applyList.get(position).setSelected(isSelected);

                    boolean isClassSelected = false;
                    for (int i = 0; i < applyList.size(); i++) {
                        if (applyList.get(i).isSelected()) {
                            isClassSelected = true;
                            break;
                        } else {
                            isClassSelected = false;
                        }
                    }
                    mFilterSceneTv.setTextColor(isClassSelected ? mContext.getResources().getColor(R.color.home_menu_text_red) : Color.BLACK);
                }
                break;
            case FILTER_LANGUAGE_TAG:
                // Same update for the language tab against languageList.
                if (!ListUtils.isEmpty(languageList) && position < languageList.size()) {
                    languageList.get(position).setSelected(isSelected);

                    boolean isClassSelected = false;
                    for (int i = 0; i < languageList.size(); i++) {
                        if (languageList.get(i).isSelected()) {
                            isClassSelected = true;
                            break;
                        } else {
                            isClassSelected = false;
                        }
                    }
                    mFilterLanguageTv.setTextColor(isClassSelected ? mContext.getResources().getColor(R.color.home_menu_text_red) : Color.BLACK);
                }
                break;
        }
    }

    public List<SearchTypeBean> getChoiceList() {
        return choiceList;
    }

    /**
     * Requests the filter options for typeId at the given level. curLevel is recorded first so the
     * response is stored in the right fields, and the option and choice lists are emptied first.
     * The account is the logged-in user's getValueSTR2, or "" when no one is logged in.
     */
    public void getFiltersById(String typeId, String typeLevel) {
        curLevel = typeLevel;
        lv1List.clear();
        choiceList.clear();
        choosedList.clear();
        try {
            // Replacing the field means a later cancelCurrentRequest reaches only this newest
            // filter request.
            httpsUtils = new HttpsUtils(
                    "server/marketingMaterialInfo/findFilterInfosByTypeID2", DataCenterCatalogPage.this,
                    mContext, TAG_GET_FILTERS_BY_ID);
            httpsUtils.setShowDialog(false);

            Map<String, String> map = new HashMap<String, String>(15);
            JSONObject jObject = new JSONObject();
            jObject.put("typeId", typeId);
            jObject.put("language", SCTApplication.appLanguage + "");

            jObject.put("account",
                    SCTApplication.getLoginUser() == null ? "" : SCTApplication
                            .getLoginUser().getValueSTR2());
            jObject.put("typeLevel", typeLevel);
            map.put("requestParas", jObject.toString());
            Log.i("filterdev", map.toString());

            httpsUtils.post(map);
        } catch (Exception e) {
            Log.e("filterdev", e.toString());
        }
    }

    /**
     * Suffix 1 holds the last level-1 filter response and suffix 2 the last level-2 one; each is
     * replaced only when a response with status 200 contains its key, so a key that is missing
     * keeps the older data.
     */
    LangTypeInfos langTypeInfos1, langTypeInfos2;
    List<FilterTypeInfos> filterTypeInfos1, filterTypeInfos2;
    List<PlanTypeInfos> planTypeInfos1, planTypeInfos2;

    /**
     * Stores a filter response. For a level-1 response it also shows the options of the parent's
     * current type, while a level-2 response is only stored until a later selection calls
     * showLabel. Example: after initData the level-1 response sets isFirst to true and requests
     * level 2 for catalog item 0's first child; that level-2 response finds isFirst true and
     * stops.
     */
    private void dotagGetFilterById(JSONObject data) {
        Log.i("filterdev", "get filters from net "
                + (data != null ? data.toString() : "null"));
        try {
            if (data != null) {
                parseFilters(data, curLevel);
                if (curLevel.equalsIgnoreCase("1")) {
                    // At this point the parent's current type is the first child set by initData,
                    // a gallery tap or a revert, so its id is looked up in the level-1 lists.
                    showLabel(parent.getCurType().getTypeId(), curLevel);
                }

                if (!isFirst) {
                    isFirst = true;
                    // Uses lv1Position to find the selected top item and requests level-2 filters
                    // for its first child; a childless item throws here and the exception is
                    // printed.
                    getFiltersById(catalog.get(lv1Position).getChildren().get(0).getTypeId(),
                            "2");
                }
            } else {
                Log.i("filterdev", "========== data is null");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setOldAndNewCurType(CatalogItemDataCenter itemDataCenter) {
        parent.setCurType(itemDataCenter);
    }

    /**
     * Empties the three option lists and blackens the tab titles; tab visibility is not changed
     * here.
     */
    private void docTypeTvReset() {
        dataList.clear();
        applyList.clear();
        languageList.clear();
        mFilterClassTv.setTextColor(Color.BLACK);
        mFilterSceneTv.setTextColor(Color.BLACK);
        mFilterLanguageTv.setTextColor(Color.BLACK);
    }

    /**
     * Shows the exception overlay with a background picked by whether appLanguage is 0. Tapping it
     * retries the catalog load only when the network is available; otherwise the tap does nothing
     * and the overlay stays.
     */
    private void showNetworkException() {
        int i = SCTApplication.appLanguage == 0 ? R.drawable.wlwt_ch_selector : R.drawable.wlwt_en_selector;
        if (mContext != null) {
            vException.setBackgroundDrawable(mContext.getResources().getDrawable(i));
        }
        flException.setVisibility(View.VISIBLE);
        flException.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (NetworkUtils.isConnectivityAvailable(mContext)) {
                    flException.setVisibility(View.GONE);
                    mlvLoadding.setVisibility(View.VISIBLE);
                    mlvLoadding.getShimmerFrameLayout().startShimmerAnimation();
                    parent.setInitData(true);
                    parent.loadCatalog(false);
                }
            }
        });
    }

    /**
     * Depth-first, clears the checked, extended and lv4 flags on node and on all of its
     * descendants; a null or empty child list ends the recursion at that node.
     */
    public void closeSelf(CatalogItemDataCenter node) {
        node.setIsChecked(false);
        node.setIsExtended(false);
        node.setLv4Checked(false);
        int size = ListUtils.isEmpty(node.getChildren()) ? 0 : node
                .getChildren().size();
        for (int i = 0; i < size; i++) {
            CatalogItemDataCenter child = node.getChildren().get(i);
            closeSelf(child);
        }
    }

    /**
     * Loads the enter or exit animation on every call, plays it on the filter panel, and sets the
     * panel's visibility to match.
     */
    private void showOrHideLabel(boolean much) {
        if (much) {
            animation = AnimationUtils.loadAnimation(mContext, R.anim.dialog_enter);
            docTypeRl.startAnimation(animation);
            docTypeRl.setVisibility(View.VISIBLE);
        } else {
            animation = AnimationUtils.loadAnimation(mContext, R.anim.dialog_exit);
            docTypeRl.startAnimation(animation);
            docTypeRl.setVisibility(View.GONE);
        }
    }


    /**
     * Rotates an arrow to 90 degrees when its tab is open and to 360 (the same as unrotated) when
     * closed. The pivot comes from mFilterClassIv's size for every arrow: for a width of 20, pivot
     * x is 5 when open (20 / 2 - 5) and 10 when closed.
     */
    private void docTypeArrowDown(ImageView imageView, boolean isArrowDown) {
        imageView.setPivotX(isArrowDown ? mFilterClassIv.getWidth() / 2 - 5 : mFilterClassIv.getWidth() / 2);
        imageView.setPivotY(mFilterClassIv.getHeight() / 2);
        imageView.setRotation(isArrowDown ? 90 : 360);
    }

    /**
     * Refills the three option lists for typeId, clears their selections, and shows each tab only
     * when its list has options. Level "1" reads the level-1 class and scene infos matched by
     * catalogueId plus all level-1 languages; any other level reads the level-2 data the same way.
     * Languages are not matched by id.
     */
    private void showLabel(String typeId, String level) {
        languageList.clear();
        dataList.clear();
        applyList.clear();
        filterLanguageRl.setVisibility(View.GONE);
        filterClassRl.setVisibility(View.GONE);
        filterSceneRl.setVisibility(View.GONE);
        if ("1".equals(level)) {
            setTypeAndApplyList(typeId);
            if (langTypeInfos1 != null && !ListUtils.isEmpty(langTypeInfos1.getLanguages())) {
                languageList.addAll(langTypeInfos1.getLanguages());
            }
        } else {
            if (!ListUtils.isEmpty(filterTypeInfos2)) {
                for (FilterTypeInfos info : filterTypeInfos2) {
                    // typeId must be non-null; the first info whose catalogueId matches it,
                    // ignoring case, is used.
                    if (typeId.equalsIgnoreCase(info.getCatalogueId())) {
                        dataList.addAll(info.getTypeInfos());
                        break;
                    }
                }
            }

            if (!ListUtils.isEmpty(planTypeInfos2)) {
                for (PlanTypeInfos info : planTypeInfos2) {
                    if (typeId.equalsIgnoreCase(info.getCatalogueId())) {
                        applyList.addAll(info.getPlanTypes());
                        break;
                    }
                }
            }
            if (langTypeInfos2 != null && !ListUtils.isEmpty(langTypeInfos2.getLanguages())) {
                languageList.addAll(langTypeInfos2.getLanguages());
            }
        }

        // The beans are the parsed objects, reused each time showLabel runs, so their old
        // selection flags are cleared here.
        if (!ListUtils.isEmpty(dataList)) {
            for (SearchTypeBean bean : dataList) {
                bean.setSelected(false);
            }
            filterClassRl.setVisibility(View.VISIBLE);
        }

        if (!ListUtils.isEmpty(applyList)) {
            for (SearchTypeBean bean : applyList) {
                bean.setSelected(false);
            }
            filterSceneRl.setVisibility(View.VISIBLE);
        }

        if (!ListUtils.isEmpty(languageList)) {
            for (SearchTypeBean bean : languageList) {
                bean.setSelected(false);
            }
            filterLanguageRl.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Adds to dataList and applyList the level-1 class and scene options of the first infos whose
     * catalogueId matches typeId, ignoring case.
     */
    private void setTypeAndApplyList(String typeId) {
        if (!ListUtils.isEmpty(filterTypeInfos1)) {
            for (FilterTypeInfos info : filterTypeInfos1) {
                if (typeId.equalsIgnoreCase(info.getCatalogueId())) {
                    dataList.addAll(info.getTypeInfos());
                    break;
                }
            }
        }

        if (!ListUtils.isEmpty(planTypeInfos1)) {
            for (PlanTypeInfos info : planTypeInfos1) {
                if (typeId.equalsIgnoreCase(info.getCatalogueId())) {
                    applyList.addAll(info.getPlanTypes());
                    break;
                }
            }
        }
    }

    /**
     * Parses a filter response only when statuscode is 200; level "1" fills the suffix-1 fields
     * and any other level the suffix-2 fields. A parse failure is logged, and fields assigned
     * before it keep their new values.
     */
    public void parseFilters(JSONObject data, String level) {
        try {
            int statuscode = data.optInt("statuscode");
            if (statuscode == 200) {
                if ("1".equals(level)) {
                    if (data.has("filterTypes")) {
                        filterTypeInfos1 = parseTypes(data.getJSONArray("filterTypes"));
                    }
                    if (data.has("langTypes")) {
                        langTypeInfos1 = parseLan(data.getJSONObject("langTypes"));
                    }
                    if (data.has("planTypes")) {
                        planTypeInfos1 = parseScenarios(data.getJSONArray("planTypes"));
                    }
                } else {
                    if (data.has("filterTypes")) {
                        filterTypeInfos2 = parseTypes(data.getJSONArray("filterTypes"));
                    }
                    if (data.has("langTypes")) {
                        langTypeInfos2 = parseLan(data.getJSONObject("langTypes"));
                    }
                    if (data.has("planTypes")) {
                        planTypeInfos2 = parseScenarios(data.getJSONArray("planTypes"));
                    }
                }
            }
        } catch (Exception e) {
            Log.e("filterdev", "parse filters error " + e.toString());
        }
    }

    /**
     * Each entry needs catalogueId and filterType, because getString throws when either is
     * missing. Option typeID and typeName default to empty strings, and every option gets parentID
     * 0 so getDataFromNet sends it as a class filter. A missing typeInfos array gives an empty
     * option list.
     */
    private List<FilterTypeInfos> parseTypes(JSONArray tmp) throws Exception {
        List<FilterTypeInfos> filterTypes = new ArrayList<>(15);
        for (int i = 0; i < tmp.length(); i++) {
            FilterTypeInfos filterTypeInfos = new FilterTypeInfos();
            JSONObject lv1Item = tmp.getJSONObject(i);
            filterTypeInfos.setCatalogueId(lv1Item.getString("catalogueId"));
            filterTypeInfos.setFilterType(lv1Item.getString("filterType"));

            List<SearchTypeBean> typeInfos = new ArrayList<SearchTypeBean>(15);
            if (lv1Item.has("typeInfos")) {
                JSONArray lv2List = lv1Item.getJSONArray("typeInfos");
                int size = lv2List.length();
                for (int j = 0; j < size; j++) {
                    SearchTypeBean bean = new SearchTypeBean();
                    JSONObject lv2Item = (JSONObject) lv2List.getJSONObject(j);
                    String lv2TypeId = lv2Item.optString("typeID");
                    String lv2Title = lv2Item.optString("typeName");
                    bean.setTypeId(lv2TypeId);
                    bean.setTitle(lv2Title);
                    bean.setParentID(0);
                    bean.setSelected(false);
                    typeInfos.add(bean);
                }
            }
            filterTypeInfos.setTypeInfos(typeInfos);
            filterTypes.add(filterTypeInfos);
        }
        return filterTypes;
    }

    /**
     * Each element of languages becomes a bean whose title and typeId are both its string form,
     * with parentID 1. If languages is absent, setLanguages is not called.
     */
    private LangTypeInfos parseLan(JSONObject data) throws Exception {
        LangTypeInfos langTypeInfos = new LangTypeInfos();
        langTypeInfos.setLangType(data.optString("langType"));
        List<SearchTypeBean> languages = new ArrayList<>(15);
        if (data.has("languages")) {
            JSONArray lv2List = data.getJSONArray("languages");
            int size = lv2List.length();
            for (int i = 0; i < size; i++) {
                String lv2TypeId = lv2List.get(i).toString();
                SearchTypeBean bean = new SearchTypeBean();
                bean.setTitle(lv2TypeId);
                bean.setTypeId(lv2TypeId);
                bean.setParentID(1);
                bean.setSelected(false);
                languages.add(bean);
            }
            langTypeInfos.setLanguages(languages);
        }
        return langTypeInfos;
    }

    /**
     * Each entry needs catalogueId and planType; options read planTypeID and planType, defaulting
     * to empty strings, and get parentID 2 so getDataFromNet sends them as plan types.
     */
    private List<PlanTypeInfos> parseScenarios(JSONArray tmp) throws Exception {
        List<PlanTypeInfos> planTypeInfos = new ArrayList<>(15);
        for (int i = 0; i < tmp.length(); i++) {
            PlanTypeInfos planTypeInfoList = new PlanTypeInfos();
            JSONObject lv1Item = tmp.getJSONObject(i);
            planTypeInfoList.setCatalogueId(lv1Item.getString("catalogueId"));
            planTypeInfoList.setPlanType(lv1Item.getString("planType"));
            List<SearchTypeBean> typeInfos = new ArrayList<SearchTypeBean>(15);
            if (lv1Item.has("planTypes")) {
                JSONArray lv2List = lv1Item.getJSONArray("planTypes");
                int size = lv2List.length();
                for (int j = 0; j < size; j++) {
                    SearchTypeBean bean = new SearchTypeBean();
                    JSONObject lv2Item = (JSONObject) lv2List.getJSONObject(j);
                    String lv2TypeId = lv2Item.optString("planTypeID");
                    String lv2Title = lv2Item.optString("planType");
                    bean.setTypeId(lv2TypeId);
                    bean.setTitle(lv2Title);
                    bean.setParentID(2);
                    bean.setSelected(false);
                    typeInfos.add(bean);
                }
            }
            planTypeInfoList.setPlanTypes(typeInfos);
            planTypeInfos.add(planTypeInfoList);
        }
        return planTypeInfos;
    }

}
