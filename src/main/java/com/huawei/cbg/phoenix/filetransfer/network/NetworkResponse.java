/*
 * Holds the outcome of one request: a code plus either a parsed result with headers or a
 * Throwable. The constructors cover success, failure without headers and failure with headers, and
 * any field not set stays null.
 */
package com.huawei.cbg.phoenix.filetransfer.network;

import java.util.Map;

/**
 * 网络请求的响应结果
 *
 */
public class NetworkResponse<Result> {

    /**
     * Only code is fixed at construction. Result, headers and exception can be replaced later
     * through the setters.
     */
    public final int code;

    private Result result;

    private Map<String, String> headers;

    private Throwable exception;

    public NetworkResponse(int code, Result result, Map<String, String> headers) {
        this.code = code;
        this.result = result;
        this.headers = headers;
    }

    public NetworkResponse(int code, Throwable exception) {
        this.code = code;
        this.exception = exception;
    }

    public NetworkResponse(int code, Throwable exception, Map<String, String> headers) {
        this.code = code;
        this.exception = exception;
        this.headers = headers;
    }

    public Throwable getException() {
        return exception;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public Result getResult() {
        return result;
    }

    public void setException(Throwable exception) {
        this.exception = exception;
    }

    public void setHeaders(Map<String, String> headers) {
        this.headers = headers;
    }

    public void setResult(Result result) {
        this.result = result;
    }
}
