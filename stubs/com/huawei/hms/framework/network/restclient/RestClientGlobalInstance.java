/*
 * Stand-in for the HMS RestClient global instance (maker SDK, not served by any registry): sets up
 * the network kit with the application context.
 */
package com.huawei.hms.framework.network.restclient;

import android.content.Context;

import com.huawei.hms.framework.network.restclient.hwhttp.HttpClientGlobalInstance;

public final class RestClientGlobalInstance {
    private static final RestClientGlobalInstance INSTANCE = new RestClientGlobalInstance();

    private RestClientGlobalInstance() {
    }

    public static RestClientGlobalInstance getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        HttpClientGlobalInstance.getInstance().init(context);
    }
}
