/*
 * Base screen for a pull-to-refresh order list: subclasses supply the row adapter and may supply
 * request context, while this class fetches orders from the contract service, parses them and
 * shows them. A request runs once from onContentReady and again on each pull; pulling down resets
 * loadMode to 0 and pageNo to 1, and pulling up with orders already shown switches loadMode to 1
 * and advances pageNo. Responses pass through handleResponse into onOrderListLoaded, which
 * replaces orderList (loadMode 0), appends to it (loadMode 1), or shows the error state when
 * nothing arrived. Tapping a row stores its index and pixel offset and opens a detail screen
 * picked by a stored config flag. The detail screen's result code sets that order's interest flag,
 * and the list is rebuilt at the same scroll spot.
 */
package com.huawei.hwebgappstore.control.core.orderquery.ui.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.huawei.echannel.utils.ApiConfig;
import com.huawei.echannel.utils.AppLogger;
import com.huawei.echannel.utils.ConfigLoader;
import com.huawei.echannel.utils.JsonUtils;
import com.huawei.echannel.utils.RequestUtils;
import com.huawei.echannel.utils.login.CallbackRequest;
import com.huawei.echannel.utils.login.ResponseCallback;
import com.huawei.echannel.utils.ui.BasicActivity;
import com.huawei.echannel.utils.ui.DialogFactory;
import com.huawei.echannel.utils.widget.library.OnRefreshListener2;
import com.huawei.echannel.utils.widget.library.PullToRefreshBase;
import com.huawei.hae.mcloud.bundle.base.common.Callback;
import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.control.core.orderquery.cargobatch.HolderListAdapter;
import com.huawei.hwebgappstore.control.core.orderquery.modle.OrderInfo;
import com.huawei.hwebgappstore.control.core.orderquery.ui.fragment.EcBaseOrderListFragment;
import com.huawei.hwebgappstore.control.core.orderquery.ui.widget.MultifunctionListView;
import com.huawei.hwebgappstore.control.core.orderquery.util.OrderResponseChecker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Subclasses must implement createAdapter and may override initViews, initActivityContext and
 * updateOrderAt to change the title bar, the request context and how an interest status is stored.
 */
public abstract class EcBaseOrderListActivity extends BasicActivity {
    protected HolderListAdapter<OrderInfo> adapter;
    protected List<OrderInfo> orderList;
    protected MultifunctionListView pullListView;
    protected ListView searchHistoryList;
    protected ListView orderListView;
    protected boolean loadingMore = false;
    protected boolean refreshing = false;
    /**
     * Index into orderList of the last tapped row, which is the list view position minus one.
     */
    protected int selectedPosition = 0;
    /**
     * Pixel top of the last tapped row, used with selectedPosition to restore the scroll spot when
     * the detail screen returns.
     */
    protected int selectedItemTop;
    protected int loadMode = 0;// 0:刷新，1：加载
    protected int pageNo = 1;// 请求的页码
    boolean pendingReload = false;// 重新加载数据
    protected Map<String, String> extraParams = new HashMap<>();
    protected boolean initialized = false;
    /**
     * Starts true, so the first request from onContentReady shows a loading dialog; both pull
     * handlers set it false before they request.
     */
    protected boolean showLoadingDialog = true;

    @Override
    protected View createContentView() {
        View root = View.inflate(this, R.layout.layout_pulllistview, null);
        // Each time the content view is built, the paging state goes back to a first-page refresh.
        pageNo = 1;// 请求的页码
        loadMode = 0;
        // orderList may still be null here; real data is bound later through resetOrderList or
        // appendOrderList when a response arrives.
        adapter = createAdapter(orderList);
        pullListView = (MultifunctionListView) root
                .findViewById(R.id.lay_pulllistview);
        // BOTH enables pull-down refresh and pull-up load more; onOrderListLoaded narrows this to
        // pull-down only when a page has fewer than 10 orders.
        pullListView.setMode(PullToRefreshBase.Mode.BOTH);
        orderListView = pullListView.getRefreshableView();
        searchHistoryList = (ListView) root
                .findViewById(R.id.search_history);
        // When usesHeaderLayout is true the bare list layout is returned; otherwise the title bar
        // from initViews is stacked above it, and the list fills the remaining space.
        if (usesHeaderLayout()) {
            return root;
        } else {
            LinearLayout container = new LinearLayout(this);
            container.setOrientation(LinearLayout.VERTICAL);
            container.addView(initViews());
            container.addView(root, new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT));
            return container;
        }
    }

    protected abstract HolderListAdapter<OrderInfo> createAdapter(
            List<OrderInfo> orderInfos);

    protected View initViews() {
        View titleLayout = View.inflate(this, R.layout.layout_head_view, null);
        titleLayout.findViewById(R.id.img_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        return titleLayout;
    }

    /**
     * Called from updateItemAndRefresh with the index saved on click, so that index must still be
     * valid in orderList.
     */
    protected void updateOrderAt(String interestStatus, int index) {
        orderList.get(index).setInterest(interestStatus);
    }

    @Override
    protected void onLayoutReady() {
        pullListView.setOnRefreshListener(new OnRefreshListener2() {
            @Override
            public void onPullDownToRefresh(
                    PullToRefreshBase refreshView) {
                // 下拉刷新将当前页置为1，重新加载
                showLoadingDialog = false;
                loadMode = 0;
                pageNo = 1;
                pendingReload = true;
                // showLoadingDialog was cleared above, so requestOrderList attaches no loading
                // dialog to this request.
                requestOrderList();
                refreshing = true;
                loadingMore = false;
            }

            @Override
            public void onPullUpToRefresh(
                    PullToRefreshBase refreshView) {
                showLoadingDialog = false;
                // With orders already shown, the next page is requested for appending; with none,
                // a pull-up acts like a pull-down refresh of page 1. Example: pageNo 2 with 20
                // orders shown becomes pageNo 3 with loadMode 1.
                if (orderList != null && !orderList.isEmpty()) {
                    loadMode = 1;
                    pageNo++;
                } else {
                    loadMode = 0;
                    pageNo = 1;
                }
                pendingReload = true;
                requestOrderList();
                loadingMore = true;
                refreshing = false;
            }
        });
        orderListView.setOnItemClickListener(itemClickListener);
    }

    @Override
    protected void onContentReady() {
        requestOrderList();
    }


    /**
     * Sends the order query with initActivityContext as request context; that method returns null
     * unless a subclass overrides it.
     */
    private void requestOrderList() {
        CallbackRequest request = new CallbackRequest(this) {
            @Override
            protected boolean isCallbackNull() {
                return getCallback() == null;
            }

            @Override
            protected Map<String, Object> buildParams() {
                Map<String, String> map = RequestUtils.buildServiceParams("lepusContractService", "findOrderListSimple", ApiConfig.ApiParams.getLanguage());
                Map<String, String> request = RequestUtils.buildRequest(map, EcBaseOrderListActivity.this.initActivityContext());
                // Only the msg entry of the built request is copied into the base parameters,
                // whereas requestOrderListWithParams copies every entry.
                Map<String, Object> reqMap = super.buildParams();
                reqMap.put("msg", request.get("msg"));
                return reqMap;
            }

            @Override
            protected String getUrl() {
                return "services/contract/businessVisibleServer";
            }
        };
        request.setCallback(new ResponseCallback() {
            @Override
            public void onSuccess(String t) {
                pullListView.onRefreshComplete();
                handleResponse(t);
            }

            @Override
            public void onFailure(String errMsg) {
                // Only the NetworkUnAvailable failure gets a toast; any other failure just ends
                // the pull refresh.
                if ("NetworkUnAvailable".equals(errMsg)) {
                    AppLogger.show(EcBaseOrderListActivity.this.activity, R.string.no_network);
                }
                pullListView.onRefreshComplete();
            }
        });
        request.setRequestMode(547);
        // A dialog is attached only while showLoadingDialog is true; null means no dialog.
        request.setLoadingDialog(showLoadingDialog ? new DialogFactory.LoadingDialog(this) : null);
        request.execute();
    }

    protected Map<String, String> initActivityContext() {
        return null;
    }


    /**
     * Same query and callback handling as requestOrderList, but the caller's params serve as
     * request context.
     */
    protected void requestOrderListWithParams(final Map<String, String> params) {
        CallbackRequest request = new CallbackRequest(this) {
            @Override
            protected boolean isCallbackNull() {
                return getCallback() == null;
            }

            @Override
            protected Map<String, Object> buildParams() {
                Map<String, String> map = RequestUtils.buildServiceParams("lepusContractService", "findOrderListSimple", ApiConfig.ApiParams.getLanguage());
                Map<String, String> request = RequestUtils.buildRequest(map, params);
                Map<String, Object> reqMap = super.buildParams();
                reqMap.putAll(request);
                return reqMap;
            }

            @Override
            protected String getUrl() {
                return "services/contract/businessVisibleServer";
            }
        };
        request.setCallback(new ResponseCallback() {
            @Override
            public void onSuccess(String t) {
                pullListView.onRefreshComplete();
                handleResponse(t);
            }

            @Override
            public void onFailure(String errMsg) {
                pullListView.onRefreshComplete();
                if ("NetworkUnAvailable".equals(errMsg)) {
                    AppLogger.show(EcBaseOrderListActivity.this.activity, R.string.no_network);
                }
            }
        });
        request.setRequestMode(547).setLoadingDialog(showLoadingDialog ? new DialogFactory.LoadingDialog(this) : null);
        request.execute();
    }

    private void handleResponse(String t) {
        // 处理返回的订单列表
        try {
            // The outer catch covers a body that is not valid JSON, and the inner catch covers
            // valid JSON with missing or wrongly typed fields; both show the error state and log
            // the message.
            JSONObject resJson = new JSONObject(t);
            try {
                // When the checker reports failure nothing more happens: the list stays as it was
                // and no error state is shown.
                if (OrderResponseChecker.isSuccess(resJson)) {
                    // Orders sit at result.resultMsg.result as a JSON array, which is serialised
                    // back to text so JsonUtils can map it to OrderInfo objects.
                    JSONObject jsonMsg = (JSONObject) resJson.get("result");
                    JSONObject jsonResultMsg = (JSONObject) jsonMsg.get("resultMsg");
                    JSONArray jsonArray = (JSONArray) jsonResultMsg.get("result");
                    String retJson = jsonArray.toString();
                    List<OrderInfo> list = JsonUtils.parseList(retJson, OrderInfo.class);
                    onOrderListLoaded(list);
                }
            } catch (Exception e) {
                // 显示错误状态
                initHeaderLayout();
                AppLogger.log(EcBaseOrderListFragment.class.getSimpleName(), "接口请求出错：" + e.getMessage());
            }
        } catch (Exception e) {
            // 显示错误状态
            initHeaderLayout();
            AppLogger.log(EcBaseOrderListFragment.class.getSimpleName(), "接口请求出错：" + e.getMessage());
        }
    }

    public void initHeaderLayout() {
        pullListView.showErrorState();
    }

    private void onOrderListLoaded(List<OrderInfo> list) {
        // 处理返回的订单
        pullListView.onRefreshComplete();
        if (pendingReload) {
            pendingReload = false;
        }
        loadingMore = true;
        // 不足一页时只允许下拉刷新
        if(list.size()<10){
            pullListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        }
        // 显示订单列表
        if (list != null && list.size() > 0) {
            refreshOrderList(list);
        } else {
            // 加载结束或没有数据
            initHeaderLayout();
            // 刷新时没有数据,显示接口请求错误提示
            if (registerKillReceiver()) {
                list.clear();
                adapter = createAdapter(list);
                orderListView.setAdapter(adapter);
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                AppLogger.show(this, R.string.query_request_error);
            } else {
                // 加载更多时没有数据
                AppLogger.show(this, R.string.no_more_data);
            }
        }
    }

    /**
     * 重新摆放数据
     *
     * @param list
     */
    private void resetOrderList(List<OrderInfo> list) {
        // The response list itself becomes orderList, so later appends add to it.
        this.orderList = list;
        adapter = createAdapter(orderList);
        orderListView.setAdapter(adapter);
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    private void refreshOrderList(List<OrderInfo> orderInfos) {
        // registerKillReceiver is true while loadMode is 0, so a refresh replaces the data and a
        // load-more appends to it.
        if (registerKillReceiver()) {
            // 刷新：替换数据
            resetOrderList(orderInfos);
        } else {
            // 加载更多：追加数据
            appendOrderList(orderInfos);
        }
    }

    private void appendOrderList(List<OrderInfo> orderInfos) {
        if (orderList == null) {
            orderList = new ArrayList<>();
        }
        orderList.addAll(orderInfos);
        AppLogger.log("BB", "" + orderList.size());
        // The existing adapter is given the grown list and notified, not rebuilt as in
        // resetOrderList.
        if (adapter != null) {
            adapter.setItems(orderList);
            adapter.notifyDataSetChanged();
        }
    }


    /**
     * Returns true when loadMode is 0, the refresh mode; refreshOrderList and onOrderListLoaded
     * use it to choose between replacing and appending.
     */
    public boolean registerKillReceiver() {
        return loadMode == 0;
    }

    /**
     * Makes the next response be handled as a refresh.
     */
    public void unregisterKillReceiver() {
        loadMode = 0;
    }

    public List<OrderInfo> getOrderList() {
        // Creates an empty list on first use so callers never receive null.
        if (null == orderList) {
            orderList = new ArrayList<>();
        }
        return orderList;
    }

    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            // List view positions run one ahead of orderList indices, and updateItemAndRefresh
            // adds the one back when it restores the scroll.
            selectedPosition = position - 1;
            selectedItemTop = view.getTop();
            int pos = position - 1;
            selectedItemTop = view.getTop();
            selectedPosition = pos;
            // Reads the is_China setting, with "true" as the default, and opens the detail screen
            // only once the value arrives; on failure the tap does nothing.
            ConfigLoader.readStringAsync(new Callback() {
                @Override
                public void onSuccess(Object result) {
                    openDetail((String) result);
                }

                @Override
                public void onFailure(int errCode, String errMsg) {

                }

                private void openDetail(String enabledHW) {
                    // Boolean.valueOf is true only for the text true in any letter case, so any
                    // other value opens HWOrderDetailActivity.
                    Class clazz = Boolean.valueOf(enabledHW) ? com.huawei.hwebgappstore.control.core.orderquery.ui.activity.OrderDetailActivity.class : HWOrderDetailActivity.class;
                    Intent intent = new Intent(EcBaseOrderListActivity.this.activity, clazz);
                    intent.putExtra("hwContractNO", orderList.get(selectedPosition).getAgreementNumber());
                    intent.putExtra("creationDate", getOrderList().get(selectedPosition).getCreationDate());
                    intent.putExtra("name", getOrderList().get(selectedPosition).getName());
                    intent.putExtra("resellerName", getOrderList().get(selectedPosition).getResellerName());
                    intent.putExtra("customerPONO", getOrderList().get(selectedPosition).getCustomerPONo());
                    intent.putExtra("resellerCIS", getOrderList().get(selectedPosition).getResellerCIS());
                    intent.putExtra("country", getOrderList().get(selectedPosition).getCountry());
                    intent.putExtra("podSignDate", getOrderList().get(selectedPosition).getPodSignDate());
                    intent.putExtra("costomerCode", getOrderList().get(selectedPosition).getCostomerCode());
                    // Request code 3 is the one onActivityResult checks.
                    startActivityForResult(intent, 3);
                }
            }, "is_China", "true");
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Result 1 marks the order Y and 0 marks it N; because Activity.RESULT_CANCELED is 0,
        // leaving the detail screen without setting a result also marks it N, and other codes
        // change nothing.
        if (requestCode == 3) {
            if (resultCode == 1) {
                updateItemAndRefresh("Y", selectedPosition);
            } else if (resultCode == 0) {
                updateItemAndRefresh("N", selectedPosition);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }


    @Override
    public void finish() {
        super.finish();
    }

    /**
     * Rebuilds the adapter after one order changes, then scrolls so the tapped row, at list
     * position selectedPosition + 1, sits at the top offset it had when tapped.
     */
    private void updateItemAndRefresh(String interested, int index) {
        updateOrderAt(interested, index);
        adapter = createAdapter(orderList);
        orderListView.setAdapter(adapter);
        orderListView.setSelectionFromTop(selectedPosition + 1, selectedItemTop);
        adapter.notifyDataSetChanged();
    }
}
