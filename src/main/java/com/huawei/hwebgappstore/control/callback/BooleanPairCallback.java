package com.huawei.hwebgappstore.control.callback;

/**
 * Callback receiving two boolean flags when their state changes.
 */
public interface BooleanPairCallback {

    void onStateChanged(boolean nightMode, boolean adultMode);
}
