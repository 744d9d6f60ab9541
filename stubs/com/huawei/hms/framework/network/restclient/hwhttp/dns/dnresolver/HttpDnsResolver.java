/*
 * Stand-in for the HMS HTTP DNS resolver (maker SDK, not served by any registry): asks the HTTP DNS
 * client when HTTP DNS is on.
 */
package com.huawei.hms.framework.network.restclient.hwhttp.dns.dnresolver;

import com.huawei.hms.framework.network.restclient.hwhttp.dns.DNManager;
import com.huawei.hms.framework.network.restclient.hwhttp.dns.dnresolver.dnkeeper.DomainResult;

final class HttpDnsResolver extends DNResolver {

    HttpDnsResolver(String domain, String source, DNResolverCallback callback) {
        super(domain, source, callback);
    }

    @Override
    DomainResult resolve() {
        if (!DNManager.getInstance().isHttpDnsEnabled()) {
            return new DomainResult();
        }
        return DNManager.getInstance().getHttpDnsClient().queryIpsSync(domain);
    }
}
