/*
 * Builds one formatted log record. The constructor snapshots time, pid, thread id and the caller's
 * file and line, p appends message text, and head and body render the result. head has the form
 * [time level/module/tag pid:threadId file:line], and body is a space followed by the appended
 * text.
 */
package com.huawei.appgallery.log.impl;

import android.util.Log;

import com.huawei.appgallery.log.LogLevel;

import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * 用于组装Log头
 */
public class LogLineBuilder {
    private String filename_;
    private int linenum_;
    private int pid_;

    private String module_ = null;
    private String tag_ = "";
    private int level_ = 0;
    private long time_ = 0;
    private long threadId_ = 0;
    // 用于记录压栈深度
    private int methodOffset_ = 0;

    private final StringBuilder buffer_ = new StringBuilder();

    public LogLineBuilder(int methodOffset, String module, int level, String tag) {
        methodOffset_ = methodOffset;
        module_ = module;
        level_ = level;

        if (tag != null) {
            tag_ = tag;
        }

        build();
    }


    private LogLineBuilder build() {
        time_ = System.currentTimeMillis();

        Thread currentThread = Thread.currentThread();

        threadId_ = currentThread.getId();
        pid_ = android.os.Process.myPid();

        // methodOffset_ picks one frame of this thread's current stack; if the stack is too short,
        // filename_ stays null and linenum_ stays 0, which the head renders as null:0.
        StackTraceElement[] stack_trace = currentThread.getStackTrace();
        if (stack_trace.length > methodOffset_) {
            final StackTraceElement target_ste = stack_trace[methodOffset_];
            filename_ = target_ste.getFileName();
            linenum_ = target_ste.getLineNumber();
        }

        return this;
    }

    /**
     * Catches any argument whose static type is not Throwable, including a boxed newline char; a
     * null argument appends the text null.
     */
    public <T> LogLineBuilder p(T content) {
        buffer_.append(content);
        return this;
    }

    /**
     * Chosen over p(T) when the argument's static type is Throwable; null adds nothing, otherwise
     * a newline and the full stack trace follow the message.
     */
    public LogLineBuilder p(Throwable throwable) {
        if (throwable != null) {
            p('\n').p(Log.getStackTraceString(throwable));
        }
        return this;
    }

    public String head() {
        StringBuilder headBuilder = new StringBuilder();
        head(headBuilder);
        return headBuilder.toString();
    }

    private StringBuilder head(StringBuilder builder) {
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.getDefault());

        builder.append('[');
        // Formats time_, which was captured at construction rather than when head is called, using
        // the device's default locale.
        builder.append(df.format(time_));

        String levelStr = LogLevel.priorityToString(level_);
        builder.append(' ');
        builder.append(levelStr);

        // 分隔符
        builder.append('/');
        // module
        builder.append(module_);

        // 分隔符
        builder.append('/');
        // tag
        builder.append(tag_);

        //  pid:threadId
        builder.append(' ');
        builder.append(pid_);
        builder.append(':');
        builder.append(threadId_);

        builder.append(' ');
        builder.append(filename_);
        builder.append(':');
        builder.append(linenum_);
        builder.append(']');

        return builder;
    }

    public String body() {
        StringBuilder bodyBuilder = new StringBuilder();
        body(bodyBuilder);
        return bodyBuilder.toString();
    }

    /**
     * The leading space separates the body from the closing bracket of the head.
     */
    private StringBuilder body(StringBuilder builder) {
        builder.append(' ');
        builder.append(buffer_.toString());

        return builder;
    }

    @Override
    public String toString() {
        StringBuilder lineBuilder = new StringBuilder();
        head(lineBuilder);
        body(lineBuilder);

        return lineBuilder.toString();
    }
}
