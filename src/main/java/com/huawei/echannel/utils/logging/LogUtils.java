/*
 * Sends log messages to MLog or android Log, appends timestamped lines to a daily text file under
 * the app system directory, and shows Toasts. Loading the class prunes that directory, keeping the
 * last ten files in name order. The debugEnabled flag gates only debugLog and logVerbose; error
 * and info calls always go through.
 */
package com.huawei.echannel.utils.logging;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.widget.Toast;

import com.huawei.echannel.utils.ConfigLoader;
import com.huawei.echannel.utils.FileUtils2;
import com.huawei.hae.mcloud.bundle.log.MLog;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;

/**
 * 日志输出
 *
 */
public class LogUtils {
    private static final String LOG_DIR = ConfigLoader.getAppSystemDir() + "/logs";
    private static final SimpleDateFormat TIME_FORMAT = new SimpleDateFormat("MM-dd HH:mm:ss.SSS");
    /**
     * The name is computed once at class load, so all writes in the process go to the file named
     * for the load day, even after midnight.
     */
    private static final String LOG_FILE_NAME = new SimpleDateFormat("yyMMdd").format(new Date()) + "_log.txt";
    public static boolean debugEnabled = false;

    static {
        File file = new File(LOG_DIR);
        File[] array = file.listFiles();
        int maxNum = 10;
        // Names begin with yyMMdd, so sorting by path orders them by date. The loop deletes
        // indexes length−11 down to 0: with 13 files it removes indexes 2, 1 and 0 and keeps the
        // last ten.
        if (null != array && array.length > maxNum) {
            Arrays.sort(array);
            for (int index = array.length - 1 - maxNum; index >= 0; index--) {
                boolean deleteSuccess = array[index].delete();
                // debugEnabled is still false while this static block runs, so these results are
                // not printed.
                LogUtils.debugLog("LogUtils", "删除超数日志文件是否成功？" + deleteSuccess);
            }
        }
    }

    public static void debugLog(String tag, String msg) {
        if (debugEnabled) {
            MLog.e(tag, msg);
        }
    }

    public static void logError(String tag, String msg) {
        MLog.e(tag, msg);
    }

    public static void logErrorWithCause(String tag, String msg, Throwable e) {
        MLog.e(tag, msg, e);
    }

    public static void logException(String tag, Throwable e) {
        MLog.e(tag, "error", e);
    }

    public static void logVerbose(String tag, String msg) {
        if (debugEnabled) {
            Log.d(tag, msg);
        }

    }

    public static void writeLogToFile(final String tag, final String level, String msg) {
        // Each line reads "MM-dd HH:mm:ss.SSS level|tag:msg" plus a newline and is appended to the
        // day's file.
        final String line = TIME_FORMAT.format(new Date()) + " " + level + "|" + tag + ":" + msg + "\n";
        FileUtils2.writeFile(LOG_DIR, LOG_FILE_NAME, line, true);
    }

    public static void logDebugException(String tag, Throwable e) {
        MLog.e(tag, "debug", e);
    }

    public static void logInfo(String tag, String msg) {
        MLog.i(tag, msg);
    }

    public static void showToast(Context context, String msg) {
        showToastAt(context, msg, Toast.LENGTH_SHORT, Gravity.CENTER, 0, 0);
    }

    public static void showToastAt(Context context, String msg, int duration/*Toast duration*/, int gravity, int x, int y) {
        // Nothing is shown for a null context, an empty message or an Activity that is finishing.
        if (context != null && !TextUtils.isEmpty(msg)) {
            if (context instanceof Activity) {
                if (((Activity) context).isFinishing()) {
                    return;
                }
            }

            Toast toast = Toast.makeText(context, msg, duration);
            toast.setGravity(gravity, x, y);
            toast.show();
        }
    }

    public static void showToastRes(Context context, int msgId) {
        if (context != null) {
            showToast(context, context.getString(msgId));
        }
    }

    public static void logStackTrace(String tag, String msg, Throwable e) {
        // The stack trace goes only to the log file at level "E", not to MLog.
        writeLogToFile(tag, "E", msg + "\n" + Log.getStackTraceString(e));
    }

    public static void logStackTraceOnly(String tag, Throwable e) {
        logStackTrace(tag, "", e);
    }

}
