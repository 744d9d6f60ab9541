/*
 * Holds the error code, message, file name and path of one failed file. Callers fill it through
 * the setters, and only the error code can be read back through this class.
 */
package com.huawei.hae.mcloud.bundle.edm;

/**
 * Why one file of an EDM transfer failed.
 */
public class FailedDetails {

    /**
     * Stays 0 until setErrorCode is called.
     */
    private int errorCode;
    private String errorMessage;
    private String fileName;
    private String filePath;

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }
}
