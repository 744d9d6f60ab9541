/*
 * Stand-in for the maker's HiAnalytics manager (maker SDK, not served by any registry).
 */
package com.huawei.hianalytics.process;

public final class HiAnalyticsManager {
    private static volatile String appid;

    private HiAnalyticsManager() {
    }

    public static void setAppid(String newAppid) {
        appid = newAppid;
    }

    static String getAppid() {
        return appid;
    }
}
