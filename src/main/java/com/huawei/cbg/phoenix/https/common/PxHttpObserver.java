/*
 * Turns LiveData updates into callbacks: a non-null value goes to onSuccess, null goes to onError
 * with code -1 and an empty message and extra, and onFinish runs after either.
 */
package com.huawei.cbg.phoenix.https.common;

import androidx.lifecycle.Observer;

public abstract class PxHttpObserver<T> implements Observer<T> {

    public abstract void onSuccess(T result);

    public abstract void onError(int code, String errMsg, String ext);

    public abstract void onFinish();

    @Override
    public void onChanged(T responseBody) {
        if (responseBody != null) {
            onSuccess(responseBody);
        } else {
            onError(-1, "", "");
        }

        onFinish();
    }
}
