/*
 * Thin wrappers over android.util.Log that write only when the isDebug flag passed in is true, and
 * put the SDK log string in front of each message. Callers pass TRUE_EXPLICIT to log every time.
 */
package com.huawei.hwid.analytics;

import android.util.Log;

public class LogX {

    public static final String HWID_SDK_LOG = "HwID_AUTH_SDK_log[ analytics ]";
    public static final boolean IS_TEST = false;
    public static final boolean TRUE_EXPLICIT = true;

    public static void d(String tag, String msg, boolean isDebug) {
        if (isDebug) {
            Log.d(tag, LogX.HWID_SDK_LOG + msg);
        }
    }

    public static void i(String tag, String msg, boolean isDebug) {
        if (isDebug) {
            Log.i(tag, LogX.HWID_SDK_LOG + msg);
        }
    }

    public static void w(String tag, String msg, boolean isDebug) {
        if (isDebug) {
            Log.w(tag, LogX.HWID_SDK_LOG + msg);
        }
    }

    public static void e(String tag, String msg, boolean isDebug) {
        if (isDebug) {
            Log.e(tag, LogX.HWID_SDK_LOG + msg);
        }
    }

}
