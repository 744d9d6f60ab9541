/*
 * Lazily created singleton that owns a static ten-thread pool for running submitted Runnables
 * concurrently. getInstance creates the pool, so until it has been called, startThread does
 * nothing and getPool returns null. A pool found shut down is replaced before the task is
 * executed.
 */
package com.huawei.hwebgappstore.model;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class DownloadFileManager {

    private static ExecutorService pool = null;

    private static DownloadFileManager downloadFileManager = null;

    private DownloadFileManager() {

    }

    public static ExecutorService getPool() {
        return pool;
    }

    public static DownloadFileManager getInstance() {
        if (downloadFileManager == null) {
            downloadFileManager = new DownloadFileManager();
            pool = Executors.newFixedThreadPool(10);
        }
        return downloadFileManager;
    }

    public void startThread(Runnable thread) {
        if (pool != null) {
            if (pool.isShutdown()) {
                pool = Executors.newFixedThreadPool(10);
            }
            pool.execute(thread);
        }
    }
}
