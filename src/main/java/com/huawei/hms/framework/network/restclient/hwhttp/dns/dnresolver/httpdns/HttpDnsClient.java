/*
 * Resolves domains through an HTTP DNS service, with a cache in front and a system DNS fallback.
 * queryIpsSync serves fresh cache hits directly. Near-expiry or lazy-flagged hits are returned
 * while preResolve refreshes them in the background. Otherwise a CombinedDNSCallable runs on the
 * task pool and the caller waits a bounded time for it. runningCallable, guarded by lock, is
 * shared by the sync and background paths so callers reuse an unfinished query for a domain.
 * Suspension markers in preferences, per domain or global, send queries to system DNS and stop
 * background and batch requests.
 */
package com.huawei.hms.framework.network.restclient.hwhttp.dns.dnresolver.httpdns;

import android.text.TextUtils;

import com.huawei.hms.framework.common.ExecutorsUtils;
import com.huawei.hms.framework.common.Logger;
import com.huawei.hms.framework.common.PLSharedPreferences;
import com.huawei.hms.framework.common.Utils;
import com.huawei.hms.framework.network.restclient.hwhttp.dns.DnsUtil;
import com.huawei.hms.framework.network.restclient.hwhttp.dns.cache.HttpDnsCache;
import com.huawei.hms.framework.network.restclient.hwhttp.dns.dnresolver.dnkeeper.DomainResult;
import com.huawei.hms.framework.network.util.ContextUtil;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HttpDnsClient {
    private static final int DELAY_INTERVAL = 1;
    private static final String LAZY_THREAD_NAME = "HttpDnsClient_lazy";
    private static final int POOL_SIZE = 5;
    private static final String POST_PATH = "/batch-resolve";
    private static final String PRE_PATH = "/v1/";
    private static final String QUERY_PARAM = "?domains=";
    private static final int START_TIME = 0;
    private static final String SYNC_THREAD_NAME = "HttpDnsClient_sync";
    private static final String TAG = "HttpDnsClient";
    /**
     * A stored suspension value must split on "-" into exactly two parts, a start time and a
     * duration.
     */
    private static final int VALUE_LENGTH = 2;
    private String baseUrl;
    private final Object lock = new Object();
    /**
     * Blocking queries and batch requests run on this cached pool, while background refreshes are
     * capped at POOL_SIZE threads.
     */
    private ExecutorService taskExecutor = ExecutorsUtils.newCachedThreadPool(SYNC_THREAD_NAME);
    private ExecutorService lazyExecutor =
            ExecutorsUtils.newFixedThreadPool(POOL_SIZE, LAZY_THREAD_NAME);
    /**
     * Maps a domain to its latest submitted query, so a caller can join an unfinished one instead
     * of submitting another.
     */
    private ConcurrentHashMap<String, Future<DomainResult>> runningCallable =
            new ConcurrentHashMap<>();
    private PLSharedPreferences preferences;
    private final HttpDnsCache httpDnsCache = new HttpDnsCache();
    private final HttpDnsHelper httpDnsHelper = new HttpDnsHelper();
    private final HttpDnsProcessor httpDnsProcessor;

    public HttpDnsClient() {
        PLSharedPreferences sharedPreferences =
                new PLSharedPreferences(ContextUtil.getContext(), "networkkit_httpdns");
        this.preferences = sharedPreferences;
        // The processor receives the base URL computed at construction, which is empty if the
        // helper has no URL or account ID yet.
        this.httpDnsProcessor = new HttpDnsProcessor(getBaseUrl(), sharedPreferences);
    }

    public DomainResult queryIpsSync(String domain) {
        if (TextUtils.isEmpty(domain)) {
            return new DomainResult();
        }
        // The HTTP DNS service's own hostname never goes to CombinedDNSCallable; it is answered
        // from cache or system DNS.
        if (domain.equals(this.httpDnsHelper.getHttpDnsHostname())) {
            return lookupSelfResult(domain);
        }
        HttpDnsResult cachedResult = lookupFromCache(domain);
        if (!DnsUtil.isIpListEmpty(cachedResult)) {
            int status = cachedResult.getStatus();
            Logger.i(TAG, domain + " status is:" + status);
            // Status 0 means the first address is more than 10 s from TTL expiry, so the cache is
            // returned as is. Example: TTL 60000 ms and age 55000 ms gives status 1, so the stale
            // entry is returned and refreshed. An expired entry (status 2) falls through to a
            // fresh query.
            if (status == 0) {
                return cachedResult;
            }
            if (cachedResult.isLazyUpate() || status == 1) {
                preResolve(domain);
                return cachedResult;
            }
        }
        boolean isSuspended = isSuspended(domain);
        boolean isFullSuspended = isFullSuspended();
        if (isSuspended || isFullSuspended) {
            return resolveByLocalDns(domain);
        }
        Future future;
        // Checking and submitting under the lock stops two concurrent callers from each submitting
        // a query for the same domain.
        synchronized (this.lock) {
            future = this.runningCallable.get(domain);
            if (future == null || future.isDone()) {
                CombinedDNSCallable combinedDNSCallable = new CombinedDNSCallable(domain,
                        this.httpDnsProcessor,
                        this.taskExecutor,
                        this.httpDnsCache);
                Future newFuture = this.taskExecutor.submit(combinedDNSCallable);
                this.runningCallable.put(domain, newFuture);
                future = newFuture;
            }
        }
        DomainResult domainResult = null;
        try {
            // Waits at most DnsUtil.getDnstime() milliseconds; timeout or any failure leaves the
            // result null, not an empty DomainResult, and a timeout does not cancel the query.
            domainResult = (DomainResult) future.get(DnsUtil.getDnstime(), TimeUnit.MILLISECONDS);
        } catch (InterruptedException | ExecutionException | TimeoutException |
                CancellationException e) {
            Logger.w(TAG, "combinedDns query failed", e);
        }
        // The entry is removed even after a timeout, so the next caller submits a new query while
        // the old one may still be running.
        this.runningCallable.remove(domain);
        return domainResult;
    }

    /**
     * Fire-and-forget refresh on the lazy pool. It does nothing when the domain or everything is
     * suspended, or when an unfinished query exists, and its result is never read here.
     */
    private void preResolve(String domain) {
        if (TextUtils.isEmpty(domain)) {
            Logger.w(TAG, "queryIpsAsync error, param is null ");
            return;
        }
        Logger.v(TAG, "lazyUpdate: " + domain);
        boolean isSuspended = isSuspended(domain);
        boolean isFullSuspended = isFullSuspended();
        if (isSuspended || isFullSuspended) {
            return;
        }
        synchronized (this.lock) {
            Future future = this.runningCallable.get(domain);
            if (future == null || future.isDone()) {
                Logger.i(TAG, "create asyncHttpDNS future");
                this.runningCallable.put(domain, this.lazyExecutor.submit(
                        new CombinedDNSCallable(domain,
                                this.httpDnsProcessor,
                                this.lazyExecutor,
                                this.httpDnsCache)));
            }
        }
    }

    /**
     * Drops suspended domains, then sends one multi-host request on the task pool and returns at
     * once. Each result is saved under the domain it reports.
     */
    public void batchQueryAsync(List<String> domains) {
        if (domains == null || domains.isEmpty() || isFullSuspended()) {
            return;
        }
        final ArrayList queryDomains = new ArrayList();
        for (String domain : domains) {
            if (!isSuspended(domain)) {
                queryDomains.add(domain);
            }
        }
        if (queryDomains.isEmpty()) {
            return;
        }
        this.taskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                for (HttpDnsResult httpDnsResult : HttpDnsClient.this.httpDnsProcessor.getIpsByMultiHosts(
                        queryDomains)) {
                    HttpDnsClient.this.httpDnsCache.saveValidIP(httpDnsResult.getDomain(), httpDnsResult);
                }
            }
        });
    }

    public HttpDnsCache getHttpDnsCache() {
        return this.httpDnsCache;
    }

    public HttpDnsHelper getHttpDnsHelper() {
        return this.httpDnsHelper;
    }

    /**
     * A non-empty URL is cached in the field, but an empty one is rebuilt on every call. Example:
     * URL "U" and account "A" give "U/v1/A/batch-resolve?domains=".
     */
    public String getBaseUrl() {
        if (!TextUtils.isEmpty(this.baseUrl)) {
            return this.baseUrl;
        }
        String httpDnsUrl = this.httpDnsHelper.getHttpDnsUrl();
        String accountId = this.httpDnsHelper.getAccountId();
        if (TextUtils.isEmpty(httpDnsUrl) || TextUtils.isEmpty(accountId)) {
            this.baseUrl = "";
        } else {
            this.baseUrl = httpDnsUrl + PRE_PATH + accountId + POST_PATH + QUERY_PARAM;
        }
        return this.baseUrl;
    }

    /**
     * Never returns null: a missing or empty cache entry becomes a new empty HttpDnsResult.
     */
    private HttpDnsResult lookupFromCache(String domain) {
        HttpDnsResult lookup = this.httpDnsCache.lookup(domain);
        if (lookup == null || lookup.isEmpty()) {
            Logger.v(TAG, "domain is " + domain + ", result from cache is empty");
            return new HttpDnsResult();
        }
        return lookup;
    }

    private DomainResult lookupSelfResult(String domain) {
        DomainResult cachedResult = lookupFromCache(domain);
        return DnsUtil.isIpListEmpty(cachedResult) ? resolveByLocalDns(
                domain) : cachedResult;
    }

    /**
     * Builds a source-8 result from the cached entry's emergency JSON, an object with "ttl" in
     * seconds and a "values" array. Each value becomes a type "A" address. Without a cache entry,
     * a bare empty DomainResult is returned.
     */
    public DomainResult getEmergencyResult(String domain) {
        HttpDnsResult lookup = this.httpDnsCache.lookup(domain);
        DomainResult domainResult = new DomainResult();
        if (lookup == null || lookup.isEmpty()) {
            return domainResult;
        }
        domainResult.setCreateTime(lookup.getCreateTime());
        domainResult.setSource(8);
        String emergency = lookup.getEmergency();
        if (!TextUtils.isEmpty(emergency)) {
            try {
                JSONObject emergencyJson = new JSONObject(emergency);
                int ttlSeconds = emergencyJson.getInt("ttl");
                // TTL above 604800 s is clamped to 604800, and a negative TTL becomes 600.
                // Example: ttl 300 gives 300000 ms per address, and the largest value, 604800000,
                // still fits in an int.
                if (ttlSeconds > 604800) {
                    ttlSeconds = 604800;
                } else if (ttlSeconds < 0) {
                    ttlSeconds = 600;
                }
                int ttlMillis = ttlSeconds * 1000;
                JSONArray values = emergencyJson.getJSONArray("values");
                ArrayList addresses = new ArrayList();
                for (int i = 0; i < values.length(); i++) {
                    addresses.add(new DomainResult.Address.Builder().type("A").value(
                            values.getString(i)).ttl(ttlMillis).build());
                }
                domainResult.setAddressList(addresses);
            } catch (JSONException e) {
                // A parse error leaves the address list unset, though create time and source are
                // already filled in.
                Logger.w(TAG, "JSONException", e.getClass().getSimpleName());
            }
        }
        Logger.v(TAG, "domain is " + domain + ", getEmergencyResult is " + domainResult);
        return domainResult;
    }

    /**
     * Uses the platform resolver; an unknown host, bad argument or null domain yields an empty
     * DomainResult.
     */
    private DomainResult resolveByLocalDns(String domain) {
        DomainResult domainResult = new DomainResult();
        try {
            return DnsUtil.convertAddress(InetAddress.getAllByName(domain));
        } catch (UnknownHostException | IllegalArgumentException | NullPointerException e) {
            Logger.w(TAG, "LocalCallable query failed:" + domain, e);
            return domainResult;
        }
    }

    /**
     * Global suspension is the entry stored under "delay_RetryAfter".
     */
    private boolean isFullSuspended() {
        return isSuspended("RetryAfter");
    }

    /**
     * Suspended while |now - start| < duration. Example: "1000-5000" at time 4000 gives 3000 <
     * 5000, so it is suspended. Elapsed or unparsable entries are deleted, but a value without
     * exactly two parts is kept and treated as not suspended.
     */
    private boolean isSuspended(String key) {
        boolean suspended = false;
        String stored = this.preferences.getString("delay_" + key);
        if (TextUtils.isEmpty(stored)) {
            return false;
        }
        String[] parts = stored.split("-");
        if (parts.length != VALUE_LENGTH) {
            return false;
        }
        try {
            suspended = Math.abs(Utils.getCurrentTime(false) - Long.parseLong(parts[0]))
                    < Long.parseLong(parts[1]);
        } catch (NumberFormatException unused) {
            Logger.v(TAG, "isSpExpire spValue NumberFormatException.");
        }
        if (!suspended) {
            this.preferences.remove("delay_" + key);
        }
        return suspended;
    }
}
