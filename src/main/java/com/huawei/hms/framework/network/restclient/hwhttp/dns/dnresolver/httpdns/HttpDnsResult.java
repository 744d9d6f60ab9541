/*
 * A DomainResult for HTTP DNS answers, which also carries the queried domain, emergency JSON, a
 * lazy-update flag and a retry-after value. getStatus grades freshness from the first address's
 * TTL so that callers can serve, refresh or requery.
 */
package com.huawei.hms.framework.network.restclient.hwhttp.dns.dnresolver.httpdns;

import com.huawei.hms.framework.network.restclient.hwhttp.dns.dnresolver.dnkeeper.DomainResult;

import java.util.ArrayList;
import java.util.List;

public class HttpDnsResult extends DomainResult {
    /**
     * Milliseconds before TTL expiry at which an entry stops being fully fresh.
     */
    private static final int AHEAD_TIME = 10000;
    public static final String DOMAIN_RETRY_AFTER = "domain_retry_after";
    public static final String KEY_ADDITIONAL = "additional";
    public static final String KEY_DNS = "dns";
    public static final String KEY_DOMAIN = "domain";
    public static final String KEY_EMERGENCY = "emergency";
    public static final String KEY_ERROR_CODE = "error_code";
    public static final String KEY_VALUES = "values";
    public static final String LAZY_UPDATE = "lazy_update";
    /**
     * Defaults to an empty string rather than null.
     */
    private String domain = "";
    private String emergency;
    private boolean lazyUpdate = false;
    private long retryAfter;

    public boolean isLazyUpate() {
        return this.lazyUpdate;
    }

    public void setLazyUpate(boolean lazyUpdate) {
        this.lazyUpdate = lazyUpdate;
    }

    public String getDomain() {
        return this.domain;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public String getEmergency() {
        return this.emergency;
    }

    public void setEmergency(String emergency) {
        this.emergency = emergency;
    }

    public long getRetryAfter() {
        return this.retryAfter;
    }

    public void setRetryAfter(long retryAfter) {
        this.retryAfter = retryAfter;
    }

    /**
     * Returns the addresses' values in list order.
     */
    @Override
    public List<String> getIpList() {
        List<Address> addressList = getAddressList();
        ArrayList ipList = new ArrayList(addressList.size());
        for (Address address : addressList) {
            ipList.add(address.getValue());
        }
        return ipList;
    }

    /**
     * Only the first address's TTL is checked, and the age is taken as an absolute difference.
     * Example: TTL 30000 ms gives 0 below 20000 ms of age, 1 from 20000 to under 30000, and 2
     * after that. An empty list also gives 2.
     */
    public int getStatus() {
        List<Address> addressList = getAddressList();
        if (addressList.isEmpty()) {
            return 2;
        }
        Address address = addressList.get(0);
        long abs = Math.abs(System.currentTimeMillis() - getCreateTime());
        if (abs < address.getTtl() - AHEAD_TIME) {
            return 0;
        }
        return abs < address.getTtl() ? 1 : 2;
    }
}
