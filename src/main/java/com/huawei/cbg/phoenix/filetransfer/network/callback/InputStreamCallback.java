package com.huawei.cbg.phoenix.filetransfer.network.callback;

import java.io.InputStream;

/**
 * Network InputStream Callback, request result will be InputStream.
 *
 */
public abstract class InputStreamCallback implements NetworkCallback<InputStream> {
    /**
     * Streams are delivered off the main thread, so the caller can read the body without blocking
     * the UI.
     */
    @Override
    public boolean isMainThread() {
        return false;
    }
}
