/*
 * Sends a user-info request by subclassing CallbackRequest inline: its hooks return rid as the
 * request type, the parameters as the body map and a query-string URL, and execute() starts the
 * call, with results going to mCallBack.
 */
package com.huawei.hwebgappstore.model.core.ordervisibility;

import android.content.Context;

import com.huawei.echannel.utils.login.CallbackRequest;
import com.huawei.echannel.utils.login.ResponseCallback;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class NetworkReqeustHelper {
    public static void onHttpGetUserInfoRequest(Context mContext,final Map<String, String> mapParam, final int rid,
                                                ResponseCallback mCallBack,boolean isLoadFlag) {
        new CallbackRequest(mContext, mCallBack) {

            @Override
            protected int getRequestType() {
                // rid is handed back as the request type.
                return rid;
            }

            @Override
            protected Map<String, Object> buildParams() {
                Map<String, Object> map = new HashMap<String, Object>();

                // putAll throws NullPointerException when mapParam is null, even though
                // getUrl allows null.
                map.putAll(mapParam);

                return map;
            }

            @Override
            protected String getUrl() {
                // Builds "services/userInfo/getUserInfoServer?" plus key=value pairs in the map's
                // iteration order, joined by "&"; for example {a=1, b=2} gives "...?a=1&b=2".
                String returns = null;
                StringBuffer methodaddr = new StringBuffer(
                        "services/userInfo/getUserInfoServer");
                methodaddr.append("?");
                if (mapParam != null && !mapParam.isEmpty()) {
                    Iterator<String> it = mapParam.keySet().iterator();
                    
                    while (it.hasNext()) {
                        String key = it.next();
                        String value = mapParam.get(key);
                        methodaddr.append(key).append("=").append(value);
                        methodaddr.append("&");
                    }
                    
                        // Cuts at the last "&", which is the separator appended after the final
                        // pair.
                        returns = methodaddr.substring(0,
                                methodaddr.lastIndexOf("&"));
                } else {
                    // A null or empty map leaves the URL ending in "?".
                    returns = methodaddr.toString();
                }
                return returns;
            }
        }.execute();
    }
}
