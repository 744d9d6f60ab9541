/*
 * Loads the detail of one inquiry order from "inquiry/getInquiry" and passes it to the
 * after-action callback. postAction sends the app language, type 1 and the order id. callBack
 * parses the reply into an InquirySheet with the contact and dealer fields, the order status as
 * localized text, and the product lines, each held in its own InquirySheet. The callback receives
 * that sheet, null when statuscode is not 200 or parsing fails, or the Throwable itself on a
 * network error, so receivers must check the object's type. The context must be a MainActivity and
 * also supplies the status strings.
 */
package com.huawei.hwebgappstore.model.core.shoppingcart;

import android.content.Context;

import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.SCTApplication;
import com.huawei.hwebgappstore.common.callback.NetWorkCallBack;
import com.huawei.hwebgappstore.common.interfaces.UnitAction;
import com.huawei.hwebgappstore.control.core.main.MainActivity;
import com.huawei.hwebgappstore.model.entity.shoppingcart.InquirySheet;
import com.huawei.hwebgappstore.model.net.HttpsUtils;
import com.huawei.hwebgappstore.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 订单详情页功能
 */
public class ShopCartDetailFragmentAction extends UnitAction implements
        NetWorkCallBack
{
    private Context context;
    private String orderid;
    public ShopCartDetailFragmentAction(String orderid,
    Context context){
        this.orderid = orderid;
        this.context = context;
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
            // Sent as the number 1, while ShopCartListAction sends its type as the string "2".
            jsonObject.put("type", 1);
            jsonObject.put("orderid", orderid);
        }
        catch (JSONException e)
        {
            Log.d(e);
        }
        finally
        {
            Log.d("");
        }
        map.put("requestParamaters", jsonObject.toString());
        httpsUtils = new HttpsUtils("inquiry/getInquiry", this,
                context, 0);
        ((MainActivity) context).setCommonHttpsUtils(httpsUtils);
        httpsUtils.setShowDialog(false);
        httpsUtils.post(map);
    }

    @Override
    public void callBack(JSONObject jsonObject, int tokenFlag)
    {
        Log.d(jsonObject);
        InquirySheet inquirySheet = parse(jsonObject);
        getAfterUnitActionDo().doAfter(inquirySheet);
    }

    @Override
    public void callError(Throwable error, int code)
    {
        Log.d(error);
        // Passes the Throwable itself to doAfter, not a status value.
        getAfterUnitActionDo().doAfter(error);
    }

    private InquirySheet parse(JSONObject jsonObject)
    {
        if (jsonObject.has("statuscode"))
        {
            try
            {
                // getInt accepts 200 or "200"; a missing or non-numeric value throws and parse
                // returns null.
                int code = jsonObject.getInt("statuscode");
                if (code == 200)
                {
                    InquirySheet inquirySheet = new InquirySheet();
                    if (jsonObject.has("franchiser_address"))
                    {
                        inquirySheet.setFranchiser_address(jsonObject.getString("franchiser_address"));
                    }
                    if (jsonObject.has("franchiser_name"))
                    {
                        inquirySheet.setFranchiser_name(jsonObject.getString("franchiser_name"));
                    }
                    if (jsonObject.has("franchiser_tel"))
                    {
                        inquirySheet.setFranchiser_tel(jsonObject.getString("franchiser_tel"));
                    }
                    if (jsonObject.has("orderid"))
                    {
                        inquirySheet.setOrderid(jsonObject.getString("orderid"));
                    }
                    if (jsonObject.has("uname"))
                    {
                        inquirySheet.setUname(jsonObject.getString("uname"));
                    }
                    if (jsonObject.has("uemail"))
                    {
                        inquirySheet.setUemail(jsonObject.getString("uemail"));
                    }
                    if (jsonObject.has("createdated"))
                    {
                        inquirySheet.setCreatedated(jsonObject.getString("createdated"));
                    }
                    if (jsonObject.has("utelephone"))
                    {
                        inquirySheet.setUtelephone(jsonObject.getString("utelephone"));
                    }
                    if (jsonObject.has("uconame"))
                    {
                        inquirySheet.setUconame(jsonObject.getString("uconame"));
                    }
                    // Runs after the header fields are set; any exception in these two helpers,
                    // such as a non-numeric productstatus, drops the whole sheet, because the
                    // catch below falls through to return null.
                    parseOrderStatus(jsonObject, inquirySheet);
                    parseProductor(jsonObject, inquirySheet);
                    return inquirySheet;
                }
            }
            catch (Exception e)
            {
                Log.d(e);
            }
        }
        return null;
    }

    private void parseProductor(JSONObject jsonObject, InquirySheet inquirySheet)
            throws JSONException
    {
        // Without the "productorder" key the sheet keeps its default product list; an empty array
        // gives an empty list.
        if (jsonObject.has("productorder"))
        {
            List<InquirySheet> productOrderList = new ArrayList<InquirySheet>(15);
            JSONArray jsonArray = jsonObject.getJSONArray("productorder");
            int length = jsonArray.length();
            JSONObject jsonObjectProductOrder;
            for (int i = 0; i < length; i++)
            {
                jsonObjectProductOrder = jsonArray.getJSONObject(i);
                // Each product line reuses InquirySheet and fills only the product fields.
                InquirySheet productOrder = new InquirySheet();
                if (jsonObjectProductOrder.has("productname"))
                {
                    productOrder.setProductname(jsonObjectProductOrder.getString("productname"));
                }
                if (jsonObjectProductOrder.has("productnumber"))
                {
                    productOrder.setProductnumber(jsonObjectProductOrder.getString("productnumber"));
                }
                if (jsonObjectProductOrder.has("productmoney"))
                {
                    productOrder.setProductmoney(jsonObjectProductOrder.getString("productmoney"));
                }
                if (jsonObjectProductOrder.has("productstatus"))
                {
                    String strProductStatus = "";
                    // A non-numeric value throws NumberFormatException, which this method does not
                    // catch, so parse returns null.
                    switch (Integer.parseInt(jsonObjectProductOrder.getString("productstatus")))
                    {
                        case 2:
                            strProductStatus = context.getResources().getString(
                                    R.string.shop_cart_inquiry_no_order);
                            break;
                        case 3:
                            strProductStatus = context.getResources().getString(
                                    R.string.shop_cart_inquiry_with_order);
                            break;
                        case 4:
                            strProductStatus = context.getResources().getString(
                                    R.string.shop_cart_inquiry_na);
                            break;
                        // Any code other than 2, 3 or 4 leaves the status as an empty string.
                        default:
                            break;
                    }
                    productOrder.setProductstatus(strProductStatus);
                }
                productOrderList.add(productOrder);
            }
            inquirySheet.setProductorder(productOrderList);
        }
    }

    private void parseOrderStatus(JSONObject jsonObject, InquirySheet inquirySheet)
            throws JSONException
    {
        if (jsonObject.has("orderstatus"))
        {
            // 4 has no case below, so a value that does not parse, such as "abc", falls to the
            // default branch and shows as unprocessed.
            int orderstatus = 4;
            try
            {
                orderstatus = Integer.parseInt(jsonObject.getString("orderstatus"));
            }
            catch (NumberFormatException n)
            {
                Log.d(n);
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
                // Codes 0 and 4 and any other unknown code all show the unprocessed text, so only
                // 1 and 2 differ.
                default:
                    strOrderStatus = context.getResources()
                            .getString(R.string.shop_cart_inquiry_unprocessed);
                    break;
            }
            inquirySheet.setOrderstatus(strOrderStatus);
        }
    }
}
