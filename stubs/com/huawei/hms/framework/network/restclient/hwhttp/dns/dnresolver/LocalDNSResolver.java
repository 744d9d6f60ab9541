/*
 * Stand-in for the HMS local DNS resolver (maker SDK, not served by any registry): asks the system
 * resolver.
 */
package com.huawei.hms.framework.network.restclient.hwhttp.dns.dnresolver;

import com.huawei.hms.framework.common.Logger;
import com.huawei.hms.framework.network.restclient.hwhttp.dns.DnsUtil;
import com.huawei.hms.framework.network.restclient.hwhttp.dns.dnresolver.dnkeeper.DomainResult;

import java.net.InetAddress;
import java.net.UnknownHostException;

/**
 * Asks InetAddress.getAllByName for the host; a failed lookup is logged and gives an empty result.
 */
final class LocalDNSResolver extends DNResolver {
    private static final String TAG = "LocalDNSResolver";

    LocalDNSResolver(String domain, String source, DNResolverCallback callback) {
        super(domain, source, callback);
    }

    @Override
    DomainResult resolve() {
        try {
            return DnsUtil.convertAddress(InetAddress.getAllByName(domain));
        } catch (UnknownHostException | IllegalArgumentException e) {
            Logger.w(TAG, "lookup failed for " + domain, e);
            return new DomainResult();
        }
    }
}
