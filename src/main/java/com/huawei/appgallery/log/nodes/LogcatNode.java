/*
 * Forwards each log record to Android logcat, picking the Log method from the level; init needs no
 * setup, and the preformatted logLine is ignored in favour of tag, message and throwable.
 */
package com.huawei.appgallery.log.nodes;

import android.content.Context;
import android.util.Log;

import com.huawei.appgallery.log.LogNode;
import com.huawei.appgallery.log.LogParam;

/**
 * 把日志输出到 Android logcat。
 *
 */
public final class LogcatNode implements LogNode
{

    @Override
    public void init(Context context, LogParam logParam)
    {

    }

    @Override
    public void println(String logLine, int level, String tag, String msg, Throwable throwable)
    {
        // A null tag or message becomes an empty string before being passed on.
        tag = tag != null ? tag : "";
        msg = msg != null ? msg : "";
        switch (level)
        {
            case Log.VERBOSE:
                Log.v(tag, msg, throwable);
                break;
            case Log.DEBUG:
                Log.d(tag, msg, throwable);
                break;
            case Log.INFO:
                Log.i(tag, msg, throwable);
                break;
            case Log.WARN:
                Log.w(tag, msg, throwable);
                break;
            case Log.ERROR:
                Log.e(tag, msg, throwable);
                break;
            // Levels outside VERBOSE to ERROR, such as ASSERT, are dropped.
            default:
                break;
        }
    }
}
