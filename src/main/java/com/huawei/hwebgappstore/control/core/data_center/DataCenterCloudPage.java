/*
 * Shows one paged list of cloud documents for the catalog type the parent fragment selects,
 * loading it from the server or, when offline, from a local database cache. getData is the entry
 * point: it saves the type, keywords and tag, clears the shared docNameList and data on page 1,
 * then posts a list request, posts an authority check first for shared types, or starts a local
 * read. Server replies come back through callBack and callError; background tasks fill docNameList
 * and data in place, and done() redraws the adapter and overlays. The lifecycle order matters:
 * getView sets content for initView, initView creates the views initData uses, and setParent must
 * come before initData and onDisplay.
 */
package com.huawei.hwebgappstore.control.core.data_center;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.NoConnectionError;
import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.SCTApplication;
import com.huawei.hwebgappstore.common.callback.NetWorkCallBack;
import com.huawei.hwebgappstore.common.login.ForumCallback;
import com.huawei.hwebgappstore.control.core.data_center.adapters.DataCenterCloudAdapter;
import com.huawei.hwebgappstore.control.core.datacenter.beans.CatalogItemDataCenter;
import com.huawei.hwebgappstore.control.core.data_center.beans.SearchTypeBean;
import com.huawei.hwebgappstore.control.core.data_center.listeners.DownloadListener;
import com.huawei.hwebgappstore.control.core.data_center.listeners.ParseAndRestoreFinishedListener;
import com.huawei.hwebgappstore.control.core.data_center.page_frame.BasePage;
import com.huawei.hwebgappstore.control.core.data_center.page_frame.UserOperation;
import com.huawei.hwebgappstore.control.core.data_center.tasks.ParseAndRestoreTask;
import com.huawei.hwebgappstore.control.core.data_center.tasks.ParseLv4DataTask;
import com.huawei.hwebgappstore.control.core.data_center.tasks.ReadCloudDataFromDBTask;
import com.huawei.hwebgappstore.control.core.ecatalog.CloudFrameLayout;
import com.huawei.hwebgappstore.control.core.ecatalog.Download.EcatalogDownloadManager;
import com.huawei.hwebgappstore.control.core.ecatalog.Interface.CollectFileOperate;
import com.huawei.hwebgappstore.control.core.ecatalog.Interface.UserOperateListener;
import com.huawei.hwebgappstore.control.core.login.LoginActivity;
import com.huawei.hwebgappstore.control.core.main.MainActivity;
import com.huawei.hwebgappstore.model.DAO.EcatalogDao;
import com.huawei.hwebgappstore.model.DO.EcatalogBean;
import com.huawei.hwebgappstore.model.net.HttpsUtils;
import com.huawei.hwebgappstore.model.persistence.DbHelper;
import com.huawei.hwebgappstore.util.DisplayUtil;
import com.huawei.hwebgappstore.util.ListUtils;
import com.huawei.hwebgappstore.util.MapUtils;
import com.huawei.hwebgappstore.util.NetworkUtils;
import com.huawei.hwebgappstore.util.PreferencesUtils;
import com.huawei.hwebgappstore.util.StringUtils;
import com.huawei.hwebgappstore.util.ToastUtils;
import com.huawei.hwebgappstore.view.BasePopupWindow;
import com.huawei.hwebgappstore.view.MyLoadingView;
import com.huawei.hwebgappstore.view.ShimmerFrameLayout;
import com.huawei.hwebgappstore.view.refresh.EcatalogPullToRefreshLayout;
import com.huawei.hwebgappstore.view.util.UplodaBrowserAction;
import com.huawei.hwebgappstore.view.util.Utils;

import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 素材中心资料库云内容界面
 */
public class DataCenterCloudPage extends BasePage implements NetWorkCallBack,
        EcatalogPullToRefreshLayout.OnRefreshListener, ParseAndRestoreFinishedListener, CollectFileOperate,
        DownloadListener, ForumCallback, View.OnClickListener {

    /**
     * Log tag used only by the download callbacks; the other log lines use their own tag.
     */
    private final static String TAG = "DataCenterCloudPage";

    // 获取数据的标识
    private static final int TAG_GET_DATA = 1000;
    /**
     * Request codes given to HttpsUtils and switched on in callBack; callError also checks the lv4
     * code so that a failed lv4 request does not roll back currentPage.
     */
    private static final int TAG_GET_DATA_LV4 = 1001;
    private static final int TAG_MARKETCATALOG_AUTHORITY = 1002;
    // 父容器活动
    private DataCenterFragment parent;
    // UI
    private ListView lv;
    /**
     * Built in initData with the same list and map instances as this page, so it sees in-place
     * changes once refreshData and notifyDataSetChanged run.
     */
    private DataCenterCloudAdapter adapter;
    private TextView tvLogin;

    /**
     * Full-page loading overlay; showData and getDataTimeout hide it and stop its shimmer, and
     * onDisplay restarts the shimmer if it is still visible.
     */
    private MyLoadingView mlvLoadding;
    private View vException;
    /**
     * Overlay for the network-error and no-data images; its click listener is swapped to a retry
     * action or cleared depending on which case applies.
     */
    private FrameLayout flException;
    private View content;
    /**
     * Handed to ParseAndRestoreTask with each page-list response.
     */
    private List<EcatalogBean> subTypes;// 左侧目录lv4数据
    /**
     * An 88 by 88 dp popup around newLoadingView, created in initView and closed by
     * dismissPopupWindow after each load.
     */
    private BasePopupWindow basePopupWindow;
    // 上拉加载更多控件
    private EcatalogPullToRefreshLayout eptrl;
    /**
     * Holds the ListView that initView builds in code; done() switches its load-more ability on or
     * off.
     */
    private CloudFrameLayout flContainer;

    // 子界面管理器
    private UserOperation userOperation;

    // 加载动画
    private View newLoadingView;

    /**
     * Shimmer inside the popup; dismissPopupWindow stops it before closing the popup.
     */
    private ShimmerFrameLayout dialogLoadingView;

    /**
     * One-based page number sent as "curentPage"; onLoadMore raises it, callError lowers it again
     * and done() may recompute it from the item count.
     */
    private int currentPage = 1;
    /**
     * daoCollect serves the collect and uncollect actions; daoCache gives the offline item count
     * in getDataFromLocal.
     */
    private EcatalogDao daoCollect;
    private EcatalogDao daoCache;
    /**
     * Ordered document keys; data maps each key to its bean. Both are cleared only for page 1, so
     * later pages append.
     */
    private List<String> docNameList;
    private Map<String, EcatalogBean> data;
    // 存储上次列表的位置
    private int lastPos = 0;
    /**
     * Parent level-3 id used when an lv4 response arrives; it starts empty, so the null check in
     * callBack always passes.
     */
    private String lv4DocName = "";
    // 当前父类Lv3目录id
    private String lv3TypeId = "";
    // 是否正在获取4级目录数据
    private boolean bGettingLv4Data = false;
    /**
     * Guard so a second pull-to-refresh does not start while one is running; every path that
     * finishes a load clears it.
     */
    private boolean isOnRefreshing = false;
    /**
     * Last query; retries, refresh, load-more and authority success reuse these with
     * parent.getKeyTag(3).
     */
    private String currentKeyWords = "";
    private String currentKeyTag = "";
    private CatalogItemDataCenter currentType;// 保存当前类型

    // 用户操作监听器
    private UserOperateListener operateListener = new UserOperateListener() {

        // All four callbacks of operateListener do nothing; it is given to the server-side collect
        // and uncollect calls, so their results are ignored.
        @Override
        public void onNetError() {
        }

        @Override
        public void onOperateSuccess(int collectCount, int downloadCount,
                int readCount, EcatalogBean collectBean) {
        }

        @Override
        public void onOperateFailed() {
        }

        @Override
        public void addDownloadSuccess() {
        }
    };

    public DataCenterCloudPage(Context mContext) {
        super(mContext);
    }

    /**
     * 设置容器
     * 
     * @param parent
     */
    public void setParent(DataCenterFragment parent) {
        // Must be set before initData and onDisplay, which dereference parent without a null
        // check.
        this.parent = parent;
    }

    /**
     * 设置左侧目录lv4数据源
     * 
     * @param subTypes
     */
    public void setCatalogLv4Data(List<EcatalogBean> subTypes) {
        // Kept by reference and passed to ParseAndRestoreTask.
        this.subTypes = subTypes;
    }

    /**
     * Inflates with no root and keeps the view in content for initView.
     */
    @Override
    public View getView(LayoutInflater inflater) {
        Log.i("hczhang", "DataCenterCloudPagegetView");
        content = inflater.inflate(R.layout.data_center_cloud_page, null);
        return content;
    }

    /**
     * Shows the login prompt only when no user is logged in; the ListView is created in code and
     * replaces anything already in flContainer.
     */
    @Override
    public void initView() {
        Log.i("hczhang", "DataCenterCloudPageinitView");

        // 初始化UI
        tvLogin = (TextView) content.findViewById(R.id.tv_login);
        if (SCTApplication.getLoginUser() == null) {
            tvLogin.setVisibility(View.VISIBLE);
        } else {
            tvLogin.setVisibility(View.GONE);
        }
        flContainer = (CloudFrameLayout) content
                .findViewById(R.id.fl_container_page_cloud);
        // 下拉刷新控件
        eptrl = (EcatalogPullToRefreshLayout) content
                .findViewById(R.id.ecatalog_pull_to_refresh_layout);

        mlvLoadding = (MyLoadingView) content
                .findViewById(R.id.mlv_loading_right_page_cloud);
        mlvLoadding.setClickable(true);
        vException = content.findViewById(R.id.v_exception_page_cloud);
        flException = (FrameLayout) content
                .findViewById(R.id.fl_exception_page_cloud);
        lv = new ListView(mContext);
        FrameLayout.LayoutParams lp_list = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        lv.setLayoutParams(lp_list);
        lv.setDivider(new ColorDrawable(
                mContext.getResources().getColor(R.color.compare_result_grid_line)));
        lv.setDividerHeight(-1);
        lv.setBackgroundColor(0xfff5f5f5);
        flContainer.removeAllViews();
        flContainer.addView(lv);

        newLoadingView = View.inflate(mContext, R.layout.progressbar_layout,
                null);
        dialogLoadingView = (ShimmerFrameLayout) newLoadingView
                .findViewById(R.id.show_load_data_shimmer_view);
        // Casts mContext, so the page only works when hosted in an Activity.
        basePopupWindow = new BasePopupWindow((Activity) mContext,
                newLoadingView, false, DisplayUtil.dip2px(mContext, 88),
                DisplayUtil.dip2px(mContext, 88));
    }

    /**
     * Calls showLoading, which needs mlvLoadding from initView. The adapter receives docNameList
     * and data themselves, so later clears and fills are seen without re-binding.
     */
    @Override
    public void initData() {
        Log.i("hczhang", "DataCenterCloudPageinitData");

        // 用户操作，里面封装了对资料的所有用户操作
        userOperation = new UserOperation(mContext, this, parent);

        // Two DAOs over the same shared DbHelper, differing only in the constructor's second
        // argument.
        daoCollect = new EcatalogDao(DbHelper.getInstance(mContext
                .getApplicationContext()), 2);
        daoCache = new EcatalogDao(DbHelper.getInstance(mContext
                .getApplicationContext()), 3);

        currentPage = 1;
        showLoading();
        docNameList = new ArrayList<String>(15);
        data = new HashMap<String, EcatalogBean>(15);
        adapter = new DataCenterCloudAdapter(mContext, docNameList, data, true,
                this, this, false);
        adapter.setParent(parent);
        lv.setAdapter(adapter);

    }

    @Override
    public void initListener() {
        Log.i("hczhang", "DataCenterCloudPageinitListener");

        // 刷新加载事件
        eptrl.setOnRefreshListener(this);
        tvLogin.setOnClickListener(this);
    }

    @Override
    public void onDisplay() {
        Log.i("hczhang", "DataCenterCloudPageonDisplay " + lastPos);

        // isSecondIn comes from BasePage; restarting the shimmer here covers a return to the page
        // while a load is still pending.
        if (isSecondIn && mlvLoadding.getVisibility() == View.VISIBLE) {
            mlvLoadding.getShimmerFrameLayout().startShimmerAnimation();
        }

        // 添加下载页面观察者
        parent.registerDownloadObserver(this);
        // 标识当前资料中心资料库下载界面已显示
        EcatalogDownloadManager.getInstace(mContext)
                .setDownloadPageIsShow(true);

        // 同步之前位置
        lv.setSelection(lastPos);

        // 刷新数据的下载状态
        refreshDownloadState();

        // 刷新侧滑菜单的lv4显示状态
        parent.refreshLv4();

        // 刷新筛选数据
        parent.refreshFilters();
        // Registers this page as a download observer (onDismiss unregisters it), restores the
        // saved scroll position and redraws download states. The value 3 is the same page id this
        // class passes to getKeyTag and setDownloadStatus.
        parent.checkSearchCondition(3);

    }

    /**
     * Unregisters the download observer and saves the first visible row so onDisplay can restore
     * it.
     */
    @Override
    public void onDismiss() {
        parent.unregisterDownloadObserver(this);

        // 记录上次列表的位置
        lastPos = lv.getFirstVisiblePosition();

        Log.i("hczhang", "DataCenterCloudPageonDismiss " + lastPos);
        mlvLoadding.getShimmerFrameLayout();
        // 用户手势操作使能解除
        parent.enableDrawerLayout(false);
        // 设置筛选界面不可见
        parent.showSearchFilters(false);
    }

    @Override
    public void onDestroy() {
        Log.i("hczhang", "DataCenterCloudPageonDestroy");
    }

    /**
     * A null type goes straight to the timeout view. Offline, a non-shared type is read from the
     * cache; a shared type just hides the loading overlay. Example: offline, page 1, shared type
     * leaves docNameList and data empty and starts no fetch. Online, a shared type first needs the
     * authority reply.
     */
    @Override
    public void getData(CatalogItemDataCenter curType, String keyWords,
            String keyTag, int currentPage, boolean showAnim) {
        currentType = curType;
        currentKeyWords = keyWords;
        currentKeyTag = keyTag;

        if (showAnim) {
            showLoading();
        }

        this.currentPage = currentPage;
        // 如果无网络情况则读取数据库缓存
        if (curType == null) {
            // The type was not saved before this check, so a retry from the error overlay with a
            // null type falls through to parent.loadCatalog.
            getDataTimeout();
        } else if (!NetworkUtils.isConnectivityAvailable(mContext)) {
            if (currentPage == 1) {
                docNameList.clear();
                data.clear();
            }
            if (curType != null && !curType.isFromShare()) {
                getDataFromLocal(curType, keyWords, keyTag, currentPage);
            } else {
                mlvLoadding.setVisibility(View.GONE);
                mlvLoadding.getShimmerFrameLayout().stopShimmerAnimation();
            }

        } else {

            if (currentPage == 1) {
                docNameList.clear();
                data.clear();
            }

            // 外部分享 点击 需要再次校验权限
            if (curType.isFromShare()) {
                findMarketCatalogAuthority(curType);

            } else {
                getDataFromNet(curType, keyWords, keyTag, currentPage);
            }

        }

    }

    /**
     * Dispatches on the request code passed when the HttpsUtils request was created.
     */
    @Override
    public void callBack(JSONObject data, int code) {

        switch (code) {

            case TAG_GET_DATA:
                // 日志打印服务端回包

                Log.i("hczhang", "get cloud data " + data.toString());
                if (currentType != null) {
                    Log.i("hczhang", "type id = " + currentType.getTypeId());

                    // 获得数据条目
                    try {
                        // countDoc is cast to String; a value of another type throws inside the
                        // try, and the count then stays unchanged.
                        parent.setCloudCount(data.has("countDoc") ? (String) data
                                .get("countDoc") : "0");
                    } catch (Exception e) {
                        e.getMessage();
                    }
                    // The task fills docNameList and this.data in place, with this page passed as
                    // its listener.
                    new ParseAndRestoreTask(mContext, this, data, docNameList,
                            this.data, currentType.getTypeId(), subTypes,
                            currentType.getDirectoryTypeIds()).execute();
                } else {
                    // Only the refresh flag is cleared here; the loading overlay stays up because
                    // neither showData nor getDataTimeout runs.
                    isOnRefreshing = false;
                    Log.e("hczhang", "typeId is lost");
                }
                break;
            case TAG_GET_DATA_LV4:
                Log.i("hczhang", "get cloud data " + data.toString());
                if (lv3TypeId != null) {

                    try {
                        parent.setCloudCount(data.has("countDoc") ? (String) data
                                .get("countDoc") : "0");
                    } catch (Exception e) {
                        e.getMessage();
                    }
                    new ParseLv4DataTask(mContext, this, data, docNameList,
                            this.data, lv3TypeId).execute();
                } else {
                    Log.e("hczhang", "lv4DocName is lost");
                }
                break;

            case TAG_MARKETCATALOG_AUTHORITY: {
                String state = data.optString("statuscode");
                // Only statuscode "200" with isAuth true fetches the list. Any other reply calls
                // showData over lists already cleared for page 1, so the no-data or network
                // overlay appears.
                if ("200".equals(state)) {
                    boolean isAuth = data.optBoolean("isAuth");
                    if (isAuth) {
                        getDataFromNet(currentType, currentKeyWords,
                                currentKeyTag, currentPage);
                    } else {
                        isOnRefreshing = false;
                        showData();
                    }
                } else {
                    isOnRefreshing = false;
                    showData();
                }
            }
                break;

            default:
                break;

        }

    }

    /**
     * Host-lookup and no-connection errors show the network-error view with retry; other errors
     * show the no-data view when the lists are empty. Paging is rolled back unless this was the
     * lv4 request: a failed load-more that raised page 2 to 3 returns it to 2.
     */
    @Override
    public void callError(Throwable error, int code) {
        isOnRefreshing = false;

        Log.e("hczhang", code + " : "
                + (error != null ? error.toString() : "unknown error"));

        if ((error != null && (error instanceof UnknownHostException || error instanceof NoConnectionError))) {
            getDataTimeout();
        } else {
            showData();
        }

        if (code == TAG_GET_DATA_LV4) {
            bGettingLv4Data = false;
        } else if (currentPage > 1) {
            currentPage = currentPage - 1;
        }
    }

    /**
     * 加载中
     */
    private void showLoading() {
        // Hides the error overlay so it does not cover the loading shimmer.
        mlvLoadding.setVisibility(View.VISIBLE);
        mlvLoadding.getShimmerFrameLayout().startShimmerAnimation();
        // 把错误的遮罩层屏蔽掉
        flException.setVisibility(View.GONE);
    }

    /**
     * The empty check takes either collection: an empty docNameList or an empty data map both show
     * the overlay. When online, the listener is cleared but the overlay stays clickable, so taps
     * do not reach the list underneath.
     */
    private void showData() {
        mlvLoadding.setVisibility(View.GONE);
        mlvLoadding.getShimmerFrameLayout().stopShimmerAnimation();

        if (ListUtils.isEmpty(docNameList) || MapUtils.isEmpty(data)) {
            if (!NetworkUtils.isConnectivityAvailable(mContext)) {
                // 显示网络错误
                showNetworkException();
                // 点击事件处理
                setFlExceptionClickListener();
            } else {
                // 显示无数据显示
                showNoDataException();
                // 避免点击事件影响
                flException.setOnClickListener(null);
                flException.setClickable(true);
            }
            flException.setVisibility(View.VISIBLE);
            // 隐藏筛选及其他操作按钮
            parent.showFilterLayout(false);
        } else {
            flException.setVisibility(View.GONE);
            parent.showFilterLayout(true);
        }
        dismissPopupWindow();

        changeEptrlState();

        // 是否要显示首次登陆的提示
        if (!parent.isShowedLoginTip()) {
            parent.setShowedLoginTip(true);
            // 记录首次登出提醒，并设置5秒后消失
            animfadeOut();
        }

    }

    /**
     * 显示网络错误界面
     */
    private void showNetworkException() {
        // appLanguage 0 picks the Chinese drawable; any other value picks the English one.
        int bg = SCTApplication.appLanguage == 0 ? R.drawable.wlwt_ch_selector
                : R.drawable.wlwt_en_selector;
        if (mContext != null) {
            vException.setBackgroundDrawable(mContext.getResources()
                    .getDrawable(bg));
        }
    }

    /**
     * 显示无数据显示View
     */
    private void showNoDataException() {
        int bg = SCTApplication.appLanguage == 0 ? R.drawable.default_nodata_image_china
                : R.drawable.default_nodata_image_en;
        if (mContext != null) {
            vException.setBackgroundDrawable(mContext.getResources()
                    .getDrawable(bg));
        }
    }

    /**
     * Ends both the refresh and the load-more animations, but only after the layout reports it is
     * laid out.
     */
    private void changeEptrlState() {
        if (eptrl != null) {
            // 要判断当前的布局是否已经创建完全
            if (eptrl.isLayout()) {
                eptrl.refreshFinish();
                eptrl.loadmoreFinish();
            }
        }
    }

    /**
     * 设置错误界面点击事件，重新获取数据
     */
    private void setFlExceptionClickListener() {
        // Retry reloads page 1 with the loading overlay; with no type yet, it asks the parent to
        // reload the catalog instead.
        flException.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (currentType != null) {
                    getData(currentType, currentKeyWords,
                            parent.getKeyTag(3), 1, true);
                } else if (parent != null) {
                    parent.loadCatalog(false);
                }

            }
        });
    }

    /**
     * Builds the list request. Catalog type "N" sends the id in typeIDList; any other type sends
     * the same id in tagIDList. Example: type "N" with id "7" gives typeIDList [{"typeId":"7"}]
     * and an empty tagIDList. If building or posting throws, the error is only logged and no
     * callback arrives.
     */
    private void getDataFromNet(CatalogItemDataCenter curType,
            String keyWords, String keyTag, int currentPage) {

        HttpsUtils httpsUtils = new HttpsUtils(
                "marketingMaterialInfo/findMarketingMaterialsList", this,
                mContext, TAG_GET_DATA);
        httpsUtils.setShowDialog(false);
        try {
            Map<String, String> map = new HashMap<String, String>(15);
            JSONObject jObject = new JSONObject();
            JSONArray typeIdList = new JSONArray();
            JSONArray tagIdList = new JSONArray();
            JSONObject typeIdItem = new JSONObject();
            JSONObject tagIdItem = new JSONObject();
            String catalougType = curType.getCatalogType();
            if (("N").equals(catalougType)) {
                typeIdItem.put("typeId", curType.getTypeId());
                typeIdList.put(typeIdItem);
            } else {
                tagIdItem.put("tagId", curType.getTypeId());
                tagIdList.put(tagIdItem);
            }
            jObject.put("typeIDList", typeIdList);
            jObject.put("tagIDList", tagIdList);
            // Page size 12 must match the per-page count that done() uses.
            jObject.put("pageSize", "12");
            jObject.put("curentPage", currentPage);
            jObject.put("attr1", keyWords);
            jObject.put("attr2", keyTag);
            if (SCTApplication.getUserAccount() == null) {
                jObject.put("attr3", "");
            } else {
                jObject.put("attr3", SCTApplication.getUserAccount());
            }
            jObject.put("language", "" + SCTApplication.appLanguage);

            List<SearchTypeBean> selectedFilters = parent.getChoiceList();

            JSONArray joType = new JSONArray();
            JSONArray joLan = new JSONArray();
            JSONArray joPlan = new JSONArray();
            int size = ListUtils.isEmpty(selectedFilters) ? 0 : selectedFilters
                    .size();

            Log.i("hczhang", "selection size = " + size);

            // 类型id为"-1"时不设置筛选条件
            if (!"-1"
                    .equalsIgnoreCase(curType.getTypeId())) {
                for (int i = 0; i < size; i++) {
                    SearchTypeBean tmp = selectedFilters.get(i);
                    Log.i("hczhang",
                            "select " + tmp.getTitle() + ">>>"
                                    + tmp.getParentID() + ">>>"
                                    + tmp.getTypeId());
                    if (tmp.getParentID() == 0) {
                        JSONObject tmpObj = new JSONObject();
                        tmpObj.put("type", tmp.getTypeId());
                        joType.put(tmpObj);
                    } else if (tmp.getParentID() == 1) {
                        JSONObject tmpObj = new JSONObject();
                        tmpObj.put("type", tmp.getTypeId());
                        joLan.put(tmpObj);
                    } else if (tmp.getParentID() == 2) {
                        JSONObject tmpObj = new JSONObject();
                        tmpObj.put("type", tmp.getTypeId());
                        joPlan.put(tmpObj);
                    }

                }
            }
            jObject.put("filterTypes", joType);
            jObject.put("languages", joLan);
            jObject.put("planTypes", joPlan);

            map.put("requestParas", jObject.toString());
            Log.i("hczhang", "post param " + map.toString());
            httpsUtils.post(map);
        } catch (Exception e) {
            Log.e("hczhang", e.toString());
        }
    }

    /**
     * 拼接分享链接
     */
    public String getShareUrl(String webURL, CatalogItemDataCenter curType,
            String keyWords) {
        // A URL that already has a query gets "&version=", otherwise "?version=". The type name
        // appears URL-encoded twice, as p and as title.
        StringBuffer buffer = new StringBuffer(webURL);
        buffer.append(webURL.contains("?")?"&":"?").append("version=").append(SCTApplication.appVersion);


        if (!StringUtils.isEmpty(curType.getTypeName())) {
            buffer.append("&");
            String name = curType.getTypeName();
            name = TextUtils.isEmpty(curType.getTypeName()) ? name
                    : Utils.getURLEncoderStr(curType.getTypeName());
            buffer.append("p=").append(name);
        }
        com.huawei.hwebgappstore.util.Log.d("DataCenterCloudPage");

        // t is the language, n the catalog type and source the logged-in user's getValueSTR2
        // value; the last is left out when nobody is logged in.
        buffer.append("&").append("t=").append(SCTApplication.appLanguage);

        if (!StringUtils.isEmpty(curType.getCatalogType())) {
            buffer.append("&").append("n=").append(curType.getCatalogType());
        }
        if (SCTApplication.getLoginUser() != null) {
            buffer.append("&").append("source=")
                    .append(SCTApplication.getLoginUser().getValueSTR2());
        }

        if (!StringUtils.isEmpty(curType.getTypeName())) {
            buffer.append("&");
            String name = curType.getTypeName();
            name = TextUtils.isEmpty(curType.getTypeName()) ? name
                    : Utils.getURLEncoderStr(curType.getTypeName());
            buffer.append("title=").append(name);
        }

        List<SearchTypeBean> selectedFilters = parent.getChoiceList();
        if (!ListUtils.isEmpty(selectedFilters)) {
            StringBuffer stringBuffer = new StringBuffer();
            // Each filter adds "parentId*typeId_". Example: filters (0,"a") and (2,"b") give
            // filter=0*a_2*b_, appended without URL encoding.
            for (SearchTypeBean bean : selectedFilters) {
                stringBuffer.append(bean.getParentID()).append("*")
                        .append(bean.getTypeId()).append("_");

            }
            if(stringBuffer.length()>0){
                buffer.append("&").append("filter=").append(stringBuffer.toString());
            }
        }
        com.huawei.hwebgappstore.util.Log.e( buffer.toString());

        return buffer.toString();
    }



    /**
     * getData sets currentType to curType before calling this, so the currentType uses below point
     * to the same item. The count comes from the size of the cache lookup; the task then fills the
     * shared lists.
     */
    private void getDataFromLocal(CatalogItemDataCenter curType,
            String keyWords, String keyTag, int currentPage) {
        if (curType != null) {
            parent.setCloudCount(""
                    + (daoCache.findCacheByKeyAndCatalogId(mContext,
                            currentType.getTypeId(), "", 20).size()));
            // 暂不提供离线查询功能
            new ReadCloudDataFromDBTask(mContext, this, docNameList, data,
                    currentType.getTypeId()).execute();
        } else {
            showData();
        }
    }

    /**
     * Offline, the spinner is closed and a toast shown. Online, page 1 reloads without the
     * full-page overlay, unless a refresh is already running. With no type, the spinner just
     * closes.
     */
    @Override
    public void onRefresh(
            EcatalogPullToRefreshLayout ecatalogPullToRefreshLayout) {
        if (!NetworkUtils.isConnectivityAvailable(mContext)) {
            eptrl.refreshFinish();
            ToastUtils.show(mContext, R.string.setting_network_bad, true);
        } else {
            if (currentType != null) {
                // 重新获取第一页的数据
                // 如果还在刷新中，则不再向下执行
                if (isOnRefreshing == false) {
                    isOnRefreshing = true;
                    getData(currentType, currentKeyWords,
                            parent.getKeyTag(3), 1, false);
                }
            } else {
                eptrl.refreshFinish();
            }
        }
    }

    @Override
    public void onLoadMore(
            EcatalogPullToRefreshLayout ecatalogPullToRefreshLayout) {
        // Offline, the load-more spinner is closed and currentPage is left unchanged.
        if (!NetworkUtils.isConnectivityAvailable(mContext)) {
            eptrl.loadmoreFinish();
            ToastUtils.show(mContext, R.string.setting_network_bad, true);
        } else {
            // 加载下一页
            if (currentType != null) {
                // The page is advanced before the request; callError steps it back if the request
                // fails.
                currentPage = currentPage + 1;
                getData(currentType, currentKeyWords,
                        parent.getKeyTag(3), currentPage, false);
            } else {
                eptrl.loadmoreFinish();
            }

        }
    }

    /**
     * 关闭动画遮罩层
     */
    private void dismissPopupWindow() {
        // Stops the shimmer first, then closes the popup only if it is showing.
        dialogLoadingView.stopShimmerAnimation();
        if (basePopupWindow != null && basePopupWindow.isShowingPopu()) {
            basePopupWindow.dissmis();
        }
    }

    @Override
    public void done(boolean success, int size) {

        // A failed parse leaves load-more as it was. Otherwise, load-more stays on only after a
        // full page: size 12 enables it, size 5 disables it.
        if (success) {
            // Size -1 derives the page from the item count at 12 per page: 12 items give 1 (below
            // 13), 13 give (12)/12+1 = 2, and 30 give 29/12+1 = 3.
            if (-1 == size) {
                // 上拉加载更多，可以进行下拉加载
                flContainer.setLoadmoreEnable(true);
                // 按每页12条推算当前页数
                currentPage = data.size() < 13 ? 1 : (data.size() - 1) / 12 + 1;
            } else {
                // 返回的size>=数据条数，上拉加载更多，可以进行下拉加载
                flContainer.setLoadmoreEnable(size >= 12);
            }
        }

        // The filter list is fetched from the server once, on the first non-empty result while the
        // parent flag is set.
        if (size > 0 && parent.isNeedRequestFilter()) {
            parent.setNeedRequestFilter(false);
            // 向服务器请求筛选条件
            parent.getFilter();
        }
        if (currentPage == 1) {
            lv.smoothScrollToPosition(0);
        }

        // 根据缓存中是否有数据更新当前的下载状态
        setDownloadFlag(data);
        // 动态增加数据
        adapter.refreshData(docNameList, data);
        adapter.notifyDataSetChanged();
        showData();
        // The lv4 side menu is refreshed only when the parent's current page is position 0 and
        // this was not an lv4 load; the flags are then reset for the next request.
        if (parent.getPageManager().getCurrentPos() == 0
                && bGettingLv4Data == false) {
            parent.refreshLv4();
        }
        bGettingLv4Data = false;

        isOnRefreshing = false;
    }

    @Override
    public void downloadFile(final EcatalogBean ecatalogBean) {
        UplodaBrowserAction.getInstance(mContext).postUserBrowserRecode(
                ecatalogBean, 13, 6);
        // On success the row's download count is updated. When a download is added, all download
        // flags are rebuilt from the cache before the redraw.
        userOperation.downloadFile(ecatalogBean, new UserOperateListener() {
            @Override
            public void onOperateSuccess(int collectCount, int downloadCount,
                    int readCount, EcatalogBean bean) {
                if (adapter != null) {
                    // 更新下载数量
                    ecatalogBean.setDownLoadNum(downloadCount);
                    // 动态增加数据
                    adapter.refreshData(docNameList, data);
                    adapter.notifyDataSetChanged();

                    // 更新底部下载个数
                    parent.showDownloadCount();
                }
            }

            @Override
            public void onOperateFailed() {
                Log.i(TAG, "downloadFile onOperateFailed");
            }

            @Override
            public void addDownloadSuccess() {
                if (adapter != null) {
                    adapter.showDownloadAnimation();
                    // 根据缓存中是否有数据更新当前的下载状态
                    setDownloadFlag(data);
                    // 动态增加数据
                    adapter.refreshData(docNameList, data);
                    adapter.notifyDataSetChanged();

                    // 更新底部下载个数
                    parent.showDownloadCount();
                }
            }

            @Override
            public void onNetError() {
                Log.i(TAG, "downloadFile onNetError");
            }
        });
    }

    /**
     * Clears the favourite folder, updates the local store, then sets a preference flag so the
     * favourites page knows its data changed.
     */
    @Override
    public void cancelCollect(final int position, final EcatalogBean bean) {

        // 删除收藏数据
        bean.setFavoriteDir("");
        daoCollect.collectFileOperate(mContext, bean, 4);
        // 删除收藏夹中数据也会影响到收藏夹界面，标识一下
        PreferencesUtils.putBoolean(mContext,
                "dc_favorite_hasChange", true);

        ToastUtils.show(mContext,
                mContext.getResources().getString(R.string.un_enshrine));
        parent.showFolderCount();

        if (adapter != null) {
            String key = (String) adapter.getItem(position);
            // The adapter item at position is the key into data; a key with no bean would throw
            // here.
            data.get(key).setIsCollect(0);
            // 动态增加数据
            adapter.refreshData(docNameList, data);
            adapter.notifyDataSetChanged();
        }

        // 取消收藏后，则改变详情里面的收藏背景
        userOperation.updateCollectBtn(0);
        // A fresh UserOperation sends the change to the server with the no-op listener, so a
        // failure there does not undo the local change.
        new UserOperation(mContext).userOperate(bean, false,
                4, bean.getDocID(),
                bean.getFileID(), operateListener, bean.getCategoryPath());
    }

    @Override
    public void openCollectFile(final EcatalogBean bean) {
        // Only success matters: it copies the new read count into the bean and redraws.
        userOperation.openFile(bean, bean.getDocID(), bean.getFileID(),
                new UserOperateListener() {

                    @Override
                    public void onOperateSuccess(int collectCount,
                            int downloadCount, int readCount,
                            EcatalogBean ecatalogBean) {
                        // 更新阅读数量
                        bean.setReadNum(readCount);

                        // 动态增加数据
                        adapter.refreshData(docNameList, data);
                        adapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onOperateFailed() {
                    }

                    @Override
                    public void addDownloadSuccess() {
                    }

                    @Override
                    public void onNetError() {
                    }
                });

    }

    /**
     * Page index 1 of the parent's page manager.
     */
    @Override
    public void enterDownloadPage() {
        // 跳转到下载页面
        parent.switchPage(1);
    }

    /**
     * 展示资料详情对话框
     */
    @Override
    public void showDetailDialog(EcatalogBean ecatalogBean, int position) {
        userOperation.showDetailDialog(ecatalogBean, position, false, this);
    }

    @Override
    public void sendFile(final EcatalogBean bean) {
        parent.sendFile(bean);
    }

    /**
     * The same flow as cancelCollect with operation 2, but the key is checked for null or empty
     * before data is touched. Only a missing string resource is caught.
     */
    @Override
    public void collectFile(final int position, final EcatalogBean bean) {
        try {
            UplodaBrowserAction.getInstance(mContext).postUserBrowserRecode(
                    bean, 13, 4);

            // 添加收藏
            daoCollect.collectFileOperate(mContext, bean, 2);
            // 添加收藏夹中数据也会影响到收藏夹界面，标识一下
            PreferencesUtils.putBoolean(mContext,
                    "dc_favorite_hasChange", true);

            ToastUtils.show(mContext,
                    mContext.getResources().getString(R.string.enshrine));

            // 更新收藏夹按钮选中状态
            parent.showFolderCount();

            if (adapter != null && adapter.getItem(position) != null
                    && !StringUtils.isEmpty((String) adapter.getItem(position))) {
                String key = (String) adapter.getItem(position);
                data.get(key).setIsCollect(1);
                // 动态增加数据
                adapter.refreshData(docNameList, data);
                adapter.notifyDataSetChanged();
            }

            // 收藏后，则改变详情里面的收藏背景
            userOperation.updateCollectBtn(1);

            // 发送网络请求
            new UserOperation(mContext).userOperate(bean, false,
                    2, bean.getDocID(),
                    bean.getFileID(), operateListener, bean.getCategoryPath());

        } catch (Resources.NotFoundException e) {
            com.huawei.hwebgappstore.util.Log.e(e.getMessage());
        }
    }

    @Override
    public void refreshFile(int position, String docName) {
    }

    @Override
    public void shareFile(String url, String docName, String docTitle,
            String imgUrl) {
        parent.doShare(url, docName, docTitle, imgUrl);
    }

    @Override
    public void openPreview(String docId, String previewUrl,
            EcatalogBean bean) {
        parent.openPreview(docId, previewUrl, bean, 3);
    }

    @Override
    public void setEditMode(boolean bEdit) {
    }

    @Override
    public void preInit() {
        // Delegates icon setup to the parent before this page initialises.
        parent.initAllSpecialIcons();

    }

    /**
     * 搜索在本页进行
     */
    @Override
    public void doSearch() {
        // Offline only shows a toast. Online reloads page 1 with the current type, which may be
        // null and then leads to the timeout view.
        if (!NetworkUtils
                .isConnectivityAvailable(mContext)) {
            ToastUtils.show(mContext, mContext.getResources()
                    .getString(R.string.setting_network_bad));
        } else {
            getData(currentType, currentKeyWords,
                    parent.getKeyTag(3), 1,
                    true);
        }
    }

    /**
     * 侧滑菜单切换时，刷新当前数据下载状态的接口
     */
    public void refreshDownloadState() {
        // 动态增加数据
        if (data != null) {
            // data is null before initData, so early observer events do nothing.
            setDownloadFlag(data);
            adapter.refreshData(docNameList, data);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 评论或者点赞后，要处理的事情
     */
    public void refreshGradeStars(final int type) {
        // Types 1 and 2 reload page 1 from the server; any other type only redraws the current
        // data.
        if (data != null && adapter != null) {

            // 如果点赞操作刷新则从服务器上重新加载第一页数据
            if (type == 2 || type == 1) {
                getData(currentType, currentKeyWords,
                        parent.getKeyTag(3), 1,
                        true);
            }

            // 动态增加数据
            adapter.refreshData(docNameList, data);
            adapter.notifyDataSetChanged();
        }

    }

    /****
     * 先将所有数据设为未下载，再根据缓存更新下载状态
     * 
     * @param data
     */
    private void setDownloadFlag(Map<String, EcatalogBean> data) {
        // Resets isDownload to 0 only for keys in docNameList, then lets the parent mark cached
        // items. The parameter hides the field, but every caller passes the field.
        for (String node : docNameList) {
            EcatalogBean tmp = data.get(node);
            // 先初始化所有的下载状态都设为未下载
            if (tmp != null) {
                tmp.setIsDownload(0);
            }
        }
        parent.setDownloadStatus(data, 3);
    }

    /**************************** 下载页面观察者接口 ************************************/

    @Override
    public void onUnzipFinished(String downloadKey) {
        // Every download event, including each progress tick from onLoading, rebuilds all download
        // flags and redraws the list.
        refreshDownloadState();
    }

    @Override
    public void onFinished(String downloadKey) {
        refreshDownloadState();
    }

    @Override
    public void onLoading(float currentFlow, int filesize, String downloadKey) {
        refreshDownloadState();
    }

    @Override
    public void onFailed(String downloadKey) {
        refreshDownloadState();
    }

    /**************************** 下载页面观察者接口 ************************************/

    @Override
    public void loginCallback(int statusCode, Object object) {
        // Reloads page 1 for the logged-in user and redraws the download flags at once, before the
        // reply arrives.
        tvLogin.setVisibility(View.GONE);

        parent.syncOldFileInfo(2);

        // 登陆成功后重新请求数据
        getData(currentType, currentKeyWords,
                parent.getKeyTag(3), 1, true);
        if (adapter != null) {
            setDownloadFlag(data);
            // 动态增加数据
            adapter.refreshData(docNameList, data);
            adapter.notifyDataSetChanged();
        }
        // Except for the "onRestart" case, pops the login screen off the MainActivity manager;
        // mContext must be a MainActivity.
        if (!"onRestart".equals(object)) {
            ((MainActivity) mContext).getManager().back();
        }

        ((MainActivity) mContext).setCatalog(null);

        // 显示筛选按钮
        parent.showFilterLayout(true);
        // 加载筛选数据
        parent.getFilter();
        // 设置筛选界面不可见
        parent.showSearchFilters(false);
        // Requires parent.getCurType() to be non-null.
        parent.getFiltersById(parent.getCurType().getTypeId(), false);
    }

    /**
     * 因为网络超时关闭加载中状态
     */
    private void getDataTimeout() {
        // Unlike showData, this always uses the network image with a retry listener when the lists
        // are empty, and it changes neither the filter layout nor the login tip.
        mlvLoadding.setVisibility(View.GONE);
        mlvLoadding.getShimmerFrameLayout().stopShimmerAnimation();

        if (ListUtils.isEmpty(docNameList) || MapUtils.isEmpty(data)) {
            int bg = SCTApplication.appLanguage == 0 ? R.drawable.wlwt_ch_selector
                    : R.drawable.wlwt_en_selector;
            if (mContext != null) {
                vException.setBackgroundDrawable(mContext.getResources()
                        .getDrawable(bg));
            }
            // 点击重试
            flException.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // 只有在已经得到当前分类数据的情况下才发送网络请求获取文档列表等数据
                    if (currentType != null) {
                        getData(currentType, currentKeyWords, parent
                                .getKeyTag(3), 1, true);
                    } else if (parent != null) {
                        // 否则重新获取目录数据
                        parent.loadCatalog(false);
                    }

                }
            });
            flException.setVisibility(View.VISIBLE);
        }

        dismissPopupWindow();

        if (eptrl != null) {
            // 要判断当前的布局是否已经创建完全
            if (eptrl.isLayout()) {
                eptrl.refreshFinish();
                eptrl.loadmoreFinish();
            }
        }
    }

    /**
     * Redraws the current data without resetting the download flags.
     */
    public void simpleRefresh() {
        if (adapter != null) {
            adapter.refreshData(docNameList, data);
            adapter.notifyDataSetChanged();
        }

    }

    /**
     * 获取外部分享权限
     *
     * @param catalogCurType
     */
    private void findMarketCatalogAuthority(CatalogItemDataCenter catalogCurType) {

        // The reply is handled under TAG_MARKETCATALOG_AUTHORITY in callBack. If building the
        // request throws, it is only logged and the loading overlay stays.
        HttpsUtils httpsUtils = new HttpsUtils(
                "marketingMaterialInfo/findMarketCatalogAuthority", this,
                mContext, TAG_MARKETCATALOG_AUTHORITY);
        httpsUtils.setShowDialog(false);
        try {
            Map<String, String> map = new HashMap<String, String>(1);
            JSONObject jObject = new JSONObject();
            jObject.put("catalogId", catalogCurType.getTypeId());
            if (SCTApplication.getUserAccount() == null) {
                jObject.put("userAccount", "");
            } else {
                jObject.put("userAccount", SCTApplication.getUserAccount());
            }
            jObject.put("appType", "0");// 默认值
            jObject.put("interfaceVersion", "3.0.0.002");

            map.put("requestParas", jObject.toString());
            Log.i("hczhang", "post param " + map.toString());
            httpsUtils.post(map);
        } catch (Exception e) {
            Log.e("hczhang", e.toString());
        }
    }

    /**
     * Opens the login screen only while nobody is logged in; this page is passed in, and its
     * loginCallback handles the result.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_login:
                // 跳转到登陆界面
                if (SCTApplication.getLoginUser() == null) {
                    ((MainActivity) mContext).replaceFragment(
                            new LoginActivity(this, 0,
                                    true), "LoginActivity");
                }

                break;
            default:
                break;
        }
    }

    /**
     * 引导提示降低透明度，消失
     */
    private void animfadeOut() {
        // Fades the login prompt from alpha 1 to 0 over 5000 ms with an accelerating curve, then
        // hides it when the animation ends.
        ObjectAnimator animator2 = ObjectAnimator.ofFloat(tvLogin, "alpha", 1f,
                0f);
        animator2.setInterpolator(new AccelerateInterpolator());
        animator2.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // 设置引导步骤不可见
                tvLogin.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }
        });
        animator2.setDuration(5000);
        animator2.start();
    }

}
