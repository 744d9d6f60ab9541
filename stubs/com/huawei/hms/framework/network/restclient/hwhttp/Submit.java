/*
 * Stand-in for the HMS hwhttp Submit (maker SDK, not served by any registry): one request, run once
 * either now (execute) or on the request pool (enqueue).
 */
package com.huawei.hms.framework.network.restclient.hwhttp;

import java.io.IOException;

public interface Submit {
    Request request();

    Response execute() throws IOException;

    void enqueue(Callback callback);

    void cancel();

    boolean isCanceled();

    boolean isExecuted();
}
