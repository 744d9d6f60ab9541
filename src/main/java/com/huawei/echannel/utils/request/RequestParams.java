/*
 * Mutable settings for one request, filled in by RequestTask.Builder and read by RequestTask.
 */
package com.huawei.echannel.utils.request;

import android.content.Context;

import java.lang.ref.WeakReference;
import java.util.Map;

public class RequestParams {
    String url;
    /**
     * RequestTask turns this into a request mode: 0 gives 0x222 and any other value gives 0x223.
     */
    int maxRetries = 1;
    Map<String, Object> extraParams;
    WeakReference<Context> contextRef;
    boolean encrypted = false;
    /**
     * 请求结果逻辑处理模式
     */
    int mode = 0;
    Class<?> responseType;
    TaskCallback callback;
    /**
     * 用于标志不同的请求
     */
    int requestCode = 0;


    public RequestParams(Context context, String url, Class<?> type) {
        this.url = url;
        this.responseType = type;
        this.contextRef = new WeakReference<>(context);
    }
}
