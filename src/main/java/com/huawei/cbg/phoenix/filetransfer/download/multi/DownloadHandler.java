/*
 * Receives download events on the main thread and turns them into calls on the request's
 * ProgressCallback. Worker code posts messages by what: 3 adds arg1 bytes to a running count and
 * reports a throttled percentage, 4 overwrites that count, 1 delivers a failure code and text, and
 * 2 finishes the download. When progress reaches 100 the handler queues what 2 to itself, which
 * swaps the temp file into the target name, then calls onSuccess, or queues what 1 if the swap
 * fails. The byte count and totalSize are read and written under the handler's own lock, which
 * setTotalSize shares.
 */
package com.huawei.cbg.phoenix.filetransfer.download.multi;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.huawei.cbg.phoenix.PhX;
import com.huawei.cbg.phoenix.cache.PxApplicationCache;
import com.huawei.cbg.phoenix.cache.PxSharedPreferences;
import com.huawei.cbg.phoenix.callback.ProgressCallback;
import com.huawei.cbg.phoenix.filetransfer.download.model.DownloadInfo;
import com.huawei.cbg.phoenix.filetransfer.download.model.DownloadRequest2;
import com.huawei.cbg.phoenix.log.PxLog;
import com.huawei.cbg.phoenix.log.PxOidManager;
import com.huawei.cbg.phoenix.util.PxStringUtils;
import com.huawei.cbg.phoenix.util.file.PhxFileUtils;

import java.io.File;
import java.util.UUID;

/**
 * 下载handler
 */
public final class DownloadHandler extends Handler {

    /**
     * 下载任务信息
     */
    DownloadInfo info;

    /**
     * 下载的临时文件生成的缓存文件名
     */
    String tempName;

    /**
     * 最后更新时间
     */
    private long lastUpdateTime;

    /**
     * 最新的下载大小
     */
    private int downloadedSize;

    /**
     * 下载总大小
     */
    private long totalSize;

    private DownloadRequest2 request;

    /**
     * OID
     */
    private String oid;

    /**
     * One handler is built per download call, so its byte count and throttle clock start fresh for
     * each request.
     */
    public DownloadHandler(DownloadRequest2 request) {
        // Bound to the main looper, so every callback below runs on the UI thread, whichever
        // thread sends the message.
        super(Looper.getMainLooper());
        this.request = request;
        // Starting the clock here means a progress message in the first 200 ms is reported only if
        // it already reaches the total.
        lastUpdateTime = System.currentTimeMillis();
    }


    @Override
    public final void handleMessage(Message message) {
        switch (message.what) {
            default:
                break;
            // Success: the finished file is moved into place only when totalSize is above zero;
            // with zero or less, no file is renamed.
            case 2: {
                PhX.log().i("WrapHandler", "handleSuccess");
                String renameError = null;
                synchronized (this) {
                    if (totalSize > 0) {
                        File oldFile = PhxFileUtils.newFile(info.savePath, info.fileName);
                        if (oldFile.exists()) {
                            if (oldFile.isDirectory()) {
                                renameError = "file is Directory, rename failed";
                            } else {
                                // The existing file is first moved aside under a random old_ name,
                                // so it can be restored if the swap fails, and is deleted only
                                // once the new file holds the target name.
                                File tmpOldFile = PhxFileUtils.newFile(info.savePath,
                                        "old_" + UUID.randomUUID().toString() + "_" + info.fileName);
                                if (!oldFile.renameTo(tmpOldFile)) {
                                    renameError = "rename source file failed";
                                } else {
                                    File newFile = PhxFileUtils.newFile(info.savePath, tempName);
                                    if (!newFile.renameTo(oldFile)) {
                                        // The swap failed, so the original file is restored; the
                                        // error says whether that also failed.
                                        renameError = tmpOldFile.renameTo(oldFile)
                                                ? "rename download file failed" : "rename source file back failed";
                                    } else {
                                        PhxFileUtils.deleteFile(tmpOldFile);
                                    }
                                }
                            }
                        } else {
                            // No file has the target name yet, so the temp file is renamed
                            // straight into place.
                            File newFile = PhxFileUtils.newFile(info.savePath, tempName);
                            if (!newFile.renameTo(oldFile)) {
                                renameError = "rename download file failed";
                            }
                        }
                    }
                }

                // A failed rename is reported as an error instead of the success callback.
                ProgressCallback<File> downloadCallback = request.callback;
                // sendError queues a what 1 message, so onFailure runs on a later turn of the
                // looper, not inside this call.
                if (renameError != null) {
                    sendError(renameError);
                } else if (downloadCallback == null) {
                    PhX.log().i("WrapHandler", "WrapHandler.handleMessage downloadCallback is null");
                } else {
                    // 回调成功
                    downloadCallback.onSuccess(new File(info.savePath, info.fileName));
                }

                String msg = PxStringUtils.formatWithDefault("WrapHandler.handleMessage download success：%s",
                        info.toString());
                PhX.log().i("WrapHandler", msg);

                // The cleanup below runs after either outcome: the request's temp file and its
                // entry in shared preferences are removed.
                DownloadRequest2 request = this.request;
                PhX.log().i("WrapHandler", "WrapHandler.handleMessage WrapHandler deleteTempFile");
                PhxFileUtils.deleteFile(new File(request.savePath, request.getTempFileName()));
                PxSharedPreferences.remove(PxApplicationCache.getApplicationContext(), request.getKey());
                break;
            }
            // Failure: obj carries the OID for the log context, and the data bundle carries code
            // and message in the shape sendError builds.
            case 1: {
                PhX.log().i("WrapHandler", "handleError");
                oid = (String) message.obj;
                PxOidManager.getInstance().put(oid);

                PhX.log().i("WrapHandler", "WrapHandler.handleMessage WrapHandler handle error");

                ProgressCallback<File> downloadCallback = request.callback;
                if (downloadCallback == null) {
                    PhX.log().i("WrapHandler", "WrapHandler.handleMessage downloadCallback is null");
                } else {
                    Bundle data = message.getData();
                    // 回调失败
                    downloadCallback.onFailure(data.getInt("code"), data.getString("message"));
                }
                break;
            }
            case 3: {
                PhX.log().i("WrapHandler", "handleProgress");
                synchronized (this) {
                    oid = (String) message.obj;
                    PxOidManager.getInstance().put(oid);
                    downloadedSize += message.arg1;
                    // The 200 ms throttle does not hold back the report at the total.
                    if (System.currentTimeMillis() - lastUpdateTime >= 200L
                            || downloadedSize >= totalSize) {
                        // Multiplying by 100L makes the product a long, so it cannot overflow int;
                        // e.g. 5,000,000 of 20,000,000 bytes gives 500,000,000 / 20,000,000 = 25.
                        int progress = (int) (downloadedSize * 100L / totalSize);
                        ProgressCallback<File> downloadCallback = request.callback;
                        if (downloadCallback == null) {
                            PhX.log().e("WrapHandler", "WrapHandler.handleMessage downloadCallback is null");
                        } else {
                            downloadCallback.onProgress(progress);
                            String msg = "WrapHandler.handleMessage len = " + downloadedSize
                                    + ", totalSize = " + totalSize + ", progress = " + progress;
                            PhX.log().i("WrapHandler", msg);
                            // The clock restarts only after a report is actually delivered.
                            lastUpdateTime = System.currentTimeMillis();
                            // At 100 percent the OID is cleared and a what 2 message is queued,
                            // which moves the file into place and calls onSuccess.
                            if (progress == 100) {
                                PxLog.removeOid();
                                sendEmptyMessage(2);
                            }
                        }
                    }
                }
                break;
            }

            // Replaces the running count with arg1 instead of adding to it, so later what 3 chunks
            // count on from that value.
            case 4: {
                synchronized (this) {
                    downloadedSize = message.arg1;
                }
                oid = (String) message.obj;
                PxOidManager.getInstance().put(oid);
                break;
            }
        }
    }

    private void sendError(String msg) {
        Message message = Message.obtain(this, 1);
        Bundle bundle = new Bundle();
        bundle.putInt("code", -1);
        bundle.putString("message", msg);
        message.setData(bundle);
        message.obj = PxOidManager.getInstance().get();
        message.sendToTarget();
    }

    /**
     * Synchronized because the progress and success cases read totalSize under the same lock; it
     * must be set before the first progress message, since the percentage divides by it.
     */
    public synchronized void setTotalSize(long totalSize) {
        this.totalSize = totalSize;
    }
}
