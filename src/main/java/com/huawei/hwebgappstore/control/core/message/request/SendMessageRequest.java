/*
 * Posts one chat message to message/sendMessageToService and forwards the raw JSON reply to the
 * callback from getCallback. start builds the payload from the ChatBean: its message and
 * messageId, the image URL from getValueSTR1, the login id or an empty string as account, and this
 * device's UUID. Request errors reach the callback's onError; exceptions while building or sending
 * are only logged.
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

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

/**
 * 聊天 发送消息
 *
 */
public class SendMessageRequest extends BasePresenter implements ResponseCallback {
    private Context context;
    private ChatBean chatBean;

    public SendMessageRequest(Context context, ChatBean chatBean) {
        this.context = context;
        this.chatBean = chatBean;
    }

    @Override
    public void start() {
        try {
            Map<String, String> map = new HashMap<>(15);
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("account", StringUtil.isEmpty(SCTApplication.getLoginUserId()) ? "" : SCTApplication.getLoginUserId());
            // channelId is the login id in lower case when logged in, otherwise the device UUID in
            // lower case. Locale.ROOT keeps the result independent of the device language; for
            // example, "User01" becomes "user01".
            jsonObject.put("channelId", StringUtil.isEmpty(SCTApplication.getLoginUserId()) ? ViewUtil.getDeviceUUID(context).toLowerCase(Locale.ROOT) :
                    SCTApplication.getLoginUserId().toLowerCase(Locale.ROOT));
            jsonObject.put("deviceUUID", ViewUtil.getDeviceUUID(context));
            jsonObject.put("imageUrl", chatBean.getValueSTR1());
            jsonObject.put("message", chatBean.getMessage());
            jsonObject.put("messageId", chatBean.getMessageId());
            jsonObject.put("language", "0");
            jsonObject.put("version ", "1.0.001");

            map.put("requestParamaters", jsonObject.toString());
            // A new NetworkRequest replaces the inherited model on each call to start.
            model = new NetworkRequest("message/sendMessageToService", this, context, 0, false);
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
