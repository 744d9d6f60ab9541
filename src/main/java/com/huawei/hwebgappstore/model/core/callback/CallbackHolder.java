/*
 * Holds one ProgressListener that callers set and read back; it starts out null.
 */
package com.huawei.hwebgappstore.model.core.callback;

public class CallbackHolder {
    private ProgressListener listener;

    public ProgressListener getListener() {
        return listener;
    }

    public void setListener(ProgressListener listener) {
        this.listener = listener;
    }
}
