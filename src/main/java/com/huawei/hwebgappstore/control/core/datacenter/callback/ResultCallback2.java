/*
 * Single callback that passes one boolean result to a listener.
 */
package com.huawei.hwebgappstore.control.core.datacenter.callback;

public interface ResultCallback2 {
    void onResult(boolean flag);
}
