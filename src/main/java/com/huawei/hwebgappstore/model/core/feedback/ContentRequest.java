/*
 * Asks the server for the newest privacy statement and hands its URL string to the presenter's
 * callback. start builds a JSON parameter object, wraps it as the single "requestParamaters" form
 * field and sends it through NetworkRequest with this object as the response callback. onSuccess2
 * extracts the URL, and onError2 forwards the throwable unchanged.
 */
package com.huawei.hwebgappstore.model.core.feedback;

import com.huawei.hwebgappstore.SCTApplication;
import com.huawei.hwebgappstore.common.callback2.ResponseCallback;
import com.huawei.hwebgappstore.common.interfaces.BasePresenter;
import com.huawei.hwebgappstore.model.network.NetworkRequest;
import com.huawei.hwebgappstore.util.BitmapUtil;
import com.huawei.hwebgappstore.util.LogUtil2;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ContentRequest extends BasePresenter implements ResponseCallback {

    @Override
    public void start() {
        Map<String, String> params = new HashMap<>(15);
        String urlPart = "";
        JSONObject param = new JSONObject();
        try {
            param.put("appType", "0");
            param.put("language", String.valueOf(SCTApplication.getLanguageIndex()));
            param.put("interfaceVersion", "3.0.0.002");
            param.put("syslang", BitmapUtil.getSystemLanguage());
            // The path is set last inside the try, so if any put throws, the request is still
            // sent, with an empty path and only the parameters added so far.
            urlPart = "pricacy/findNewestPricacy";
        } catch (JSONException e) {
            LogUtil2.logError(e.toString());
        }
        params.put("requestParamaters", param.toString());
        model = new NetworkRequest(urlPart, this, getContext(),
                0, true);
        model.sendRequest(params);
    }

    @Override
    public void onError2(Throwable throwable, int requestCode) {
        getCallback().onError(throwable);
    }

    @Override
    public void onSuccess2(JSONObject jsonObject, int requestCode) {
        String urlInfo = parseUrl(jsonObject);
        getCallback().onSuccess(urlInfo);
    }

    /**
     * Returns an empty string when the reply is null, lacks "newestPricacy", has no "url" inside
     * it, or when "newestPricacy" holds something other than a JSON object.
     */
    private String parseUrl(JSONObject json) {
        String url = "";
        try {
            if (null != json && json.has("newestPricacy")) {
                JSONObject newestPrivacy = json.getJSONObject("newestPricacy");
                url = newestPrivacy.optString("url");
            }
        } catch (JSONException e) {
            LogUtil2.logError(e.getMessage());
        }
        return url;
    }
}
