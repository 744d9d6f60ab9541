package com.huawei.hwebgappstore.util;

/**
 * App log with the default tag; like LogUtil2 it writes only when ConstClass2.DEV_FLAG is set.
 * Any object may be passed: null and exceptions are logged as their text.
 */
public final class Log {
    private Log() {
    }

    public static void d(Object msg) {
        if (ConstClass2.DEV_FLAG) {
            android.util.Log.d(ConstClass2.DEFAULT_TAG, String.valueOf(msg));
        }
    }

    public static void e(Object msg) {
        if (ConstClass2.DEV_FLAG) {
            android.util.Log.e(ConstClass2.DEFAULT_TAG, String.valueOf(msg));
        }
    }

    public static void v(Object msg) {
        if (ConstClass2.DEV_FLAG) {
            android.util.Log.v(ConstClass2.DEFAULT_TAG, String.valueOf(msg));
        }
    }

    /**
     * Error line under the caller's own tag.
     */
    public static void e4chw(String tag, Object msg) {
        if (ConstClass2.DEV_FLAG) {
            android.util.Log.e(tag, String.valueOf(msg));
        }
    }
}
