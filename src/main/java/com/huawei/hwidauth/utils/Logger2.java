package com.huawei.hwidauth.utils;

import android.util.Log;

/**
 * Log of the account-auth kit. The flag tells whether the message may go to the log as it is;
 * messages flagged false may carry account data and are written only when the tag is set to the
 * debug level.
 */
public final class Logger2 {

    private static final String PREFIX = "hwidauth_";

    private Logger2() {
    }

    public static void i(String tag, String msg, boolean isNormal) {
        if (printable(tag, isNormal)) {
            Log.i(PREFIX + tag, msg);
        }
    }

    public static void info(String tag, String msg, boolean isNormal) {
        i(tag, msg, isNormal);
    }

    public static void warn(String tag, String msg, boolean isNormal) {
        if (printable(tag, isNormal)) {
            Log.w(PREFIX + tag, msg);
        }
    }

    public static void e(String tag, String msg, boolean isNormal) {
        if (printable(tag, isNormal)) {
            Log.e(PREFIX + tag, msg);
        }
    }

    public static void error(String tag, String msg, boolean isNormal) {
        e(tag, msg, isNormal);
    }

    private static boolean printable(String tag, boolean isNormal) {
        return isNormal || Log.isLoggable(PREFIX + tag, Log.DEBUG);
    }
}
