package com.huawei.appgallery.log;

import android.content.Context;

import androidx.annotation.NonNull;

import com.huawei.appgallery.log.impl.LogImpl;
import com.huawei.appgallery.log.impl.LogImplWrapper;
import com.huawei.appgallery.log.nodes.FileNode;
import com.huawei.appgallery.log.nodes.LogcatNode;

/**
 * Static facade over one shared LogImplWrapper with an empty module and zero extra call depth, so
 * tags pass through unchanged and the stack frame read for file and line assumes the caller
 * invoked one of these methods directly.
 */
public final class Log {
    public static final LogNode LOGCAT_NODE = new LogcatNode();
    /**
     * File writes run on the single worker thread of ThreadLogNode, so callers never block on disk
     * I/O and lines reach the file in call order.
     */
    public static final LogNode FILE_NODE = new ThreadLogNode(new FileNode());
    /**
     * An empty module makes LogImplWrapper skip the "module/" prefix on the tag.
     */
    private static final LogImplWrapper LOG_WRAPPER = new LogImplWrapper("", 0);

    private Log() {
    }

    /**
     * 初始化
     *
     * @param context {@link Context}
     * @param param   {@link LogParam}
     */
    public static void init(@NonNull Context context, @NonNull LogParam param) {
        // Only the first call takes effect; later calls return early inside LogImpl, but a null
        // context or param still throws NullPointerException.
        LogImpl.getInstance().init(context, param);
    }

    /**
     * 按等级判断是否输出日志
     *
     * @param level 日志等级
     * @return true，输出；false，不输出
     * @see LogLevel
     */
    public static boolean isLoggable(int level) {
        // Before init the threshold is 4 (INFO); afterwards it is the level from LogParam.
        return LOG_WRAPPER.isLoggable(level);
    }

    /**
     * Send a VERBOSE log message.
     *
     * @param tag Used to identify the source of a log message.  It usually identifies
     *            the class or activity where the log call occurs.
     * @param msg The message you would like logged.
     */
    public static void v(String tag, String msg) {
        // Priority numbers follow android.util.Log: 2 VERBOSE, 3 DEBUG, 4 INFO, 5 WARN, 6 ERROR.
        LOG_WRAPPER.println(2, tag, msg);
    }

    /**
     * Send a VERBOSE log message and log the exception.
     *
     * @param tag Used to identify the source of a log message.  It usually identifies
     *            the class or activity where the log call occurs.
     * @param msg The message you would like logged.
     * @param tr  An exception to log
     */
    public static void v(String tag, String msg, Throwable tr) {
        LOG_WRAPPER.println(2, tag, msg, tr);
    }

    /**
     * Send a DEBUG log message.
     *
     * @param tag Used to identify the source of a log message.  It usually identifies
     *            the class or activity where the log call occurs.
     * @param msg The message you would like logged.
     */
    public static void d(String tag, String msg) {
        LOG_WRAPPER.println(3, tag, msg);
    }

    /**
     * Send a DEBUG log message and log the exception.
     *
     * @param tag Used to identify the source of a log message.  It usually identifies
     *            the class or activity where the log call occurs.
     * @param msg The message you would like logged.
     * @param tr  An exception to log
     */
    public static void d(String tag, String msg, Throwable tr) {
        LOG_WRAPPER.println(3, tag, msg, tr);
    }

    /**
     * Send an INFO log message.
     *
     * @param tag Used to identify the source of a log message.  It usually identifies
     *            the class or activity where the log call occurs.
     * @param msg The message you would like logged.
     */
    public static void i(String tag, String msg) {
        LOG_WRAPPER.println(4, tag, msg);
    }

    /**
     * Send a INFO log message and log the exception.
     *
     * @param tag Used to identify the source of a log message.  It usually identifies
     *            the class or activity where the log call occurs.
     * @param msg The message you would like logged.
     * @param tr  An exception to log
     */
    public static void i(String tag, String msg, Throwable tr) {
        LOG_WRAPPER.println(4, tag, msg, tr);
    }

    /**
     * Send a WARNING log message.
     *
     * @param tag Used to identify the source of a log message.  It usually identifies
     *            the class or activity where the log call occurs.
     * @param msg The message you would like logged.
     */
    public static void w(String tag, String msg) {
        LOG_WRAPPER.println(5, tag, msg);
    }

    /**
     * Send a WARNING log message and log the exception.
     *
     * @param tag Used to identify the source of a log message.  It usually identifies
     *            the class or activity where the log call occurs.
     * @param msg The message you would like logged.
     * @param tr  An exception to log
     */
    public static void w(String tag, String msg, Throwable tr) {
        LOG_WRAPPER.println(5, tag, msg, tr);
    }

    /**
     * Send a WARNING log message and log the exception.
     *
     * @param tag Used to identify the source of a log message.  It usually identifies
     *            the class or activity where the log call occurs.
     * @param tr  An exception to log
     */
    public static void w(String tag, Throwable tr) {
        // An empty message is passed instead of null so nodes and the built line never see a null
        // msg.
        LOG_WRAPPER.println(5, tag, "", tr);
    }

    /**
     * Send a ERROR log message.
     *
     * @param tag Used to identify the source of a log message.  It usually identifies
     *            the class or activity where the log call occurs.
     * @param msg The message you would like logged.
     */
    public static void e(String tag, String msg) {
        LOG_WRAPPER.println(6, tag, msg);
    }

    /**
     * Send a ERROR log message and log the exception.
     *
     * @param tag Used to identify the source of a log message.  It usually identifies
     *            the class or activity where the log call occurs.
     * @param msg The message you would like logged.
     * @param tr  An exception to log
     */
    public static void e(String tag, String msg, Throwable tr) {
        LOG_WRAPPER.println(6, tag, msg, tr);
    }
}
