/*
 * Sends each request unchanged and, only when the host cannot be resolved, rewrites the URL
 * through a table of old to new domains and retries it once. The table is static, seeded from
 * PhxCoreProperty in the static block, and extended through addDomain.
 */
package com.huawei.cbg.phoenix.https.interceptor;

import androidx.annotation.NonNull;

import com.huawei.cbg.phoenix.PhX;
import com.huawei.cbg.phoenix.https.common.PhxCoreProperty;
import com.huawei.hms.framework.network.restclient.hwhttp.Interceptor;
import com.huawei.hms.framework.network.restclient.hwhttp.Request;
import com.huawei.hms.framework.network.restclient.hwhttp.Response;
import com.huawei.hms.framework.network.restclient.hwhttp.url.HttpUrl;

import java.io.IOException;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.Map;

/**
 * For API integration, switch to outer network domain name by intranet domain name exception handling.
 */
public class DomainInterceptor implements Interceptor {

    private static final String TAG = "DomainInterceptor";
    /**
     * Shared by every instance; keys are host suffixes, and adding an existing key replaces its
     * value.
     */
    private static final Map<String, String> domainMap = new HashMap<>();

    static {
        // old domain -> new domain
        domainMap.put(PhxCoreProperty.getInstance().getMagSitOld(), PhxCoreProperty.getInstance().getMagSitNew());
        domainMap.put(PhxCoreProperty.getInstance().getMagUatOld(), PhxCoreProperty.getInstance().getMagUatNew());
        domainMap.put(PhxCoreProperty.getInstance().getMagProOld(), PhxCoreProperty.getInstance().getMagProNew());
    }

    public static void addDomain(String oldDomain, String newDomain) {
        domainMap.put(oldDomain, newDomain);
    }

    public static Map<String, String> getDomain() {
        // Returns the live map, so changes a caller makes to it take effect in later rewrites.
        return domainMap;
    }

    @SuppressWarnings("checkstyle:ExplicitInitialization")
    @Override
    public Response intercept(@NonNull Chain chain) throws IOException {
        // The builder is taken from the original request, so a retry with no matching entry is
        // sent with the original URL.
        Request.Builder builder = chain.request().newBuilder();
        Response response;
        try {
            response = chain.proceed(chain.request());
        } catch (UnknownHostException e) {
            PhX.log().e(TAG, "域名解析错误", e);
            Request request = chain.request();
            String oldHost = request.getUrl().getHost();
            for (Map.Entry<String, String> entry : domainMap.entrySet()) {
                if (oldHost.endsWith(entry.getKey())) {
                    builder.url(new HttpUrl(request.getUrl().getUrl().replace(entry.getKey(), entry.getValue())));
                }
            }
            // A second UnknownHostException is not caught here and reaches the caller.
            response = chain.proceed(builder.build());
        }
        return response;
    }
}
