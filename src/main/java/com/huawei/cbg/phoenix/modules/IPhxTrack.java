/*
 * Tracking hub that is itself a tracker and holds named trackers, one of them the default, along
 * with event filters and the auto-track and crash-report switches.
 */
package com.huawei.cbg.phoenix.modules;

public interface IPhxTrack extends ITrack {
    void addTrack(String name, ITrack track, boolean defaultTrack);

    void addTrack(String name, ITrack track);

    ITrack getByName(String name);

    ITrack getDefault();

    void addTrackEventFilter(IEventFilter filter);

    boolean getAutoTrackEnable();

    boolean getCrashReportEnable();

}
