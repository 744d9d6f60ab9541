/*
 * Stand-in for the HMS HTTP DNS cache (maker SDK, not served by any registry): the last HTTP DNS
 * answer per host, dropped when the network changes.
 */
package com.huawei.hms.framework.network.restclient.hwhttp.dns.cache;

import android.net.NetworkInfo;

import com.huawei.hms.framework.network.restclient.hwhttp.dns.dnresolver.httpdns.HttpDnsResult;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class HttpDnsCache {
    private final Map<String, HttpDnsResult> cache = new ConcurrentHashMap<>();

    /**
     * The cached answer, or null.
     */
    public HttpDnsResult lookup(String domain) {
        return domain == null ? null : cache.get(domain);
    }

    /**
     * Keeps only answers that hold addresses.
     */
    public void saveValidIP(String domain, HttpDnsResult result) {
        if (domain != null && result != null && !result.isEmpty()) {
            cache.put(domain, result);
        }
    }

    public void onNetworkChange(NetworkInfo networkInfo) {
        cache.clear();
    }
}
