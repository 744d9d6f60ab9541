/*
 * Stand-in for the HMS network framework's common Logger (maker SDK, not served by any registry):
 * writes to android.util.Log; messages with arguments are formatted with String.format.
 */
package com.huawei.hms.framework.common;

import android.util.Log;

import java.util.IllegalFormatException;

public final class Logger {
    private static final String TAG_PREFIX = "NetworkKit_";

    private Logger() {
    }

    public static void v(String tag, Object message) {
        Log.v(TAG_PREFIX + tag, String.valueOf(message));
    }

    public static void v(String tag, String format, Object... args) {
        Log.v(TAG_PREFIX + tag, format(format, args));
    }

    public static void d(String tag, String message) {
        Log.d(TAG_PREFIX + tag, message);
    }

    public static void i(String tag, String message) {
        Log.i(TAG_PREFIX + tag, message);
    }

    public static void w(String tag, String message) {
        Log.w(TAG_PREFIX + tag, message);
    }

    public static void w(String tag, String message, Throwable throwable) {
        Log.w(TAG_PREFIX + tag, message + " " + throwable.getClass().getSimpleName());
    }

    public static void w(String tag, String format, Object... args) {
        Log.w(TAG_PREFIX + tag, format(format, args));
    }

    public static void e(String tag, String message) {
        Log.e(TAG_PREFIX + tag, message);
    }

    private static String format(String format, Object... args) {
        if (format == null || args == null || args.length == 0) {
            return String.valueOf(format);
        }
        if (!format.contains("%")) {
            // Messages written without placeholders get their arguments appended.
            StringBuilder builder = new StringBuilder(format);
            for (Object arg : args) {
                builder.append(' ').append(arg);
            }
            return builder.toString();
        }
        try {
            return String.format(format, args);
        } catch (IllegalFormatException e) {
            return format;
        }
    }
}
