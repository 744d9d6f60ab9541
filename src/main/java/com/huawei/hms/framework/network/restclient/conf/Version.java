/*
 * Holds the fixed version string that MatcherParams.Builder uses as sdk_version.
 */
package com.huawei.hms.framework.network.restclient.conf;

public class Version {
    private static final String VERSION = "4.0.20.300";

    public static String getVersion() {
        return VERSION;
    }
}
