/*
 * Reports success or failure of an operation along with its mode.
 */
package com.huawei.hwebgappstore.control.core.datacenter.callback;

public interface CompleteCallback {
    void onComplete(boolean success,int mode);
}
