package com.huawei.cbg.phoenix.filetransfer.download.model;

/**
 * What the server answered to a download request: status, file name and length, checksum and
 * where the file goes. The data is written to the temporary file first.
 */
public final class DownloadResponse2 {
    public String taskId;

    public String url;

    /**
     * HTTP status of the single-task download.
     */
    public int code;

    /**
     * HTTP status of the range probe of the multi-part download.
     */
    public int statusCode;

    public String fileName;

    public String savePath;

    /**
     * Total length in bytes as sent by the server; null or "0" when unknown.
     */
    public String contentLength;

    public String checksum;

    public String error;

    public String errorMessage;

    /**
     * True when the server sent a JSON or HTML text instead of the file.
     */
    public boolean isTextError;

    /**
     * The file the data is written to until the download completes.
     */
    public String getTempFileName() {
        return fileName + ".tmp";
    }
}
