/*
 * Runs a single background thread that downloads queued requests one at a time. submit turns a
 * caller's options map into a DownloadRequest2, queues it in a PriorityBlockingQueue and starts
 * the thread on first use. run takes requests in queue order and hands each to the worker on the
 * same thread. While a download runs, the request is published in currentRequest, and paused
 * requests are kept in the requests map. PxDownload reads and changes these package-visible fields
 * to pause, resume and cancel tasks.
 */
package com.huawei.cbg.phoenix.filetransfer.download;

import com.huawei.cbg.phoenix.PhX;
import com.huawei.cbg.phoenix.cache.PxApplicationCache;
import com.huawei.cbg.phoenix.callback.ProgressCallback;
import com.huawei.cbg.phoenix.filetransfer.download.model.DownloadRequest2;
import com.huawei.cbg.phoenix.filetransfer.download.multi.DownloadListener2;
import com.huawei.cbg.phoenix.filetransfer.download.multi.MultiDownloadTask2;
import com.huawei.cbg.phoenix.log.PxOidManager;
import com.huawei.cbg.phoenix.util.PhxSDCardUtils;
import com.huawei.cbg.phoenix.util.PxMapUtils;
import com.huawei.cbg.phoenix.util.PxStringUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.PriorityBlockingQueue;

/**
 * download task scheduler
 *
 */
public final class DownloadDispatcher extends Thread {

    // singleton
    private static final DownloadDispatcher instance = new DownloadDispatcher();

    /**
     * Pending requests, served in DownloadRequest2's natural ordering.
     */
    final PriorityBlockingQueue<DownloadRequest2> queue = new PriorityBlockingQueue<>();
    /**
     * Paused requests keyed by task id; PxDownload.pause adds to it, and resume and cancel remove
     * from it.
     */
    final Map<String, DownloadRequest2> requests = new ConcurrentHashMap<>();

    /**
     * Volatile so the unlocked check in submit sees a start made by another thread.
     */
    private volatile boolean started = false;

    private final Object startLock = new Object();

    /**
     * Set by run while the worker is busy and cleared afterwards; null means nothing is
     * downloading.
     */
    volatile DownloadRequest2 currentRequest;

    /**
     * The single worker that runs every download.
     */
    final DownloadListener2 worker = new MultiDownloadTask2();

    /**
     * The instance is built eagerly at class load, but the thread only starts on the first submit.
     */
    public static DownloadDispatcher getInstance() {
        return instance;
    }

    /**
     * @param url    url
     * @param header Map
     * @return task id
     */
    public final String submit(String url, Map<String, Object> header, ProgressCallback<File> callback) {
        // Add the request to the queue

        final DownloadRequest2 downloadRequest = new DownloadRequest2();
        // Options are read from the caller's map: body, fileName, path and the nested header map.
        downloadRequest.url = url;

        Object body = PxMapUtils.getObject(header, DownloadConstants.KEY_BODY);
        downloadRequest.body = body;
        String fileName = PxMapUtils.getString(header, DownloadConstants.KEY_FILE_NAME);
        downloadRequest.fileName = fileName;
        String savePath = PxMapUtils.getString(header, DownloadConstants.KEY_PATH);
        // With no save path given, the app's disk cache directory is used.
        if (PxStringUtils.isEmpty(savePath)) {
            savePath = PhxSDCardUtils.getDiskCacheDirOfLark(PxApplicationCache.getApplicationContext()).getPath();
        }
        downloadRequest.savePath = savePath;
        Map<String, String> headerMap = PxMapUtils.getMap(header, DownloadConstants.KEY_HEADER);
        if (headerMap == null) {
            headerMap = new HashMap<>();
        }
        // The cookie flag travels inside the header map as a string.
        String needCookie = PxMapUtils.getString(header, DownloadConstants.KEY_NEED_COOKIE, "true");
        headerMap.put(DownloadConstants.KEY_NEED_COOKIE, needCookie);

        // A caller-supplied taskId is kept; otherwise a random UUID becomes the id returned to the
        // caller.
        if (!headerMap.containsKey(DownloadConstants.KEY_TASK_ID)) {
            headerMap.put(DownloadConstants.KEY_TASK_ID, UUID.randomUUID().toString());
        }

        // support breakpoint resume
        headerMap.put(DownloadConstants.HEADER_RANGE, "bytes=0-1");

        downloadRequest.header = headerMap;

        // removeInt takes priority out of the header map as it reads it.
        int priority = PxMapUtils.removeInt(downloadRequest.header, DownloadConstants.KEY_PRIORITY);
        downloadRequest.priority = priority;
        downloadRequest.callback = callback;
        // These entries come from PxDownload, which stamps them before submitting.
        String className = PxMapUtils.getString(header, DownloadConstants.CLASS_NAME);
        String methodName = PxMapUtils.getString(header, DownloadConstants.METHOD_NAME);
        downloadRequest.groupName = className;
        downloadRequest.remark = methodName;

        long startTime = PxMapUtils.getLong(header, DownloadConstants.START_TIME);
        downloadRequest.startTime = startTime;
        String oid = PxMapUtils.getString(header, "phoenixOid");
        downloadRequest.oid = oid;

        downloadRequest.resumable = true;

        // Uses DownloadRequest2 equality to decide whether the request is already queued.
        if (!queue.contains(downloadRequest)) {
            queue.add(downloadRequest);
        }

        // Double-checked so Thread.start, which may run only once per thread, is called exactly
        // once even when submits race.
        if (!started) {
            synchronized (startLock) {
                if (!started) {
                    start();
                    started = true;
                }
            }
        }
        // The returned task id is the identifier that pause, resume and cancel take.
        return PxMapUtils.getString(downloadRequest.header, DownloadConstants.KEY_TASK_ID);
    }

    @Override
    public final void run() {
        // Loops for the life of the thread, serving one request per pass.
        DownloadRequest2 request;
        while (true) {
            try {
                // Get a request from the queue.
                request = queue.take();
                // Published before the download starts so pause and cancel can find the running
                // request.
                currentRequest = request;
                // Puts the request's oid into its header map and registers it with PxOidManager
                // before the download.
                currentRequest.header.put("phoenixOid", currentRequest.oid);
                PxOidManager.getInstance().put(currentRequest.oid);
                PhX.log().i(DownloadConstants.TAG,
                        PxStringUtils.formatWithDefault("PhxDownloadThread.run start:the request is :%s",
                                currentRequest.toString()));
            } catch (InterruptedException e) {
                PhX.log().e(DownloadConstants.TAG, e.getMessage());
                // The interrupt is dropped, as this thread serves the queue for the life of the
                // process; the next take waits again.
                continue;
            }
            // Runs on this thread, so the next take waits until this download returns.
            worker.download(currentRequest);
            // Cleared so pause and cancel no longer match a finished request.
            currentRequest = null;
        }
    }

    /**
     * Predicate over queued requests; PxDownload.cancel uses it to match a task id.
     */
    @FunctionalInterface
    interface RequestMatcher {
        boolean matches(DownloadRequest2 request);
    }
}
