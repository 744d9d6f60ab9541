/*
 * Fetches one page of orders for the order centre and hands the parsed list to the presenter
 * callback. start() first copies filter values from getParams() into fields. It then creates a
 * NetworkRequest, used here for the loading indicator and the network listener. Finally it sends a
 * CallbackRequest to services/contract/businessVisibleServer for service findOrderListSimple. When
 * orderModelId is 0 the request body uses the interest-only parameters; otherwise it uses the full
 * query built from keyword, status, scope, date range and paging. The CallbackRequest's login
 * callback parses the reply with parseOrderList and unregisters the listener. onSuccess2 and
 * onError2 handle NetworkRequest replies of type 0 and 2 through parseOrderItems.
 */
package com.huawei.hwebgappstore.model.core.order;

import android.content.Context;

import androidx.annotation.NonNull;

import com.huawei.echannel.utils.DateUtils;
import com.huawei.echannel.utils.JsonUtils;
import com.huawei.echannel.utils.RequestUtils;
import com.huawei.echannel.utils.login.CallbackRequest;
import com.huawei.echannel.utils.AppLogger;
import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.SCTApplication;
import com.huawei.hwebgappstore.common.callback2.ResponseCallback;
import com.huawei.hwebgappstore.common.interfaces.BasePresenter;
import com.huawei.hwebgappstore.model.entity.OrderItem;
import com.huawei.hwebgappstore.model.network.NetworkRequest;
import com.huawei.hwebgappstore.util.ListUtils;
import com.huawei.hwebgappstore.util.LogUtil2;
import com.huawei.hwebgappstore.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 订单中心 订单搜索
 *
 */
public class OrderListModel extends BasePresenter implements ResponseCallback {
    /**
     * Holds the last list delivered for request type 0; replies of type 2 are not stored here.
     */
    private ArrayList<OrderItem> orderItems;

    private Context context;

    private String account;

    /**
     * Passed as the last argument when startOrderRequest builds the NetworkRequest; 0 unless
     * "postCode" is supplied.
     */
    private int postCode;

    private int language;

    private int curPage;

    private int pageSize;

    /**
     * 1 adds interest=true and 2 adds exception=true. 0, -1 and other values add no filter. If
     * "scope" is absent, the field stays 0, so no filter is added.
     */
    private int scope;

    /**
     * Selects the submit-date window in applyDateRange. If "submitDateFlag" is absent the field
     * stays 0, which gives the one-week window rather than the -1 default.
     */
    private int submitDateFlag;

    private List<Integer> poStatuses;

    private String keyword;

    /**
     * 0 selects buildInterestParams; 3 also sets myOrder to "true". 1 and 3 give a one-month
     * default date window when submitDateFlag is -1.
     */
    private int orderModelId;

    private boolean loading;

    public OrderListModel(Context context) {
        super();
        this.context = context;
    }

    @Override
    public void start() {
        // Must run first: startOrderRequest reads postCode, and buildParams reads orderModelId and
        // the other filters from the fields set here.
        readFilterArguments();
        startOrderRequest();
        // With loading set, no listener is registered, yet both login callbacks still call
        // unregisterNetworkListener.
        if (!getLoading()) {
            model.registerNetworkListener();
        }
        final CallbackRequest request = new CallbackRequest(context) {

            @Override
            protected boolean isCallbackNull() {
                return getCallback() == null;
            }

            @Override
            protected Map<String, Object> buildParams() {
                Map<?, ?> params = RequestUtils
                        .buildRequest(
                                RequestUtils
                                        .buildServiceParams(
                                                "lepusContractService",
                                                "findOrderListSimple",
                                                SCTApplication.getLanguageIndex() == 1 ? "en"
                                                        : "zh"),
                                orderModelId == 0 ? buildInterestParams() : buildQueryParams()

                        );
                String msg = (String) params.get("msg");
                Map<String, Object> builtParams = super.buildParams();
                builtParams.put("msg", msg);
                return builtParams;
            }

            @Override
            protected String getUrl() {
                return "services/contract/businessVisibleServer";
            }
        };
        request.setCallback(createLoginCallback());
        request.setRequestMode(547);
        request.execute();
    }

    @NonNull
    private com.huawei.echannel.utils.login.ResponseCallback createLoginCallback() {
        return new com.huawei.echannel.utils.login.ResponseCallback() {
            @Override
            public void onSuccess(String response) {
                // Without a callback, this returns before unregistering the network listener.
                if (getCallback() == null) {
                    return;
                }
                model.unregisterNetworkListener();
                getCallback().onDataLoaded(parseOrderList(response));
            }

            @Override
            public void onFailure(String error) {
                // The network-error toast is shown before the callback check, so it appears even
                // when no callback is attached.
                if ("NetworkUnAvailable".equals(error)) {
                    AppLogger.show(context, R.string.networe_error);
                }
                if (getCallback() == null){
                    return;
                }
                model.unregisterNetworkListener();
                getCallback().onDataLoaded(null);
            }
        };
    }

    private Map<String, String> buildQueryParams() {
        Map<String, String> params = new HashMap<>(15);
        // Concatenating the boolean with "" yields the text "true" only for orderModelId 3, and
        // "false" otherwise.
        params.put("myOrder", (3 == orderModelId) + "");
        params.put("fuzzyCondition", keyword);
        applyPoStatusFilter(params);
        applyScopeFilter(params);
        applyDateRange(params);
        params.put("curPage", curPage + "");
        params.put("pageSize", pageSize + "");
        return params;
    }

    private void applyScopeFilter(Map<String, String> params) {
        if (-1 != scope) {
            switch (scope) {
                case 0:
                    // do nothing.
                    break;
                case 1:
                    // 感兴趣.
                    params.put("interest", "true");
                    break;
                case 2:
                    // 异常.
                    params.put("exception", "true");
                    break;
                default:
                    // do nothing.
            }
        }
    }

    private void applyDateRange(Map<String, String> params) {
        // Flags 0 to 3 set a window ending today that starts one week, one month, three months or
        // six months back. Other values except -1 add no date keys. With -1, orderModelId 1 or 3
        // gets the last month, and every other model sends both dates as empty strings.
        if (-1 != submitDateFlag) {
            switch (submitDateFlag) {
                case 0:
                    params.put("submitDateFrom", DateUtils.getDateOneWeekAgo());
                    params.put("submitDateTo", DateUtils.getCurrentDate());
                    break;
                case 1:
                    params.put("submitDateFrom", DateUtils.getDateOneMonthAgo());
                    params.put("submitDateTo", DateUtils.getCurrentDate());
                    break;
                case 2:
                    params.put("submitDateFrom", DateUtils.getDateThreeMonthsAgo());
                    params.put("submitDateTo", DateUtils.getCurrentDate());
                    break;
                case 3:
                    params.put("submitDateFrom", DateUtils.getDateSixMonthsAgo());
                    params.put("submitDateTo", DateUtils.getCurrentDate());
                    break;
                default:
                    // do nothing.
            }
        } else {

            if (1 == orderModelId || 3 == orderModelId) {

                params.put("submitDateFrom", DateUtils.getDateOneMonthAgo());
                params.put("submitDateTo", DateUtils.getCurrentDate());
            } else {

                params.put("submitDateFrom", "");
                params.put("submitDateTo", "");
            }
        }
    }

    /**
     * Joins the statuses with commas and strips the trailing comma; for example [1, 4, 7] becomes
     * "1,4,7". A null or empty list adds no poStatus key at all.
     */
    private void applyPoStatusFilter(Map<String, String> params) {
        if (!ListUtils.isEmpty(poStatuses)) {
            StringBuffer statuses = new StringBuffer();
            for (int status : poStatuses) {
                statuses.append(status)
                        .append(",");
            }
            String pos = statuses.toString();
            if (pos.endsWith(",")) {
                pos = pos.substring(0, pos.length() - 1);
            }
            params.put("poStatus", pos);
        }
    }

    /**
     * Ignores keyword, scope, date and status filters. It sends an empty poStatus and
     * interest=true along with the paging values.
     */
    private Map<String, String> buildInterestParams() {
        Map<String, String> params = new HashMap<>();

        params.put("poStatus", "");
        params.put("interest", "true");
        params.put("curPage", curPage + "");
        params.put("pageSize", pageSize + "");
        return params;
    }

    /**
     * 读取Filter参数。
     */
    private void readFilterArguments() {
        // Each key is optional, and a missing key leaves the field unchanged. Keys must match the
        // spellings used here, such as "curentPage" and "orderModeleId". Values are cast directly,
        // so a value of another type throws ClassCastException, and a null int value throws
        // NullPointerException on unboxing.
        Map<String, Object> params = getParams();
        if (params != null) {
            if (params.containsKey("postCode"))
                this.postCode = (int) params.get("postCode");
            if (params.containsKey("account"))
                this.account = (String) params.get("account");
            if (params.containsKey("language"))
                this.language = (int) params.get("language");
            if (params.containsKey("pageSize"))
                this.pageSize = (int) params.get("pageSize");
            if (params.containsKey("curentPage"))
                this.curPage = (int) params.get("curentPage");
            if (params.containsKey("scope"))
                this.scope = (int) params.get("scope");
            if (params.containsKey("submitDateFlag"))
                this.submitDateFlag = (int) params.get("submitDateFlag");
            if (params.containsKey("poStatus"))
                this.poStatuses = (List<Integer>) params.get("poStatus");
            if (params.containsKey("key"))
                this.keyword = (String) params.get("key");
            if (params.containsKey("orderModeleId"))
                this.orderModelId = (int) params.get("orderModeleId");
        }
    }

    private void startOrderRequest() {
        Map<String, String> params = new HashMap<String, String>(15);

        model = new NetworkRequest("server/orderInfo/orderVisibleServer",
                this, context, postCode);

        // The loading indicator is enabled only when the loading flag is false, mirroring the
        // listener registration in start().
        if (getLoading()) {
            model.setLoadingEnabled(false);
        } else {
            model.setLoadingEnabled(true);
        }
    }

    @Override
    public void onSuccess2(JSONObject response, int requestType) {
        // Type 0 stores the parsed list before reporting it, type 2 only reports it, and any other
        // type reaches no callback.
        switch (requestType) {
            case 0:
                orderItems = parseOrderItems(response);
                getCallback().onDataLoaded(orderItems);
                break;
            case 2:
                ArrayList<OrderItem> _orderItemsget = parseOrderItems(response);
                getCallback().onDataLoaded(_orderItemsget);
                break;
            default:
                break;
        }
    }

    @Override
    public void onError2(Throwable error, int requestType) {
        switch (requestType) {
            case 0:
                getCallback().onDataLoaded(null);

                break;
            case 2:
                getCallback().onDataLoaded(null);
                break;
            default:
                break;
        }

    }

    /**
     * Returns a list only when DateChecker.isFailure(json) is true and result.resultMsg.result is
     * a JSONArray. Unparseable text, a false check, a missing key or a cast failure all end in
     * null after logging.
     */
    private List<OrderItem> parseOrderList(String text) {
        try {
            final JSONObject json = new JSONObject(text);
            try {
                if (DateChecker.isFailure(json)) {
                    JSONArray resultArray = (JSONArray) ((JSONObject) ((JSONObject) json.get("result")).get("resultMsg")).get("result");
                    String arrayStr = resultArray.toString();
                    return JsonUtils.parseList(arrayStr, OrderItem.class);
                }
            } catch (Exception e) {
                LogUtil2.logError(e.getMessage());
            }
        } catch (Exception exception) {
            LogUtil2.logError(exception.getMessage());
        }
        return null;
    }

    /**
     * A reply without "list" gives an empty list. optString fills missing fields with "".
     * isCollect is parsed only when non-blank, and a non-numeric value throws
     * NumberFormatException, which the JSONException handler does not catch. On a JSONException
     * partway through, the items parsed so far are returned.
     */
    private ArrayList<OrderItem> parseOrderItems(JSONObject json) {
        ArrayList<OrderItem> _orderItems = new ArrayList<OrderItem>(15);

        try {
            if (json.has("list")) {
                JSONArray _array = json.getJSONArray("list");
                int _length = _array.length();
                for (int i = 0; i < _length; i++) {
                    JSONObject _item = _array.getJSONObject(i);
                    OrderItem _orderItem = new OrderItem();
                    _orderItem.stPoStatus(_item.optString("poStatus"));
                    _orderItem.stPoName(_item.optString("poName"));
                    _orderItem.stPoNumber(_item.optString("poNumber"));
                    _orderItem.stSignDate(_item.optString("signDate"));
                    _orderItem.stPoId(_item.optString("poId"));
                    if (_item.has("isCollect")) {
                        String isCollect = _item.getString("isCollect");
                        if (!StringUtil.isBlank(isCollect)) {
                            _orderItem.stIsCollect(Integer.parseInt(isCollect));
                        }

                    }
                    _orderItem.stPoStatusName(_item.optString("poStatusName"));
                    _orderItem.stExceptionDesc(_item.optString("exceptionDesc"));

                    _orderItems.add(_orderItem);
                }
            }
        } catch (JSONException e) {
            LogUtil2.logInfo(e.getMessage());
            LogUtil2.logError(e.toString());
        }

        return _orderItems;
    }

    public boolean getLoading() {
        return loading;
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
    }
}
