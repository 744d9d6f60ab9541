package com.huawei.cbg.phoenix.filetransfer.network.callback;

/**
 * Network String Callback, request result will be String.
 *
 */
public abstract class StringCallback implements NetworkCallback<String> {
    /**
     * String results are delivered on the main (UI) thread.
     */
    @Override
    public boolean isMainThread() {
        return true;
    }
}
