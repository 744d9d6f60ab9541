/*
 * Stand-in for the HMS DNS resolver runner (maker SDK, not served by any registry).
 */
package com.huawei.hms.framework.network.restclient.hwhttp.dns.dnresolver;

import com.huawei.hms.framework.common.Logger;
import com.huawei.hms.framework.network.restclient.hwhttp.dns.dnresolver.dnkeeper.DomainResult;

final class DNResolverManager {
    private static final String TAG = "DNResolverManager";

    private DNResolverManager() {
    }

    /**
     * Runs the resolver on the calling thread and hands the result to its callback.
     */
    static DomainResult queryHostSync(DNResolver resolver) {
        DomainResult result = resolver.resolve();
        if (result == null) {
            result = new DomainResult();
        }
        Logger.v(TAG, resolver.domain + " from " + resolver.getClass().getSimpleName() + ": " + result);
        if (resolver.callback != null) {
            resolver.callback.onResult(resolver.domain, result);
        }
        return result;
    }
}
