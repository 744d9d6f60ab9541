package com.huawei.it.hwa.data;

import android.content.Context;

import java.util.Map;

/**
 * One recorded statistics event.
 */
public class EventData {

    public Context context;

    public String eventId;

    /**
     * event, event_duration, event_start or event_end.
     */
    public String type;

    public Map<String, String> attributes;

    public long duration;

    /**
     * Source app of an H5 event, which carries no context.
     */
    public String packageName;

    public String extra;

    @Override
    public String toString() {
        return "EventData{type=" + type + ", eventId=" + eventId + ", duration=" + duration + ", attributes="
                + attributes + ", packageName=" + packageName + "}";
    }
}
