/*
 * Sends the two login requests through NetworkRequest. fetchUserInfo posts the account, the app
 * version and loginFlag "1" to baseInfo/findUserInfo. setLoginState posts only loginFlag to
 * baseInfo/setLoginState. Both put the JSON under the "requestParamaters" key and pass the
 * caller's callback to NetworkRequest. An exception while building or sending is only logged, and
 * the callback is then never invoked, so the caller gets neither success nor error.
 */
package com.huawei.hwebgappstore.control.core.login.userinfo;

import android.content.Context;

import com.huawei.hwebgappstore.SCTApplication;
import com.huawei.hwebgappstore.common.callback2.ResponseCallback;
import com.huawei.hwebgappstore.model.network.NetworkRequest;
import com.huawei.hwebgappstore.util.LogUtil2;
import com.huawei.hwebgappstore.util.codec.Base64Codec;
import com.huawei.hwebgappstore.util.crypto.ParamEncoder;
import com.huawei.hwebgappstore.view.pulltorefresh.internal.CompatChecker;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Network-backed implementation of {@link UserInfoFetcher}.
 */
public class UserInfoRequester implements UserInfoFetcher {

    @Override
    public void fetchUserInfo(Context context, String account, ResponseCallback callback) {
        try {
            Map<String, String> params = new HashMap<>(15);
            String parameter;
            JSONObject requestParameters = new JSONObject();
            requestParameters.put("account", account);
            requestParameters.put("version", SCTApplication.getVersionName());
            requestParameters.put("loginFlag", "1");

            // When CompatChecker.usePlainParams is true, the JSON text is sent as it is. Otherwise
            // it is encrypted with Base64Codec.encrypt and then encoded by ParamEncoder as utf-8.
            // setLoginState always sends plain JSON.
            if (CompatChecker.usePlainParams()) {
                parameter = requestParameters.toString();
            } else {
                parameter = requestParameters.toString();
                String encrypt = Base64Codec.encrypt(context, parameter);
                parameter = ParamEncoder.encode(encrypt, "utf-8");
            }
            params.put("requestParamaters", parameter);
            NetworkRequest request = new NetworkRequest("baseInfo/findUserInfo", callback, context, 1,
                    false);
            request.sendRequest(params);

        } catch (Exception e) {
            LogUtil2.logError(e.getMessage());
        }
    }

    @Override
    public void setLoginState(Context context, ResponseCallback callback) {

        try {
            Map<String, String> params = new HashMap<>(15);
            JSONObject requestParameters = new JSONObject();
            requestParameters.put("loginFlag", "1");
            params.put("requestParamaters", requestParameters.toString());
            NetworkRequest request = new NetworkRequest("baseInfo/setLoginState", callback, context,
                    0, false);
            request.sendRequest(params);
        } catch (Exception e) {
            LogUtil2.logError(e.getMessage());
        }
    }

}
