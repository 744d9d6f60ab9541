package com.huawei.cbg.phoenix.filetransfer.network.callback;

import java.util.Map;

/**
 * Network Interface Callback
 *
 */
public interface NetworkCallback<T> {

    /**
     * return true is in the Main (UI) thread, return false is not in the Main thread.
     *
     * @return true is in the Main (UI) thread, return false is not in the Main thread.
     */
    boolean isMainThread();

    /**
     * Callback on the failed
     *
     * @param code error code
     * @param message error message
     */
    void onFailure(int code, String message);

    /**
     * Callback on the success result
     *
     * @param headers response headers
     * @param data result data
     */
    void onSuccess(Map<String, String> headers, T data);
}
