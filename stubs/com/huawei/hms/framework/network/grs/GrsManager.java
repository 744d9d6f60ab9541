/*
 * Stand-in for the HMS GRS plugin (maker SDK, not served by any registry): its interceptor turns a
 * "grs://<service>/<key>[/path]" URL into the routed URL; every other URL passes unchanged.
 */
package com.huawei.hms.framework.network.grs;

import com.huawei.hms.framework.network.restclient.hianalytics.RCEventListener;
import com.huawei.hms.framework.network.restclient.hwhttp.RealInterceptorChain;
import com.huawei.hms.framework.network.restclient.hwhttp.Request;
import com.huawei.hms.framework.network.restclient.hwhttp.Response;
import com.huawei.hms.framework.network.restclient.hwhttp.plugin.BasePlugin;
import com.huawei.hms.framework.network.restclient.hwhttp.plugin.PluginInterceptor;

import java.io.IOException;
import java.net.UnknownHostException;

public final class GrsManager implements BasePlugin {
    private static final GrsManager INSTANCE = new GrsManager();
    private static final String GRS_SCHEME = "grs://";

    private final PluginInterceptor interceptor = new PluginInterceptor() {
        @Override
        public Response intercept(Chain chain) throws IOException {
            Request request = chain.request();
            String url = request.getUrl().getUrl();
            RCEventListener listener = chain instanceof RealInterceptorChain
                ? ((RealInterceptorChain) chain).getEventListener() : RCEventListener.NONE;
            listener.convertGrsStart(url);
            String converted = convert(url);
            listener.convertGrsEnd(converted);
            if (!converted.equals(url)) {
                request = request.newBuilder().url(converted).build();
            }
            return chain.proceed(request);
        }
    };

    private GrsManager() {
    }

    public static GrsManager getInstance() {
        return INSTANCE;
    }

    @Override
    public PluginInterceptor getInterceptor() {
        return interceptor;
    }

    private static String convert(String url) throws UnknownHostException {
        if (!url.regionMatches(true, 0, GRS_SCHEME, 0, GRS_SCHEME.length())) {
            return url;
        }
        String[] parts = url.substring(GRS_SCHEME.length()).split("/", 3);
        String base = parts.length < 2 ? "" : GrsApi.synGetGrsUrl(parts[0], parts[1]);
        if (base.isEmpty()) {
            throw new UnknownHostException("no GRS route for " + url);
        }
        if (parts.length < 3 || parts[2].isEmpty()) {
            return base;
        }
        return base.endsWith("/") ? base + parts[2] : base + "/" + parts[2];
    }
}
