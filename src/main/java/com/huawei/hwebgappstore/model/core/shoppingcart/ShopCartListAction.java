/*
 * Fetches one page of the current user's inquiry list from "inquiry/getInquiryList", ten orders
 * per page, filtered by order id when one is given. The callback receives a map with "curentPage"
 * and a "list" of InquirySheet objects, each holding the order id, dealer name, localized status
 * and creation date. It receives an empty map when statuscode is missing or not 200, and the
 * Throwable on a network error. setIsLoadAnimation must be called before doing() for the progress
 * dialog to show.
 */
package com.huawei.hwebgappstore.model.core.shoppingcart;

import android.content.Context;

import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.SCTApplication;
import com.huawei.hwebgappstore.common.callback.NetWorkCallBack;
import com.huawei.hwebgappstore.common.interfaces.UnitAction;
import com.huawei.hwebgappstore.model.entity.shoppingcart.InquirySheet;
import com.huawei.hwebgappstore.model.net.HttpsUtils;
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
 * 订单列表页动作请求
 */
public class ShopCartListAction extends UnitAction implements
        NetWorkCallBack
{
    /**
     * Sent as the "curentPage" string; the reply's own page number is what reaches the callback.
     */
    private int curentPage;

    private Context context;
    
    private String orderid;

    /**
     * Defaults to false, so the request runs without a dialog unless set beforehand.
     */
    private boolean isLoadAnimation;
    public ShopCartListAction(Context context, int curentPage,String orderid){
        this.context = context;
        this.curentPage = curentPage;
        this.orderid = orderid;
        // A null or empty id becomes "", so the request always carries "orderid" as a string.
        if(StringUtils.isEmpty(orderid)){
            this.orderid = "";
        }
    }
    @Override
    public void doing()
    {
        postAction();
    }

    private void postAction()
    {
        Map<String, String> map = new HashMap<String, String>(15);
        JSONObject jsonObject = new JSONObject();
        try
        {
            jsonObject.put("language", String.valueOf(SCTApplication.appLanguage));
            jsonObject.put("deviceFlag", "");
            jsonObject.put("type", "2");
            // Page number and page size go out as strings, e.g. page 3 as "3" with size "10".
            jsonObject.put("curentPage", curentPage + "");
            jsonObject.put("pageSize", "10");
            // The user id is read from the application's current account each time the request is
            // built.
            jsonObject.put("userid", SCTApplication.getUserAccount());
            jsonObject.put("orderid", orderid);
            jsonObject.put("begindate", "");
            jsonObject.put("enddate", "");
        }
        catch (JSONException e)
        {
            Log.d(e);
        }
        map.put("requestParamaters", jsonObject.toString());
        httpsUtils = new HttpsUtils("inquiry/getInquiryList", this,
                context, 0);
        boolean isShowAnimation = isLoadAnimation();
        httpsUtils.setShowDialog(isShowAnimation);
        httpsUtils.post(map);
    }

    @Override
    public void callBack(JSONObject jsonObject, int tokenFlag)
    {
        Log.d(jsonObject);
        getAfterUnitActionDo().doAfter(parse(jsonObject));
    }

    @Override
    public void callError(Throwable error, int code)
    {
        Log.d(error);
        getAfterUnitActionDo().doAfter(error);
    }

    private Map<String, Object> parse(JSONObject jsonObject)
    {
        List<InquirySheet> list = new ArrayList<InquirySheet>(15);
        Map<String, Object> map = new HashMap<String, Object>(15);
        if (jsonObject.has("statuscode"))
        {
            try
            {
                int code = jsonObject.getInt("statuscode");
                if (code == 200)
                {
                    // optInt stores 0 when the reply has no page number.
                    map.put("curentPage", jsonObject.optInt("curentPage"));
                    // Without "data" the map holds "curentPage" but no "list" key, so receivers
                    // must handle a missing list.
                    if(jsonObject.has("data")){
                        JSONArray jsonArray = jsonObject.getJSONArray("data");
                        int length = jsonArray.length();
                        JSONObject orderJson;
                        for (int i = 0; i < length; i++)
                        {
                            orderJson = jsonArray.getJSONObject(i);
                            InquirySheet inquirySheet = new InquirySheet();
                            if (orderJson.has("orderid"))
                            {
                                inquirySheet.setOrderid(orderJson.getString("orderid"));
                            }
                            if (orderJson.has("franchiser_name"))
                            {
                                inquirySheet.setFranchiser_name(orderJson.getString("franchiser_name"));
                            }
                            if (orderJson.has("orderstatus"))
                            {
                                int orderstatus = 0;
                                // The value is trimmed first, so " 1 " parses to 1 and a blank
                                // value counts as 0, which shows as unprocessed.
                                String parseOrderStatus = orderJson.getString("orderstatus").trim();
                                if (StringUtils.isEmpty(parseOrderStatus))
                                {
                                    orderstatus = 0;
                                }
                                else
                                {
                                    // A non-numeric status throws here and the catch ends parsing,
                                    // so the map keeps "curentPage" but gets no "list".
                                    orderstatus = Integer.parseInt(parseOrderStatus);
                                }
                                String strOrderStatus = "";
                                switch (orderstatus)
                                {
                                    case 0:
                                        strOrderStatus = context.getResources()
                                                .getString(R.string.shop_cart_inquiry_unprocessed);
                                        break;
                                    case 1:
                                        strOrderStatus = context.getResources()
                                                .getString(R.string.shop_cart_inquiry_in_process);
                                        break;
                                    case 2:
                                        strOrderStatus = context.getResources().getString(
                                                R.string.shop_cart_inquiry_closed);
                                        break;
                                    // Any code other than 1 or 2 shows the unprocessed text.
                                    default:
                                        strOrderStatus = context.getResources()
                                                .getString(R.string.shop_cart_inquiry_unprocessed);
                                        break;
                                }
                                inquirySheet.setOrderstatus(strOrderStatus);
                            }
                            if (orderJson.has("createdated"))
                            {
                                inquirySheet.setCreatedated(orderJson.getString("createdated"));
                            }
                            list.add(inquirySheet);
                        }
                        // Added only after every order parses; a failure partway drops the whole
                        // list, not only the bad entry.
                        map.put("list", list);
                    }
                }
            }
            catch (Exception e)
            {
                Log.d(e);
            }
            finally
            {
                Log.d("");
            }
        }
        // Empty when statuscode is absent or not 200.
        return map;
    }

    public boolean isLoadAnimation()
    {
        return isLoadAnimation;
    }

    public void setIsLoadAnimation(boolean isLoadAnimation)
    {
        this.isLoadAnimation = isLoadAnimation;
    }
}
