package com.huawei.hwebgappstore.control.callback;

/**
 * Callback receiving the old and new int values on a change.
 */
public interface TwoIntCallback {
    void onChanged(int oldValue, int newValue);
}
