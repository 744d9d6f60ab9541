/*
 * Stand-in for the HMS Analytics instance (maker SDK, not served by any registry): an analytics
 * service, not rebuilt. While enabled, events and pages are written to the log and sent nowhere.
 */
package com.huawei.hms.analytics;

import android.os.Bundle;
import android.util.Log;

public final class HiAnalyticsInstance {
    private static final String TAG = "HmsAnalytics";

    private volatile boolean enabled = true;
    private volatile String userId;

    HiAnalyticsInstance() {
    }

    public void setAnalyticsEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void onEvent(String eventName, Bundle params) {
        if (enabled) {
            Log.i(TAG, "event " + eventName + " user " + userId + ": " + params);
        }
    }

    public void pageStart(String pageName, String pageClassName) {
        if (enabled) {
            Log.i(TAG, "page start " + pageName + " (" + pageClassName + ")");
        }
    }

    public void pageEnd(String pageName) {
        if (enabled) {
            Log.i(TAG, "page end " + pageName);
        }
    }
}
