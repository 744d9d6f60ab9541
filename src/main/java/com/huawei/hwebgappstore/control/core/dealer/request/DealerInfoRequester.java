/*
 * Builds and sends the JSON requests for dealer base data and for product document info. Each
 * method puts a JSON object into a parameter map under the key requestParamaters and sends it with
 * NetworkRequest, so the reply reaches the caller's ResponseCallback.
 */
package com.huawei.hwebgappstore.control.core.dealer.request;

import android.content.Context;

import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.SCTApplication;
import com.huawei.hwebgappstore.common.callback2.ResponseCallback;
import com.huawei.hwebgappstore.model.entity.DataInfo;
import com.huawei.hwebgappstore.model.network.NetworkRequest;
import com.huawei.hwebgappstore.util.LogUtil2;
import com.huawei.hwebgappstore.util.NetworkUtils2;
import com.huawei.hwebgappstore.util.ToastUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DealerInfoRequester implements DealerInfoRequest {
    @Override
    public void requestBaseData(Context context, ResponseCallback callback) {
        // When offline, a toast is shown and the method returns, so the callback is never called.
        if (!NetworkUtils2.isNetworkConnected(context)) {
            ToastUtil.showToast(context, R.string.setting_network_bad, true);
            return;
        }
        NetworkRequest request = new NetworkRequest("public/baseData", callback, context, 2, true);
        Map<String, String> params = new HashMap(15);
        JSONObject jsonObject = new JSONObject();
        try {
            // Paging values are sent as strings, which asks for page 0 with 10 items and paging
            // turned off.
            jsonObject.put("language", SCTApplication.getLanguageIndex());
            jsonObject.put("currentPage", "0");
            jsonObject.put("pageSize", "10");
            jsonObject.put("doPaging", "0");
            jsonObject.put("appType", "0");
            jsonObject.put("interfaceVersion", "3.0.0.001");
            JSONArray array = new JSONArray();
            // The loop runs from 1001 up to but not including 1006, so it adds the five string
            // codes "1001" through "1005".
            for (int i = 1001; i < 1006; i++) {
                array.put(String.valueOf(i));
            }
            jsonObject.put("type", array);
        } catch (JSONException ex) {
            LogUtil2.logInfo("SearchDealersFragment" + ex.toString());
        }
        params.put("requestParamaters", jsonObject.toString());
        request.sendRequest(params);
    }

    @Override
    public void requestProductInfo(Context context, DataInfo data, ResponseCallback callback) {
        // Unlike requestBaseData, this method does not check the network connection first.
        NetworkRequest request = new NetworkRequest("baseInfo/findDocInfoList", callback, context, 3, false);
        Map<String, String> params = new HashMap(15);
        JSONObject jsonObject = new JSONObject();
        try {
            JSONArray array = new JSONArray();
            JSONObject docEntry = new JSONObject();
            // The array holds a single entry, built from the DataInfo's name and type.
            docEntry.put("docName", data.getDocName());
            docEntry.put("docTypeId", data.getType());
            array.put(docEntry);
            jsonObject.put("requestDocList", array);
        } catch (JSONException ex) {
            LogUtil2.logInfo("SearchDealersFragment" + ex.getMessage());
        }
        params.put("requestParamaters", jsonObject.toString());
        request.sendRequest(params);
    }
}
