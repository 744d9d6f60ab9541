/*
 * Wraps a RestClient Submit so callers can start it with a Callback. cancel, isCancelled and
 * isFinished pass straight through to the Submit.
 */
package com.huawei.cbg.phoenix.retrofit2;

import com.huawei.cbg.phoenix.face.network.IPxRestClientCb;
import com.huawei.cbg.phoenix.https.response.PxRestCallback;
import com.huawei.hms.framework.network.restclient.Submit;

import java.lang.reflect.Type;

/**
 * an implementation of Request
 * @param <T> type
 */
public final class SubmitRequest<T> implements Request<T> {

    private Submit submit;
    protected Type responseType;

    public SubmitRequest(Submit submit) {
        this.submit = submit;
    }

    /**
     * The submit adapter in PxRetrofitNetwork sets this right after construction. It stays null if
     * the declared return type had no single type argument.
     */
    public void setResponseType(Type t) {
        responseType = t;
    }

    public void cancel() {
        submit.cancel();
    }

    public boolean isCancelled() {
        return submit.isCanceled();
    }

    public boolean isFinished() {
        // This returns true once the submit has been executed.
        return submit.isExecuted();
    }

    public T loadFromCache() {
        return null;
    }

    public void start(final Callback<T> callback) {
        // With no callback the Submit is never enqueued, so the request is not sent.
        if (callback == null) {
            return;
        }

        // responseType is passed along to PxRestCallback. The inner callback reorders its (result,
        // throwable) pair into Callback's (throwable, result) order.
        submit.enqueue(new PxRestCallback<T>(new IPxRestClientCb<T>() {
            @Override
            public void onResult(T t, Throwable throwable) {
                callback.onResult(throwable, t);
            }
        }, responseType, ""));
    }

    public T startSync() throws Throwable {
        return null;
    }
}
