package com.huawei.cbg.phoenix.util;

import android.os.Process;
import android.os.SystemClock;

/**
 * Wall-clock time in milliseconds at which the app process was started, reported with the
 * network performance data.
 */
public final class LaunchTimeRecorder {

    public static long launchTime = System.currentTimeMillis()
            - (SystemClock.elapsedRealtime() - Process.getStartElapsedRealtime());

    private LaunchTimeRecorder() {
    }
}
