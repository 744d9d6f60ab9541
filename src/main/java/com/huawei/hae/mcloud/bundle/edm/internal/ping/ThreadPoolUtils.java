package com.huawei.hae.mcloud.bundle.edm.internal.ping;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class ThreadPoolUtils {
    private static final Executor CACHE_POOL =
            Executors.newFixedThreadPool(Runtime.getRuntime().availableProcessors() + 1);

    public static Executor CachePool() {
        // A single fixed pool is created once and shared by all tasks.
        return CACHE_POOL;
    }

    public static void executeCacheRunnable(Runnable mRunnable) {
        CachePool().execute(mRunnable);
    }
}
