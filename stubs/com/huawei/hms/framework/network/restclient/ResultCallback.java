/*
 * Stand-in for the HMS RestClient ResultCallback (maker SDK, not served by any registry): the
 * outcome of an enqueued submit.
 */
package com.huawei.hms.framework.network.restclient;

public interface ResultCallback<T> {
    /**
     * Any HTTP response, successful or not.
     */
    void onResponse(Response<T> response);

    /**
     * The request could not be carried out (no connection, canceled, unreadable body...).
     */
    void onFailure(Throwable throwable);
}
