/*
 * Part of the stand-in for the HMS hwhttp client (maker SDK, not served by any registry): hands a
 * request from one interceptor to the next.
 */
package com.huawei.hms.framework.network.restclient.hwhttp;

import com.huawei.hms.framework.network.restclient.hianalytics.RCEventListener;

import java.io.IOException;
import java.util.List;

public final class RealInterceptorChain implements Interceptor.Chain {
    private final List<Interceptor> interceptors;
    private final int index;
    private final Request request;
    private final RCEventListener eventListener;

    RealInterceptorChain(List<Interceptor> interceptors, int index, Request request, RCEventListener eventListener) {
        this.interceptors = interceptors;
        this.index = index;
        this.request = request;
        this.eventListener = eventListener;
    }

    @Override
    public Request request() {
        return request;
    }

    /**
     * The listener of the submit this chain belongs to.
     */
    public RCEventListener getEventListener() {
        return eventListener;
    }

    @Override
    public Response proceed(Request next) throws IOException {
        if (index >= interceptors.size()) {
            throw new IllegalStateException("no interceptor left to answer " + next);
        }
        Response response = interceptors.get(index)
            .intercept(new RealInterceptorChain(interceptors, index + 1, next, eventListener));
        if (response == null) {
            throw new NullPointerException("interceptor " + interceptors.get(index) + " returned null");
        }
        return response;
    }
}
