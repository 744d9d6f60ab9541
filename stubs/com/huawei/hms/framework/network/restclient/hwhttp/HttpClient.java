/*
 * Stand-in for the HMS hwhttp HttpClient (maker SDK, not served by any registry): runs requests
 * through the app's interceptors, retries failed connections, then the network interceptors, and
 * sends them with OkHttp.
 */
package com.huawei.hms.framework.network.restclient.hwhttp;

import com.huawei.hms.framework.network.restclient.hianalytics.RCEventListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.EventListener;
import okhttp3.OkHttpClient;

public class HttpClient {
    private final List<Interceptor> interceptors;
    private final List<Interceptor> networkInterceptors;
    private final int retryTimeOnConnectionFailure;
    private final RCEventListener.Factory eventListenerFactory;
    private final OkHttpClient okHttpClient;

    HttpClient(Builder builder) {
        this.interceptors = Collections.unmodifiableList(new ArrayList<>(builder.interceptors));
        this.networkInterceptors = Collections.unmodifiableList(new ArrayList<>(builder.networkInterceptors));
        this.retryTimeOnConnectionFailure = builder.retryTimeOnConnectionFailure;
        this.eventListenerFactory = builder.eventListenerFactory;
        this.okHttpClient = new OkHttpClient.Builder()
            .connectTimeout(builder.connectTimeout, TimeUnit.MILLISECONDS)
            .readTimeout(builder.readTimeout, TimeUnit.MILLISECONDS)
            .writeTimeout(builder.writeTimeout, TimeUnit.MILLISECONDS)
            .eventListenerFactory(new EventListener.Factory() {
                @Override
                public EventListener create(Call call) {
                    RequestTask task = call.request().tag(RequestTask.class);
                    return task == null ? EventListener.NONE : task.metricsListener();
                }
            })
            .build();
    }

    public Submit newSubmit(Request request) {
        return new HttpSubmit(this, request);
    }

    List<Interceptor> interceptors() {
        return interceptors;
    }

    List<Interceptor> networkInterceptors() {
        return networkInterceptors;
    }

    int retryTimeOnConnectionFailure() {
        return retryTimeOnConnectionFailure;
    }

    RCEventListener.Factory eventListenerFactory() {
        return eventListenerFactory;
    }

    OkHttpClient okHttpClient() {
        return okHttpClient;
    }

    public static final class Builder {
        private static final int DEFAULT_TIMEOUT = 10 * 1000;

        private final List<Interceptor> interceptors = new ArrayList<>();
        private final List<Interceptor> networkInterceptors = new ArrayList<>();
        private int retryTimeOnConnectionFailure;
        private RCEventListener.Factory eventListenerFactory;
        private int connectTimeout = DEFAULT_TIMEOUT;
        private int readTimeout = DEFAULT_TIMEOUT;
        private int writeTimeout = DEFAULT_TIMEOUT;

        /**
         * Runs once per submit, before any retry, in the order added.
         */
        public Builder addInterceptor(Interceptor interceptor) {
            interceptors.add(interceptor);
            return this;
        }

        /**
         * Runs once per attempt, just before the request is sent.
         */
        public Builder addNetworkInterceptor(Interceptor interceptor) {
            networkInterceptors.add(interceptor);
            return this;
        }

        /**
         * How many more attempts follow one whose connection failed; 0 by default.
         */
        public Builder retryTimeOnConnectionFailure(int times) {
            this.retryTimeOnConnectionFailure = Math.max(0, times);
            return this;
        }

        public Builder eventListenerFactory(RCEventListener.Factory factory) {
            this.eventListenerFactory = factory;
            return this;
        }

        /**
         * Milliseconds.
         */
        public Builder connectTimeout(int millis) {
            this.connectTimeout = millis;
            return this;
        }

        public Builder readTimeout(int millis) {
            this.readTimeout = millis;
            return this;
        }

        public Builder writeTimeout(int millis) {
            this.writeTimeout = millis;
            return this;
        }

        public HttpClient build() {
            return new HttpClient(this);
        }
    }
}
