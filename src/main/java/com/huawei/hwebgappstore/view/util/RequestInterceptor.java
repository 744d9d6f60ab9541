package com.huawei.hwebgappstore.view.util;

import com.huawei.hwebgappstore.util.LogUtil2;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Interceptor of the document download client: logs each request with the status it got, so a
 * failed download shows which address answered what.
 */
public class RequestInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        LogUtil2.logInfo("download " + request.method() + " " + request.url());
        Response response = chain.proceed(request);
        LogUtil2.logInfo("download " + request.url() + " -> " + response.code());
        return response;
    }
}
