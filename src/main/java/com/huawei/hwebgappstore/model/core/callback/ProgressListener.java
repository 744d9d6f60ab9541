/*
 * Callback that receives an integer progress value through onProgress.
 */
package com.huawei.hwebgappstore.model.core.callback;

public interface ProgressListener {
    void onProgress(int progress);
}
