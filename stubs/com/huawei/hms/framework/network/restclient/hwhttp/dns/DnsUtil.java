/*
 * Stand-in for the HMS DNS helpers (maker SDK, not served by any registry).
 */
package com.huawei.hms.framework.network.restclient.hwhttp.dns;

import com.huawei.hms.framework.network.restclient.hwhttp.dns.dnresolver.dnkeeper.DomainResult;

import java.net.Inet6Address;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;

public final class DnsUtil {
    /**
     * How long the system resolver's addresses are kept: 10 minutes.
     */
    private static final long LOCAL_TTL = 10 * 60 * 1000L;
    /**
     * How long a combined lookup may take: 10 seconds.
     */
    private static final long DNS_TIME = 10 * 1000L;

    private DnsUtil() {
    }

    public static DomainResult convertAddress(InetAddress[] addresses) {
        DomainResult result = new DomainResult();
        result.setSource(DomainResult.SOURCE_LOCAL);
        List<DomainResult.Address> list = new ArrayList<>();
        if (addresses != null) {
            for (InetAddress address : addresses) {
                list.add(new DomainResult.Address.Builder()
                    .type(address instanceof Inet6Address ? "AAAA" : "A")
                    .value(address.getHostAddress())
                    .ttl(LOCAL_TTL)
                    .build());
            }
        }
        result.setAddressList(list);
        return result;
    }

    /**
     * Milliseconds a lookup may take.
     */
    public static long getDnstime() {
        return DNS_TIME;
    }

    public static boolean isIpListEmpty(DomainResult result) {
        return result == null || result.getIpList().isEmpty();
    }
}
