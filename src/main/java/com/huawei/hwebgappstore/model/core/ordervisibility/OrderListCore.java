/*
 * Fetches one page of the order list and hands it to the after-action as a list of OrderItem, or
 * null on failure. doing() copies the caller's parameter map into fields through getVaule(),
 * creates the HttpsUtils that owns the loading view, then sends a CallbackRequest whose
 * buildParams() reads those fields. orderModeleId 0 selects a fixed interested-orders body, and
 * any other value selects a body built from the search key, status, scope and date filters. The
 * request's callbacks dismiss the loading view and parse the text reply with paseData(), while the
 * NetWorkCallBack methods parse a JSONObject "list" with parseOrderListJson().
 */
package com.huawei.hwebgappstore.model.core.ordervisibility;

import android.content.Context;

import com.huawei.echannel.utils.DateUtils;
import com.huawei.echannel.utils.JsonUtils;
import com.huawei.echannel.utils.RequestUtils;
import com.huawei.echannel.utils.log.LogUtils;
import com.huawei.echannel.utils.login.CallbackRequest;
import com.huawei.echannel.utils.login.ResponseCallback;
import com.huawei.echannel.utils.ui.DialogFactory;
import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.SCTApplication;
import com.huawei.hwebgappstore.common.callback.NetWorkCallBack;
import com.huawei.hwebgappstore.common.interfaces.UnitAction;
import com.huawei.hwebgappstore.model.entity.OrderItem;
import com.huawei.hwebgappstore.model.net.HttpsUtils;
import com.huawei.hwebgappstore.util.ListUtils;
import com.huawei.hwebgappstore.util.Log;
import com.huawei.hwebgappstore.util.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 订单列表core
 */
public class OrderListCore extends UnitAction implements NetWorkCallBack
{
    /**
     * Request code for a first page: callBack() stores this result in orderItemList, whereas a
     * POST_ORDER_LIST_MORE result is only forwarded.
     */
    private static final int POST_ORDER_LIST = 0;

    /**
     * 下拉加载 更多
     */
    private static final int POST_ORDER_LIST_MORE = 2;

    /**
     * When true, the loading dialog is neither enabled nor animated; it has to be set through
     * setIsPageSwitch() before doing(), which reads it at that time.
     */
    private boolean isPageSwitch;

    private Context context;

    /**
     * 订单列表
     */
    private ArrayList<OrderItem> orderItemList;

    private String account;

    private int language;

    private int pageSize;

    /**
     * Sent as "curPage" in both request bodies; it stays 0 until a "curentPage" parameter is
     * supplied.
     */
    private int curentPage;

    /**
     * 1 adds "interest", 2 adds "exception", and any other value, including -1 and the default 0,
     * adds neither.
     */
    private int scope;

    /**
     * Read by filterDate(): -1 means no chosen range, and 0 to 3 are successively longer ranges
     * ending today. Because an int field starts at 0, a caller that never passes "submitDateFlag"
     * gets the one-week range.
     */
    private int submitDateFlag;

    /**
     * Joined into a comma-separated "poStatus" value; a list that ListUtils reports as empty
     * leaves the key out.
     */
    private List<Integer> poStatus;

    /**
     * Passed to HttpsUtils as its request code, in the slot where the other cores pass their own
     * constant.
     */
    private int postCode;

    // 搜索关键字
    private String key;

    /**
     * 0 sends getMeBodyParams(); 3 sets "myOrder" to true in the filtered body; 1 and 3 also get a
     * default one-month date range.
     */
    private int orderModeleId;
    public OrderListCore(Context mcontext) {
        this.context = mcontext;
    }

    /**
     * 方法描述 实现对应方法，请求订单列表信息
     */
    @Override
    public void doing() {

        // Must run first, because buildParams() below reads the fields this fills and
        // postOrderListOnePage() needs the postCode it sets.
        getVaule();

        // Assigns httpsUtils, which the dialog call below and both response callbacks use, so it
        // has to precede them.
        postOrderListOnePage();
        if (!isPageSwitch())
        {
            httpsUtils.dialogAnimation();
        }

        CallbackRequest request = new CallbackRequest(context)
        {

            @Override
            protected String getUrl() {
                return "services/contract/businessVisibleServer";
            }

            @Override
            protected Map<String, Object> buildParams() {
                // The language follows SCTApplication.appLanguage: 1 sends "en" and any other
                // value sends "zh".
                Map<String, String> map = RequestUtils.buildServiceParams("lepusContractService",
                        "findOrderListSimple", SCTApplication.appLanguage == 1 ? "en" : "zh");
                Map<String, String> paraMap;
                if (orderModeleId == 0)
                {
                    paraMap = OrderListCore.this.getMeBodyParams();
                }
                else
                {
                    paraMap = OrderListCore.this.getBodyParams();
                }
                // RequestUtils.buildRequest merges the service map and the body map; only its
                // "msg" entry is kept and added to the base parameters from CallbackRequest.
                String msg = RequestUtils.buildRequest(map, paraMap).get("msg");
                Map<String, Object> param = super.buildParams();
                param.put("msg", msg);
                return param;
            }

        };
        request.setCallback(new ResponseCallback()
        {

            @Override
            public void onSuccess(String result) {
                // Dismissing the view and delivering both depend on an after-action being set;
                // paseData() may still hand it null when the reply fails validation or parsing.
                if (getAfterUnitActionDo() != null)
                {
                    httpsUtils.dismissLoadingView();
                    getAfterUnitActionDo().doAfter(paseData(result));
                }
            }

            @Override
            public void onFailure(String error) {
                // Only the "NetworkUnAvailable" error shows the network toast; every failure still
                // delivers null to a set after-action.
                if ("NetworkUnAvailable".equals(error))
                {
                    LogUtils.toast(context, R.string.networe_error);
                }
                if (getAfterUnitActionDo() != null)
                {
                    httpsUtils.dismissLoadingView();
                    getAfterUnitActionDo().doAfter(null);
                }
            }

        });

        request.setRequestMode(547).setLoadingDialog(new DialogFactory.LoadingDialog(context));

        request.execute();

    }

    private Map<String, String> getBodyParams() {
        Map<String, String> paraMap = new HashMap<String, String>(15);

        boolean isMyOrder;
        // 3 ： 我的订单 true
        if (3 == orderModeleId)
        {
            isMyOrder = true;
        }
        else
        {
            isMyOrder = false;
        }
        paraMap.put("myOrder", "" + isMyOrder);

        // 模糊条件“”
        paraMap.put("fuzzyCondition", key);

        // 订单状态 poStatus
        filterStatus(paraMap);

        // 有兴趣 异常 true
        filterScope(paraMap);

        // 通过时间 submitDate
        filterDate(paraMap);

        paraMap.put("curPage", "" + curentPage);

        paraMap.put("pageSize", "" + pageSize);

        return paraMap;
    }

    private void filterScope(Map<String, String> paraMap) {
        if (-1 != scope)
        {
            switch (scope)
            {
                // 有兴趣
                case 1:
                {
                    paraMap.put("interest", "true");
                    break;
                }
                // 异常订单
                case 2:
                {
                    paraMap.put("exception", "true");
                    break;
                }
                default:
                    break;
            }
        }
    }

    /*
     * 参数当前选中状态： 全部：-1 7天：0 一个月：1 3个月：2 6个月：3
     */
    private void filterDate(Map<String, String> paraMap) {
        // With no date chosen, modules 1 and 3 still send a default range ending today, starting
        // from DateUtils.getDateOneMonthAgo(); every other module sends both bounds as empty strings.
        if (-1 != submitDateFlag)
        {
            // Each case pairs a DateUtils start date with today's date. A flag above 3 falls to
            // default and sends no date keys at all, unlike -1, which sends defaults or empty
            // strings.
            switch (submitDateFlag)
            {
                case 0:
                {
                    paraMap.put("submitDateFrom", DateUtils.getDateOneWeekAgo());
                    paraMap.put("submitDateTo", DateUtils.getCurrentDate());
                    break;
                }
                case 1:
                {
                    paraMap.put("submitDateFrom", DateUtils.getDateOneMonthAgo());
                    paraMap.put("submitDateTo", DateUtils.getCurrentDate());
                    break;
                }
                case 2:
                {
                    paraMap.put("submitDateFrom", DateUtils.getDateThreeMonthsAgo());
                    paraMap.put("submitDateTo", DateUtils.getCurrentDate());
                    break;
                }
                case 3:
                {
                    paraMap.put("submitDateFrom", DateUtils.getDateSixMonthsAgo());
                    paraMap.put("submitDateTo", DateUtils.getCurrentDate());
                    break;
                }
                default:
                    break;
            }
        }
        else
        {
            // 合同时间段过滤
            if (1 == orderModeleId || 3 == orderModeleId)
            {
                paraMap.put("submitDateFrom", DateUtils.getDateOneMonthAgo());
                paraMap.put("submitDateTo", DateUtils.getCurrentDate());
            }
            else
            {
                paraMap.put("submitDateFrom", "");
                paraMap.put("submitDateTo", "");
            }
        }
    }

    private void filterStatus(Map<String, String> paraMap) {
        // When ListUtils reports the list empty, no "poStatus" key is added, so no status filter
        // is sent.
        if (!ListUtils.isEmpty(poStatus))
        {
            StringBuffer sb = new StringBuffer();
            for (int poStatu : poStatus)
            {
                sb.append(poStatu).append(",");
            }
            String result = sb.toString();
            // On a non-empty list the loop always leaves one trailing comma, which is cut here;
            // for example, [10, 20] builds "10,20," and sends "10,20".
            if (result.endsWith(","))
            {
                result = result.substring(0, result.length() - 1);
            }
            paraMap.put("poStatus", result);
        }
    }

    // 我的订单 有兴趣 并且状态为空
    private Map<String, String> getMeBodyParams() {
        // Ignores the key, scope, status list and dates: it always asks for interested orders with
        // an empty status, and only the paging varies.
        Map<String, String> paraMap = new HashMap<String, String>();
        paraMap.put("poStatus", "");
        paraMap.put("interest", "true");
        paraMap.put("curPage", "" + curentPage);
        paraMap.put("pageSize", "" + pageSize);
        return paraMap;
    }

    /**
     * @Description: 获取数据
     */
    private void getVaule() {
        // Only keys present in the map overwrite a field, so values from an earlier doing() on the
        // same instance carry over when a key is absent. Numeric entries must be Integer objects:
        // another type throws ClassCastException, and a null value throws NullPointerException on
        // unboxing.
        Map<String, Object> params = this.getParams();
        if (params != null)
        {
            if (params.containsKey("postCode"))
            {
                postCode = (Integer)params.get("postCode");
            }
            if (params.containsKey("account"))
            {
                account = (String)params.get("account");
            }
            if (params.containsKey("language"))
            {
                language = (Integer)params.get("language");
            }
            if (params.containsKey("pageSize"))
            {
                pageSize = (Integer)params.get("pageSize");
            }
            if (params.containsKey("curentPage"))
            {
                curentPage = (Integer)params.get("curentPage");
            }
            if (params.containsKey("scope"))
            {
                scope = (Integer)params.get("scope");
            }
            if (params.containsKey("submitDateFlag"))
            {
                submitDateFlag = (Integer)params.get("submitDateFlag");
            }
            if (params.containsKey("poStatus"))
            {
                poStatus = (List<Integer>)params.get("poStatus");
            }
            if (params.containsKey("key"))
            {
                key = (String)params.get("key");
            }
            if (params.containsKey("orderModeleId"))
            {
                orderModeleId = (Integer)params.get("orderModeleId");
            }
        }

    }

    /**
     * 描述：网络请求获取一页的数据
     */
    private void postOrderListOnePage() {
        Map<String, String> map = new HashMap<String, String>(15);

        httpsUtils = new HttpsUtils("server/orderInfo/orderVisibleServer", this, context, postCode);

        boolean isPagerSwitchNet = isPageSwitch();
        if (isPagerSwitchNet)
        {
            httpsUtils.setShowDialog(false);
        }
        else
        {
            httpsUtils.setShowDialog(true);
        }
    }

    /**
     * 方法描述: 在回调函数里面返回请求的服务器结果
     * 
     * 参数 @param data 返回的结果
     * 
     */
    @Override
    public void callBack(JSONObject data, int code) {
        switch (code)
        {
            case POST_ORDER_LIST:
                // 获取一页数据
                Log.e("请求结束时间：" + System.currentTimeMillis());
                // 解析服务器返回的数据到orderListMap 的ArrayList 中去
                orderItemList = parseOrderListJson(data);
                // Only a first page replaces orderItemList, and the listener receives the same
                // list object that is kept here.
                getAfterUnitActionDo().doAfter(orderItemList);
                break;
            case POST_ORDER_LIST_MORE:
                ArrayList<OrderItem> tempList = parseOrderListJson(data);
                getAfterUnitActionDo().doAfter(tempList);
                break;
            default:
                break;
        }

    }

    /**
     * 处理错误信息，出结果外通知外面调用者
     * 
     * @param error Throwable
     * @param code int
     */
    @Override
    public void callError(Throwable error, int code) {
        // The code decides nothing about the outcome: both request codes report failure as null,
        // the same signal onFailure() sends, and other codes are ignored.
        switch (code)
        {
            case POST_ORDER_LIST:
                getAfterUnitActionDo().doAfter(null);
                break;
            case POST_ORDER_LIST_MORE:
                getAfterUnitActionDo().doAfter(null);
                break;
            default:
                break;
        }

    }

    /**
     * Returns the array at result.resultMsg.result converted by JsonUtils.parseList. It returns
     * null when the text is not JSON, when OrderUtils.validateResp() rejects it, or when any step
     * of that path is absent or of another type; each exception is only logged.
     */
    private List<OrderItem> paseData(String result) {
        try
        {
            JSONObject response = new JSONObject(result);
            try
            {
                if (OrderUtils.validateResp(response))
                {
                    JSONArray jsonArray = (JSONArray)((JSONObject)((JSONObject)response.get("result"))
                            .get("resultMsg")).get("result");
                    return JsonUtils.parseList(jsonArray.toString(), OrderItem.class);
                }
            }
            catch (Exception ex)
            {
                Log.e(ex.getMessage());
            }
        }
        catch (Exception ex)
        {
            Log.e(ex.getMessage());
        }
        return null;
    }

    private ArrayList<OrderItem> parseOrderListJson(JSONObject data) {
        OrderItem orderItem;
        // Returns an empty list, never null, when "list" is absent; if a JSONException occurs
        // midway, the items parsed before it are kept.
        ArrayList<OrderItem> tempArrayList = new ArrayList<OrderItem>(15);
        if (data.has("list"))
        {
            try
            {
                JSONArray orderJsonArray = data.getJSONArray("list");
                JSONObject item;
                int jsonArraySize = orderJsonArray.length();
                for (int i = 0; i < jsonArraySize; i++)
                {
                    item = orderJsonArray.getJSONObject(i);
                    orderItem = new OrderItem();
                    // 订单状态
                    orderItem.stPoStatus(item.optString("poStatus"));
                    // 订单名称
                    orderItem.stPoName(item.optString("poName"));
                    // 订单编号
                    orderItem.stPoNumber(item.optString("poNumber"));
                    // 订单提交时间 signDate
                    orderItem.stSignDate(item.optString("signDate"));
                    // 订单poId 传递给下一个activity 请求订单详情
                    orderItem.stPoId(item.optString("poId"));
                    // 订单收藏状态 1：收藏 0：未收藏
                    if (item.has("isCollect"))
                    {
                        // An empty "isCollect" leaves the item's default. A non-numeric one throws
                        // NumberFormatException, which the JSONException handler below does not
                        // catch.
                        String isCollectText = item.getString("isCollect");
                        if (!StringUtils.isEmpty(isCollectText))
                        {
                            int isCollect = Integer.parseInt(isCollectText);
                            orderItem.stIsCollect(isCollect);
                        }
                    }

                    // 状态
                    orderItem.stPoStatusName(item.optString("poStatusName"));
                    // 异常
                    orderItem.stExceptionDesc(item.optString("exceptionDesc"));
                    tempArrayList.add(orderItem);
                }
            }
            catch (JSONException e)
            {
                Log.d(e.getMessage());
                Log.e(e.toString());
            }

        }
        return tempArrayList;
    }

    public boolean isPageSwitch() {
        return isPageSwitch;
    }

    public void setIsPageSwitch(boolean isPageSwitch) {
        this.isPageSwitch = isPageSwitch;
    }
}
