/*
 * Sends a tag name to push/changeTagNameState and forwards the reply. start wraps tagName in a
 * JSON object and sends its text under the requestParamaters key. The NetworkRequest then calls
 * onSuccess2 or onError2, which pass the result or error unchanged to the callback from
 * getCallback. An exception while building or sending is only logged and never reaches the
 * callback.
 */
package com.huawei.hwebgappstore.control.core.message.request;

import android.content.Context;

import com.huawei.hwebgappstore.common.callback2.ResponseCallback;
import com.huawei.hwebgappstore.common.interfaces.BasePresenter;
import com.huawei.hwebgappstore.model.network.NetworkRequest;
import com.huawei.hwebgappstore.util.LogUtil2;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 聊天 change tagname
 *
 */
public class ChangeTagNameRequest extends BasePresenter implements ResponseCallback {
    private Context context;
    private String tagName = "";

    public ChangeTagNameRequest(Context context, String tagName) {
        this.context = context;
        this.tagName = tagName;
    }

    @Override
    public void start() {
        try {
            Map<String, String> map = new HashMap<>(15);
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("tagName", tagName);
            map.put("requestParamaters", jsonObject.toString());
            // A new NetworkRequest is created on each start, replacing the inherited model field.
            model = new NetworkRequest("push/changeTagNameState", this, context, 0, false);
            model.sendRequest(map);
        } catch (Exception e) {
            LogUtil2.logError(e.getMessage());
        }
    }

    @Override
    public void onSuccess2(JSONObject result, int requestCode) {
        getCallback().onSuccess(result);
    }

    @Override
    public void onError2(Throwable error, int requestCode) {
        getCallback().onError(error);
    }
}
