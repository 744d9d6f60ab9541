/*
 * Defines a one-method domain lookup contract and five shared implementations of it. Four of them
 * hand a different resolver (local, DNKeeper, file cache, HTTP DNS) to
 * DNResolverManager.queryHostSync, which blocks until that resolver yields a DomainResult.
 * EMERGENCY first tries DNManager's emergency result and falls back to a DNKeeper query only when
 * that result has no IPs.
 */
package com.huawei.hms.framework.network.restclient.hwhttp.dns.dnresolver;

import com.huawei.hms.framework.network.restclient.hwhttp.dns.DNManager;
import com.huawei.hms.framework.network.restclient.hwhttp.dns.DnsInfo;
import com.huawei.hms.framework.network.restclient.hwhttp.dns.DnsUtil;
import com.huawei.hms.framework.network.restclient.hwhttp.dns.dnresolver.dnkeeper.DomainResult;

public interface Dns {
    String TAG = "Dns";
    /**
     * Local and DNKeeper lookups get a default callback; the local and HTTP DNS resolvers also get
     * the "dns_synchronous_query" tag.
     */
    public static final Dns LOCAL_DNS = new Dns() {
        @Override
        public DomainResult lookup(String domain) {
            return DNResolverManager
                    .queryHostSync(new LocalDNSResolver(domain, "dns_synchronous_query",
                            new DNResolver.DefaultDNResolverCallback()));
        }
    };

    public static final Dns DNKEEPER = new Dns() {
        @Override
        public DomainResult lookup(String domain) {
            return DNResolverManager
                    .queryHostSync(
                            new DNKeeperResolver(domain, new DNResolver.DefaultDNResolverCallback()));
        }
    };
    /**
     * The file cache resolver is built from the domain alone, with no tag or callback.
     */
    public static final Dns FILE_CACHE = new Dns() {
        @Override
        public DomainResult lookup(String domain) {
            return DNResolverManager.queryHostSync(new FileCacheResolver(domain));
        }
    };

    /**
     * The HTTP DNS resolver receives a null callback.
     */
    public static final Dns HTTP_DNS = new Dns() {
        @Override
        public DomainResult lookup(String domain) {
            return DNResolverManager
                    .queryHostSync(new HttpDnsResolver(domain, "dns_synchronous_query", null));
        }
    };
    public static final Dns EMERGENCY = new Dns() {
        @Override
        public DomainResult lookup(String domain) {
            DomainResult emergencyResult = DNManager.getInstance().getEmergencyResult(domain);
            // A non-empty emergency result is marked with source 8 and returned without any
            // resolver query.
            if (!DnsUtil.isIpListEmpty(emergencyResult)) {
                emergencyResult.setSource(8);
                return emergencyResult;
            }
            DnsInfo resolverDnsInfo = DNManager.getInstance().getResolverDnsInfo(domain);
            // Before falling back, the domain's resolver info is moved to state 5 unless it is
            // already there, and the same DNKeeper query as DNKEEPER runs.
            if (resolverDnsInfo != null && resolverDnsInfo.getState() != 5) {
                resolverDnsInfo.setState(5);
            }
            return DNResolverManager
                    .queryHostSync(
                            new DNKeeperResolver(domain, new DNResolver.DefaultDNResolverCallback()));
        }
    };

    DomainResult lookup(String domain);
}
