/*
 * Logger that writes straight to the Android system log using a single threshold: each method
 * returns early when the configured level is above that method's Android Log constant. For
 * example, with Log.INFO the d and v calls are dropped while i, w and e are written.
 */
package com.huawei.cbg.phoenix.log;

import android.content.Context;
import android.util.Log;

import com.huawei.cbg.phoenix.modules.IPhxLog;

public class PhxConsoleLog implements IPhxLog {

    private final int level;

    public PhxConsoleLog(int level) {
        this.level = level;
    }

    /**
     * The context is not used; this constructor only sets the threshold to Log.WARN.
     */
    public PhxConsoleLog(Context context) {
        this(Log.WARN);
    }

    @Override
    public void d(String tag, String msg) {
        if (level > Log.DEBUG) {
            return;
        }
        // The two-argument forms pass String.valueOf(msg), so a null message is logged as the text
        // null. The forms that take a throwable pass msg unchanged.
        Log.d(tag, String.valueOf(msg));
    }

    @Override
    public void d(String tag, String msg, Throwable tr) {
        if (level > Log.DEBUG) {
            return;
        }
        Log.d(tag, msg, tr);
    }

    @Override
    public void e(String tag, String msg) {
        if (level > Log.ERROR) {
            return;
        }
        Log.e(tag, String.valueOf(msg));
    }

    @Override
    public void e(String tag, String msg, Throwable tr) {
        if (level > Log.ERROR) {
            return;
        }
        Log.e(tag, msg, tr);
    }

    @Override
    public void i(String tag, String msg) {
        if (level > Log.INFO) {
            return;
        }
        Log.i(tag, String.valueOf(msg));
    }

    @Override
    public void i(String tag, String msg, Throwable tr) {
        if (level > Log.INFO) {
            return;
        }
        Log.i(tag, msg, tr);
    }

    @Override
    public void v(String tag, String msg) {
        if (level > Log.VERBOSE) {
            return;
        }
        Log.v(tag, String.valueOf(msg));
    }

    @Override
    public void v(String tag, String msg, Throwable tr) {
        if (level > Log.VERBOSE) {
            return;
        }
        Log.v(tag, msg, tr);
    }

    @Override
    public void w(String tag, String msg) {
        if (level > Log.WARN) {
            return;
        }
        Log.w(tag, String.valueOf(msg));
    }

    @Override
    public void w(String tag, String msg, Throwable tr) {
        if (level > Log.WARN) {
            return;
        }
        Log.w(tag, msg, tr);
    }
}
