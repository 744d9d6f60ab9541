/*
 * HTTP detection listener that passes each callback straight to the parent. At the end of a query
 * it also reports the parent's collected detection result.
 */
package com.huawei.hms.framework.netdiag.listener;

import android.os.Handler;

import com.huawei.hms.framework.netdiag.tools.NetData;

public class HttpDetectEventListener extends DetectEventListener {
    private static final String TAG = "HttpDetectEventListener";

    /**
     * Sets the parent's handler field directly, because the parent constructor is given no
     * argument.
     */
    public HttpDetectEventListener(Handler handler) {
        super.handler = handler;
    }

    @Override
    public void queryStart(NetData netData) {
        super.queryStart(netData);
    }

    @Override
    public void updateModel(int model) {
        super.updateModel(model);
    }

    @Override
    public void updateCode(int arg1, String reqUrl) {
        super.updateCode(arg1, reqUrl);
    }

    @Override
    public void queryEnd(NetData netData) {
        super.queryEnd(netData);
        // Runs after the parent's queryEnd, so the report includes any change that call made to
        // detectImpl.
        reportData(super.detectImpl);
    }

}
