package com.huawei.hwidauth.api;

/**
 * Outcome of encrypting an access token for the account server: the status and, on success, the
 * encrypted token in Base64.
 */
public class EncryptResult implements Result {
    private Status status;
    private String enCode;

    public EncryptResult(Status status) {
        this.status = status;
    }

    @Override
    public Status getStatus() {
        return this.status;
    }

    public void setEnCode(String enCode) {
        this.enCode = enCode;
    }
}
