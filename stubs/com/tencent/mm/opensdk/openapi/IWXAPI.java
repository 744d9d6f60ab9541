/*
 * Stand-in for the WeChat open SDK API (third-party share SDK, not rebuilt).
 */
package com.tencent.mm.opensdk.openapi;

import com.tencent.mm.opensdk.modelbase.BaseReq;

public interface IWXAPI {
    boolean registerApp(String appId);

    void unregisterApp();

    /**
     * False when the request could not be handed to WeChat.
     */
    boolean sendReq(BaseReq req);
}
