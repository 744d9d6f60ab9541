package com.huawei.hwidauth.config;

import android.content.Context;

import com.huawei.hms.framework.network.grs.GrsApi;

import java.util.ArrayList;
import java.util.Map;

/**
 * Account-server addresses, taken from the route service (GRS) of the account kit: the domain of
 * a site, and the addresses the kit's web view may load.
 */
public final class UrlProvider {

    private static final String GRS_SERVICE = "com.huawei.cloud.hwid";
    private static final String KEY_SITE_DOMAIN = "CASDomainUrl";
    private static final String HTTPS = "https://";

    private static final UrlProvider INSTANCE = new UrlProvider();

    private UrlProvider() {
    }

    public static UrlProvider getInstance() {
        return INSTANCE;
    }

    /**
     * "https://" followed by the domain routed for the site (key CASDomainUrl plus the site id);
     * just "https://" when no domain is routed for it.
     */
    public String getUrlBySiteId(Context context, int siteId) {
        String domain = GrsApi.synGetGrsUrl(GRS_SERVICE, KEY_SITE_DOMAIN + siteId);
        if (domain == null) {
            return HTTPS;
        }
        return domain.startsWith(HTTPS) ? domain : HTTPS + domain;
    }

    /**
     * Every address routed for the account kit.
     */
    public ArrayList<String> getWhitelist(Context context) {
        Map<String, String> urls = GrsApi.synGetGrsUrls(GRS_SERVICE);
        return urls == null ? new ArrayList<String>() : new ArrayList<>(urls.values());
    }
}
