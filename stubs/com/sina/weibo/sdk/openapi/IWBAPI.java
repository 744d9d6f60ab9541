/*
 * Stand-in for the Weibo SDK's API (third-party share SDK, not rebuilt).
 */
package com.sina.weibo.sdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.share.WbShareCallback;

public interface IWBAPI {
    void registerApp(Context context, AuthInfo authInfo);

    void shareMessage(WeiboMultiMessage message, boolean clientOnly);

    /**
     * Hands the outcome of the last share to the callback, if a share is waiting for one.
     */
    void doResultIntent(Intent intent, WbShareCallback callback);
}
