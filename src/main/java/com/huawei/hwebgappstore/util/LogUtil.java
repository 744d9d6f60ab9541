package com.huawei.hwebgappstore.util;

/**
 * Older names of the LogUtil2 calls: info lines go to logInfo, errors to logError.
 */
public final class LogUtil {
    private LogUtil() {
    }

    public static void log(String msg) {
        LogUtil2.logInfo(msg);
    }

    public static void info(String msg) {
        LogUtil2.logInfo(msg);
    }

    public static void logInfo(String msg) {
        LogUtil2.logInfo(msg);
    }

    public static void logError(String msg) {
        LogUtil2.logError(msg);
    }
}
