/*
 * Reports success and the number of catalog entries once loading finishes.
 */
package com.huawei.hwebgappstore.control.core.datacenter.callback;

public interface FinishCallback {
    void onFinished(boolean success,int catalogCount);
}
