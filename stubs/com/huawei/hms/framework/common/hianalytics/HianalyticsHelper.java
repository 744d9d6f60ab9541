/*
 * Stand-in for the HMS network framework's HianalyticsHelper (maker SDK, not served by any registry):
 * hands out the one background executor on which reports are assembled; it sends nothing itself.
 */
package com.huawei.hms.framework.common.hianalytics;

import com.huawei.hms.framework.common.ExecutorsUtils;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;

public final class HianalyticsHelper {
    private static final HianalyticsHelper INSTANCE = new HianalyticsHelper();

    private final ExecutorService reportExecutor = ExecutorsUtils.newFixedThreadPool(1, "Network_Report");

    private HianalyticsHelper() {
    }

    public static HianalyticsHelper getInstance() {
        return INSTANCE;
    }

    public Executor getReportExecutor() {
        return reportExecutor;
    }
}
