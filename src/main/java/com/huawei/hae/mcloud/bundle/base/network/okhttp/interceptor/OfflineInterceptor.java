/*
 * Guards GET requests against missing connectivity and missing cookies. With a network, a GET that
 * needs cookies but has none stored for its URL and group gets a local code-1000 reply instead of
 * reaching the server. Without a network, the reply is read straight from the OkHttp Cache, and a
 * miss or a cached 504 becomes a local 10001 "no network." reply. Other methods pass through
 * unchanged. The cache lookup calls Cache.get through reflection, and stripResponse unwraps
 * gzip-encoded cached bodies so callers see plain bytes.
 */
package com.huawei.hae.mcloud.bundle.base.network.okhttp.interceptor;

import com.huawei.hae.mcloud.bundle.base.util.AppUtils;
import com.huawei.hae.mcloud.bundle.base.util.CookieUtils;
import com.huawei.hae.mcloud.bundle.base.util.NetUtils;
import com.huawei.hae.mcloud.bundle.base.util.StringUtils;
import com.huawei.hae.mcloud.bundle.log.MLog;

import java.io.IOException;
import java.lang.reflect.Method;

import okhttp3.Cache;
import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.internal.http.HttpHeaders;

import okio.GzipSource;
import okio.Okio;

@SuppressWarnings("JavaDoc")
public final class OfflineInterceptor implements Interceptor {

    /**
     * May be null, in which case every offline GET gets the 10001 reply.
     */
    private final Cache mCache;

    public OfflineInterceptor(Cache cache) {
        mCache = cache;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Response response;

        if ("get".equalsIgnoreCase(request.method())) {

            if (NetUtils.isAvailableNetwork()) {
                // Cache-only requests skip the cookie check and go straight to the chain.
                if (!AppUtils.onlyIfCached(request) && AppUtils.needCookie(request.headers())
                        && !CookieUtils.hasCookie(request.url().toString(), request.headers().get("group"))) {
                    response = noCookiesResponse(chain);
                } else {
                    response = chain.proceed(request);
                }
            } else {
                response = getFromCache(request);

                // A missing entry and a cached 504 are both treated as having no usable data.
                if (response == null || 504 == response.code()) {
                    response = noNetworkResponse(chain);
                }

            }

        } else {
            response = chain.proceed(request);
        }

        return response;
    }

    /**
     * 10001 lies outside the HTTP status range, so it cannot match a real server status.
     */
    private Response noNetworkResponse(Chain chain) {
        return new Response.Builder()
                .request(chain.request())
                .protocol(chain.connection() != null ? chain.connection().protocol() : Protocol.HTTP_1_1)
                .code(10001)
                .message("no network.")
                .body(ResponseBody.create(MediaType.parse("application/text; charset=utf-8"), "no network."))
                .build();
    }

    /**
     * Uses code 1000, the same code CookieInterceptor gives its local replies.
     */
    private Response noCookiesResponse(Chain chain) {
        return new Response.Builder()
                .request(chain.request())
                .protocol(chain.connection() != null ? chain.connection().protocol() : Protocol.HTTP_1_1)
                .code(1000)
                .message("cookie expired.")
                .body(ResponseBody.create(MediaType.parse("application/text; charset=utf-8"), "cookie expired."))
                .build();
    }

    /**
     * Returns null when there is no cache, no entry, or the reflective call fails; a method not
     * found surfaces as an exception here and is logged.
     */
    private Response getFromCache(Request request) {
        Response response = null;

        if (mCache != null) {
            try {
                // Cache.get(Request) is not public, so it is invoked reflectively
                Method method = findMethod(Cache.class, "get", Request.class);
                method.setAccessible(true);
                Response originalResponse = (Response) method.invoke(mCache, request);
                if (originalResponse != null) {
                    response = stripResponse(originalResponse);
                }
            } catch (Exception e) {
                MLog.w("Network", "", e);
            }


        }
        return response;
    }

    private Response stripResponse(Response originalResponse) {
        Response.Builder builder = originalResponse.newBuilder();
        // Only gzip-encoded replies with a body are rewritten; any other reply is rebuilt
        // unchanged.
        if ("gzip".equalsIgnoreCase(originalResponse.header("Content-Encoding"))
                && HttpHeaders.hasBody(originalResponse)) {
            GzipSource responseBody = new GzipSource(originalResponse.body().source());
            // Content-Encoding and Content-Length describe the compressed bytes, so both are
            // removed; with no length left, contentLength reports -1 (unknown).
            Headers strippedHeaders = originalResponse.headers().newBuilder()
                    .removeAll("Content-Encoding")
                    .removeAll("Content-Length")
                    .build();
            builder.headers(strippedHeaders);
            String contentType = strippedHeaders.get("Content-Type");
            builder.body(ResponseBody.create(StringUtils.isNotEmpty(contentType) ? MediaType.parse(contentType) : null,
                    HttpHeaders.contentLength(strippedHeaders), Okio.buffer(responseBody)));
        }
        return builder.build();
    }

    /**
     * Checks methods declared on the class itself, of any visibility, first, then public methods
     * of each superclass up to Object; lookup errors are logged and null is returned if nothing
     * matches.
     */
    private Method findMethod(Class<?> cls, String methodName, Class<?>... parameterTypes) {
        Method found = null;
        try {
            found = cls.getDeclaredMethod(methodName, parameterTypes);
        } catch (Exception e) {
            MLog.w("Network", "", e);
        }
        if (found == null) {
            cls = cls.getSuperclass();
            while (cls != null && cls != Object.class) {
                try {
                    found = cls.getMethod(methodName, parameterTypes);
                } catch (Exception e) {
                    MLog.w("Network", "", e);
                }
                cls = cls.getSuperclass();
            }
        }
        if (found == null) {
            MLog.p("Network", "can not be found method: " + methodName);
        }
        return found;
    }
}
