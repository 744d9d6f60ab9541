/*
 * Posts a delete request for one order id to "inquiry/delInquiry" with the progress dialog shown,
 * then reports an integer to the after-action callback: the server's statuscode, 0 when the
 * response lacks it, or -200 when the request fails.
 */
package com.huawei.hwebgappstore.model.core.shoppingcart;

import android.content.Context;

import com.huawei.hwebgappstore.common.callback.NetWorkCallBack;
import com.huawei.hwebgappstore.common.interfaces.UnitAction;
import com.huawei.hwebgappstore.model.net.HttpsUtils;
import com.huawei.hwebgappstore.util.Log;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 删除订单详情页功能
 */
public class ShopCartDeleteAction extends UnitAction implements
        NetWorkCallBack
{
    private Context context;
    private String orderid;
    public ShopCartDeleteAction(Context context,String orderid){
        this.context = context;
        this.orderid = orderid;
    }
    @Override
    public void doing()
    {
        postAction();
    }

    private void postAction()
    {
        try
        {
            Map<String, String> map = new HashMap<String, String>(15);
            JSONObject jsonObject = new JSONObject();
            // If building the JSON throws, the catch only logs it, so no request is sent and
            // doAfter is never called.
            jsonObject.put("orderid", orderid);
            map.put("requestParamaters", jsonObject.toString());
            httpsUtils = new HttpsUtils("inquiry/delInquiry", this,
                    context, 0);
            httpsUtils.setShowDialog(true);
            httpsUtils.post(map);
        }
        catch (JSONException e)
        {
            Log.d(e);
        }
    }

    @Override
    public void callBack(JSONObject jsonObject, int tokenFlag)
    {
        Log.d(jsonObject);
        int statuscode = 0;
        if (jsonObject.has("statuscode"))
        {
        	// optInt yields 0 when the value cannot be read as a number, the same as when the
        	// field is absent.
        	statuscode = jsonObject.optInt("statuscode");
        }
        getAfterUnitActionDo().doAfter(statuscode);
    }
    
    @Override
    public void callError(Throwable error, int code)
    {
        // The fixed -200 marks a transport failure, separate from any code read from a response.
        getAfterUnitActionDo().doAfter(-200);
    }
    

   
}
