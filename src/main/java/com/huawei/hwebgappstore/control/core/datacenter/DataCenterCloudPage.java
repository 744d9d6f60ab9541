/*
 * Shows one catalog's cloud documents as a paged list, fetched from the server when online and
 * from the local cache when offline, with download, favorite and open actions on each row.
 * bindData is the single loading entry: it sends request 1002 (access check) or 1000 (document
 * list), or starts a cache task, and onSuccess2 hands each response to a background task that
 * fills the shared docKeys and docMap, which the adapter also holds. Those tasks get this page as
 * their callback, and onFinished redraws the list and picks the loading, empty or error view.
 * initView must run before initData and setListeners, and setPresenter before initData, because
 * each uses objects the earlier call creates. Row actions come back through the adapter callbacks
 * and go to the download handler, the favorite DAO and the presenter.
 */
package com.huawei.hwebgappstore.control.core.datacenter;

import android.animation.Animator;
import android.animation.ObjectAnimator;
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
import com.huawei.hwebgappstore.common.callback.LoginCallback2;
import com.huawei.hwebgappstore.common.callback2.ResponseCallback;
import com.huawei.hwebgappstore.control.core.datacenter.callback.FileCallback;
import com.huawei.hwebgappstore.control.core.datacenter.callback.FinishCallback;
import com.huawei.hwebgappstore.control.core.datacenter.adapters.CloudItemHolder;
import com.huawei.hwebgappstore.control.core.datacenter.adapters.DataCenterAdapter;
import com.huawei.hwebgappstore.control.core.datacenter.beans.CatalogItemDataCenter;
import com.huawei.hwebgappstore.control.core.datacenter.beans.SearchTypeBean;
import com.huawei.hwebgappstore.control.core.datacenter.pageframe.BasePage;
import com.huawei.hwebgappstore.control.core.datacenter.pageframe.EcatalogDownloadHandler;
import com.huawei.hwebgappstore.control.core.datacenter.task.CatalogLoadTask;
import com.huawei.hwebgappstore.control.core.datacenter.task.EcatalogCacheTask;
import com.huawei.hwebgappstore.control.core.datacenter.task.EcatalogParseTask;
import com.huawei.hwebgappstore.control.core.ecatalog.CloudFrameLayout;
import com.huawei.hwebgappstore.control.core.ecatalog.callback.EcatalogCallback;
import com.huawei.hwebgappstore.control.core.ecatalog.callback.EcatalogProgressListener;
import com.huawei.hwebgappstore.control.core.ecatalog.download.DownloadManager;
import com.huawei.hwebgappstore.control.core.login.PrivacyPopupHelper;
import com.huawei.hwebgappstore.control.core.main.MainActivityHome;
import com.huawei.hwebgappstore.model.dao.EcatalogDao;
import com.huawei.hwebgappstore.model.db.DatabaseManager;
import com.huawei.hwebgappstore.model.entity.EcatalogBean;
import com.huawei.hwebgappstore.model.network.NetworkRequest;
import com.huawei.hwebgappstore.util.CollectionUtils;
import com.huawei.hwebgappstore.util.ListUtils;
import com.huawei.hwebgappstore.util.LogUtil2;
import com.huawei.hwebgappstore.util.NetworkUtils2;
import com.huawei.hwebgappstore.util.PreferenceUtil;
import com.huawei.hwebgappstore.util.AnalyticsTracker;
import com.huawei.hwebgappstore.util.ToastUtil;
import com.huawei.hwebgappstore.util.StringUtil;
import com.huawei.hwebgappstore.view.my.MyLoadingView;
import com.huawei.hwebgappstore.view.refresh.EcatalogPullToRefreshLayout;
import com.huawei.hwebgappstore.view.util.BrowseRecordReporter;
import com.huawei.hwebgappstore.view.util.Utils;
import com.huawei.hwebgappstore.view.util.ViewUtil;

import java.math.RoundingMode;
import java.net.UnknownHostException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Acts as the page view and as every callback its helpers need: the adapter gets this page twice
 * as its listeners, network requests report back to onSuccess2/onError2, and the login popup
 * reports to loginCallback.
 */
public class DataCenterCloudPage extends BasePage implements
        View.OnClickListener, LoginCallback2, ResponseCallback, FileCallback,
        FinishCallback, EcatalogCallback,
        EcatalogPullToRefreshLayout.OnRefreshListener2 {
    /**
     * Built in code by initView rather than inflated, and placed as the only child of
     * cloudFrameLayout.
     */
    private ListView listView;
    private CloudFrameLayout cloudFrameLayout;
    /**
     * Display order of the documents; each key looks up its bean in docMap. The adapter and the
     * load tasks share these same two instances, so they are cleared in place instead of being
     * replaced.
     */
    private List<String> docKeys;
    private Map<String, EcatalogBean> docMap;
    private List<EcatalogBean> docList;
    private MyLoadingView loadingView;
    private View exceptionView;
    private FrameLayout exceptionLayout;
    private EcatalogPullToRefreshLayout refreshLayout;
    private EcatalogDownloadHandler downloadPresenter;
    private boolean isVisibleToUser;
    private DataCenterAdapter listAdapter;
    private  DataCenterCatalogController presenter;
    /**
     * favoriteDao performs the collect and uncollect operations; cacheDao is only queried for the
     * offline document count in loadLocalCatalog.
     */
    private EcatalogDao favoriteDao, cacheDao;
    private TextView loginTipView;

    /**
     * Catalog most recently passed to bindData; retry, pull-to-refresh, load-more, reload and
     * login all reload from it.
     */
    private CatalogItemDataCenter catalogItem;

    /**
     * One-based page number sent as curentPage. onLoadMore advances it, refresh and retry reset it
     * to 1, onError2 steps it back, and onFinished recomputes it from the cache size after an
     * offline load.
     */
    private int pageNo = 1;
    /**
     * First visible row saved by onPause so onResume can scroll back to it.
     */
    private int lastFirstPosition = 0;
    private String lv4DocName="";
    /**
     * Passed to EcatalogParseTask when a response with request code 1001 arrives.
     */
    private String lv4DocId="";
    /**
     * isRefreshing stops a second pull-to-refresh while one is in flight; hasShownTip makes the
     * login tip fade run only once per page instance.
     */
    private boolean isLoadingMore = false, isRefreshing = false,
            hasShownTip = false;
    private boolean isCloudMode = false;

    /**
     * Extra request filters stored by bindData and reused when a request is chained or retried.
     */
    private String attr1 = "", attr2 = "";

    private View rootView;

    /**
     * The flag is only stored in isCloudMode.
     */
    public DataCenterCloudPage(Context context, boolean bool) {
        super(context);
        isCloudMode = bool;
    }

    /**
     * Must be called before initData, which reads the presenter's listener, container and root
     * view.
     */
    public void setPresenter(DataCenterCatalogController presenter) {
        this.presenter = presenter;
    }

    @Override
    public View createView(LayoutInflater inflater) {
        Log.i("hczhang", "DataCenterCloudPagegetView");
        rootView = inflater.inflate(R.layout.data_center_cloud_page, null);
        return rootView;
    }

    @Override
    public void initView() {
        Log.i("hczhang", "DataCenterCloudPageinitView");
        loginTipView = (TextView) rootView.findViewById(R.id.tv_login);
        if (SCTApplication.getCurrentUser() == null) {
            //未登录状态
            loginTipView.setVisibility(View.VISIBLE);
        } else {
            //隐藏点击登录提示
            loginTipView.setVisibility(View.GONE);
        }

        cloudFrameLayout = (CloudFrameLayout) rootView
                .findViewById(R.id.fl_container_page_cloud);
        refreshLayout = (EcatalogPullToRefreshLayout) rootView
                .findViewById(R.id.ecatalog_pull_to_refresh_layout);
        loadingView = (MyLoadingView) rootView
                .findViewById(R.id.mlv_loading_right_page_cloud);
        loadingView.setClickable(true);
        exceptionView=rootView.findViewById(R.id.v_exception_page_cloud);
        exceptionLayout = (FrameLayout) rootView.findViewById(R.id.fl_exception_page_cloud);
        listView = new ListView(context);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        listView.setLayoutParams(lp);
        listView.setDivider(new ColorDrawable(context.getResources().getColor(R.color.compare_result_grid_line)));
        listView.setDividerHeight(-1);
        listView.setBackgroundColor(0xfff5f5f5);
        // Clearing the container first keeps a repeated initView from stacking a second list over
        // the first.
        cloudFrameLayout.removeAllViews();
        cloudFrameLayout.addView(listView);
    }

    @Override
    public void initData() {
        Log.i("hczhang", "DataCenterCloudPageinitData");
        //下载助手
        downloadPresenter = new EcatalogDownloadHandler(context, this,
                presenter.getListener());
        favoriteDao = new EcatalogDao(
                DatabaseManager.getInstance(context.getApplicationContext()),
                2);
        cacheDao = new EcatalogDao(
                DatabaseManager.getInstance(context.getApplicationContext()),
                3);
        pageNo = 1;
        showLoading();
        docKeys = new ArrayList<String>(15);
        docMap = new HashMap<String, EcatalogBean>(15);
        // The adapter holds the very lists that bindData clears and the tasks fill, so
        // notifyDataSetChanged alone shows their new contents.
        listAdapter = new DataCenterAdapter(context, docKeys,
                docMap, true, this, this, false);
        listAdapter.setAnimationViews(presenter.getContainer(), presenter.getRootView());
        listView.setAdapter(listAdapter);
    }

    @Override
    public void setListeners() {
        Log.i("hczhang", "DataCenterCloudPageinitListener");
        // Pull-to-refresh and load-more gestures arrive in onRefresh(EcatalogPullToRefreshLayout)
        // and onLoadMore.
        refreshLayout.stOnRefreshListener(this);
        loginTipView.setOnClickListener(this);
    }

    @Override
    public void onResume() {
        Log.i("hczhang", "DataCenterCloudPageonDisplay " + lastFirstPosition);
        if (isVisibleToUser && loadingView.getVisibility() == View.VISIBLE) {
            Log.i("hczhang", "DataCenterCloudPageonDisplay " + lastFirstPosition);
        }
        // Paired with the unregister in onPause, so state updates reach this page only while it is
        // showing.
        presenter.getListener().registerStateListener(this);
        // Marks the download manager as active while this page is on screen. onPause does not
        // reverse this.
        DownloadManager.getInstance(context).setProgressEnabled(true);
        listView.setSelection(lastFirstPosition);
        refreshList();
        presenter.showTab(3);

    }

    @Override
    public void onPause() {
        presenter.getListener().unregisterStateListener(this);
        // The first visible row is saved here and restored by onResume through setSelection.
        lastFirstPosition = listView.getFirstVisiblePosition();
        Log.i("hczhang", "DataCenterCloudPageonDismiss " + lastFirstPosition);
    }

    @Override
    public void onDestroy() {
        Log.i("hczhang", "DataCenterCloudPageonDestroy");

    }

    @Override
    public void bindData(CatalogItemDataCenter catalogItemDataCenter, String attr1, String attr2, int pageNo, boolean refresh) {
        catalogItem = catalogItemDataCenter;
        this.attr1 = attr1;
        this.attr2 = attr2;
        if (refresh){
            showLoading();
        }
        // Stored before any branch, so a chained request from the 1002 response and the rollback
        // in onError2 both see this page number.
        this.pageNo = pageNo;
        if (catalogItemDataCenter == null) {
            showException();
        } else if (!NetworkUtils2.isNetworkConnected(context)) {
            if (pageNo == 1) {
                docKeys.clear();
                docMap.clear();
            }
            if (catalogItemDataCenter != null
                    && !catalogItemDataCenter.isFromShare()) {
                loadLocalCatalog(catalogItemDataCenter, attr1, attr2, pageNo);
            } else {
                loadingView.setVisibility(View.GONE);
            }
        } else {
            if (pageNo == 1) {
                docKeys.clear();
                docMap.clear();
            }
            if (catalogItemDataCenter.isFromShare()) {
                requestAuthority(catalogItemDataCenter);
            } else {
                requestCatalogItems(catalogItemDataCenter, attr1, attr2, pageNo);
            }
        }

    }

    @Override
    public void onSuccess2(JSONObject response, int requestCode) {
        switch (requestCode) {
            case 1000:
                //读取root目录或者refresh目录下的目录列表
                if (catalogItem != null) {
                    try {
                        // Missing countDoc counts as "0". A value that is not a JSON string fails
                        // the cast, the catch swallows it and the count stays as it was, but
                        // parsing below still runs.
                        String countDoc = "0";
                        if (response.has("countDoc")) {
                            countDoc = (String) response.get("countDoc");
                        }
                        presenter.setCloudCount(countDoc);
                    } catch (Exception e) {
                        e.getMessage();
                    }
                    // The task receives the response, the shared collections and this page as
                    // callback; onFinished is where the filled collections are drawn.
                    new CatalogLoadTask(context, this, response,
                            docKeys, docMap, catalogItem.getTypeId(), docList, catalogItem.getDirectoryTypeIds()).execute();
                } else {
                    // Cleared here because no task will run, so no onFinished call would clear it
                    // and the next pull-to-refresh would be ignored.
                    isRefreshing = false;
                    Log.e("hczhang", "typeId is lost");
                }
                break;
            case 1001:
                //读取lv4的文档列表
                if(lv4DocId!=null) {
                    try {
                        String countDoc = "0";
                        if (response.has("countDoc")) {
                            countDoc = (String) response.get("countDoc");
                        }
                        presenter.setCloudCount(countDoc);
                    } catch (Exception e) {
                        e.getMessage();
                    }
                    new EcatalogParseTask(context, this, response,
                            docKeys, docMap,lv4DocId).execute();
                }else{
                    Log.e("hczhang", "lv4DocName is lost");
                }
                break;
            case 1002:
                // optString yields an empty string when statuscode is missing, which lands in the
                // failure branch like any code other than "200".
                String statuscode = response.optString("statuscode");
                if ("200".equals(statuscode)){
                    boolean isAuth = response.optBoolean("isAuth");
                    if (isAuth) {
                        // Access granted: chain to the list request with the filters and page
                        // saved by bindData.
                        requestCatalogItems(catalogItem, attr1, attr2, pageNo);
                    } else {
                        isRefreshing = false;
                        showEmptyOrError();
                    }
                }else{
                    isRefreshing = false;
                    showEmptyOrError();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onError2(Throwable error, int requestCode) {
        isRefreshing = false;
        if (error != null
                && (error instanceof UnknownHostException || error instanceof NoConnectionError)) {
            showException();
        } else {
            showEmptyOrError();
        }
        // For other codes the page advance is undone: if load-more moved pageNo from 2 to 3 and
        // the request fails, it returns to 2 so the next load-more asks for page 3 again. A 1001
        // failure only clears isLoadingMore.
        if (requestCode == 1001) {
            // 加载更多失败后需将该值还原
            isLoadingMore = false;
        } else if (pageNo > 1) {
            pageNo = pageNo - 1;
        }
    }

    private void showLoading() {
        // The loading view is clickable, so while it is visible it also takes the taps meant for
        // the list.
        loadingView.setVisibility(View.VISIBLE);
        exceptionLayout.setVisibility(View.GONE);

    }

    //判断是否因为没有数据导致该页面被隐藏，是的话，显示该页面
    private void showEmptyOrError() {
        // Shown only when docKeys or docMap is empty. Offline shows the network image and a tap
        // retries page 1; online shows the no-data image with its tap handler removed but still
        // clickable, so taps do not fall through to the list. Either way the progress indicator
        // and refresh spinners stop, and the first call here starts fading the login tip.
        loadingView.setVisibility(View.GONE);
        if (ListUtils.isEmpty(docKeys) || CollectionUtils.isEmpty(docMap)) {
            if (!NetworkUtils2.isNetworkConnected(context)) {
                setExceptionBgCn();
                bindRetryClick();
            } else {
                setExceptionBgEn();
                exceptionLayout.setOnClickListener(null);
                exceptionLayout.setClickable(true);
            }
            exceptionLayout.setVisibility(View.VISIBLE);
        } else {
            exceptionLayout.setVisibility(View.GONE);
        }
        dismissProgress();
        stopRefresh();
        if (!hasShownTip) {
            hasShownTip = true;
            animateHideTip();
        }
    }

    /**
     * Sets the network error image; language type 0 selects the first drawable and every other
     * value the second.
     */
    private void setExceptionBgCn() {
        int resId=0;
        int languageInt = SCTApplication.getLanguageType();
        if (languageInt == 0) {
            resId = R.drawable.wlwt_ch_selector;
        }else{
            resId = R.drawable.wlwt_en_selector;
        }
        if (context != null) {
            exceptionView.setBackgroundDrawable(context.getResources().getDrawable(resId));
        }
    }

    /**
     * Sets the no-data image used when the list is empty while online, with the same language rule
     * as setExceptionBgCn.
     */
    private void setExceptionBgEn() {
        int resId=0;
        int languageInt = SCTApplication.getLanguageType();
        if (languageInt == 0) {
            resId = R.drawable.default_nodata_image_china;
        }else{
            resId = R.drawable.default_nodata_image_en;
        }
        if (context != null) {
            exceptionView.setBackgroundDrawable(context.getResources().getDrawable(resId));
        }
    }

    /**
     * Ends both the refresh and the load-more spinner, since either gesture can be in progress
     * when a result arrives.
     */
    private void stopRefresh() {
        if (refreshLayout != null && refreshLayout.isLoading()) {
            refreshLayout.finishRefresh();
            refreshLayout.loadmoreFinish();
        }
    }

    /**
     * Retry reloads page 1 with the loading overlay, taking the path argument from the presenter
     * as bindData's attr2.
     */
    private void bindRetryClick() {
        exceptionLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (catalogItem != null) {
                    bindData(catalogItem, attr1,
                            presenter.getCatalogPath(3), 1, true);
                }
            }
        });
    }

    /**
     * Sends request 1000 for one page of documents. A catalog of type "N" puts its id in
     * typeIDList, any other type puts it in tagIDList, and the other array goes out empty. The
     * page size sent here is 12, the same value onFinished uses to derive pages. If building the
     * body throws, the error is only logged and no request goes out, so no callback follows.
     */
    private void requestCatalogItems(CatalogItemDataCenter catalogItemDataCenter, String attr1, String attr2, int pageNo) {
        String url = "marketingMaterialInfo/findMarketingMaterialsList";
        NetworkRequest request = new NetworkRequest(url, this, context, 1000);
        request.setLoadingEnabled(false);
        try {
            Map<String, String> params = new HashMap<String, String>(
                    15);
            LogUtil2.logInfo("Log");
            JSONObject requestContentJsonObject = new JSONObject();
            JSONArray typeArray = new JSONArray();
            JSONArray tagArray = new JSONArray();
            JSONObject jsondirectobject = new JSONObject();
            JSONObject jsonTagobject = new JSONObject();
            LogUtil2.logInfo("Log");
            if ("N".equals(catalogItemDataCenter.getCatalogType())) {
                jsondirectobject.put("typeId", catalogItemDataCenter.getTypeId());
                typeArray.put(jsondirectobject);
            } else {
                jsonTagobject.put("tagId", catalogItemDataCenter.getTypeId());
                tagArray.put(jsonTagobject);
                LogUtil2.logInfo("Log");
            }

            requestContentJsonObject.put("typeIDList", typeArray);
            requestContentJsonObject.put("tagIDList", tagArray);
            requestContentJsonObject
                    .put("pageSize", "12");
            requestContentJsonObject.put("curentPage", pageNo);
            requestContentJsonObject.put("attr1", attr1);
            requestContentJsonObject.put("attr2", attr2);
            requestContentJsonObject.put("version",
                    SCTApplication.getAppVersion());
            LogUtil2.logInfo("Log");
            // attr3 is empty while no user account is set; otherwise the W3 account is sent.
            if (SCTApplication.getUserAccount() == null) {
                requestContentJsonObject.put("attr3", "");
            } else {
                requestContentJsonObject.put("attr3",
                        SCTApplication.getW3Account());
            }
            requestContentJsonObject.put("language",
                    "" + SCTApplication.getLanguageType());
            LogUtil2.logInfo("Log");
            // Adds the filter arrays chosen in the presenter and turns the whole body into the
            // string sent as requestParas.
            String requestStr = buildRequestParams(requestContentJsonObject, catalogItemDataCenter, attr1);

            params.put("requestParas", requestStr);
            request.sendRequest(params);
        } catch (Exception e) {
            Log.e("hczhang", e.toString());
        }
    }

    /**
     * Sorts the presenter's selected filters by parent id: 0 into filterTypes, 1 into languages, 2
     * into planTypes, others dropped. Selections (parent 0, type 5) and (parent 1, type 9) give
     * filterTypes [{"type":5}], languages [{"type":9}] and planTypes []. For typeId "-1" all
     * filters are skipped but the three keys are still sent as empty arrays.
     */
    private String buildRequestParams(JSONObject requestContentJsonObject, CatalogItemDataCenter catalogItemDataCenter, String attr1) {
        List<SearchTypeBean> selectedItems = presenter.getCatalogItems();
        JSONArray filterTypeArray = new JSONArray();
        JSONArray languageArray = new JSONArray();
        JSONArray planTypeArray = new JSONArray();
        try {
            // A null or empty selection list gives size 0, so the loop is skipped rather than
            // failing.
            int size = ListUtils.isEmpty(selectedItems) ?

                    0 : selectedItems.size();
            Log.i("hczhang", "selection size = " + size);
            if (!"-1".equalsIgnoreCase(catalogItemDataCenter.getTypeId())) {
                for (int index = 0; index < size; index++) {
                    SearchTypeBean bean = selectedItems.get(index);
                    Log.i("hczhang", "select " + bean.getTitle() + ">>>"
                            + bean.getParentID() + ">>>" + bean.getTypeId());
                    if (bean.getParentID() == 0) {
                        JSONObject temp = new JSONObject();
                        temp.put("type", bean.getTypeId());
                        filterTypeArray.put(temp);
                    } else if (bean.getParentID() == 1) {
                        JSONObject temp = new JSONObject();
                        temp.put("type", bean.getTypeId());
                        languageArray.put(temp);
                    } else if (bean.getParentID() == 2) {
                        JSONObject temp = new JSONObject();
                        temp.put("type", bean.getTypeId());
                        planTypeArray.put(temp);
                    }
                }
            }
            requestContentJsonObject.put("filterTypes", filterTypeArray);
            requestContentJsonObject.put("languages", languageArray);
            requestContentJsonObject.put("planTypes", planTypeArray);
            requestContentJsonObject.put("luceneSearch", 1);
        } catch (Exception e) {
            Log.e("hczhang", e.toString());
        }

        return requestContentJsonObject.toString();
    }

    /**
     * Builds a query string: version, p (URL-encoded title), t (language type), n (catalog type),
     * source (from the signed-in user), title (the same encoded title again) and filter. For url
     * "a/b", title "X", type "N", language 0, no user and no filters the result is
     * "a/b?version=<app version>&p=X&t=0&n=N&title=X". An existing "?" in url switches the first
     * separator to "&".
     */
    public String buildRequestUrl(String url, CatalogItemDataCenter catalogItemDataCenter, String attr2) {
        StringBuffer sb = new StringBuffer(url);
        sb.append(url.contains("?") ? "&" : "?");
        sb.append("version=");
        sb.append(SCTApplication.getAppVersion());
        if (!StringUtil.isEmpty(catalogItemDataCenter.getTitle())) {
            sb.append("&");
            String title = catalogItemDataCenter.getTitle();
            if(!TextUtils.isEmpty(catalogItemDataCenter.getTitle())) {
                title = Utils.getURLEncoderStr(catalogItemDataCenter
                        .getTitle());
            }
            sb.append("p=").append(title);
        }

		LogUtil2.logInfo("DataCenterCloudPage");
        sb.append("&");
		sb.append("t=");
        sb.append(SCTApplication.getLanguageType());
        if (!StringUtil.isEmpty(catalogItemDataCenter.getCatalogType())) {
            sb.append("&");
            sb.append("n=");
            sb.append(catalogItemDataCenter.getCatalogType());
        }
        if (SCTApplication.getCurrentUser() != null) {
            sb.append("&");
            sb.append("source=");
            sb.append(SCTApplication.getCurrentUser().getValueSTR2());
        }
        if (!StringUtil.isEmpty(catalogItemDataCenter.getTitle())) {
            sb.append("&");
            String title = catalogItemDataCenter.getTitle();
            if(!TextUtils.isEmpty(catalogItemDataCenter.getTitle())) {
                title = Utils.getURLEncoderStr(catalogItemDataCenter
                        .getTitle());
            }
            sb.append("title=").append(title);
        }
        sb = appendFilter(sb);
        LogUtil2.logError(sb.toString());
        return sb.toString();
    }
    /**
     * 拼接过滤条件，即过滤器中选择的信息
     * @param sb
     * @return StringBuffer
     */
    private StringBuffer appendFilter(final StringBuffer sb) {
        // Appends to and returns the same buffer. Selections (0,5) and (2,7) add
        // "&filter=0*5_2*7_", trailing underscore included; with no selections nothing is added.
        List<SearchTypeBean> ssl = presenter.getCatalogItems();
        if (!ListUtils.isEmpty(ssl)
        ) {
            StringBuffer filterInfos = new StringBuffer();
            for (SearchTypeBean s : ssl) {
                // 以“parenttypeId*typeId_”格式为一条数据进行拼接
                filterInfos.append(s.getParentID()).append("*").append(s
                        .getTypeId()).append("_");
            }
            if (filterInfos.length() > 0) {
                sb.append("&").append("filter=").append(
                        filterInfos.toString());
            }
        }

        return sb;
    }
    /**
     * Offline path: updates the count from the cache, then EcatalogCacheTask fills docKeys and
     * docMap from stored entries. attr1, attr2 and pageNo are not used by this path.
     */
    private void loadLocalCatalog(CatalogItemDataCenter catalogItemDataCenter, String attr1, String attr2, int pageNo) {
        if (catalogItemDataCenter != null) {
            // The count passed here comes from a cache lookup on the field catalogItem, not on the
            // parameter. bindData sets the field first, so both refer to the same item.
            presenter.setCloudCount(""
                    + cacheDao.findCacheByKeyAndCatalogId(context, this.catalogItem.getTypeId(), "",20).size());
            new EcatalogCacheTask(context, this,
                    docKeys, docMap, catalogItem.getTypeId()).execute();
        }else  {
            showEmptyOrError();
        }
    }

    @Override
    public void onRefresh(EcatalogPullToRefreshLayout refreshView) {
        if (!NetworkUtils2.isNetworkConnected(context)) {
            //判断无网络则不进行访问
            refreshLayout.finishRefresh();
            ToastUtil.showToast(context,
                    R.string.setting_network_bad, true);
        } else {
            if (catalogItem != null) {
                // isRefreshing blocks overlapping pull-to-refresh requests. It is cleared in
                // onFinished and onError2, and also when request 1000 arrives with no catalog or
                // request 1002 refuses access.
                if (!isRefreshing) {
                    isRefreshing = true;
                    bindData(catalogItem, attr1,
                            presenter.getCatalogPath(3),
                            1, false);
                }
            } else {
                // Without a catalog there is nothing to reload, so the spinner is stopped here
                // instead of waiting for a callback.
                refreshLayout.finishRefresh();
            }
        }
    }

    @Override
    public void onLoadMore(EcatalogPullToRefreshLayout refreshView) {
        if (!NetworkUtils2.isNetworkConnected(context)) {
            //判断无网络则不进行访问
            refreshLayout.loadmoreFinish();
            ToastUtil.showToast(context, R.string.setting_network_bad, true);
        } else {
            if (catalogItem != null) {
                // pageNo is advanced before the request is sent; onError2 steps it back if the
                // request fails.
                pageNo++;
                bindData(catalogItem, attr1,
                        presenter.getCatalogPath(3),
                        pageNo, false);
            } else {
                refreshLayout.loadmoreFinish();
            }
        }
    }

    private void dismissProgress() {
        AnalyticsTracker.getInstance().dismiss();
    }

    @Override
    public void onFinished(boolean hasMore, int count) {
        if (hasMore) {
            if (-1 == count) {
                // 如果当前的数据全部从数据库读取
                cloudFrameLayout.setBottomCheckEnabled(true);
                pageNo = docMap.size() < 12 + 1 ? 1
                        : (docMap.size() - 1) / 12 + 1;
            } else {
                cloudFrameLayout
                        .setBottomCheckEnabled(count >= 12);
            }
        }
        // A first page replaces the list, so the view scrolls back to the top.
        if (pageNo == 1) {
            listView.smoothScrollToPosition(0);
        }
        resetDownloadStatus(docMap);
        listAdapter.updateData(docKeys, docMap);
        listAdapter.notifyDataSetChanged();
        //判断是否需要显示目录为空或加载失败异常界面
        showEmptyOrError();
        isLoadingMore = false;
        isRefreshing = false;
    }

    @Override
    public void onItemRemoved(final EcatalogBean bean) {


        BrowseRecordReporter.getInstance(context).recordCatalog(bean,13,6);
        downloadPresenter.startDownload(bean, new EcatalogProgressListener() {

            @Override
            public void onStart() {
                Log.i("DataCenterCloudPage", "downloadFile onNetError");
            }

            @Override
            public void onProgress(int taskId, int progress, int size, EcatalogBean progressBean) {
                if (listAdapter != null) {
                    // Updates the bean captured from the row, not the progressBean passed to this
                    // callback.
                    bean.setDownLoadNum(progress);
                    listAdapter.updateData(docKeys, docMap);
                    listAdapter.notifyDataSetChanged();
                    presenter.refreshDownloadCount();
                }
            }

            @Override
            public void onFinish() {
                Log.i("DataCenterCloudPage", "downloadFile onOperateFailed");
            }

            @Override
            public void onCancel() {
                if (listAdapter != null) {
                    listAdapter.playFlyAnimation();
                    resetDownloadStatus(docMap);
                    listAdapter.updateData(docKeys, docMap);
                    listAdapter.notifyDataSetChanged();

                    presenter.refreshDownloadCount();
                }
            }
        });
    }


    @Override
    public void onItemSelected(int position, EcatalogBean bean) {
        bean.setFavoriteDir("");
        favoriteDao.collectFileOperate(context, bean,
                4);

        PreferenceUtil.putBoolean(context, "dc_favorite_hasChange",
                true);
        ToastUtil.showMessage(context, context.getResources()
                .getString(R.string.un_enshrine));
        presenter.refreshFolderCount();

        //收藏成功后,改变收藏状态重置图标
        String key = null;
        if (listAdapter != null) {
            key = (String) listAdapter.getItem(position);
            // The key comes from the adapter at the tapped position and is looked up in the shared
            // docMap.
            docMap.get(key).setIsCollect(0);
            listAdapter.updateData(docKeys, docMap);
            listAdapter.notifyDataSetChanged();
        }
        downloadPresenter.setCatalogPage(0);
        new EcatalogDownloadHandler(context).recordOperation(
                bean, false, 4,
                bean.getDocID(),
                bean.getFileID(), emptyListener, bean.getCategoryPath());

    }

    /**
     * No-op listener for recordOperation calls whose progress is not shown.
     */
    private EcatalogProgressListener emptyListener = new EcatalogProgressListener() {

        @Override
        public void onStart() {

        }

        @Override
        public void onProgress(int taskId, int progress, int size, EcatalogBean bean) {

        }

        @Override
        public void onFinish() {

        }

        @Override
        public void onCancel() {

        }
    };

    @Override
    public void onItemLongPressed(final EcatalogBean bean) {
        downloadPresenter.openDownloadedFile(bean, bean.getDocID(),
                bean.getFileID(), new EcatalogProgressListener() {

                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onProgress(int taskId, int progress, int size, EcatalogBean progressBean) {
                        bean.setReadNum(size);
                        listAdapter.updateData(docKeys, docMap);
                        listAdapter.notifyDataSetChanged();

                    }

                    @Override
                    public void onFinish() {

                    }

                    @Override
                    public void onCancel() {

                    }
                });
    }

    @Override
    public void onRefresh() {
        presenter.selectTab(1);
    }


    @Override
    public void onItemMoved(EcatalogBean bean, int operation) {
        downloadPresenter.forwardDownload(bean, operation, false, this);
    }


    @Override
    public void requestDownload(EcatalogBean bean) {
        presenter.openEcatalog(bean);
    }

    @Override
    public void onItemChecked(int position, EcatalogBean bean) {

        try {
            BrowseRecordReporter.getInstance(context).recordCatalog(bean,13,4);
            favoriteDao.collectFileOperate(context, bean,
                    2);

            PreferenceUtil.putBoolean(context, "dc_favorite_hasChange",
                    true);
            ToastUtil.showMessage(context, context.getResources()
                    .getString(R.string.enshrine));
            presenter.refreshFolderCount();

            //收藏成功后,改变收藏状态重置图标
            String key = null;
            if (listAdapter != null) {
               if (listAdapter.getItem(position) != null) {
                   if (!StringUtil.isEmpty((String) listAdapter.getItem(position))) {
                       key = (String) listAdapter.getItem(position);
                       docMap.get(key).setIsCollect(1);
                       listAdapter.updateData(docKeys, docMap);
                       listAdapter.notifyDataSetChanged();
                   }
               }
            }


            downloadPresenter.setCatalogPage(1);
            new EcatalogDownloadHandler(context).recordOperation(bean, false,
                    2, bean.getDocID(),
                    bean.getFileID(), emptyListener, bean.getCategoryPath());

        }catch(Resources.NotFoundException e){
            LogUtil2.logError(e.getMessage());
        }
    }


    @Override
    public void onTaskCreated(String docId, String fileId, String operateType,
                              String fileUniqueId) {
        presenter.saveDownloadRecord(docId, fileId, operateType,
                fileUniqueId);
    }

    @Override
    public void onItemDownloaded(String lastDocId, String fileUniqueId, EcatalogBean bean) {
        presenter.getListener().updateDownloadState(lastDocId,
                fileUniqueId, bean, 3);
    }

    @Override
    public void release() {
        presenter.disableHeaderIcons();
    }

    @Override
    public void reload() {
        if(!NetworkUtils2.isNetworkConnected(context)) {
            ToastUtil.showMessage(context,
                    context.getResources().getString(
                            R.string.setting_network_bad));
        }else{
            bindData(catalogItem, attr1,
                    presenter.getCatalogPath(3), 1, true);
        }
    }

    /**
     * docMap is created in initData, so a call before that does nothing instead of using a missing
     * adapter.
     */
    public void refreshList() {
        if (docMap != null) {
            resetDownloadStatus(docMap);
            listAdapter.updateData(docKeys, docMap);
            listAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Clears isDownload on each bean listed in docKeys, reading the docMap field; keys with no
     * bean are skipped. The map argument only goes to presenter.showEcatalogs for tab 3.
     */
    private void resetDownloadStatus(final Map<String, EcatalogBean> map) {
        for (String docKey : docKeys) {
            EcatalogBean bean = docMap.get(docKey);
            if (bean != null) {
                bean.setIsDownload(0);
            }
        }
        presenter.showEcatalogs(map, 3);
    }

    @Override
    public void onFileMessage(String message) {
        refreshList();
    }

    @Override
    public void onFileReady(float fileSize,
                                  int receiveFileSize, String docId) {
        int position = -1;
        for (int index = 0; index < listAdapter.getCount(); index++) {
            if (listAdapter.getEcatalogMap() != null) {
                if (listAdapter.getItem(index) != null) {
                    EcatalogBean bean = listAdapter.getEcatalogMap()
                            .get(listAdapter.getItem(index));
                    if (bean != null && docId.equals(bean.getDocID())) {
                        position = index;

                    }
                }
            }
        }

        fileSize = fileSize * 1024;
        if (position != -1) {
            updateProgressItem(receiveFileSize / 1024.0f * 100 / fileSize,
                    position);
        }
    }

    /**
     * Only visible rows are updated, and the child index is relative to the first visible row:
     * with rows 10 to 15 showing, position 12 is child 2. The bar gets the truncated integer; the
     * text rounds down to two decimals, so 45.678 shows "45.67%", and anything above 99.99 shows
     * "99.99%", so the text never reaches 100%.
     */
    private void updateProgressItem(float progress, int position) {

        int first = listView.getFirstVisiblePosition();
        int last = listView.getLastVisiblePosition();

        if (position >= first && position <= last) {
            View convertView = listView.getChildAt(position - first);
            if (convertView.getTag() instanceof CloudItemHolder) {
                CloudItemHolder holder = (CloudItemHolder) convertView
                        .getTag();
                holder.getDownloadProgress().setProgress(
                        (int) progress);

                final String suffix = "%";
                DecimalFormat df = new DecimalFormat("#0.##");
                df.setRoundingMode(RoundingMode.FLOOR);
                String number;
                if (progress > 99.99f) {
                    number = df.format(99.99f);
                } else {
                    number = df.format(progress);
                }

                holder.getDownloadProgressText().setText(
                        number + suffix);
            }
        }

    }

    @Override
    public void onFileError(String end) {

        refreshList();
    }

    @Override
    public void loginCallback(int resultCode, Object requestCode) {
        loginTipView.setVisibility(View.GONE);
        presenter.setPageIndex(2);
        bindData(catalogItem, attr1,
                presenter.getCatalogPath(3), 1, true);
        if (listAdapter != null) {
            resetDownloadStatus(docMap);
            listAdapter.updateData(docKeys, docMap);
            listAdapter.notifyDataSetChanged();
        }
        if (!"ON_RESTART".equals(requestCode)) {
            ((MainActivityHome) context).refreshUserInfo();

        }
        presenter.setProgressVisible(false);
    }

    /**
     * Like the offline branch of showEmptyOrError: with an empty list it sets the network image
     * for the language and a retry handler that reloads page 1. With rows present it leaves the
     * exception layout as it is, and it never starts the login tip fade.
     */
    private void showException() {
        loadingView.setVisibility(View.GONE);
        if (ListUtils.isEmpty(docKeys) || CollectionUtils.isEmpty(docMap)) {
            int resId = 0;
            int languageInt = SCTApplication.getLanguageType();
            if (languageInt == 0) {
                resId = R.drawable.wlwt_ch_selector;
            }else{
                resId = R.drawable.wlwt_en_selector;
            }
            if (context != null) {
                exceptionView.setBackgroundDrawable(context.getResources().getDrawable(resId));
            }
            exceptionLayout.setOnClickListener(new View.OnClickListener(){

                @Override
                public void onClick(View v) {
                    if (catalogItem != null) {
                        bindData(catalogItem, attr1,
                                presenter.getCatalogPath(3), 1, true);
                    }
                }

            });
            exceptionLayout.setVisibility(View.VISIBLE);
        }
        dismissProgress();
        if (refreshLayout != null && refreshLayout.isLoading()) {
            refreshLayout.finishRefresh();
            refreshLayout.loadmoreFinish();
        }
    }


    /**
     * Sends request 1002 to check access to a shared catalog, sending the catalog id, the user
     * account or an empty string, and fixed app type and interface version values. onSuccess2
     * either chains to the list request or shows the empty view.
     */
    private void requestAuthority(CatalogItemDataCenter catalogItemDataCenter) {
        String url = "marketingMaterialInfo/findMarketCatalogAuthority";
        NetworkRequest request = new NetworkRequest(url, this, context, 1002);
        request.setLoadingEnabled(false);
        try {
            Map<String, String> params = new HashMap<String, String>(1);
            JSONObject requestContentJsonObject = new JSONObject();
            requestContentJsonObject.put("catalogId",
                    catalogItemDataCenter.getTypeId());
            if (SCTApplication.getUserAccount() == null) {
                requestContentJsonObject.put("userAccount", "");
            } else {
                requestContentJsonObject.put("userAccount",
                        SCTApplication.getUserAccount());
            }
            requestContentJsonObject.put("appType", "0");
            requestContentJsonObject.put("interfaceVersion", "3.0.0.002");
            String requestStr = requestContentJsonObject.toString();
            params.put("requestParas", requestStr);
            request.sendRequest(params);
        } catch (Exception e) {
            Log.e("hczhang", e.toString());
        }
    }


    @Override
    public void refreshView() {
        if (listAdapter != null) {
            listAdapter.updateData(docKeys, docMap);
            listAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_login:
                if (SCTApplication.getCurrentUser() == null) {
                    PrivacyPopupHelper.getInstance().showPrivacyPopup(context, this, 0);
                }
                break;
            default:
                break;
        }
    }

    private void animateHideTip() {
        // Fades the tip from full to no opacity over 5000 ms; the accelerating curve keeps it
        // mostly visible until near the end. On end it becomes GONE so it no longer takes space or
        // clicks, whether or not the user has logged in.
        ObjectAnimator anim = ObjectAnimator.ofFloat(loginTipView, "alpha",
                1.0f, 0.0f);
        anim.setInterpolator(new AccelerateInterpolator());
        anim.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                loginTipView.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }
        });
        anim.setDuration(5000);
        anim.start();
    }

    @Override
    public void onFolderSelected(int state, String message) {
    }

    @Override
    public void setUserVisible(boolean visible) {
        isVisibleToUser = visible;
    }

}
