/*
 * Fetches a page of chat messages from message/queryMessageFromService and hands the callback a
 * parsed list of ChatBean. Callers set lastMessageId and loadMore before calling start. start
 * sends the login id or an empty string, the device UUID, lastMessageId, a page size of "20" and
 * language "0". onSuccess2 turns the reply into beans through parseMessages; onError2 passes the
 * error on unchanged.
 */
package com.huawei.hwebgappstore.control.core.message.request;

import android.content.Context;

import com.huawei.echannel.utils.JsonUtils;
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
 * 聊天 query
 *
 */
public class QueryMessagesRequest extends BasePresenter implements ResponseCallback {
    private Context context;
    /**
     * Empty by default, so a query made without setLastMessageId sends an empty lastMessageId.
     */
    private String lastMessageId = "";
    /**
     * Passed as the last NetworkRequest argument; it stays false unless setLoadMore changes it.
     */
    private boolean loadMore = false;

    public QueryMessagesRequest(Context context) {
        this.context = context;
    }

    public void setLastMessageId(String lastMessageId) {
        this.lastMessageId = lastMessageId;
    }

    public void setLoadMore(boolean loadMore) {
        this.loadMore = loadMore;
    }

    @Override
    public void start() {
        try {
            Map<String, String> map = new HashMap<>(15);
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("account", StringUtil.isEmpty(SCTApplication.getLoginUserId()) ? "" : SCTApplication.getLoginUserId());
            jsonObject.put("deviceUUID", ViewUtil.getDeviceUUID(context));
            jsonObject.put("lastMessageId", lastMessageId);
            jsonObject.put("pageSize", "20");
            jsonObject.put("language", "0");
            map.put("requestParamaters", jsonObject.toString());
            model = new NetworkRequest("message/queryMessageFromService", this, getContext(), 0, loadMore);
            model.sendRequest(map);
        } catch (Exception e) {
            LogUtil2.logError(e.getMessage());
        }
    }

    @Override
    public void onError2(Throwable error, int requestCode) {
        getCallback().onError(error);
    }

    @Override
    public void onSuccess2(JSONObject result, int requestCode) {
        getCallback().onSuccess(parseMessages(result));
    }

    /**
     * Rows are parsed only when statuscode is the string "200" and a list array is present. Any
     * other status, a missing list or an exception yields the empty list created here. A failure
     * reported by the server therefore reaches the callback as an empty page, not as an error.
     */
    private List<ChatBean> parseMessages(JSONObject data) {
        List<ChatBean> chatBeanList = new ArrayList<>(15);
        try {
            String statusCode = data.optString("statuscode");
            if ("200".equals(statusCode)) {
                JSONArray messages = data.optJSONArray("list");
                if (messages == null) {
                    return chatBeanList;
                }
                chatBeanList = JsonUtils.parseList(messages.toString(), ChatBean.class);
            }
        } catch (Exception e) {
            LogUtil2.logInfo(e.getMessage());
        }
        return chatBeanList;
    }
}
