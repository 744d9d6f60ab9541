/*
 * Shows a document-type catalog in three levels: a level 1 list, then on the right either a level
 * 2 list or a two-tab pager of recommended and news documents, plus a level 3 panel that slides
 * in. The parent fragment supplies the catalog and performs page switches, reloads and status
 * updates, so setParent, getView and initView must run before initData. Recommend and news lists
 * are posted for over HTTPS when a connection exists and are parsed by ParseAndRestoreTask into
 * name-list and map pairs that the two tab adapters share; done() caches them to per-language
 * files, which are read back when offline. File actions (download, collect, open, share, preview)
 * go through UserOperation or the parent, and the pager is refreshed afterwards.
 */
package com.huawei.hwebgappstore.control.core.data_center;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.SCTApplication;
import com.huawei.hwebgappstore.common.callback.NetWorkCallBack;
import com.huawei.hwebgappstore.common.login.ForumCallback;
import com.huawei.hwebgappstore.control.core.data_center.adapters.DataCenterCatalogLv345RAdapter;
import com.huawei.hwebgappstore.control.core.data_center.adapters.DataCenterCatalogLvRAdapter;
import com.huawei.hwebgappstore.control.core.data_center.adapters.DataCenterCloudAdapter;
import com.huawei.hwebgappstore.control.core.data_center.adapters.DividerItemDecoration;
import com.huawei.hwebgappstore.control.core.datacenter.beans.CatalogItemDataCenter;
import com.huawei.hwebgappstore.control.core.data_center.listeners.CatalogSelectListener;
import com.huawei.hwebgappstore.control.core.data_center.listeners.RecommendationsParseFinishedListener;
import com.huawei.hwebgappstore.control.core.data_center.page_frame.BasePage;
import com.huawei.hwebgappstore.control.core.data_center.page_frame.UserOperation;
import com.huawei.hwebgappstore.control.core.data_center.tasks.ParseAndRestoreTask;
import com.huawei.hwebgappstore.control.core.ecatalog.Interface.CollectFileOperate;
import com.huawei.hwebgappstore.control.core.ecatalog.Interface.UserOperateListener;
import com.huawei.hwebgappstore.control.core.ecatalog.Interface.UserOperateMonitor;
import com.huawei.hwebgappstore.control.core.main.MainActivity;
import com.huawei.hwebgappstore.model.DAO.EcatalogDao;
import com.huawei.hwebgappstore.model.DO.EcatalogBean;
import com.huawei.hwebgappstore.model.net.HttpsUtils;
import com.huawei.hwebgappstore.model.persistence.DbHelper;
import com.huawei.hwebgappstore.model.usertrack.UserTrackManager;
import com.huawei.hwebgappstore.util.DisplayUtil;
import com.huawei.hwebgappstore.util.ListUtils;
import com.huawei.hwebgappstore.util.Log;
import com.huawei.hwebgappstore.util.MapUtils;
import com.huawei.hwebgappstore.util.NetworkUtils;
import com.huawei.hwebgappstore.util.PreferencesUtils;
import com.huawei.hwebgappstore.util.StringUtils;
import com.huawei.hwebgappstore.util.ToastUtils;
import com.huawei.hwebgappstore.view.MyLoadingView;
import com.huawei.hwebgappstore.view.viewpage.indicator.IndicatorViewPager;
import com.huawei.hwebgappstore.view.viewpage.indicator.IndicatorViewPagerAdapter;
import com.huawei.hwebgappstore.view.viewpage.indicator.ScrollIndicatorView;
import com.huawei.hwebgappstore.view.viewpage.indicator.transition.OnTransitionTextListener;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class DataCenterCatalogNewPage extends BasePage implements View.OnClickListener, CatalogSelectListener, IndicatorViewPager.OnIndicatorPageChangeListener,
        ForumCallback, CollectFileOperate, NetWorkCallBack,RecommendationsParseFinishedListener {
    /**
     * Cache file names, appended to the app's files directory. The CN pair is used when
     * SCTApplication.appLanguage is 0 and the EN pair otherwise, with one file per tab (recommend
     * or news).
     */
    private static final String RECOMMEND_DATA_CN = "/local_types_data_center_recommend_cn";

    private static final String RECOMMEND_DATA_EN = "/local_types_data_center_recommend_en";

    private static final String NEWS_DATA_CN = "/local_types_data_center_news_cn";

    private static final String NEWS_DATA_EN = "/local_types_data_center_news_en";

    /**
     * Request tags given to HttpsUtils and ParseAndRestoreTask. callBack, callError and done
     * switch on them to choose between the recommend data (tab 0) and the news data (tab 1).
     */
    public static final int TAG_GET_RECOMMEND_DATA = 1000;

    public static final int TAG_GET_RECOMMEND_NEWS_DATA = 1001;

    /**
     * typeId of the catalog entry that opens the recommend pager instead of level 2.
     * initListViewData compares it as the string "-100", and onLv0Select compares it as a parsed
     * int.
     */
    public static final int RECOMMEND_TYPE_ID = -100;

    /**
     * Sent as "interfaceVersion" in the body of every recommend and news request.
     */
    public static final String INTERFACEVERSION_RECOMMEND = "3.0.0.003";

    /**
     * Saved by getView and used later by initExceptionData to inflate the per-tab no-data
     * overlays, so getView has to run before initData.
     */
    private LayoutInflater mInflater;

    private View content;

    private MyLoadingView mlvLoadding;

    /**
     * Parent fragment, set through setParent. initView and initData dereference it without a
     * guard, so it must be set before either runs.
     */
    private DataCenterFragment parent;

    private View vException;

    private FrameLayout flException;

    private RecyclerView lvLevel1;

    private RecyclerView lvLevel2;

    private RecyclerView lvLevel3;

    private LinearLayout llLv3Layout;

    private LinearLayout llTolv2;

    private TextView tvName;

    private DataCenterCatalogLvRAdapter lv2Adapter;

    private DataCenterCatalogLv345RAdapter lv3Adapter;

    /**
     * Top-level catalog, copied from the parent in initData. The level 1 adapter is built over
     * this same list, and so is lv2Adapter when the recommend entry comes first.
     */
    private List<CatalogItemDataCenter> catalog = new ArrayList<>(15);

    /**
     * Rows for level 3: the chosen level 2 item followed, where needed, by its children. The list
     * is rebuilt in place on each selection and shared with lv3Adapter.
     */
    private List<CatalogItemDataCenter> lv3Catalog = new ArrayList<>(15);

    private LinearLayout llRecommendLayout;

    private ScrollIndicatorView scrollIndicatorView;

    private IndicatorViewPager indicatorViewPager;

    private ViewPager viewPager;

    /**
     * Holds the recommend adapter at index 0 and the news adapter at index 1. These indexes match
     * the pager tab positions and the indexes of flReExceptions and vRExceptions.
     */
    private List<BaseAdapter> recommendViewList = new ArrayList<>(15);

    private ListView recommendView;

    /**
     * Recommend document names in display order, with a map keyed by the same names. They are
     * filled by ParseAndRestoreTask or getDatasFromLocal and read by the recommend adapter. A
     * repeated name appears twice in the list but keeps only one map entry.
     */
    private List<String> recommendDocNameList;
    private Map<String, EcatalogBean> recommendData;

    /**
     * News-tab counterpart of the recommend name list and map, shared with the news adapter in the
     * same way.
     */
    private List<String> newsDocNameList;
    private Map<String, EcatalogBean> newsData;

    /**
     * Tab titles from R.array.recommend. Its length is the pager count, while getViewForPage
     * indexes lists that hold two entries.
     */
    private String[] newTitles;
    private UserOperation userOperation;

    private EcatalogDao daoCollect;

    /**
     * Per-tab overlay frames and their inner image views, two of each, created by
     * initExceptionData and shown by showData when a tab has no data.
     */
    private List<FrameLayout> flReExceptions;

    private List<View> vRExceptions;

    /**
     * Set by loginCallback. While it is true, choosing the recommend entry refetches both tabs.
     * done clears it after any successful parse.
     */
    private boolean isLoginStatusChange;

    /**
     * Both first-load flags stay true until their tab has loaded once, either from cache while
     * offline or after a successful parse. onIndicatorPageChange refreshes the overlay only after
     * both are false.
     */
    private boolean isRecommendGetDataFirst = true;   //第一次获取推荐页面数据

    private boolean isNewsGetDataFirst = true;

    private MyLoadingView mRecommendLoadingView;

    private boolean isProductPage = false;

    /**
     * Counts the catalog requests initData makes while the catalog is empty. Only the first such
     * pass requests a load; later passes show the network error.
     */
    private int curReqCataTime = 0;

    /**
     * When isProductPage is true, initRecommendAdapter skips the initial recommend and news fetch.
     */
    public DataCenterCatalogNewPage(Context mContext, boolean isProductPage) {
        super(mContext);
        this.isProductPage = isProductPage;
    }

    public void setParent(DataCenterFragment parent) {
        this.parent = parent;
    }

    @Override
    public View getView(LayoutInflater inflater) {
        mInflater = inflater;
        // Inflated with no root, so the caller attaches the returned view. initView looks up every
        // child view through content.
        content = inflater.inflate(R.layout.data_center_catalog_new_page, null);
        return content;
    }

    @Override
    public void preInit() {
    }

    @Override
    public void initView() {
        // Resets the parent's catalog-changed flag, then looks up the catalog lists, the level 3
        // panel, the loaders and the error overlay.
        parent.setCatalogChanged(false);
        mlvLoadding = (MyLoadingView) content.findViewById(R.id.mlv_loading_right_page_cloud);
        // A clickable loader consumes touches, so the lists underneath cannot be tapped while it
        // is shown.
        mlvLoadding.setClickable(true);
        vException = content.findViewById(R.id.v_exception_page_cloud);
        flException = (FrameLayout) content.findViewById(R.id.fl_exception_page_cloud);
        lvLevel1 = (RecyclerView) content.findViewById(R.id.lv_level1);
        lvLevel2 = (RecyclerView) content.findViewById(R.id.lv_level2);
        llLv3Layout = (LinearLayout) content.findViewById(R.id.ll_layout_lv3);
        llTolv2 = (LinearLayout) content.findViewById(R.id.ll_tolv2);
        tvName = (TextView) content.findViewById(R.id.tv_name);
        lvLevel3 = (RecyclerView) content.findViewById(R.id.lv_level3);

        initRecommend();

    }

    /**
     * Wires the tab strip and the ViewPager into an IndicatorViewPager that reports tab changes to
     * onIndicatorPageChange. Its adapter is attached later, in initRecommendAdapter.
     */
    private void initRecommend() {
        llRecommendLayout = (LinearLayout) content.findViewById(R.id.ll_layout_recommend);

        scrollIndicatorView = (ScrollIndicatorView) content.findViewById(R.id.recommendtab_indicator);
        viewPager = (ViewPager) content.findViewById(R.id.recommendtab_viewPager);
        mRecommendLoadingView = (MyLoadingView) content.findViewById(R.id.mlv_loading_right_page_recommend_cloud);

        indicatorViewPager = new IndicatorViewPager(scrollIndicatorView, viewPager);
        indicatorViewPager.setOnIndicatorPageChangeListener(this);
    }

    /**
     * Copies the parent's catalog and builds the lists if it is non-empty. Otherwise it shows the
     * network error, or asks the parent to load the catalog once. Example: the first call with an
     * empty catalog and a connection raises curReqCataTime to 1, shows the loader and calls
     * loadCatalog. If hideMyLoadingView then finds the catalog still empty, this runs again with
     * the count at 2 and shows the network error.
     */
    @Override
    public void initData() {
        parent.cancelAllSelection();
        if (parent != null) {
            // The list is cleared and refilled rather than replaced, so the adapters built over it
            // keep seeing the current items. The item objects themselves stay shared with the
            // parent.
            catalog.clear();
            catalog.addAll(parent.getCatalog());
            setMyLoadingViewVisibility(mlvLoadding, View.GONE);
            if (!ListUtils.isEmpty(catalog)) {
                initListViewData();
            } else if (!NetworkUtils.isConnectivityAvailable(mContext)) {
                showNetworkException();
            } else {
                curReqCataTime++;
                if (curReqCataTime < 2) {
                    setMyLoadingViewVisibility(mlvLoadding, View.VISIBLE);
                    parent.setInitData(true);
                    parent.loadCatalog(false);
                } else {
                    setMyLoadingViewVisibility(mlvLoadding, View.GONE);
                    showNetworkException();
                }
            }
        }
    }

    /**
     * Calls initData again only while the catalog is still empty, which re-reads the parent's
     * catalog or moves to the second-pass error path.
     */
    public void hideMyLoadingView() {
        if (ListUtils.isEmpty(catalog)) {
            initData();
        }
    }

    /**
     * 列表初始化
     */
    private void initListViewData() {
        // Marks the first item as selected in level 1. This relies on the non-empty check in
        // initData.
        catalog.get(0).setIsChecked(true);
        DataCenterCatalogLvRAdapter lv1Adapter = new DataCenterCatalogLvRAdapter(mContext,
                catalog, 1, this);
        lvLevel1.setAdapter(lv1Adapter);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        lvLevel1.setLayoutManager(layoutManager);
        // Sets up the recommend pager before level 2 is chosen, so the pager and its adapters
        // exist if the first entry is the recommend entry.
        initRecommendData();

        if (catalog != null && !ListUtils.isEmpty(catalog)) {
            if (catalog.get(0) != null) {
                // The recommend entry shows the pager. lv2Adapter is still built, over the
                // top-level list, so later refleshData calls in onLv0Select have an adapter to
                // work on.
                if (String.valueOf(RECOMMEND_TYPE_ID).equals(catalog.get(0).getTypeId())) { // 推荐数据
                    this.showRecommendOrLv2(true);
                    lv2Adapter = new DataCenterCatalogLvRAdapter(mContext, catalog, 2, this);
                } else {
                    // If the first item is not the recommend entry and has no children, lv2Adapter
                    // starts with an empty list, and level 2 is given that adapter.
                    if (!ListUtils.isEmpty(catalog.get(0).getChildren())) {
                        lv2Adapter = new DataCenterCatalogLvRAdapter(mContext, catalog.get(0).getChildren(), 2, this);
                    } else {
                        lv2Adapter = new DataCenterCatalogLvRAdapter(mContext,
                                new ArrayList<CatalogItemDataCenter>(15), 2, this);
                    }
                }
                // Level 2 uses a vertical layout manager with a 6-unit divider in the same light
                // grey as the tab strip.
                lvLevel2.setAdapter(lv2Adapter);
                LinearLayoutManager layoutManager2 = new LinearLayoutManager(mContext);
                layoutManager2.setOrientation(LinearLayoutManager.VERTICAL);
                lvLevel2.setLayoutManager(layoutManager2);
                lvLevel2.addItemDecoration(new DividerItemDecoration(
                        6, Color.parseColor("#eeeeee")));
            }

        }
    }

    /**
     * Creates the UserOperation helper and the favourites DAO used by the file callbacks, styles
     * the tab strip, then builds the overlays before the adapters. The adapters' page views need
     * the overlays.
     */
    private void initRecommendData() {
        userOperation = new UserOperation(mContext, this, parent);
        daoCollect = new EcatalogDao(DbHelper.getInstance(mContext.getApplicationContext()),
                2);

        scrollIndicatorView.setBackgroundColor(Color.parseColor("#eeeeee"));
        newTitles = mContext.getResources().getStringArray(R.array.recommend);
        scrollIndicatorView.setOnTransitionListener(
                new OnTransitionTextListener().setSize(14f, 14f).setColor(Color.parseColor("#ee3333"), Color.parseColor("#de000000")));
        initExceptionData();
        initRecommendAdapter();
    }

    /**
     * Inflates one overlay frame and its image view per tab. The loop-local names shadow the
     * page-level flException and vException fields, which are not touched here.
     */
    private void initExceptionData() {
        flReExceptions = new ArrayList<>(15);
        vRExceptions = new ArrayList<>(15);
        for (int i = 0;i < 2;i++) {
            FrameLayout flException = (FrameLayout) mInflater
                    .inflate(R.layout.view_default_nodata_image_china, null);
            View vException = flException.findViewById(R.id.v_exception_page_recommend_cloud);
            flReExceptions.add(flException);
            vRExceptions.add(vException);
        }

    }


    /**
     * The tab adapters receive the same list and map objects that callBack, getDatasFromLocal and
     * done later clear and refill. A data update therefore only needs notifyDataSetChanged, never
     * a new adapter.
     */
    private void initRecommendAdapter() {
        recommendDocNameList = new ArrayList<>(15);
        recommendData = new HashMap<>(15);

        newsDocNameList = new ArrayList<>(15);
        newsData = new HashMap<>(15);

        DataCenterCloudAdapter recommendAdapter = new DataCenterCloudAdapter(mContext, recommendDocNameList, recommendData, this, true);
        DataCenterCloudAdapter newsAdapter = new DataCenterCloudAdapter(mContext, newsDocNameList, newsData, this, true);
        recommendViewList.add(recommendAdapter);
        recommendViewList.add(newsAdapter);

        MyAdapter adapter = new MyAdapter();
        // Setting the adapter lets the pager ask MyAdapter for tab and page views, which read
        // newTitles and flReExceptions. Both are already set by this point.
        indicatorViewPager.setAdapter(adapter);

        if (!isProductPage) {
            // Shows the main loader as well as the recommend loader. It is hidden by done for tab
            // 0, by callError, or by the offline timer.
            setMyLoadingViewVisibility(mlvLoadding, View.VISIBLE);
            getRecommendDatas();
            getRecommendNewsDatas();
        }
    }

    /**
     * When online, posts for the recommend list, and the outcome arrives in callBack or callError.
     * When offline, loads the cached list at once, refreshes tab 0, then clears both loaders after
     * 500 ms and shows the overlay if nothing was cached.
     */
    private void getRecommendDatas() {
        if (mRecommendLoadingView.getVisibility() != View.VISIBLE) {
            setMyLoadingViewVisibility(mRecommendLoadingView, View.VISIBLE);
        }
        if(NetworkUtils.isConnectivityAvailable(mContext)) {
            getDatasFromNet("marketingMaterial/recommendedMaterial", TAG_GET_RECOMMEND_DATA);
        } else {
            getDatasFromLocal(mContext ,false);
            recommendViewList.get(0).notifyDataSetChanged();
            // new Handler() binds to the calling thread's Looper, so this must run on a thread
            // that has one, such as the UI thread.
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    if(mRecommendLoadingView.getVisibility() == View.VISIBLE) {
                        setMyLoadingViewVisibility(mRecommendLoadingView,View.GONE);
                    }
                    setMyLoadingViewVisibility(mlvLoadding,View.GONE);
                    showData(recommendData,0);
                }

            }, 500);
            // Offline, the first load counts as done as soon as the cache is read, even if
            // getDatasFromLocal found no file.
            isRecommendGetDataFirst = false;
        }
    }

    /**
     * Same flow as getRecommendDatas, but for the news tab (index 1), its cache file and its
     * request path.
     */
    private void getRecommendNewsDatas() {
        if (mRecommendLoadingView.getVisibility() != View.VISIBLE) {
            setMyLoadingViewVisibility(mRecommendLoadingView, View.VISIBLE);
        }
        if(NetworkUtils.isConnectivityAvailable(mContext)) {
            getDatasFromNet("marketingMaterial/newsMaterial", TAG_GET_RECOMMEND_NEWS_DATA);
        } else {
            getDatasFromLocal(mContext, true);
            recommendViewList.get(1).notifyDataSetChanged();
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    if(mRecommendLoadingView.getVisibility() == View.VISIBLE) {
                        setMyLoadingViewVisibility(mRecommendLoadingView,View.GONE);
                    }
                    setMyLoadingViewVisibility(mlvLoadding,View.GONE);
                    showData(newsData,1);
                }

            }, 500);
            isNewsGetDataFirst = false;
        }
    }

    /**
     * 从网络获取数据
     */
    private void getDatasFromNet(String url, int tag) {
        // Results come back through this page's NetWorkCallBack methods, carrying the tag so the
        // handler knows which tab the response belongs to.
        HttpsUtils httpsUtils = new HttpsUtils(url, this, mContext,
                tag);
        httpsUtils.setShowDialog(false);
        try {
            Map<String,String> map = new HashMap<>(1);
            // The request parameters are sent as one JSON string under the form key
            // "requestParamaters", spelled as the code has it. The language goes as the decimal
            // string of SCTApplication.appLanguage.
            JSONObject jsonObject = new JSONObject();

            // The account value comes from getUploadUser: the logged-in user's value or a
            // persisted random UUID.
            jsonObject.put("w3Account", getUploadUser());
            jsonObject.put("language",
                    String.valueOf(SCTApplication.appLanguage));
            jsonObject.put("appType", "0");
            jsonObject.put("interfaceVersion", INTERFACEVERSION_RECOMMEND);
            map.put("requestParamaters", jsonObject.toString());
            httpsUtils.post(map);
        } catch (JSONException e) {
            Log.e(e.toString());
        }
    }

    /**
     * 从本地文件获取数据 --文件信息
     */
    public boolean getDatasFromLocal(Context context, boolean isNews) {
        ObjectInputStream ois = null;
        boolean bRes = false;
        File localFile ;
        if (SCTApplication.appLanguage == 0) {
            localFile = new File(context.getFilesDir()
                    .getAbsolutePath() + (isNews ? NEWS_DATA_CN : RECOMMEND_DATA_CN));
        } else {
            localFile = new File(context.getFilesDir()
                    .getAbsolutePath() + (isNews ? NEWS_DATA_EN : RECOMMEND_DATA_EN));
        }
        if (localFile.isFile()) {
            try {
                List<EcatalogBean> list;
                ois = new ObjectInputStream(new FileInputStream(
                        localFile));
                // Unchecked cast. A file holding some other type fails here or inside the loop,
                // and ends in the catch branch.
                list = (List<EcatalogBean>) ois.readObject();
                // The tab's data is cleared only after readObject succeeds, so a corrupt file does
                // not empty a tab that already holds data.
                if(isNews) {
                    newsData.clear();
                    newsDocNameList.clear();
                    for(EcatalogBean bean : list) {
                        newsData.put(bean.getDocName(),bean);
                        newsDocNameList.add(bean.getDocName());
                    }
                } else {
                    recommendData.clear();
                    recommendDocNameList.clear();
                    for(EcatalogBean bean : list) {
                        recommendData.put(bean.getDocName(),bean);
                        recommendDocNameList.add(bean.getDocName());
                    }
                }
                bRes = true;
            } catch (Exception e) {
                e.getMessage();
                bRes = false;
            } finally {
                try {
                    if (ois != null) {
                        ois.close();
                    }
                } catch (IOException e) {
                    Log.e(e.getMessage());
                }
            }


        }
        return bRes;
    }

    /**
     * Uses the logged-in user's getValueSTR2(). Without a login, it reuses a random UUID stored
     * under "uuid_key_name", generating and storing one on first use so later requests send the
     * same value.
     */
    private String getUploadUser() {
        String uid;
        if (SCTApplication.getLoginUser() != null) {
            uid = SCTApplication.getLoginUser().getValueSTR2();
        } else {
            uid = PreferencesUtils.getString(mContext,
                    "uuid_key_name", "");
            if (StringUtils.isEmpty(uid)) {
                uid = UUID.randomUUID().toString();
                PreferencesUtils.putString(mContext,
                        "uuid_key_name", uid);
            }
        }
        return uid;
    }

    /**
     * After login it goes back one page, asks the parent to resync file info and reload the
     * catalog and filters, and sets isLoginStatusChange so the next recommend selection refetches
     * both tabs.
     */
    @Override
    public void loginCallback(int statusCode, Object object) {
        ((com.huawei.hwebgappstore.control.core.main.MainActivity) mContext).getManager().back();
        parent.syncOldFileInfo(2);
        parent.loadCatalog(false);
        parent.showFilterLayout(true);
        parent.getFilter();
        parent.showSearchFilters(false);
        isLoginStatusChange = true;
        // Marks every bean already held by both tabs as downloadable, so the current lists reflect
        // the login before any refetch.
        setDownLoadPermission(recommendData);
        setDownLoadPermission(newsData);
    }

    public void setLoginStatusChange(boolean loginStatusChange) {
        isLoginStatusChange = loginStatusChange;
    }

    /**
     * Sets the downloadable flag to "Y" on every bean in the map. An empty map changes nothing.
     */
    private void setDownLoadPermission(Map<String, EcatalogBean> data) {
        for (EcatalogBean bean : data.values()) {
            bean.setIsDownloadable("Y");
        }
    }

    /**
     * Starts a download through UserOperation. On success it stores the new download count on the
     * bean, refreshes the pager and updates the parent's download badge. Network errors and
     * failures are only logged.
     */
    @Override
    public void downloadFile(EcatalogBean bean) {
        userOperation.downloadFile(bean, new UserOperateListener() {
            @Override
            public void onNetError() {
                Log.e("downloadFile onNetError");
            }

            @Override
            public void onOperateSuccess(int collectCount, int downloadCount,
                                         int readCount, EcatalogBean bean) {
                // A pager without an adapter has nothing to refresh, so both success paths check
                // for one first.
                if(indicatorViewPager.getAdapter() != null) {
                    bean.setDownLoadNum(downloadCount);
                    indicatorViewPager.notifyDataSetChanged();
                    parent.showDownloadCount();
                }
            }

            @Override
            public void onOperateFailed() {
                Log.e("downloadFile onOperateFailed");
            }

            @Override
            public void addDownloadSuccess() {
                if(indicatorViewPager.getAdapter() != null) {
                    // The visible tab decides which data set gets its download flags reset before
                    // the refresh.
                    if(indicatorViewPager.getCurrentItem() == 0) {
                        setDownloadFlag(recommendDocNameList, recommendData);
                    } else {
                        setDownloadFlag(newsDocNameList, newsData);
                    }
                    indicatorViewPager.notifyDataSetChanged();
                    parent.showDownloadCount();
                }
            }
        });
    }

    /**
     * Sets the download flag of every listed bean to 0. Names missing from the map are skipped.
     * The whole map then goes to parent.setDownloadStatus with mode 3.
     */
    private void setDownloadFlag(List<String> docList, Map<String, EcatalogBean> beans) {
        for (String key : docList) {
            EcatalogBean tmp = beans.get(key);
            if (tmp != null) {
                tmp.setIsDownload(0);
            }
        }
        parent.setDownloadStatus(beans, 3);
    }

    /**
     * Removes a favourite: clears the bean's folder, updates the DB through the DAO, sets the
     * "dc_favorite_hasChange" preference, shows a toast and refreshes the parent's folder count.
     * It then marks the matching entry in the current tab as not collected and reports the
     * operation.
     */
    @Override
    public void cancelCollect(int position, EcatalogBean bean) {
        bean.setFavoriteDir("");
        daoCollect.collectFileOperate(mContext, bean,
                4);
        PreferencesUtils.putBoolean(mContext, "dc_favorite_hasChange",
                true);
        ToastUtils.show(mContext, mContext.getResources()
                .getString(R.string.un_enshrine));
        parent.showFolderCount();
        // position indexes the current tab's adapter, whose items are document names. The name is
        // used as the key to reach the bean in that tab's map.
        if (this.getRecommendAdapter() != null && this.getRecommendAdapter().getItem(position) != null
                && !StringUtils.isEmpty((String) this.getRecommendAdapter().getItem(position))) {
            String key = (String) this.getRecommendAdapter().getItem(position);
            getRecommendData().get(key).setIsCollect(0);
            indicatorViewPager.notifyDataSetChanged();
        }
        // Resets the collect button held by userOperation. The operation is then reported through
        // a separate UserOperation with an empty monitor.
        userOperation.updateCollectBtn(0);
        new UserOperation(mContext).userOperate(bean, false,
                4, bean.getDocID(),
                bean.getFileID(), new UserOperateMonitor() {
        }, bean.getCategoryPath());
    }

    /**
     * Opens the file. On success, it resets the download flags of the visible tab, stores the
     * returned read count on the bean that was passed in (not the callback's bean) and refreshes
     * the pager.
     */
    @Override
    public void openCollectFile(EcatalogBean bean) {
        userOperation.openFile(bean, bean.getDocID(), bean.getFileID(),
                new UserOperateMonitor() {
                    @Override
                    public void onOperateSuccess(int collectCount,
                                                 int downloadCount, int readCount, EcatalogBean collectBean) {
                        if(indicatorViewPager.getCurrentItem() == 0 ){
                            setDownloadFlag(recommendDocNameList, recommendData);
                        } else {
                            setDownloadFlag(newsDocNameList, newsData);
                        }
                        bean.setReadNum(readCount);
                        indicatorViewPager.notifyDataSetChanged();
                    }
                });
    }

    @Override
    public void enterDownloadPage() {
        parent.switchPage(1);
    }

    /**
     * Adds a favourite. It mirrors cancelCollect, with the collect flag set to 1 and operation
     * code 2. Resources.NotFoundException from the toast string lookup is caught and logged, which
     * also skips the steps after it.
     */
    @Override
    public void collectFile(int position, EcatalogBean bean) {
        try {
            // 文件应该存入ecatalog表中
            daoCollect.collectFileOperate(mContext, bean,
                    2);
            PreferencesUtils.putBoolean(mContext, "dc_favorite_hasChange",
                    true);
            ToastUtils.show(mContext, mContext.getResources()
                    .getString(R.string.enshrine));
            parent.showFolderCount();
            if (this.getRecommendAdapter() != null && this.getRecommendAdapter().getItem(position) != null
                    && !StringUtils.isEmpty((String) this.getRecommendAdapter().getItem(position))) {
                String key = (String) this.getRecommendAdapter().getItem(position);
                getRecommendData().get(key).setIsCollect(1);
                indicatorViewPager.notifyDataSetChanged();
            }
            userOperation.updateCollectBtn(1);
            new UserOperation(mContext).userOperate(bean, false,
                    2, bean.getDocID(),
                    bean.getFileID(), new UserOperateMonitor() {
            }, bean.getCategoryPath());
        } catch (Resources.NotFoundException e) {
            Log.e(e.getMessage());
        }
    }

    @Override
    public void refreshFile(int position, String docId) {
    }

    @Override
    public void shareFile(String url, String docName, String docTitle, String imgUrl) {
        parent.doShare(url, docName, docTitle, imgUrl);
    }

    @Override
    public void openPreview(String docId, String previewUrl, EcatalogBean bean) {
        parent.openPreview(docId, previewUrl, bean, 3);
    }

    /**
     * Passes a one-entry map so the parent updates the download status of this bean only, then
     * opens the detail dialog for it.
     */
    @Override
    public void showDetailDialog(EcatalogBean bean, int position) {
        Map<String, EcatalogBean> map = new HashMap<>(15);
        map.put(bean.getDocName(), bean);
        parent.setDownloadStatus(map, 3);
        userOperation.showDetailDialog(bean, position, false, this,
                1);
    }

    @Override
    public void sendFile(EcatalogBean bean) {
        parent.sendFile(bean);
    }

    @Override
    public void onDisplay() {
    }

    @Override
    public void onDismiss() {

    }

    /**
     * Only the back bar of the level 3 panel is handled. Its tag holds the level 2 item stored by
     * onLv1Select; that subtree is closed and the panel is hidden.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_tolv2:
                CatalogItemDataCenter item2 = (CatalogItemDataCenter) v
                        .getTag(R.id.data);
                closeSelf(item2);
                showOrHideLv3Layout(false);
                break;
        }
    }

    /**
     * Level 1 selection. It clears the check state of every other item in the whole tree, checks
     * this item, hides level 3 and the keyboard, and then picks the right pane by typeId. A typeId
     * that is not a number is logged, and the right pane stays as it was.
     */
    @Override
    public void onLv0Select(CatalogItemDataCenter item) {
        addLog();
        clearOtherSelection(catalog, item);
        item.setIsChecked(true);
        showOrHideLv3Layout(false);
        ((MainActivity) mContext).setKeyBordInVisible();
        // Local name shadowing the parent-fragment field. Top-level items are expected to have no
        // parent, in which case sibling closing is skipped.
        CatalogItemDataCenter parent = item.getParent();
        if (parent != null) {
            for (CatalogItemDataCenter catItem : parent.getChildren()) {
                if (!catItem.getTypeId().equalsIgnoreCase(item.getTypeId())) {
                    closeSelf(catItem);
                }
            }
        }

        try {
            int typeIdInt = Integer.parseInt(item.getTypeId());
            if (typeIdInt == RECOMMEND_TYPE_ID) {
                this.showRecommendOrLv2(true);
                // After a login change, the recommend and news lists are fetched again. Otherwise
                // the data already loaded is kept.
                if(isLoginStatusChange) { //登录状态变化后才刷新数据
                    getRecommendDatas();
                    getRecommendNewsDatas();
                }
            } else if (typeIdInt == -1) {
                lv2Adapter.refleshData(null);
                this.showRecommendOrLv2(false);
            } else {
                lv2Adapter.refleshData(item.getChildren());
                this.showRecommendOrLv2(false);
            }
        } catch (NumberFormatException e) {
            Log.e(e.toString());
        }
    }

    @Override
    public void setEditMode(boolean isEditMode) {

    }

    @Override
    public void doSearch() {

    }

    /**
     * 选中第二级目录时展开第三级列表
     */
    @Override
    public void onLv1Select(CatalogItemDataCenter item) {
        addLog();
        CatalogItemDataCenter parent = item.getParent();
        if (parent != null) {
            for (CatalogItemDataCenter catItem : parent.getChildren()) {
                if (!catItem.getTypeId().equalsIgnoreCase(item.getTypeId())) {
                    closeSelf(catItem);
                }
            }
        }
        showOrHideLv3Layout(true);
        llTolv2.setTag(R.id.data, item);
        tvName.setText(item.getTypeName());
        lv3Catalog.clear();
        // Detaches the item from its parent, so if this item is chosen again, the sibling-closing
        // loop above is skipped.
        item.setParent(null);
        if (isLastLevel(item)) {
            lv3Catalog.add(item);
        } else {
            lv3Catalog.add(item);
            if (!ListUtils.isEmpty(item.getChildren())) {
                lv3Catalog.addAll(item.getChildren());
            }
        }
        // The level 3 adapter and layout are created once. Later selections refill lv3Catalog and
        // pass it to refleshData.
        if (lv3Adapter == null) {
            lv3Adapter = new DataCenterCatalogLv345RAdapter(mContext, lv3Catalog,
                    this);
            lvLevel3.setAdapter(lv3Adapter);
            LinearLayoutManager layoutManager3 = new LinearLayoutManager(mContext);
            layoutManager3.setOrientation(LinearLayoutManager.VERTICAL);
            lvLevel3.setLayoutManager(layoutManager3);
            lv3Adapter.setRecyclerView(lvLevel3);
            lvLevel3.addItemDecoration(new DividerItemDecoration(
                    6,Color.parseColor("#eeeeee")));
        } else {
            lv3Adapter.refleshData(lv3Catalog);
        }
    }

    /**
     * 看lv2下面是否需要继续展示
     * lv2最下面已经是末级就不再向下显示了
     */
    private boolean isLastLevel(CatalogItemDataCenter commonUseModle) {
        if (!ListUtils.isEmpty(commonUseModle.getChildren())) {
            for (int i = 0; i < commonUseModle.getChildren().size(); i++) {
                if (commonUseModle.getChildren().get(i) != null
                        && !ListUtils.isEmpty(
                        commonUseModle.getChildren().get(i).getChildren())) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Only a leaf item sets the parent's current type and opens the document list. Items that have
     * children do nothing here.
     */
    @Override
    public void onLv2Select(CatalogItemDataCenter item) {
        addLog();
        if (item != null) {
            if (ListUtils.isEmpty(item.getChildren())) {
                setOldAndNewCurType(item);
                gotoDocList();
            }
        }
    }

    /**
     * Any level 3 selection sets the parent's current type and opens the document list.
     */
    @Override
    public void onLv3Select(CatalogItemDataCenter item) {
        addLog();
        setOldAndNewCurType(item);
        gotoDocList();
    }

    @Override
    public void onLv4Select(CatalogItemDataCenter item) {
    }

    @Override
    public void onIconClick(String title, String typeUrl) {
    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void getData(CatalogItemDataCenter curType, String keyWords,
                        String keyTag, int currentPage, boolean showAnim) {

    }

    private void setOldAndNewCurType(CatalogItemDataCenter itemDataCenter) {
        parent.setCurType(itemDataCenter);
    }

    /**
     * Shows the language-specific network-error image over the page. Tapping it retries the
     * catalog load only when a connection is available. The retry does not reset curReqCataTime.
     */
    public void showNetworkException() {
        int vRes;
        if (SCTApplication.appLanguage == 0) {
            vRes = R.drawable.wlwt_ch_selector;
        } else {
            vRes = R.drawable.wlwt_en_selector;
        }
        if (mContext != null) {
            vException.setBackgroundDrawable(mContext.getResources().getDrawable(vRes));
        }
        flException.setVisibility(View.VISIBLE);
        flException.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if (NetworkUtils.isConnectivityAvailable(mContext)) {
                    flException.setVisibility(View.GONE);
                    setMyLoadingViewVisibility(mlvLoadding, View.VISIBLE);
                    parent.setInitData(true);
                    parent.loadCatalog(false);
                }
            }
        });
    }

    /**
     * 关闭某个节点，包括该节点下的子节点
     */
    public void closeSelf(CatalogItemDataCenter node) {
        if (node != null) {
            node.setIsChecked(false);
            node.setIsExtended(false);
            node.setLv4Checked(false);
            int size = 0;
            if (!ListUtils.isEmpty(node.getChildren())) {
                size = node.getChildren().size();
            }
            for (int j = 0; j < size; j++) {
                CatalogItemDataCenter child = node.getChildren().get(j);
                closeSelf(child);
            }
        }
    }

    /** 清除其他item的选择状态 */
    private void clearOtherSelection(
            List<CatalogItemDataCenter> list, CatalogItemDataCenter item) {
        for (CatalogItemDataCenter node : list) {
            if (!node.getTypeId().equalsIgnoreCase(item.getTypeId())) {
                node.setIsChecked(false);
                node.setIsExtended(false);
                node.setLv4Checked(false);
                if (node.getChildren() != null)
                    clearOtherSelection(node.getChildren(), item);
            }
        }
    }

    /**
     * Offline, it shows a toast and stays on the catalog. Otherwise it records page 3 as the
     * current page and switches to it. Any exception is logged.
     */
    public void gotoDocList() {
        try {
            if (!NetworkUtils.isConnectivityAvailable(mContext)) {
                ToastUtils.show(mContext, mContext.getResources().getString(
                        R.string.setting_network_bad));
                return;
            }
            parent.setCurPage(3);
            parent.switchPage(3);
        } catch (Exception e) {
            Log.e(e.getMessage());
        }
    }

    public LinearLayout getLlLv3Layout() {
        return llLv3Layout;
    }

    /**
     * The slide animation runs only when visibility actually changes. Hiding also closes the level
     * 2 item stored on the back bar. Before any level 2 selection that tag is null, and closeSelf
     * ignores it.
     */
    public void showOrHideLv3Layout(boolean isShow) {
        if (isShow) {
            if (View.GONE == llLv3Layout.getVisibility()) {
                llLv3Layout.setAnimation(AnimationUtils
                        .makeInAnimation(mContext, false));
                llLv3Layout.setVisibility(View.VISIBLE);
            }
        } else {
            if (llLv3Layout.getVisibility() == View.VISIBLE) {
                try {
                    CatalogItemDataCenter item2 = (CatalogItemDataCenter) llTolv2
                            .getTag(R.id.data);
                    closeSelf(item2);
                } catch (Exception e) {
                    Log.d(e.getMessage());
                }
                llLv3Layout.setAnimation(AnimationUtils.makeOutAnimation(
                        mContext, true));
                llLv3Layout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Builds the tab strip and the pages. Page views are built from recommendViewList and
     * flReExceptions at the same index.
     */
    private class MyAdapter extends IndicatorViewPagerAdapter {
        @Override
        public int getCount() {
            return newTitles.length;
        }

        @Override
        public View getViewForTab(int position, View convertView, ViewGroup container) {
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.tab_top, container, false);
            }

            TextView textView = (TextView) convertView;
            textView.setText(newTitles[position]);

            Rect bounds = new Rect();
            String text = textView.getText().toString();
            Paint paint = textView.getPaint();
            paint.getTextBounds(text, 0, text.length(), bounds);
            // Tab width is the text width times 1.3 plus 8 dp converted by DisplayUtil. Example:
            // text 40 px wide with a 16 px conversion gives 52 + 16 = 68 px.
            int width = bounds.left + bounds.width();
            int padding = DisplayUtil.dip2px(mContext, 8);
            textView.setWidth((int) (width * 1.3f) + padding);

            return convertView;
        }

        /**
         * Each call builds a new ListView over the tab's shared adapter and stacks the tab's
         * overlay frame above it, so showData can cover the list.
         */
        @Override
        public View getViewForPage(int position, View convertView, ViewGroup container) {
            Log.e("yx getViewForPage");
            // The field ends up holding only the list view built most recently.
            recommendView = new ListView(mContext);
            FrameLayout frameLayout = new FrameLayout(mContext);
            frameLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            BaseAdapter adapter = recommendViewList.get(position);
            if(adapter != null ) {
                recommendView.setAdapter(adapter);
                recommendView.setDivider(mContext.getResources().getDrawable(R.drawable.div_of_recommendations_item));
                recommendView.setDividerHeight(1);
            }
            frameLayout.addView(recommendView);
            // Added after the list, so the overlay draws on top of it when visible.
            frameLayout.addView(flReExceptions.get(position));
            return frameLayout;
        }
    }

    /**
     * Refreshes the newly shown tab. The no-data overlay is updated only after both tabs have had
     * their first load, so a tab still loading is not marked empty.
     */
    @Override
    public void onIndicatorPageChange(int preItemPosition,
                                      int currentItemPosition) {
        recommendViewList.get(currentItemPosition).notifyDataSetChanged();
        if (!isRecommendGetDataFirst && !isNewsGetDataFirst) {
            showData(currentItemPosition == 0 ? recommendData : newsData, currentItemPosition);
        }

    }

    /**
     * Returns the visible tab's adapter, or null before the pager adapter is set.
     */
    private BaseAdapter getRecommendAdapter() {
        if (indicatorViewPager == null || indicatorViewPager.getAdapter() == null) {
            return null;
        }
        if (recommendViewList != null) {
            return recommendViewList.get(indicatorViewPager.getCurrentItem());
        }
        return null;
    }

    /**
     * Returns the visible tab's map, or null before the pager adapter is set.
     */
    private Map<String, EcatalogBean> getRecommendData() {
        if (indicatorViewPager == null || indicatorViewPager.getAdapter() == null) {
            return null;
        }
        return indicatorViewPager.getCurrentItem() == 0 ? recommendData : newsData;
    }

    /**
     * Clears the tab's list and map, then parses the response on a ParseAndRestoreTask that fills
     * those same objects. done() is called when the parse ends.
     */
    @Override
    public void callBack(JSONObject data, int tag) {
        switch (tag) {
            case TAG_GET_RECOMMEND_DATA:
                recommendData.clear();
                recommendDocNameList.clear();
                new ParseAndRestoreTask(mContext, this, data, recommendDocNameList, recommendData, TAG_GET_RECOMMEND_DATA,
                        true).execute();
                break;

            case TAG_GET_RECOMMEND_NEWS_DATA:
                newsData.clear();
                newsDocNameList.clear();
                new ParseAndRestoreTask(mContext, this, data, newsDocNameList, newsData, TAG_GET_RECOMMEND_NEWS_DATA,
                        true).execute();
                break;
        }
    }

    /**
     * On a request error, it hides both loaders and shows the overlay for the failed tab if that
     * tab has no cached data. The first-load flag stays unchanged.
     */
    @Override
    public void callError(Throwable error, int tag) {
        if(mRecommendLoadingView.getVisibility() == View.VISIBLE) {
            setMyLoadingViewVisibility(mRecommendLoadingView,View.GONE);
        }
        setMyLoadingViewVisibility(mlvLoadding,View.GONE);
        if (tag == TAG_GET_RECOMMEND_DATA) {
            showData(recommendData,0);
        } else if (tag == TAG_GET_RECOMMEND_NEWS_DATA) {
            showData(newsData,1);
        }
    }

    /**
     * On success, the tab is refreshed, cached and checked for data. Only the recommend tab hides
     * the main loader. The login-change flag is cleared after either tab succeeds. On failure, the
     * main loader is hidden and both overlays are refreshed.
     */
    @Override
    public synchronized void done(boolean success, int tag) {
        if(mRecommendLoadingView.getVisibility() == View.VISIBLE) {
            setMyLoadingViewVisibility(mRecommendLoadingView,View.GONE);
        }
        if (success) {
            switch (tag) {
                case TAG_GET_RECOMMEND_DATA:
                    doneCase(0,recommendData);
                    setMyLoadingViewVisibility(mlvLoadding,View.GONE);
                    isRecommendGetDataFirst = false;
                    break;

                case TAG_GET_RECOMMEND_NEWS_DATA:
                    doneCase(1,newsData);
                    isNewsGetDataFirst = false;
                    break;
            }
            if(isLoginStatusChange) {
                isLoginStatusChange = false;
            }

        } else {
            setMyLoadingViewVisibility(mlvLoadding,View.GONE);
            showAllData();
        }


    }

    /**
     *
     * @param pos 0推荐 1 新闻
     * @param data 推荐 ：recommendData 新闻 newsData
     */
    private void doneCase(int pos, Map<String, EcatalogBean> data) {
        recommendViewList.get(pos).notifyDataSetChanged();
        saveCatalogToLocal(mContext, data, pos != 0);
        showData(data,pos);
    }

    /**
     * Writes the map's values as one serialised ArrayList, overwriting the language and tab file.
     * The saved order is the map's iteration order, which is the order getDatasFromLocal rebuilds
     * the list in. Write errors are logged and the stream is closed in finally.
     */
    public void saveCatalogToLocal(Context context, Map<String, EcatalogBean> data, boolean isNews) {
        File localFile;
        if (SCTApplication.appLanguage == 0) {
            localFile = new File(context.getFilesDir()
                    .getAbsolutePath() + (isNews ? NEWS_DATA_CN : RECOMMEND_DATA_CN));
        } else {
            localFile = new File(context.getFilesDir()
                    .getAbsolutePath() + (isNews ? NEWS_DATA_EN : RECOMMEND_DATA_EN));
        }
        List<EcatalogBean> list = new ArrayList<>(15);
        list.addAll(data.values());

        ObjectOutputStream oos = null;
        try {
            oos = new ObjectOutputStream(new FileOutputStream(localFile));
            oos.writeObject(list);
            oos.flush();
            android.util.Log.i("yx", "save catalog to local");
        } catch (IOException e) {
            Log.e(e.getMessage());
        } finally {
            try {
                if (oos != null) {
                    oos.close();
                }

            } catch (IOException e) {
                Log.e(e.getMessage());
            }
        }
    }

    /**
     * An empty map shows the tab's overlay with the no-data image. Otherwise the overlay is
     * hidden.
     */
    private void showData(Map<String, EcatalogBean> data, int position) {
        if (MapUtils.isEmpty(data) ) {
            if (flReExceptions.get(position) != null) {
                showNoDataException(vRExceptions.get(position));
                flReExceptions.get(position).setVisibility(View.VISIBLE);
            }
        } else {
            if (flReExceptions.get(position) != null) {
                flReExceptions.get(position).setVisibility(View.GONE);
            }
        }
    }

    /**
     * Refreshes both tab overlays, and is used when a parse fails.
     */
    private void showAllData() {
        showData(recommendData,0);
        showData(newsData,1);
    }
    /**
     * Picks the Chinese or English no-data image from appLanguage. The image is set only when a
     * context is present.
     */
    private void showNoDataException(View vRException) {
        int vRes;
        if (SCTApplication.appLanguage == 0) {
            vRes = R.drawable.default_nodata_image_transparent_china;
        } else {
            vRes = R.drawable.default_nodata_image_transparent_en;
        }
        if (mContext != null) {
            vRException.setBackgroundDrawable(mContext.getResources().getDrawable(vRes));
        }
    }

    @Override
    public void initListener() {
        // Only the level 3 back bar gets a listener here. The list adapters report selections
        // through the CatalogSelectListener methods.
        llTolv2.setOnClickListener(this);
    }

    /**
     * Records one user-tracking action with fixed values. Each catalog selection handler calls it
     * first.
     */
    private void addLog() {
        UserTrackManager.getInstance(mContext).saveUserAction(
                1, "", 13,
                0, "", "", "", "",
                1, 0);
    }

    /**
     * The shimmer animation runs only while the loader is visible, and stops whenever it is
     * hidden.
     */
    private void setMyLoadingViewVisibility(MyLoadingView loadingView, int visibility) {
        loadingView.setVisibility(visibility);
        if (visibility == View.VISIBLE) {
            loadingView.getShimmerFrameLayout().startShimmerAnimation();
        } else {
            loadingView.getShimmerFrameLayout().stopShimmerAnimation();
        }
    }

    /**
     * Shows either the recommend pager or the level 2 list, never both at once.
     */
    private void showRecommendOrLv2(boolean isShowRecomend) {
        if (isShowRecomend) {
            lvLevel2.setVisibility(View.GONE);
            llRecommendLayout.setVisibility(View.VISIBLE);
        } else {
            llRecommendLayout.setVisibility(View.GONE);
            lvLevel2.setVisibility(View.VISIBLE);
        }
    }
}
