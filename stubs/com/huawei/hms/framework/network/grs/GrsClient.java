/*
 * Stand-in for the HMS GRS client (maker SDK, not served by any registry). Routes (service name ->
 * key -> URL) come from the maker's routing servers, which cannot be reached from here, and the app
 * ships no route table; so every lookup answers "no route": an empty map or an empty URL.
 */
package com.huawei.hms.framework.network.grs;

import android.content.Context;

import com.huawei.hms.framework.common.Logger;

import java.util.Collections;
import java.util.Map;

public class GrsClient {
    private static final String TAG = "GrsClient";

    private final GrsBaseInfo grsBaseInfo;

    public GrsClient(Context context, GrsBaseInfo grsBaseInfo) {
        this.grsBaseInfo = grsBaseInfo;
    }

    /**
     * All URLs of the service, by key; empty when no route is known.
     */
    public Map<String, String> synGetGrsUrls(String serviceName) {
        Logger.i(TAG, "no route known for service " + serviceName + " (app "
            + (grsBaseInfo == null ? null : grsBaseInfo.getAppName()) + ")");
        return Collections.emptyMap();
    }

    /**
     * The URL of one key of the service; "" when no route is known.
     */
    public String synGetGrsUrl(String serviceName, String key) {
        String url = synGetGrsUrls(serviceName).get(key);
        return url == null ? "" : url;
    }
}
