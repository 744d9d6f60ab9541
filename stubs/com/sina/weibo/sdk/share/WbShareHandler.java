/*
 * Stand-in for the older Weibo SDK share handler (third-party share SDK, not rebuilt); it works as
 * the newer API does (see WBAPIFactory).
 */
package com.sina.weibo.sdk.share;

import android.app.Activity;
import android.content.Intent;

import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.openapi.IWBAPI;
import com.sina.weibo.sdk.openapi.WBAPIFactory;

public class WbShareHandler {
    private final IWBAPI api;

    public WbShareHandler(Activity activity) {
        this.api = WBAPIFactory.createWBAPI(activity);
    }

    public void registerApp() {
    }

    public void setProgressColor(int color) {
    }

    public void shareMessage(WeiboMultiMessage message, boolean clientOnly) {
        api.shareMessage(message, clientOnly);
    }

    public void doResultIntent(Intent intent, WbShareCallback callback) {
        api.doResultIntent(intent, callback);
    }
}
