package com.huawei.echannel.utils.login;

/**
 * Receives the text a request got back: onSuccess with the response body, onFailure with the error
 * ("NetworkUnAvailable" when there is no network).
 */
public interface ResponseCallback {

    void onSuccess(String result);

    void onFailure(String error);
}
