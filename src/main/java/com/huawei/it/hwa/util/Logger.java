package com.huawei.it.hwa.util;

import android.util.Log;

import com.huawei.it.hwa.config.SdkConfig;

/**
 * Log of the statistics SDK; informational lines only while debug output is on.
 */
public final class Logger {

    private static final String TAG = "HwaSDK";

    private Logger() {
    }

    public static void info(String msg) {
        if (SdkConfig.debugOn) {
            Log.i(TAG, msg);
        }
    }

    public static void error(String msg) {
        Log.e(TAG, msg);
    }
}
