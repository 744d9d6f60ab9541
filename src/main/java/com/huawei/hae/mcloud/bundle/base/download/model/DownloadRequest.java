package com.huawei.hae.mcloud.bundle.base.download.model;

import com.huawei.hae.mcloud.bundle.base.download.DownloadCallback;
import com.huawei.hae.mcloud.bundle.base.download.DownloadConstants;

import java.util.HashMap;
import java.util.Map;

/**
 * One queued download, or one byte range of it. Requests with a higher priority are taken from
 * the queue first. The status code is 0 while the download may go on; the dispatcher sets
 * {@link DownloadConstants#ERROR} when it is cancelled and {@link DownloadConstants#SUCCESS} when
 * it is paused.
 */
public class DownloadRequest implements Comparable<DownloadRequest>, Cloneable {

    private String url;
    private Object body;
    private Map<String, String> header;
    private String fileName;
    private String savePath;
    private int priority;
    private long start;
    private long end;
    private boolean singleThread;
    private volatile int statusCode;
    private DownloadCallback callback;
    private String className;
    private String methodName;
    private long startTime;
    private String oid;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public Object getBody() {
        return body;
    }

    public void setBody(Object body) {
        this.body = body;
    }

    public Map<String, String> getHeader() {
        return header;
    }

    public void setHeader(Map<String, String> header) {
        this.header = header;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getSavePath() {
        return savePath;
    }

    public void setSavePath(String savePath) {
        this.savePath = savePath;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public long getStart() {
        return start;
    }

    public void setStart(long start) {
        this.start = start;
    }

    public long getEnd() {
        return end;
    }

    public void setEnd(long end) {
        this.end = end;
    }

    public boolean isSingleThread() {
        return singleThread;
    }

    public void setSingleThread(boolean singleThread) {
        this.singleThread = singleThread;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    /**
     * False once the download has been cancelled or paused.
     */
    public boolean isOnGoing() {
        return statusCode != DownloadConstants.ERROR && statusCode != DownloadConstants.SUCCESS;
    }

    public DownloadCallback getCallback() {
        return callback;
    }

    public void setCallback(DownloadCallback callback) {
        this.callback = callback;
    }

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public String getMethodName() {
        return methodName;
    }

    public void setMethodName(String methodName) {
        this.methodName = methodName;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public String getOid() {
        return oid;
    }

    public void setOid(String oid) {
        this.oid = oid;
    }

    /**
     * Preferences key under which the server's check code of this file is kept between runs.
     */
    public String getKey() {
        return "download_" + url + "_" + savePath + "_" + fileName;
    }

    /**
     * The file recording the byte ranges still to fetch, kept beside the download.
     */
    public String getCacheTempFileName() {
        return fileName + ".range";
    }

    /**
     * A copy with its own header map, so a range request can set its own Range header.
     */
    @Override
    public DownloadRequest clone() {
        try {
            DownloadRequest copy = (DownloadRequest) super.clone();
            copy.header = header == null ? null : new HashMap<>(header);
            return copy;
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public int compareTo(DownloadRequest other) {
        return Integer.compare(other.priority, priority);
    }

    @Override
    public String toString() {
        return "DownloadRequest{url=" + url + ", fileName=" + fileName + ", savePath=" + savePath + ", priority="
                + priority + ", start=" + start + ", end=" + end + ", singleThread=" + singleThread + ", statusCode="
                + statusCode + "}";
    }
}
