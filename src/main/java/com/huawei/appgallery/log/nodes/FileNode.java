/*
 * Writes log lines to rotating files in a log directory and keeps only a bounded number of them.
 * init maps the configured directory, makes sure it exists, then lists existing files named
 * prefix-index-pid.log, sorts them by index, starts a new file with the next index and deletes the
 * oldest beyond the file-count limit. println appends each line to the current file, repeating
 * that same rotation first when the line would push the file past the size limit. A failure to
 * prepare the directory or to write sets mIsOK to false, after which println writes nothing more.
 */
package com.huawei.appgallery.log.nodes;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.huawei.appgallery.log.LogNode;
import com.huawei.appgallery.log.LogParam;
import com.huawei.secure.android.common.util.SafeString;

import java.io.BufferedOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

/**
 * 把日志输出到文件。
 *
 */
public final class FileNode implements LogNode
{
    private static final String TAG = "FileNode";

    private static final String FILES_DIR = "/FilesDir/";

    private static final String EXT_FILES_DIRS = "/ExternalFilesDirs/";

    private static final String SPLIT_REGEX = "-";

    /**
     * Cleared by a failed directory setup or a failed write; while false, println drops every
     * line.
     */
    private boolean mIsOK;

    /**
     * Upper bound on files kept; delLogFile removes lowest-index files until the list is no larger
     * than this.
     */
    private int mFileCount;

    /**
     * Rotation threshold, compared in println against the file length plus the line's character
     * count.
     */
    private int mFileSize;

    private File mLogDir;

    private String mFilePrefix;

    /**
     * File currently appended to; replaced by newLogFile at each init and each rotation.
     */
    private LogFile mLogFile;

    @Override
    public void init(Context context, LogParam logParam)
    {
        if (context == null || logParam == null)
        {
            throw new NullPointerException("context or param must not be null.");
        }
        this.mLogDir = mapLogDir(context, logParam.getLogDir());

        this.mFilePrefix = logParam.getFilePrefix();

        this.mFileSize = logParam.getFileSize();

        this.mFileCount = logParam.getFileCount();

        // The directory must already exist or be created here; a null from mapLogDir also leaves
        // the node disabled.
        this.mIsOK = (this.mLogDir != null && (this.mLogDir.isDirectory() || this.mLogDir.mkdirs()));
        if (!this.mIsOK) {
            Log.e(TAG, "Failed to initialize the log-directory.");
            return;
        }

        // Each init starts a fresh file with the next index instead of appending to the last one,
        // then trims old files so the new file counts toward the limit.
        List<LogFile> list = getLogFileList(this.mLogDir);
        newLogFile(list);
        delLogFile(list);
    }

    @Override
    public void println(String logLine, int level, String tag, String msg, Throwable throwable)
    {
        if (TextUtils.isEmpty(logLine))
        {
            return;
        }

        if (this.mIsOK)
        {
            if (this.mLogFile != null && mLogDir != null)
            {
                // Example: with mFileSize 1000, a 990-byte file and a 20-character line, 1010
                // exceeds 1000, so a new file is started before writing; the line is still written
                // whole.
                if (this.mLogFile.file.length() + logLine.length() > this.mFileSize)
                {
                    List<LogFile> list = getLogFileList(this.mLogDir);
                    newLogFile(list);
                    delLogFile(list);
                }
                // One failed write turns the node off for the rest of its life; there is no retry.
                this.mIsOK = writeFile(this.mLogFile.file, logLine + '\n');
            }
        }
    }

    /**
     * 创建新的日志文件。
     *
     * @param logList 日志文件列表
     */
    void newLogFile(final List<LogFile> logList)
    {
        // With no existing files the base index is 0, so the first file gets index 1.
        int lastIndex = 0;
        if (!logList.isEmpty())
        {
            // The list is sorted ascending by index, so the last entry holds the highest one.
            LogFile lastLog = logList.get(logList.size() - 1);
            lastIndex = lastLog.index;
        }

        int nextIndex = getNextIndex(lastIndex);

        int myPid = android.os.Process.myPid();

        // Example: prefix app, last index 4 and pid 1234 give app-5-1234.log; parse later reads
        // the middle part back as the index.
        String logName = this.mFilePrefix + SPLIT_REGEX + nextIndex + SPLIT_REGEX + myPid + ".log";

        // The file itself is only created by the first append in writeFile.
        this.mLogFile = new LogFile(new File(mLogDir, logName), nextIndex);

        // Adding the new entry lets delLogFile count it when trimming.
        logList.add(mLogFile);
    }

    /**
     * 删除旧的日志文件。
     */
    void delLogFile(final List<LogFile> logList)
    {
        // Example: six files and mFileCount 5 give one deletion; zero or a negative count removes
        // nothing.
        int limitCount = logList.size() - this.mFileCount;
        for (int i = 0; i < limitCount; i++)
        {
            // A fresh iterator on each pass always takes the head, which is the lowest index.
            Iterator<LogFile> iterator = logList.iterator();
            if (iterator.hasNext())
            {
                LogFile log = iterator.next();
                iterator.remove();
                // The entry leaves the list even when deleting the file fails.
                if (!log.file.delete()) {
                    Log.e("FileNode", "Failed to delete the log-file.");
                }
            }
        }
    }

    static List<LogFile> getLogFileList(File logDir)
    {
        final List<LogFile> logList = new ArrayList<>();
        // The filter only serves to visit each name; it always returns false, so the array
        // listFiles returns is empty and ignored, and matches are collected into logList instead.
        logDir.listFiles(new FilenameFilter()
        {
            @Override
            public boolean accept(File dir, String name) {
                File tmpFile = new File(dir, name);
                // Directories are skipped, and names that parse rejects are ignored.
                if (tmpFile.isFile()) {
                    LogFile log = LogFile.parse(dir, name);
                    if (log != null) {
                        logList.add(log);
                    }
                }

                return false;
            }
        });

        // Ascending index order is what newLogFile and delLogFile rely on to find the newest and
        // oldest entries.
        Collections.sort(logList, new Comparator<LogFile>()
        {
            @Override
            public int compare(LogFile logFile1, LogFile logFile2)
            {
                return logFile1.index - logFile2.index;
            }
        });

        return logList;
    }

    /**
     * 映射日志目录。
     */
    static File mapLogDir(Context context, String logDir)
    {
        // Example: /FilesDir/logs maps to logs under the app's internal files directory and
        // /ExternalFilesDirs/logs to logs under the external files directory; any other string is
        // used as a path as it stands.
        if (logDir.startsWith(FILES_DIR))
        {
            File filesDir = context.getFilesDir();
            if (filesDir != null)
            {
                String path = SafeString.substring(logDir, FILES_DIR.length());
                return new File(filesDir, path);
            }

            // Null here makes init disable the node.
            return null;
        }
        else if (logDir.startsWith(EXT_FILES_DIRS))
        {
            File extFilesDir = context.getExternalFilesDir(null);
            if (extFilesDir != null)
            {
                String path = SafeString.substring(logDir, EXT_FILES_DIRS.length());
                return new File(extFilesDir, path);
            }

            return null;
        }
        else
        {
            return new File(logDir);
        }
    }

    /**
     * 写入日志文件。
     */
    private static boolean writeFile(File file, String log)
    {
        boolean isOk;
        FileOutputStream fos = null;
        BufferedOutputStream bos = null;
        OutputStreamWriter osw = null;
        try
        {
            // Opened in append mode and closed again on every call, so nothing stays open between
            // lines.
            fos = new FileOutputStream(file, true);
            bos = new BufferedOutputStream(fos);
            osw = new OutputStreamWriter(bos, "UTF-8");
            osw.write(log);
            // Flush pushes the buffered UTF-8 bytes down to the file before the streams close.
            osw.flush();
            isOk = true;
        }
        catch (FileNotFoundException e)
        {
            Log.w(TAG, "Exception when writing the log file.");
            isOk = false;
        }
        catch (IOException e)
        {
            Log.w(TAG, "Exception when writing the log file.");
            isOk = false;
        }
        finally
        {
            // Finally 中关闭流
            closeQuietly(osw);
            // Closing the writer already closes the wrapped streams; these calls cover the cases
            // where the writer was never built.
            closeQuietly(bos);
            closeQuietly(fos);
        }

        return isOk;
    }

    /**
     * 关闭流。
     */
    private static void closeQuietly(Closeable closeable)
    {
        if (closeable != null)
        {
            try
            {
                // Close errors are only logged, so cleanup never throws out of writeFile.
                closeable.close();
            }
            catch (IOException e)
            {
                Log.w(TAG, "Exception when closing the closeable.");
            }
        }
    }

    /**
     * 获取下一个日志索引。
     */
    static int getNextIndex(int curIndex)
    {
        // Example: 4 gives 5; Integer.MAX_VALUE overflows to a negative value and is reset to 1,
        // so indices stay positive.
        curIndex += 1;
        if (curIndex <= 0)
        {
            curIndex = 1;
        }
        return curIndex;
    }

    /**
     * 日志文件。
     *
     */
    static class LogFile
    {
        /**
         * 构造函数。
         * @param file 日志文件
         * @param index 文件索引
         */
        LogFile(File file, int index)
        {
            this.file = file;
            this.index = index;
        }

        /**
         * 构建函数。
         * @param logDir 日志目录
         * @param logName 日志文件名
         * @return 日志文件
         */
        static LogFile parse(File logDir, String logName)
        {
            try
            {
                // Example: app-5-1234.log splits into app, 5 and 1234.log, giving index 5; a name
                // with any other number of hyphen-separated parts, including one whose prefix
                // contains a hyphen, is rejected.
                String[] arr = logName.split(SPLIT_REGEX);
                if (arr.length == 3)
                {
                    // A non-numeric middle part throws NumberFormatException, which falls through
                    // to return null.
                    int index = Integer.parseInt(arr[1]);
                    return new LogFile(new File(logDir, logName), index);
                }
            }
            catch (NumberFormatException e)
            {

            }

            return null;
        }

        File file;

        int index;
    }
}
