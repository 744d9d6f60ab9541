/*
 * Interceptor for the rest client chain that, for each outgoing request, builds a new request from
 * the original's builder, adds a traceId header and a fixed SDK version header, and supplies
 * needCookie=true and connectTimeout=15000 only where the original request has no non-empty value
 * for them. intercept reads the chain's request, hands the builder to addHeaders, builds the
 * result and proceeds with it. When no builder is available, the original request goes on
 * unchanged.
 */
package com.huawei.cbg.phoenix.network.mag;

import android.text.TextUtils;

import com.huawei.cbg.phoenix.log.PxTraceUtils;
import com.huawei.hms.framework.network.restclient.Headers;
import com.huawei.hms.framework.network.restclient.hwhttp.Interceptor;
import com.huawei.hms.framework.network.restclient.hwhttp.Request;
import com.huawei.hms.framework.network.restclient.hwhttp.Response;

import java.io.IOException;

/**
 * mag请求拦截器
 */
public class PxRequestInterceptor implements Interceptor {

    private static final String TAG = "PxRequestInterceptor";

    private static final String CONTENT_TYPE = "application/json";

    private static final String REQUEST_CONTENT_TYPE = "text/plain; charset=UTF-8";

    private static final String UTF_CODE = "UTF-8";

    private static final String HEADER_KEY_NEED_COOKIE = "needCookie";

    private static final String HEADER_VALUE_NEED_COOKIE = "true";

    private static final String HEADER_KEY_TIMEOUT = "connectTimeout";

    private static final String HEADER_VALUE_TIMEOUT = "15000";

    private static final String REQUEST_KEY_CONTENT = "Content-Type";

    private static final String REQUEST_KEY_USER_ID = "userId";

    private static final String REQUEST_KEY_APP_VERSION = "appVersion";

    private static final String REQUEST_KEY_ENCODING = "acceptEncoding";

    private static final String REQUEST_KEY_IMEI = "imei";

    private static final String REQUEST_KEY_LANGUAGE = "language";

    private static final String REQUEST_KEY_SITE = "site";

    /**
     * Resolves to "application/json; charset=utf-8".
     */
    private static final String REQUEST_MEDIA_TYPE = CONTENT_TYPE + "; charset=utf-8";

    /**
     * Expects a non-null request, since its headers are read without a check. A null builder
     * returns at once with nothing added.
     */
    private void addHeaders(Request.Builder builder, Request request) {
        if (builder == null) {
            return;
        }
        // 日志traceId
        builder.addHeader("traceId", PxTraceUtils.getTraceId());
        // 框架版本号
        builder.addHeader("px_core_sdk_version", "core_business_1.4.2");
        // 设置mag请求超时时间
        Headers headers = request.getHeaders();
        if (headers != null) {
            String timeoutValue = headers.get(HEADER_KEY_TIMEOUT);
            String needCookieValue = headers.get(HEADER_KEY_NEED_COOKIE);
            // TextUtils.isEmpty treats a missing header and an empty value alike, so a caller's
            // own value, such as needCookie=false or connectTimeout=30000, is kept and only blanks
            // get the default.
            if (TextUtils.isEmpty(needCookieValue)) {
                builder.addHeader(HEADER_KEY_NEED_COOKIE, HEADER_VALUE_NEED_COOKIE);
            }
            if (TextUtils.isEmpty(timeoutValue)) {
                builder.addHeader(HEADER_KEY_TIMEOUT, HEADER_VALUE_TIMEOUT);
            }
        } else {
            // With no headers object, neither key can already be set, so both defaults are added.
            builder.addHeader(HEADER_KEY_NEED_COOKIE, HEADER_VALUE_NEED_COOKIE);
            builder.addHeader(HEADER_KEY_TIMEOUT, HEADER_VALUE_TIMEOUT);
        }
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request originalRequest = chain.request();

        Request.Builder newRequestBuilder = originalRequest.newBuilder();
        // This fallback still sends the request, but without traceId or any defaulted header.
        if (newRequestBuilder == null) {
            return chain.proceed(originalRequest);
        }
        addHeaders(newRequestBuilder, originalRequest);
        Request newRequest = newRequestBuilder.build();
        return chain.proceed(newRequest);
    }
}
