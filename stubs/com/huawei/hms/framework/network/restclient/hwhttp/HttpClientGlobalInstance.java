/*
 * Stand-in for the HMS hwhttp global instance (maker SDK, not served by any registry): keeps the
 * application context for the network kit and one shared default client.
 */
package com.huawei.hms.framework.network.restclient.hwhttp;

import android.content.Context;

import com.huawei.hms.framework.network.util.ContextUtil;

public final class HttpClientGlobalInstance {
    private static final HttpClientGlobalInstance INSTANCE = new HttpClientGlobalInstance();

    private volatile HttpClient httpClient;

    private HttpClientGlobalInstance() {
    }

    public static HttpClientGlobalInstance getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        ContextUtil.setContext(context);
    }

    public HttpClient getHttpClient() {
        if (httpClient == null) {
            synchronized (this) {
                if (httpClient == null) {
                    httpClient = new HttpClient.Builder().build();
                }
            }
        }
        return httpClient;
    }
}
