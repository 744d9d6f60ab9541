/*
 * Stand-in for the HMS GRS static API (maker SDK, not served by any registry): route lookups through
 * the GrsClient made by the last grsSdkInit.
 */
package com.huawei.hms.framework.network.grs;

import android.content.Context;

import java.util.Collections;
import java.util.Map;

public final class GrsApi {
    private static volatile GrsClient grsClient;

    private GrsApi() {
    }

    /**
     * Returns 0 when set up, -1 for missing arguments.
     */
    public static int grsSdkInit(Context context, GrsBaseInfo grsBaseInfo) {
        if (context == null || grsBaseInfo == null) {
            return -1;
        }
        grsClient = new GrsClient(context, grsBaseInfo);
        return 0;
    }

    /**
     * "" before grsSdkInit or when no route is known.
     */
    public static String synGetGrsUrl(String serviceName, String key) {
        GrsClient client = grsClient;
        return client == null ? "" : client.synGetGrsUrl(serviceName, key);
    }

    /**
     * Empty before grsSdkInit or when no route is known.
     */
    public static Map<String, String> synGetGrsUrls(String serviceName) {
        GrsClient client = grsClient;
        return client == null ? Collections.<String, String>emptyMap() : client.synGetGrsUrls(serviceName);
    }
}
