package com.huawei.hwebgappstore.common.interfaces;

public interface ObjectCallback {
    /**
     * Default does nothing, so implementers only override it when they need the result.
     */
    default void onObject(Object result) {
    }

    /**
     * Presenters hand their result, or the Throwable of a failure, on under these names; they all
     * reach onObject (onDataLoaded through onResult, which the order list's callbacks override).
     */
    default void onResult(Object result) {
        onObject(result);
    }

    default void onSuccess(Object result) {
        onObject(result);
    }

    default void onError(Throwable error) {
        onObject(error);
    }

    default void onDataLoaded(Object result) {
        onResult(result);
    }

    default void onActionDone(Object result) {
        onObject(result);
    }
}
