/*
 * Base logger that sends every level method through prepareLog. prepareLog drops entries below the
 * configured minimum level, normalizes the message and then hands it to the abstract log method
 * that subclasses implement. Levels are the Android Log constants, where higher numbers are more
 * severe.
 */
package com.huawei.cbg.phoenix.log;

import android.util.Log;
import android.util.SparseArray;

import com.huawei.cbg.phoenix.modules.IPhxLog;

public abstract class BasePhxLog implements IPhxLog {

    private final int mMinLogLevel;

    /**
     * Names for the five Android levels; getLevelName falls back to UNKNOWN for any other value.
     */
    private static final SparseArray<String> LEVEL_NAMES = new SparseArray<>();

    static {
        LEVEL_NAMES.put(Log.VERBOSE, "VERBOSE");
        LEVEL_NAMES.put(Log.DEBUG, "DEBUG");
        LEVEL_NAMES.put(Log.INFO, "INFO");
        LEVEL_NAMES.put(Log.WARN, "WARN");
        LEVEL_NAMES.put(Log.ERROR, "ERROR");
    }

    public BasePhxLog(int minLogLevel) {
        mMinLogLevel = minLogLevel;
    }

    @Override
    public void d(String tag, String msg) {
        prepareLog(Log.DEBUG, tag, msg, null);
    }

    @Override
    public void d(String tag, String msg, Throwable tr) {
        prepareLog(Log.DEBUG, tag, msg, tr);
    }

    @Override
    public void e(String tag, String msg) {
        prepareLog(Log.ERROR, tag, msg, null);
    }

    @Override
    public void e(String tag, String msg, Throwable tr) {
        prepareLog(Log.ERROR, tag, msg, tr);
    }

    protected String getLevelName(int level) {
        return LEVEL_NAMES.get(level, "UNKNOWN");
    }

    @Override
    public void i(String tag, String msg) {
        prepareLog(Log.INFO, tag, msg, null);
    }

    @Override
    public void i(String tag, String msg, Throwable tr) {
        prepareLog(Log.INFO, tag, msg, tr);
    }

    /**
     * The tag is ignored. With a minimum of Log.WARN, for example, v, d and i calls return early
     * while w and e pass.
     */
    protected boolean isLoggable(String tag, int level) {
        return level >= mMinLogLevel;
    }

    protected abstract void log(int level, String tag, String msg, Throwable tr);

    protected void prepareLog(int level, String tag, String msg, Throwable tr) {
        if (!isLoggable(tag, level)) {
            return;
        }

        // An empty message is treated as missing, so a call with neither text nor throwable logs
        // nothing.
        if (msg != null && msg.length() == 0) {
            msg = null;
        }
        if (msg == null) {
            if (tr == null) {
                return;
            }
            // With no text, the throwable's own message is used, which may itself be null.
            msg = tr.getMessage();
        } else if (tr != null) {
            msg += "\n" + tr.getMessage();
        }

        log(level, tag, msg, tr);
    }

    @Override
    public void v(String tag, String msg) {
        prepareLog(Log.VERBOSE, tag, msg, null);
    }

    @Override
    public void v(String tag, String msg, Throwable tr) {
        prepareLog(Log.VERBOSE, tag, msg, tr);
    }

    @Override
    public void w(String tag, String msg) {
        prepareLog(Log.WARN, tag, msg, null);
    }

    @Override
    public void w(String tag, String msg, Throwable tr) {
        prepareLog(Log.WARN, tag, msg, tr);
    }
}
