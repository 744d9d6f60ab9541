package com.huawei.hae.mcloud.bundle.base.network;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Delivers network callbacks: on the main thread when the callback asks for it, otherwise on a
 * shared worker pool.
 */
public final class Dispatcher {

    private static final Dispatcher INSTANCE = new Dispatcher();

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    private final ExecutorService mWorkers = Executors.newCachedThreadPool();

    private Dispatcher() {
    }

    public static Dispatcher get() {
        return INSTANCE;
    }

    public void execute(boolean isMainThread, Runnable runnable) {
        if (isMainThread) {
            mMainHandler.post(runnable);
        } else {
            mWorkers.execute(runnable);
        }
    }
}
