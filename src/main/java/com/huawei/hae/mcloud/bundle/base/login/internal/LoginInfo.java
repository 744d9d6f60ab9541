package com.huawei.hae.mcloud.bundle.base.login.internal;

/**
 * Input of a face login: the captured portrait image.
 */
public class LoginInfo {

    private final byte[] data;

    public LoginInfo(byte[] data) {
        this.data = data;
    }

    public byte[] getData() {
        return data;
    }
}
