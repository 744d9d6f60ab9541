package com.huawei.cbg.phoenix.log;

import android.content.Context;
import android.util.Log;

import com.huawei.cbg.phoenix.PhX;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Appends log lines to the day's ".mlog" file under the phoenix log directory. Lines are written
 * in call order on one background thread, so a caller never waits for the disk.
 */
public final class PhxFileLog extends BasePhxLog {
    private static final String TAG = "PhxFileLog";

    /**
     * Asked for when the saved name is not today's: no file carries this name, since new files
     * are named by date and time, so openOrCreateLogFile starts a new one.
     */
    private static final String NEW_FILE_NAME = "new.mlog";

    private static PhxFileLog instance;

    private final ExecutorService writerThread = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, "PhxFileLog");
        thread.setDaemon(true);
        return thread;
    });

    private File currentFile;

    private BufferedWriter writer;

    private PhxFileLog(int minLogLevel) {
        super(minLogLevel);
    }

    /**
     * One file log per process; the level of the first call is kept.
     */
    public static synchronized PhxFileLog getInstance(int minLogLevel) {
        if (instance == null) {
            instance = new PhxFileLog(minLogLevel);
        }
        return instance;
    }

    /**
     * Closes the open file after the lines logged so far have been written.
     */
    public void closeFileIO() {
        writerThread.execute(this::closeWriter);
    }

    @Override
    protected void log(int level, String tag, String msg, Throwable tr) {
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.ENGLISH).format(new Date());
        StringBuilder line = new StringBuilder(time).append(' ').append(getLevelName(level)).append(' ')
            .append(tag).append(" [").append(PxOidManager.getInstance().get()).append("] ").append(msg);
        if (tr != null) {
            line.append('\n').append(Log.getStackTraceString(tr));
        }
        final String logLine = line.toString();
        writerThread.execute(() -> write(logLine));
    }

    private void write(String logLine) {
        Context context = PhX.getApplicationContext();
        if (context == null) {
            return;
        }
        String fileName = PxLogUtils.getLogFileName(context);
        if (!PxLogUtils.isTodayLog(fileName)) {
            fileName = NEW_FILE_NAME;
        }
        File file = PxLogUtils.openOrCreateLogFile(context, fileName, null);
        if (file == null) {
            return;
        }
        try {
            if (writer == null || !file.equals(currentFile)) {
                closeWriter();
                writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file, true),
                    StandardCharsets.UTF_8));
                currentFile = file;
            }
            writer.write(logLine);
            writer.newLine();
            writer.flush();
        } catch (IOException e) {
            Log.e(TAG, "write log failed", e);
            closeWriter();
        }
    }

    private void closeWriter() {
        if (writer != null) {
            try {
                writer.close();
            } catch (IOException e) {
                Log.e(TAG, "close log failed", e);
            }
            writer = null;
            currentFile = null;
        }
    }
}
