/*
 * Holds where a finished download came from and where it landed. WrapHandler reads the save path
 * and file name to place the completed file, then hands the whole object to the callback's
 * onSuccess.
 */
package com.huawei.hae.mcloud.bundle.base.download.model;

/**
 * A finished download as its callback receives it.
 */
public class DownloadInfo {

    private String taskId;
    private String url;
    private String fileName;
    private String savePath;

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public void setUrl(String url) {
        this.url = url;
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

    @Override
    public String toString() {
        // All four fields appear here because WrapHandler logs this text when a download succeeds.
        return "DownloadInfo{taskId=" + taskId + ", url=" + url + ", fileName=" + fileName + ", savePath="
                + savePath + "}";
    }
}
