/*
 * Stand-in for the HMS hwhttp Callback (maker SDK, not served by any registry): the outcome of an
 * enqueued submit, delivered on the request thread.
 */
package com.huawei.hms.framework.network.restclient.hwhttp;

import java.io.IOException;

public interface Callback {
    void onResponse(Submit submit, Response response) throws IOException;

    void onFailure(Submit submit, Throwable throwable);
}
