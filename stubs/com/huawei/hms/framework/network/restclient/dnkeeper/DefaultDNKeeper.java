/*
 * Stand-in for the HMS DNKeeper (maker SDK, not served by any registry): the maker's name service
 * that answers host lookups when the local resolver fails. It cannot be reached from here, so every
 * lookup answers with no address.
 */
package com.huawei.hms.framework.network.restclient.dnkeeper;

import android.content.Context;

import com.huawei.hms.framework.common.Logger;
import com.huawei.hms.framework.network.restclient.hwhttp.dns.dnresolver.dnkeeper.DomainResult;

public final class DefaultDNKeeper {
    private static final String TAG = "DefaultDNKeeper";
    private static volatile DefaultDNKeeper instance;

    private int timeout;

    private DefaultDNKeeper() {
    }

    public static DefaultDNKeeper getInstance(Context context) {
        if (instance == null) {
            synchronized (DefaultDNKeeper.class) {
                if (instance == null) {
                    instance = new DefaultDNKeeper();
                }
            }
        }
        return instance;
    }

    /**
     * Sets the lookup timeout in milliseconds.
     */
    public DefaultDNKeeper init(int timeout) {
        this.timeout = timeout;
        return this;
    }

    public DomainResult queryIps(String domain) {
        Logger.i(TAG, "no DNKeeper service to ask for " + domain + " (timeout " + timeout + " ms)");
        DomainResult result = new DomainResult();
        result.setSource(DomainResult.SOURCE_DNKEEPER);
        return result;
    }
}
