package com.huawei.hwebgappstore.util;

/**
 * Log settings shared by LogUtil2, Log and LogUtil.
 */
public final class ConstClass2 {
    /**
     * Tag of every app log line that names none of its own.
     */
    public static final String DEFAULT_TAG = "SCTApp";

    /**
     * Logging is on only in debug builds.
     */
    public static final boolean DEV_FLAG = BuildConfig.IS_DEBUG;

    private ConstClass2() {
    }
}
