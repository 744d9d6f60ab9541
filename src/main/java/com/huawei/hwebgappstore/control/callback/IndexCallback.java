package com.huawei.hwebgappstore.control.callback;

/**
 * Index callback; onIndex is required, while onIndexSelected defaults to doing nothing.
 */
public interface IndexCallback {

    void onIndex(int index);

    default void onIndexSelected(int index) {
    }

}
