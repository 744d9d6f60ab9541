/*
 * dispatch puts each event on a single worker thread, which passes the events to the Reporter one
 * after another in the order they came.
 */
package com.huawei.it.hwa.android.mobstat;

import com.huawei.it.hwa.report.Reporter;
import com.huawei.it.hwa.data.EventData;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Hands recorded events to the reporter, one at a time on a background thread.
 */
final class EventDispatcher {

    private static final EventDispatcher INSTANCE = new EventDispatcher();

    /**
     * One thread keeps the reports in order, and the Reporter runs off the caller's thread.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    private EventDispatcher() {
    }

    static EventDispatcher getInstance() {
        return INSTANCE;
    }

    void dispatch(final EventData eventData) {
        // The flag is read when an event is dispatched, not when it runs. Events queued before the
        // SDK closed are still reported.
        if (StatManager.sdkClosed) {
            return;
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                Reporter.getInstance().report(eventData);
            }
        });
    }
}
