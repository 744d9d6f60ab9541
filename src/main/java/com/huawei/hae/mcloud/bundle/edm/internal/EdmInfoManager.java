/*
 * Keeps, per document id, a cached EdmToken in one process-wide instance. The token holds the
 * access token, the SOA token used to obtain it, a site map, a secret key and the token URL. A
 * token lookup returns the cached token when present. Otherwise it reuses the cached SOA token or
 * fetches a new one from the token URL, then calls the environment's auth endpoint with it and
 * stores the result. The two clean methods discard a rejected token, and getEdmHost picks the base
 * URL from the cached site map or from a configured or default host.
 */
package com.huawei.hae.mcloud.bundle.edm.internal;

import android.text.TextUtils;

import com.huawei.hae.mcloud.bundle.base.common.BaseException;
import com.huawei.hae.mcloud.bundle.base.common.Request;
import com.huawei.hae.mcloud.bundle.base.util.AppUtils;
import com.huawei.hae.mcloud.bundle.base.util.StringUtils;
import com.huawei.hae.mcloud.bundle.edm.EDM;
import com.huawei.hae.mcloud.bundle.edm.internal.entity.EdmToken;
import com.huawei.hae.mcloud.bundle.edm.internal.entity.Site;
import com.huawei.hae.mcloud.bundle.edm.internal.task.GetEdmTokenTask;
import com.huawei.hae.mcloud.bundle.edm.internal.task.GetSoaTokenTask;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class EdmInfoManager {

    private static final String EDM_PRO_MEDCS = "http://edm-pro.example/edoc/mobile/public";
    private static final String EDM_UAT = "http://edm-uat.example/edoc/mobile/public";
    private static final String AUTH = "/auth";
    private static final String MOBILE_PUBLIC = "/mobile/public";
    private static final String HEADER_SOA_TOKEN = "Hw-Soa-Token";
    private static final EdmInfoManager sManager = new EdmInfoManager();
    /**
     * Keyed by docId; token lookups and cleaning are synchronized on this instance, while
     * getEdmHost and getEdmSecretKey read the map without that lock.
     */
    public ConcurrentHashMap<String, EdmToken> mTokens = new ConcurrentHashMap<>();


    private EdmInfoManager() {
    }

    public static EdmInfoManager getInstance() {
        return sManager;
    }

    /**
     * Network requests run inside this synchronized method, so concurrent lookups wait for one
     * another, and a later caller for the same doc finds the token the earlier one stored.
     */
    public synchronized String getEdmToken(String tokenUrl, String docId, String larkOid) throws BaseException {

        EdmToken edmToken = mTokens.get(docId);
        if (edmToken != null && !TextUtils.isEmpty(edmToken.token)) {
            return edmToken.token;
        }

        return requestEdmToken(tokenUrl, docId, larkOid);
    }

    /**
     * Behaves like getEdmToken while a token is cached; only when none is cached is the SOA token
     * fetched through the cookie request with extra headers.
     */
    public synchronized String getEdmTokenCookie(String tokenUrl, String docId, String larkOid) throws BaseException {

        EdmToken edmToken = mTokens.get(docId);
        if (edmToken != null && !TextUtils.isEmpty(edmToken.token)) {
            return edmToken.token;
        }

        return requestEdmTokenCookie(tokenUrl, docId, larkOid);
    }


    /**
     * Clears only the token field, and only if it equals the rejected one. The cached SOA token
     * and site map survive, so the next lookup skips the SOA request, and a token already replaced
     * by a newer one is left alone.
     */
    public synchronized void cleanEdmToken(String docId, String token) {

        EdmToken edmToken = mTokens.get(docId);

        if (edmToken != null && token != null && token.equals(edmToken.token)) {
            edmToken.token = null;
        }
    }

    /**
     * Removes the whole entry, so the next lookup also fetches a new SOA token; the equality check
     * keeps a newer token from being dropped.
     */
    public synchronized void cleanToken(String docId, String token) {

        EdmToken edmToken = mTokens.get(docId);

        if (edmToken != null && token != null && token.equals(edmToken.token)) {
            mTokens.remove(docId);
        }
    }


    public String getEdmHost(String docId, String finalSite, boolean isHttps, String host) throws BaseException {

        // The site map is consulted only if a token for this doc is cached with a site map;
        // otherwise a non-blank finalSite falls through to the host lookup below.
        if(finalSite != null && !"".equals(finalSite.trim())) {

            EdmToken edmToken = mTokens.get(docId);
            if (edmToken != null && edmToken.siteMap != null) {
                Site site = edmToken.siteMap.get(finalSite);
                // A site is accepted only with a non-empty url and isRestrict equal to 1; anything
                // else fails with code 14001.
                if (site == null || TextUtils.isEmpty(site.url) || site.isRestrict != 1) {
                    throw new BaseException(14001, String.format("%s isn't finalSite.", finalSite));
                } else {

                    boolean existHttp = site.url.startsWith("http:") || site.url.startsWith("https:");
                    // A url without a scheme gets http: prepended, so one starting with // becomes
                    // an http URL; MOBILE_PUBLIC is appended, and the scheme is then set from
                    // isHttps either way.
                    String baseUrl = existHttp ? "" + site.url + MOBILE_PUBLIC : "http:" + site.url + MOBILE_PUBLIC;
                    baseUrl = isHttps ? Utils.http2Https(baseUrl) : Utils.https2Http(baseUrl);
                    return baseUrl;
                }
            }
        }
        // A host configured through EDM overrides the host argument.
        if(StringUtils.isNotEmpty(EDM.getHost())){
            host = EDM.getHost();
        }
        com.huawei.hae.mcloud.bundle.base.util.LogUtils.p("EDM", EdmInfoManager.class, "getEdmHost",
                new Object[]{"host=" + host});
        String baseUrl = getBaseUrl(host);
        // Unlike the site branch, this path only upgrades to https and never downgrades.
        baseUrl = isHttps ? Utils.http2Https(baseUrl) : baseUrl;
        return baseUrl;
    }

    public String getBaseUrl(String host){

        String environment = AppUtils.getRuntimeEnvironment();

        if(host != null) {
            // A non-null host, even an empty one, replaces the environment default; otherwise the
            // environment value pro picks one default host and every other value picks the other.
            return "http://" + host + "/edoc" + MOBILE_PUBLIC;
        }

        return "http://" + ("pro".equalsIgnoreCase(environment) ? "edm-pro.example" : "edm-uat.example") + "/edoc" + MOBILE_PUBLIC;
    }

    public String getEdmSecretKey(String docId) {

        EdmToken edmToken = mTokens.get(docId);
        if (edmToken != null) {
            // Returns null when no entry is cached for the doc.
            return edmToken.secretKey;
        }
        return null;
    }


    private String getEdmTokenUrl() {
        String environment = AppUtils.getRuntimeEnvironment();
        // The auth endpoint depends only on the runtime environment and is always requested over
        // https; the tokenUrl argument serves the SOA token request, not this one.
        String tokenUrl = "pro".equalsIgnoreCase(environment) ? EDM_PRO_MEDCS + AUTH : EDM_UAT + AUTH;
        return Utils.http2Https(tokenUrl);
    }

    private String getSoaToken(String tokenUrl, String larkOid) throws BaseException {

        Map<String, String> headers = new HashMap<>();
        headers.put("larkOid", larkOid);

        Request request = new Request.Builder().url(Utils.http2Https(tokenUrl)).headers(headers).build();

        String soaToken = new GetSoaTokenTask().performRequest(request);

        return soaToken;
    }

    private String getSoaTokenCookie(String tokenUrl, String larkOid) throws BaseException {

        Map<String, String> headers = new HashMap<>();
        headers.put("larkOid", larkOid);
        // Besides larkOid, the cookie variant sends a fixed system header and a needCookie flag,
        // and goes through performRequestCookie.
        headers.put("systemHeaderConstants", "{\"appId\":\"0\", \"systemType\":\"1\"}");
        headers.put("needCookie","true");

        Request request = new Request.Builder().url(Utils.http2Https(tokenUrl)).headers(headers).build();

        String soaToken = new GetSoaTokenTask().performRequestCookie(request);

        return soaToken;
    }


    private String requestEdmToken(String tokenUrl, String docId, String larkOid) throws BaseException {
        String soaToken;
        EdmToken edmToken = mTokens.get(docId);
        // A cached SOA token is reused even after its access token was cleared, which is why
        // cleanEdmToken leads to fewer requests than cleanToken.
        if (edmToken != null && !TextUtils.isEmpty(edmToken.soaToken)) {
            soaToken = edmToken.soaToken;
        } else {
            soaToken = getSoaToken(tokenUrl, larkOid);
        }

        Map<String, String> headers = new HashMap<>();
        headers.put(HEADER_SOA_TOKEN, soaToken);
        headers.put("Hw-Imei-Number", AppUtils.getDeviceId());
        headers.put("version", "V1.1");
        headers.put("larkOid", larkOid);

        Request request = new Request.Builder().url(getEdmTokenUrl()).headers(headers).build();

        EdmToken newEdmToken = new GetEdmTokenTask().performRequest(request);
        newEdmToken.soaToken = soaToken;
        // sites2Map fills the site map that getEdmHost reads, and the stored SOA token is reused
        // on the next refresh.
        newEdmToken.sites2Map();
        newEdmToken.tokenUrl = tokenUrl;
        // Replaces any earlier entry for the doc, including one whose token was cleared.
        mTokens.put(docId, newEdmToken);
        return newEdmToken.token;
    }

    private String requestEdmTokenCookie(String tokenUrl, String docId, String larkOid) throws BaseException {
        String soaToken;
        EdmToken edmToken = mTokens.get(docId);
        if (edmToken != null && !TextUtils.isEmpty(edmToken.soaToken)) {
            soaToken = edmToken.soaToken;
        } else {
            soaToken = getSoaTokenCookie(tokenUrl, larkOid);
        }

        Map<String, String> headers = new HashMap<>();
        headers.put(HEADER_SOA_TOKEN, soaToken);
        headers.put("Hw-Imei-Number", AppUtils.getDeviceId());
        headers.put("version", "V1.1");
        headers.put("larkOid", larkOid);

        Request request = new Request.Builder().url(getEdmTokenUrl()).headers(headers).build();

        // Same plain token request as requestEdmToken; the two methods differ only in how the SOA
        // token was fetched.
        EdmToken newEdmToken = new GetEdmTokenTask().performRequest(request);
        newEdmToken.soaToken = soaToken;
        newEdmToken.sites2Map();
        newEdmToken.tokenUrl = tokenUrl;
        mTokens.put(docId, newEdmToken);
        return newEdmToken.token;
    }

}
