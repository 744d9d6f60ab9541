/*
 * Stand-in for the HMS remote-configuration callback (maker SDK, not served by any registry).
 */
package com.huawei.hms.framework.network.restclient.conf;

public interface ConfCallBack {
    /**
     * The local path of the configuration file, "" when there is none.
     */
    void onResponse(String result);
}
