/*
 * Fetches one page of the logged-in user's inquiry records and converts it into a map for the
 * presenter callback. The constructor fixes the page and an optional order id filter, and
 * setShowProgress chooses whether a loading indicator appears. start() sends the paged request.
 * onSuccess2 passes the reply to parseInquiryList, which stores the server's current page under
 * curentPage and, when present, the list of sheets under list. fillSheet maps each record's
 * numeric order status to a localized text. Request failures go to the callback's onError.
 */
package com.huawei.hwebgappstore.model.core.shoppingcart;

import android.content.Context;

import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.SCTApplication;
import com.huawei.hwebgappstore.common.callback2.ResponseCallback;
import com.huawei.hwebgappstore.common.interfaces.BasePresenter;
import com.huawei.hwebgappstore.model.entity.shoppingcart.InquirySheet;
import com.huawei.hwebgappstore.model.network.NetworkRequest;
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
 * <p>
 * Title: InquiryListLoader.java
 * </p>
 * <p>
 * Description: 询价记录
 * </p>
 */
public class InquiryListLoader extends BasePresenter implements ResponseCallback {

    private Context context;
    private int page;
    private String orderId;
    /**
     * This defaults to false and is read only when the request is built, so setShowProgress must
     * be called before start() to take effect.
     */
    private boolean showProgress;

    /**
     * 询价记录
     *
     * @param orderId 订单编号，为空时按空字符串请求
     */
    public InquiryListLoader(Context context, int page, String orderId) {
        this.context = context;
        this.page = page;
        this.orderId = orderId;
        if (StringUtil.isEmpty(orderId)) {
            this.orderId = "";
        }

    }

    @Override
    public void start() {
        loadInquiryList();
    }

    private void loadInquiryList() {
        Map<String, String> map = new HashMap<String, String>(15);
        JSONObject object = new JSONObject();
        try {
            // Every value is sent as a string. For example, page 2 becomes "2", the page size is
            // fixed at "10", and the date range is left blank. The user id comes from the current
            // login at the moment start() runs.
            object.put("deviceFlag", "");
            object.put("type", "2");
            object.put("curentPage", page + "");
            object.put("language", String.valueOf(SCTApplication.getLanguageIndex()));
            object.put("pageSize", "10");
            object.put("userid", SCTApplication.getLoginUserId());
            object.put("orderid", orderId);
            object.put("begindate", "");
            object.put("enddate", "");
        } catch (JSONException e) {
            LogUtil2.logDebug(e);
        }
        map.put("requestParamaters", object.toString());
        model = new NetworkRequest("inquiry/getInquiryList", this, context, 0);
        boolean showLoading = isShowProgress();
        model.setLoadingEnabled(showLoading);
        model.sendRequest(map);
    }

    @Override
    public void onSuccess2(JSONObject response, int flag) {
        // The map can be empty, can hold only curentPage, or can hold both keys, so callers have
        // to check for each key before using it.
        Map<String, Object> resultsMap = parseInquiryList(response);
        getCallback().onResult(resultsMap);
    }

    @Override
    public void onError2(Throwable e, int flag) {
        LogUtil2.logDebug(e);
        getCallback().onError(e);
    }

    /**
     * 解析询价记录列表，放入当前页码和询价单列表
     */
    private Map<String, Object> parseInquiryList(JSONObject response) {
        List<InquirySheet> sheets = new ArrayList<InquirySheet>(15);
        Map<String, Object> map = new HashMap<String, Object>(15);
        if (response.has("statuscode")) {
            try {
                int statusCode = response.getInt("statuscode");
                if (statusCode == 200) {
                    // optInt yields 0 when the reply has no curentPage.
                    map.put("curentPage", response.optInt("curentPage"));
                    if (response.has("data")) {
                        JSONArray jsonArray = response.getJSONArray("data");
                        int length = jsonArray.length();
                        for (int i = 0; i < length; i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            InquirySheet sheet = new InquirySheet();
                            fillSheet(jsonObject, sheet);
                            if (jsonObject.has("createdated")) {
                                sheet.setCreatedated(jsonObject.getString("createdated"));
                            }

                            sheets.add(sheet);
                        }
                        // The list is stored only after the whole array has been read. For
                        // example, if the third of five records throws, the map keeps curentPage
                        // but has no list, and the records parsed before the failure are dropped.
                        // A reply without data also leaves out the list key.
                        map.put("list", sheets);
                    }
                }
            } catch (Exception e) {
                LogUtil2.logDebug(e);
            } finally {
                LogUtil2.logInfo("");
            }

        }
        return map;
    }

    /**
     * The status is trimmed first, so a blank value counts as 0 and shows as unprocessed. A
     * non-numeric value throws NumberFormatException, and parseInquiryList catches it and abandons
     * the rest of the list. Status 3 and any unknown number share the unprocessed text with 0.
     */
    private void fillSheet(JSONObject jsonObject, InquirySheet sheet) throws JSONException {

        if (jsonObject.has("orderid")) {
            sheet.setOrderid(jsonObject.getString("orderid"));
        }
        if (jsonObject.has("franchiser_name")) {
            sheet.setFranchiserName(jsonObject.getString("franchiser_name"));
        }
        if (jsonObject.has("orderstatus")) {
            String orderStatusStr = jsonObject.getString("orderstatus");
            orderStatusStr = orderStatusStr.trim();
            int orderstatus = 0;
            if (!StringUtil.isEmpty(orderStatusStr)) {
                orderstatus = Integer.parseInt(orderStatusStr);
            }
            String status = "";
            switch (orderstatus) {
                case 0:
                    status = context.getResources().getString(R.string.shop_cart_inquiry_unprocessed);
                    break;
                case 1:
                    status = context.getResources().getString(R.string.shop_cart_inquiry_in_process);
                    break;
                case 2:
                    status = context.getResources().getString(R.string.shop_cart_inquiry_closed);
                    break;
                case 3:
                default:
                    status = context.getResources().getString(R.string.shop_cart_inquiry_unprocessed);
                    break;
            }
            sheet.setOrderstatus(status);
        }

    }

    public boolean isShowProgress() {
        return showProgress;
    }

    public void setShowProgress(boolean showProgress) {
        this.showProgress = showProgress;
    }

}
