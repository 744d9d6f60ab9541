/*
 * Bridge whose intoApp method lets JavaScript in a WebView end the hosting activity, passing back
 * the page's value as the result.
 */
package com.huawei.cbg.phoenix.phoenixoauth.model;

import android.app.Activity;
import android.content.Intent;
import android.webkit.JavascriptInterface;

import com.huawei.cbg.phoenix.PhX;

public class PhxOauthJsBridge {
    private static final String TAG = "PhxOauthJsBridge";
    private Activity mActivity;

    public PhxOauthJsBridge(Activity activity) {
        this.mActivity = activity;
    }

    @JavascriptInterface
    public void intoApp(String retValue) {
        // The returned value is not written to the log.
        PhX.log().i(TAG, "retValue received");
        Intent intent = new Intent();
        intent.putExtra("retValue", retValue);
        // The launching side receives result code 8, with the value stored under the "retValue"
        // extra.
        this.mActivity.setResult(8, intent);
        this.mActivity.finish();
    }
}
