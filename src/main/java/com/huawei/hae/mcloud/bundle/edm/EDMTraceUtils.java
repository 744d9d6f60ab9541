/*
 * Sends trace events to MCloud.trace with a fixed module label and this SDK's version, so callers
 * pass only the name, status, end time and, optionally, an error.
 */
package com.huawei.hae.mcloud.bundle.edm;

import com.huawei.his.mcloud.core.MCloud;

/**
 * Trace
 */
public class EDMTraceUtils {
    public static void trace(String name, String status, long endTime) {
        MCloud.trace("lark-edm", EDMConstants.VERSION_NAME, name, status, endTime);
    }

    public static void trace(String name, String status, long endTime, String error) {
        MCloud.trace("lark-edm", EDMConstants.VERSION_NAME, name, status, endTime, error);
    }
}
