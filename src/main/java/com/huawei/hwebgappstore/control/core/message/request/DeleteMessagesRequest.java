/*
 * Asks message/deleteMessageFromService to delete chat messages and forwards the raw JSON reply to
 * the callback from getCallback. start puts each ChatBean's messageId, in list order, into
 * messageidList. It adds this device's UUID, the login id or an empty string, the deleteAll flag
 * and language "0". It then sends the JSON text under requestParamaters. Request errors go to the
 * callback's onError; exceptions while building or sending are only logged.
 */
package com.huawei.hwebgappstore.control.core.message.request;

import android.content.Context;

import com.huawei.hwebgappstore.SCTApplication;
import com.huawei.hwebgappstore.common.callback2.ResponseCallback;
import com.huawei.hwebgappstore.common.interfaces.BasePresenter;
import com.huawei.hwebgappstore.model.entity.ChatBean;
import com.huawei.hwebgappstore.model.network.NetworkRequest;
import com.huawei.hwebgappstore.util.LogUtil2;
import com.huawei.hwebgappstore.util.StringUtil;
import com.huawei.hwebgappstore.view.util.ViewUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 聊天 删除消息
 *
 */
public class DeleteMessagesRequest extends BasePresenter implements ResponseCallback {
    private Context context;
    private List<ChatBean> messages = new ArrayList<>(15);
    private boolean deleteAll;


    public DeleteMessagesRequest(Context context, List<ChatBean> values, boolean deleteAll) {
        this.context = context;
        this.messages = values;
        this.deleteAll = deleteAll;
    }

    @Override
    public void start() {
        try {
            Map<String, String> map = new HashMap<>(15);
            JSONObject jsonObject = new JSONObject();
            JSONArray jsonArray = new JSONArray();
            // An empty list still sends a request with an empty messageidList; a null list throws
            // here and the exception is only logged.
            for (int i = 0, l = messages.size(); i < l; i++) {
                jsonArray.put(messages.get(i).getMessageId());
            }
            jsonObject.put("messageidList", jsonArray);
            jsonObject.put("deviceUUID", ViewUtil.getDeviceUUID(context));
            jsonObject.put("account", StringUtil.isEmpty(SCTApplication.getLoginUserId()) ? "" : SCTApplication.getLoginUserId());
            jsonObject.put("deleteAll", deleteAll);
            jsonObject.put("language", "0");
            map.put("requestParamaters", jsonObject.toString());
            // The last NetworkRequest argument is true here, while ChangeTagNameRequest and
            // SendMessageRequest pass false.
            model = new NetworkRequest("message/deleteMessageFromService", this, context, 0, true);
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
