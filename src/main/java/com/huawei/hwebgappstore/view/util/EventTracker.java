/*
 * Static event and page tracking hooks whose bodies only write the method name to the info log.
 * None of the passed ids, durations, names or attributes is recorded, and onEventMarked does
 * nothing.
 */
package com.huawei.hwebgappstore.view.util;

import android.content.Context;

import com.huawei.hwebgappstore.util.LogUtil2;

import java.util.Map;

public class EventTracker {

    /**
     * method to updateUserId
     */
    public static void updateUserId(String userID) {
        LogUtil2.logInfo("updateUserID");
    }

    /**
     * 事件统计 method to onEventDuration
     */
    public static void onEventDuration(Context context, String eventId, long duration, Map<String, String> attributes) {
        // The arguments are never read here, so null context or attributes do no harm.
        LogUtil2.logInfo("onEventDuration");
    }

    /**
     * 事件统计 method to onEventStart
     */
    public static void onEventStart(Context context, String eventId, Map<String, String> attributes) {
        LogUtil2.logInfo("onEventStart");

    }

    /**
     * method to onPageStart
     */
    public static void onPageStart(Context context, String name, boolean autoend) {
        LogUtil2.logInfo("onPageStart");
    }

    /**
     * method to onPageEnd
     */
    public static void onPageEnd(Context context, String name, boolean autoStart) {
        LogUtil2.logInfo("onPageEnd");

    }

    /**
     * method to onEventEnd
     */
    public static void onEventEnd(Context context, String eventId, Map<String, String> attributes) {
        LogUtil2.logInfo("onEventEnd");
    }

    /**
     * method to onEventMarked
     */
    public static void onEventMarked(Context context, String tag, String label, boolean marked) {
    }
}
