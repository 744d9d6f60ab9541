/*
 * Stand-in for the HMS network framework's common ExecutorsUtils (maker SDK, not served by any registry):
 * thread pools whose threads carry a readable name.
 */
package com.huawei.hms.framework.common;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public final class ExecutorsUtils {
    private ExecutorsUtils() {
    }

    public static ExecutorService newCachedThreadPool(String threadName) {
        return Executors.newCachedThreadPool(createThreadFactory(threadName));
    }

    public static ExecutorService newFixedThreadPool(int threadCount, String threadName) {
        return Executors.newFixedThreadPool(threadCount, createThreadFactory(threadName));
    }

    /**
     * Threads are named "<name>-<n>" and are daemons, so an idle pool never keeps the process alive.
     */
    public static ThreadFactory createThreadFactory(final String threadName) {
        final AtomicInteger counter = new AtomicInteger(1);
        return new ThreadFactory() {
            @Override
            public Thread newThread(Runnable runnable) {
                Thread thread = new Thread(runnable, threadName + "-" + counter.getAndIncrement());
                thread.setDaemon(true);
                return thread;
            }
        };
    }
}
