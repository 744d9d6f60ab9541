/*
 * Part of the stand-in for the HMS RestClient (maker SDK, not served by any registry): one call of a
 * service method, sent through the client's hwhttp client. It has a single constructor, which the
 * app looks up by reflection.
 */
package com.huawei.hms.framework.network.restclient;

import com.huawei.hms.framework.network.restclient.hwhttp.HttpClient;
import com.huawei.hms.framework.network.restclient.hwhttp.RequestThreadPoolManager;

import java.io.IOException;
import java.util.concurrent.RejectedExecutionException;

final class RealSubmit<T> implements Submit<T> {
    private final HttpClient httpClient;
    private final ServiceMethod serviceMethod;
    private final Object[] args;
    private boolean executed;
    private volatile boolean canceled;
    private volatile com.huawei.hms.framework.network.restclient.hwhttp.Submit rawSubmit;

    RealSubmit(HttpClient httpClient, ServiceMethod serviceMethod, Object[] args) {
        this.httpClient = httpClient;
        this.serviceMethod = serviceMethod;
        this.args = args;
    }

    @Override
    public Response<T> execute() throws IOException {
        markExecuted();
        return run();
    }

    @Override
    public void enqueue(final ResultCallback<T> callback) {
        markExecuted();
        try {
            RequestThreadPoolManager.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    Response<T> response;
                    try {
                        response = RealSubmit.this.run();
                    } catch (IOException | RuntimeException e) {
                        callback.onFailure(e);
                        return;
                    }
                    callback.onResponse(response);
                }
            });
        } catch (RejectedExecutionException e) {
            callback.onFailure(new IOException("requests are disabled", e));
        }
    }

    @SuppressWarnings("unchecked")
    private Response<T> run() throws IOException {
        com.huawei.hms.framework.network.restclient.hwhttp.Submit submit =
            httpClient.newSubmit(serviceMethod.toRequest(args));
        rawSubmit = submit;
        if (canceled) {
            submit.cancel();
        }
        return (Response<T>) (Response<?>) serviceMethod.toResponse(submit.execute());
    }

    @Override
    public void cancel() {
        canceled = true;
        com.huawei.hms.framework.network.restclient.hwhttp.Submit submit = rawSubmit;
        if (submit != null) {
            submit.cancel();
        }
    }

    @Override
    public boolean isCanceled() {
        return canceled;
    }

    @Override
    public synchronized boolean isExecuted() {
        return executed;
    }

    private synchronized void markExecuted() {
        if (executed) {
            throw new IllegalStateException("Already executed.");
        }
        executed = true;
    }
}
