/*
 * Forwards success and failure to a wrapped callback through PxThreadUtils.runOnUiThread, so code
 * on any thread can report results that are delivered on the UI thread.
 */
package com.huawei.cbg.phoenix.callback;

import com.huawei.cbg.phoenix.util.thread.PxThreadUtils;

public class PxCallbackNotifier<T> implements Callback<T> {

    private final Callback<T> callback;

    public PxCallbackNotifier(Callback<T> callback) {
        this.callback = callback;
    }

    @Override
    public void onFailure(int code, String message) {
        // A null wrapped callback turns both methods into no-ops.
        if (callback != null) {
            PxThreadUtils.runOnUiThread(() -> callback.onFailure(code, message));
        }
    }

    @Override
    public void onSuccess(T t) {
        if (callback != null) {
            PxThreadUtils.runOnUiThread(() -> callback.onSuccess(t));
        }
    }
}
