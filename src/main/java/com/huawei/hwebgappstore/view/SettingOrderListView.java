/*
 * Shows a paged list of orders for the signed-in account, with placeholders for the empty and
 * offline cases and a pull-to-refresh and load-more list. initData checks login and network, then
 * getOrderPartnerLevel fetches the partner level if it is missing, then getOrderListHttp requests
 * page 1 through UnitActionUtil; the callback stores the result and showOrderList rebuilds the
 * adapter and switches placeholders. onLoadMore asks for the page after curentPage and appends it,
 * and afterPopBackStack takes filters from the search screen and reloads page 1. The views found
 * in onCreateView, and the helpers, params map, orderItemList and curentPage set up in initData
 * and the first request, are shared by all these paths.
 */
package com.huawei.hwebgappstore.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;

import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.SCTApplication;
import com.huawei.hwebgappstore.common.BaseFragment;
import com.huawei.hwebgappstore.common.interfaces.IAfterUnitActionDo;
import com.huawei.hwebgappstore.common.interfaces.OrderSearchInterface;
import com.huawei.hwebgappstore.common.interfaces.UnitActionUtil;
import com.huawei.hwebgappstore.control.adapter.OrderItemAdapter;
import com.huawei.hwebgappstore.control.core.main.MainActivity;
import com.huawei.hwebgappstore.control.core.ordervisibility.OrderDetailFragment;
import com.huawei.hwebgappstore.control.core.ordervisibility.OrderSearchFragment;
import com.huawei.hwebgappstore.model.core.ordervisibility.OrderListCore;
import com.huawei.hwebgappstore.model.core.ordervisibility.OrderPartnerLevel;
import com.huawei.hwebgappstore.model.entity.OrderItem;
import com.huawei.hwebgappstore.model.entity.OrderListParamterObj;
import com.huawei.hwebgappstore.util.ListUtils;
import com.huawei.hwebgappstore.util.NetworkUtils;
import com.huawei.hwebgappstore.util.TimeUtils;
import com.huawei.hwebgappstore.view.util.LoadingUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
* 订单列表 界面
*/
@SuppressLint("ValidFragment")
public  class SettingOrderListView extends BaseFragment implements CommomXListView.IXListViewListener,
        OrderSearchInterface, OrderItemAdapter.IRefreshCollectInterface {
    // 首次加载的请求码
    private final static int POST_ORDER_LIST = 0;

    // 加载更多的请求码
    private final static int POST_ORDER_LIST_MORE = 2;

    // 订单列表主布局
    private View view;

    // 订单列表控件
    private CommomXListView xListView;

    // 下拉刷新布局
    private PullToRefreshLayout pullToRefreshLayout;

    // 订单列表topBar
    private CommonTopBar topBar;

    /**
     * Cast to MainActivity when the top bar's right button or a list item is clicked, so it must
     * be a MainActivity for those screen switches to work.
     */
    private Context context;

    // 订单列表Adapter
    private OrderItemAdapter orderItemAdapter;

    // 订单列表数据Model
    private ArrayList<OrderItem> orderItemList = null;

    // 共用的参数
    private Map<String, Object> params;

    // 每页请求的订单数量
    private static final int PAGESIZE = 10;

    // 当前页码，默认为1
    private int curentPage = 1;

    // 订单状态 范围
    private int scope;

    // 提交时间筛选标志
    private int submitDateFlag;

    // 条件筛选的过滤状态
    private List<Integer> poStatus;

    // 条件筛选的关键字
    private String key;

    /**
     * Null or empty makes getOrderPartnerLevel ask the server first; the value is then passed to
     * the adapter, the search screen and the detail screen.
     */
    private String partnerLevel;

    // PartnerSC要的是 0
    // Partner要的是 1
    private int orderModeleId;

    // 登陆的帐号
    private String account = "";

    /**
     * Created in initData and used by getOrderPartnerLevel and the first-page callback, so no
     * request may start before initData.
     */
    private LoadingUtils loadingUtils;

    /**
     * Also created in initData; every request in this class goes through it.
     */
    private UnitActionUtil unitActionUtil;

    // 默认显示没有数据的情况
    private FrameLayout layout_no_data;

    // 网络断开的情况
    private FrameLayout layout_network_bad;

    /**
     * Copies the caller's settings; submitDateFlag -1 and an empty key form the initial filter.
     * The empty, non-null list makes initData run showOrderList once before any request, which
     * shows the no-data placeholder and disables load-more.
     */
    public SettingOrderListView (Activity context, OrderListParamterObj orderListParamterObj) {
        this.context = context;
        account = orderListParamterObj.getAccount();
        partnerLevel = orderListParamterObj.getPartnerLevel();
        scope = orderListParamterObj.getScope();
        submitDateFlag = -1;
        key = "";
        orderModeleId = orderListParamterObj.getOrderModeleId();
        orderItemList = new ArrayList<OrderItem>(15);
    }

    /**
     * Leaves orderItemList null and orderModeleId, scope and the filters at their defaults;
     * initData then skips the first showOrderList, and preInitData supplies the account and
     * partner level.
     */
    public SettingOrderListView (Context context) {
        this.context = context;
    }

    /**
     * Must run before initData, because getOrderPartnerLevel reads both values when the first
     * request starts.
     */
    public void preInitData(String account, String partnerLevel) {
        this.account = account;
        this.partnerLevel = partnerLevel;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public View onCreateView(LayoutInflater inflater) {
        // 订单Tab主布局
        view = inflater.inflate(R.layout.orderlist_view, null);
        // initView must come first, since initListener attaches listeners to the views it finds.
        initView();
        initListener();
        return view;
    }

    @Override
    public void initView() {
        // 订单列表TopBar和ListView
        topBar = (CommonTopBar) view.findViewById(R.id.orderlist_topbar);

        xListView = (CommomXListView) view.findViewById(R.id.orderlist_xlv);

        pullToRefreshLayout = (PullToRefreshLayout) view.findViewById(R.id.pull_to_refresh_layout);

        // 默认显示没有数据的情况
        layout_no_data = (FrameLayout) view.findViewById(R.id.layout_no_data);

        // 网络断开的情况
        layout_network_bad = (FrameLayout) view.findViewById(R.id.layout_network_bad);

        // While the bar is hidden, its back and search buttons set up in initListener cannot be
        // reached.
        topBar.setVisibility(View.GONE);
    }

    @Override
    public void initData() {
        loadingUtils = new LoadingUtils();
        unitActionUtil = new UnitActionUtil(context);

        // With the list still empty, this shows the no-data placeholder until a later branch or
        // the request callback changes it.
        if (orderItemList != null) {
            showOrderList(false);
        }

        // 0代表 PartnerSC； 1 代表 Partner
        if (orderModeleId == 1 || orderModeleId != 0) {
        }

        if (SCTApplication.getLoginUser() == null) { //如果是非登录用户默认显示没有数据情况
            layout_no_data.setVisibility(View.VISIBLE);
        } else { // 登陆用户进行正常操作
            layout_no_data.setVisibility(View.GONE);
            // The list stays hidden until the getOrderListHttp callback makes it visible again.
            pullToRefreshLayout.setVisibility(View.GONE);
            // 首先请求网络判断
            if (NetworkUtils.isConnectivityAvailable(context)) {
                getOrderPartnerLevel();
            } else { // 如果没有网络显示正常的网络断开情况
                pullToRefreshLayout.setVisibility(View.GONE);
                layout_network_bad.setVisibility(View.VISIBLE);
                layout_network_bad.setBackgroundResource(R.drawable.default_no_network);
                // Tapping the offline placeholder retries only when connectivity is back;
                // otherwise the tap does nothing and the placeholder stays.
                layout_network_bad.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (NetworkUtils.isConnectivityAvailable(context)) {
                            getOrderPartnerLevel();
                        }
                    }
                });
            }
        }
    }

    /**
     * 
     * 获取伙伴等级
     */
    private void getOrderPartnerLevel() {
        // The progress indicator is dismissed only in getOrderListHttp's callback, so both
        // branches below must end in that request.
        loadingUtils.showLoadingProgress(context, view);
        // 如果没有就去获取partnerLevel
        if (partnerLevel == null || partnerLevel.isEmpty()) {
            Map<String, Object> params = new HashMap<String, Object>(15);
            // 向服务器发送请求时的账号
            params.put("account", account);
            OrderPartnerLevel action = new OrderPartnerLevel(context);
            action.setIsPageSwitch(true);
            unitActionUtil.doAction(action, new IAfterUnitActionDo() {

                @Override
                public void doAfter(Object object) {
                    // Stored in the field, so later refreshes skip this request when the server
                    // returned a non-empty value.
                    partnerLevel = (String) object;
                    getOrderListHttp();
                }
            }, params);
        } else {
            getOrderListHttp();
        }

    }

    /**
     * 
     * 真正获取订单列表的http请求
     */
    private void getOrderListHttp() {
        // Resets paging, so the next onLoadMore asks for page 2; a fresh map also replaces
        // whatever a previous request left in params.
        curentPage = 1;
        params = new HashMap<String, Object>(15);
        initParams(POST_ORDER_LIST, curentPage);
        OrderListCore action = new OrderListCore(context);
        action.setIsPageSwitch(true);
        unitActionUtil.doAction(action, new IAfterUnitActionDo() {

            @Override
            public void doAfter(Object object) {
                pullToRefreshLayout.setVisibility(View.VISIBLE);
                layout_network_bad.setVisibility(View.GONE);
                // A null or Throwable result counts as a network failure and orderItemList keeps
                // its previous rows; if those rows are non-empty they stay on screen instead of
                // the offline placeholder.
                if (object == null || object instanceof Throwable) {
                    showOrderList(true);
                } else {
                    orderItemList = (ArrayList<OrderItem>) object;
                    showOrderList(false);
                }
                loadingUtils.dismissLoadingProgress();
            }
        }, params);
    }

    /**
     * 
     * 默认的没有数据或者没有网络情况
     * @param isNetWorkBad 是否网络断开
     */
    private void showDefaultNoData(boolean isNetWorkBad) {
        // Example: empty list after a failure shows the offline image with a retry tap; empty list
        // after success shows the no-data layout over the list; any rows hide the no-data layout
        // whatever isNetWorkBad is.
        if (ListUtils.isEmpty(orderItemList)) {
            if (isNetWorkBad) {
                pullToRefreshLayout.setVisibility(View.GONE);
                layout_network_bad.setVisibility(View.VISIBLE);
                layout_network_bad.setBackgroundResource(R.drawable.default_no_network);
                layout_network_bad.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (NetworkUtils.isConnectivityAvailable(context)) {
                            getOrderPartnerLevel();
                        }
                    }
                });
            } else {
                pullToRefreshLayout.setVisibility(View.VISIBLE);
                layout_network_bad.setVisibility(View.GONE);
                layout_no_data.setVisibility(View.VISIBLE);
            }
        } else {
            pullToRefreshLayout.setVisibility(View.VISIBLE);
            layout_no_data.setVisibility(View.GONE);
        }
    }

    @Override
    public void initListener() {
        // 让pullToRefreshLayout的下拉刷新事件
        pullToRefreshLayout.setOnRefreshListener(this);

        // 订单列表TopBar的左侧按钮监听
        topBar.setleftOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getManager().back();
            }
        });

        // 订单列表TopBar的右侧按钮监听
        topBar.setRightOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The search screen always receives orderModeleId 0 here, plus the current filters
                // and poStatus, and reports the chosen filters back through afterPopBackStack.
                OrderListParamterObj orderListParamterObj = new OrderListParamterObj();
                orderListParamterObj.setPartnerLevel(partnerLevel);
                orderListParamterObj.setScope(scope);
                orderListParamterObj.setSubmitDateFlag(submitDateFlag);
                orderListParamterObj.setOrderModeleId(0);
                // 跳转到订单列表查询筛选界面
                ((MainActivity) context)
                        .replaceFragment(
                                new OrderSearchFragment(SettingOrderListView.this, orderListParamterObj,
                                        poStatus), "OrderSearchFragment");
            }
        });

        // 如果xList滑到了底部，则加载更多
        xListView.setXListViewListener(this);
        // 订单列表每一项的点击监听
        xListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
                OrderDetailFragment oDetailFragment = new OrderDetailFragment();
                // 传递的数据集合
                Bundle bundle = null;
                // 根据header数量修正position
                int headerViewCount = xListView.getHeaderViewsCount();
                // The list position counts header rows, so it is shifted: with one header,
                // position 1 maps to orderItemList index 0.
                OrderItem tepmItem = orderItemList.get(position - headerViewCount);
                // A null item leaves bundle null, so the detail screen is opened with no
                // arguments.
                if (tepmItem != null) {
                    bundle = new Bundle();
                    bundle.putString("poId", tepmItem.getAgreementNumber());
                    bundle.putString("account", account);
                    bundle.putString("partnerLevel", partnerLevel);
                }
                oDetailFragment.setArguments(bundle);
                ((MainActivity) context).replaceFragment(oDetailFragment, "OrderDetailFragment");
            }

        });
    }

    /**
     * 
     * 显示订单列表
     */
    private void showOrderList(boolean isNetWorkBad) {
        // 显示默认情况
        showDefaultNoData(isNetWorkBad);
        OrderListParamterObj orderListParamterObj = new OrderListParamterObj();
        orderListParamterObj.setAccount(account);
        orderListParamterObj.setOrderModeleId(orderModeleId);
        orderListParamterObj.setPartnerLevel(partnerLevel);
        // The adapter is rebuilt on each call with the current list and this fragment as its
        // refresh callback, so refreshCollect can trigger a full reload.
        orderItemAdapter = new OrderItemAdapter(context, orderItemList, orderListParamterObj);
        orderItemAdapter.setRefreshCollectInterface(this);
        // orderItemList is created in the Activity constructor, but the Context-only constructor
        // leaves it null, which counts as an empty page here.
        showOrHintLoadMore(orderItemList == null ? 0 : orderItemList.size());
        xListView.setAdapter(orderItemAdapter);
        xListView.stopRefresh();
    }

    /**
     * 
     * 向用户展示是否需要提示加载更多后台的数据
     * @param size 本次加载的数量
     */
    private void showOrHintLoadMore(int size) {
        // Example: a first page of 10 items enables load-more; 7 items means the server has no
        // full page left, so load-more is disabled.
        if (size < PAGESIZE) {
            xListView.setPullLoadEnable(false);
        } else {
            xListView.setPullLoadEnable(true);
        }
    }

    @Override
    public void onRefresh() {
        if (SCTApplication.getLoginUser() != null && NetworkUtils.isConnectivityAvailable(context)) {
            // A pull-to-refresh reloads from page 1. When offline or signed out, it only stops
            // the refresh animation and updates the displayed time.
            getOrderPartnerLevel();
            // The time is set as soon as the request starts; the refresh animation itself is
            // stopped later by showOrderList in the request callback.
            xListView.setRefreshTime(TimeUtils.getCurrentTimeInString());
        } else {
            xListView.stopRefresh();
            xListView.setRefreshTime(TimeUtils.getCurrentTimeInString());
        }
    }

    /**
     * 
     * 初始化参数
     * 
     * @param postCode
     * @param curentPage
     */
    private void initParams(int postCode, int curentPage) {
        // The map is shared by all list requests, so clearing it keeps values from the previous
        // request out of this one. params must already exist, which getOrderListHttp ensures. The
        // account comes from the login user rather than the account field, so a signed-in user is
        // required. postCode is 0 for a first page and 2 for load-more.
        params.clear();
        // 向服务器发送请求的请求码
        params.put("postCode", postCode);
        // 向服务器发送请求时的账号
        params.put("account", SCTApplication.getLoginUser().getValueSTR2());
        // 向服务器发送请求时的语言代码
        params.put("language", SCTApplication.appLanguage);
        // 当前页面要加载的资源的数量
        params.put("pageSize", PAGESIZE);
        // 当前要加载的页面的页数
        params.put("curentPage", curentPage);
        // 订单状态 范围
        params.put("scope", scope);
        // 提交时间筛选标志
        params.put("submitDateFlag", submitDateFlag);
        // 条件筛选的过滤状态
        params.put("poStatus", poStatus);
        // 条件筛选的关键字
        params.put("key", key);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onLoadMore(CommomXListView.IXListViewListener iXListViewListener) {
        if (NetworkUtils.isConnectivityAvailable(context)) {
            // The page is only tentative: curentPage advances after a non-empty success, so a
            // failed load retries the same page. Example: curentPage 1 requests page 2, and 10
            // returned items make curentPage 2.
            int tempCurentPage = curentPage + 1;
            initParams(POST_ORDER_LIST_MORE, tempCurentPage);
            unitActionUtil.doAction(new OrderListCore(context), new IAfterUnitActionDo() {

                @Override
                public void doAfter(Object object) {
                    // loadmoreFinish gets 1 for any failed or empty load and 0 only when rows were
                    // appended.
                    if (object instanceof Throwable) {
                        pullToRefreshLayout.loadmoreFinish(1);
                    } else {
                        // 加载并保存数据
                        ArrayList<OrderItem> tempList = (ArrayList<OrderItem>) object;
                        if (tempList == null) {
                            pullToRefreshLayout.loadmoreFinish(1);
                        } else {
                            // An empty page means the end was reached, so further load-more is
                            // switched off.
                            if (tempList.size() == 0) {
                                pullToRefreshLayout.loadmoreFinish(1);
                                xListView.setPullLoadEnable(false);
                            } else {
                                orderItemList.addAll(tempList);
                                // 更新数据到view上
                                orderItemAdapter.updateList(orderItemList);
                                // A short page, fewer than 10 items, also switches load-more off.
                                showOrHintLoadMore(tempList.size());
                                curentPage++;
                                pullToRefreshLayout.loadmoreFinish(0);
                            }
                        }
                    }
                }
            }, params);
        } else {
            pullToRefreshLayout.loadmoreFinish(1);
        }

    }

    /**
     * 
     * 回调起的跳转
     */
    @Override
    public void afterPopBackStack(int scope, int submitDateFlag, List<Integer> stateTypeIdCheckedList, String key) {
        // Stored in fields so later load-more and refresh requests reuse these filters through
        // initParams.
        this.scope = scope;
        this.submitDateFlag = submitDateFlag;
        poStatus = stateTypeIdCheckedList;
        this.key = key;
        // Paging restarts from page 1 for the new filter, and the request is sent with postCode 0.
        curentPage = 1;
        initParams(POST_ORDER_LIST, curentPage);
        unitActionUtil.doAction(new OrderListCore(context), new IAfterUnitActionDo() {

            @Override
            public void doAfter(Object object) {
                // 先清掉之前的
                final ArrayList<OrderItem> tempArrayList = new ArrayList<OrderItem>(15);
                OrderListParamterObj orderListParamterObj = new OrderListParamterObj();
                orderListParamterObj.setAccount(account);
                orderListParamterObj.setOrderModeleId(orderModeleId);
                orderListParamterObj.setPartnerLevel(partnerLevel);
                // Swapping in an adapter over an empty list clears the old rows at once and
                // disables load-more, since size 0 is below 10, before the result is shown.
                orderItemAdapter = new OrderItemAdapter(context, tempArrayList, orderListParamterObj);
                showOrHintLoadMore(tempArrayList.size());
                xListView.setAdapter(orderItemAdapter);
                // On failure orderItemList still holds the earlier rows, so showOrderList(true)
                // shows them again if any, or the offline placeholder if none.
                if (object instanceof Throwable) {
                    showOrderList(true);
                } else {
                    orderItemList = (ArrayList<OrderItem>) object;
                    // A successful but empty result skips showOrderList, leaving the cleared list
                    // on screen.
                    if (!ListUtils.isEmpty(orderItemList)) {
                        showOrderList(false);
                    }
                }

            }
        }, params);
    }

    @Override
    public void refreshCollect() {
        // Called by the adapter; reloads from page 1 through the same path as initData, including
        // the loading indicator and a partner-level fetch when it is still missing.
        getOrderPartnerLevel();
    }

}
