/*
 * Logging helper whose working path is file output. printToFile and printErrorToFile build a
 * content string, and outputFileLog appends it as a timestamped line, through
 * FileUtils2.writeFile, to a per-day file under the app system directory's "logs" folder. The
 * static initializer runs once when the class loads: it fixes that day's file name and prunes
 * older files in the folder. The level methods and the full toast overload have empty bodies, and
 * test, logTest and logDebug only check DEBUG.
 */
package com.huawei.echannel.utils.log;

import android.content.Context;
import android.util.Log;
import android.view.Gravity;
import android.widget.Toast;

import com.huawei.echannel.utils.ConfigUtils;
import com.huawei.echannel.utils.FileUtils2;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;

/**
 * The utility class for the log
 */
public class LogUtils {

    private static final String TAG = "LogUtils";

    private static final boolean OUTPUT_TO_FILE = false;

    /**
     * Resolved once, at class load, from ConfigUtils.
     */
    private static final String OUTPUT_TO_FILE_DIR = ConfigUtils.getAppSystemDir() + "/logs";

    private static final String OUTPUT_TO_FILE_NAME;

    /**
     * 默认10M
     */
    private static final int LOG_FILE_SIZE = 10 * 1024 * 1024;

    private static final SimpleDateFormat LOG_DATE_FORMAT = new SimpleDateFormat(
            "MM-dd HH:mm:ss.SSS");

    /**
     * 判断是否为调试模式：默认为true
     */
    public static boolean DEBUG = true;

    private static Toast mToast;

    static {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
                "yyMMdd");
        // The name is a six-digit year-month-day prefix plus "_log.txt", computed once, so a
        // process that stays alive past midnight keeps appending to the earlier day's file.
        OUTPUT_TO_FILE_NAME = simpleDateFormat.format(new Date()) + "_log.txt";

        // 只保留最新的10个日志文件
        File dir = new File(OUTPUT_TO_FILE_DIR);
        File[] logFiles = dir.listFiles();
        // listFiles returns null when the folder is missing or is not a directory; that case
        // counts as zero files and skips pruning.
        int logFilesLength = null == logFiles ? 0 : logFiles.length;
        if (logFilesLength > 10) {
            // Sorting by path puts the yyMMdd names oldest first. The loop deletes indices
            // length-11 down to 0, so the newest 10 files are kept; with 13 files, i runs from 2
            // to 0 and removes 3.
            Arrays.sort(logFiles);
            for (int i = logFilesLength - 1 - 10; i >= 0; i--) {
                File file = logFiles[i];
                boolean deleteSucess = file.delete();
                logTest(LogUtils.TAG, "删除超数日志文件是否成功？" + deleteSucess);
            }
        }
    }

    /**
     * Test with a toast message
     *
     *
     * @param context
     *            the context
     * @param message
     *            the message
     */
    public static void test(Context context, String message) {
        if (DEBUG) {
            toast(context, message);
        }
    }

    /**
     * Test with the tag and a toast message
     *
     *
     * @param context
     *            the context
     * @param tag
     *            the tag
     * @param message
     *            the message
     */
    public static void test(Context context, String tag, String message) {
        if (DEBUG) {
            toast(context, message);
        }
    }

    public static void logTest(String tag, String message) {
        if (DEBUG) {
        }
    }

    public static void logWarn(String tag, String message) {
    }

    public static void logWarn(String tag, String message, Throwable e) {
    }

    public static void logWarn(String tag, Throwable e) {
    }

    public static void logError(String tag, String message) {
    }

    public static void logError(String tag, String message, Throwable e) {
    }

    public static void logError(String tag, Throwable e) {
    }

    public static void logDebug(String tag, String message) {
        if (DEBUG) {
        }
    }

    /**
     * 输出日志至文件 日期 类型 模块 内容
     * 
     * @param tag
     * @param logType
     * @param content
     */
    public static void outputFileLog(String tag, String logType, String content) {
        // Produces lines such as "MM-dd HH:mm:ss.SSS K|tag:msg", where the type is "K" from
        // printToFile and "E" from the error variants.
        String logContent = LOG_DATE_FORMAT.format(new Date()) + " " + logType + "|" + tag + ":"
                + content + "\n";
        // true requests append mode, so each call adds a line to the day's file.
        FileUtils2.writeFile(OUTPUT_TO_FILE_DIR, OUTPUT_TO_FILE_NAME, logContent, true);
    }

    public static void logDebug(String tag, Throwable e) {
    }

    public static void logDebug(String tag, String message, Throwable e) {
    }

    public static void logInfo(String tag, String message) {
    }

    public static void logInfo(String tag, String message, Throwable e) {
    }

    public static void toast(Context context, String message) {
        // Defaults to a short, centered toast with no offset.
        toast(context, message, Toast.LENGTH_SHORT, Gravity.CENTER, 0, 0);
    }

    public static void toast(Context context, String message, int duration, int gravity, int xOffset,
            int yOffset) {
    }

    public static void toast(Context context, int messageId) {
        // A null context is ignored; otherwise the resource id is resolved to text before
        // delegating.
        if (context != null) {
            toast(context, context.getString(messageId));
        }
    }

    public static void setLogUserId(String userId) {

    }

    /**
     * 输出日志至文件
     * 
     * @param tag
     *            模块
     * @param msg
     *            消息内容
     */
    public static void printToFile(String tag, String msg) {
        outputFileLog(tag, "K", msg);
    }

    public static void printErrorToFile(String tag, String msg, Throwable e) {
        // Appends the stack trace after the message; with the empty message from the two-argument
        // overload, the content starts with a newline.
        String content = msg + "\n" + Log.getStackTraceString(e);
        outputFileLog(tag, "E", content);
    }


    public static void printErrorToFile(String tag, Throwable e) {
        printErrorToFile(tag, "", e);

    }
}
