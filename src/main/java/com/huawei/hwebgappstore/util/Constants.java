package com.huawei.hwebgappstore.util;

/**
 * Server settings shared by the request helpers.
 */
public final class Constants {
    /**
     * Paths served without login (FreeProxyForText); the same list NetworkRequest checks.
     */
    public static final String[] COMMON_URLS = AppConstants.SERVICE_PATHS;

    private Constants() {
    }
}
