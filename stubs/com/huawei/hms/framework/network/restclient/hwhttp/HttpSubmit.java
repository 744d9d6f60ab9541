/*
 * Part of the stand-in for the HMS hwhttp client (maker SDK, not served by any registry): one
 * submit of a request; reports each stage to the client's event listener.
 */
package com.huawei.hms.framework.network.restclient.hwhttp;

import com.huawei.hms.framework.common.Logger;
import com.huawei.hms.framework.network.restclient.hianalytics.RCEventListener;

import java.io.IOException;
import java.net.ConnectException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.RejectedExecutionException;

final class HttpSubmit implements Submit {
    private static final String TAG = "HttpSubmit";

    private final HttpClient client;
    private final Request request;
    private final RCEventListener eventListener;
    private boolean executed;
    private volatile boolean canceled;
    private volatile RequestTask currentTask;

    HttpSubmit(HttpClient client, Request request) {
        this.client = client;
        this.request = request;
        RCEventListener.Factory factory = client.eventListenerFactory();
        RCEventListener listener = factory == null ? null : factory.create(this);
        this.eventListener = listener == null ? RCEventListener.NONE : listener;
    }

    @Override
    public Request request() {
        return request;
    }

    @Override
    public Response execute() throws IOException {
        markExecuted();
        return run();
    }

    @Override
    public void enqueue(final Callback callback) {
        markExecuted();
        try {
            RequestThreadPoolManager.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    Response response;
                    try {
                        response = HttpSubmit.this.run();
                    } catch (IOException | RuntimeException e) {
                        callback.onFailure(HttpSubmit.this, e);
                        return;
                    }
                    try {
                        callback.onResponse(HttpSubmit.this, response);
                    } catch (IOException e) {
                        Logger.w(TAG, "callback failed", e);
                    }
                }
            });
        } catch (RejectedExecutionException e) {
            callback.onFailure(this, new IOException("requests are disabled", e));
        }
    }

    @Override
    public void cancel() {
        canceled = true;
        eventListener.cancel();
        RequestTask task = currentTask;
        if (task != null) {
            task.cancel();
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
            throw new IllegalStateException("Already Executed");
        }
        executed = true;
    }

    private Response run() throws IOException {
        eventListener.callStart();
        try {
            if (canceled) {
                throw new IOException("Canceled");
            }
            List<Interceptor> chain = new ArrayList<>(client.interceptors());
            chain.add(new RetryInterceptor());
            Response response = new RealInterceptorChain(chain, 0, request, eventListener).proceed(request);
            eventListener.callEnd(response);
            return response;
        } catch (IOException | RuntimeException e) {
            eventListener.callFailed(e);
            throw e;
        }
    }

    /**
     * Runs the network part once per attempt; only a refused connection is tried again.
     */
    private final class RetryInterceptor implements Interceptor {
        @Override
        public Response intercept(Chain chain) throws IOException {
            Request acquired = chain.request();
            eventListener.acquireRequestStart();
            eventListener.acquireRequestEnd(acquired);
            int attempt = 0;
            while (true) {
                if (canceled) {
                    throw new IOException("Canceled");
                }
                final RequestTask task = new RequestTask(client, acquired);
                currentTask = task;
                eventListener.retryInterceptorStart(acquired, task);
                try {
                    List<Interceptor> network = new ArrayList<>(client.networkInterceptors());
                    network.add(new Interceptor() {
                        @Override
                        public Response intercept(Chain last) throws IOException {
                            return task.execute(last.request());
                        }
                    });
                    Response response = new RealInterceptorChain(network, 0, acquired, eventListener).proceed(acquired);
                    eventListener.retryInterceptorEnd(response);
                    return response;
                } catch (IOException e) {
                    eventListener.retryInterceptorFailed(e);
                    if (canceled || !(e instanceof ConnectException) || attempt >= client.retryTimeOnConnectionFailure()) {
                        throw e;
                    }
                    attempt++;
                    Logger.i(TAG, "connection failed, attempt " + (attempt + 1));
                }
            }
        }
    }
}
