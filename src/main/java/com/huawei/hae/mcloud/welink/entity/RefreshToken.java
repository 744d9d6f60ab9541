package com.huawei.hae.mcloud.welink.entity;

/**
 * Reply of the WeLink token service: the token data, or a message when none was issued.
 */
public class RefreshToken {

    private RefreshTokenData data;

    private String message;

    public RefreshTokenData getData() {
        return data;
    }

    public String getMessage() {
        return message;
    }
}
