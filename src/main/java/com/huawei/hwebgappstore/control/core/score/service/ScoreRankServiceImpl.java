/*
 * Sends the score rank and account requests for the cached user through NetworkRequest, and the
 * replies reach the caller's callback as request 1. loadRank wraps the account in JSON and,
 * outside compat mode, encodes it before sending. encryptAccount posts the raw account.
 */
package com.huawei.hwebgappstore.control.core.score.service;

import android.content.Context;

import com.huawei.hwebgappstore.SCTApplication;
import com.huawei.hwebgappstore.common.callback2.ResponseCallback;
import com.huawei.hwebgappstore.model.dao.DaoExecuter;
import com.huawei.hwebgappstore.model.entity.CommonData;
import com.huawei.hwebgappstore.model.network.NetworkRequest;
import com.huawei.hwebgappstore.util.LogUtil2;
import com.huawei.hwebgappstore.util.codec.Base64Codec;
import com.huawei.hwebgappstore.util.codec.ParamEncoder;
import com.huawei.hwebgappstore.view.pulltorefresh.internal.CompatChecker;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ScoreRankServiceImpl implements ScoreRankService, DaoExecuter.DaoExecuterCallBack {

    @Override
    public void loadRank(Context context, ResponseCallback callback) {
        Map<String, String> params = new HashMap<>(15);
        JSONObject json = new JSONObject();
        CommonData commonData = SCTApplication.loadCommonData();
        // A missing common data record still sends the request, with an empty account.
        String account = (commonData != null ? commonData.getValueSTR2() : "");
        try {
            json.put("account", account);
        } catch (JSONException e) {
            LogUtil2.logError(e.getMessage());
        }
        // 兼容模式下直接发送明文参数，否则先编码
        if (CompatChecker.isCompatMode()) {
            params.put("requestParamaters", json.toString());
        } else {
            String encodedJson = Base64Codec.encode(context,json.toString());
            params.put("requestParamaters", ParamEncoder.encode(encodedJson, "utf-8"));
        }
        NetworkRequest msgRequest = new NetworkRequest("userScoreInfo/findUserScoreRankNew", callback, context, 1, false);
        msgRequest.sendRequest(params);
    }

    @Override
    public void encryptAccount(Context context, ResponseCallback callback) {
        Map<String, String> params = new HashMap<>(1);
        CommonData data = SCTApplication.loadCommonData();
        // The request is only sent when common data exists; otherwise nothing happens and the
        // callback is never called.
        if (data != null) {
            params.put("account", data.getValueSTR2());
            // Unlike loadRank, this request passes true as its last constructor argument and sends
            // the account as a plain field.
            new NetworkRequest("userScoreInfo/encAccountNew", callback, context, 1, true).sendRequest(params);
        }
    }
}
