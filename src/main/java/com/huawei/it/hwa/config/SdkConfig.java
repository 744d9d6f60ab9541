package com.huawei.it.hwa.config;

/**
 * Switches of the statistics SDK.
 */
public final class SdkConfig {

    /**
     * Whether informational log lines are written.
     */
    public static boolean debugOn = false;

    private SdkConfig() {
    }
}
