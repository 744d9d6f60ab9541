/*
 * Loads the full detail of one inquiry sheet by order id and turns the JSON reply into an
 * InquirySheet for the presenter callback. start() sends the request through a NetworkRequest that
 * is registered with the hosting activity. onSuccess2 hands the reply to parseSheet. parseSheet
 * copies the header fields, then parseOrderStatus maps the numeric order status to a localized
 * text, and parseProducts builds one InquirySheet per product row. A failed request reaches the
 * callback's onError. A reply that is not usable yields a null result.
 */
package com.huawei.hwebgappstore.model.core.shoppingcart;

import android.content.Context;

import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.SCTApplication;
import com.huawei.hwebgappstore.common.callback2.ResponseCallback;
import com.huawei.hwebgappstore.common.interfaces.BasePresenter;
import com.huawei.hwebgappstore.control.core.main.MainActivityHome;
import com.huawei.hwebgappstore.model.entity.shoppingcart.InquirySheet;
import com.huawei.hwebgappstore.model.network.NetworkRequest;
import com.huawei.hwebgappstore.util.LogUtil2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>
 * Title: InquiryDetail.java
 * </p>
 * <p>
 * Description: 询价单详情
 * </p>
 */
public class InquiryDetail extends BasePresenter implements ResponseCallback {

    private String orderId;

    private Context context;

    public InquiryDetail(String orderId, Context context) {
        this.orderId = orderId;
        this.context = context;
    }

    @Override
    public void start() {
        loadInquiry();
    }

    /**
     * The body mixes value types: language is sent as a string, type as the number 1, and orderid
     * as given. If a put throws, the body keeps only the keys added before it.
     */
    private void loadInquiry() {
        Map<String, String> map = new HashMap<String, String>(15);
        JSONObject object = new JSONObject();
        try {
            object.put("language", String.valueOf(SCTApplication.getLanguageIndex()));
            object.put("type", 1);
            object.put("orderid", orderId);
        } catch (JSONException e) {
            LogUtil2.logDebug(e);
        } finally {
            LogUtil2.logInfo("");
        }
        map.put("requestParamaters", object.toString());
        model = new NetworkRequest("inquiry/getInquiry", this, context, 0);
        ((MainActivityHome) context).addRequest(model);
        model.setLoadingEnabled(false);
        model.sendRequest(map);
    }

    @Override
    public void onSuccess2(JSONObject response, int flag) {
        // parseSheet returns null for a missing or non-200 statuscode and for any parse failure,
        // so the callback must accept a null sheet.
        InquirySheet sheet = parseSheet(response);
        getCallback().onResult(sheet);
    }

    @Override
    public void onError2(Throwable e, int flag) {
        LogUtil2.logDebug(e);
        getCallback().onError(e);
    }

    /**
     * 解析询价单详情，状态码不为200或解析失败时返回null
     */
    private InquirySheet parseSheet(JSONObject response) {
        if (response.has("statuscode")) {
            try {
                // getInt also accepts a numeric string such as "200". A non-numeric value throws,
                // which the catch below turns into a null result.
                int statusCode = response.getInt("statuscode");
                if (statusCode == 200) {
                    InquirySheet sheet = new InquirySheet();
                    if (response.has("franchiser_address")) {
                        sheet.setFranchiserAddress(response.getString("franchiser_address"));
                    }

                    if (response.has("franchiser_name")) {
                        sheet.setFranchiserName(response.getString("franchiser_name"));
                    }

                    if (response.has("franchiser_tel")) {
                        sheet.setFranchiserTel(response.getString("franchiser_tel"));
                    }

                    if (response.has("orderid")) {
                        sheet.setOrderid(response.getString("orderid"));
                    }

                    if (response.has("uname")) {
                        sheet.setUname(response.getString("uname"));
                    }

                    if (response.has("uemail")) {
                        sheet.setUemail(response.getString("uemail"));
                    }

                    if (response.has("createdated")) {
                        sheet.setCreatedated(response.getString("createdated"));
                    }

                    if (response.has("utelephone")) {
                        sheet.setUtelephone(response.getString("utelephone"));
                    }

                    if (response.has("uconame")) {
                        sheet.setUconame(response.getString("uconame"));
                    }

                    // Status parsing runs before product parsing. An exception thrown in either
                    // one discards the header fields already copied, because the whole sheet
                    // becomes null.
                    parseOrderStatus(response, sheet);
                    parseProducts(response, sheet);
                    return sheet;
                }
            } catch (Exception e) {
                LogUtil2.logDebug(e);
                return null;
            }

        }
        return null;
    }

    /**
     * Each element of productorder becomes its own InquirySheet that is used as a product row, and
     * the list is set only when the key exists. Keys missing from an element leave that field
     * unset, and a non-object element throws getJSONObject's JSONException.
     */
    private void parseProducts(JSONObject response, InquirySheet sheet) throws JSONException {
        if (response.has("productorder")) {
            List<InquirySheet> list = new ArrayList<InquirySheet>(15);
            JSONArray jsonArray = response.getJSONArray("productorder");
            int length = jsonArray.length();
            for (int i = 0; i < length; i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                InquirySheet productSheet = new InquirySheet();
                if (jsonObject.has("productname")) {
                    productSheet.setProductname(jsonObject.getString("productname"));
                }
                if (jsonObject.has("productnumber")) {
                    productSheet.setProductnumber(jsonObject.getString("productnumber"));
                }
                if (jsonObject.has("productmoney")) {
                    productSheet.setProductmoney(jsonObject.getString("productmoney"));
                }
                if (jsonObject.has("productstatus")) {
                    String status = "";
                    // Unlike the order status, a non-numeric productstatus is not caught here. It
                    // throws NumberFormatException up to parseSheet and nulls the whole sheet. For
                    // example, "3" gives the with-order text, "7" gives an empty string, and "x"
                    // gives a null sheet.
                    switch (Integer.parseInt(jsonObject.getString("productstatus"))) {
                        case 2:
                            status = context.getResources().getString(R.string.shop_cart_inquiry_no_order);
                            break;
                        case 3:
                            status = context.getResources().getString(R.string.shop_cart_inquiry_with_order);
                            break;
                        case 4:
                            status = context.getResources().getString(R.string.shop_cart_inquiry_na);
                            break;
                        default:
                            status = "";
                            break;
                    }
                    productSheet.setProductstatus(status);
                }
                list.add(productSheet);
            }
            sheet.setProductorder(list);
        }
    }

    /**
     * A non-numeric orderstatus keeps the fallback 4, which reaches the default branch. For
     * example, "abc" maps to the unprocessed text, "1" to in process, and "2" to closed.
     */
    private void parseOrderStatus(JSONObject response, InquirySheet sheet) throws JSONException {
        if (response.has("orderstatus")) {
            int orderStatus = 4;
            try {
                orderStatus = Integer.parseInt(response.getString("orderstatus"));
            } catch (NumberFormatException e) {
                LogUtil2.logDebug(e);
            }
            String status;
            switch (orderStatus) {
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

}
