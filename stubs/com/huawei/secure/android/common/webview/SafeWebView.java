/*
 * Stand-in for the maker's secure-component SafeWebView (maker SDK, not served by any registry): a
 * WebView that knows which hosts it may load.
 */
package com.huawei.secure.android.common.webview;

import android.content.Context;
import android.net.Uri;
import android.webkit.WebView;

import java.util.Locale;

public class SafeWebView extends WebView {
    private String[] whitelist = new String[0];

    public SafeWebView(Context context) {
        super(context);
    }

    /**
     * Hosts (or URLs, whose host counts) that may be loaded; each also allows its subdomains.
     */
    public void setWhitelist(String[] whitelist) {
        this.whitelist = whitelist == null ? new String[0] : whitelist.clone();
    }

    public boolean isWhiteListUrl(String url) {
        String host = hostOf(url);
        if (host == null) {
            return false;
        }
        for (String entry : whitelist) {
            String allowed = entry == null ? null : (entry.contains("://") ? hostOf(entry) : entry.trim());
            if (allowed == null || allowed.isEmpty()) {
                continue;
            }
            allowed = allowed.toLowerCase(Locale.ROOT);
            if (host.equals(allowed) || host.endsWith("." + allowed)) {
                return true;
            }
        }
        return false;
    }

    private static String hostOf(String url) {
        if (url == null) {
            return null;
        }
        String host = Uri.parse(url.trim()).getHost();
        return host == null ? null : host.toLowerCase(Locale.ROOT);
    }
}
