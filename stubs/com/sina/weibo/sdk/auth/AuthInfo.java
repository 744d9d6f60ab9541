/*
 * Stand-in for the Weibo SDK's app registration data (third-party share SDK, not rebuilt).
 */
package com.sina.weibo.sdk.auth;

import android.content.Context;

public class AuthInfo {

    public AuthInfo(Context context, String appKey, String redirectUrl, String scope) {
    }
}
