package com.huawei.his.mcloud.core;

import com.huawei.his.mcloud.core.internal.MCloudManager;

/**
 * Entry point of the MCloud core for the other bundles.
 */
public class MCloud {

    private MCloud() {
    }

    /**
     * Records one SDK call: the calling class and method and its cost in milliseconds.
     */
    public static void trace(String sdkName, String sdkVersion, String className, String methodName, long costTime) {
        trace(sdkName, sdkVersion, className, methodName, costTime, null);
    }

    /**
     * As above, with a message such as the error text of a failed call.
     */
    public static void trace(String sdkName, String sdkVersion, String className, String methodName, long costTime,
                             String msg) {
        MCloudManager.getInstance().trace(sdkName, sdkVersion, className, methodName, costTime, msg);
    }
}
