/*
 * Stand-in for the HMS RestClient Response (maker SDK, not served by any registry): an HTTP response
 * with its body converted; a response that is not 2xx has no converted body.
 */
package com.huawei.hms.framework.network.restclient;

import com.huawei.hms.framework.network.restclient.hwhttp.ResponseBody;

public final class Response<T> {
    private final int code;
    private final String message;
    private final Headers headers;
    private final T body;
    private final ResponseBody errorBody;

    Response(int code, String message, Headers headers, T body, ResponseBody errorBody) {
        this.code = code;
        this.message = message;
        this.headers = headers;
        this.body = body;
        this.errorBody = errorBody;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    /**
     * The converted body of a 2xx response, otherwise null.
     */
    public T getBody() {
        return body;
    }

    public boolean isOK() {
        return code >= 200 && code < 300;
    }
}
