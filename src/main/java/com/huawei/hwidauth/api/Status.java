/*
 * Mutable outcome record. The status code and optional message are fixed at construction, while
 * the success flag and operate code are set afterwards through setters.
 */
package com.huawei.hwidauth.api;

public final class Status implements Result {
    /**
     * Stays 0 until setOperateCode is called.
     */
    private int operateCode;
    /**
     * Defaults to false, so a Status counts as failed until setSuccessFlag(true) is called.
     */
    private boolean successFlag;
    private int statusCode;
    private String statusMessage;

    /**
     * Sets only the status code; the message stays null.
     */
    public Status(int statusCode) {
        this.statusCode = statusCode;
    }

    public Status(int statusCode, String statusMessage) {
        this.statusCode = statusCode;
        this.statusMessage = statusMessage;
    }

    public void setSuccessFlag(boolean successFlag) {
        this.successFlag = successFlag;
    }

    public boolean isSuccess() {
        return this.successFlag;
    }

    public int getStatusCode() {
        return this.statusCode;
    }

    public int getOperateCode() {
        return this.operateCode;
    }

    public void setOperateCode(int operateCode) {
        this.operateCode = operateCode;
    }

    public String getStatusMessage() {
        return this.statusMessage;
    }

    /**
     * Returns null rather than this, so a Status used as a Result yields no nested status.
     */
    @Override
    public Status getStatus() {
        return null;
    }
}
