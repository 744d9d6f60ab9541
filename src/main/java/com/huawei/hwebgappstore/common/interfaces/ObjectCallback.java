package com.huawei.hwebgappstore.common.interfaces;

public interface ObjectCallback {
    /**
     * Default does nothing, so implementers only override it when they need the result.
     */
    default void onObject(Object result) {
    }
}
