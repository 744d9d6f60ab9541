package com.huawei.cbg.phoenix.retrofit2;

/**
 * rest client callback.
 * @param <T> param type
 */
public interface Callback<T> {

    /**
     * onResult call back.
     * @param t Throwable
     * @param result result
     */
    void onResult(Throwable t, T result);
}
