/*
 * Forwards each analytics event to the Tracker and, about once a day at most, also asks it to send
 * its maintenance report. The process-wide singleton keeps the time of the last such send.
 */
package com.huawei.hwid.analytics;

import android.content.Context;

public class HiAnalyticsUtil {

    private static final String TAG = "HiAnalyticsUtil";

    private static HiAnalyticsUtil sInstance = null;
    private long lastReportTime = 0;
    private static final int REPORT_INTERVAL_TIME = 24 * 60 * 60 * 1000;
    private Context context = ApplicationContext.getInstance()
            .getContext();

    public static synchronized HiAnalyticsUtil getInstance() {
        if (sInstance == null) {
            sInstance = new HiAnalyticsUtil();
        }
        return sInstance;
    }

    /**
     * A null context drops the event without any report.
     */
    public void report(Context context, int eventId, int errorCode, String errorReason,String transId,String apiName,String tag,String packagename,String[] packageversion,String emuiversion,String packageversionname) {
        if (context == null) {
            return;
        }

        Tracker.getInstance().report(context, eventId, errorCode, errorReason,transId, apiName, tag,packagename,packageversion,emuiversion,packageversionname);

        if (checkReportInterval()) {
            Tracker.getInstance().sendMainTenReport();
        }
    }


    /**
     * The first call only records the current time and returns false. After that it returns true
     * and resets the stored time when at least 86,400,000 ms (24 hours) have passed or the clock
     * has gone backwards. For example, a last time of 1,000 and a current time of 86,401,000 give
     * true.
     */
    private boolean checkReportInterval() {
        boolean isOneDayDifferent = false;
        if (lastReportTime != 0) {
            long currentTime = System.currentTimeMillis();
            long elapsedTime = currentTime - lastReportTime;
            if (elapsedTime >= REPORT_INTERVAL_TIME || elapsedTime < 0) {
                isOneDayDifferent = true;
                lastReportTime = currentTime;
            }
        } else {
            lastReportTime = System.currentTimeMillis();
        }
        return isOneDayDifferent;
    }

}
