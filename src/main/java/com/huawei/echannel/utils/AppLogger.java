package com.huawei.echannel.utils;

import android.content.Context;

import com.huawei.echannel.utils.logging.LogUtils;

/**
 * Log lines and user messages of the order screens: log, warning and error lines go to the log
 * through LogUtils, show puts a message on the screen as a toast.
 */
public class AppLogger {

    public static void log(String tag, String msg) {
        LogUtils.logInfo(tag, msg);
    }

    public static void logDebug(String tag, String msg) {
        LogUtils.debugLog(tag, msg);
    }

    public static void logWarning(String tag, String msg) {
        LogUtils.logInfo(tag, msg);
    }

    public static void logWarning(String tag, Throwable e) {
        LogUtils.logErrorWithCause(tag, "warning", e);
    }

    public static void logError(String tag, String msg) {
        LogUtils.logError(tag, msg);
    }

    public static void logError(String tag, Throwable e) {
        LogUtils.logException(tag, e);
    }

    public static void logError(String tag, String msg, Throwable e) {
        LogUtils.logErrorWithCause(tag, msg, e);
    }

    public static void logException(String tag, Throwable e) {
        LogUtils.logException(tag, e);
    }

    public static void show(Context context, int msgId) {
        LogUtils.showToastRes(context, msgId);
    }

    public static void show(Context context, String msg) {
        LogUtils.showToast(context, msg);
    }
}
