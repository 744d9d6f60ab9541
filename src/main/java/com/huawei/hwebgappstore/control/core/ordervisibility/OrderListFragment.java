/*
 * Shows a paged list of orders for one account, with pull-to-refresh, load-more, a search screen
 * and a tap-through to order details. The first page is fetched by loadOrders, whose callback
 * replaces orderItems and rebuilds the adapter through showOrderList; onLoadMore asks for the next
 * page and appends it to the same list. Both requests share the requestParams map, which
 * fillRequestParams refills from the filter fields (scope, submitDateFlag, poStatusList,
 * searchKey, orderModeleId). onSelected, called back from OrderSearchFragment, replaces those
 * filters and reloads page 1. The view fields set in initView must be filled before initData,
 * initListener or any request callback uses them.
 */
package com.huawei.hwebgappstore.control.core.ordervisibility;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.SCTApplication;
import com.huawei.hwebgappstore.common.BaseSwipeBackFragment;
import com.huawei.hwebgappstore.common.interfaces.ObjectCallback;
import com.huawei.hwebgappstore.common.interfaces.SelectionCallback;
import com.huawei.hwebgappstore.control.core.main.MainActivityHome;
import com.huawei.hwebgappstore.control.core.ordervisibility.adapter.OrderListAdapter2;
import com.huawei.hwebgappstore.model.core.order.DistributorInfoModel;
import com.huawei.hwebgappstore.model.core.order.OrderListModel;
import com.huawei.hwebgappstore.model.entity.OrderItem;
import com.huawei.hwebgappstore.model.entity.OrderListParamterObj;
import com.huawei.hwebgappstore.model.log.StatisticsManager;
import com.huawei.hwebgappstore.util.DensityUtil2;
import com.huawei.hwebgappstore.util.LogUtil2;
import com.huawei.hwebgappstore.util.ListUtils;
import com.huawei.hwebgappstore.util.NetworkUtils2;
import com.huawei.hwebgappstore.util.ToastUtil;
import com.huawei.hwebgappstore.util.DateUtil;
import com.huawei.hwebgappstore.util.StringUtil;
import com.huawei.hwebgappstore.view.CommomXListView;
import com.huawei.hwebgappstore.view.PullToRefreshLayout;
import com.huawei.hwebgappstore.view.custom.CommonTopBar;
import com.huawei.hwebgappstore.view.my.MyLoadingView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The only constructor takes an argument, which the suppressed lint check would otherwise flag for
 * a fragment.
 */
@SuppressLint("ValidFragment")
public class OrderListFragment extends BaseSwipeBackFragment implements SelectionCallback,
        OrderListAdapter2.ListEmptyListener, CommomXListView.OnRefreshListener2 {
    private Context context;
    private View rootView;
    // 设置头布局
    private CommonTopBar topBar;
    private CommomXListView orderListView;
    private PullToRefreshLayout pullToRefreshLayout;
    private FrameLayout noDataLayout;
    private FrameLayout networkBadMyOrderLayout;
    private RelativeLayout noDataRelativeLayout;
    private FrameLayout networkBadLayout;
    private FrameLayout hasDataLayout;
    private MyLoadingView loadingLayout;
    /**
     * Replaced as a whole by each first-page load and appended to by load-more; the adapter is
     * handed this same reference.
     */
    private ArrayList<OrderItem> orderItems = null;
    /**
     * One-based number of the last page loaded; reset to 1 by loadOrders and raised only after a
     * load-more returns items.
     */
    private int currentPage = 1;
    // 请求参数
    private Map<String, Object> requestParams;
    // 适配器
    private OrderListAdapter2 orderListAdapter;
    /**
     * An empty value makes initData fall back to the logged-in user id.
     */
    private String account = "";
    /**
     * Null means unknown and lets loadPartnerLevel fetch it.
     */
    private String partnerLevel;
    /**
     * Sent with every request; 0 also picks the collection title in setupTopBar, and onSelected
     * forces it to 2.
     */
    private int orderModeleId;
    private int scope = -1;
    private int submitDateFlag;
    private String searchKey;
    /**
     * Stays null until onSelected stores the chosen statuses; sent as-is in the request map.
     */
    private List<Integer> poStatusList;
    /**
     * Keeps the no-data toast to at most one showing per fragment instance.
     */
    private boolean noDataToastShown = false;
    /**
     * Set from the result bundle in onActivityResult; while true, the no-data toast is suppressed.
     */
    private boolean fromOrderSearch = false;
    /**
     * One-shot flag: set by onSelected and cleared by showSearchResultHint once the hint has been
     * shown.
     */
    private boolean searchFilterApplied;

    /**
     * Copies account, level, scope and module from the argument, while the date flag starts at -1
     * and the key empty, so the first request carries neither a date filter nor a search key.
     */
    public OrderListFragment(OrderListParamterObj orderListParamterObj) {
        account = orderListParamterObj.gtAccount();
        partnerLevel = orderListParamterObj.gtPartnerLevel();
        scope = orderListParamterObj.gtScope();
        submitDateFlag = -1;
        searchKey ="";
        orderModeleId =orderListParamterObj.gtOrderModeleId();
        orderItems = new ArrayList<OrderItem>(15);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Kept as the host activity; click handlers and onResume cast it to MainActivityHome, so
        // any other host would throw ClassCastException there.
        context = activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        // Inflated with no parent, then wrapped by attachSwipeBack, whose result is the view the
        // fragment returns.
        rootView = inflater.inflate(R.layout.orderlist_fragment, null);
        return attachSwipeBack(rootView);
    }

    /**
     * 获取合作伙伴等级
     */
    private void loadPartnerLevel(int type) {
        // Nothing is fetched when there is no account or when a level, even an empty string, is
        // already set.
        if (StringUtil.isEmpty(account) || (partnerLevel != null)) {
            LogUtil2.logInfo("");
        } else {
            Map<String, Object> params = new HashMap<String, Object>(
                15);
            params.put("account", account);
            DistributorInfoModel distributorInfoModel = new DistributorInfoModel(
                    context);
            distributorInfoModel.setLoading(true);
            getActivityHelper().launch(distributorInfoModel,
                new ObjectCallback() {
                    @Override
                    public void onObject(Object returnObject) {
                        try {
                            // A result that is not a String throws ClassCastException, which is
                            // caught and logged, leaving partnerLevel null.
                            partnerLevel = (String) returnObject;
                        } catch (Exception e) {
                            LogUtil2.logError(e.getMessage());
                        }
                    }
                }, params);
        }
    }

    @Override
    public void initView() {
        topBar = (CommonTopBar) rootView.findViewById(R.id.orderlist_topbar);
        orderListView = (CommomXListView) rootView
                .findViewById(R.id.orderlist_xlv);
        pullToRefreshLayout = (PullToRefreshLayout) rootView
                .findViewById(R.id.pull_to_refresh_layout);
        noDataLayout = (FrameLayout) rootView
                .findViewById(R.id.orderlist_nodatalayout);
        networkBadMyOrderLayout = (FrameLayout) rootView
                .findViewById(R.id.layout_network_bad_myorder);
        noDataRelativeLayout = (RelativeLayout) rootView
                .findViewById(R.id.no_data_layout);
        networkBadLayout = (FrameLayout) rootView
                .findViewById(R.id.layout_network_bad);
        hasDataLayout = (FrameLayout) rootView
            .findViewById(R.id.orderlist_fragment_hasdata_layout);
        loadingLayout = (MyLoadingView) rootView
            .findViewById(R.id.orderlist_fragment_loading_layout);
    }

    /**
     * True shows the loading view in place of the content; false does the reverse.
     */
    private void showLoadingState(boolean showFlag){
        if(!showFlag){
            hasDataLayout.setVisibility(View.VISIBLE);
            loadingLayout.setVisibility(View.GONE);
        }else{
            loadingLayout.setVisibility(View.VISIBLE);
            hasDataLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void initData() {
        orderListView.setPullRefreshEnable(true);
        // 获取用户ID
        if (StringUtil.isEmpty(account)) {
            // The level is looked up only when the account came from the login; an empty-string
            // level passes this check but is then skipped by the null test in loadPartnerLevel.
            account = SCTApplication.getLoginUserId();
            if (StringUtil.isEmpty(partnerLevel)) {
                loadPartnerLevel(0);
            }
        }
        // 设置头布局
        setupTopBar();
        // Offline at start shows the network-error panel, whose click listener retries loadOrders.
        if (NetworkUtils2.isNetworkConnected(context)) {
            showLoadingState(true);
            loadOrders(true);
        } else {
            showNetworkError();
        }
        //添加数据埋点
        StatisticsManager.getInstance(context).report(1,"", 11, 0 , "", "", "", "", 1, 0);
    }

    private void loadOrders(boolean isLoading) {
        // Resetting to page 1 makes the next load-more after a refresh or a new filter ask for
        // page 2.
        currentPage = 1;
        requestParams = new HashMap<String, Object>(15);
        // postCode 0 marks a first-page request; onLoadMore uses 2 for the same map.
        fillRequestParams(0, currentPage);
        OrderListModel myorderModel = new OrderListModel(
                context);
        myorderModel.setLoading(isLoading);
        getActivityHelper().launch(myorderModel, new ObjectCallback() {
            @Override
            public void onObject(Object returnObject) {
                // The loading view is hidden for every result, including a failed one.
                showLoadingState(false);
                handleOrders(returnObject);
            }
        }, requestParams);
    }

    private void handleOrders(Object returnObject) {
        // Null is treated as a network failure: the list is cleared in place and the error panel
        // shown. A non-null value that is not an ArrayList fails the cast, keeps the previous
        // items, and is shown as a normal result.
        if (returnObject != null) {
            try {
                orderItems = (ArrayList<OrderItem>) returnObject;
            } catch (Exception e) {
                LogUtil2.logError(e.getMessage());
            }
            showOrderList( false);
        } else {
            orderItems.clear();
            showOrderList(true);
        }
    }

    @Override
    public void initListener() {
        // Refresh events from the pull layout reach this fragment's onRefresh.
        pullToRefreshLayout.setOnRefreshListener(this);
        topBar.setleftOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                getSupportActivity().goBack();
            }
        });

        topBar.setRightOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Passes the current partner level, scope and date flag, plus this fragment as the
                // selection callback, so the search screen's choice comes back through onSelected.
                showLoadingState(false);
                OrderListParamterObj paramterObj = new OrderListParamterObj();
                paramterObj.stPartnerLevel(partnerLevel);
                paramterObj.setScope(scope);
                paramterObj.setSubmitDateFlag(submitDateFlag);
                paramterObj.stOrderModeleId(0);
                ((MainActivityHome) context)
                        .addFragment(new OrderSearchFragment(
                                OrderListFragment.this,paramterObj,poStatusList), "OrderSearchFragment");
            }
        });
        orderListView.setXListViewListener(this);
        bindItemClick();
    }

    private void bindItemClick() {
        orderListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                OrderDetailFragment orderDetailFragment = new OrderDetailFragment();
                // Adapter positions count header views, so they are subtracted; e.g. with one
                // header, position 0 becomes -1 and is clamped to 0, opening the first order.
                position = position - orderListView.getHeaderViewsCount();
                if (position <= 0) {
                    position = 0;
                }
                Bundle bundle = null;
                // A position past the end opens nothing; a null item still opens the detail
                // screen, but with null arguments.
                if (orderItems != null && (orderItems.size()-1 >= position)) {
                    OrderItem orderItem = orderItems.get(position);
                    if (null != orderItem) {
                        bundle = new Bundle();
                        bundle.putString("poId", orderItem.getAgreementNumber());
                        bundle.putString("account", account);
                        bundle.putString("partnerLevel", partnerLevel);
                    }
                    orderDetailFragment.setArguments(bundle);
                    ((MainActivityHome) context).addFragment(orderDetailFragment,"OrderDetailFragment");
                }
            }

        });
    }

    private void setupTopBar(){
        topBar.setLeftImageView(R.drawable.topbar_comment_back_up);
        // Module 0 is the order collection view and gets no search button. Every other module
        // shows the search icon, 21dp square, and its word.
        if (orderModeleId == 0) {
            topBar.setCenterTextView(R.string.order_collect);
        } else {
            topBar.setCenterTextView(R.string.order_list);
            // 21dp is converted to pixels for the screen density, e.g. 63px at density 3.
            topBar.addRightImageView(R.drawable.nav_search_btn_new,
                    DensityUtil2.dp2px(getFragmentActivity(), 21),
                    DensityUtil2.dp2px(getFragmentActivity(), 21));
            topBar.addRightText(getString(R.string.data_center_search), 0, 0);
        }
    }

    /**
     * 显示列表
     */
    private void showOrderList(boolean netIsError) {
        // 如果网络加载异常或者数据为空，显示空白页面
        updateListVisibility(netIsError);
        // A new adapter is built on every first-page load from the current account, module and
        // level.
        OrderListParamterObj orderListParamterObj = new OrderListParamterObj();
        orderListParamterObj.stAccount(account);
        orderListParamterObj.stOrderModeleId(orderModeleId);
        orderListParamterObj.stPartnerLevel(partnerLevel);
            orderListAdapter = new OrderListAdapter2(context,
                    orderItems, orderListParamterObj);
        // The adapter reports an empty list through onListEmpty, which reloads page 1 with the
        // loading flag on.
        orderListAdapter.setListener(this);
        // Load-more is enabled only when this first page was full.
        setPullLoadState(orderItems.size());
        orderListView.setAdapter(orderListAdapter);
        orderListView.stopRefreshing();
    }

    private void setPullLoadState(int orderItemSize){
        // 10 matches the pageSize sent in fillRequestParams, so a shorter page means no more data;
        // e.g. 7 items disable load-more, while exactly 10 keep it, and a following empty page
        // then disables it.
        if (orderItemSize < 10) {
            orderListView.setPullLoadEnable(false);
        } else {
            orderListView.setPullLoadEnable(true);
        }
    }

    @Override
    public void onRefresh() {
        if (NetworkUtils2.isNetworkConnected(context)) {
            loadOrders(false);
            // The refresh time is stamped when the request is sent, not when it returns.
            orderListView.setRefreshTime(DateUtil.formatNow());
        } else {
            ToastUtil.show(context,getResources().getString(R.string.setting_network_bad), true);
            // Offline, the pull spinner is stopped at once and no request is made.
            orderListView.stopRefreshing();
            orderListView.setRefreshTime(DateUtil.formatNow());
        }
    }

    private void fillRequestParams(int postCode, int page) {
        // Cleared first because the same map is reused by load-more, so only this call's values
        // are sent.
        requestParams.clear();
        requestParams.put("postCode", postCode);
        requestParams.put("account", account);
        requestParams.put("language",
                SCTApplication.getLanguageIndex());
        requestParams.put("pageSize", 10);
        requestParams.put("curentPage", page);
        requestParams.put("scope", scope);
        requestParams.put("submitDateFlag", submitDateFlag);
        requestParams.put("poStatus", poStatusList);
        requestParams.put("orderModeleId",orderModeleId);
        requestParams.put("key",searchKey);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Bundle data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null) {
            // Only a non-null result bundle updates the flag; once true, it stays true until a
            // later result sets it false.
            fromOrderSearch = data.getBoolean("orderSearchFragment");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The back label follows the host's current menu title and is refreshed on every resume.
        int titleRsId = ((MainActivityHome) context).getMenuTitle();
        topBar.setLeftBackText(titleRsId);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onLoadMore(CommomXListView.OnRefreshListener2 listener) {
        if (NetworkUtils2.isNetworkConnected(context)) {
            // currentPage itself is not advanced here, so a failed or empty load-more leaves it
            // unchanged and the next attempt asks for the same page.
            fillRequestParams(2, currentPage + 1);
            getActivityHelper().launch(new OrderListModel(context), new ObjectCallback() {
                @Override
                public void onObject(Object returnObject) {
                    // A Throwable result means the request failed; the load-more spinner stops and
                    // the layout is finished with code 1, as on every path that adds no items.
                    if (returnObject instanceof Throwable) {
                        orderListView.stopLoadMore();
                        pullToRefreshLayout.loadmoreFinish(1);
                        return;
                    }
                    ArrayList<OrderItem> itemList = null;
                    try {
                        // A result of another type fails the cast, leaving itemList null, which is
                        // handled like a failure.
                        itemList = (ArrayList<OrderItem>) returnObject;
                    } catch (Exception e) {
                        LogUtil2.logError(e.getMessage());
                    }
                    if (itemList == null) {
                        orderListView.stopLoadMore();
                        pullToRefreshLayout.loadmoreFinish(1);
                    } else if (itemList.size() == 0) {
                        pullToRefreshLayout.loadmoreFinish(1);
                        orderListView.setPullLoadEnable(false);
                    } else {
                        orderItems.addAll(itemList);
                        orderListAdapter.updateItems(orderItems);
                        // Decided by this page's size alone: 10 new items keep load-more on, fewer
                        // turn it off.
                        setPullLoadState(itemList.size());
                        currentPage++;
                        pullToRefreshLayout.loadmoreFinish(0);
                    }
                }
            }, requestParams);
        }else {
            orderListView.stopLoadMore();
            pullToRefreshLayout.loadmoreFinish(1);
            ToastUtil.show(context, getResources().getString(R.string.setting_network_bad), true);
        }
    }

    @Override
    public void onSelected(int scope, int submitDateFlag,
            List<Integer> poStatusList,String key) {
        // New filters replace the old ones, the module is forced to 2, and page 1 is reloaded
        // without the loading flag.
        this.scope = scope;
        this.submitDateFlag = submitDateFlag;
        this.poStatusList = poStatusList;
        this.searchKey = key;
        searchFilterApplied = true;
        orderModeleId = 2;
        loadOrders(false);
    }

    @Override
    public void onListEmpty() {
        loadOrders(true);
    }

    private void updateListVisibility(boolean netIsError) {
        // An empty list shows the placeholder container, choosing between the no-data and
        // network-error views.
        if (ListUtils.isEmpty(orderItems)) {
            noDataLayout.setVisibility(View.VISIBLE);
            if (!netIsError) {
                showNoData();
            } else {
                showNetworkError();
            }
            // Runs after showNoData, which hides networkBadMyOrderLayout, so a pending search hint
            // is shown over that reset.
            showSearchResultHint();
        } else {
            pullToRefreshLayout.setVisibility(View.VISIBLE);
            noDataLayout.setVisibility(View.GONE);
        }
    }

    private void showSearchResultHint() {
        if (searchFilterApplied) {
            networkBadMyOrderLayout.setVisibility(View.VISIBLE);
            searchFilterApplied = false;
        }
    }

    private void showNoData() {
        // Also skipped when returning from the search screen.
        if (orderItems.size() == 0 && !fromOrderSearch && !noDataToastShown) {
            ToastUtil
                    .show(getFragmentActivity(),
                            getResources().getString(R.string.orderlist_item_nodata_toast),
                            true);
            noDataToastShown = true;
        }
        pullToRefreshLayout.setVisibility(View.VISIBLE);
        noDataRelativeLayout.setVisibility(View.VISIBLE);
        networkBadMyOrderLayout.setVisibility(View.GONE);
    }

    private void showNetworkError() {
        // The list and no-data views are hidden; the panel's background depends on whether the
        // language index is 0.
        pullToRefreshLayout.setVisibility(View.GONE);
        noDataRelativeLayout.setVisibility(View.GONE);
        networkBadLayout.setVisibility(View.VISIBLE);
        if (SCTApplication.getLanguageIndex() == 0) {
            networkBadLayout
                    .setBackgroundResource(R.drawable.default_no_network_pressed);
        } else {
            networkBadLayout
                    .setBackgroundResource(R.drawable.default_no_network_en_pressed);
        }
        // The listener is set again on each call; a click hides the panel and reloads page 1
        // without the loading flag.
        networkBadLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                networkBadLayout.setVisibility(View.GONE);
                loadOrders(false);
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The refresh listener is removed so the layout no longer calls back into this destroyed
        // fragment.
        pullToRefreshLayout.setOnRefreshListener(null);
    }
}
