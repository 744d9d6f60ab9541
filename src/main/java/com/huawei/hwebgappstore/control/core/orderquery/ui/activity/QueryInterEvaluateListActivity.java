/*
 * Loads a paged list of evaluation rows for one contract and shows them in a pull-to-refresh
 * expandable list, split into a distributor group list and a reseller group list. Intent extras
 * supply the contract number, country and title. Pull gestures set refreshMode and curPage and
 * then re-run onContentReady, which posts the request. The response callback parses the rows and
 * hands them to showEvaluateList, which replaces or extends allList, rebuilds both group lists
 * from it and expands every group.
 */
package com.huawei.hwebgappstore.control.core.orderquery.ui.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.ExpandableListView;

import androidx.annotation.NonNull;

import com.huawei.echannel.utils.JsonUtils;
import com.huawei.echannel.utils.RequestUtils;
import com.huawei.echannel.utils.ApiConfig.ApiParams;
import com.huawei.echannel.utils.AppLogger;
import com.huawei.echannel.utils.login.CallbackRequest;
import com.huawei.echannel.utils.login.ResponseCallback;
import com.huawei.echannel.utils.ui.BasicActivity;
import com.huawei.echannel.utils.widget.library.OnRefreshListener2;
import com.huawei.echannel.utils.widget.library.PullToRefreshBase;
import com.huawei.echannel.utils.widget.library.PullToRefreshExpandableListView;
import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.control.core.orderquery.cargobatch.OrderExpandableAdapter;
import com.huawei.hwebgappstore.control.core.orderquery.modle.ContractRow;
import com.huawei.hwebgappstore.control.core.orderquery.util.OrderResponseChecker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QueryInterEvaluateListActivity extends BasicActivity {

    private String contractNo;
    private PullToRefreshExpandableListView refreshListView;
    private ExpandableListView expandableListView;
    /**
     * Both group lists are rebuilt from allList on every page, so they never hold rows that are
     * not in allList.
     */
    private List<ContractRow> distributorList = new ArrayList<>();
    private List<ContractRow> resellerList = new ArrayList<>();
    /**
     * Holds every row loaded so far; pull-down replaces it and pull-up appends to it.
     */
    private List<ContractRow> allList = new ArrayList<>();
    private OrderExpandableAdapter adapter;
    /**
     * One-based page index sent to the server; pull-down resets it to 1 and pull-up increments it.
     */
    private int curPage = 1;
    // 0: 下拉刷新, 1: 上拉加载更多
    private int refreshMode = 0;
    private String country;
    private String title;

    @Override
    protected void onPreLayout() {
        super.onPreLayout();
        contractNo = getIntent().getStringExtra("hwContractNO");
        country = getIntent().getStringExtra("country");
        title = getIntent().getStringExtra("name");
    }

    @Override
    protected View createContentView() {
        setTitle(title);
        View view = View.inflate(this, R.layout.activity_evaluate_list, null);
        refreshListView = view.findViewById(R.id.lv_evalatet_list);
        // BOTH enables both pull directions, so both callbacks registered in onLayoutReady can
        // fire.
        refreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        expandableListView = refreshListView.getRefreshableView();
        expandableListView.setGroupIndicator(null);
        expandableListView.setDivider(null);
        // Returning true consumes group clicks, so groups cannot be collapsed by tapping and stay
        // expanded.
        expandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                return true;
            }
        });
        expandableListView.setFastScrollEnabled(true);
        return view;
    }

    @Override
    protected void onLayoutReady() {
        super.onLayoutReady();
        refreshListView.setOnRefreshListener(new OnRefreshListener2() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase refreshView) {
                // Mode 0 makes showEvaluateList replace allList instead of appending.
                refreshMode = 0;
                curPage = 1;
                onContentReady();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase refreshView) {
                refreshMode = 1;
                // For example, after the first page, curPage becomes 2 and the request asks for
                // rows 11 to 20, since pageSize is 10.
                curPage++;
                onContentReady();
            }

        });
    }

    @Override
    protected void onContentReady() {
        super.onContentReady();
        // Final so the anonymous request's buildParams can read it when the request is built.
        final Map<String, String> params = new HashMap<>();
        params.put("hwContractNo", contractNo);
        params.put("curPage", String.valueOf(curPage));
        params.put("pageSize", "10");
        CallbackRequest callbackRequest = new CallbackRequest(this) {
            @Override
            protected Map<String, Object> buildParams() {
                Map<String, String> serviceParam = RequestUtils.buildServiceParams("lepusContractService", "findAppraiseList ",
                        ApiParams.getLanguage());

                // Only the "msg" entry of the wrapped request object is copied into the base
                // parameters; the rest of tempMap is dropped.
                Map<String, Object> tempMap = RequestUtils.buildRequestObject(serviceParam, params, false);
                String msg = (String) tempMap.get("msg");
                Map<String, Object> resuMap = super.buildParams();
                resuMap.put("msg", msg);
                return resuMap;
            }

            @Override
            protected String getUrl() {
                return "services/contract/businessVisibleServer";
            }
        };
        callbackRequest.setCallback(createResponseCallback());
        callbackRequest.setRequestMode(547).setLoadingDialog(null);
        callbackRequest.execute();

    }

    @NonNull
    private ResponseCallback createResponseCallback() {
        return new ResponseCallback() {
            @Override
            public void onSuccess(String response) {
                // Runs before any parsing, so the pull spinner stops even when the body is empty
                // or malformed.
                refreshListView.onRefreshComplete();
                if (!TextUtils.isEmpty(response)) {
                    List<ContractRow> responseList = new ArrayList<>();
                    try {
                        JSONObject responseObj = new JSONObject(response);
                        if (OrderResponseChecker.isSuccess(responseObj)) {
                            // Rows sit at result.resultMsg.result; a missing key makes get throw a
                            // JSONException, which is caught and logged below.
                            JSONObject result = (JSONObject) responseObj.get("result");
                            JSONObject resultMsg = (JSONObject) result.get("resultMsg");
                            JSONArray jsonArray = (JSONArray) resultMsg.get("result");
                            responseList = JsonUtils.parseList(jsonArray.toString(), ContractRow.class);
                            // The "no more data" toast appears only on a pull-up when the parser
                            // returns null; an empty but non-null list shows nothing.
                            if (refreshMode == 1 && responseList == null) {
                                AppLogger.show(
                                        getApplicationContext(), R.string.no_more_data);
                            }

                            // An empty page leaves allList and the adapter untouched, so rows
                            // already shown remain.
                            if (responseList == null || responseList.size() == 0) {
                                refreshListView.setEmptyView(null);
                            } else {
                                showEvaluateList(responseList);
                            }
                            // Groups are re-expanded even when no new rows arrived.
                            if (adapter != null) {
                                int groupCount = adapter.getGroupCount();
                                for (int i = 0; i < groupCount; i++) {
                                    expandableListView.expandGroup(i);
                                }
                            }

                        }

                    } catch (JSONException e) {
                        AppLogger.logError(QueryInterEvaluateListActivity.class.getSimpleName(),
                                e.toString());
                    }


                }
            }

            @Override
            public void onFailure(String message) {
                // Only the network-unavailable message produces a toast.
                if ("NetworkUnAvailable".equals(message)) {
                    AppLogger.show(activity, R.string.no_network);
                }
            }
        };
    }

    /**
     * Merges a non-empty page into allList, sorts every row by partner type into the two group
     * lists, and pushes them to the adapter.
     */
    private void showEvaluateList(List<ContractRow> responseList) {
        if (isPullDownRefresh()) {
            // The parsed list itself becomes allList, so later pull-ups append directly to it.
            allList = responseList;
            distributorList = new ArrayList<>();
            resellerList = new ArrayList<>();
        } else {
            allList.addAll(responseList);
            distributorList = new ArrayList<>();
            resellerList = new ArrayList<>();
        }
        // Walks the whole of allList rather than just the new page; after two pages of 10 it
        // classifies 20 rows. Rows whose type is neither value go into no group.
        for (int i = 0; i < allList.size(); i++) {
            ContractRow contractRow = allList.get(i);
            String classify = contractRow.getPartnerType();
            if ("Distributor".equals(classify)) {
                // Display names are rebuilt from the label plus the partner name on each pass, so
                // reclassifying an existing row does not repeat the prefix.
                contractRow.setDisplayName(activity.getString(R.string.Distributor) + contractRow.getPartnerName());
                distributorList.add(contractRow);
            } else if ("Reseller".equals(classify)) {
                contractRow.setDisplayName(activity.getString(R.string.Reseller) + contractRow.getPartnerName());
                // Reseller rows also get a labelled distributor name.
                contractRow.setDistributorDisplayName(activity.getString(R.string.Distributor) + contractRow.getDistributorName());
                resellerList.add(contractRow);
            }
        }
        // The adapter is created on the first non-empty page; later pages reuse it and only notify
        // it of changes.
        if (adapter == null) {
            adapter = new OrderExpandableAdapter(getApplicationContext(), country);
            adapter.setData(distributorList, resellerList);
            expandableListView.setAdapter(adapter);
        } else {
            adapter.setData(distributorList, resellerList);
            adapter.notifyDataSetChanged();
        }
        // Expands all groups because group clicks are blocked and could not open them.
        int groupCount = adapter.getGroupCount();
        for (int i = 0; i < groupCount; i++) {
            expandableListView.expandGroup(i);
        }
    }

    private boolean isPullDownRefresh() {
        return refreshMode == 0;
    }
}
