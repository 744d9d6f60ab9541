/*
 * Stand-in for the HMS DNS resolver base (maker SDK, not served by any registry): one way of finding
 * a host's addresses; the result goes to a callback.
 */
package com.huawei.hms.framework.network.restclient.hwhttp.dns.dnresolver;

import com.huawei.hms.framework.network.restclient.hwhttp.dns.cache.CacheManager;
import com.huawei.hms.framework.network.restclient.hwhttp.dns.dnresolver.dnkeeper.DomainResult;

abstract class DNResolver {
    protected final String domain;
    protected final String source;
    protected final DNResolverCallback callback;

    DNResolver(String domain, String source, DNResolverCallback callback) {
        this.domain = domain;
        this.source = source;
        this.callback = callback;
    }

    /**
     * Never null; empty when nothing was found.
     */
    abstract DomainResult resolve();

    interface DNResolverCallback {
        void onResult(String domain, DomainResult result);
    }

    /**
     * Keeps every result that holds addresses in the memory cache.
     */
    static class DefaultDNResolverCallback implements DNResolverCallback {
        @Override
        public void onResult(String domain, DomainResult result) {
            CacheManager.put(domain, result);
        }
    }
}
