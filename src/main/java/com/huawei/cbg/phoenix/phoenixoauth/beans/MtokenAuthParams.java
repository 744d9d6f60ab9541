/*
 * Request body for the mtoken exchange, carrying a device id and the mtoken; the auth method
 * starts as "mtoken" and is sent that way unless a caller overwrites it.
 */
package com.huawei.cbg.phoenix.phoenixoauth.beans;

public class MtokenAuthParams {
    private String authMethod = "mtoken";
    private String deviceId;
    private String mtoken;

    public String getAuthMethod() {
        return authMethod;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getMtoken() {
        return mtoken;
    }

    public void setAuthMethod(String str) {
        authMethod = str;
    }

    public void setDeviceId(String str) {
        deviceId = str;
    }

    public void setMtoken(String str) {
        mtoken = str;
    }
}
