/*
 * Stand-in for the HMS hwhttp Response (maker SDK, not served by any registry): status, headers and
 * body of one HTTP response.
 */
package com.huawei.hms.framework.network.restclient.hwhttp;

import com.huawei.hms.framework.network.restclient.Headers;

import java.io.Closeable;

public final class Response implements Closeable {
    private final int code;
    private final String message;
    private final Headers headers;
    private final ResponseBody body;

    private Response(Builder builder) {
        this.code = builder.code;
        this.message = builder.message == null ? "" : builder.message;
        this.headers = builder.headers == null ? new Headers(okhttp3.Headers.of()) : builder.headers;
        this.body = builder.body;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public Headers getHeaders() {
        return headers;
    }

    public ResponseBody getBody() {
        return body;
    }

    /**
     * True for a 2xx status.
     */
    public boolean isSuccessful() {
        return code >= 200 && code < 300;
    }

    @Override
    public void close() {
        if (body != null) {
            body.close();
        }
    }

    public static final class Builder {
        private int code = -1;
        private String message;
        private Headers headers;
        private ResponseBody body;

        public Builder code(int code) {
            this.code = code;
            return this;
        }

        public Builder message(String message) {
            this.message = message;
            return this;
        }

        public Builder headers(Headers headers) {
            this.headers = headers;
            return this;
        }

        public Builder body(ResponseBody body) {
            this.body = body;
            return this;
        }

        public Response build() {
            return new Response(this);
        }
    }
}
