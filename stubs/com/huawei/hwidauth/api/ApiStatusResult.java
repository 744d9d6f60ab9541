/*
 * Stand-in for the account kit's status of a failed or finished call (maker SDK, the account
 * sign-in service is not rebuilt): a status code and message carried as the task's exception.
 */
package com.huawei.hwidauth.api;

public class ApiStatusResult extends Exception {

    private final int statusCode;

    public ApiStatusResult(int statusCode, String statusMessage) {
        super(statusMessage);
        this.statusCode = statusCode;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public String getStatusMessage() {
        return getMessage();
    }
}
