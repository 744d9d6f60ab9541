/*
 * Stand-in for the HMS remote-configuration download (maker SDK, not served by any registry). The
 * configuration service is the maker's server, which cannot be reached from here; a fetch finds no
 * new file and the caller keeps its cached one.
 */
package com.huawei.hms.framework.network.restclient.conf.request;

import com.huawei.hms.framework.common.Logger;
import com.huawei.hms.framework.network.restclient.conf.ConfParams;

public class FetchConfHandler {
    private static final String TAG = "FetchConfHandler";

    private final String domain;
    private final ConfParams confParams;

    public FetchConfHandler(String domain, ConfParams confParams, String savePath) {
        this.domain = domain;
        this.confParams = confParams;
    }

    /**
     * The local path of the newly fetched file; "" when nothing was fetched.
     */
    public String fetchRemoteConfig() {
        Logger.i(TAG, "no configuration service to ask at " + domain + " for " + confParams);
        return "";
    }
}
