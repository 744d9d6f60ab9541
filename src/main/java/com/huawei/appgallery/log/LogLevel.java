package com.huawei.appgallery.log;

import android.util.Log;

/**
 * Log levels are the android.util.Log priorities (VERBOSE 2 to ASSERT 7).
 */
public final class LogLevel {

    private LogLevel() {
    }

    /**
     * The one-letter name of a priority, e.g. "I" for INFO; the number itself for an unknown one.
     */
    public static String priorityToString(int priority) {
        switch (priority) {
            case Log.VERBOSE:
                return "V";
            case Log.DEBUG:
                return "D";
            case Log.INFO:
                return "I";
            case Log.WARN:
                return "W";
            case Log.ERROR:
                return "E";
            case Log.ASSERT:
                return "A";
            default:
                return String.valueOf(priority);
        }
    }
}
