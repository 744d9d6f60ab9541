package com.huawei.hae.mcloud.welink;

/**
 * Resource id holder; the value must match the id the resource compiler assigned to app_name.
 */
final class string {
    /**
     * resource of app_name
     */
    public static int app_name = 2132082689;
}
