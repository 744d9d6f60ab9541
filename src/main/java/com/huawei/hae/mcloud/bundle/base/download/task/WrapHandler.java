/*
 * Runs on the main looper and turns a download task's messages into calls of the request's
 * callback. A byte count starts at START's value and grows with each PROGRESS. When a known total
 * is reached, or SUCCESS arrives, complete renames the temporary file and reports success. The
 * mFinished flag makes the first completion or ERROR the last message acted on. complete and
 * percent read the fields the setters fill.
 */
package com.huawei.hae.mcloud.bundle.base.download.task;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.huawei.hae.mcloud.bundle.base.download.DownloadCallback;
import com.huawei.hae.mcloud.bundle.base.download.DownloadConstants;
import com.huawei.hae.mcloud.bundle.base.download.model.DownloadInfo;
import com.huawei.hae.mcloud.bundle.base.download.model.DownloadRequest;
import com.huawei.hae.mcloud.bundle.base.util.FileUtils;
import com.huawei.hae.mcloud.bundle.base.util.TraceUtils;
import com.huawei.hae.mcloud.bundle.log.MLog;
import com.huawei.hae.mcloud.bundle.log.OidManager;

import java.io.File;

/**
 * Turns the task's messages into calls of the request's callback on the main thread: START and
 * PROGRESS carry byte counts and are reported as a percentage of the total size; once every byte
 * has arrived the temporary file gets its final name and the download succeeds. SUCCESS reports a
 * file already complete, ERROR a failure (only the first one of a request is reported).
 */
class WrapHandler extends Handler {

    private final DownloadRequest mRequest;
    private DownloadInfo mDownloadInfo;
    private String mTmpFileName;
    private long mTotalSize;
    private long mDownloaded;
    private boolean mFinished;

    WrapHandler(DownloadRequest request) {
        super(Looper.getMainLooper());
        mRequest = request;
    }

    void setTotalSize(long totalSize) {
        mTotalSize = totalSize;
    }

    void setDownloadInfo(DownloadInfo downloadInfo) {
        mDownloadInfo = downloadInfo;
    }

    void setTmpFileName(String tmpFileName) {
        mTmpFileName = tmpFileName;
    }

    @Override
    public void handleMessage(Message msg) {
        DownloadCallback callback = mRequest.getCallback();
        // Once a success or failure has been reported, or when there is no callback, messages are
        // dropped, so a late message cannot report twice.
        if (mFinished || callback == null) {
            return;
        }
        // msg.obj must be a String or null, or this cast throws.
        OidManager.getInstance().put((String) msg.obj);
        switch (msg.what) {
            case DownloadConstants.START:
                // START replaces the count instead of adding to it, which sets the base that the
                // PROGRESS increments build on.
                mDownloaded = msg.arg1;
                callback.onProgress(percent());
                break;
            case DownloadConstants.PROGRESS:
                mDownloaded += msg.arg1;
                callback.onProgress(percent());
                // With no known total (0 or less), progress never completes the download. For
                // example, with a total of 1000, messages of 400 and then 600 bytes bring the
                // count to 1000, and complete runs.
                if (mTotalSize > 0 && mDownloaded >= mTotalSize) {
                    complete(callback);
                }
                break;
            case DownloadConstants.SUCCESS:
                // SUCCESS passes arg1 straight through as the percentage, unlike the byte counts
                // of START and PROGRESS.
                callback.onProgress(msg.arg1);
                complete(callback);
                break;
            case DownloadConstants.ERROR:
                // Set before the callback runs, so any message handled afterwards is ignored.
                mFinished = true;
                int code = msg.getData().getInt(DownloadConstants.KEY_CODE);
                String message = msg.getData().getString(DownloadConstants.KEY_MESSAGE);
                MLog.p(DownloadConstants.TAG, "WrapHandler download failure:code = " + code + ", message = " + message);
                callback.onFailure(code, message);
                TraceUtils.trace(mRequest.getClassName(), mRequest.getMethodName(), cost(), message);
                break;
            default:
                break;
        }
        MLog.removeOid();
    }

    private int percent() {
        // Multiplying before dividing keeps precision: 250 of 1000 bytes gives 25. The cast
        // truncates, and the result is 0 while the total is unknown.
        return mTotalSize > 0 ? (int) (mDownloaded * 100 / mTotalSize) : 0;
    }

    private long cost() {
        return System.currentTimeMillis() - mRequest.getStartTime();
    }

    private void complete(DownloadCallback callback) {
        // Marked finished first, so no later message is processed, even if the rename below fails.
        mFinished = true;
        // Without a temporary name or info, the rename is skipped and success is still reported. A
        // temporary file that does not exist is treated the same way.
        if (mTmpFileName != null && mDownloadInfo != null) {
            File tmp = new File(mDownloadInfo.getSavePath(), mTmpFileName);
            if (tmp.exists()) {
                File target = FileUtils.newFile(mDownloadInfo.getSavePath(), mDownloadInfo.getFileName());
                // A failed rename reports a write error and returns before onSuccess and the
                // trace.
                if (!tmp.renameTo(target)) {
                    callback.onFailure(DownloadConstants.ERROR_CODE_WRITING_FILE,
                            DownloadConstants.ERROR_MESSAGE_WRITING_FILE);
                    return;
                }
            }
        }
        MLog.p(DownloadConstants.TAG, "WrapHandler download success:" + mDownloadInfo);
        callback.onSuccess(mDownloadInfo);
        TraceUtils.trace(mRequest.getClassName(), mRequest.getMethodName(), cost());
    }
}
