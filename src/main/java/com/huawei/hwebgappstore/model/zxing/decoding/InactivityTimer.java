/*
 * Schedules one back press on the given activity five minutes after construction. A daemon thread
 * waits out the delay and posts the press to the UI thread. shutdown cancels a pending press; once
 * the press is posted, shutdown no longer stops it.
 */
package com.huawei.hwebgappstore.model.zxing.decoding;

import android.app.Activity;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

/**
 * Leaves the scanner when it has stayed open for five minutes, as a back press would, unless it is
 * shut down first.
 */
public final class InactivityTimer {

    /**
     * 5 × 60 = 300 seconds.
     */
    private static final long INACTIVITY_DELAY_SECONDS = 5 * 60L;

    private final ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor(
            new ThreadFactory() {
                @Override
                public Thread newThread(Runnable runnable) {
                    Thread thread = new Thread(runnable, "InactivityTimer");
                    // A daemon thread, so a waiting timer does not keep the process alive.
                    thread.setDaemon(true);
                    return thread;
                }
            });

    public InactivityTimer(final Activity activity) {
        executor.schedule(new Runnable() {
            @Override
            public void run() {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A back press rather than finish, so the activity's own back handling
                        // decides how the scanner is left.
                        activity.onBackPressed();
                    }
                });
            }
        }, INACTIVITY_DELAY_SECONDS, TimeUnit.SECONDS);
    }

    public void shutdown() {
        executor.shutdownNow();
    }
}
