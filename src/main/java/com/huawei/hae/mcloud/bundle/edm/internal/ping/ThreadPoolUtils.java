package com.huawei.hae.mcloud.bundle.edm.internal.ping;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class ThreadPoolUtils {
    public static Executor CachePool() {
        // A new fixed pool is created on every call and never shut down, so each task gets its own
        // executor.
        return Executors.newFixedThreadPool(Runtime.getRuntime().availableProcessors() + 1);
    }

    public static void executeCacheRunnable(Runnable mRunnable) {
        CachePool().execute(mRunnable);
    }
}
