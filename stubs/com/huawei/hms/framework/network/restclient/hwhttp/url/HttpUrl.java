/*
 * Stand-in for the HMS hwhttp HttpUrl (maker SDK, not served by any registry): a request URL with
 * its host.
 */
package com.huawei.hms.framework.network.restclient.hwhttp.url;

import java.net.URI;
import java.net.URISyntaxException;

public final class HttpUrl {
    private final String url;
    private final String host;

    /**
     * Throws IllegalArgumentException for a null or malformed URL.
     */
    public HttpUrl(String url) {
        if (url == null) {
            throw new IllegalArgumentException("url == null");
        }
        try {
            URI uri = new URI(url.trim());
            if (uri.getScheme() == null || uri.getHost() == null) {
                throw new IllegalArgumentException("unexpected url: " + url);
            }
            this.host = uri.getHost();
        } catch (URISyntaxException e) {
            throw new IllegalArgumentException("unexpected url: " + url, e);
        }
        this.url = url.trim();
    }

    public String getUrl() {
        return url;
    }

    public String getURL() {
        return url;
    }

    public String getHost() {
        return host;
    }

    @Override
    public String toString() {
        return url;
    }
}
