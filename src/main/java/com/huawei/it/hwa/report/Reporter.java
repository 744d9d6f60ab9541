package com.huawei.it.hwa.report;

import com.huawei.it.hwa.util.Logger;

/**
 * Reports recorded events. Statistics have no collecting server here (analytics are not rebuilt),
 * so a report is a log line under the configured identifiers; the reporter becomes ready when the
 * SDK is started with an app key.
 */
public final class Reporter {

    private static final Reporter INSTANCE = new Reporter();

    private static volatile boolean ready;

    private String extendData;

    private Reporter() {
    }

    public static Reporter getInstance() {
        return INSTANCE;
    }

    public static boolean isReady() {
        return ready;
    }

    public void init(String extendData) {
        this.extendData = extendData;
        ready = true;
    }

    public void report(Object event) {
        Config config = Config.getInstance();
        Logger.info("report [appKey=" + config.getAppKey() + ", lesseeId=" + config.getLesseeId() + ", deviceId="
                + config.getDeviceId() + ", product=" + Environment.getInstance().isProduct() + ", extend="
                + extendData + "] " + event);
    }
}
