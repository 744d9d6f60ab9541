/*
 * Stand-in for the maker's HiAnalytics instance (maker SDK, not served by any registry): an
 * analytics service, not rebuilt. Events are written to the log and sent nowhere.
 */
package com.huawei.hianalytics.process;

import android.content.Context;
import android.util.Log;

import java.util.LinkedHashMap;

public final class HiAnalyticsInstance {
    private static final String TAG = "HiAnalyticsInstance";

    private final String tag;
    private final HiAnalyticsConfig operConf;
    private final HiAnalyticsConfig maintConf;

    private HiAnalyticsInstance(String tag, HiAnalyticsConfig operConf, HiAnalyticsConfig maintConf) {
        this.tag = tag;
        this.operConf = operConf;
        this.maintConf = maintConf;
    }

    /**
     * Type 0 is the operation channel, 1 the maintenance channel.
     */
    public void onEvent(int type, String eventId, LinkedHashMap<String, String> data) {
        Log.i(TAG, tag + " event " + eventId + " (type " + type + ", app " + HiAnalyticsManager.getAppid() + "): "
            + data);
    }

    public void onReport(int type) {
        HiAnalyticsConfig config = type == 1 ? maintConf : operConf;
        Log.i(TAG, tag + " report of type " + type + " not sent (" + config + ")");
    }

    public static final class Builder {
        private final Context context;
        private HiAnalyticsConfig operConf;
        private HiAnalyticsConfig maintConf;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setOperConf(HiAnalyticsConfig config) {
            this.operConf = config;
            return this;
        }

        public Builder setMaintConf(HiAnalyticsConfig config) {
            this.maintConf = config;
            return this;
        }

        public HiAnalyticsInstance create(String tag) {
            return new HiAnalyticsInstance(tag, operConf, maintConf);
        }
    }
}
