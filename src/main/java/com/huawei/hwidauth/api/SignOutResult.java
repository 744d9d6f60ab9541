/*
 * Holds the Status of a sign-out, and reads success from that status's flag.
 */
package com.huawei.hwidauth.api;

public class SignOutResult implements Result {
    private Status status;

    public SignOutResult(Status status) {
        this.status = status;
    }

    @Override
    public Status getStatus() {
        return this.status;
    }

    public boolean isSuccess() {
        return this.status.isSuccess();
    }
}
