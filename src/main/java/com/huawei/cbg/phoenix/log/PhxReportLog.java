/*
 * Turns log calls into tracking events. Each entry that reaches log is sent to the PhX tracker as
 * a "_phx_log" event carrying the tag, the level name and the message. The level given to the
 * constructor is handed to BasePhxLog.
 */
package com.huawei.cbg.phoenix.log;

import android.content.Context;
import android.util.Log;

import com.huawei.cbg.phoenix.PhX;
import com.huawei.cbg.phoenix.modules.IPhxTrack;

import java.util.LinkedHashMap;

public class PhxReportLog extends BasePhxLog {
    private static final String TRACK_KEY_TAG = "tag";
    private static final String TRACK_KEY_LEVEL = "level";
    private static final String TRACK_KEY_MESSAGE = "message";

    /**
     * The context is ignored; this always uses level Log.ERROR.
     */
    public PhxReportLog(Context context) {
        this(Log.ERROR);
    }

    public PhxReportLog(int logLevel) {
        super(logLevel);
    }

    @Override
    protected void log(int level, String tag, String msg, Throwable tr) {
        // With no tracker available, the entry is dropped without any output.
        IPhxTrack tracker = PhX.tracker();
        if (tracker != null) {
            // LinkedHashMap keeps the keys in tag, level, message order; the throwable is not part
            // of the event.
            LinkedHashMap<String, String> trackParams = new LinkedHashMap<>();
            trackParams.put(TRACK_KEY_TAG, tag);
            trackParams.put(TRACK_KEY_LEVEL, getLevelName(level));
            trackParams.put(TRACK_KEY_MESSAGE, msg);
            tracker.event("_phx_log", trackParams);
        }
    }
}
