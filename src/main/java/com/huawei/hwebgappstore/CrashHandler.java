package com.huawei.hwebgappstore;

import android.app.Application;
import android.util.Log;

/**
 * Process-wide handler of uncaught exceptions: writes the crash to the log, then hands it to the
 * handler that was installed before it, which ends the process as usual.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
    private static final String TAG = "CrashHandler";

    private final Application application;

    private final Thread.UncaughtExceptionHandler previousHandler;

    public CrashHandler(Application application) {
        this.application = application;
        this.previousHandler = Thread.getDefaultUncaughtExceptionHandler();
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        Log.e(TAG, application.getPackageName() + " crashed in thread " + thread.getName(), throwable);
        if (previousHandler != null && previousHandler != this) {
            previousHandler.uncaughtException(thread, throwable);
        }
    }
}
