/*
 * Exposes static entry points that validate caller parameter maps, build a Request for download,
 * upload, update or a multi-file upload, and return a task id whose suffix tells the later pause,
 * resume and cancel calls which kind of task it is. Each transfer attempt runs on the shared
 * thread pool. Uploads go block by block through BlockManager and check the pause/cancel flag map
 * between blocks. Downloads are handed to DownloadTask, and paused or resumed through Lark.
 * Failures go through downloadFailed or uploadFailed, which may clear tokens and resubmit the same
 * Request with a higher retry count. A multi-file upload drives its files one at a time through
 * MultiFile and the single-file worker.
 */
package com.huawei.hae.mcloud.bundle.edm;

import com.huawei.hae.mcloud.bundle.base.Lark;
import com.huawei.hae.mcloud.bundle.base.common.BaseException;
import com.huawei.hae.mcloud.bundle.base.common.Callback;
import com.huawei.hae.mcloud.bundle.base.common.Request;
import com.huawei.hae.mcloud.bundle.base.download.DownloadCallback;
import com.huawei.hae.mcloud.bundle.base.download.model.DownloadInfo;
import com.huawei.hae.mcloud.bundle.base.network.Network;
import com.huawei.hae.mcloud.bundle.base.util.AppUtils;
import com.huawei.hae.mcloud.bundle.edm.internal.BlockManager;
import com.huawei.hae.mcloud.bundle.edm.internal.EdmInfoManager;
import com.huawei.hae.mcloud.bundle.edm.internal.LogUtils;
import com.huawei.hae.mcloud.bundle.edm.internal.Utils;
import com.huawei.hae.mcloud.bundle.edm.internal.entity.FileBlock;
import com.huawei.hae.mcloud.bundle.edm.internal.entity.UploadResult;
import com.huawei.hae.mcloud.bundle.edm.internal.ping.CacheMapUtils;
import com.huawei.hae.mcloud.bundle.edm.internal.ping.PingManager;
import com.huawei.hae.mcloud.bundle.edm.internal.task.DownloadTask;
import com.huawei.hae.mcloud.bundle.edm.internal.task.UploadTask;
import com.huawei.hae.mcloud.bundle.log.MLog;
import com.huawei.hae.mcloud.bundle.log.OidManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * All state is static and shared by every task. Public calls that start work return the task id at
 * once, before the pool thread runs. They return null after reporting a validation failure through
 * the callback.
 */
public final class EDM {

    /**
     * Utils.newId appends these suffixes. pause and cancel test _D first, then _MU, and send every
     * other id (_U and _P) down the generic upload branch.
     */
    private static final String UPLOAD_TASK_ID_SUFFIX = "_U";

    private static final String UPDATE_TASK_ID_SUFFIX = "_P";

    private static final String DOWNLOAD_TASK_ID_SUFFIX = "_D";

    private static final String MULTI_UPLOAD_TASK_ID_SUFFIX = "_MU";

    /**
     * Values stored in mPauseOrCancelTasks. isPauseOrCancel compares a stored value against one of
     * these two.
     */
    private static final int STATUS_PAUSE = 1;

    private static final int STATUS_CANCEL = 2;

    /**
     * Idle time in seconds before threads above the core count are ended.
     */
    private static final int KEEP_ALIVE = 1;

    /**
     * With 4 processors the pool keeps 5 core threads and can grow to 9.
     */
    private static final int CPU_COUNT = Runtime.getRuntime().availableProcessors();

    private static final int CORE_POOL_SIZE = CPU_COUNT + 1;

    private static final int MAXIMUM_POOL_SIZE = CPU_COUNT * 2 + 1;

    /**
     * ThreadPoolExecutor adds threads beyond the core size only once these 128 slots are full.
     * With the default abort policy, execute throws RejectedExecutionException when both the queue
     * and the maximum pool are full.
     */
    private static final BlockingQueue<Runnable> sPoolWorkQueue = new LinkedBlockingQueue<>(128);

    /**
     * Runs every download and upload attempt, including the retries that downloadFailed and
     * uploadFailed resubmit.
     */
    private static Executor sExecutor = new ThreadPoolExecutor(CORE_POOL_SIZE, MAXIMUM_POOL_SIZE, KEEP_ALIVE,
            TimeUnit.SECONDS, sPoolWorkQueue);

    /**
     * Maps a single-upload id, or the current sub-task id of a multi upload, to STATUS_PAUSE or
     * STATUS_CANCEL. The block loop reads it between blocks. Entries are removed when the same id
     * is uploaded again, when it is resumed, and by pauseOrCancel after a cancel.
     */
    private static final Map<String, Integer> mPauseOrCancelTasks = Collections.synchronizedMap(new HashMap<String, Integer>());

    /**
     * Requests kept for resume(taskId, EDMCallback). pause adds downloads here, and pauseOrCancel
     * adds uploads that stopped because of a pause flag.
     */
    private static final Map<String, Request> mPauseOrCancelRequests = Collections.synchronizedMap(new HashMap<String, Request>());

    /**
     * Live download requests by task id, so pause can find the Request to keep.
     * removeDownLoadRequest drops an entry on success, final failure or cancel.
     */
    private static final ConcurrentHashMap<String, Request> mDownloadRequests = new ConcurrentHashMap<>();

    /**
     * Multi uploads that are running or paused. An entry present under an id stops a second call
     * with the same id from starting again. Completion or cancel removes the entry.
     */
    private static final Map<String, MultiFile> mMultiUploads = Collections.synchronizedMap(new HashMap<String, MultiFile>());

    /**
     * Each public entry call overwrites this, so a traced duration is measured from the most
     * recent entry call made on any task.
     */
    static long startTime = 0L;

    private static String host;

    public static String getHost() {
        return host;
    }

    public static void setHost(String host) {
    }

    private EDM() {
    }

    /**
     * Works only when AppUtils reports the "pro" runtime environment. In any other environment it
     * only logs and returns, and never calls the callback. A non-empty cached site list is
     * returned directly. Otherwise a ping lookup runs and reports a non-empty list or fails with
     * code -1.
     */
    public static void init(final Callback callback) {
        if (!"pro".equalsIgnoreCase(AppUtils.getRuntimeEnvironment())) {
            MLog.p("EDM", "Only support production environment.");
            return;
        }

        if ((CacheMapUtils.getCacheArrayList() != null) && (CacheMapUtils.getCacheArrayList().size() >= 1)) {
            Utils.success(callback, CacheMapUtils.getCacheArrayList());
            return;
        }

        new PingManager().getPingInfo(new PingManager.OnPingListener() {
            public void onResult(ArrayList<String> result) {
                if ((result != null) && (result.size() != 0)) {
                    Utils.success(callback, result);
                } else {
                    Utils.fail(callback, -1, "get best site failed.");
                }
            }
        });
    }

    /**
     * params must be non-null and writable, because larkOid is written into the caller's map
     * before any check. Validation errors come from buildDownloadRequest as BaseException and are
     * reported through the callback, with null returned.
     */
    public static String download(Map<String, String> params, EDMCallback callback) {
        startTime = System.currentTimeMillis();
        params.put("larkOid", getOid());
        try {
            LogUtils.p(LogUtils.buildStart(EDM.class, "download", params));
            Request request = buildDownloadRequest(params);
            String taskId = Utils.newId(request, DOWNLOAD_TASK_ID_SUFFIX);
            // The request is registered before the worker is queued, so a pause right after this
            // call can still find the Request.
            mDownloadRequests.put(taskId, request);
            download(taskId, 0, request, callback);
            return taskId;
        } catch (BaseException e) {
            Utils.fail(callback, e.code, e.getMessage());
            EDMTraceUtils.trace(EDM.class.getName(), "download", System.currentTimeMillis() - startTime, e.getMessage());

            LogUtils.p(LogUtils.buildEnd(EDM.class, "download", ""));
        }
        return null;
    }

    /**
     * Same flow as download. Its worker fetches the token with getEdmTokenCookie instead of
     * getEdmToken.
     */
    public static String downloadCookie(Map<String, String> params, EDMCallback callback) {
        startTime = System.currentTimeMillis();
        params.put("larkOid", getOid());
        try {
            LogUtils.p(LogUtils.buildStart(EDM.class, "download", params));

            Request request = buildDownloadRequest(params);
            String taskId = Utils.newId(request, DOWNLOAD_TASK_ID_SUFFIX);
            mDownloadRequests.put(taskId, request);
            downloadCookie(taskId, 0, request, callback);
            return taskId;
        } catch (BaseException e) {
            Utils.fail(callback, e.code, e.getMessage());
            EDMTraceUtils.trace(EDM.class.getName(), "download", System.currentTimeMillis() - startTime, e.getMessage());

            LogUtils.p(LogUtils.buildEnd(EDM.class, "download", ""));
        }
        return null;
    }

    /**
     * Clears any pause or cancel flag left under this id. Otherwise the block loop would see the
     * old flag and stop before the first block is sent.
     */
    public static String upload(Map<String, String> params, EDMCallback callback) {
        startTime = System.currentTimeMillis();
        params.put("larkOid", getOid());
        try {
            LogUtils.p(LogUtils.buildStart(EDM.class, "upload", params));
            Request request = buildUploadRequest(params);
            String taskId = Utils.newId(request, UPLOAD_TASK_ID_SUFFIX);
            mPauseOrCancelTasks.remove(taskId);
            mPauseOrCancelRequests.remove(taskId);
            upload(taskId, 0, request, callback);
            return taskId;
        } catch (BaseException e) {
            Utils.fail(callback, e.code, e.getMessage());
            EDMTraceUtils.trace(EDM.class.getName(), "upload", System.currentTimeMillis() - startTime, e.getMessage());

            LogUtils.p(LogUtils.buildEnd(EDM.class, "upload", ""));
        }
        return null;
    }

    /**
     * Only tokenUrl and a non-empty file map are checked here. A bad file path does not throw:
     * buildMultiFile records it on that file's status. If a multi upload with the same id is
     * already registered, it is not restarted and its id is returned as is.
     */
    public static String upload(Map<String, String> commonParams, Map<String, String> files,
            EDMResultsCallback callback) {
        startTime = System.currentTimeMillis();
        commonParams.put("larkOid", getOid());
        try {
            LogUtils.p(LogUtils.buildStart(EDM.class, "upload", commonParams, files));
            checkParamParam(commonParams, "tokenUrl");
            checkFileParam(files);

            String taskId = Utils.newId(commonParams, files, MULTI_UPLOAD_TASK_ID_SUFFIX);
            if (!mMultiUploads.containsKey(taskId)) {
                MultiFile multiFile = buildMultiFile(commonParams, files);
                mMultiUploads.put(taskId, multiFile);
                upload(taskId, callback);
            }
            return taskId;
        } catch (BaseException e) {
            Utils.fail(callback, e.code, e.getMessage());
            EDMTraceUtils.trace(EDM.class.getName(), "upload", System.currentTimeMillis() - startTime, e.getMessage());

            LogUtils.p(LogUtils.buildEnd(EDM.class, "upload", ""));
        }
        return null;
    }

    /**
     * Same flow as upload, but docId is also required, the URL ends in "/update" and the id suffix
     * is _P. The block upload worker is the same one upload uses.
     */
    public static String update(Map<String, String> params, EDMCallback callback) {
        startTime = System.currentTimeMillis();
        params.put("larkOid", getOid());
        try {
            LogUtils.p(LogUtils.buildStart(EDM.class, "update", params));
            Request request = buildUpdateRequest(params);
            String taskId = Utils.newId(request, UPDATE_TASK_ID_SUFFIX);
            mPauseOrCancelTasks.remove(taskId);
            mPauseOrCancelRequests.remove(taskId);
            upload(taskId, 0, request, callback);
            return taskId;
        } catch (BaseException e) {
            Utils.fail(callback, e.code, e.getMessage());
            EDMTraceUtils.trace(EDM.class.getName(), "update", System.currentTimeMillis() - startTime, e.getMessage());

            LogUtils.p(LogUtils.buildEnd(EDM.class, "update", ""));
        }
        return null;
    }

    /**
     * A null taskId only logs and traces.
     */
    public static void pause(String taskId) {
        startTime = System.currentTimeMillis();
        LogUtils.p(LogUtils.buildStart(EDM.class, "pause", taskId));
        if (taskId != null)
            if (taskId.endsWith(DOWNLOAD_TASK_ID_SUFFIX)) {
                // If the download has already finished, its Request is gone and a null is stored.
                // A later resume then reports the task as missing.
                Request request = mDownloadRequests.get(taskId);
                mPauseOrCancelRequests.put(taskId, request);
                Lark.pause(taskId);
            } else if (taskId.endsWith(MULTI_UPLOAD_TASK_ID_SUFFIX)) {
                MultiFile multiFile = mMultiUploads.get(taskId);
                if (multiFile != null) {
                    // The flag is keyed by the current file's sub-task id, because the block loop
                    // checks the id it was started with, and that is the sub-task id.
                    mPauseOrCancelTasks.put(multiFile.subTaskId(), Integer.valueOf(STATUS_PAUSE));
                    Network.cancel(multiFile.subTaskId());
                }
            } else {
                mPauseOrCancelTasks.put(taskId, Integer.valueOf(STATUS_PAUSE));
                // Network.cancel interrupts the block in flight. The flag set just before makes
                // uploadFailed treat the resulting error as a pause instead of retrying.
                Network.cancel(taskId);
            }
        EDMTraceUtils.trace(EDM.class.getName(), "pause", System.currentTimeMillis() - startTime);
        LogUtils.p(LogUtils.buildEnd(EDM.class, "pause", taskId));
    }

    public static void resume(String taskId, EDMResultsCallback callback) {
        startTime = System.currentTimeMillis();
        LogUtils.p(LogUtils.buildStart(EDM.class, "resume", taskId));

        // Only ids still in mMultiUploads can be resumed. A cancel removes the entry, so resuming
        // a cancelled multi upload fails with 14003.
        MultiFile multiFile = mMultiUploads.get(taskId);
        if (multiFile != null) {
            // Clears both the flag and the Request that pauseOrCancel kept for the paused
            // sub-task, then restarts the batch at the current file.
            mPauseOrCancelTasks.remove(multiFile.subTaskId());
            mPauseOrCancelRequests.remove(multiFile.subTaskId());
            upload(taskId, callback);
        } else {
            LogUtils.p(LogUtils.buildEnd(EDM.class, "resume", String.format("%s task isn't exists.", new Object[] { taskId })));
            Utils.fail(callback, 14003,
                    String.format("%s task isn't exists.", new Object[] { taskId }));

            EDMTraceUtils
                    .trace(EDM.class.getName(), "resume", System.currentTimeMillis() - startTime, String.format("%s task isn't exists.", new Object[] { taskId }));
        }
    }

    /**
     * Looks the task up in mPauseOrCancelRequests, so only tasks stopped by a pause (or uploads
     * stored there by pauseOrCancel) can be resumed.
     */
    public static void resume(final String taskId, final EDMCallback callback) {
        startTime = System.currentTimeMillis();
        LogUtils.p(LogUtils.buildStart(EDM.class, "resume", taskId));

        final Request request = mPauseOrCancelRequests.get(taskId);
        if (request != null) {
            if (taskId.endsWith(DOWNLOAD_TASK_ID_SUFFIX)) {
                // docLib is needed only if the resumed download fails, so downloadFailed can clear
                // the right token cache.
                final String docLib = request.header("docLib", "edm");
                Lark.resume(taskId, new DownloadCallback() {
                    public void onSuccess(DownloadInfo info) {
                        EDM.removeDownLoadRequest(taskId);
                        Utils.success(callback, new EDMResult(request.header("docId"), request.header(
                                "docVersion"), info.getSavePath(), info.getFileName()));
                        EDMTraceUtils.trace(EDM.class.getName(), "resume", System.currentTimeMillis() - EDM.startTime);
                    }

                    public void onFailure(int errorCode, String errorMsg) {
                        // Retry counting starts again at 0 on resume, so a resumed download gets
                        // its own token retry.
                        EDM.downloadFailed(taskId, 0, docLib, request, callback, errorCode, errorMsg);
                    }

                    public void onProgress(int progress) {
                        Utils.progress(callback, progress);
                    }
                });
            } else {
                // The upload worker is queued again with the same Request. pauseOrCancel handed
                // the block that was interrupted to BlockManager.saveBlock when the pause
                // happened.
                upload(taskId, 0, request, callback);
                mPauseOrCancelTasks.remove(taskId);
                mPauseOrCancelRequests.remove(taskId);
            }
        } else {
            LogUtils.p(LogUtils.buildEnd(EDM.class, "resume", String.format("%s task isn't exists.", new Object[] { taskId })));
            Utils.fail(callback, 14003,
                    String.format("%s task isn't exists.", new Object[] { taskId }));
            EDMTraceUtils.trace(EDM.class.getName(), "resume", System.currentTimeMillis() - startTime,
                    String.format("%s task isn't exists.", new Object[] { taskId }));
        }
    }

    /**
     * A null taskId only logs and traces. Cancelling an unknown id still sets a cancel flag and
     * calls Network.cancel for it.
     */
    public static void cancel(String taskId) {
        startTime = System.currentTimeMillis();
        LogUtils.p(LogUtils.buildStart(EDM.class, "cancel", taskId));

        if (taskId != null)
            if (taskId.endsWith(DOWNLOAD_TASK_ID_SUFFIX)) {
                Lark.cancel(taskId);
                removeDownLoadRequest(taskId);
            } else if (taskId.endsWith(MULTI_UPLOAD_TASK_ID_SUFFIX)) {
                // The multi upload is removed first, so a later resume or a second upload call
                // with the same id treats it as gone.
                MultiFile multiFile = mMultiUploads.remove(taskId);
                if (multiFile != null) {
                    mPauseOrCancelTasks.put(multiFile.subTaskId(), Integer.valueOf(STATUS_CANCEL));
                    Network.cancel(multiFile.subTaskId());
                    // Saved block state for the cancelled file is deleted, so nothing of it is
                    // left to resume.
                    BlockManager.deleteBlock(multiFile.subTaskId());
                }
            } else {
                mPauseOrCancelTasks.put(taskId, Integer.valueOf(STATUS_CANCEL));
                Network.cancel(taskId);
                BlockManager.deleteBlock(taskId);
            }
        EDMTraceUtils.trace(EDM.class.getName(), "cancel", System.currentTimeMillis() - startTime);
        LogUtils.p(LogUtils.buildEnd(EDM.class, "cancel", taskId));
    }

    /**
     * Runs one download attempt on a pool thread. The token is written into the shared Request's
     * headers, and that is where downloadFailed reads it back to clear a rejected token before a
     * retry reuses the same Request.
     */
    private static void download(final String taskId, final int retryCount, final Request request,
            final EDMCallback callback) {
        sExecutor.execute(new Runnable() {
            public void run() {
                String docLib = request.header("docLib", "edm");
                // Binds the request's larkOid to this pool thread before any logging or network
                // work.
                OidManager.getInstance().put(request.header("larkOid"));
                try {
                    String edmToken = EdmInfoManager.getInstance().getEdmToken(request.header("tokenUrl"), docLib,
                            request.header("larkOid"));

                    request.headers().put("EDM-Token", edmToken);
                    request.headers().put("taskId", taskId);
                    request.headers().put("larkOid", request.header("larkOid"));
                    new DownloadTask().performRequest(request, new EDMCallback() {
                        public void onSuccess(EDMResult result) {
                            LogUtils.p(LogUtils.buildEnd(EDM.class, "download", result));
                            Utils.success(callback, result);
                            EDM.removeDownLoadRequest(taskId);
                            EDMTraceUtils.trace(EDM.class.getName(), "download",
                                    System.currentTimeMillis() - EDM.startTime);
                        }

                        public void onFailure(int errorCode, String errorMsg) {
                            EDM.downloadFailed(taskId, retryCount, docLib, request, callback, errorCode, errorMsg);
                        }

                        public void onProgress(int progress) {
                            Utils.progress(callback, progress);
                        }
                    }, null);
                } catch (BaseException e) {
                    // A failure to get the token counts as a failed attempt and follows the same
                    // retry rules as a failed transfer.
                    EDM.downloadFailed(taskId, retryCount, docLib, request, callback, e.code, e.getMessage());
                }
            }
        });
    }

    /**
     * Same as download except for the token source, getEdmTokenCookie.
     */
    private static void downloadCookie(final String taskId, final int retryCount, final Request request,
            final EDMCallback callback) {
        sExecutor.execute(new Runnable() {
            public void run() {
                String docLib = request.header("docLib", "edm");
                OidManager.getInstance().put(request.header("larkOid"));
                try {
                    String edmToken = EdmInfoManager.getInstance().getEdmTokenCookie(request.header("tokenUrl"),
                            docLib, request.header("larkOid"));

                    request.headers().put("EDM-Token", edmToken);
                    request.headers().put("taskId", taskId);
                    request.headers().put("larkOid", request.header("larkOid"));
                    new DownloadTask().performRequest(request, new EDMCallback() {
                        public void onSuccess(EDMResult result) {
                            LogUtils.p(LogUtils.buildEnd(EDM.class, "download", result));
                            Utils.success(callback, result);
                            EDM.removeDownLoadRequest(taskId);
                            EDMTraceUtils.trace(EDM.class.getName(), "download",
                                    System.currentTimeMillis() - EDM.startTime);
                        }

                        public void onFailure(int errorCode, String errorMsg) {
                            EDM.downloadFailed(taskId, retryCount, docLib, request, callback, errorCode, errorMsg);
                        }

                        public void onProgress(int progress) {
                            Utils.progress(callback, progress);
                        }
                    }, null);
                } catch (BaseException e) {
                    EDM.downloadFailed(taskId, retryCount, docLib, request, callback, e.code, e.getMessage());
                }
            }
        });
    }

    /**
     * Runs one upload attempt on a pool thread by sending BlockManager blocks in order. Example
     * with three blocks: block 1 succeeds and its cid is stored, blocks 2 and 3 succeed, isLast
     * ends the loop, and uploadResult reports success. If a pause is flagged after block 1, the
     * loop fetches block 2, sees the flag and breaks, and pauseOrCancel saves block 2 and the
     * Request.
     */
    private static void upload(final String taskId, final int retryCount, final Request request,
            final EDMCallback callback) {
        sExecutor.execute(new Runnable() {
            public void run() {
                String docLib = request.header("docLib", "edm");
                OidManager.getInstance().put(request.header("larkOid"));
                // Declared outside the try so uploadFailed can save the block that was in flight
                // when an exception came.
                FileBlock block = null;
                try {
                    String edmToken = EdmInfoManager.getInstance().getEdmToken(request.header("tokenUrl"), docLib,
                            request.header("larkOid"));

                    request.headers().put("EDM-Token", edmToken);
                    request.headers().put("tag", taskId);
                    request.headers().put("larkOid", request.header("larkOid"));
                    UploadResult result = null;
                    boolean isSuccess = false;
                    boolean isPause;
                    boolean isCancel;
                    do {
                        // The previous block is passed in so BlockManager can produce the one
                        // after it. On the first pass it is null.
                        block = BlockManager.nextBlock(taskId, request, block);
                        // Flags are checked after the next block is fetched and before it is sent,
                        // so a pause or cancel takes effect only between blocks.
                        isPause = EDM.isPauseOrCancel(taskId, STATUS_PAUSE);
                        isCancel = EDM.isPauseOrCancel(taskId, STATUS_CANCEL);
                        if ((isPause) || (isCancel)) {
                            break;
                        }
                        result = new UploadTask(block, callback).performRequest(request);

                        isSuccess = EDM.isUploadSuccess(result);
                        if (isSuccess) {
                            // For a file split into several blocks, the server's cid from the
                            // first block is stored on that block object, and the object is handed
                            // to nextBlock on the next pass.
                            if ((!BlockManager.only(block)) && (BlockManager.isFirst(block))) {
                                block.cid = result.cid;
                            }
                        } else {
                            MLog.p("EDM", "save requestUrl: " + block.requestUrl);
                            // A block the server did not accept is saved and the loop ends,
                            // because isSuccess is false.
                            BlockManager.saveBlock(taskId, block);
                        }
                    } while ((isSuccess) && (!BlockManager.isLast(block)));

                    // Completion is reported only when the last block itself succeeded. A break on
                    // a pause or cancel is passed through as isPause or isCancel, and uploadResult
                    // then sends no callback.
                    EDM.uploadResult(isPause, isCancel, isSuccess ? BlockManager.isLast(block) : false, taskId,
                            result, request, block, callback);
                } catch (BaseException e) {
                    EDM.uploadFailed(taskId, retryCount, docLib, request, block, callback, e);
                }
            }
        });
    }

    /**
     * Moves a multi upload forward one file at a time. When a file's upload ends, its callback
     * calls uploadResult, which advances MultiFile and comes back here. Files that cannot be
     * uploaded are reported and skipped by calling itself directly on the same thread. An id
     * missing from mMultiUploads does nothing.
     */
    private static void upload(final String taskId, final EDMResultsCallback callback) {
        final MultiFile multiFile = mMultiUploads.get(taskId);
        if (multiFile != null) {
            if (multiFile.isComplete()) {
                // Removed before onComplete, so the same id can be started again as a new batch.
                mMultiUploads.remove(taskId);
                multiFile.onComplete(callback);
                EDMTraceUtils.trace(EDM.class.getName(), "upload", System.currentTimeMillis() - startTime);
            } else {
                if (!multiFile.isCanUpload()) {
                    multiFile.onFailure(callback);
                    multiFile.next();
                    upload(taskId, callback);
                    return;
                }
                // Each file runs through the single-file worker under its own sub-task id. That is
                // why pause and cancel set flags on subTaskId.
                upload(multiFile.subTaskId(), 0, multiFile.request(), new EDMCallback() {
                    public void onSuccess(EDMResult result) {
                        multiFile.onSuccess(callback, result);
                        EDM.uploadResult(true, taskId, multiFile, callback);
                    }

                    public void onFailure(int errorCode, String errorMsg) {
                        multiFile.onFailure(callback, errorCode, errorMsg);
                        EDM.uploadResult(false, taskId, multiFile, callback);
                    }

                    public void onProgress(int progress) {
                        multiFile.onProgress(callback, progress);
                    }
                });
            }
        }
    }

    /**
     * Called when one file's upload ends. If the sub-task is flagged, the batch stops and reports
     * a pause or cancel, and it advances only past a file that succeeded, so a resume restarts an
     * interrupted file. If it is not flagged, the batch advances past both successes and failures,
     * so one failed file does not stop the rest.
     */
    private static void uploadResult(boolean isSuccess, String taskId, MultiFile multiFile,
            EDMResultsCallback callback) {
        boolean isPause = EDM.isPauseOrCancel(multiFile.subTaskId(), STATUS_PAUSE);
        boolean isCancel = EDM.isPauseOrCancel(multiFile.subTaskId(), STATUS_CANCEL);
        if ((isPause) || (isCancel)) {
            multiFile.onPauseOrCancel(callback, isPause);
            if (isSuccess)
                multiFile.next();
        } else {
            multiFile.next();
            upload(taskId, callback);
        }
    }

    /**
     * Builds one status per entry, in the order the caller's map gives its keys. Each file gets
     * its own copy of commonParams with fileName and fullPath added. If building the request or
     * reading the length throws, the error goes into FailedDetails instead of escaping, and that
     * status has no request or task id. Example: a 10-byte file a and a missing path b give a
     * total of 10, and b holds error 14001 "… isn't exists.".
     */
    static MultiFile buildMultiFile(Map<String, String> commonParams, Map<String, String> files) {
        List<MultiFile.FileStatus> fileStatuses = new ArrayList<>(files.size());
        long totalLength = 0L;
        for (String fileName : files.keySet()) {
            Map<String, String> params = new HashMap<>(commonParams);
            MultiFile.FileStatus status = new MultiFile.FileStatus();
            status.setFileName(fileName);
            status.setPath(files.get(fileName));
            fileStatuses.add(status);

            params.put("fileName", fileName);
            params.put("fullPath", files.get(fileName));
            try {
                Request request = buildUploadRequest(params);
                status.setRequest(request);
                long fileLength = Utils.fileLength(files.get(fileName));
                totalLength += fileLength;
                status.setTotal(fileLength);
                status.setTaskId(Utils.newId(request, UPLOAD_TASK_ID_SUFFIX));
            } catch (BaseException e) {
                FailedDetails failedDetails = new FailedDetails();
                failedDetails.setFilePath(files.get(fileName));
                failedDetails.setFileName(fileName);
                failedDetails.setErrorCode(e.code);
                failedDetails.setErrorMessage(e.getMessage());
                status.setFailedDetails(failedDetails);
            }
        }
        return new MultiFile(fileStatuses, totalLength);
    }

    private static void removeDownLoadRequest(String taskId) {
        mDownloadRequests.remove(taskId);
        mPauseOrCancelRequests.remove(taskId);
    }

    /**
     * On a pause, the Request and the current block are kept for resume. On a cancel, the flag is
     * removed so a later upload under the same id does not stop at once. A pause flag stays until
     * resume or a new upload clears it.
     */
    private static void pauseOrCancel(boolean isPause, boolean isCancel, String taskId, Request request,
            FileBlock block) {
        if (isPause) {
            mPauseOrCancelRequests.put(taskId, request);
            BlockManager.saveBlock(taskId, block);
        } else if (isCancel) {
            mPauseOrCancelTasks.remove(taskId);
        }
    }

    /**
     * A null result, where no block was sent, counts as a failure, as does any status other than
     * 1.
     */
    private static boolean isUploadSuccess(UploadResult result) {
        return (result != null) && (result.status == 1);
    }

    private static boolean isPauseOrCancel(String taskId, int mode) {
        Integer status = mPauseOrCancelTasks.get(taskId);
        return (status != null) && (status.intValue() == mode);
    }

    /**
     * docVersion and thumbSize are checked only when present. A blank docLib is replaced with
     * "edm" in the caller's map. Every param becomes a request header, and the URL is the resolved
     * host plus "/download".
     */
    private static Request buildDownloadRequest(Map<String, String> params) throws BaseException {
        checkParamParam(params, "folderPath");
        checkParamParam(params, "tokenUrl");
        checkParamParam(params, "docId");
        checkDocVersionParam(params, "docVersion");
        checkThumbSizeParam(params, "thumbSize");
        String docLib = params.get("docLib");
        if ((docLib == null) || ("".equals(docLib.trim()))) {
            params.put("docLib", "edm");
        }
        return new Request.Builder().url(getUrl(params, "download")).headers(params).build();
    }

    /**
     * Requires fullPath to be an existing regular file and tokenUrl to be non-blank. The URL ends
     * in "/upload".
     */
    private static Request buildUploadRequest(Map<String, String> params) throws BaseException {
        checkFileParam(params, "fullPath", false);
        checkParamParam(params, "tokenUrl");
        String docLib = params.get("docLib");
        if ((docLib == null) || ("".equals(docLib.trim()))) {
            params.put("docLib", "edm");
        }
        return new Request.Builder().url(getUrl(params, "upload")).headers(params).build();
    }

    /**
     * Same checks as an upload plus a non-blank docId. The URL ends in "/update".
     */
    private static Request buildUpdateRequest(Map<String, String> params) throws BaseException {
        checkFileParam(params, "fullPath", false);
        checkParamParam(params, "tokenUrl");
        checkParamParam(params, "docId");
        String docLib = params.get("docLib");
        if ((docLib == null) || ("".equals(docLib.trim()))) {
            params.put("docLib", "edm");
        }
        return new Request.Builder().url(getUrl(params, "update")).headers(params).build();
    }

    private static void checkFileParam(Map<String, String> files) throws BaseException {
        if ((files == null) || (files.isEmpty()))
            throw new BaseException(14001, "No files.");
    }

    /**
     * An absent key passes. A present value must be V or v followed by digits only: "V2" and "v10"
     * pass, while "2", "V" and a null value fail with 14001.
     */
    private static void checkDocVersionParam(Map<String, String> params, String key) throws BaseException {
        if ((params == null) || (params.isEmpty()) || (!params.containsKey(key))) {
            return;
        }
        String value = params.get(key);
        if ((value == null) || (!value.matches("^[Vv]\\d+$"))) {
            throw new BaseException(14001, String.format(
                    "%s parameter is %s, it must be start with V and end with number.", new Object[] { key, value }));
        }
    }

    /**
     * An absent key passes. A present value must be two digit runs joined by "*": "100*100"
     * passes, while "100x100" and "*100" fail.
     */
    private static void checkThumbSizeParam(Map<String, String> params, String key) throws BaseException {
        if ((params == null) || (params.isEmpty()) || (!params.containsKey(key))) {
            return;
        }
        String value = params.get(key);
        if ((value == null) || (!value.matches("^\\d+\\*\\d+$"))) {
            throw new BaseException(14001, String.format(
                    "%s parameter is %s, it must be like '100*100'", new Object[] { key, value }));
        }
    }

    /**
     * A missing key fails with "is required", and a null or whitespace-only value fails with
     * "can't empty". Both use code 14001.
     */
    private static void checkParamParam(Map<String, String> params, String key) throws BaseException {
        if ((params == null) || (params.isEmpty()) || (!params.containsKey(key))) {
            throw new BaseException(14001, String.format(
                    "%s parameter is required.", new Object[] { key }));
        }
        String value = params.get(key);
        if ((value == null) || ("".equals(value.trim())))
            throw new BaseException(14001, String.format(
                    "%s parameter can't empty.", new Object[] { key }));
    }

    /**
     * After the same presence and blank checks, the path must exist and be a folder or a regular
     * file, depending on isDirectory. The upload and update builders pass false, so they require a
     * file.
     */
    private static void checkFileParam(Map<String, String> params, String key, boolean isDirectory)
            throws BaseException {
        if ((params == null) || (params.isEmpty()) || (!params.containsKey(key))) {
            throw new BaseException(14001, String.format(
                    "%s parameter is required.", new Object[] { key }));
        }
        String value = params.get(key);
        if ((value == null) || ("".equals(value.trim()))) {
            throw new BaseException(14001, String.format(
                    "%s parameter can't empty.", new Object[] { key }));
        }
        File file = new File(value);
        if (!file.exists()) {
            throw new BaseException(14001, String.format(
                    "%s isn't exists.", new Object[] { value }));
        }
        if ((isDirectory) && (!file.isDirectory())) {
            throw new BaseException(14001, String.format(
                    "%s isn't a folder.", new Object[] { value }));
        }
        if ((!isDirectory) && (!file.isFile()))
            throw new BaseException(14001, String.format(
                    "%s isn't a file.", new Object[] { value }));
    }

    /**
     * isHttps counts as true only for "true" in any letter case. Example: if the host resolves to
     * H, method "upload" gives "H/upload".
     */
    private static String getUrl(Map<String, String> params, String method) throws BaseException {
        String docLibName = Utils.getParam(params, "docLib");
        String finalSite = Utils.getParam(params, "finalSite");
        String isHttps = Utils.getParam(params, "isHttps");
        return EdmInfoManager.getInstance().getEdmHost(docLibName, finalSite,
                "true".equalsIgnoreCase(isHttps), null)
                + "/" + method;
    }

    /**
     * retryCount is raised before it is checked. A first failure (0 becomes 1) is retried once if
     * the message is a token or auth error, after the cached token is cleared. A second failure (1
     * becomes 2) always ends the task with a failure callback. The token to clear is read from the
     * header the worker wrote.
     */
    private static void downloadFailed(String taskId, int retryCount, String docLib, Request request,
            EDMCallback callback, int errorCode, String errorMsg) {
        retryCount += 1;
        if (retryCount > 1) {
            String tag = "download." + taskId;
            LogUtils.p(LogUtils.buildEnd(EDM.class, tag, "code:" + errorCode + ", message:" + errorMsg));
            removeDownLoadRequest(taskId);
            Utils.fail(callback, errorCode, errorMsg);
            EDMTraceUtils.trace(EDM.class.getName(), "download", System.currentTimeMillis() - startTime, errorMsg);
        } else if (Utils.isEdmTokenError(errorMsg)) {
            LogUtils.p(taskId + ":" + "isEdmTokenError");
            EdmInfoManager.getInstance().cleanEdmToken(docLib, request.header("EDM-Token"));
            // The retry resubmits the same Request through the executor, carrying the raised
            // count.
            download(taskId, retryCount, request, callback);
        } else if ((Utils.isSoaAuthError(errorMsg)) || (Utils.isSsoAuthError(errorMsg))) {
            LogUtils.p(taskId + ":" + "isSoaAuthError or isSsoAuthError");
            EdmInfoManager.getInstance().cleanToken(docLib, request.header("EDM-Token"));
            download(taskId, retryCount, request, callback);
        } else {
            String tag = "download." + taskId;
            LogUtils.p(LogUtils.buildEnd(EDM.class, tag, "code:" + errorCode + ", message:" + errorMsg));
            removeDownLoadRequest(taskId);
            Utils.fail(callback, errorCode, errorMsg);
            EDMTraceUtils.trace(EDM.class.getName(), "download", System.currentTimeMillis() - startTime, errorMsg);
        }
    }

    /**
     * If the task was flagged, or the error code is -2, only pause or cancel bookkeeping runs and
     * the callback gets nothing. Otherwise the block is saved and retryCount is raised. A count of
     * 3 is final, so a task gets at most two retries: 0 becomes 1 on the first failure, 1 becomes
     * 2 on the second, and 2 becomes 3 on the third, which stops it.
     */
    private static void uploadFailed(String taskId, int retryCount, String docLib, Request request, FileBlock block,
            EDMCallback callback, BaseException e) {
        boolean isPause = EDM.isPauseOrCancel(taskId, STATUS_PAUSE);
        boolean isCancel = EDM.isPauseOrCancel(taskId, STATUS_CANCEL);
        pauseOrCancel(isPause, isCancel, taskId, request, block);
        retryCount += 1;
        if ((!isPause) && (!isCancel) && (e.code != -2)) {
            BlockManager.saveBlock(taskId, block);
            if (retryCount >= 3) {
                LogUtils.p(LogUtils.buildEnd(EDM.class, "upload." + taskId, e));
                Utils.fail(callback, e.code, e.getMessage());
                EDMTraceUtils.trace(EDM.class.getName(), "upload", System.currentTimeMillis() - startTime, e.getMessage());
            } else if (Utils.isEdmTokenError(e.getMessage())) {
                LogUtils.p(taskId + ":" + "isEdmTokenError");
                EdmInfoManager.getInstance().cleanEdmToken(docLib, request.header("EDM-Token"));
                upload(taskId, retryCount, request, callback);
            } else if ((Utils.isSoaAuthError(e.getMessage())) || (Utils.isSsoAuthError(e.getMessage()))) {
                LogUtils.p(taskId + ":" + "isSoaAuthError or isSsoAuthError");
                EdmInfoManager.getInstance().cleanToken(docLib, request.header("EDM-Token"));
                upload(taskId, retryCount, request, callback);
            } else if (Utils.isCrc32Error(e.getMessage())) {
                LogUtils.p(taskId + ":" + "isCrc32Error");
                // For a CRC32 error, the saved block state is deleted before resubmitting. The
                // last-block case below keeps the block that was just saved.
                BlockManager.deleteBlock(taskId);
                upload(taskId, retryCount, request, callback);
            } else if (Utils.isNeedUploadLastBlock(e.getMessage())) {
                LogUtils.p(taskId + ":" + "isNeedUploadLastBlock");
                upload(taskId, retryCount, request, callback);
            } else {
                LogUtils.p(LogUtils.buildEnd(EDM.class, "upload." + taskId, e));
                Utils.fail(callback, e.code, e.getMessage());
                EDMTraceUtils.trace(EDM.class.getName(), "upload", System.currentTimeMillis() - startTime, e.getMessage());
            }
        }
    }

    /**
     * Pause or cancel bookkeeping runs first, and no callback is made when the task was flagged or
     * when callback is null. On success the EDMResult is built from the server's doc fields plus
     * the local path and name. On failure the server's code and message are passed on.
     */
    private static void uploadResult(boolean isPause, boolean isCancel, boolean isSuccess, String taskId,
            UploadResult result, Request request, FileBlock block, EDMCallback callback) {
        pauseOrCancel(isPause, isCancel, taskId, request, block);
        if ((callback != null) && (!isPause) && (!isCancel)) {
            if (isSuccess) {
                String filePath = Utils.getFilePath(request);
                String fileName = Utils.getFileName(request);
                EDMResult edmResult = new EDMResult(result.doc.docId, result.doc.docVersion, filePath, fileName,
                        result.doc.md5, result.doc.docName, result.doc.docSize, result.doc.serverName,
                        result.doc.restrictDoc);
                LogUtils.p(LogUtils.buildEnd(EDM.class, "upload." + taskId, edmResult));
                Utils.success(callback, edmResult);
                LogUtils.p("upload totalTime:" + (System.currentTimeMillis() - startTime));
                EDMTraceUtils.trace(EDM.class.getName(), "upload", System.currentTimeMillis() - startTime);
            } else {
                LogUtils.p(LogUtils.buildEnd(EDM.class, "upload." + taskId, result));
                Utils.fail(callback, result.code, result.msg);
                EDMTraceUtils.trace(EDM.class.getName(), "upload", System.currentTimeMillis() - startTime, result.msg);
            }
        }
    }

    /**
     * Generates an oid and registers it with OidManager. Workers put the same value again from the
     * request's larkOid header once they are on a pool thread.
     */
    private static String getOid() {
        String oid = OidManager.getInstance().generateOid();
        OidManager.getInstance().put(oid);
        return oid;
    }
}
