/*
 * Stand-in for the HMS DNS memory cache (maker SDK, not served by any registry): the last addresses
 * found per host, dropped when the network changes.
 */
package com.huawei.hms.framework.network.restclient.hwhttp.dns.cache;

import android.net.NetworkInfo;

import com.huawei.hms.framework.network.restclient.hwhttp.dns.dnresolver.dnkeeper.DomainResult;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class CacheManager {
    private static final Map<String, DomainResult> CACHE = new ConcurrentHashMap<>();

    private CacheManager() {
    }

    public static void put(String domain, DomainResult result) {
        if (domain != null && result != null && !result.isEmpty()) {
            CACHE.put(domain, result);
        }
    }

    /**
     * The cached result, or null.
     */
    public static DomainResult get(String domain) {
        return domain == null ? null : CACHE.get(domain);
    }

    public static void clear() {
        CACHE.clear();
    }

    /**
     * Addresses found on another network may not be reachable now, so all are dropped.
     */
    public static void onNetworkChange(NetworkInfo networkInfo) {
        clear();
    }
}
