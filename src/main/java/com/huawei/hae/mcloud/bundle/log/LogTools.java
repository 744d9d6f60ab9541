/*
 * Singleton logger behind MLog that sends each v/d/i/w/p/e call to the Android console and, when
 * file writing is on, to a log file. A call passes the level check (e skips it), has a null
 * message replaced by "null", prints to the console if that switch is on, then reaches the
 * synchronized writeLogToFile. That method appends any stack trace, checks for an initialized
 * context and enough free space, resolves the current file through LogUtils, and posts a LogTask
 * to one background thread that formats and appends the line. init must run before file writes
 * happen; until then lines go only to the console, with a warning.
 */
package com.huawei.hae.mcloud.bundle.log;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.StatFs;
import android.util.Log;

import com.huawei.hae.mcloud.bundle.log.MLog.DebugLevel;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * LogTools 
 */
@SuppressLint("SimpleDateFormat")
class LogTools {

    private static final String TAG = "log";

    /**
     * One background thread shared by every instance; its handler runs posted LogTasks one at a
     * time in post order, so lines from all threads reach the file in the order writeLogToFile
     * queued them.
     */
    private static HandlerThread sLogThread;

    private static Handler sLogHandler;

    private Context mContext;

    private File mSystemFile;

    /**
     * VERBOSE is the highest level, so by default every level passes the check.
     */
    private DebugLevel mDebugLevel = DebugLevel.VERBOSE;

    private static LogTools instance = new LogTools();

    /**
     * Created once in the static block for the external storage root and read on each file write
     * by getAvailableSize.
     */
    private static StatFs STAT_FS;

    /**
     * Created and initialised only once, on the first init call that gets past the context check.
     */
    private volatile CrashHandler mCrashHandler;

    protected Boolean writeToFileSwitch = true;

    protected Boolean printConsoleSwitch = true;

    /**
     * Volatile because MLog.setWriteListener may set it from one thread while writeLogToFile reads
     * it on another.
     */
    private volatile IWriterLister writerLister;

    /**
     * Empty or null means LogUtils falls back to its default storage directory; a value set
     * through MLog.setParentPath is used from the next directory or file lookup on.
     */
    private String mParentPath;

    public void setWriterLister(IWriterLister writerLister) {
        this.writerLister = writerLister;
    }

    static {
        try {
            // The thread has to be started before getLooper, which returns its looper only once
            // the thread is running; if any of this throws, the failure is only logged.
            sLogThread = new HandlerThread("LOG");
            sLogThread.start();
            sLogHandler = new Handler(sLogThread.getLooper());
        } catch (Exception e) {
            Log.w(Constants.TAG, "", e);
        }
        STAT_FS = new StatFs(Environment.getExternalStorageDirectory().getPath());
    }

    protected LogTools() {

    }

    public static LogTools getInstance() {
        return instance;
    }

    /**
     * Only the first call has any effect. The application context is stored, not the one passed
     * in, so a short-lived context is not kept alive. The log directory is then created from
     * mParentPath, so setting the parent path before init is what puts that directory in the
     * chosen place.
     */
    public synchronized void init(Context pContext) {
        if (this.mContext != null) {
            return;
        }
        this.mContext = pContext.getApplicationContext();
        if (mCrashHandler == null) {
            mCrashHandler = CrashHandler.getInstance();
            mCrashHandler.init();
        }

        // 初始化后立即创建文件夹
        LogUtils.makeSystemLogDir(mContext, mParentPath);
    }

    public Context getContext() {
        return this.mContext;
    }

    public synchronized void printFileOn() {
        if (!writeToFileSwitch) {
            writeToFileSwitch = true;
        }
    }

    public synchronized void printFileOff() {
        if (writeToFileSwitch) {
            writeToFileSwitch = false;
        }
    }

    public synchronized void printConsoleOn() {
        if (!printConsoleSwitch) {
            printConsoleSwitch = true;
        }
    }

    public synchronized void printConsoleOff() {
        if (printConsoleSwitch) {
            printConsoleSwitch = false;
        }
    }

    public DebugLevel getDebugLevel() {
        return this.mDebugLevel;
    }

    /**
     * change the debug level. Logs below the current level are neither printed
     * nor written to file. Default DebugLevel is DebugLevel.VERBOSE.
     *
     * @param pDebugLevel new debug level
     */
    public synchronized void setDebugLevel(DebugLevel pDebugLevel) {
        // MLog.setLevel filters out null before calling here, so this exception is reached only by
        // direct callers.
        if (pDebugLevel != null) {
            this.mDebugLevel = pDebugLevel;
        } else {
            throw new IllegalArgumentException("pDebugLevel must not be null!");
        }
    }

    public void v(String tag, String msg) {
        v(tag, msg, null);
    }

    public void v(String tag, String msg, Throwable tr) {
        // isSameOrLessThan is true when the current level comes at or after the given one in
        // ERROR, PROCESS, WARNING, INFO, DEBUG, VERBOSE order. For example, with the level set to
        // INFO, the INFO.compareTo(VERBOSE) check gives 3 - 5 < 0, so v and d are dropped while i,
        // w and p pass.
        if (this.mDebugLevel.isSameOrLessThan(DebugLevel.VERBOSE)) {
            msg = LogUtils.dealNull(msg);
            if (this.printConsoleSwitch) {
                if (tr == null) {
                    Log.v(tag, msg);
                } else {
                    Log.v(tag, msg, tr);
                }
            }
            writeLogToFile(LogType.SYSTEM, "V", tag, msg, tr);
        }

    }

    public void d(String tag, String msg) {
        d(tag, msg, null);
    }

    public void d(String tag, String msg, Throwable tr) {
        if (this.mDebugLevel.isSameOrLessThan(DebugLevel.DEBUG)) {
            msg = LogUtils.dealNull(msg);
            if (this.printConsoleSwitch) {
                if (tr == null) {
                    Log.d(tag, msg);
                } else {
                    Log.d(tag, msg, tr);
                }
            }
            writeLogToFile(LogType.SYSTEM, "D", tag, msg, tr);
        }

    }

    public void i(String tag, String msg) {
        i(tag, msg, null);
    }

    public void i(String tag, String msg, Throwable tr) {
        if (this.mDebugLevel.isSameOrLessThan(DebugLevel.INFO)) {
            msg = LogUtils.dealNull(msg);
            if (this.printConsoleSwitch) {
                if (tr == null) {
                    Log.i(tag, msg);
                } else {
                    Log.i(tag, msg, tr);
                }
            }
            writeLogToFile(LogType.SYSTEM, "I", tag, msg, tr);
        }

    }

    public void w(String tag, String msg) {
        w(tag, msg, null);
    }

    public void w(String tag, String msg, Throwable tr) {
        if (this.mDebugLevel.isSameOrLessThan(DebugLevel.WARNING)) {
            msg = LogUtils.dealNull(msg);
            if (this.printConsoleSwitch) {
                if (tr == null) {
                    Log.w(tag, msg);
                } else {
                    Log.w(tag, msg, tr);
                }
            }
            writeLogToFile(LogType.SYSTEM, "W", tag, msg, tr);
        }
    }

    public void p(String tag, String msg) {
        p(tag, msg, null);
    }

    public void p(String tag, String msg, Throwable tr) {
        // Android has no process level, so the console line goes out at info priority; the file
        // line still carries the "P" marker.
        if (this.mDebugLevel.isSameOrLessThan(DebugLevel.PROCESS)) {
            msg = LogUtils.dealNull(msg);
            if (this.printConsoleSwitch) {
                if (tr == null) {
                    Log.i(tag, msg);
                } else {
                    Log.i(tag, msg, tr);
                }
            }
            writeLogToFile(LogType.SYSTEM, "P", tag, msg, tr);
        }

    }

    public void e(String tag, String msg) {
        e(tag, msg, null);
    }

    /**
     * out a error log.
     *
     * @param tag error log tag.
     * @param msg more information.
     * @param tr  error info.
     */
    public void e(String tag, String msg, Throwable tr) {
        // No level check here, so error lines reach the console and the file whenever the matching
        // switches are on, even at level ERROR.
        msg = LogUtils.dealNull(msg);
        if (this.printConsoleSwitch) {
            if (tr == null) {
                Log.e(tag, msg);
            } else {
                Log.e(tag, msg, tr);
            }
        }
        writeLogToFile(LogType.SYSTEM, "E", tag, msg, tr);
    }

    /**
     * When there is a throwable, the result is the message, one space, then the full stack trace
     * text, so a single file entry can span many lines.
     */
    private String processThrowableMessage(Throwable pThrowable, String logMessage) {
        String returnMessage;
        if (pThrowable != null) {
            returnMessage = new StringBuilder(logMessage)
                    .append(" ")
                    .append(Log.getStackTraceString(pThrowable))
                    .toString();
        } else {
            returnMessage = logMessage;
        }
        return returnMessage;
    }

    /**
     * write log to local file
     */
    protected synchronized void writeLogToFile(LogType pLogType, String pLogLevel, String pLogTag, String pLogMessage,
                                               Throwable pTr) {
        // The listener runs before the space and context checks, so it also fires for lines that
        // are later dropped.
        if (!this.writeToFileSwitch) {
            return;
        }
        if (this.writerLister != null) {
            this.writerLister.isWriter();
        }
        pLogMessage = processThrowableMessage(pTr, pLogMessage);

        executeWriteLogTask(pLogType, pLogLevel, pLogTag, pLogMessage);
    }

    /**
     * get the available space in the external storage directory.
     */
    public static long getAvailableSize() {
        // On API 18 and above the long getters are used. Below that, block size is cast to long
        // before multiplying so the product cannot overflow int: 4096-byte blocks times 1,000,000
        // free blocks is 4,096,000,000, which is above Integer.MAX_VALUE.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2 ? STAT_FS.getBlockSizeLong()
                * STAT_FS.getAvailableBlocksLong() : (long) STAT_FS.getBlockSize() * STAT_FS.getAvailableBlocks();
    }

    public static boolean isAvailableSpace(long pSize) {
        return getAvailableSize() > pSize;
    }

    private void executeWriteLogTask(LogType pLogType, String pLogLevel, String pLogTag, String pLogMessage) {

        // The file is resolved on the calling thread while the writeLogToFile lock is held. That
        // step may create a new file, write header lines and start cleanup.
        if (isAvailableSpace(Constants.DEFAULT_SIZE) && this.mContext != null) {
            File file = getSystemLogFile();
            if (file == null) {
                return;
            }
            // The value from OidManager is captured into this line's task, and remove is called
            // right after. Both happen only when a line is actually queued.
            LogTask task = new LogTask(file, pLogType, pLogLevel, pLogTag, pLogMessage, OidManager.getInstance().get());
            sLogHandler.post(task);
            OidManager.getInstance().remove();
        } else {
            if (this.mContext == null) {
                Log.w(Constants.TAG, "context is null.please first init");
            } else {
                Log.w(Constants.TAG, "sd space isn't available");
            }
        }
    }

    /**
     * The thread id and timestamp are taken in the constructor, on the logging thread. The written
     * line therefore shows who logged and when, not when the background thread got to it.
     */
    protected class LogTask implements Runnable {
        private LogType mLogType;

        private String mLogLevel;

        private String mLogTag;

        private String mLogMessage;

        private String mThreadId;

        private Date mNowTime;

        private File mLogFile;

        private String mOid;

        public LogTask(File pLogFile, LogType pLogType, String pLogLevel, String pLogTag, String pLogMessage,
                       String prefix) {
            this.mLogType = pLogType;
            this.mLogLevel = pLogLevel;
            this.mLogTag = pLogTag;
            this.mLogMessage = pLogMessage;
            this.mThreadId = String.valueOf(Thread.currentThread().getId());
            this.mNowTime = new Date();
            this.mLogFile = pLogFile;
            this.mOid = prefix;
        }

        @Override
        public void run() {
            // Write failures are logged and swallowed, so the shared background thread keeps
            // running for later tasks.
            String fullLogMessage = formatMessage();
            try {
                LogUtils.writeLog(mLogFile, fullLogMessage);
            } catch (Exception e) {
                Log.e(Constants.TAG, "", e);
            }
        }

        /**
         * Only SYSTEM lines get a header; any other type would be written as the raw message.
         */
        private String formatMessage() {
            // log header
            String logHeader = getFormativeDateStr(mNowTime, Constants.LOG_PATTERN);

            String message = this.mLogMessage;
            if (LogType.SYSTEM == this.mLogType) {
                message = buildSystemMessage(logHeader);
            }
            return message;
        }

        private String buildSystemMessage(String logHeader) {
            String message;
            StringBuffer buffer = new StringBuffer(logHeader);
            buffer.append(" ").append(this.mLogLevel).append(" ").append("t").append(this.mThreadId).append(" ")
                    .append(this.mOid).append(" ").append(this.mLogTag).append(" ").append(this.mLogMessage);

            message = buffer.toString();
            return message;
        }

    }

    /**
     * A new formatter is built on every call because SimpleDateFormat is not thread-safe. This
     * method runs on both the logging threads and the background writer thread.
     */
    String getFormativeDateStr(Date date, String pattern) throws IllegalArgumentException, NullPointerException {
        SimpleDateFormat formatter = new SimpleDateFormat(pattern, Locale.ENGLISH);
        return formatter.format(date);
    }

    /**
     * Synchronized on the instance; reached from writeLogToFile, which already holds the same
     * lock.
     */
    private synchronized File getSystemLogFile() {
        return LogUtils.openOrCreateLogFile(this.mContext, getFileName(), mParentPath);
    }

    /**
     * The name stored in preferences is reused while its first eight characters match today's day.
     * Otherwise a new "<day> <time>.mlog" name is built. openOrCreateLogFile still builds its own
     * fresh name whenever the chosen file does not exist.
     */
    private String getFileName() {
        String fileName = LogUtils.getLogFileName(this.mContext);
        if (!LogUtils.isTodayLog(fileName)) {
            String today = getFormativeDateStr(new Date(), Constants.SYSTEM_FILE_NAME_DAY_PATTERN);
            fileName = today + Constants.LOG_FILE_SUFFIX_NAME;
        }
        return fileName;
    }

    protected void parentPath(String pParentPath) {
        this.mParentPath = pParentPath;
    }

    /**
     * Backs MLog.getLogDir; returns null when the directory cannot be created.
     */
    public File makeSystemLogDir() {
        return LogUtils.makeSystemLogDir(this.mContext, this.mParentPath);
    }

}
