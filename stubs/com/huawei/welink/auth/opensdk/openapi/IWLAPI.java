/*
 * Stand-in for the WeLink auth SDK API (maker sign-in SDK, not rebuilt).
 */
package com.huawei.welink.auth.opensdk.openapi;

import android.content.Intent;

import com.huawei.welink.auth.opensdk.modelmsg.SendAuth;

public interface IWLAPI {
    /**
     * 0 when the sign-in request was handed to WeLink, an error code otherwise.
     */
    int sendReq(SendAuth.Req req);

    /**
     * Reads WeLink's answer from an intent the app received and passes it to the handler (null
     * when the intent holds none).
     */
    void handleIntent(Intent intent, IWLAPIEventHandler handler);

    void refreshCookie(CallBack callBack);
}
