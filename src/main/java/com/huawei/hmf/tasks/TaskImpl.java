/*
 * A Task whose state is guarded by one lock. The complete flag, the result and the exception are
 * set together exactly once, by setResult or setException. Listeners added before completion are
 * queued. Completion copies and clears the queue under the lock, then posts each listener to the
 * main thread, so onComplete never runs while the lock is held.
 */
package com.huawei.hmf.tasks;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * The task Tasks hands out; completed once through setResult or setException.
 */
final class TaskImpl<TResult> extends Task<TResult> {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final Object lock = new Object();
    private final List<OnCompleteListener<TResult>> listeners = new ArrayList<>();
    private boolean complete;
    private TResult result;
    private Exception exception;

    @Override
    public boolean isSuccessful() {
        synchronized (lock) {
            return complete && exception == null;
        }
    }

    @Override
    public TResult getResult() {
        synchronized (lock) {
            return result;
        }
    }

    @Override
    public Exception getException() {
        synchronized (lock) {
            return exception;
        }
    }

    @Override
    public Task<TResult> addOnCompleteListener(OnCompleteListener<TResult> listener) {
        synchronized (lock) {
            // A listener added after completion is posted at once instead of being queued.
            if (!complete) {
                listeners.add(listener);
                return this;
            }
        }
        notify(listener);
        return this;
    }

    void setResult(TResult value) {
        complete(value, null);
    }

    void setException(Exception value) {
        complete(null, value);
    }

    private void complete(TResult value, Exception error) {
        List<OnCompleteListener<TResult>> waiting;
        synchronized (lock) {
            // A second completion throws, so the result and exception cannot change once listeners
            // have been told.
            if (complete) {
                throw new IllegalStateException("Task is already complete");
            }
            complete = true;
            result = value;
            exception = error;
            // The copy lets the listeners be posted outside the lock.
            waiting = new ArrayList<>(listeners);
            listeners.clear();
        }
        for (OnCompleteListener<TResult> listener : waiting) {
            notify(listener);
        }
    }

    private void notify(final OnCompleteListener<TResult> listener) {
        // Listeners are posted even when completion already happens on the main thread, so
        // onComplete always runs later, never inside the completing call.
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                listener.onComplete(TaskImpl.this);
            }
        });
    }
}
