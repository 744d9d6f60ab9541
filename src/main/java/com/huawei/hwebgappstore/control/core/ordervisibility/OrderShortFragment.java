/*
 * Shows a paged list of short-material order items for one account, PO number and batch, and lets
 * the user expand or collapse each row by tapping it. The arguments read in onAttach fill the
 * request filter. initData asks for page 1 with request code 0, and a load-more gesture asks for
 * the next page with code 1. Both answers arrive in onSuccess2, which parses them through
 * parseOrders and parseOrderList, then either builds a new adapter (code 0) or appends to the
 * shared orderList (code 1). currentPage advances only after an appended page succeeds, so a
 * failed or offline load-more asks for the same page again.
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
import android.widget.ListView;

import androidx.annotation.Nullable;

import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.SCTApplication;
import com.huawei.hwebgappstore.common.BaseSwipeBackFragment;
import com.huawei.hwebgappstore.common.callback2.ResponseCallback;
import com.huawei.hwebgappstore.control.core.main.MainActivityHome;
import com.huawei.hwebgappstore.control.core.ordervisibility.adapter.OrderShortAdapter;
import com.huawei.hwebgappstore.model.entity.OrderShortItemEntity;
import com.huawei.hwebgappstore.model.network.NetworkRequest;
import com.huawei.hwebgappstore.model.log.StatisticsManager;
import com.huawei.hwebgappstore.util.LogUtil2;
import com.huawei.hwebgappstore.util.ListUtils;
import com.huawei.hwebgappstore.util.NetworkUtils2;
import com.huawei.hwebgappstore.view.CommomXListView;
import com.huawei.hwebgappstore.view.PullToRefreshLayout;
import com.huawei.hwebgappstore.view.custom.CommonTopBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderShortFragment extends BaseSwipeBackFragment implements
        ResponseCallback, CommomXListView.OnRefreshListener2 {

    private CommonTopBar topBar;

    private View rootView;

    private FrameLayout noDataLayout;

    private CommomXListView listView;

    /**
     * Rows backing the adapter. A first-page answer replaces the list, a load-more answer grows it
     * in place, and the item-click toggle reads it.
     */
    private ArrayList<OrderShortItemEntity> orderList = null;

    private OrderShortAdapter adapter;

    private PullToRefreshLayout refreshLayout;

    /**
     * Last page loaded successfully, starting at 1. onLoadMore requests currentPage + 1, and only
     * onSuccess2 case 1 stores the increment.
     */
    private int currentPage = 1;

    private Context context;

    private StatisticsManager pageTracker;

    /**
     * Filter values sent with every request. They stay empty strings only when there are no
     * arguments at all; a Bundle lacking a key makes getString return null.
     */
    private String account = "";

    private String poNumber = "";

    private String batchNo = "";

    @Override
    public void onAttach(final Activity activity) {
        super.onAttach(activity);
        // Later casts of context to MainActivityHome rely on the fragment being attached to that
        // activity.
        context = activity;
        if (getArguments() != null) {
            account = getArguments().getString("account");
            poNumber = getArguments().getString("poNumber");
            batchNo = getArguments().getString("batchNo");
        }
        pageTracker = StatisticsManager.getInstance(context.getApplicationContext());
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * 发送查看列表的请求
     */
    private void loadOrders(final int currentPage, final int requestCode) {
        // The filter JSON is serialized into the single "requestParamaters" form value.
        // requestCode tells onSuccess2 and onError2 whether this was the first page (0) or a
        // load-more (1).
        Map<String, String> map = new HashMap<String, String>(15);
        NetworkRequest request = new NetworkRequest(
                "orderInfo/findResellerOwesMaterial",
                OrderShortFragment.this, context, requestCode, true);
        JSONObject root = new JSONObject();
        try {
            root.put("account", account);
            root.put("language", SCTApplication.getLanguageIndex());
            // A page size of 10 matches the threshold in updateLoadMore: a first page with fewer
            // than 10 rows means there is nothing more to fetch.
            root.put("pageSize", 10);
            root.put("curentPage", currentPage);
            root.put("poNumber", poNumber);
            root.put("batchNo", batchNo);

        } catch (JSONException e) {
            LogUtil2.logError(e.getMessage());
        }
        map.put("requestParamaters", root.toString());
        ((MainActivityHome) context).handleMessage(request);
        // The request is passed to the host's handleMessage before sending; onDestroy later passes
        // null to the same method.
        request.sendRequest(map);
    }

    @SuppressLint("InflateParams")
    @Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater, @Nullable final ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.order_short_fragment, null);
        // initView looks its views up in rootView, so rootView must be inflated here before
        // initView runs.
        return wrapContentView(rootView);
    }

    @Override
    public void initView() {
        topBar = (CommonTopBar) rootView.findViewById(R.id.order_short_topbar);
        noDataLayout = (FrameLayout) rootView.findViewById(R.id.ordershort_nodatalayout);
        listView = (CommomXListView) rootView.findViewById(R.id.order_short_xlv);
        refreshLayout = (PullToRefreshLayout) rootView.findViewById(R.id.pull_to_refresh_layout);
    }

    @Override
    public void initData() {
        initTopBar();
        // Pull-to-refresh is off and onRefresh is empty, so new pages come only through load-more.
        listView.setPullRefreshEnable(false);
        // The first page is requested even when offline. The check below then shows the no-data
        // layout at once instead of waiting for onError2.
        loadOrders(currentPage, 0);
        if (!NetworkUtils2.isNetworkConnected(context)) {
            ((MainActivityHome) getFragmentActivity()).updateView(noDataLayout,
                    0, true);
        }
    }

    @Override
    public void initListener() {
        refreshLayout.setOnRefreshListener(this);
        topBar.setleftOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                if (getSupportActivity() != null) {
                    getSupportActivity().goBack();
                }
            }
        });
        listView.setXListViewListener(this);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(final AdapterView<?> parent, final View view,
                                    final int position, final long id) {
                // position和orderList下标存在差异
                int pos = position - ((ListView) parent).getHeaderViewsCount();
                // Subtracting the header count maps the adapter position to an orderList index.
                // For example, one header and position 3 give index 2.
                if (orderList != null && orderList.size() > 0) {
                    OrderShortItemEntity item = orderList.get(pos);
                    // Flipping showAll switches the row between its collapsed and expanded form,
                    // and notifyDataSetChanged redraws it.
                    if (item.isShowAll()) {
                        item.setShowAll(false);
                    } else {
                        item.setShowAll(true);
                    }
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * <配置TopBar>.<br />
     */
    private void initTopBar() {
        topBar.setLeftImageView(R.drawable.topbar_comment_back_up);
        int count = ((MainActivityHome) getFragmentActivity()).getMenuTitle();
        topBar.setLeftBackText(count);
        topBar.setCenterTextView(R.string.order_short_topbar);
    }

    @Override
    public void onSuccess2(final JSONObject response, final int reqCode) {
        switch (reqCode) {
            case 0:
                orderList = parseOrders(response);
                // Each first-page result gets a new adapter, and load-more is turned on only if
                // that page held at least 10 rows.
                setupAdapter(orderList);
                if (ListUtils.isEmpty(orderList)) {
                    ((MainActivityHome) getFragmentActivity()).updateView(noDataLayout,
                            0, false);
                }
                break;
            case 1:
                ArrayList<OrderShortItemEntity> newList = parseOrders(response);
                // New rows go into the same list object the adapter holds, so notifyDataSetChanged
                // shows them. loadmoreFinish(0) ends the loading state with the code used on
                // success; onLoadMore uses 1 when offline.
                orderList.addAll(newList);
                adapter.notifyDataSetChanged();
                refreshLayout.loadmoreFinish(0);
                currentPage = currentPage + 1;
                break;
            default:
                break;
        }
    }

    private ArrayList<OrderShortItemEntity> parseOrders(final JSONObject response) {
        final ArrayList<OrderShortItemEntity> orderList = new ArrayList<OrderShortItemEntity>(15);
        // The result is an empty list unless statusCode equals "200". getString also turns a
        // numeric 200 into "200", so both forms pass.
        if (response.has("statusCode")) {
            try {
                String status = response.getString("statusCode");
                if ("200".equals(status)) {
                    return parseOrderList(response);
                }
            } catch (final JSONException e) {
                // If parseOrderList throws on a malformed entry, the rows parsed so far are
                // dropped and the empty list is returned.
                LogUtil2.logError(e.toString());
            }

        }
        return orderList;

    }

    /**
     * <解析订单列表>.<br />
     */
    private ArrayList<OrderShortItemEntity> parseOrderList(final JSONObject response)
            throws JSONException {
        ArrayList<OrderShortItemEntity> orderList = new ArrayList<OrderShortItemEntity>(15);
        // A missing "list" key gives an empty list. Each field is copied only when its key is
        // present, so absent keys leave the entity's own default.
        if (response.has("list")) {
            JSONArray list = response.getJSONArray("list");
            final int size = list.length();
            for (int i = 0; i < size; i++) {
                OrderShortItemEntity item = new OrderShortItemEntity();
                final JSONObject json = list.getJSONObject(i);
                if (json.has("materialName")) {
                    item.setMaterialName(json.getString("materialName"));
                }
                if (json.has("owesMaterialCode")) {
                    item.setOwesMaterialCode(json.getString("owesMaterialCode"));
                }
                if (json.has("owesMaterialCount")) {
                    item.setOwesMaterialCount(json.getString("owesMaterialCount"));
                }
                if (json.has("owesMaterialDesc")) {
                    item.setOwesMaterialDesc(json.getString("owesMaterialDesc"));
                }
                if (json.has("reissueMaterialAsdDate")) {
                    item.setReissueMaterialAsdDate(json.getString("reissueMaterialAsdDate"));
                }
                if (json.has("dispatchMaterialDate")) {
                    item.setDispatchMaterialDate(json.getString("dispatchMaterialDate"));
                }
                if (json.has("owesMaterialAsdDate")) {
                    item.setOwesMaterialAsdDate(json.getString("owesMaterialAsdDate"));
                }
                if (json.has("materialAddress")) {
                    item.setMaterialAddress(json.getString("materialAddress"));
                }
                // Every parsed row starts collapsed until a tap toggles it.
                item.setShowAll(false);
                orderList.add(item);
            }
        }
        return orderList;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Records a statistics event with the inherited stayTime each time the page leaves the
        // foreground.
        pageTracker.recordActionWithDetail(null, null, 18005, 2, stayTime, 0);
    }

    /**
     * <配置listView>.<br />
     */
    private void setupAdapter(ArrayList<OrderShortItemEntity> orderList) {
        adapter = new OrderShortAdapter(context, orderList);
        listView.setAdapter(adapter);
        updateLoadMore(orderList.size());
    }

    private void updateLoadMore(final int size) {
        // For example, 7 rows turn load-more off and 10 rows turn it on. This runs only after the
        // first page, from setupAdapter.
        if (size < 10) {
            listView.setPullLoadEnable(false);
        } else {
            listView.setPullLoadEnable(true);
        }
    }

    @Override
    public void onError2(final Throwable error, final int reqCode) {
        // stopLoadMore ends the list's loading state. Only a first-page error (code 0) shows the
        // no-data layout; a failed load-more keeps the rows already shown.
        if (listView != null) {
            listView.stopLoadMore();
        }
        if (reqCode == 0) {
            ((MainActivityHome) getFragmentActivity()).updateView(noDataLayout,
                    0, true);
        }
    }

    @Override
    public void onLoadMore(final CommomXListView.OnRefreshListener2 listener) {
        // Offline, no request is sent and the loading state is closed with code 1, so currentPage
        // stays the same.
        if (NetworkUtils2.isNetworkConnected(context)) {
            loadOrders(currentPage + 1, 1);
        } else {
            refreshLayout.loadmoreFinish(1);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ((MainActivityHome) getFragmentActivity()).handleMessage(null);
    }

    @Override
    public void onRefresh() {

    }
}
