/*
 * Deletes one inquiry sheet on the server. start() puts the order id in a JSON object, stores it
 * as a string under requestParamaters and posts it to inquiry/delInquiry with the loading
 * indicator on. The response handlers then report a single integer to the presenter callback.
 */
package com.huawei.hwebgappstore.model.core.shoppingcart;

import android.content.Context;

import com.huawei.hwebgappstore.common.callback2.ResponseCallback;
import com.huawei.hwebgappstore.common.interfaces.BasePresenter;
import com.huawei.hwebgappstore.model.network.NetworkRequest;
import com.huawei.hwebgappstore.util.LogUtil2;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>
 * Title: DeleteInquiry.java
 * </p>
 * <p>
 * Description: 删除询价单
 * </p>
 */
public class DeleteInquiry extends BasePresenter implements ResponseCallback {

    private Context context;
    private String orderId;

    public DeleteInquiry(Context context, String orderId) {
        this.context = context;
        this.orderId = orderId;
    }

    @Override
    public void start() {
        deleteInquiry();
    }

    private void deleteInquiry() {
        try {
            Map<String, String> map = new HashMap<String, String>(15);
            JSONObject object = new JSONObject();
            object.put("orderid", orderId);
            map.put("requestParamaters", object.toString());
            model = new NetworkRequest("inquiry/delInquiry", this, context, 0);
            model.setLoadingEnabled(true);
            model.sendRequest(map);
        } catch (JSONException e) {
            LogUtil2.logDebug(e);
        }
    }

    @Override
    public void onSuccess2(JSONObject response, int flag) {
        // A response without statuscode reports 0. A failed request reports -200 from onError2.
        // The callback therefore always receives an int through onResult and never receives an
        // exception.
        int statusCode = 0;
        if (response.has("statuscode")) {
            statusCode = response.optInt("statuscode");
        }
        getCallback().onResult(statusCode);
    }

    @Override
    public void onError2(Throwable e, int flag) {
        getCallback().onResult(-200);
    }
}
