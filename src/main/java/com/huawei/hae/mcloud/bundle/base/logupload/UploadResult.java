package com.huawei.hae.mcloud.bundle.base.logupload;

/**
 * Reply of the log file service; errorCode 0 means the file was taken.
 */
public class UploadResult {

    public int errorCode;

    public String errorMessage;
}
