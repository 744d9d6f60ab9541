package com.huawei.cbg.phoenix.callback;

/**
 * Completion callback that reports either a typed result or an integer error code with a message.
 */
public interface Callback<Result> {

    void onSuccess(Result result);

    /**
     * @param errorCode error code
     * @param message error message
     */
    void onFailure(int errorCode, String message);
}
