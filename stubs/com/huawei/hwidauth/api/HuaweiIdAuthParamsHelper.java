/*
 * Stand-in for the account kit's sign-in parameter builder (maker SDK, the account sign-in service
 * is not rebuilt): collects what the caller sets and hands it to the stand-in sign-in.
 */
package com.huawei.hwidauth.api;

import android.os.Bundle;

public class HuaweiIdAuthParamsHelper {

    static final String KEY_LOGIN_MODE = "loginMode";
    static final String KEY_REDIRECT_URI = "redirectUri";
    static final String KEY_URL = "url";
    static final String KEY_DEVICE_INFO = "deviceInfo";

    private final Bundle params = new Bundle();

    public HuaweiIdAuthParamsHelper setLoginMode(int loginMode) {
        params.putInt(KEY_LOGIN_MODE, loginMode);
        return this;
    }

    public HuaweiIdAuthParamsHelper setRedirectUri(String redirectUri) {
        params.putString(KEY_REDIRECT_URI, redirectUri);
        return this;
    }

    public HuaweiIdAuthParamsHelper setUrl(String url) {
        params.putString(KEY_URL, url);
        return this;
    }

    public HuaweiIdAuthParamsHelper setDeviceInfo(String deviceInfo) {
        params.putString(KEY_DEVICE_INFO, deviceInfo);
        return this;
    }

    public Bundle createParams() {
        return new Bundle(params);
    }
}
