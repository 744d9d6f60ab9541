/*
 * Starts an asynchronous file upload and reports its outcome through a ProgressCallback. upload
 * builds a Request and derives a task id from it. The Request's headers carry the log oid, the
 * file's canonical path and any caller headers. The work then goes to a shared static thread pool.
 * There, the task id is stamped into the "tag" header and PhxFileUploadTask runs. The parsed
 * UploadResult or a BaseException becomes at most one success or failure callback, so callbacks
 * run on a pool thread and not on the caller's thread.
 */
package com.huawei.cbg.phoenix.filetransfer.upload;

import com.google.gson.Gson;
import com.huawei.cbg.phoenix.PhX;
import com.huawei.cbg.phoenix.callback.ProgressCallback;
import com.huawei.cbg.phoenix.filetransfer.PhxFileTransferUtils;
import com.huawei.cbg.phoenix.filetransfer.network.common.BaseException;
import com.huawei.cbg.phoenix.filetransfer.network.common.Request;
import com.huawei.cbg.phoenix.filetransfer.upload.bean.UploadResult;
import com.huawei.cbg.phoenix.log.PxOidManager;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class PhxFileUpload {
    private static final String TAG = PhxFileUpload.class.getSimpleName();

    /**
     * 核心线程数
     */
    private static final int CPU_COUNT = Runtime.getRuntime().availableProcessors();
    /**
     * Pool size scales with the core count: on a 4-core device the pool keeps 5 core threads and
     * may grow to 9.
     */
    private static final int CORE_POOL_SIZE = CPU_COUNT + 1;

    /**
     * 最大线程数
     */
    private static final int MAXIMUM_POOL_SIZE = CPU_COUNT * 2 + 1;

    /**
     * 存储空闲线程时间
     */
    private static final int KEEP_ALIVE = 1;

    /**
     * 执行任务队列
     */
    private static final BlockingQueue<Runnable> sPoolWorkQueue = new LinkedBlockingQueue<Runnable>(128);

    /**
     * The work queue is bounded at 128, so threads above the core count are created only once the
     * queue is full. Under ThreadPoolExecutor's default policy, a submission beyond both limits
     * throws RejectedExecutionException from execute. Extra threads end after 1 idle second.
     */
    private static Executor sExecutor = new ThreadPoolExecutor(CORE_POOL_SIZE, MAXIMUM_POOL_SIZE, KEEP_ALIVE, TimeUnit.SECONDS, sPoolWorkQueue);

    /**
     * The oid header goes in first and the canonical path second, so caller headers added last
     * replace either one on a duplicate key.
     */
    private static Request buildUploadRequest(String url, File file, HashMap<String, String> header) {
        HashMap<String, String> headers = new HashMap<>();
        headers.put("phoenixOid", PxOidManager.getInstance().get());

        try {
            // PhxFileUploadTask later reads this "fullPath" header to find the file, so this
            // header is the only way the file reaches the upload. If canonicalizing fails, the
            // error is logged and the header is left out.
            headers.put("fullPath", file.getCanonicalPath());
        } catch (IOException e) {
            PhX.log().e(TAG, e.getMessage());
        }

        if (header != null && header.size() > 0) {
            headers.putAll(header);
        }
        return new Request.Builder().url(url).headers(headers).build();
    }

    public static String upload(String url, File file, HashMap<String, String> header, ProgressCallback<String> callback) {
        Request request = buildUploadRequest(url, file, header);
        // The id is built from the request and the upload suffix. It is returned to the caller at
        // once, before the upload runs, so it can be matched with later callbacks.
        String taskId = PhxFileTransferUtils.newId(request, PhxUploadConstants.UPLOAD_TASK_ID_SUFFIX);
        upload(taskId, 0, request, callback);
        return taskId;
    }

    private static void upload(String taskId, int downloadType, final Request request, final ProgressCallback<String> callback) {

        sExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // The tag header is written on the worker thread just before the request is
                    // performed, so the network layer receives the task id among the headers.
                    request.headers().put("tag", taskId);
                    UploadResult result = new PhxFileUploadTask(callback).performRequest(request);
                    uploadResult(result, callback);
                } catch (BaseException e) {
                    uploadFailed(callback, e);
                }
            }
        });
    }

    private static void uploadFailed(ProgressCallback<String> callback, BaseException e) {
        if (callback != null) {
            callback.onFailure(e.code, e.getMessage());
        }
    }

    private static void uploadResult(UploadResult result, ProgressCallback<String> callback) {
        if (callback == null || result == null) {
            return;
        }
        // Status 0 is the success case, and the whole result, including cid and doc, is
        // re-serialized to JSON for onSuccess. Any other status reports the server's code and msg.
        if (result.getStatus() == 0) {
            callback.onSuccess(new Gson().toJson(result));
        } else {
            callback.onFailure(result.getCode(), result.getMsg());
        }
    }
}
