/*
 * Queues download requests and runs them one at a time on a single background thread. download and
 * downloadBySinglethread turn a URL and an options map into a DownloadRequest, add it to a
 * priority queue and start the thread on first use. run then takes the head of the queue, records
 * it as the current request and hands it to a MultiDownloadTask. cancel, pause and resume work on
 * this shared state through status codes: waiting requests are marked ERROR, the current one can
 * move to the paused map, and resume puts a paused one back in the queue. The task id in each
 * request's header ties these calls together.
 */
package com.huawei.hae.mcloud.bundle.base.download;

import static com.huawei.hae.mcloud.bundle.base.download.DownloadConstants.CLASS_NAME;
import static com.huawei.hae.mcloud.bundle.base.download.DownloadConstants.HEADER_RANGE;
import static com.huawei.hae.mcloud.bundle.base.download.DownloadConstants.KEY_BODY;
import static com.huawei.hae.mcloud.bundle.base.download.DownloadConstants.KEY_FILE_NAME;
import static com.huawei.hae.mcloud.bundle.base.download.DownloadConstants.KEY_HEADER;
import static com.huawei.hae.mcloud.bundle.base.download.DownloadConstants.KEY_NEED_COOKIE;
import static com.huawei.hae.mcloud.bundle.base.download.DownloadConstants.KEY_PATH;
import static com.huawei.hae.mcloud.bundle.base.download.DownloadConstants.KEY_PRIORITY;
import static com.huawei.hae.mcloud.bundle.base.download.DownloadConstants.KEY_TASK_ID;
import static com.huawei.hae.mcloud.bundle.base.download.DownloadConstants.METHOD_NAME;
import static com.huawei.hae.mcloud.bundle.base.download.DownloadConstants.START_TIME;
import static com.huawei.hae.mcloud.bundle.base.download.DownloadConstants.TAG;

import com.huawei.hae.mcloud.bundle.base.download.model.DownloadRequest;
import com.huawei.hae.mcloud.bundle.base.download.task.IDownloadTask;
import com.huawei.hae.mcloud.bundle.base.download.task.MultiDownloadTask;
import com.huawei.hae.mcloud.bundle.base.util.AppUtils;
import com.huawei.hae.mcloud.bundle.base.util.FileUtils;
import com.huawei.hae.mcloud.bundle.base.util.MapUtils;
import com.huawei.hae.mcloud.bundle.base.util.SDCardUtils;
import com.huawei.hae.mcloud.bundle.base.util.SPUtils;
import com.huawei.hae.mcloud.bundle.base.util.StringUtils;
import com.huawei.hae.mcloud.bundle.log.MLog;
import com.huawei.hae.mcloud.bundle.log.OidManager;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.PriorityBlockingQueue;

public class Download extends Thread {

    /**
     * Shared instance returned by getInstance; because the class is a Thread, its run loop is
     * started by startThread.
     */
    private static final Download mInstance = new Download();
    /**
     * Pending requests, taken in DownloadRequest's natural ordering; take blocks the worker until
     * one is present.
     */
    private final PriorityBlockingQueue<DownloadRequest> waitingRequests
            = new PriorityBlockingQueue<>();
    /**
     * Requests paused while running, keyed by task id, until resume or cancel removes them.
     */
    private final Map<String, DownloadRequest> pausedRequests = new ConcurrentHashMap<>();

    private final IDownloadTask downloadTask;
    /**
     * Set once the worker has been started; volatile so the unlocked first check in startThread
     * sees the update.
     */
    private volatile boolean isRunning = false;
    /**
     * The request the worker is running, or null between requests; pause and cancel read it
     * without locking and copy it to a local first so it cannot change under them.
     */
    private volatile DownloadRequest request;

    public Download() {
        downloadTask = new MultiDownloadTask();
    }

    public static Download getInstance() {
        return mInstance;
    }

    @Override
    public void run() {
        DownloadRequest downloadRequest;
        while (true) {
            try {
                // Blocks until a request is queued; an interrupt while waiting is logged, and the
                // loop waits again without calling release.
                downloadRequest = waitingRequests.take();
                request = downloadRequest;
                //Set the Oid to the header of the download task
                request.getHeader().put("larkOid", request.getOid());
                //Register the Oid with the OidManager
                OidManager.getInstance().put(request.getOid());
                MLog.p(TAG, StringUtils.formatWithDefault("Download.run start:the request is :%s", request.toString()));
                // Runs the request on this thread, so the next queued request starts only after
                // done returns.
                downloadTask.done(downloadRequest);
            } catch (InterruptedException e) {
                MLog.w(TAG, "", e);
                continue;
            }
            // Clears the current request so a later pause or cancel cannot match a download that
            // has finished.
            release();
        }
    }

    private void release() {
        request = null;
    }

    public String download(String url, Map<String, Object> map, DownloadCallback downloadCallback) {
        DownloadRequest request = buildRequest(url, map, downloadCallback);
        // The duplicate check relies on DownloadRequest.equals; each call builds a new request,
        // and it gets a fresh task id unless the caller put one in the header.
        if (!waitingRequests.contains(request)) {
            waitingRequests.add(request);
        }
        startThread();
        // Returns the task id that buildHeader stored in the header, which is the handle for
        // cancel, pause and resume.
        return MapUtils.getString(request.getHeader(), KEY_TASK_ID);
    }

    private void startThread() {
        // Double-checked start: the outer check skips locking once the thread runs, and the inner
        // check under the queue's lock stops two callers from both calling start, which Thread
        // would reject with IllegalThreadStateException.
        if (!isRunning) {
            synchronized (waitingRequests) {
                if (!isRunning) {
                    start();
                    isRunning = true;
                }
            }
        }
    }

    /**
     * Same as download, except the request is flagged with setSingleThread(true) before it is
     * queued.
     */
    public String downloadBySinglethread(String url, Map<String, Object> map, DownloadCallback downloadCallback) {
        DownloadRequest request = buildRequest(url, map, downloadCallback);
        request.setSingleThread(true);
        if (!waitingRequests.contains(request)) {
            waitingRequests.add(request);
        }
        startThread();
        return MapUtils.getString(request.getHeader(), KEY_TASK_ID);
    }

    /**
     * Cancels a task wherever it is: marked ERROR if waiting or running, dropped with its
     * temporary files if paused, and passed on to the download task as well.
     */
    public void cancel(String taskId) {
        cancelRequestOnWaiting(new RequestFilter() {
            @Override
            public boolean apply(DownloadRequest request) {
                return MapUtils.getString(request.getHeader(), KEY_TASK_ID).equals(taskId);
            }
        });
        cancelRequestOnGoing(taskId);
        cancelRequestOnPaused(taskId);
        downloadTask.cancel(taskId);

        MLog.p(TAG, StringUtils.formatWithDefault("cancel download:%s", taskId));
    }

    /**
     * Only the running request can be paused, and only when its id matches exactly; a request
     * already marked ERROR by cancel is left alone. A paused request is marked SUCCESS and kept in
     * pausedRequests for resume; waiting requests are not affected.
     */
    public void pause(String taskId) {
        DownloadRequest currentRequest = request;
        if (currentRequest != null
                && taskId.equals(MapUtils.getString(currentRequest.getHeader(), DownloadConstants.KEY_TASK_ID))) {
            if (currentRequest.getStatusCode() != DownloadConstants.ERROR) {//Transfer not canceled
                currentRequest.setStatusCode(DownloadConstants.SUCCESS);
                pausedRequests.put(taskId, currentRequest);
            }
        }
        MLog.p(TAG, StringUtils.formatWithDefault("pause download:%s", taskId));
    }

    public void resume(String taskId, DownloadCallback downloadCallback) {
        // Because the entry is removed first, a task id can be resumed only once; an unknown or
        // already resumed id is only logged.
        DownloadRequest resumeRequest = pausedRequests.remove(taskId);
        if (resumeRequest != null) {
            // Status 0 matches none of the DownloadConstants states and clears the SUCCESS mark
            // set by pause; the new callback replaces the old one.
            resumeRequest.setStatusCode(0);
            resumeRequest.setCallback(downloadCallback);
            addToWaitingQueue(resumeRequest);
        }
        MLog.p(TAG, StringUtils.formatWithDefault("resume download:resumeRequest is %s", resumeRequest == null ? "null" : resumeRequest.toString()));
    }

    private void addToWaitingQueue(DownloadRequest downloadRequest) {
        if (!waitingRequests.contains(downloadRequest)) {
            waitingRequests.add(downloadRequest);
        }
    }

    private void cancelRequestOnWaiting(RequestFilter filter) {
        // Cancelled waiting requests stay in the queue, marked ERROR, rather than being removed;
        // iteration over a PriorityBlockingQueue is weakly consistent, so requests added during
        // the loop may be missed.
        for (DownloadRequest downloadRequest : waitingRequests) {
            if (filter.apply(downloadRequest)) {
                MLog.p(TAG, "DownloadDispatcher.cancel cancel request");
                downloadRequest.setStatusCode(DownloadConstants.ERROR);
            }
        }
    }

    private void cancelRequestOnGoing(String taskId) {
        DownloadRequest currentRequest = request;
        // Unlike pause and the waiting filter, this match on the task id ignores case.
        if (currentRequest != null && taskId.equalsIgnoreCase(MapUtils.getString(currentRequest.getHeader(), DownloadConstants.KEY_TASK_ID))) {
            currentRequest.setStatusCode(DownloadConstants.ERROR);
        }
    }

    private void cancelRequestOnPaused(String taskId) {
        // Removes the paused entry, then deletes its partial data: the fileName plus ".tmp" file
        // and the cache temp file in the save path, and the SPUtils entry stored under getKey().
        DownloadRequest downloadRequest = pausedRequests.remove(taskId);
        if (downloadRequest != null) {
            //delete tmp file
            FileUtils.deleteFile(new File(downloadRequest.getSavePath(), downloadRequest.getFileName() + ".tmp"));
            FileUtils.deleteFile(new File(downloadRequest.getSavePath(), downloadRequest.getCacheTempFileName()));
            SPUtils.remove(AppUtils.getContext(), downloadRequest.getKey());//delete sp cache
        }
    }

    /**
     * Copies the options map into a new request: body, file name, save path, header, class and
     * method names, start time and the larkOid value. Priority is read with MapUtils.removeInt
     * from the header map, not from the top-level map.
     */
    private DownloadRequest buildRequest(String url, Map<String, Object> map, DownloadCallback downloadCallback) {
        DownloadRequest downloadRequest = new DownloadRequest();
        downloadRequest.setUrl(url);
        downloadRequest.setBody(MapUtils.getObject(map, KEY_BODY));
        downloadRequest.setFileName(MapUtils.getString(map, KEY_FILE_NAME));
        downloadRequest.setSavePath(getPath(MapUtils.getString(map, KEY_PATH)));
        downloadRequest.setHeader(buildHeader(map));
        downloadRequest.setPriority(MapUtils.removeInt(downloadRequest.getHeader(), KEY_PRIORITY));
        downloadRequest.setCallback(downloadCallback);
        downloadRequest.setClassName(MapUtils.getString(map,CLASS_NAME));
        downloadRequest.setMethodName(MapUtils.getString(map,METHOD_NAME));
        downloadRequest.setStartTime(MapUtils.getLong(map,START_TIME));
        downloadRequest.setOid(MapUtils.getString(map,"larkOid"));

        return downloadRequest;
    }

    /**
     * An empty path falls back to the disk cache directory that SDCardUtils gives.
     */
    private String getPath(String path) {
        return StringUtils.isEmpty(path) ? SDCardUtils.getDiskCacheDirOfLark(AppUtils.getContext()).getPath() : path;
    }

    /**
     * Uses the caller's header map if one is given, otherwise a new one. needCookie defaults to
     * "true", and a caller-set taskId is kept, otherwise a random UUID is assigned. For example, a
     * map with no header yields {needCookie=true, taskId=<uuid>, Range=bytes=0-1}.
     */
    private Map<String, String> buildHeader(Map<String, Object> map) {
        Map<String, String> headerMap = MapUtils.getMap(map, KEY_HEADER);
        if (headerMap == null) {
            headerMap = new HashMap<>();
        }
        headerMap.put(KEY_NEED_COOKIE, MapUtils.getString(map, KEY_NEED_COOKIE, "true"));
        if (!headerMap.containsKey(KEY_TASK_ID)) {
            headerMap.put(KEY_TASK_ID, UUID.randomUUID().toString());
        }
        headerMap.put(HEADER_RANGE, "bytes=0-1");//Initially request only the first two bytes
        return headerMap;
    }

    /**
     * Picks which waiting requests cancelRequestOnWaiting marks as ERROR.
     */
    @FunctionalInterface
    interface RequestFilter {
        // return whether the request matches the filter
        boolean apply(DownloadRequest request);
    }
}
