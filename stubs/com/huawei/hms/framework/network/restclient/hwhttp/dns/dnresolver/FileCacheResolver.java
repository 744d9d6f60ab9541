/*
 * Stand-in for the HMS cached-address resolver (maker SDK, not served by any registry): answers from
 * the addresses found earlier for the host.
 */
package com.huawei.hms.framework.network.restclient.hwhttp.dns.dnresolver;

import com.huawei.hms.framework.network.restclient.hwhttp.dns.cache.CacheManager;
import com.huawei.hms.framework.network.restclient.hwhttp.dns.dnresolver.dnkeeper.DomainResult;

final class FileCacheResolver extends DNResolver {

    FileCacheResolver(String domain) {
        super(domain, "file_cache", null);
    }

    @Override
    DomainResult resolve() {
        DomainResult cached = CacheManager.get(domain);
        if (cached == null) {
            return new DomainResult();
        }
        DomainResult result = new DomainResult();
        result.setAddressList(cached.getAddressList());
        result.setCreateTime(cached.getCreateTime());
        result.setSource(DomainResult.SOURCE_FILE_CACHE);
        return result;
    }
}
