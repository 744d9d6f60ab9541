package com.huawei.hmf.tasks;

/**
 * The outcome of an asynchronous operation: pending until it completes with a result or an
 * exception. Listeners added before or after completion are called once, on the main thread.
 */
public abstract class Task<TResult> {

    /**
     * True when the task completed without an exception.
     */
    public abstract boolean isSuccessful();

    /**
     * The result, or null while pending or after a failure.
     */
    public abstract TResult getResult();

    /**
     * The failure, or null while pending or after success.
     */
    public abstract Exception getException();

    public abstract Task<TResult> addOnCompleteListener(OnCompleteListener<TResult> listener);
}
