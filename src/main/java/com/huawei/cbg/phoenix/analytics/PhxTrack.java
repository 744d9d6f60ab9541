/*
 * Fans analytics calls out to named ITrack instances kept in insertion order, with the HMS tracker
 * added and made default at construction. Registration and lookup lock on the instance, while each
 * broadcast copies the tracks under that lock and then calls them outside it. A track added during
 * a broadcast only sees later calls. Event filters live in a copy-on-write list and run before
 * each event. The enable flags are stored here and also pushed to each track.
 */
package com.huawei.cbg.phoenix.analytics;

import android.content.Context;

import com.huawei.cbg.phoenix.analytics.aiops.CrashReporter;
import com.huawei.cbg.phoenix.analytics.hms.PhxHmsTracker;
import com.huawei.cbg.phoenix.modules.IEventFilter;
import com.huawei.cbg.phoenix.modules.IPhxTrack;
import com.huawei.cbg.phoenix.modules.ITrack;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The tracking module: hands every call on to the registered tracks, in the order they were
 * added, after the event filters have had their say. The HMS analytics track is registered as
 * the default.
 */
public class PhxTrack implements IPhxTrack {
    private static final String TRACKER_HMS = "TRACKER_HMS";

    private final Map<String, ITrack> tracks = new LinkedHashMap<>();

    private final List<IEventFilter> filters = new CopyOnWriteArrayList<>();

    private ITrack defaultTrack;

    private boolean autoTrackEnable;

    private boolean crashReportEnable;

    public PhxTrack(Context context) {
        addTrack(TRACKER_HMS, new PhxHmsTracker(context), true);
    }

    @Override
    public synchronized void addTrack(String name, ITrack track, boolean isDefault) {
        if (name == null || track == null) {
            return;
        }
        // A repeated name replaces the earlier track but keeps its first position in the map, and
        // defaultTrack still points to the replaced one unless isDefault is set.
        tracks.put(name, track);
        if (isDefault) {
            defaultTrack = track;
        }
    }

    @Override
    public void addTrack(String name, ITrack track) {
        addTrack(name, track, false);
    }

    @Override
    public synchronized ITrack getByName(String name) {
        return tracks.get(name);
    }

    @Override
    public ITrack getDefault() {
        return defaultTrack;
    }

    @Override
    public void addTrackEventFilter(IEventFilter filter) {
        if (filter != null) {
            filters.add(filter);
        }
    }

    @Override
    public boolean getAutoTrackEnable() {
        return autoTrackEnable;
    }

    @Override
    public boolean getCrashReportEnable() {
        return crashReportEnable;
    }

    /**
     * Copying under the lock lets the broadcast loops run without holding it, so a track's
     * callback may call addTrack without waiting on the loop that called it.
     */
    private synchronized ITrack[] allTracks() {
        return tracks.values().toArray(new ITrack[0]);
    }

    @Override
    public void pageStart(String pageName, String preName) {
        for (ITrack track : allTracks()) {
            track.pageStart(pageName, preName);
        }
    }

    @Override
    public void pageEnd(String pageName) {
        for (ITrack track : allTracks()) {
            track.pageEnd(pageName);
        }
    }

    /**
     * A filter that intercepts the event stops it for every track. A null map is sent as an empty
     * one.
     */
    @Override
    public void event(String pageName, LinkedHashMap<String, String> valueMap) {
        LinkedHashMap<String, String> values = valueMap == null ? new LinkedHashMap<>() : valueMap;
        for (IEventFilter filter : filters) {
            // The page name fills both of the first two arguments, and the first filter that
            // returns true ends the event before any track sees it.
            if (filter.intercept(pageName, pageName, values)) {
                return;
            }
        }
        for (ITrack track : allTracks()) {
            track.event(pageName, values);
        }
    }

    @Override
    public void setUserId(String userId) {
        for (ITrack track : allTracks()) {
            track.setUserId(userId);
        }
    }

    @Override
    public void setAutoTrackEnable(boolean enable) {
        // Stored before the tracks are told, so getAutoTrackEnable already returns the new value
        // while the tracks are being updated.
        autoTrackEnable = enable;
        for (ITrack track : allTracks()) {
            track.setAutoTrackEnable(enable);
        }
    }

    /**
     * Turning crash reports on installs the crash handler, which reports through the track named
     * "TRACKER_OPS".
     */
    @Override
    public void setCrashReportEnable(boolean enable) {
        crashReportEnable = enable;
        if (enable) {
            // getInstance is called only so the reporter gets created. Passing false leaves
            // whatever it installed in place and only updates the flag and the tracks.
            CrashReporter.getInstance();
        }
        for (ITrack track : allTracks()) {
            track.setCrashReportEnable(enable);
        }
    }
}
