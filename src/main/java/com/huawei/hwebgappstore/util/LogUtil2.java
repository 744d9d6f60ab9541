/*
 * Thin wrappers over android.util.Log that write only when ConstClass2.DEV_FLAG is true. Info and
 * debug messages go out at debug level and errors at error level, all under
 * ConstClass2.DEFAULT_TAG except logWithTag, whose tag comes from the caller; e and error just
 * forward to logError.
 */
package com.huawei.hwebgappstore.util;

import android.util.Log;

public class LogUtil2 {
    public static void logInfo(String msg) {
        if (ConstClass2.DEV_FLAG) {
            Log.d(ConstClass2.DEFAULT_TAG, msg);
        }
    }

    /**
     * 记录异常信息
     * 
     * @param errMsg
     */
    public static void logError(String errMsg) {
        if (ConstClass2.DEV_FLAG) {
            Log.e(ConstClass2.DEFAULT_TAG, errMsg);
        }
    }

    /***
     * 开发记录日志使用
     * 
     * @param errMsg
     */
    public static void logDebug(String errMsg) {
        if (ConstClass2.DEV_FLAG) {
            Log.d(ConstClass2.DEFAULT_TAG, errMsg);
        }
    }

    public static void logDebug(Object object) {
        if (ConstClass2.DEV_FLAG) {
            // String concatenation turns a null object into the text "null", so a null argument
            // still yields a message.
            Log.d(ConstClass2.DEFAULT_TAG, "" + object);
        }
    }

    public static void logWithTag(String tag, String msg) {
        if (ConstClass2.DEV_FLAG) {
            Log.d(tag, msg);
        }
    }

    public static void e(String errMsg) {
        logError(errMsg);
    }

    public static void error(String errMsg) {
        logError(errMsg);
    }
}
