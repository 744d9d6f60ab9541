/*
 * Wraps a Callback so that each onSuccess and onFailure call is handed to
 * PxThreadUtils.runOnUiThread rather than being made on the caller's thread.
 */
package com.huawei.cbg.phoenix.face.login.callback;

import com.huawei.cbg.phoenix.callback.Callback;
import com.huawei.cbg.phoenix.util.thread.PxThreadUtils;

/**
 * 结果回调需要转换到主线程中执行
 */
public class PxCallbackNotifier<T> implements Callback<T> {
    private final Callback<T> callback;

    public PxCallbackNotifier(Callback<T> callback) {
        this.callback = callback;
    }

    @Override
    public void onFailure(int code, String errorMsg) {
        // A null wrapped callback is allowed and turns both methods into no-ops.
        if (callback == null) {
            return;
        }
        PxThreadUtils.runOnUiThread(() -> callback.onFailure(code, errorMsg));
    }

    @Override
    public void onSuccess(T t) {
        if (callback == null) {
            return;
        }
        PxThreadUtils.runOnUiThread(() -> callback.onSuccess(t));
    }
}
