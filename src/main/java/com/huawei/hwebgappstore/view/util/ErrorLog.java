/*
 * Logs errors under the tag "Phoenix" and prefixes each message with the calling class, method and
 * line, found by walking the current stack. Output happens only while debugEnabled is true, which
 * it is not by default.
 */
package com.huawei.hwebgappstore.view.util;

import android.text.TextUtils;
import android.util.Log;

import com.huawei.hwebgappstore.util.LogUtil2;

/**
 * 日志操作工具类
 *
 */
public final class ErrorLog {

    private static boolean traceEnabled;
    private static boolean debugEnabled;
    private static boolean warnEnabled;

    /**
     * 错误日志
     * 
     */
    public static void logError(String msg, Throwable tr) {
        if (debugEnabled) Log.e("Phoenix", getCallerTag() + msg, tr);
    }

    // 获取调用类的TAG
    private static String getCallerTag() {
        String className = ErrorLog.class.getName();
        StackTraceElement[] elements = Thread.currentThread().getStackTrace();
        boolean found = false;
        try {
            // Frames before ErrorLog, such as getStackTrace itself, are skipped. The first frame
            // after the ErrorLog frames is the caller, giving a prefix such as
            // "[MainActivity:onCreate:42]: ".
            for (StackTraceElement ste : elements) {
                if (found) {
                    if (!ste.getClassName().startsWith(className)) {
                        return "[" + getClassLabel(Class.forName(ste.getClassName())) + ":"
                                + ste.getMethodName() + ":" + ste.getLineNumber() + "]: ";
                    }
                } else {
                    if (ste.getClassName().startsWith(className)) {
                        found = true;
                    }
                }
            }
        } catch (Exception e) {
            LogUtil2.logError(e.toString());
        }

        // Used when no caller frame is found or Class.forName fails.
        return "[]: ";
    }

    // anonymous classes have no simple name, so fall back to the enclosing class
    private static String getClassLabel(Class<?> cls) {
        if (cls != null) {
            if (!TextUtils.isEmpty(cls.getSimpleName())) {
                return cls.getSimpleName();
            }
            // For example, MainActivity$1 has an empty simple name, so its label becomes
            // MainActivity.
            return getClassLabel(cls.getEnclosingClass());
        }
        return "";
    }
}
