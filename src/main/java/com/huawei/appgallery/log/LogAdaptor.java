package com.huawei.appgallery.log;

import com.huawei.appgallery.log.impl.LogImplWrapper;

/**
 * 用于对Log功能进行适配
 *
 */
public abstract class LogAdaptor {
    private final LogImplWrapper mLogImplWrapper;

    /**
     * callDepth is added to the base depth of 7; a subclass that wraps these methods in one more
     * layer must pass 1 so the recorded file and line point at its caller, not at the subclass.
     */
    protected LogAdaptor(String module, int callDepth) {
        mLogImplWrapper = new LogImplWrapper(module, callDepth);
    }

    /**
     * Shares the global level with Log, since every wrapper delegates to the same LogImpl
     * singleton.
     */
    public boolean isLoggable(int level) {
        return mLogImplWrapper.isLoggable(level);
    }

    /**
     * Send a VERBOSE log message.
     *
     * @param tag Used to identify the source of a log message.  It usually identifies
     *            the class or activity where the log call occurs.
     * @param msg The message you would like logged.
     */
    public void v(String tag, String msg) {
        // 以DEBUG等级输出
        mLogImplWrapper.println(3, tag, msg);
    }

    /**
     * Send a VERBOSE log message and log the exception.
     *
     * @param tag Used to identify the source of a log message.  It usually identifies
     *            the class or activity where the log call occurs.
     * @param msg The message you would like logged.
     * @param tr  An exception to log
     */
    public void v(String tag, String msg, Throwable tr) {
        // 以DEBUG等级输出
        mLogImplWrapper.println(3, tag, msg, tr);
    }

    /**
     * Send a DEBUG log message.
     *
     * @param tag Used to identify the source of a log message.  It usually identifies
     *            the class or activity where the log call occurs.
     * @param msg The message you would like logged.
     */
    public void d(String tag, String msg) {
        // Kept at DEBUG like v above, so for adaptors VERBOSE and DEBUG are indistinguishable and
        // both pass the filter only when the level is 3 or lower.
        mLogImplWrapper.println(3, tag, msg);
    }

    /**
     * Send a DEBUG log message and log the exception.
     *
     * @param tag Used to identify the source of a log message.  It usually identifies
     *            the class or activity where the log call occurs.
     * @param msg The message you would like logged.
     * @param tr  An exception to log
     */
    public void d(String tag, String msg, Throwable tr) {
        mLogImplWrapper.println(3, tag, msg, tr);
    }

    /**
     * Send an INFO log message.
     *
     * @param tag Used to identify the source of a log message.  It usually identifies
     *            the class or activity where the log call occurs.
     * @param msg The message you would like logged.
     */
    public void i(String tag, String msg) {
        mLogImplWrapper.println(4, tag, msg);
    }

    /**
     * Send a INFO log message and log the exception.
     *
     * @param tag Used to identify the source of a log message.  It usually identifies
     *            the class or activity where the log call occurs.
     * @param msg The message you would like logged.
     * @param tr  An exception to log
     */
    public void i(String tag, String msg, Throwable tr) {
        mLogImplWrapper.println(4, tag, msg, tr);
    }

    /**
     * Send a WARNING log message.
     *
     * @param tag Used to identify the source of a log message.  It usually identifies
     *            the class or activity where the log call occurs.
     * @param msg The message you would like logged.
     */
    public void w(String tag, String msg) {
        mLogImplWrapper.println(5, tag, msg);
    }

    /**
     * Send a WARNING log message and log the exception.
     *
     * @param tag Used to identify the source of a log message.  It usually identifies
     *            the class or activity where the log call occurs.
     * @param msg The message you would like logged.
     * @param tr  An exception to log
     */
    public void w(String tag, String msg, Throwable tr) {
        mLogImplWrapper.println(5, tag, msg, tr);
    }

    /**
     * Send a WARNING log message and log the exception.
     *
     * @param tag Used to identify the source of a log message.  It usually identifies
     *            the class or activity where the log call occurs.
     * @param tr  An exception to log
     */
    public void w(String tag, Throwable tr) {
        // Same empty-message convention as Log.w(String, Throwable).
        mLogImplWrapper.println(5, tag, "", tr);
    }

    /**
     * Send a ERROR log message.
     *
     * @param tag Used to identify the source of a log message.  It usually identifies
     *            the class or activity where the log call occurs.
     * @param msg The message you would like logged.
     */
    public void e(String tag, String msg) {
        mLogImplWrapper.println(6, tag, msg);
    }

    /**
     * Send a ERROR log message and log the exception.
     *
     * @param tag Used to identify the source of a log message.  It usually identifies
     *            the class or activity where the log call occurs.
     * @param msg The message you would like logged.
     * @param tr  An exception to log
     */
    public void e(String tag, String msg, Throwable tr) {
        mLogImplWrapper.println(6, tag, msg, tr);
    }
}
