/*
 * Stand-in for the HMS RestClient Submit (maker SDK, not served by any registry): one call of a
 * service method, run once either now (execute) or on the request pool (enqueue).
 */
package com.huawei.hms.framework.network.restclient;

import java.io.IOException;

public interface Submit<T> {
    Response<T> execute() throws IOException;

    /**
     * The callback runs on the request thread.
     */
    void enqueue(ResultCallback<T> callback);

    void cancel();

    boolean isCanceled();

    boolean isExecuted();
}
