/*
 * Stand-in for the WeChat open SDK API (third-party share SDK, not rebuilt).
 */
package com.tencent.mm.opensdk.openapi;

import android.content.Intent;

import com.tencent.mm.opensdk.modelbase.BaseReq;

public interface IWXAPI {
    boolean registerApp(String appId);

    void unregisterApp();

    /**
     * False when the request could not be handed to WeChat.
     */
    boolean sendReq(BaseReq req);

    /**
     * Hands the request or response the WeChat client put in the intent to the handler; false when
     * the intent carries none.
     */
    boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
