/*
 * Stand-in for the HMS DNS manager (maker SDK, not served by any registry): holds the DNKeeper, the
 * HTTP DNS client and each host's resolver state.
 */
package com.huawei.hms.framework.network.restclient.hwhttp.dns;

import android.content.Context;
import android.text.TextUtils;

import com.huawei.hms.framework.network.restclient.dnkeeper.DefaultDNKeeper;
import com.huawei.hms.framework.network.restclient.hwhttp.dns.dnresolver.dnkeeper.DomainResult;
import com.huawei.hms.framework.network.restclient.hwhttp.dns.dnresolver.httpdns.HttpDnsClient;
import com.huawei.hms.framework.network.restclient.hwhttp.dns.dnresolver.httpdns.HttpDnsHelper;
import com.huawei.hms.framework.network.util.ContextUtil;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class DNManager {
    private static final DNManager INSTANCE = new DNManager();

    private final Map<String, DnsInfo> dnsInfos = new ConcurrentHashMap<>();
    private volatile DefaultDNKeeper dnKeeper;
    private volatile HttpDnsClient httpDnsClient;

    private DNManager() {
    }

    public static DNManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context, DefaultDNKeeper keeper) {
        ContextUtil.setContext(context);
        this.dnKeeper = keeper;
    }

    public DefaultDNKeeper getDNKeeper() {
        return dnKeeper;
    }

    /**
     * HTTP DNS is on only when its service address is configured.
     */
    public boolean isHttpDnsEnabled() {
        HttpDnsHelper helper = new HttpDnsHelper();
        return !TextUtils.isEmpty(helper.getHttpDnsUrl()) && !TextUtils.isEmpty(helper.getAccountId());
    }

    public synchronized HttpDnsClient getHttpDnsClient() {
        if (httpDnsClient == null) {
            httpDnsClient = new HttpDnsClient();
        }
        return httpDnsClient;
    }

    /**
     * The emergency addresses HTTP DNS gave for the host; empty when HTTP DNS is off.
     */
    public DomainResult getEmergencyResult(String domain) {
        return isHttpDnsEnabled() ? getHttpDnsClient().getEmergencyResult(domain) : new DomainResult();
    }

    public DnsInfo getResolverDnsInfo(String domain) {
        DnsInfo info = dnsInfos.get(domain);
        if (info == null) {
            info = new DnsInfo();
            DnsInfo existing = ((ConcurrentHashMap<String, DnsInfo>) dnsInfos).putIfAbsent(domain, info);
            if (existing != null) {
                info = existing;
            }
        }
        return info;
    }
}
