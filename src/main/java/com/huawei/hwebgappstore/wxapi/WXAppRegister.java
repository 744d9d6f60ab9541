/*
 * Whenever it receives any broadcast, creates a WeChat API object and registers the fixed app id
 * string with it, whatever the intent carries.
 */
package com.huawei.hwebgappstore.wxapi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WXAppRegister extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        WXAPIFactory.createWXAPI(context, null).registerApp("YOUR_WX_APP_ID");
    }
}
