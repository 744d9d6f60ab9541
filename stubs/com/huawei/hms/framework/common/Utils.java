/*
 * Stand-in for the HMS network framework's common Utils (maker SDK, not served by any registry).
 */
package com.huawei.hms.framework.common;

import android.os.SystemClock;

public final class Utils {
    private Utils() {
    }

    /**
     * Milliseconds: time since boot when elapsed is true, otherwise wall-clock time.
     */
    public static long getCurrentTime(boolean elapsed) {
        return elapsed ? SystemClock.elapsedRealtime() : System.currentTimeMillis();
    }
}
