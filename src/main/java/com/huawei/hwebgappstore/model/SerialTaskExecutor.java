/*
 * Lazily created singleton around a one-thread pool, so Runnables run one at a time in the order
 * they are submitted.
 */
package com.huawei.hwebgappstore.model;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class SerialTaskExecutor {

    private static ExecutorService executor;

    private static SerialTaskExecutor instance;


    private SerialTaskExecutor() {
    }

    /**
     * Returns null until getInstance has run once; if a caller shuts this pool down, execute
     * replaces it on the next call.
     */
    public static ExecutorService getExecutor() {
        return executor;
    }

    public static SerialTaskExecutor getInstance() {
        if (instance == null) {
            instance = new SerialTaskExecutor();
            executor = Executors.newFixedThreadPool(1);
        }
        return instance;
    }

    public void execute( Runnable runnable) {
        if (executor != null) {
            if (executor.isShutdown()) {
                executor = Executors.newFixedThreadPool(1);
            }
            executor.execute(runnable);
        }
    }
}
