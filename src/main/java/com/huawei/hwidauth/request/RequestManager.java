/*
 * Singleton that runs each request as a RequestTask on one shared background executor.
 */
package com.huawei.hwidauth.request;

import android.content.Context;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class RequestManager {
    /**
     * The pool allows at most one thread and has an unbounded queue, so requests run one at a time
     * in submission order. An idle thread is dropped after 10 seconds.
     */
    private static final ThreadPoolExecutor executor = new ThreadPoolExecutor(0, 1, 10, TimeUnit.SECONDS, new LinkedBlockingQueue());
    private static final RequestManager instance = new RequestManager();

    private RequestManager() {
    }

    public static RequestManager getInstance() {
        return instance;
    }

    public void send(Context context, BaseRequest baseRequest, String url, int type, RequestCallback requestCallback) {
        // The request object is passed both to the task's constructor and as its execution
        // parameter.
        new RequestTask(context, baseRequest, url, type, requestCallback).executeOnExecutor(executor, baseRequest);
    }
}
