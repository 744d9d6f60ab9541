package com.huawei.hmf.tasks;

/**
 * Called on the main thread once the task has finished, successfully or not.
 */
public interface OnCompleteListener<TResult> {
    void onComplete(Task<TResult> task);
}
