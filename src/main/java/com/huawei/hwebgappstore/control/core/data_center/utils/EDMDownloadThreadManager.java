/*
 * Wraps a single static fixed-size thread pool behind a lazily created singleton. The first
 * getInstance call decides the pool size: 1 by default, or the given argument. Later calls return
 * the existing instance without resizing, whatever maxNum they pass. startThread and submit
 * rebuild the pool with maxNum if it was shut down.
 */
package com.huawei.hwebgappstore.control.core.data_center.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class EDMDownloadThreadManager {

    private static EDMDownloadThreadManager threadManager;

    private EDMDownloadThreadManager() {
    }

    private static ExecutorService pool = null;

    private static int maxNum = 1;

    private EDMDownloadThreadManager(int maxNum) {
        // Writes the static maxNum, so a pool rebuilt after shutdown keeps the size chosen at
        // first creation.
        EDMDownloadThreadManager.maxNum = maxNum;
    }

    public static ExecutorService getPool(){
        return pool;
    }

    public static EDMDownloadThreadManager getInstance() {
        if (threadManager == null) {
            threadManager = new EDMDownloadThreadManager();
            pool = Executors.newFixedThreadPool(maxNum);
        }
        return threadManager;
    }

    public static EDMDownloadThreadManager getInstance(int maxNum) {
        if (threadManager == null) {
            threadManager = new EDMDownloadThreadManager(maxNum);
            pool = Executors.newFixedThreadPool(maxNum);
        }
        return threadManager;
    }

    public void startThread(Runnable thread) {
        // Before any getInstance call the pool is null and the runnable is not run.
        if (pool != null) {
            if (pool.isShutdown()) {
                pool = Executors.newFixedThreadPool(maxNum);
            }
            pool.execute(thread);
        }
    }

    /**
     * Returns null when no pool exists; otherwise returns the pool's Future for the runnable.
     */
    public Future submit(Runnable thread) {
        Future future = null;
        if (pool != null) {
            if (pool.isShutdown()) {
                pool = Executors.newFixedThreadPool(maxNum);
            }
            future = pool.submit(thread);
        }

        return future;
    }
}
