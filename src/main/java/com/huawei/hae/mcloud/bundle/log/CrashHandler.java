package com.huawei.hae.mcloud.bundle.log;

/**
 * Writes an uncaught exception to the log before the handler that was installed before it (or
 * the platform's) deals with it.
 */
final class CrashHandler implements Thread.UncaughtExceptionHandler {

    private static final CrashHandler INSTANCE = new CrashHandler();

    private Thread.UncaughtExceptionHandler mDefaultHandler;

    private CrashHandler() {
    }

    static CrashHandler getInstance() {
        return INSTANCE;
    }

    void init() {
        mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        MLog.e(Constants.TAG, "uncaught exception in thread " + thread.getName(), throwable);
        if (mDefaultHandler != null) {
            mDefaultHandler.uncaughtException(thread, throwable);
        }
    }
}
