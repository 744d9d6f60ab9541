package com.huawei.hmf.tasks;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Creates tasks: run work in the background, or wrap an outcome already known.
 */
public final class Tasks {

    private static final ExecutorService BACKGROUND = Executors.newCachedThreadPool();

    private Tasks() {
    }

    /**
     * Runs the callable on a background thread; the task completes with its value or with the
     * exception it throws.
     */
    public static <TResult> Task<TResult> callInBackground(final Callable<TResult> callable) {
        final TaskImpl<TResult> task = new TaskImpl<>();
        BACKGROUND.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    task.setResult(callable.call());
                } catch (Exception e) {
                    task.setException(e);
                }
            }
        });
        return task;
    }

    public static <TResult> Task<TResult> fromResult(TResult result) {
        TaskImpl<TResult> task = new TaskImpl<>();
        task.setResult(result);
        return task;
    }

    public static <TResult> Task<TResult> fromException(Exception exception) {
        TaskImpl<TResult> task = new TaskImpl<>();
        task.setException(exception);
        return task;
    }
}
