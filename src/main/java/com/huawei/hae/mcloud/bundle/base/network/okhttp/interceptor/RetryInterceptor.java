/*
 * Retries requests that fail with connect or socket timeouts, and moves requests whose URL
 * contains /mcloud/mag/ or /mcloud/umag/ to a backup host chosen by runtime environment. A failed
 * request is retried through recursive intercept calls 100 ms apart up to maxRetry times. After
 * that, or when the primary host answers 404 or 5xx, the backup URL is tried. Each successful
 * backup reply from retry2hk raises countForHK; once it reaches MAX_RETRY_HK, later matching
 * requests go straight to the backup host. Without a network, a local 10001 reply takes the place
 * of a retry.
 */
package com.huawei.hae.mcloud.bundle.base.network.okhttp.interceptor;

import com.huawei.hae.mcloud.bundle.base.util.AppUtils;
import com.huawei.hae.mcloud.bundle.base.util.NetUtils;
import com.huawei.hae.mcloud.bundle.base.util.StringUtils;
import com.huawei.hae.mcloud.bundle.base.util.UrlUtils;
import com.huawei.hae.mcloud.bundle.log.MLog;

import java.io.IOException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.apache.http.conn.ConnectTimeoutException;

@SuppressWarnings("JavaDoc")
public class RetryInterceptor implements Interceptor {

    private static final int MAX_RETRY_HK = 5;
    /**
     * Only ever set to true in this class; nothing here clears it.
     */
    private volatile boolean force2HK;
    /**
     * Number of successful backup replies obtained through retry2hk.
     */
    private volatile int countForHK;

    private final int maxRetry;

    public RetryInterceptor(long maxRetry) {
        // The long argument is narrowed to int.
        this.maxRetry = (int) maxRetry;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        return intercept(chain, 0);
    }

    public Response intercept(Chain chain, int retryCount) throws IOException {
        Response response;
        Request request = chain.request();

        // Once forced, the primary host is skipped; a null means every backup attempt timed out,
        // so a timeout is thrown.
        if (force2HK && isFromMag(request.url().toString())) {
            Response hkResponse = retry2hk(chain);
            if (hkResponse == null) {
                throw new SocketTimeoutException("backup host request timed out");
            }
            return hkResponse;
        }

        try {
            response = chain.proceed(request);
            HttpUrl url = request.url();
            if (needSwitch2HK(response.code(), url)) {
                // The host text in the URL is replaced by the backup host, e.g. backup-pro.example
                // when the environment is "pro"; this path does not raise countForHK.
                String newUrl = UrlUtils.toBackendUrl(url.toString().replace(url.host(), "pro".equals(AppUtils.getRuntimeEnvironment()) ? "backup-pro.example" : "backup-test.example"));
                MLog.p("Network", StringUtils.formatWithDefault("responseCode is %d, switch url to : %s", response.code(), newUrl));
                response.close();
                response = chain.proceed(request.newBuilder().url(newUrl).build());
            }
        } catch (ConnectTimeoutException | SocketTimeoutException | ConnectException e) {
            MLog.w("Network", e.getMessage());
            response = retry(chain, e, retryCount);
        }

        return response;
    }

    private Response retry(Chain chain, IOException e, int retryCount) throws IOException {
        Response response;
        MLog.p("Network", "retryCount:" + retryCount);
        // With maxRetry 2 the primary is tried at counts 0, 1 and 2; the failure at 2 goes to
        // retry2hk, and if that yields null the original exception is rethrown.
        if (retryCount >= maxRetry) {
            response = retry2hk(chain);
            if (response == null) {
                throw e;
            }
        } else {

            retryCount++;

            // Network availability is checked before sleeping; offline, a local 10001 reply ends
            // the retries.
            if (NetUtils.isAvailableNetwork()) {
                try {
                    Thread.sleep(100);
                } catch (InterruptedException interrupted) {
                    MLog.w("Network", "", interrupted);
                }
                response = intercept(chain, retryCount);
            } else {
                response = buildNoNetResponse(chain);
            }
        }
        return response;
    }

    private Response retry2hk(Chain chain) throws IOException {
        Response response;
        Request request = chain.request();
        String url = request.url().toString();
        // URLs outside the two matched paths get null, so the caller rethrows.
        if (isFromMag(url)) {
            String newUrl = UrlUtils.toBackendUrl(url.replace(request.url().host(), "pro".equals(AppUtils.getRuntimeEnvironment()) ? "backup-pro.example" : "backup-test.example"));
            MLog.p("Network", StringUtils.formatWithDefault("Need switch url to : %s", newUrl));
            response = getResponseFromHK(chain, 0, request, newUrl);
            if (response != null && response.isSuccessful()) {
                // With MAX_RETRY_HK 5, the fifth successful backup reply sets force2HK.
                if (++countForHK >= MAX_RETRY_HK) {
                    force2HK = true;
                }
                MLog.w("Network", "countForHK: " + countForHK);
            }
        } else {
            response = null;
        }
        return response;
    }

    /**
     * Tries the backup URL up to maxRetry times, 100 ms apart, and returns null once retryCount
     * reaches maxRetry; e.g. maxRetry 0 returns null with no attempt, and other exceptions
     * propagate.
     */
    private Response getResponseFromHK(Chain chain, int retryCount, Request request, String newUrl) throws IOException {
        Response response;
        if (retryCount >= maxRetry) {
            return null;
        } else {
            if (NetUtils.isAvailableNetwork()) {
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    MLog.w("Network", "", e);
                }
                try {
                    request = request.newBuilder().url(newUrl).build();
                    retryCount++;
                    response = chain.proceed(request);
                } catch (ConnectTimeoutException | SocketTimeoutException | ConnectException e) {
                    MLog.w("Network", "", e);
                    response = getResponseFromHK(chain, retryCount, request, newUrl);
                }
            } else {
                response = buildNoNetResponse(chain);
            }
        }
        return response;
    }

    private boolean needSwitch2HK(int code, HttpUrl url) {
        // e.g. 404 and 503 switch to the backup host, but 403 does not.
        return (code == 404 || code >= 500) && isFromMag(url.toString());
    }

    private boolean isFromMag(String url) {
        return url.contains("/mcloud/mag/") || url.contains("/mcloud/umag/");
    }

    private Response buildNoNetResponse(Chain chain) {
        return new Response.Builder()
                .request(chain.request())
                .protocol(chain.connection() != null ? chain.connection().protocol() : Protocol.HTTP_1_1)
                .code(10001)
                .message("no network.")
                .body(ResponseBody.create(MediaType.parse("application/text; charset=utf-8"), "no network."))
                .build();
    }
}
