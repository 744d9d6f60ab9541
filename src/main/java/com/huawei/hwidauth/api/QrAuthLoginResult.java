/*
 * Holds the Status of a QR-code login, and reads success from that status.
 */
package com.huawei.hwidauth.api;

public class QrAuthLoginResult implements Result {
    private Status status;

    public QrAuthLoginResult(Status status) {
        this.status = status;
    }

    @Override
    public Status getStatus() {
        return this.status;
    }

    /**
     * A null status makes this throw NullPointerException.
     */
    public boolean isSuccess() {
        return this.status.isSuccess();
    }
}
