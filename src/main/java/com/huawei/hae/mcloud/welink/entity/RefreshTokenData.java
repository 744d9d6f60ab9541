package com.huawei.hae.mcloud.welink.entity;

/**
 * Access and refresh token issued by the WeLink token service.
 */
public class RefreshTokenData {

    private String access_token;

    private String refresh_token;

    public String getAccess_token() {
        return access_token;
    }

    public String getRefresh_token() {
        return refresh_token;
    }
}
