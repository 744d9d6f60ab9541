package com.huawei.it.hwa.android.mobstat;

import com.huawei.it.hwa.report.Config;
import com.huawei.it.hwa.util.Logger;

/**
 * The statistics session: started once the SDK has a context, refreshed when an identifier changes;
 * while closed, no event is recorded.
 */
final class StatManager {

    static volatile boolean sdkClosed = false;

    private static final StatManager INSTANCE = new StatManager();

    private long sessionStart;

    private StatManager() {
    }

    static StatManager getInstance() {
        return INSTANCE;
    }

    void start() {
        sessionStart = System.currentTimeMillis();
        Logger.info("session started for " + Config.getInstance().getContext().getPackageName());
    }

    void refresh() {
        Logger.info("session " + sessionStart + " refreshed, appKey " + Config.getInstance().getAppKey());
    }
}
