/*
 * Wraps another LogNode so its init and println run on one background worker thread instead of the
 * caller's thread, and returns to the caller as soon as the work is queued.
 */
package com.huawei.appgallery.log;

import android.content.Context;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public final class ThreadLogNode implements LogNode {
    /**
     * One worker runs tasks in submission order, so a queued init completes before any println
     * queued after it reaches the wrapped node.
     */
    private final Executor mExecutor = Executors.newSingleThreadExecutor();
    private final LogNode mLogNode;

    public ThreadLogNode(LogNode logNode) {
        mLogNode = logNode;
    }

    @Override
    public void init(final Context context, final LogParam param) {
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                mLogNode.init(context, param);
            }
        });
    }

    @Override
    public void println(final String line, final int priority, final String tag, final String msg, final Throwable tr) {
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                mLogNode.println(line, priority, tag, msg, tr);
            }
        });
    }
}
