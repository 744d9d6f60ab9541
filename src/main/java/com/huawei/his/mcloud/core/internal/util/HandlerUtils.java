/*
 * Runs Runnables on the main thread after a delay, using a single Handler bound to the main
 * looper.
 */
package com.huawei.his.mcloud.core.internal.util;

import android.os.Handler;
import android.os.Looper;

/**
 * Posts work to the main thread.
 */
public class HandlerUtils {

    /**
     * Bound to the main looper when the class loads, so posts from any thread run on the UI
     * thread.
     */
    private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());

    private HandlerUtils() {
    }

    public static void runOnUiThreadDelay(Runnable runnable, int delayMillis) {
        MAIN_HANDLER.postDelayed(runnable, delayMillis);
    }
}
