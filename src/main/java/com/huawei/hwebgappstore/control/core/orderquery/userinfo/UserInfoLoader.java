/*
 * Sends one user-info request through an anonymous CallbackRequest subclass. The subclass supplies
 * the request type, copies the string parameters into the request map, and also writes them into
 * the query string of services/userInfo/getUserInfoServer. The given callback is handed to the
 * request, and a loading dialog is attached only when isLoadMoreFooter is true.
 */
package com.huawei.hwebgappstore.control.core.orderquery.userinfo;

import android.content.Context;

import com.huawei.echannel.utils.login.CallbackRequest;
import com.huawei.echannel.utils.login.ResponseCallback;
import com.huawei.echannel.utils.ui.DialogFactory;

import java.util.HashMap;
import java.util.Map;

public class UserInfoLoader {
    public static void loadUserInfo(Context context, final Map<String, String> params, final int requestType, ResponseCallback callback, boolean isLoadMoreFooter) {
        CallbackRequest request = new CallbackRequest(context, callback) {
            @Override
            protected int getRequestType() {
                return requestType;
            }

            @Override
            protected Map<String, Object> buildParams() {
                Map<String, Object> ret = new HashMap<>();
                // Every parameter goes into this map as well as into the URL built below.
                ret.putAll(params);
                return ret;
            }

            @Override
            protected String getUrl() {
                StringBuffer url = new StringBuffer("services/userInfo/getUserInfoServer").append("?");
                String resultUrl;
                if (params != null && !params.isEmpty()) {
                    // Pairs are appended as given, in the map's key iteration order. For example,
                    // {a=1, b=2} can give "?a=1&b=2" or "?b=2&a=1".
                    for (String key : params.keySet()) {
                        String value = params.get(key);
                        url.append(key).append("=").append(value).append("&");
                    }
                    // Cuts off the trailing "&" left by the loop. With no parameters, the URL
                    // keeps its trailing "?".
                    resultUrl = url.substring(0, url.lastIndexOf("&"));
                } else {
                    resultUrl = url.toString();
                }
                return resultUrl;
            }
        };
        // The dialog has to be set before execute so that it is in place when the request starts.
        if (isLoadMoreFooter) {
            request.setLoadingDialog(new DialogFactory.LoadingDialog(context));
        }
        request.execute();
    }
}
