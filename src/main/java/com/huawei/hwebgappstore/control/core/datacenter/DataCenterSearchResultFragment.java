/*
 * Shows the results of a document search and lets the user act on each result. An initial keyword
 * from the constructor is sent as a paged results request (code 1000). CatalogLoadTask fills the
 * shared docIdList and beanMap from the response. Its onFinished callback then recomputes download
 * and favorite flags on a worker thread and posts to refreshHandler, which redraws the ListView on
 * the main thread. Typing sends suggestion requests (code 2) that appear in a RecyclerView;
 * submitting or tapping a suggestion runs performSearch from page 1. Sticky EventBus download
 * events with download type 21 drive per-row progress updates or full list refreshes.
 */
package com.huawei.hwebgappstore.control.core.datacenter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.SCTApplication;
import com.huawei.hwebgappstore.common.BaseSwipeBackFragment;
import com.huawei.hwebgappstore.common.callback2.ResponseCallback;
import com.huawei.hwebgappstore.control.callback.IndexCallback;
import com.huawei.hwebgappstore.control.core.circlesocial.view.TimeFormatUtils;
import com.huawei.hwebgappstore.control.core.datacenter.adapters.CloudItemHolder;
import com.huawei.hwebgappstore.control.core.datacenter.adapters.DataCenterAdapter;
import com.huawei.hwebgappstore.control.core.datacenter.callback.FileCallback;
import com.huawei.hwebgappstore.control.core.datacenter.callback.FinishCallback;
import com.huawei.hwebgappstore.control.core.datacenter.cache.CatalogStore;
import com.huawei.hwebgappstore.control.core.datacenter.beans.CatalogItemDataCenter;
import com.huawei.hwebgappstore.control.core.datacenter.pageframe.EcatalogDownloadHandler;
import com.huawei.hwebgappstore.control.core.datacenter.task.CatalogLoadTask;
import com.huawei.hwebgappstore.control.core.dealer.view.ClassicsFooter;
import com.huawei.hwebgappstore.control.core.dealer.view.ClassicsHeader;
import com.huawei.hwebgappstore.control.core.ecatalog.callback.EcatalogCallback;
import com.huawei.hwebgappstore.control.core.ecatalog.callback.EcatalogProgressListener;
import com.huawei.hwebgappstore.control.core.ecatalog.download.DownloadManager;
import com.huawei.hwebgappstore.control.core.fragment.EirobotFragment;
import com.huawei.hwebgappstore.control.core.fragment.MarketPlaceFragment;
import com.huawei.hwebgappstore.control.core.fragment.SendFilePopup;
import com.huawei.hwebgappstore.control.core.fragment.SharePopup;
import com.huawei.hwebgappstore.control.core.main.MainActivityHome;
import com.huawei.hwebgappstore.control.core.productsolution.adapter.DataHistoryAdapter;
import com.huawei.hwebgappstore.control.core.productsolution.history.ProductSolutionHistory;
import com.huawei.hwebgappstore.control.core.productsolution.history.ResponseParser;
import com.huawei.hwebgappstore.model.EcatalogDownloadEvent;
import com.huawei.hwebgappstore.model.ParallelTaskExecutor;
import com.huawei.hwebgappstore.model.dao.CommonDataDao;
import com.huawei.hwebgappstore.model.dao.EcatalogDao;
import com.huawei.hwebgappstore.model.db.DatabaseManager;
import com.huawei.hwebgappstore.model.entity.CommonData;
import com.huawei.hwebgappstore.model.entity.DataInfo;
import com.huawei.hwebgappstore.model.entity.EcatalogBean;
import com.huawei.hwebgappstore.model.network.NetworkRequest;
import com.huawei.hwebgappstore.util.ListUtils;
import com.huawei.hwebgappstore.util.LogUtil2;
import com.huawei.hwebgappstore.util.NetworkUtils2;
import com.huawei.hwebgappstore.util.PreferenceUtil;
import com.huawei.hwebgappstore.util.StringUtil;
import com.huawei.hwebgappstore.util.ToastUtil;
import com.huawei.hwebgappstore.view.BasePopupWindow;
import com.huawei.hwebgappstore.view.ClearEditText;
import com.huawei.hwebgappstore.view.my.MyLoadingView;
import com.huawei.hwebgappstore.view.util.BrowseRecordReporter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @ClassName:DataCenterSearchResultFragment
 * @Description:搜索页面
 */
@SuppressLint("ValidFragment")
public class DataCenterSearchResultFragment extends BaseSwipeBackFragment
        implements ResponseCallback, IndexCallback, FileCallback, FinishCallback, CatalogDataListener, EcatalogCallback,
        BasePopupWindow.OnPopupDismiss, OnLoadmoreListener {
    /**
     * 上下文
     */
    private Context context;
    /**
     * 搜索文本框
     */
    private ClearEditText searchEdittext;
    /**
     * 搜索返回按钮
     */
    private LinearLayout searchBackImage;
    /**
     * 搜索结果列表
     */
    private ListView searchRecordListView;
    /**
     * activityInputMethodManager is obtained from the attached context in initData and is the one
     * used to hide the keyboard; inputMethodManager comes from the root view's context in
     * initView.
     */
    private InputMethodManager inputMethodManager, activityInputMethodManager;
    private View rootView;
    /**
     * docIdList gives the order of the result rows, and beanMap maps each doc id to its bean; the
     * adapter's items are these ids. Both references are shared with the adapter and
     * CatalogLoadTask, and both are cleared whenever page 1 is requested.
     */
    private List<String> docIdList = new ArrayList<String>(15);
    /**
     * Extra list handed to every CatalogLoadTask along with the shared id list and map.
     */
    private List<EcatalogBean> beanList = new ArrayList<EcatalogBean>(15);
    private Map<String, EcatalogBean> beanMap = new HashMap<String, EcatalogBean>(15);
    /**
     * 目录对象
     */
    private CatalogItemDataCenter catalogItem;
    private DataCenterAdapter datacenteradapter;
    /**
     * Page of results last requested. performSearch resets it to 1 and onLoadmore increments it
     * before sending; with a page size of 12, two pull-ups after the first load request pages 2
     * and 3.
     */
    private int currentPage = 1;
    /**
     * 分享面板
     */
    private SharePopup sharePopup;
    /**
     * 页面框架类对象
     */
    private EcatalogDownloadHandler pageFrame;
    /**
     * 下载面板
     */
    private SendFilePopup downPopup;
    private EcatalogDao ecatalog;
    /**
     * Created fresh in initData and used here only to set the window alpha when the share popup
     * opens and closes.
     */
    private DataCenterFragment dataCenterFragment;
    private View commond_background;
    private RelativeLayout rl_associative_word;
    private RecyclerView rv_associative_word;
    /**
     * 联想词的列表集合
     **/
    private List<DataInfo> listBeans = new ArrayList<DataInfo>(15);
    /**
     * 联想词adapter对象
     **/
    private DataHistoryAdapter associativeWordAdapter;
    /**
     * 联想词请求
     **/
    private NetworkRequest associativeWordRequest;
    /**
     * Current search text: set by the constructor, replaced by performSearch, and reused by
     * onLoadmore so later pages match the same query.
     */
    private String keyWord = "";
    /**
     * 联想词的关键字
     **/
    private String associativeKeyWord;
    private SmartRefreshLayout refreshLayout;

    // 当前是否为分类页
    private boolean isSort;
    private FrameLayout datacenter_no_data_layout;

    /**
     * Keeps the search text for initData to show and search; isSort stays false.
     */
    public DataCenterSearchResultFragment(String searchString) {
        this.keyWord = searchString;

    }

    /**
     * Same as the single-argument constructor, but also stores the isSort flag.
     */
    public DataCenterSearchResultFragment(String searchString, boolean isSort) {
        this.keyWord = searchString;
        this.isSort = isSort;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The attaching activity becomes the context for requests, toasts, DAOs and popups, so
        // those calls need onAttach to have run.
        context = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_data_center_search_result, null);
        return this.rootView;
    }

    @Override
    public void initView() {
        badNetworkLayout = rootView.findViewById(R.id.data_center_bad_network_fl);

        // 加载动画
        loadingView = (MyLoadingView) rootView.findViewById(R.id.mlv_loading_right_page_cloud);
        // A clickable loading view consumes touches, so taps on the list beneath it are blocked
        // while it is visible.
        loadingView.setClickable(true);
        commond_background = rootView.findViewById(R.id.commond_background);
        rl_associative_word = (RelativeLayout) rootView.findViewById(R.id.rl_associative_word);
        rv_associative_word = (RecyclerView) rootView.findViewById(R.id.rv_associative_word);
        searchEdittext = (ClearEditText) rootView.findViewById(R.id.edit_search_record);
        searchBackImage = (LinearLayout) rootView.findViewById(R.id.search_record_backimage);
        searchRecordListView = (ListView) rootView.findViewById(R.id.listview_search_record);
        inputMethodManager = (InputMethodManager) rootView.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        refreshLayout = (SmartRefreshLayout) rootView.findViewById(R.id.refreshLayout);
        ClassicsHeader classicsHeader = new ClassicsHeader(context);

        refreshLayout.setRefreshHeader(classicsHeader);
        ClassicsFooter footer = new ClassicsFooter(context);
        refreshLayout.setRefreshFooter(footer);
        refreshLayout.setEnableAutoLoadmore(true);
        refreshLayout.setBackgroundResource(R.color.line);
        // Header and footer heights are given in dp and converted to pixels for the current
        // screen.
        refreshLayout.setHeaderHeight(TimeFormatUtils.dpToPx(context, 15.0F));
        refreshLayout.setFooterHeight(TimeFormatUtils.dpToPx(context, 12.0F));
        // Pull-to-refresh is turned off; only pull-up load-more, with auto load-more, is active,
        // and it reaches onLoadmore.
        refreshLayout.setEnableRefresh(false);
        datacenter_no_data_layout =  (FrameLayout) rootView.findViewById(R.id.search_activity_nodatalayout);
        btn_intelligent_customer_service = (Button) rootView.findViewById(R.id.btn_intelligent_customer_service);
        btn_online_consultation = (Button) rootView.findViewById(R.id.btn_online_consultation);
        // Both service buttons are made visible only for language index 0; for any other index
        // their visibility stays as the layout sets it.
        if (SCTApplication.getLanguageIndex() == 0) {
            btn_intelligent_customer_service.setVisibility(View.VISIBLE);
            btn_online_consultation.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void initData() {

        activityInputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // 注册EventBus
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        // The text watcher is attached only in initListener, so if that runs after this, showing
        // the keyword here sends no suggestion request.
        searchEdittext.setText(keyWord);
        data = new CommonDataDao(DatabaseManager.getInstance(getFragmentActivity()));
        // fileCollectionDao answers favorite-status checks in updateDownloadAndCollectState, while
        // ecatalog, built with the same arguments, performs the collect and uncollect operations.
        fileCollectionDao = new EcatalogDao(DatabaseManager.getInstance(this.context.getApplicationContext()),
                2);
        dataCenterFragment = new DataCenterFragment();
        ecatalog = new EcatalogDao(DatabaseManager.getInstance(context.getApplicationContext()),
                2);
        pageFrame = new EcatalogDownloadHandler(context, this, this);
        // Catalog item used by every results request in this screen; its catalog type decides
        // whether requstMarketMaterInfo sends its id as a type id or as a tag id.
        catalogItem = new CatalogItemDataCenter(
                "-1", "", "", "", null, null, false, false, "N", "");
        loadingView.setVisibility(View.VISIBLE);

        // 执行搜索
        requstMarketMaterInfo(catalogItem, keyWord, "", currentPage);

        // The adapter receives the same docIdList and beanMap instances that CatalogLoadTask
        // fills, and this fragment as its callback, so row actions come back to the FileCallback
        // methods below.
        datacenteradapter = new DataCenterAdapter(context, docIdList, beanMap, true, this, null,
                false);
        datacenteradapter.setAnimationViews(null, null);
        searchRecordListView.setAdapter(datacenteradapter);

        // 取消输入法弹框
        activityInputMethodManager.hideSoftInputFromWindow(rootView.getWindowToken(), 0);
    }

    /**
     * @Description:在onResume中注册下载回调
     */
    @Override
    public void onResume() {
        super.onResume();
        // Type 21 is the download type that ecatalogDownloadCallBack accepts; the listener is
        // registered on every resume and removed only in onDestroy.
        DownloadManager.getInstance(context).registerListener(this, 21);
    }

    @Override
    public void initListener() {

        // 返回
        searchBackImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                getSupportActivity().popFragment();
            }
        });

        searchEdittext.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the search action is handled; returning false for other actions leaves them
                // to the default editor behaviour.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    rl_associative_word.setVisibility(View.GONE);
                    String authenticationCode = searchEdittext.getText().toString().trim();
                    // The input is trimmed first, so blank input gets the empty-text toast, a
                    // single character such as " a " gets the length toast, and two or more
                    // characters such as "ab" start a search.
                    if (TextUtils.isEmpty(authenticationCode)) {
                        ToastUtil.showToast(getFragmentActivity(), R.string.search_title_cantnull,
                                true);
                    } else if (authenticationCode.length() <= 1) {
                        ToastUtil.showToast(getFragmentActivity(), R.string.search_title_cant_length,
                                true);
                    } else {
                        performSearch(authenticationCode);
                    }
                    return true;
                }
                return false;
            }
        });
        // 添加搜索文本的监听器
        searchEdittext.addTextChangedListener(searchTextWatcher);

        // Pull-up gestures on the list call onLoadmore in this fragment.
        refreshLayout.setOnLoadmoreListener(this);
        setButtonListeners();
    }

    /**
     * 方法描述：为两个按钮增加点击事件
     */
    private void setButtonListeners() {
        btn_intelligent_customer_service.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ((MainActivityHome) getFragmentActivity()).addFragment(new EirobotFragment(), "EirobotFragment");
            }
        });

        btn_online_consultation.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                BaseSwipeBackFragment fragment = new MarketPlaceFragment();
                Bundle bundle = new Bundle();
                // MarketPlaceFragment receives its tagType through the arguments Bundle.
                bundle.putInt("tagType", 77);
                fragment.setArguments(bundle);
                ((MainActivityHome) getFragmentActivity()).addFragment(fragment, "MarketPlaceFragment");
            }
        });
    }

    /**
     * 方法描述：执行搜索
     *
     * @param authenticationCode 搜索关键字
     */
    private void performSearch(String authenticationCode) {
        // Offline, only a toast is shown; the page, keyword and current results stay as they were.
        if (!NetworkUtils2.isNetworkConnected(context)) {
            ToastUtil.showToast(context,
                    R.string.setting_network_bad, true);
        } else {
            // Resetting to page 1 makes requstMarketMaterInfo clear the previous results before
            // the new query.
            currentPage = 1;
            keyWord = authenticationCode;
            loadingView.setVisibility(View.VISIBLE);
            // 取消输入法弹框
            activityInputMethodManager.hideSoftInputFromWindow(rootView.getWindowToken(), 0);
            // 设置文本时不触发联想词请求
            searchEdittext.removeTextChangedListener(searchTextWatcher);
            searchEdittext.setText(authenticationCode);
            searchEdittext.addTextChangedListener(searchTextWatcher);
            // 保存搜索记录
            DataInfo info = new DataInfo();
            info.setDocTitle(authenticationCode);
            // Search history is stored under a separate path for language index 0 and for every
            // other language.
            String localPath = SCTApplication.getLanguageIndex() == 0 ?
                    "/local_types_data_center_record_history_cn" :
                    "/local_types_data_center_record_history_en";
            // The query joins the history before the results request is sent.
            ProductSolutionHistory.addToHistory(getActivity(), info, localPath, true);
            requstMarketMaterInfo(catalogItem, authenticationCode, "", currentPage);
        }
    }

    private void initHistoryList() {
        // A new suggestion adapter and layout manager are built on each call, using the current
        // listBeans contents and the last suggestion keyword.
        associativeWordAdapter = new DataHistoryAdapter(context, listBeans, this, 2);
        associativeWordAdapter.setSearchKeyword(associativeKeyWord);
        rv_associative_word.setLayoutManager(new LinearLayoutManager(context));
        rv_associative_word.setAdapter(associativeWordAdapter);
    }

    /**
     * 方法描述：设置查询条件，查询数据
     *
     * @param catalogItem 目录对象
     * @param title       检索关键字
     * @param searchType  检索类型
     * @param page        第几页
     */
    private void requstMarketMaterInfo(CatalogItemDataCenter catalogItem, String title, String searchType, int page) {
        // Page 1 starts a new result set, so the shared id list and map are emptied; later pages
        // leave existing entries in place.
        if (page == 1) {
            docIdList.clear();
            beanMap.clear();
        }

        // Request code 1000 routes the response to the results branch of onSuccess2 and failures
        // to onError2.
        NetworkRequest networkRequest = new NetworkRequest("marketingMaterialInfo/findMarketingMaterialsList", this, context, 1000);
        networkRequest.setLoadingEnabled(false);


        try {
            Map<String, String> params = new HashMap<String, String>(15);
            JSONObject jObject = new JSONObject();
            JSONArray typeIds = new JSONArray();
            JSONArray tagIds = new JSONArray();
            JSONObject typeIdJson = new JSONObject();
            JSONObject tagIdJson = new JSONObject();
            // Exactly one of the two arrays gets an entry: type "N" puts the catalog id in
            // typeIDList, and any other type puts it in tagIDList, while the other array is sent
            // empty.
            if ("N".equals(catalogItem.getCatalogType())) {
                typeIdJson.put("typeId", catalogItem.getTypeId());
                typeIds.put(typeIdJson);
            } else {
                tagIdJson.put("tagId", catalogItem.getTypeId());
                tagIds.put(tagIdJson);
            }
            jObject.put("typeIDList", typeIds);
            jObject.put("tagIDList", tagIds);
            // Each page holds 12 results; the page number is sent as the integer passed in.
            jObject.put("pageSize", "12");
            jObject.put("curentPage", page);
            jObject.put("attr1", title);
            jObject.put("attr2", searchType);
            jObject.put("version", SCTApplication.getVersionName());
            // Without a signed-in account, attr3 is sent as an empty string.
            if (SCTApplication.getW3Account() == null) {
                jObject.put("attr3", "");
            } else {
                jObject.put("attr3", SCTApplication.getW3Account());
            }
            jObject.put("language", "" + SCTApplication.getLanguageIndex());
            JSONArray filterTypeArray = new JSONArray();
            JSONArray languageArray = new JSONArray();
            JSONArray planTypeArray = new JSONArray();
            // Filter, language and plan-type lists are sent empty.
            jObject.put("filterTypes", filterTypeArray);
            jObject.put("languages", languageArray);
            jObject.put("planTypes", planTypeArray);
            // The luceneSearch flag is added only when a search title is present.
            if (!TextUtils.isEmpty(title)) {
                jObject.put("luceneSearch", 1);
            }

            // The whole query travels as one JSON string in the requestParas form field.
            params.put("requestParas", jObject.toString());
            ((MainActivityHome) getFragmentActivity()).addRequest(networkRequest);
            networkRequest.sendRequest(params);
        } catch (Exception e) {
            LogUtil2.logError("dcsearch" + e.toString());
        }
    }

    /**
     * 成功回调
     *
     * @param response    返回结果
     * @param requestCode 请求码
     */
    @Override
    public void onSuccess2(JSONObject response, int requestCode) {
        switch (requestCode) {
            case 2:
                //联想词
                listBeans.clear();
                String statuscode = response.optString("statuscode");
                if ("200".equals(statuscode)) {
                    List<DataInfo> docs = ResponseParser.parse(response);
                    listBeans.addAll(docs);
                }
                // The suggestion adapter is rebuilt around the refreshed listBeans.
                initHistoryList();
                break;
            case 1000:
                // The task fills docIdList, beanMap and beanList from the response and reports
                // back through this fragment as its listener.
                new CatalogLoadTask(context, this, response, docIdList, beanMap,
                        catalogItem.getTypeId(), beanList, catalogItem.getDirectoryTypeIds()).execute();
                // The load-more footer is released as soon as the response arrives, before the
                // task has finished.
                finishRefreshing();
                break;
            default:
                break;
        }
    }

    @Override
    public void onError2(Throwable error, int requestCode) {
        // On failure the footer and loader stop; offline the bad-network layout is shown,
        // otherwise the no-data view.
        finishRefreshing();
        loadingView.setVisibility(View.GONE);
        if (!NetworkUtils2.isNetworkConnected(getFragmentActivity())) {
            ((MainActivityHome) getFragmentActivity()).updateView(badNetworkLayout, 0, !NetworkUtils2.isNetworkConnected(getActivity()));

        } else {
            showNoData();
        }
    }

    @Override
    public void onFinished(boolean hasData, int requestCode) {

        // The flag recomputation queries the database once or twice per bean, so it runs on the
        // task executor; the empty message then makes refreshHandler redraw on the thread that
        // owns it.
        ParallelTaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                resetDownloadState(beanMap);
                refreshHandler.sendEmptyMessage(100);
            }
        });

    }

    /**
     * 下载文档回调
     *
     * @param ecatalogtemp 目录对象
     */
    @Override
    public void onItemRemoved(final EcatalogBean ecatalogtemp) {
        // The action is recorded before the download starts; progress and cancel callbacks redraw
        // the whole list from the shared collections.
        BrowseRecordReporter.getInstance(context).recordCatalog(ecatalogtemp, 13, 6);
        pageFrame.startDownload(ecatalogtemp, new EcatalogProgressListener() {
            @Override
            public void onStart() {
                LogUtil2.logError("downloadFile onNetError");
            }

            @Override
            public void onProgress(int total, int downloadNum, int readNum, EcatalogBean tem) {

                if (datacenteradapter != null) {
                    // The clicked bean gets the latest download count before the adapter redraws.
                    ecatalogtemp.setDownLoadNum(downloadNum);
                    datacenteradapter.updateData(docIdList, beanMap);
                    datacenteradapter.notifyDataSetChanged();

                }
            }

            @Override
            public void onFinish() {
                LogUtil2.logInfo("downloadFile onOperateFailed");
            }

            @Override
            public void onCancel() {
                if (datacenteradapter != null) {

                    // On cancel, the fly animation plays and every result's download flag is
                    // recomputed before the redraw.
                    datacenteradapter.playFlyAnimation();
                    resetDownloadState(beanMap);
                    datacenteradapter.updateData(docIdList, beanMap);
                    datacenteradapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * 取消收藏回调
     *
     * @param index       项的位置
     * @param ecatalogtmp 目录对象
     */
    @Override
    public void onItemSelected(final int index, final EcatalogBean ecatalogtmp) {
        // Uncollecting clears the favorite folder, runs collect operation 4, and sets the
        // favorite-changed preference flag.
        ecatalogtmp.setFavoriteDir("");
        ecatalog.collectFileOperate(context, ecatalogtmp, 4);
        PreferenceUtil.putBoolean(context, "dc_favorite_hasChange", true);
        ToastUtil.showToast(context, context.getResources().getString(R.string.un_enshrine));
        if (datacenteradapter != null) {
            // The adapter's item at the index is a doc id key, used to find the bean in beanMap
            // and clear its collect flag.
            String key = (String) datacenteradapter.getItem(index);
            EcatalogBean tem = beanMap.get(key);
            tem.setIsCollect(0);
            datacenteradapter.updateData(docIdList, beanMap);
            datacenteradapter.notifyDataSetChanged();
        }
        // The catalog page is set to 0 here and to 1 in onItemChecked, and operation 4 is recorded
        // with the listener that ignores callbacks.
        pageFrame.setCatalogPage(0);
        EcatalogDownloadHandler downloadhandler = new EcatalogDownloadHandler(context);
        downloadhandler.recordOperation(ecatalogtmp, false, 4, ecatalogtmp.getDocID(), ecatalogtmp.getFileID(),
                noOpOperateListener, ecatalogtmp.getCategoryPath());
    }

    /**
     * 现没有用
     */
    @Override
    public void onFolderSelected(int index, String item) {

    }

    /**
     * 打开文档回调
     *
     * @param ecatalogtempmp 目录对象
     */
    @Override
    public void onItemLongPressed(final EcatalogBean ecatalogtempmp) {
        // While the downloaded file is opened, each progress callback stores the read count on the
        // bean and redraws the list.
        pageFrame.openDownloadedFile(ecatalogtempmp, ecatalogtempmp.getDocID(), ecatalogtempmp.getFileID(), new EcatalogProgressListener() {
            @Override
            public void onStart() {

            }

            @Override
            public void onProgress(int total, int downloadNum, int readNum, EcatalogBean tem) {
                ecatalogtempmp.setReadNum(readNum);
                datacenteradapter.updateData(docIdList, beanMap);
                datacenteradapter.notifyDataSetChanged();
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
    public void onIndexSelected(int index) {
    }

    @Override
    public void onItemMoved(EcatalogBean eCatalogBean, int position) {
        // The bean and its row position are passed on to pageFrame.forwardDownload.
        pageFrame.forwardDownload(eCatalogBean, position, false, null);

    }

    /**
     * 发送文档回调
     *
     * @param ecatalogtmp 目录对象
     */
    @Override
    public void requestDownload(EcatalogBean ecatalogtmp) {
        // Sending needs a non-empty URL and a downloadable flag of exactly "Y"; otherwise an
        // outdated-file toast is shown.
        if (StringUtil.isEmpty(ecatalogtmp.getUrl()) || !"Y".equals(ecatalogtmp.getIsDownloadable())) {
            ToastUtil.showToast(getFragmentActivity(), R.string.data_center_file_outdated, true);

        } else {
            // The send popup is built once with this fragment as its dismiss listener and reused
            // for later beans; each show also shows the dim background that onPopupDismiss hides.
            if (downPopup == null) {
                downPopup = new SendFilePopup(getFragmentActivity(), ecatalogtmp);
                downPopup.show();
                downPopup.setDissmissListener(this);
                downPopup.setTitle(getResources().getString(R.string.ecatalog_send));
            } else {
                downPopup.setEcatalogBean(ecatalogtmp);
            }
            downPopup.showAt(rootView);
            commond_background.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 列表项收藏回调
     *
     * @param index       项的位置
     * @param ecatalogtmp 目录对象
     */
    @Override
    public void onItemChecked(final int index, final EcatalogBean ecatalogtmp) {
        // Only Resources.NotFoundException, which getString can throw, is caught and logged.
        try {
            BrowseRecordReporter.getInstance(context).recordCatalog(ecatalogtmp, 13, 4);
            ecatalog.collectFileOperate(context, ecatalogtmp, 2);
            PreferenceUtil.putBoolean(context, "dc_favorite_hasChange", true);
            ToastUtil.showToast(context, context.getResources().getString(R.string.enshrine));
            // Unlike the uncollect path, the row is updated only when the adapter item at the
            // index is a non-empty key.
            if (datacenteradapter != null && datacenteradapter.getItem(index) != null
                    && !StringUtil.isEmpty((String) datacenteradapter.getItem(index))) {
                String key = (String) datacenteradapter.getItem(index);
                EcatalogBean tem = beanMap.get(key);
                tem.setIsCollect(1);
                datacenteradapter.updateData(docIdList, beanMap);
                datacenteradapter.notifyDataSetChanged();
            }
            pageFrame.setCatalogPage(1);
            EcatalogDownloadHandler downloadhandler = new EcatalogDownloadHandler(context);
            downloadhandler.recordOperation(ecatalogtmp, false, 2, ecatalogtmp.getDocID(), ecatalogtmp.getFileID(),
                    noOpOperateListener, ecatalogtmp.getCategoryPath());

        } catch (Resources.NotFoundException ex) {
            LogUtil2.logError(ex.getMessage());
        }
    }

    /**
     * Database access used to look up download records by document name.
     */
    private CommonDataDao data;

    /**
     * 门户分享或者其他应用分享
     *
     * @param docPath  文档路径
     * @param docName  文档名称
     * @param docTitle 文档标题
     * @param imageUrl 图片地址
     */
    @Override
    public void onTaskCreated(String docPath, String docName, String docTitle, String imageUrl) {
        // The shared document is wrapped in a DataInfo of type -2 for the share popup.
        DataInfo info = new DataInfo();
        info.setDocPath(docPath);
        info.setDocName(docName);
        info.setDocTitle(docTitle);
        info.setType(-2);
        info.setImageUrl(imageUrl);
        // The share popup is built once and rebound to the new document for later shares.
        if (sharePopup == null) {
            sharePopup = new SharePopup(getFragmentActivity(), info);
            sharePopup.setup();
            sharePopup.setDissmissListener(this);
        } else {
            sharePopup.bind(getFragmentActivity(), info);
        }
        sharePopup.showPopup(rootView);
        // The window is dimmed to 0.7 alpha; onPopupDismiss restores it to 1.0 and hides the
        // background.
        dataCenterFragment.setWindowAlpha(0.7f);
        commond_background.setVisibility(View.VISIBLE);
    }

    /**
     * 分享链接预览--查看详情
     *
     * @param docId       文档id
     * @param previewUrl  预览地址
     * @param ecatalogemo 文档对象
     */
    @Override
    public void onItemDownloaded(String docId, String previewUrl, EcatalogBean ecatalogemo) {
        // The open is recorded as operation 5 with no progress listener and reported before the
        // preview opens.
        EcatalogDownloadHandler downloadhandler = new EcatalogDownloadHandler(getFragmentActivity());
        downloadhandler.recordOperation(ecatalogemo, false, 5, ecatalogemo.getDocID(), ecatalogemo.getFileID(),
                null, ecatalogemo.getCategoryPath());
        BrowseRecordReporter.getInstance(getFragmentActivity()).recordCatalog(ecatalogemo, 13, 2);
        // The preview receives this fragment plus the doc id, preview URL, bean and type 3 in its
        // arguments.
        DataCenterPreviewFragment previewFrgm = new DataCenterPreviewFragment(this);
        Bundle args = new Bundle();
        args.putString("docId", docId);
        args.putString("previewUrl", previewUrl);
        args.putSerializable("bean", ecatalogemo);
        args.putInt("type", 3);
        previewFrgm.setArguments(args);
        ((MainActivityHome) getFragmentActivity()).addFragment(previewFrgm, "PreviewFragment");
    }

    /**
     * @Description:打开文档预览
     */
    @Override
    public void updateDownloadState(String docId, String previewUrl, EcatalogBean ecatalogemo,
                                    int position) {
        // Opening from a row with a position behaves like onItemDownloaded; the position is not
        // used.
        onItemDownloaded(docId, previewUrl, ecatalogemo);
    }

    /**
     * @param beanmap
     * @Description:重置列表中item的下载标记，然后调用updateDownloadAndCollectState()方法设置item的isDownload标记
     */
    private void resetDownloadState(Map<String, EcatalogBean> beanmap) {
        // Every listed doc's download flag is zeroed first, then recomputed from the database;
        // each caller here passes beanMap itself.
        for (String docID : docIdList) {
            EcatalogBean tem = beanMap.get(docID);
            if (tem != null) {
                tem.setIsDownload(0);
            }
        }
        updateDownloadAndCollectState(beanmap, 3);
    }

    private List<FileCallback> observerList = new ArrayList<FileCallback>(15);

    /**
     * @param l
     * @Description:注册文件状态监听
     */
    @Override
    public void registerStateListener(FileCallback l) {
        // Duplicate listeners are not added.
        if (!observerList.contains(l)) {
            observerList.add(l);
        }
    }

    @Override
    public void unregisterStateListener(FileCallback l) {
        if (!ListUtils.isEmpty(observerList)) {
            observerList.remove(l);
        }
    }

    /**
     * @param beanmap
     * @param position
     * @Description:设置item的isCollect标记和isDownload标记
     */
    public void updateDownloadAndCollectState(final Map<String, EcatalogBean> beanmap, int position) {
        // The list copies the map's values but holds the same bean objects, so the setters below
        // change the beans the adapter shows.
        List<EcatalogBean> list = new ArrayList<EcatalogBean>(beanmap.values());

        for (int i = 0; i < list.size(); i++) {
            int Collect = 0;
            String fileID = list.get(i).getDocID();
            /** 获取数据库中相同文档的记录 */
            List<CommonData> itemList = data.getDataByDocNameKey(fileID.split("_EBG_")[0], "");
            /** 设置下载标记 */
            if (ListUtils.isEmpty(itemList)) {
                list.get(i).setIsDownload(0);
            } else {
                // When records exist, CatalogStore.resolveListStatus turns them into the download
                // flag; no records means 0.
                int re = CatalogStore.resolveListStatus(itemList);
                list.get(i).setIsDownload(re);
            }

            /** 数据库读取收藏记录 */
            boolean isCollect = fileCollectionDao.checkFileCollectedStatus(list.get(i).getDocID());
            /** 设置收藏状态 */
            Collect = isCollect ? 1 : 0;
            list.get(i).setIsCollect(Collect);
        }
    }

    /**
     * Progress listener that ignores every callback, passed to recordOperation when nothing needs
     * updating.
     */
    private EcatalogProgressListener noOpOperateListener = new EcatalogProgressListener() {
        @Override
        public void onStart() {
        }

        @Override
        public void onProgress(int total, int downloadNum, int readNum, EcatalogBean tem) {
        }

        @Override
        public void onFinish() {
        }

        @Override
        public void onCancel() {
        }
    };
    private View badNetworkLayout;
    private MyLoadingView loadingView;
    private EcatalogDao fileCollectionDao;
    private Button btn_online_consultation;
    private Button btn_intelligent_customer_service;

    @Override
    public boolean onBackPressed() {
        // Back pops this fragment and reports the event as handled.
        pop();
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Both the download listener and EventBus are released when the fragment is destroyed.
        DownloadManager.getInstance(context).unregisterListener(this);
        EventBus.getDefault().unregister(this);

    }

    @Override
    public void onFileReady(float totalSize, int progress, String docId) {
        // Scans every adapter row for the doc id; without a break, the last match wins, and -1
        // means the doc is not listed, so nothing is drawn.
        int position = -1;
        for (int i = 0; i < datacenteradapter.getCount(); i++) {
            if (datacenteradapter.getEcatalogMap() != null && datacenteradapter.getItem(i) != null) {
                EcatalogBean bean = datacenteradapter.getEcatalogMap().get(datacenteradapter.getItem(i));
                if (bean != null && docId.equals(bean.getDocID())) {
                    position = i;
                }
            }
        }
        // Percentage trace: totalSize 1 and progress 524288 give max 1024, then 524288 / 1024 =
        // 512, times 100 = 51200, divided by 1024 = 50.
        float max = totalSize * 1024;
        if (position != -1) {
            updateProgressItem(progress / 1024f * 100 / max, position);
        }
    }


    /**
     * 方法描述：刷新View
     */
    private void updateProgressItem(float progress, int position) {
        // Only partially update the specific item
        int firstVisiblePosition = searchRecordListView.getFirstVisiblePosition();
        int lastVisiblePosition = searchRecordListView.getLastVisiblePosition();
        if (position >= firstVisiblePosition && position <= lastVisiblePosition) {
            View progressView = searchRecordListView.getChildAt(position - firstVisiblePosition);
            // The row's tag must be a CloudItemHolder before its progress views are updated.
            if (progressView.getTag() instanceof CloudItemHolder) {
                CloudItemHolder itemHolder = (CloudItemHolder) progressView.getTag();
                itemHolder.getDownloadProgress().setProgress((int) progress);
                // The text rounds down to at most two decimals and is capped at 99.99, so 99.999
                // shows "99.99%", 42.5 shows "42.5%" and 7.0 shows "7%".
                DecimalFormat df = new DecimalFormat("#0.##");
                df.setRoundingMode(RoundingMode.FLOOR);
                String downloadPercentage = df.format(progress > 99.99f ? 99.99f : progress);
                itemHolder.getDownloadProgressText().setText(downloadPercentage + "%");
            }
        }
    }


    public void onFileDownloadFinish(final String url) {
        refreshList();
    }

    /**
     * Recomputes download and favorite flags for all results on the calling thread and redraws the
     * whole list.
     */
    public void refreshList() {
        if (beanMap != null) {
            resetDownloadState(beanMap);
            datacenteradapter.updateData(docIdList, beanMap);
            datacenteradapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onFileError(final String url) {
        refreshList();
    }

    @Override
    public void onFileMessage(final String url) {
        refreshList();
    }

    /**
     * 接收下载事件，刷新下载状态
     *
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN, priority = 100, sticky = true)
    public void ecatalogDownloadCallBack(EcatalogDownloadEvent event) {

        // 非本页面的下载事件
        if (21 != event.getDownloadType()) {
            EventBus.getDefault().removeStickyEvent(event);
            if (4 == event.getType()) {
                DownloadManager.getInstance(getFragmentActivity()).startNextPending();
            }
            return;
        }

        float totalSize;
        int progress;
        String urlT;
        int type;
        type = event.getType();
        totalSize = event.getCount();
        progress = event.getCurrent();
        urlT = event.getUrl();
        EventBus.getDefault().removeStickyEvent(event);
        // The event's URL field is passed to onFileReady as the doc id to match against rows;
        // types 2, 3 and 4 refresh the list, 4 also starts the next pending download, and 6 and 7
        // only show toasts.
        switch (type) {
            case 1:
                Log.e("dcsearch", "EventBus_onFileDownloading");
                onFileReady(totalSize, progress, urlT);
                break;
            case 2:
                onFileDownloadFinish(urlT);
                Log.e("dcsearch", "onFileDownloadFinish");
                break;
            case 3:
                onFileError(urlT);
                Log.e("dcsearch", "EventBus_onDownloadFail");
                break;
            case 4:
                onFileMessage(urlT);
                Log.e("dcsearch", "EventBus_onUnZipFinish");
                DownloadManager.getInstance(getFragmentActivity()).startNextPending();
                break;
            case 6:
                ToastUtil.showToast(getFragmentActivity(), R.string.zip_error);
                break;
            case 7:
                ToastUtil.showToast(getFragmentActivity(), R.string.zip_error_size);
                break;
            default:
                break;
        }
    }

    @Override
    public void onPopupDismiss() {
        // Hides the dim background and restores full window alpha after either popup closes.
        commond_background.setVisibility(View.GONE);
        dataCenterFragment.setWindowAlpha(1.0f);
    }

    /**
     * 接受该类消息的回调
     */
    private Handler refreshHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            datacenteradapter.updateData(docIdList, beanMap);
            datacenteradapter.notifyDataSetChanged();
            // An empty id list shows the no-data view; otherwise the no-data layout is hidden, and
            // the loader is hidden in both cases.
            if (ListUtils.isEmpty(docIdList)){
                showNoData();
            }
            else {
                datacenter_no_data_layout.setVisibility(View.GONE);
            }
            loadingView.setVisibility(View.GONE);
        }
    };


    /**
     * Each text change sends a suggestion request; clearing the box entirely pops this fragment.
     */
    private TextWatcher searchTextWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            String textToSearch = s.toString().trim();
            if (TextUtils.isEmpty(textToSearch)) {
                getSupportActivity().popFragment();
                return;
            }
            // 清空联想词列表
            listBeans.clear();
            if (associativeWordAdapter != null) {
                // 通知联想词数据发生变化，刷新数据
                associativeWordAdapter.notifyDataSetChanged();
            }
            // 显示联想词View
            rl_associative_word.setVisibility(View.VISIBLE);
            // 请求联想词
            loadCorrelations(textToSearch);
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    /**
     * Does nothing until initView has set refreshLayout; otherwise it stops both load-more and
     * refresh animations.
     */
    public void finishRefreshing() {
        if (refreshLayout != null) {
            refreshLayout.finishLoadmore();
            refreshLayout.finishRefresh();
        }
    }

    /**
     * @Description:上拉加载监听
     */
    @Override
    public void onLoadmore(RefreshLayout refreshLayout) {
            // Offline, the footer animation stops and the page number stays unchanged.
            if (!NetworkUtils2.isNetworkConnected(context)) {
                finishRefreshing();

                ToastUtil.showToast(context,
                        R.string.setting_network_bad, true);
            } else {

                // The page is advanced before the request, so this pull-up fetches the next page
                // of the same keyword.
                currentPage++;
                requstMarketMaterInfo(catalogItem, keyWord, "", currentPage);
            }
    }

    /**
     * 联想词点击的回调
     */
    @Override
    public void onIndex(int position) {
        // A tapped suggestion's title is searched directly, without the length check of the
        // keyboard path.
        rl_associative_word.setVisibility(View.GONE);
        performSearch(listBeans.get(position).getDocTitle());
    }


    /**
     * 请求联想词
     *
     * @param keyWords 文本框输入的关键字
     */

    private void loadCorrelations(String keyWords) {
        // The suggestion list is emptied and the adapter rebuilt before the network check, so old
        // suggestions disappear even when offline.
        associativeKeyWord = keyWords;
        // 清空联想词列表
        listBeans.clear();
        initHistoryList();

        // 判断网络情况
        if (!NetworkUtils2.isNetworkConnected(getActivity())) {
            return;
        }

        // The previous suggestion request is cancelled before a new one is sent.
        if (associativeWordRequest != null) {
            associativeWordRequest.cancelWithTimeout();
        }

        try {
            Map<String, String> params = new HashMap<String, String>(15);
            JSONObject jObject = new JSONObject();
            // 语言
            jObject.put("language", String.valueOf(SCTApplication.getLanguageIndex()));
            // 联想词的关键字
            jObject.put("keyWords", keyWords);
            // This request sends its JSON under requestParamaters, a different field name from the
            // results request's requestParas.
            params.put("requestParamaters", jObject.toString());
            // Request code 2 routes the reply to the suggestion branch of onSuccess2.
            associativeWordRequest = new NetworkRequest("marketingMaterialInfo/findMarketMaterialAssociativeWord", this, getActivity(), 2, false);
            ((MainActivityHome) getFragmentActivity()).addRequest(associativeWordRequest);
            associativeWordRequest.sendRequest(params);
        } catch (Exception e) {
            LogUtil2.logError("loadDirectoryData-->error: " + e.getMessage());
        }
    }

    private void showNoData() {

        // Offline, the no-data layout's children are removed before the views are swapped, and the
        // offline state is passed to swapViews.
        if (!NetworkUtils2.isNetworkConnected(getFragmentActivity())) {
            datacenter_no_data_layout.removeAllViews();
        }
        ((MainActivityHome) getFragmentActivity()).swapViews(rootView, datacenter_no_data_layout,
                0, !NetworkUtils2.isNetworkConnected(getActivity()));
    }

    @Override
    public void onPause() {
        super.onPause();
        // On pause, onPageHide runs and any open share popup is dismissed.
        onPageHide();
        if (sharePopup != null) {
            sharePopup.dismissPopup();
        }
    }

    /**
     * Left empty; pull-to-refresh is disabled in initView.
     */
    @Override
    public void onRefresh() {

    }
}
