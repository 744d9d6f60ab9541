/*
 * Formats log lines as the caller's simple class name, a dot, a message and appended params, and
 * forwards them to MLog at the d, p, warning or error level. Every public method builds its text
 * through generateMessage. The String overloads of w and e append msg as the single trailing
 * param. The Throwable overloads pass the throwable to MLog as its own argument instead of adding
 * it to the text.
 */
package com.huawei.hae.mcloud.bundle.base.util;

import com.huawei.hae.mcloud.bundle.log.MLog;

/**
 * 包装一层打印日志
 */
public class LogUtils {
    private LogUtils() {
    }

    /**
     * target may be a Class, for static callers, or an instance; only its simple name reaches the
     * log.
     */
    public static void d(String tag, Object target, String message, Object... params) {
        MLog.d(tag, generateMessage(target, message, params));
    }

    public static void p(String tag, Object target, String message, Object... params) {
        MLog.p(tag, generateMessage(target, message, params));
    }

    /**
     * For an instance of Foo, w(tag, obj, "save", "failed") logs "Foo.save failed".
     */
    public static void w(String tag, Object target, String message, String msg) {
        MLog.w(tag, generateMessage(target, message, msg));
    }

    public static void w(String tag, Object target, String message, Throwable throwable) {
        MLog.w(tag, generateMessage(target, message), throwable);
    }

    public static void e(String tag, Object target, String message, String msg) {
        MLog.e(tag, generateMessage(target, message, msg));

    }

    public static void e(String tag, Object target, String message, Throwable throwable) {
        MLog.e(tag, generateMessage(target, message), throwable);
    }

    /**
     * Output is "<SimpleName>.<message> " followed by every param joined with no separator, e.g.
     * ("Foo.class", "load", 1, 2) gives "Foo.load 12". A null target throws NullPointerException.
     */
    private static String generateMessage(Object target, String message, Object... params) {
        StringBuilder sb = new StringBuilder();
        // A Class target is named directly, so a static caller passing Foo.class gets "Foo" rather
        // than "Class".
        if (target instanceof Class) {
            sb.append(((Class) target).getSimpleName());
        } else {
            sb.append(target.getClass().getSimpleName());
        }
        sb.append(".");
        sb.append(message);
        sb.append(" ");
        if (params != null && params.length > 0) {
            for (int i = 0; i < params.length; i++) {
                sb.append(params[i]);
            }
        }
        return sb.toString();
    }
}
