/*
 * Stand-in for the HMS hwhttp Interceptor (maker SDK, not served by any registry): observes or
 * changes a request and its response on the way through the client.
 */
package com.huawei.hms.framework.network.restclient.hwhttp;

import java.io.IOException;

public interface Interceptor {
    Response intercept(Chain chain) throws IOException;

    interface Chain {
        Request request();

        Response proceed(Request request) throws IOException;
    }
}
