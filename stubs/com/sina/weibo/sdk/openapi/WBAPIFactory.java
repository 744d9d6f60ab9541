/*
 * Stand-in for the Weibo SDK's API factory (third-party share SDK, not rebuilt). Messages cannot be
 * handed to the Weibo client from here: a share is logged, and the next result the app passes in
 * reports it as failed.
 */
package com.sina.weibo.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.common.UiError;
import com.sina.weibo.sdk.share.WbShareCallback;

public final class WBAPIFactory {
    private WBAPIFactory() {
    }

    public static IWBAPI createWBAPI(Context context) {
        return new WeiboApi();
    }

    static final class WeiboApi implements IWBAPI {
        private static final String TAG = "WeiboApi";
        private static final int ERROR_NOT_SHARED = -1;

        private volatile boolean sharePending;

        @Override
        public void registerApp(Context context, AuthInfo authInfo) {
        }

        @Override
        public void shareMessage(WeiboMultiMessage message, boolean clientOnly) {
            Log.w(TAG, "Weibo client cannot be reached; not shared: "
                + (message == null || message.textObject == null ? null : message.textObject.text));
            sharePending = true;
        }

        @Override
        public void doResultIntent(Intent intent, WbShareCallback callback) {
            if (!sharePending || callback == null) {
                return;
            }
            sharePending = false;
            callback.onWbShareFail();
            callback.onError(new UiError(ERROR_NOT_SHARED, "Weibo sharing is not available", null));
        }
    }
}
