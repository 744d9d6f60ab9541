package com.huawei.hae.mcloud.bundle.base.download.model;

/**
 * What a download request's response tells: status, file name and length, check code and where
 * the file goes. The data is written to the temporary file first.
 */
public class DownloadResponse {

    private int code;
    private String errorMessage;
    private String taskId;
    private String url;
    private String fileName;
    private String savePath;
    private String fileLength;
    private String checkCode;
    private boolean textOfResponseBody;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public String getUrl() {
        return url;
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

    public String getFileLength() {
        return fileLength;
    }

    public void setFileLength(String fileLength) {
        this.fileLength = fileLength;
    }

    public String getCheckCode() {
        return checkCode;
    }

    public void setCheckCode(String checkCode) {
        this.checkCode = checkCode;
    }

    public boolean isTextOfResponseBody() {
        return textOfResponseBody;
    }

    public void setTextOfResponseBody(boolean textOfResponseBody) {
        this.textOfResponseBody = textOfResponseBody;
    }

    /**
     * The file the data is written to until the download completes.
     */
    public String getTmpFileName() {
        return fileName + ".tmp";
    }
}
