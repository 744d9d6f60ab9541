/*
 * Stand-in for the HMS combined lookup (maker SDK, not served by any registry): asks HTTP DNS and the
 * system resolver at the same time and prefers the HTTP DNS answer.
 */
package com.huawei.hms.framework.network.restclient.hwhttp.dns.dnresolver.httpdns;

import com.huawei.hms.framework.common.Logger;
import com.huawei.hms.framework.network.restclient.hwhttp.dns.DnsUtil;
import com.huawei.hms.framework.network.restclient.hwhttp.dns.cache.HttpDnsCache;
import com.huawei.hms.framework.network.restclient.hwhttp.dns.dnresolver.dnkeeper.DomainResult;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;

/**
 * Starts a system lookup on the executor, then queries HTTP DNS, caching each answer it reads. The
 * first non-empty answer for this host cancels the system lookup and is returned; otherwise the
 * system result is awaited, or empty if that lookup threw.
 */
class CombinedDNSCallable implements Callable<DomainResult> {
    private static final String TAG = "CombinedDNSCallable";

    private final String domain;
    private final HttpDnsProcessor processor;
    private final ExecutorService executor;
    private final HttpDnsCache cache;

    CombinedDNSCallable(String domain, HttpDnsProcessor processor, ExecutorService executor, HttpDnsCache cache) {
        this.domain = domain;
        this.processor = processor;
        this.executor = executor;
        this.cache = cache;
    }

    @Override
    public DomainResult call() throws InterruptedException {
        Future<DomainResult> local = executor.submit(new Callable<DomainResult>() {
            @Override
            public DomainResult call() throws Exception {
                return DnsUtil.convertAddress(InetAddress.getAllByName(domain));
            }
        });
        ArrayList<String> hosts = new ArrayList<>();
        hosts.add(domain);
        List<HttpDnsResult> answers = processor.getIpsByMultiHosts(hosts);
        for (HttpDnsResult answer : answers) {
            cache.saveValidIP(answer.getDomain(), answer);
            if (domain.equals(answer.getDomain()) && !DnsUtil.isIpListEmpty(answer)) {
                local.cancel(true);
                return answer;
            }
        }
        try {
            return local.get();
        } catch (ExecutionException e) {
            Logger.w(TAG, "local lookup failed for " + domain, e);
            return new DomainResult();
        }
    }
}
