/*
 * Stand-in for the HMS hwhttp Request (maker SDK, not served by any registry): method, URL, headers
 * and body of one HTTP request.
 */
package com.huawei.hms.framework.network.restclient.hwhttp;

import com.huawei.hms.framework.network.restclient.Headers;
import com.huawei.hms.framework.network.restclient.hwhttp.url.HttpUrl;

public final class Request {
    private final HttpUrl url;
    private final String method;
    private final Headers headers;
    private final RequestBody body;

    private Request(Builder builder) {
        this.url = builder.url;
        this.method = builder.method;
        this.headers = new Headers(builder.headers.build());
        this.body = builder.body;
    }

    public HttpUrl getUrl() {
        return url;
    }

    public String getMethod() {
        return method;
    }

    public Headers getHeaders() {
        return headers;
    }

    public RequestBody getBody() {
        return body;
    }

    public Builder newBuilder() {
        return new Builder(this);
    }

    @Override
    public String toString() {
        return method + " " + url;
    }

    public static final class Builder {
        private HttpUrl url;
        private String method = "GET";
        private okhttp3.Headers.Builder headers;
        private RequestBody body;

        public Builder() {
            this.headers = new okhttp3.Headers.Builder();
        }

        Builder(Request request) {
            this.url = request.url;
            this.method = request.method;
            this.headers = request.headers.toOkHttpHeaders().newBuilder();
            this.body = request.body;
        }

        public Builder url(String url) {
            this.url = new HttpUrl(url);
            return this;
        }

        public Builder url(HttpUrl url) {
            this.url = url;
            return this;
        }

        public Builder method(String method) {
            this.method = method;
            return this;
        }

        /**
         * Adds a value; an earlier value of the same name stays. Non-ASCII values are allowed.
         */
        public Builder addHeader(String name, String value) {
            headers.addUnsafeNonAscii(name, value);
            return this;
        }

        public Builder removeHeader(String name) {
            headers.removeAll(name);
            return this;
        }

        public Builder requestBody(RequestBody body) {
            this.body = body;
            return this;
        }

        public Request build() {
            if (url == null) {
                throw new IllegalStateException("url == null");
            }
            return new Request(this);
        }
    }
}
