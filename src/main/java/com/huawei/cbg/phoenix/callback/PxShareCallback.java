package com.huawei.cbg.phoenix.callback;

/**
 * Share outcome listener with separate complete, error and cancel paths.
 */
public interface PxShareCallback<T> {

    /**
     * on share success
     *
     * @param resultCode result code
     */
    void onComplete(T resultCode);

    /**
     * error handler
     *
     * @param error error reason
     * @param errorData additional error message
     */
    void onError(final String error, final String errorData);

    /**
     * Called when the user cancels the share.
     */
    void onCancel();
}
