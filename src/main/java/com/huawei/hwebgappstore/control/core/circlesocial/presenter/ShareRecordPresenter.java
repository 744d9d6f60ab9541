package com.huawei.hwebgappstore.control.core.circlesocial.presenter;

import android.content.Context;

import com.huawei.hwebgappstore.SCTApplication;
import com.huawei.hwebgappstore.common.callback2.ResponseCallback;
import com.huawei.hwebgappstore.common.interfaces.BasePresenter;
import com.huawei.hwebgappstore.model.network.NetworkRequest;
import com.huawei.hwebgappstore.util.LogUtil2;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Records on the server that a circle post was shared (recordType 0, group/operate/share with the
 * post id, the shared content and the account) or that its full text was read (recordType 1,
 * circle/addGroupViewLog with the post id and the user id); the presenter form of
 * ShareRecordAction. The answer goes to the callback as it is.
 */
public class ShareRecordPresenter extends BasePresenter implements ResponseCallback {

    public static final int SHARE_RECORD = 0;

    public static final int DETAIL_READ_RECORD = 1;

    private static final String INTERFACE_VERSION = "3.0.0.002";

    private final Context context;

    private final String dyId;

    private final String content;

    private final int recordType;

    public ShareRecordPresenter(Context context, String dyId, String content, int recordType) {
        this.context = context;
        this.dyId = dyId;
        this.content = content;
        this.recordType = recordType;
    }

    @Override
    public void start() {
        try {
            JSONObject json = new JSONObject();
            String path;
            if (recordType == SHARE_RECORD) {
                json.put("dyId", dyId);
                json.put("content", content);
                json.put("w3Account", SCTApplication.getW3Account());
                path = "group/operate/share";
            } else {
                json.put("dynamicId", dyId);
                json.put("userId", SCTApplication.getLoginUserId());
                path = "circle/addGroupViewLog";
            }
            json.put("interfaceVersion", INTERFACE_VERSION);
            json.put("appType", "0");
            json.put("language", SCTApplication.appLanguage);
            Map<String, String> params = new HashMap<String, String>(1);
            params.put("requestParamaters", json.toString());
            model = new NetworkRequest(path, this, context, recordType, false);
            model.sendRequest(params);
        } catch (JSONException e) {
            LogUtil2.logError(e.getMessage());
        }
    }

    @Override
    public void onSuccess2(JSONObject result, int requestTag) {
        if (getCallback() != null) {
            getCallback().onObject(result);
        }
    }

    @Override
    public void onError2(Throwable error, int requestTag) {
        if (getCallback() != null) {
            getCallback().onObject(error);
        }
    }
}
