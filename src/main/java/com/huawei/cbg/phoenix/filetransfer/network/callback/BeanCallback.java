package com.huawei.cbg.phoenix.filetransfer.network.callback;

/**
 * Network Bean Callback, request result will be bean or bean collection.
 *
 */
public abstract class BeanCallback<T> implements NetworkCallback<T> {
    /**
     * Raw class token that Converters uses to choose between a single-bean and an array converter.
     */
    private Class mResultType = null;

    /**
     * The class must not be null, because Converters calls isArray() on it when choosing a
     * converter.
     */
    public BeanCallback(Class resultClass) {
        mResultType = resultClass;
    }

    public Class getResultType() {
        return mResultType;
    }

    /**
     * Parsed beans are delivered on the main (UI) thread.
     */
    @Override
    public boolean isMainThread() {
        return true;
    }
}
