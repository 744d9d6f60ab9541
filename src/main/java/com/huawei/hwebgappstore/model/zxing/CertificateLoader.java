/*
 * Sends one lookup when start runs and turns the answer into a single onResult call on the
 * presenter's callback. The constructor keeps the scanned id, language and type. start packs them
 * as one JSON string under the "requestParamaters" parameter and sends it through a NetworkRequest
 * that reports back to this object's onSuccess2 or onError2.
 */
package com.huawei.hwebgappstore.model.zxing;

import android.content.Context;

import com.huawei.echannel.utils.JsonUtils;
import com.huawei.hwebgappstore.common.callback2.ResponseCallback;
import com.huawei.hwebgappstore.common.interfaces.BasePresenter;
import com.huawei.hwebgappstore.control.core.zxing.ScanBean;
import com.huawei.hwebgappstore.model.network.NetworkRequest;
import com.huawei.hwebgappstore.util.LogUtil2;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 扫码查询授权证书信息
 * Looks the scanned certificate code up (authorizationInfo/findAuthorizationInfo) and hands the
 * certificate page a ScanBean when it is found, "201" when the server answers that the certificate
 * exists under another form, null when nothing was found and the error when the request failed.
 */
public class CertificateLoader extends BasePresenter implements ResponseCallback {

    private final String authorizationId;

    private final int language;

    private final int type;

    public CertificateLoader(Context context, String authorizationId, int language, int type) {
        // Attached first because start hands getContext() to the NetworkRequest.
        attachContext(context);
        this.authorizationId = authorizationId;
        this.language = language;
        this.type = type;
    }

    @Override
    public void start() {
        Map<String, String> params = new HashMap<>(15);
        JSONObject json = new JSONObject();
        try {
            json.put("authorizationId", authorizationId);
            json.put("language", language);
            json.put("type", type);
        } catch (JSONException e) {
            // A failed put is only logged; the request still goes out with the keys put before it.
            LogUtil2.logError(e.getMessage());
        }
        params.put("requestParamaters", json.toString());
        model = new NetworkRequest("authorizationInfo/findAuthorizationInfo", this, getContext(), 0, false);
        model.sendRequest(params);
    }

    @Override
    public void onSuccess2(JSONObject response, int code) {
        String statusCode = response.optString("statuscode");
        // Checked first, so a "201" status wins whatever resultCode or resultVO hold.
        if ("201".equals(statusCode)) {
            getCallback().onResult("201");
        } else if ("200".equals(statusCode) && "0".equals(response.optString("resultCode", "0"))
                && response.optJSONObject("resultVO") != null) {
            // A missing resultCode counts as "0": {"statuscode":"200","resultVO":{...}} with no
            // resultCode still yields a ScanBean.
            getCallback().onResult(JsonUtils.parseWithGson(response.optJSONObject("resultVO").toString(), ScanBean.class));
        } else {
            getCallback().onResult(null);
        }
    }

    @Override
    public void onError2(Throwable throwable, int code) {
        // The Throwable itself is passed, so the callback tells results apart by type: the String
        // "201", a ScanBean, null or a Throwable.
        getCallback().onResult(throwable);
    }
}
