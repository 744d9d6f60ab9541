/*
 * Ping detection listener in which every override only delegates to the parent. Unlike the HTTP
 * listener, its queryEnd reports nothing itself.
 */
package com.huawei.hms.framework.netdiag.listener;

import android.os.Handler;

import com.huawei.hms.framework.netdiag.tools.NetData;

public class PingDetectEventListener extends DetectEventListener {
    private static final String TAG = "PingDetectEventListener";

    /**
     * Sets the parent's handler field directly, because the parent constructor takes no argument.
     */
    public PingDetectEventListener(Handler handler) {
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
    public void updateCode(int arg1, String arg2) {
        super.updateCode(arg1, arg2);

    }

    @Override
    public void queryEnd(NetData netData) {
        // There is no reportData call here, so ending a ping query does only what the parent's
        // queryEnd does.
        super.queryEnd(netData);
    }

}
