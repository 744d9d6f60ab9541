package com.huawei.hwebgappstore.control.callback;

/**
 * Listener told the new index whenever it changes.
 */
public interface IndexChangeListener {
    void onIndexChanged(int index);
}
