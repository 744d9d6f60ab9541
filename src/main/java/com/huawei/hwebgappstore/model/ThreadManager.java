package com.huawei.hwebgappstore.model;

/**
 * Runs background work on the app's shared pool, the one ParallelTaskExecutor keeps.
 */
public final class ThreadManager {
    private static final ThreadManager INSTANCE = new ThreadManager();

    private ThreadManager() {
    }

    public static ThreadManager getInstance() {
        return INSTANCE;
    }

    public void startThread(Runnable task) {
        ParallelTaskExecutor.getInstance().execute(task);
    }
}
