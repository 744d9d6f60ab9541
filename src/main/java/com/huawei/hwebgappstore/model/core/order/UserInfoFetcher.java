/*
 * Sends a user-info request to services/userInfo/getUserInfoServer through a CallbackRequest that
 * reports to the given callback. The same map is copied into the request parameters and also
 * appended to the URL as a query string. The caller's requestType is returned from getRequestType.
 */
package com.huawei.hwebgappstore.model.core.order;

import android.content.Context;

import com.huawei.echannel.utils.login.CallbackRequest;
import com.huawei.echannel.utils.login.ResponseCallback;
import com.huawei.hwebgappstore.util.LogUtil2;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class UserInfoFetcher {

    public static void fetchUserInfo(Context context,
                                     final Map<String, String> _params, final int requestType, final ResponseCallback callback, boolean loading) {

        LogUtil2.logInfo("log");
        CallbackRequest request = new CallbackRequest(context, callback) {
            @Override
            protected int getRequestType() {
                return requestType;
            }

            @Override
            protected Map<String, Object> buildParams() {
                LogUtil2.logInfo("log");
                Map<String, Object> _params1 = new HashMap<String, Object>();
                // putAll throws on a null map, so buildParams requires non-null _params even though
                // getUrl tolerates null.
                _params1.putAll(_params);
                return _params1;
            }

            @Override
            protected String getUrl() {
                LogUtil2.logInfo("log");
                // For a map {a=1, b=2} the URL ends "?a=1&b=2", with pairs in the map's key
                // iteration order. The last "&" is cut off, and values are appended without URL
                // encoding. A null or empty map leaves the URL ending in "?".
                StringBuffer _strBuffer = new StringBuffer("services/userInfo/getUserInfoServer").append("?");
                String _url;
                if (_params != null && !_params.isEmpty()) {
                    Set<String> _keys = _params.keySet();
                    for (String _key : _keys) {
                        String _value = _params.get(_key);
                        _strBuffer.append(_key).append("=").append(_value).append("&");
                        LogUtil2.logInfo("log");
                    }
                    _url = _strBuffer.substring(0, _strBuffer.lastIndexOf("&"));
                } else {
                    _url = _strBuffer.toString();
                }
                LogUtil2.logInfo("log");
                return _url;
            }
        };
        request.execute();
    }
}
