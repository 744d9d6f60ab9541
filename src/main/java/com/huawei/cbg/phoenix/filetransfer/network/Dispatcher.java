/*
 * Chooses, once at class load, where callbacks run: on Android an AndroidDispatcher that posts to
 * the main looper or uses a bounded thread pool, elsewhere a plain Dispatcher backed by Java's
 * cached thread pool. Callers take the single instance from get and submit work through execute.
 */
package com.huawei.cbg.phoenix.filetransfer.network;

import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.huawei.cbg.phoenix.PhX;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class Dispatcher {
    private static final String TAG = "Dispatcher";

    private static final Dispatcher DISPATCHER_INSTANCE = findDispatcher();

    /**
     * Android is detected by loading android.os.Build and finding a non-zero SDK_INT; a missing
     * class is logged and the plain Dispatcher is used.
     */
    private static Dispatcher findDispatcher() {
        try {
            Class.forName("android.os.Build");
            if (Build.VERSION.SDK_INT != 0) {
                return new AndroidDispatcher();
            }
        } catch (ClassNotFoundException ignored) {
            PhX.log().e(TAG, "", ignored);
        }
        return new Dispatcher();
    }

    public static Dispatcher get() {
        return DISPATCHER_INSTANCE;
    }

    /**
     * Creates a new cached pool on every call and ignores runAsync, so each execute here gets its
     * own pool.
     */
    Executor defaultCallbackExecutor(boolean runAsync) {
        // Java 默认线程池
        return Executors.newCachedThreadPool();
    }

    public void execute(boolean runAsync, Runnable runnable) {
        defaultCallbackExecutor(runAsync).execute(runnable);
    }

    static class AndroidDispatcher extends Dispatcher {
        private static final int CPU_COUNT = Runtime.getRuntime().availableProcessors();
        private static final int CORE_POOL_SIZE = CPU_COUNT + 1;
        private static final int MAXIMUM_POOL_SIZE = 2 * CPU_COUNT + 1;
        private static final int KEEP_ALIVE = 1;
        private static final BlockingQueue<Runnable> sPoolWorkQueue =
                new LinkedBlockingQueue<>(128);

        @Override Executor defaultCallbackExecutor(boolean runAsync) {
            if (runAsync) {
                return mainThreadExecutor;
            } else {
                return threadExecutor;
            }
        }

        /**
         * With 4 processors the pool keeps 5 core threads and grows toward 9 only once the
         * 128-slot static queue is full. Past that, ThreadPoolExecutor's default policy rejects
         * the task with RejectedExecutionException. Extra idle threads exit after 1 second.
         */
        final Executor threadExecutor = new ThreadPoolExecutor(
                CORE_POOL_SIZE,
                MAXIMUM_POOL_SIZE,
                KEEP_ALIVE,
                TimeUnit.SECONDS,
                sPoolWorkQueue);

        final MainThreadExecutor mainThreadExecutor = new MainThreadExecutor();

        static class MainThreadExecutor implements Executor {
            private final Handler handler = new Handler(Looper.getMainLooper());

            /**
             * Posts to a Handler bound to the main looper, so the runnable runs later on the main
             * thread, not inline.
             */
            @Override public void execute(Runnable command) {
                handler.post(command);
            }
        }
    }
}
