/*
 * Turns one log call into a LogImpl.println call. It checks the level, optionally builds a
 * formatted line that records the caller's file and line, and prefixes the tag with the module
 * name. Log and LogAdaptor each hold one instance of this class.
 */
package com.huawei.appgallery.log.impl;

import android.text.TextUtils;

/**
 * 用于记录方法时的压栈情况
 *
 */
public class LogImplWrapper {
    // 从获取调用栈处到真实调用点的基础栈深度
    private static final int BASE_CALL_DEPTH = 7;
    private final String mModule;
    private final LogImpl mLogImpl = LogImpl.getInstance();
    private final int mCallDepth;

    public LogImplWrapper(String module, int callDepth) {
        // This is the stack index LogLineBuilder reads for the caller's file and line. A wrapper
        // created with callDepth 0 uses index 7, and each extra frame a caller adds must be
        // counted in callDepth.
        mCallDepth = BASE_CALL_DEPTH + callDepth;
        mModule = module;
    }

    public boolean isLoggable(int level) {
        return mLogImpl.isLoggable(level);
    }

    /**
     * 输出Log
     *
     * @param priority Log等级 {@link com.huawei.appgallery.log.LogLevel}
     * @param tag      Log tag
     * @param msg      主要信息
     * @param tr       异常信息
     */
    public void println(int priority, String tag, String msg, Throwable tr) {
        // 若可输出
        if (mLogImpl.isLoggable(priority)) {
            // Log头
            String line = null;
            // 是否需要创建日志行
            if (mLogImpl.isIsBuildLogLine()) {
                // When trace-stack is off, the throwable stays out of the line but is still passed
                // to the nodes as tr.
                LogLineBuilder builder = buildRecord(priority, tag, msg);
                // 将异常堆栈追加到日志行
                if (mLogImpl.isTraceStack()) {
                    builder.p(tr);
                }
                line = builder.head() + builder.body();
            }

            String jointedTag;
            if (TextUtils.isEmpty(mModule)) {
                jointedTag = tag;
            } else {
                // Example: module net and tag Req give net/Req; an empty module leaves the tag
                // unchanged.
                jointedTag = mModule + "/" + tag;
            }

            mLogImpl.println(line, priority, jointedTag, msg, tr);
        }
    }

    /**
     * 输出Log
     *
     * @param priority Log等级 {@link com.huawei.appgallery.log.LogLevel}
     * @param tag      Log tag
     * @param msg      主要信息
     */
    public void println(int priority, String tag, String msg) {
        // 若可输出
        if (mLogImpl.isLoggable(priority)) {
            // Log头
            String line = null;
            if (mLogImpl.isIsBuildLogLine()) {
                LogLineBuilder builder = buildRecord(priority, tag, msg);
                line = builder.head() + builder.body();
            }

            String jointedTag;
            if (TextUtils.isEmpty(mModule)) {
                jointedTag = tag;
            } else {
                jointedTag = mModule + "/" + tag;
            }

            // This overload takes no throwable, so the nodes receive a null tr.
            mLogImpl.println(line, priority, jointedTag, msg, null);
        }
    }

    private LogLineBuilder buildRecord(int level, String tag, String msg) {
        LogLineBuilder lineBuilder = new LogLineBuilder(mCallDepth, mModule, level, tag);
        lineBuilder.p(msg);

        return lineBuilder;
    }
}
