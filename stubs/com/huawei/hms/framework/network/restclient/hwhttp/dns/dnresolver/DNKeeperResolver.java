/*
 * Stand-in for the HMS DNKeeper resolver (maker SDK, not served by any registry): asks the DNKeeper
 * the DNS manager was set up with.
 */
package com.huawei.hms.framework.network.restclient.hwhttp.dns.dnresolver;

import com.huawei.hms.framework.network.restclient.dnkeeper.DefaultDNKeeper;
import com.huawei.hms.framework.network.restclient.hwhttp.dns.DNManager;
import com.huawei.hms.framework.network.restclient.hwhttp.dns.dnresolver.dnkeeper.DomainResult;

final class DNKeeperResolver extends DNResolver {

    DNKeeperResolver(String domain, DNResolverCallback callback) {
        super(domain, "dnkeeper", callback);
    }

    @Override
    DomainResult resolve() {
        DefaultDNKeeper keeper = DNManager.getInstance().getDNKeeper();
        return keeper == null ? new DomainResult() : keeper.queryIps(domain);
    }
}
