/*
 * Receives the outcome of an asynchronous request: either a failure code and message, or the
 * response text.
 */
package com.huawei.hwidauth.request;

public interface RequestCallback {
    void onFailure(int code, String message);

    void onSuccess(String response);
}
