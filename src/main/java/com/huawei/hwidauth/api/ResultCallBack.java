package com.huawei.hwidauth.api;

/**
 * Receives the outcome of an asynchronous kit call.
 */
public interface ResultCallBack<R extends Result> {
    void onResult(R result);
}
