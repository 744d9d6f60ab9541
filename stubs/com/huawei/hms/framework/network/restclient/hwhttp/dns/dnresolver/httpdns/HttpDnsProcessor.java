/*
 * Stand-in for the HMS HTTP DNS query (maker SDK, not served by any registry). No HTTP DNS service
 * is configured (its base URL is empty), so a query finds nothing.
 */
package com.huawei.hms.framework.network.restclient.hwhttp.dns.dnresolver.httpdns;

import com.huawei.hms.framework.common.Logger;
import com.huawei.hms.framework.common.PLSharedPreferences;

import java.util.Collections;
import java.util.List;

class HttpDnsProcessor {
    private static final String TAG = "HttpDnsProcessor";

    private final String baseUrl;

    HttpDnsProcessor(String baseUrl, PLSharedPreferences preferences) {
        this.baseUrl = baseUrl;
    }

    /**
     * One result per host that the service resolved.
     */
    List<HttpDnsResult> getIpsByMultiHosts(List<?> hosts) {
        if (baseUrl == null || baseUrl.isEmpty()) {
            Logger.v(TAG, "no HTTP DNS service configured, nothing resolved for " + hosts);
        }
        return Collections.emptyList();
    }
}
