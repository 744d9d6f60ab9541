package com.huawei.hwebgappstore.util;

/**
 * Older names of the LogUtil2 calls: info and debug lines go to logInfo, errors to logError.
 */
public final class LogUtil {
    private LogUtil() {
    }

    public static void d(String msg) {
        LogUtil2.logInfo(msg);
    }

    public static void debug(String msg) {
        LogUtil2.logDebug(msg);
    }

    public static void verbose(String msg) {
        LogUtil2.logDebug(msg);
    }

    public static void log(String msg) {
        LogUtil2.logInfo(msg);
    }

    public static void print(String msg) {
        LogUtil2.logInfo(msg);
    }

    public static void info(String msg) {
        LogUtil2.logInfo(msg);
    }

    public static void info(String tag, String msg) {
        LogUtil2.logWithTag(tag, msg);
    }

    public static void logInfo(String msg) {
        LogUtil2.logInfo(msg);
    }

    public static void error(String msg) {
        LogUtil2.logError(msg);
    }

    public static void logError(String msg) {
        LogUtil2.logError(msg);
    }
}
