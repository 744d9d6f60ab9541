/*
 * Sends HTTP requests through one shared OkHttpClient, either blocking and returning a
 * NetworkResponse or enqueued with the result handed to a NetworkCallback. Both paths map the
 * outcome to a code: -2 for a cancelled call, -1 for other thrown I/O or conversion errors, and
 * the HTTP status otherwise, with a successful body converted through Converters. Async results go
 * through the send*Callback methods, which post to the Dispatcher, reinstall the log oid captured
 * on the network thread and record time elapsed since the caller's startTime. cancel matches tags
 * against the same client's queued and running calls.
 */
package com.huawei.hae.mcloud.bundle.base.network.okhttp;

import com.huawei.hae.mcloud.bundle.base.network.Dispatcher;
import com.huawei.hae.mcloud.bundle.base.network.NetworkProgress;
import com.huawei.hae.mcloud.bundle.base.network.NetworkResponse;
import com.huawei.hae.mcloud.bundle.base.network.callback.NetworkCallback;
import com.huawei.hae.mcloud.bundle.base.network.okhttp.interceptor.CookieInterceptor;
import com.huawei.hae.mcloud.bundle.base.network.okhttp.interceptor.OfflineInterceptor;
import com.huawei.hae.mcloud.bundle.base.network.okhttp.interceptor.RetryInterceptor;
import com.huawei.hae.mcloud.bundle.base.network.okhttp.request.OkHttpRequest;
import com.huawei.hae.mcloud.bundle.base.util.AppUtils;
import com.huawei.hae.mcloud.bundle.base.util.StringUtils;
import com.huawei.hae.mcloud.bundle.base.util.TraceUtils;
import com.huawei.hae.mcloud.bundle.log.MLog;
import com.huawei.hae.mcloud.bundle.log.OidManager;

import java.io.IOException;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.Cache;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Headers;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * OkHttp请求辅助类，负责网络请求的发起、处理相应数据和打印性能统计数据。
 * <p>
 * 此类和普通调用OkHttp的方式等效，多了日志统计信息和转换响应数据。
 */
public final class OkHttpHelper {

    /**
     * Created when the class loads, so the client, its cache and its interceptors are built once
     * and shared by every request.
     */
    private static final OkHttpHelper sOkHttpHelper = new OkHttpHelper();

    private final Dispatcher mDispatcher;

    /**
     * Every request and every cancel use this one client, since getClient always returns it.
     */
    private final OkHttpClient mDefaultOkHttpClient;

    private OkHttpHelper() {
        mDispatcher = Dispatcher.get();
        mDefaultOkHttpClient = defaultClient();
    }

    public static OkHttpHelper getInstance() {
        return sOkHttpHelper;
    }

    /**
     * 取消此标签下对应的网络请求
     *
     * @param tag OkHttpRequest对应的tag标签
     */
    public void cancel(final String tag) {
        // A null tag cancels nothing. Requests without a tag never match, because equals is called
        // on the given tag.
        if (tag == null) {
            return;
        }

        // Cancel the queued calls for this tag.
        for (Call call : mDefaultOkHttpClient.dispatcher().queuedCalls()) {
            if (tag.equals(call.request().tag())) {
                // A cancelled call is later reported with code -2 by both execute methods.
                call.cancel();
            }
        }

        // Cancel the running calls for this tag.
        for (Call call : mDefaultOkHttpClient.dispatcher().runningCalls()) {
            if (tag.equals(call.request().tag())) {
                call.cancel();
            }
        }
    }

    /**
     * 同步网络请求方法，在调用线程等待HTTP数据返回。
     *
     * @param request     HTTP请求参数
     * @param resultClazz 返回结果类型
     * @param <T>         最终泛型
     * @return 最终HTTP访问结果
     */
    public <T> NetworkResponse<T> execute(OkHttpRequest request, Class<T> resultClazz) {
        // traceId and uuid are read from the request headers for logging only.
        Request okHttpRequest = request.getRequest();
        String traceId = request.getRequest().header("traceId");
        MLog.p("Network", StringUtils.formatWithDefault("traceId = %s, uuid = %s", traceId, okHttpRequest.header("uuid")));
        OkHttpClient client = getClient(request);
        NetworkResponse<T> networkResponse;
        Call call = client.newCall(okHttpRequest);

        try {
            // Blocks the calling thread until a response arrives or an IOException is thrown.
            Response resp = call.execute();
            // A call cancelled from another thread can still return a response, so cancellation is
            // checked first and overrides the status code.
            if (call.isCanceled()) {
                networkResponse = new NetworkResponse<>(-2, new IOException("Canceled!"));
            } else if (!resp.isSuccessful()) {
                // For a status outside 200-299, the body text becomes the exception message; a
                // 404, for example, carries the server's error page.
                networkResponse = new NetworkResponse<>(resp.code(), new IOException(resp.body().string()), headers2Map(resp.headers()));
            } else {
                // The converter is chosen from resultClazz, so the unchecked cast lines up:
                // String.class yields the body text and an array class yields a Gson-parsed array.
                T result = (T) Converters.getConverter(resultClazz).convert(resp);
                networkResponse = new NetworkResponse<>(resp.code(), result, headers2Map(resp.headers()));
            }
            MLog.p("Network", StringUtils.formatWithDefault("traceId = %s, selected protocol:%s, url = %s", traceId, resp.protocol().toString(), resp.request().url().url().toString()));
        } catch (IOException e) {
            // Cancellation can surface as an IOException from execute, so it maps to -2 without a
            // warning log.
            if (call.isCanceled()) {
                networkResponse = new NetworkResponse<>(-2, e);
            } else {
                MLog.w("Network", "", e);
                networkResponse = new NetworkResponse<>(-1, e);
            }
        }

        // Logs the final code on every path, including -1 and -2.
        MLog.p("Network", AppUtils.buildEnd(OkHttpHelper.class, "execute", networkResponse.code));

        return networkResponse;
    }

    /**
     * 异步请求方法，在回调线程异步回调方法。
     *
     * @param request    HTTP请求参数
     * @param callback   HTTP请求完成回调正确结果 失败回调错误数据
     * @param className  统计耗时使用的类名
     * @param methodName 统计耗时使用的方法名
     * @param startTime  请求开始时间（毫秒）
     */
    public void execute(OkHttpRequest request, final NetworkCallback callback, final String className, final String methodName, final long startTime) {
        // The thread choice is read from the callback once before enqueueing and reused for
        // whichever result this call produces.
        final boolean isMainThread = AppUtils.callbackIsInMainThread(callback);
        Request okHttpRequest = request.getRequest();
        final String traceId = request.getRequest().header("traceId");
        MLog.p("Network", StringUtils.formatWithDefault("traceId = %s, uuid = %s", traceId, okHttpRequest.header("uuid")));
        OkHttpClient client = getClient(request);
        Call call = client.newCall(okHttpRequest);
        // enqueue returns at once, and OkHttp invokes exactly one of the two methods below on its
        // own worker thread.
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Transport failure gives -2 if the call was cancelled and -1 otherwise.
                if (call.isCanceled()) {
                    sendFailCallback(isMainThread, -2, e, callback, className, methodName, startTime);
                } else {
                    sendFailCallback(isMainThread, -1, e, callback, className, methodName, startTime);
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                MLog.p("Network", StringUtils.formatWithDefault("traceId = %s, selected protocol:%s, url = %s", traceId, response.protocol().toString(), response.request().url().url().toString()));
                try {
                    // 异常流程
                    if (call.isCanceled()) {
                        // Each failure branch returns, so a success callback is never sent as
                        // well.
                        sendFailCallback(isMainThread, -2, new IOException("Canceled!"), callback, className, methodName, startTime);
                        return;
                    } else if (!response.isSuccessful()) {
                        // Reading the body for the message consumes it. An exception thrown while
                        // reading falls through to the catch below.
                        sendFailCallback(isMainThread, response.code(), new IOException(response.body().string()), callback, className, methodName, startTime);
                        return;
                    }

                    // 正常流程
                    Object result = null;
                    // With no callback the body is not converted, and sendResponseCallback then
                    // does nothing.
                    if (callback != null) {
                        // Conversion runs on the OkHttp thread, so a String or JSON body is fully
                        // read before the dispatcher hop, while an InputStream is passed on
                        // unread.
                        result = Converters.getConverter(callback).convert(response);
                    }
                    sendResponseCallback(isMainThread, headers2Map(response.headers()), result, callback, className, methodName, startTime);
                } catch (Exception e) {
                    if (call.isCanceled()) {
                        sendFailCallback(isMainThread, -2, e, callback, className, methodName, startTime);
                    } else {
                        sendFailCallback(isMainThread, -1, e, callback, className, methodName, startTime);
                    }
                }
            }
        });
    }

    /**
     * 发送失败回调
     */
    public void sendFailCallback(boolean isMainThread, int code, Exception e, final NetworkCallback callback, final String className, final String methodName, final long startTime) {
        // The end log is written even when there is no callback to notify.
        MLog.p("Network", AppUtils.buildEnd(OkHttpHelper.class, "sendFailCallback", code, e));
        if (callback == null) {
            return;
        }
        final int errcode = code;
        // The oid is read on the current thread and set inside the runnable, because the callback
        // runs on a thread the dispatcher chooses. It is removed after the trace.
        final String oid = MLog.getOid();
        mDispatcher.execute(isMainThread, new Runnable() {
            @Override
            public void run() {
                OidManager.getInstance().put(oid);
                // The message is the exception's toString, for example "java.io.IOException:
                // Canceled!" when cancellation is detected after a response.
                callback.onFailure(errcode, "" + String.valueOf(e));
                // Timing starts from the caller-supplied startTime in milliseconds, so the cost
                // covers queueing, network, conversion and the callback itself.
                long cost = System.currentTimeMillis() - startTime;
                MLog.p("Network", "OkHttpHelper.sendFailCallback cost time: " + cost);
                TraceUtils.trace(className, methodName, cost);
                MLog.removeOid();
            }
        });
    }

    /**
     * 发送正常回调
     */
    public void sendResponseCallback(boolean isMainThread, final Map<String, String> headers, final Object result, final NetworkCallback callback, final String className, final String methodName, final long startTime) {
        // Follows the same steps as sendFailCallback but writes no end log. headers may be null
        // when the response had none.
        if (callback != null) {
            final String oid = MLog.getOid();
            mDispatcher.execute(isMainThread, new Runnable() {
                @Override
                public void run() {
                    OidManager.getInstance().put(oid);
                    callback.onSuccess(headers, result);
                    long cost = System.currentTimeMillis() - startTime;
                    MLog.p("Network", "OkHttpHelper.sendResponseCallback cost time: " + cost);
                    TraceUtils.trace(className, methodName, cost);
                    MLog.removeOid();
                }
            });
        }
    }

    /**
     * 发送进度回调
     */
    public void sendProgressCallback(boolean isMainThread, final long byteCount, final long total, final NetworkProgress callback) {
        // Progress updates carry no oid and no timing; they are only posted to the dispatcher.
        if (callback != null) {
            mDispatcher.execute(isMainThread, new Runnable() {
                @Override
                public void run() {
                    callback.onProgress(byteCount, total);
                }
            });
        }
    }

    /**
     * 把header转换成map
     *
     * @param headers HTTP返回的Headers对象
     * @return 转换为两个String大小的Map对象
     */
    private Map<String, String> headers2Map(Headers headers) {
        // Returns null rather than an empty map when there are no headers, so onSuccess can
        // receive null headers.
        if (headers == null || headers.size() <= 0) {
            return null;
        }

        Map<String, String> headerMap = new HashMap<String, String>();
        int size = headers.size();
        for (int i = 0; i < size; i++) {
            final String name = headers.name(i);
            List<String> values = headers.values(name);
            // A name with several values is dropped entirely. Two Set-Cookie lines, for example,
            // leave no Set-Cookie entry, while a single Content-Type is kept.
            if (values != null && values.size() > 1) {
                continue;
            }
            // Repeated names always have several values and are skipped above, so put never
            // overwrites an earlier entry.
            headerMap.put(name, (values != null && !values.isEmpty()) ? values.get(0) : "");
        }
        return headerMap;
    }

    private OkHttpClient getClient(OkHttpRequest request) {
        return mDefaultOkHttpClient;
    }

    /**
     * 默认的OkHttpClient对象，注册多个拦截器(Interceptor)。
     * <p>
     * 目前使用的拦截器有：
     * {@link RetryInterceptor} 重试机制
     * {@link OfflineInterceptor} 离线缓存机制
     * {@link CookieInterceptor} 请求Cookie
     *
     * @return 返回OkHttpClient对象
     */
    private OkHttpClient defaultClient() {
        // A 10 MiB disk cache (10 * 1024 * 1024 = 10,485,760 bytes) under the app's network cache
        // path. The same Cache object is handed to OfflineInterceptor.
        Cache cache = new Cache(AppUtils.getNetworkCachePath(), 10 * 1024 * 1024);
        // Connect timeout is 10 s; read and write timeouts are 60 s each. Application interceptors
        // run in the order added, so OfflineInterceptor sees each request first and
        // RetryInterceptor is the innermost of the three.
        OkHttpClient.Builder builder = new OkHttpClient.Builder().cache(cache)
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(60, TimeUnit.SECONDS)
                .writeTimeout(60, TimeUnit.SECONDS).addInterceptor(new OfflineInterceptor(cache))
                .addInterceptor(new CookieInterceptor())
                .addInterceptor(new RetryInterceptor(2));

        // When AppUtils.isProduct() is false, the TLS setup below is applied; otherwise the
        // builder keeps OkHttp's default.
        if (!AppUtils.isProduct()) {
            trustAllHttps(builder);
        }

        return builder.build();
    }

    /**
     * 私有化，使用平台默认的证书校验和主机名校验配置HTTPS。
     *
     * @param builder OkHttpClient.Builder对象
     */
    private void trustAllHttps(OkHttpClient.Builder builder) {
        try {
            TrustManagerFactory trustManagerFactory =
                    TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // Passing a null KeyStore loads the platform's default trusted certificates into the
            // factory.
            trustManagerFactory.init((KeyStore) null);
            X509TrustManager trustManager = null;
            // The first X509TrustManager found is used. If there is none, the builder is left
            // unchanged.
            for (TrustManager tm : trustManagerFactory.getTrustManagers()) {
                if (tm instanceof X509TrustManager) {
                    trustManager = (X509TrustManager) tm;
                    break;
                }
            }
            if (trustManager == null) {
                return;
            }

            SSLContext sslContext = SSLContext.getInstance("TLS");
            sslContext.init(null, new TrustManager[] { trustManager }, new SecureRandom());
            // The socket factory and its trust manager are passed together, because OkHttp takes
            // them as a matching pair.
            builder.sslSocketFactory(sslContext.getSocketFactory(), trustManager);
        } catch (Exception e) {
            // Any setup failure is logged, and the builder keeps its existing TLS configuration.
            MLog.w("Network", "", e);
        }
    }

}
