package com.huawei.hae.mcloud.welink.entity;

/**
 * Reply of the WeLink token service: the token data, or a message when none was issued.
 */
public class Token {

    private TokenData data;

    private String message;

    public TokenData getData() {
        return data;
    }

    public String getMessage() {
        return message;
    }
}
