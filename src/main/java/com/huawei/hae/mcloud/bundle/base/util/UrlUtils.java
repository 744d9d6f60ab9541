/*
 * Builds login-service endpoint URLs by appending an operation path to the host from AppUtils.
 * Every builder except upgradeUrl upgrades the scheme to https. It also classifies URLs as login
 * or logout by substring, and it can point an absolute URL at a backend given by the
 * app.backend.url system property.
 */
package com.huawei.hae.mcloud.bundle.base.util;

import java.util.regex.Matcher;

/**
 * UrlUtils
 */
public class UrlUtils {

    private UrlUtils() {
    }

    public static String getSMSUrl() {
        final String url = AppUtils.getHostUrl() + "/GetSMSCode";
        return convert2Https(url);
    }

    public static String loginUrl(String code) {
        final String url = AppUtils.getHostUrl(code) + "/LoginAutoReg";
        return convert2Https(url);
    }

    public static String loginUrlByMToken() {
        final String url = AppUtils.getHostUrl() + "/LoginAndGetMToken";
        return convert2Https(url);
    }

    public static String loginUrlBySMS() {
        final String url = AppUtils.getHostUrl() + "/LoginBySMSCode";
        return convert2Https(url);
    }

    public static String getCookieByMToken() {
        final String url = AppUtils.getHostUrl() + "/LoginByMToken";
        return convert2Https(url);
    }

    public static String logoutUrl(String code) {
        String url = AppUtils.getHostUrl(code);
        url = url + "/Logout";
        return convert2Https(url);
    }

    public static String logoutUrlByMToken() {
        final String url = AppUtils.getHostUrl() + "/MTokenLogout";
        return convert2Https(url);
    }

    public static String twoFactorUrl() {
        final String url = AppUtils.getHostUrl() + "/GetSF";
        return convert2Https(url);

    }

    public static String verifyTwoFactorUrl() {
        final String url = AppUtils.getHostUrl() + "/ConfirmSF";
        return convert2Https(url);
    }

    public static String upgradeUrl() {
        final String url = AppUtils.getHostUrl() + "/UnionStoreApi";
        return url;
    }

    public static boolean isLogin(String url) {
        if (url == null) {
            return false;
        }
        boolean isLoginAutoRegUrl = url.contains("/mcloud/mag/LoginAutoReg")
                || url.contains("/mcloud/umag/LoginAutoReg");
        // "/mcloud/mag/Login" is a prefix of ".../LoginAutoReg", so this check alone also covers
        // the auto-register case, and it matches other paths starting with Login, such as
        // LoginBySMSCode. Logout differs at its fourth letter and does not match.
        boolean isLoginUrl = url.contains("/mcloud/mag/Login")
                || url.contains("/mcloud/umag/Login");
        return url != null && (isLoginAutoRegUrl || isLoginUrl);
    }

    public static boolean isLogout(String url) {
        // The substring may appear anywhere, including in a query parameter.
        return url != null && (url.contains("/mcloud/mag/Logout") || url.contains("/mcloud/umag/Logout"));
    }

    /**
     * When the system property app.backend.url is set (for example "http://127.0.0.1:8123"), the
     * scheme, host and port of an absolute http(s) url are replaced by it and the path and query
     * are kept; otherwise, and for any other url, the url is returned unchanged.
     */
    public static String toBackendUrl(String url) {
        String backend = System.getProperty("app.backend.url");
        if (StringUtils.isEmpty(backend) || url == null) {
            return url;
        }
        if (backend.endsWith("/")) {
            // The trailing slash is dropped because the kept path already begins with "/" and
            // would otherwise double it.
            backend = backend.substring(0, backend.length() - 1);
        }
        return url.replaceFirst("^(?i)https?://[^/?#]*", Matcher.quoteReplacement(backend));
    }

    private static String convert2Https(String url) {
        if (!url.startsWith("https:")) {
            url = url.replaceFirst("http:", "https:");
        }
        return url;
    }
}
