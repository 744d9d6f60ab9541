/*
 * Static entry point for downloads. download and downloadBySinglethread both go through
 * downloadUtil, which checks the callback and URL, resolves a relative URL against the domain set
 * by init, stamps tracing entries into the options map and submits it to DownloadDispatcher. In
 * the code here, the two entry points differ only in the method name they record. pause, resume
 * and cancel take the task id returned by submit and work directly on the dispatcher's queue,
 * currentRequest and paused-request map. Status codes are 0 waiting, 1 cancelled and 2 paused.
 */
package com.huawei.cbg.phoenix.filetransfer.download;

import android.text.TextUtils;

import com.huawei.cbg.phoenix.PhX;
import com.huawei.cbg.phoenix.cache.PxApplicationCache;
import com.huawei.cbg.phoenix.cache.PxSharedPreferences;
import com.huawei.cbg.phoenix.callback.ProgressCallback;
import com.huawei.cbg.phoenix.filetransfer.PhxFileTransferUtils;
import com.huawei.cbg.phoenix.filetransfer.download.model.DownloadRequest2;
import com.huawei.cbg.phoenix.filetransfer.download.multi.DownloadListener2;
import com.huawei.cbg.phoenix.log.PxOidManager;
import com.huawei.cbg.phoenix.util.PxMapUtils;
import com.huawei.cbg.phoenix.util.PxStringUtils;
import com.huawei.cbg.phoenix.util.file.PhxFileUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.PriorityBlockingQueue;

/**
 * This class is downloading
 *
 */
public class PxDownload {

    private static final String TAG = "PxDownload";

    public static final String THE_PARAMS_OF_CALLBACK_CAN_NOT_BE_NULL = "The params of callback can not be null";
    public static final String THE_PARAMS_OF_URL_CAN_NOT_BE_NULL = "The params of url can not be null";

    /**
     * Prefix for relative URLs; stays null until init is called.
     */
    private static String domain;

    private PxDownload() {
    }

    /**
     * url param is the task identifier
     * @param url String
     */
    public static void cancel(final String url) {
        // The url parameter is compared with each request's taskId header, so it must be the id
        // returned by download.
        if (TextUtils.isEmpty(url)) {
            PxStringUtils.illegalArgument(THE_PARAMS_OF_URL_CAN_NOT_BE_NULL);
        }
        PhX.log().i(TAG, PhxFileTransferUtils.buildStart(PxDownload.class, "cancel", url));

        DownloadDispatcher downloadDispatcher = DownloadDispatcher.getInstance();
        PriorityBlockingQueue<DownloadRequest2> queue = downloadDispatcher.queue;
        Map<String, DownloadRequest2> requests = downloadDispatcher.requests;
        DownloadRequest2 workingRequest = downloadDispatcher.currentRequest;
        DownloadListener2 worker = downloadDispatcher.worker;

        DownloadDispatcher.RequestMatcher downloadRequestFilter = new DownloadDispatcher.RequestMatcher() {
            @Override
            public boolean matches(DownloadRequest2 request) {
                return PxMapUtils.getString(request.header, DownloadConstants.KEY_TASK_ID).equals(url);
            }
        };
        // Queued matches are only flagged with status 1, not removed, so they still reach run
        // later.
        for (DownloadRequest2 downloadRequest : queue) {
            if (downloadRequestFilter.matches(downloadRequest)) {
                PhX.log().i(DownloadConstants.TAG, "DownloadDispatcher.cancel cancel request");
                // cancelled
                downloadRequest.statusCode = 1;
            }
        }

        // The running request is matched without regard to case.
        if (workingRequest != null
                && url.equalsIgnoreCase(PxMapUtils.getString(workingRequest.header, DownloadConstants.KEY_TASK_ID))) {
            workingRequest.statusCode = 1;
        }

        // cancel to delete cache
        DownloadRequest2 pausedRequest = requests.remove(url);

        if (pausedRequest != null) {
            // Deletes both temp files, named fileName + ".tmp" and getTempFileName(), plus the
            // SharedPreferences entry under getKey(), so a later download of the same task starts
            // fresh.
            File fileNameTempFile = new File(pausedRequest.savePath, pausedRequest.fileName + ".tmp");
            PhxFileUtils.deleteFile(fileNameTempFile);
            File keyTempFile = new File(pausedRequest.savePath, pausedRequest.getTempFileName());
            PhxFileUtils.deleteFile(keyTempFile);
            PxSharedPreferences.remove(PxApplicationCache.getApplicationContext(), pausedRequest.getKey());
        }
        // Called with the id whether or not any request matched.
        worker.onError(url);
        PhX.log().i(DownloadConstants.TAG, PxStringUtils.formatWithDefault("cancel download:", url));
    }

    /**
     * param url The address of the file to be downloaded
     * param header download options such as request headers, save path and file name
     * param callback callback
     */
    public static String download(String url, Map<String, Object> header, ProgressCallback<File> callback) {
        return downloadUtil(url, header, "download", callback);
    }

    /**
     * Force Single-Threaded Download
     *
     * param url the address of the file to be downloaded
     * param header download options such as request headers, save path and file name
     * param callback the callback
     */
    public static String downloadBySinglethread(String url, Map<String, Object> header,
            ProgressCallback<File> callback) {
        return downloadUtil(url, header, "downloadBySinglethread", callback);
    }

    private static String downloadUtil(String url, Map<String, Object> header, String methodName,
            ProgressCallback<File> callback) {
        // Without a callback nothing is queued and null is returned.
        if (callback == null) {
            PxStringUtils.illegalArgument(PxDownload.THE_PARAMS_OF_CALLBACK_CAN_NOT_BE_NULL);
            return null;
        }
        if (TextUtils.isEmpty(url)) {
            // An empty url is reported to the callback with code -1 rather than thrown.
            callback.onFailure(DownloadConstants.CODE_FAILED, "url is null");
            return null;
        }

        // A relative url is prefixed with the init domain: domain "D" and url "/files/a.bin" give
        // "D/files/a.bin". With no domain set, an IllegalArgumentException is thrown.
        if (!PhxFileTransferUtils.isAbsoluteUrl(url)) {
            if (TextUtils.isEmpty(domain)) {
                throw new IllegalArgumentException("download url error");
            }
            url = domain + url;
        }
        long startTime = System.currentTimeMillis();

        if (PxStringUtils.isEmpty(url)) {
            PxStringUtils.illegalArgument(PxDownload.THE_PARAMS_OF_URL_CAN_NOT_BE_NULL);
        }
        // The caller's map is changed in place: phoenixOid, className, methodName and startTime
        // are written into it.
        if (header == null) {
            header = new HashMap<>();
        }
        // A caller-supplied oid is kept; otherwise a new one is generated and registered.
        if (!header.containsKey("phoenixOid")) {
            header.put("phoenixOid", getAndSetOid());
        }

        header.put(DownloadConstants.CLASS_NAME, PxDownload.class.getName());
        header.put(DownloadConstants.METHOD_NAME, methodName);
        header.put(DownloadConstants.START_TIME, startTime);

        PhX.log().i(TAG, PhxFileTransferUtils.buildStart(PxDownload.class, methodName, url, header));
        return DownloadDispatcher.getInstance().submit(url, header, callback);
    }

    /**
     * Generates an oid and registers it with PxOidManager before returning it.
     */
    private static String getAndSetOid() {
        String oid = PxOidManager.getInstance().generateOid();
        PxOidManager.getInstance().put(oid);
        return oid;
    }

    /**
     * init domain for download file
     *
     * param domain domain
     */
    public static void init(String domain) {
        // Kept both in this class, for resolving URLs, and in the application cache under
        // "domain".
        PxDownload.domain = domain;
        PxApplicationCache.put("domain", domain);
    }

    /**
     * pause the downloading task
     *
     * param url url param is the task identifier
     */
    public static void pause(final String url) {
        if (TextUtils.isEmpty(url)) {
            PxStringUtils.illegalArgument(PxDownload.THE_PARAMS_OF_URL_CAN_NOT_BE_NULL);
        }
        PhX.log().i(TAG, PhxFileTransferUtils.buildStart(PxDownload.class, "pause", url));

        DownloadDispatcher downloadDispatcher = DownloadDispatcher.getInstance();

        Map<String, DownloadRequest2> requests = downloadDispatcher.requests;
        DownloadRequest2 workingRequest = downloadDispatcher.currentRequest;

        // Only the running request can be paused; a request still in the queue is not affected.
        if (workingRequest != null
                && url.equals(PxMapUtils.getString(workingRequest.header, DownloadConstants.KEY_TASK_ID))) {
            // 1: cancelled, 2: paused
            if (workingRequest.statusCode != 1) {
                workingRequest.statusCode = 2;
                requests.put(url, workingRequest);
            }
        }
        PhX.log().i(DownloadConstants.TAG, PxStringUtils.formatWithDefault("pause download:%s", url));
    }

    /**
     * resume the paused task
     *
     * param url url param is the task identifier
     * param callback callback
     */
    public static void resume(final String url, final ProgressCallback<File> callback) {
        if (PxStringUtils.isEmpty(url)) {
            PxStringUtils.illegalArgument(PxDownload.THE_PARAMS_OF_URL_CAN_NOT_BE_NULL);
        }
        if (callback == null) {
            PxStringUtils.illegalArgument(PxDownload.THE_PARAMS_OF_CALLBACK_CAN_NOT_BE_NULL);
        }
        PhX.log().i(TAG, PhxFileTransferUtils.buildStart(PxDownload.class, "resume", url));

        DownloadDispatcher downloadDispatcher = DownloadDispatcher.getInstance();

        // Removing the request means a second resume for the same id finds nothing.
        DownloadRequest2 resumeRequest = downloadDispatcher.requests.remove(url);
        if (resumeRequest != null) {
            // waiting
            resumeRequest.statusCode = 0;
            resumeRequest.callback = callback;
            if (!downloadDispatcher.queue.contains(resumeRequest)) {
                downloadDispatcher.queue.add(resumeRequest);
            }
        }

        // An unknown or unpaused id only logs "null"; nothing is queued.
        PhX.log()
                .i(DownloadConstants.TAG,
                        PxStringUtils.formatWithDefault("resume download:resumeRequest is ",
                                resumeRequest == null ? "null" : resumeRequest.toString()));
    }
}
