/*
 * Stand-in for the WeLink auth SDK API factory (maker sign-in SDK, not rebuilt). It answers as the
 * SDK does on a phone without the WeLink client: a sign-in request gets "not installed", intents
 * carry no WeLink answer, and cookie refreshes fail.
 */
package com.huawei.welink.auth.opensdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.huawei.welink.auth.opensdk.modelmsg.SendAuth;

public final class WLAPIFactory {
    /**
     * The code for "WeLink client not installed".
     */
    public static final int ERR_WELINK_NOT_INSTALLED = 1;

    private static final String TAG = "WLAPI";

    private WLAPIFactory() {
    }

    public static IWLAPI createWLAPI(Context context, String clientId, String clientSecret, int environment) {
        return new IWLAPI() {
            @Override
            public int sendReq(SendAuth.Req req) {
                Log.w(TAG, "WeLink client not installed; sign-in not requested");
                return ERR_WELINK_NOT_INSTALLED;
            }

            @Override
            public void handleIntent(Intent intent, IWLAPIEventHandler handler) {
                if (handler != null) {
                    handler.onResp(null);
                }
            }

            @Override
            public void refreshCookie(CallBack callBack) {
                if (callBack != null) {
                    callBack.onFailure(ERR_WELINK_NOT_INSTALLED);
                }
            }
        };
    }
}
