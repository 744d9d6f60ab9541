/*
 * Stand-in for the WeLink auth SDK callback (maker sign-in SDK, not rebuilt).
 */
package com.huawei.welink.auth.opensdk.openapi;

public interface CallBack {
    void onResponse(String response);

    void onFailure(int errCode);
}
