/*
 * Stand-in for the HMS network diagnosis dispatcher (maker SDK, not served by any registry): owns
 * the handler that diagnosis events are posted to.
 */
package com.huawei.hms.framework.netdiag.message;

import android.os.Handler;

public interface DispatcherMessage {
    /**
     * Null when nothing is listening.
     */
    Handler getHandler();
}
