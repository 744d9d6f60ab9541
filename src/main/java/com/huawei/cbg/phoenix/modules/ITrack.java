/*
 * Tracker contract recording page starts and ends, events with ordered key-value data, the user
 * id, and the auto-tracking and crash-report switches.
 */
package com.huawei.cbg.phoenix.modules;

import java.util.LinkedHashMap;

public interface ITrack extends IPhxModule {

    void pageStart(String pageName, String preName);

    void pageEnd(String pageName);

    void event(String pageName, LinkedHashMap<String, String> valueMap);

    void setUserId(String userId);

    void setAutoTrackEnable(boolean enable);

    void setCrashReportEnable(boolean enable);
}
