/*
 * Holds the shared GrsApiImpl instance used for GRS address lookups.
 */
package com.huawei.hwid.analytics.grs;

public final class Grs {
    public static final GrsApiImpl NEW_GRS_API = new GrsApiImpl();

    private Grs() {
    }
}
