/*
 * Runs submitted tasks one at a time on a single-thread pool held in a static field and shared by
 * all callers. getInstance must be called first, because it creates both the instance and the
 * pool; until then getExecutor returns null and submit returns null without running anything.
 * submit swaps a pool that has been shut down for a new single-thread pool before submitting.
 */
package com.huawei.hwebgappstore.control.core.ecatalog.download;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class EcatalogExecutor {

    private static EcatalogExecutor instance;
    private static ExecutorService executor;

    public static ExecutorService getExecutor() {
        return executor;
    }

    public static EcatalogExecutor getInstance() {
        if (instance == null) {
            instance = new EcatalogExecutor();
            executor = Executors.newFixedThreadPool(1);
        }
        return instance;
    }

    public Future submit(Runnable runnable) {
        if (executor != null) {
            if (executor.isShutdown()) {
                executor = Executors.newFixedThreadPool(1);
            }
            return executor.submit(runnable);
        } else {
            return null;
        }

    }

}
