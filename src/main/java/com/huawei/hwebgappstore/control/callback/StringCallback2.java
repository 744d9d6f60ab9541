package com.huawei.hwebgappstore.control.callback;

/**
 * Callback receiving a single string input.
 */
public interface StringCallback2 {
    void onString(String input);
}
