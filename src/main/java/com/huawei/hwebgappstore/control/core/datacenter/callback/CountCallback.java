/*
 * Delivers a loaded count to a listener as one integer.
 */
package com.huawei.hwebgappstore.control.core.datacenter.callback;

public interface CountCallback {
    void onCountLoaded(int count);
}
