/*
 * Carries the outcome of a synchronous request: a code with either a result or an exception, plus
 * response headers when given.
 */
package com.huawei.hae.mcloud.bundle.base.network;

import java.util.Map;

public class NetworkResponse<Result> {

    public final int code;
    public Map<String, String> headers;

    public Result result;

    public Throwable exception;

    public NetworkResponse(int code, Result result, Map<String, String> headers) {
        this.code = code;
        this.result = result;
        this.headers = headers;
    }

    public NetworkResponse(int code, Throwable exception, Map<String, String> headers) {
        this.code = code;
        this.exception = exception;
        this.headers = headers;
    }

    /**
     * Leaves headers and result null; NetworkSync.check builds its failure responses with this
     * constructor.
     */
    public NetworkResponse(int code, Throwable exception) {
        this.code = code;
        this.exception = exception;
    }

}
