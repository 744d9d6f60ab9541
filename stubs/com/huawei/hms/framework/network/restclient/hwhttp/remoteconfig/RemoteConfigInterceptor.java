/*
 * Part of the stand-in for the HMS hwhttp remote configuration (maker SDK, not served by any
 * registry): gives each request the timeouts the configuration sets ("connectTimeout",
 * "readTimeout", "writeTimeout", in milliseconds) unless the request sets its own.
 */
package com.huawei.hms.framework.network.restclient.hwhttp.remoteconfig;

import com.huawei.hms.framework.network.restclient.hwhttp.Request;
import com.huawei.hms.framework.network.restclient.hwhttp.Response;
import com.huawei.hms.framework.network.restclient.hwhttp.plugin.PluginInterceptor;

import java.io.IOException;

class RemoteConfigInterceptor extends PluginInterceptor {
    private static final String[] TIMEOUT_KEYS = {"connectTimeout", "readTimeout", "writeTimeout"};

    private final RemoteConfigManager configManager;

    RemoteConfigInterceptor(RemoteConfigManager configManager) {
        this.configManager = configManager;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Request.Builder builder = null;
        for (String key : TIMEOUT_KEYS) {
            int value = configManager.getInt(key, 0);
            if (value > 0 && request.getHeaders().get(key) == null) {
                builder = builder == null ? request.newBuilder() : builder;
                builder.addHeader(key, String.valueOf(value));
            }
        }
        return chain.proceed(builder == null ? request : builder.build());
    }
}
