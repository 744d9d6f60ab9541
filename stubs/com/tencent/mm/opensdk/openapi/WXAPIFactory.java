/*
 * Stand-in for the WeChat open SDK API factory (third-party share SDK, not rebuilt). Requests cannot
 * be handed to the WeChat client from here: registering and sending report false, and nothing is
 * shared.
 */
package com.tencent.mm.opensdk.openapi;

import android.content.Context;
import android.util.Log;

import com.tencent.mm.opensdk.modelbase.BaseReq;

public final class WXAPIFactory {
    private static final String TAG = "WXAPI";

    private WXAPIFactory() {
    }

    public static IWXAPI createWXAPI(Context context, String appId) {
        return new IWXAPI() {
            @Override
            public boolean registerApp(String registeredAppId) {
                return false;
            }

            @Override
            public void unregisterApp() {
            }

            @Override
            public boolean sendReq(BaseReq req) {
                Log.w(TAG, "WeChat client cannot be reached; request not sent: "
                    + (req == null ? null : req.transaction));
                return false;
            }
        };
    }
}
