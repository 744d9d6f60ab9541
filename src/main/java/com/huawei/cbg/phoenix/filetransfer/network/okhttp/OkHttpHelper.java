/*
 * Runs HTTP requests through one shared HttpClient, either synchronously (execute with a result
 * class) or asynchronously (execute with a NetworkCallback). It keeps a map from a caller-supplied
 * key to the in-flight Submit so that cancel can find it. The synchronous path registers under the
 * "tag" header and the asynchronous path under the "taskId" header. Responses are converted
 * through Converters, and results are wrapped with fixed codes: -2 when the task was canceled, -1
 * for other failures, otherwise the HTTP status code. Asynchronous outcomes are handed to the
 * Dispatcher, which runs them on the main thread or a background thread.
 */
package com.huawei.cbg.phoenix.filetransfer.network.okhttp;

import android.text.TextUtils;

import com.huawei.cbg.phoenix.PhX;
import com.huawei.cbg.phoenix.filetransfer.network.Dispatcher;
import com.huawei.cbg.phoenix.filetransfer.network.NetworkProgress;
import com.huawei.cbg.phoenix.filetransfer.network.NetworkResponse;
import com.huawei.cbg.phoenix.filetransfer.network.NetworkUtils;
import com.huawei.cbg.phoenix.filetransfer.network.callback.NetworkCallback;
import com.huawei.cbg.phoenix.filetransfer.network.okhttp.request.OkHttpRequest;
import com.huawei.cbg.phoenix.log.PxLog;
import com.huawei.cbg.phoenix.log.PxOidManager;
import com.huawei.cbg.phoenix.util.PxStringUtils;
import com.huawei.hms.framework.network.restclient.Headers;
import com.huawei.hms.framework.network.restclient.hwhttp.Callback;
import com.huawei.hms.framework.network.restclient.hwhttp.HttpClient;
import com.huawei.hms.framework.network.restclient.hwhttp.Request;
import com.huawei.hms.framework.network.restclient.hwhttp.Response;
import com.huawei.hms.framework.network.restclient.hwhttp.Submit;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * OkHttp help class to encapsulate the common to perform asynchronous and synchronous request methods.
 *
 */
public final class OkHttpHelper {
    private static final String TAG = "OkHttpHelper";

    /**
     * Eager singleton: the dispatcher and client are created once, when the class loads.
     */
    private static final OkHttpHelper sOkHttpHelper = new OkHttpHelper();
    /**
     * Plain HashMap: network callback threads and callers both put and remove entries, so every
     * access synchronizes on the map.
     */
    private HashMap<String, Submit> requests = new HashMap<String, Submit>();

    private final Dispatcher mDispatcher;
    private final HttpClient mDefaultOkHttpClient;

    // A single shared client instance is used for all requests.
    private OkHttpHelper() {
        this.mDispatcher = Dispatcher.get();
        this.mDefaultOkHttpClient = defaultClient();
    }

    private HttpClient defaultClient() {
        return PhX.network().buildClient().build();
    }

    /**
     * generate a OkHttpClient instance according to OkHttpRequest.
     *
     * @param request OkhttpRequest
     * @return Return the generated OkHttpClient instance
     */
    private HttpClient getClient(OkHttpRequest request) {

        // All requests use the default client (just one)

        return mDefaultOkHttpClient;
    }

    /**
     * get OkHttpHelper instance
     *
     * @return Return the generated OkHttpHelper instance
     */
    public static OkHttpHelper getInstance() {
        return sOkHttpHelper;
    }

    /**
     * convert okhttp headers to map
     *
     * @param headers okhttp headers to map
     * @return headers for map
     */
    private Map<String, String> headers2Map(Headers headers) {
        // Returns null, not an empty map, when headers are null or empty.
        Map<String, String> headMap = null;
        if (headers != null && headers.size() > 0) {
            headMap = new HashMap<>();
            int size = headers.size();
            List<String> values;
            for (int i = 0; i < size; i++) {
                String name = headers.name(i);
                values = headers.values(name);
                // Only names with zero or one value are kept. For example, a response with two
                // Set-Cookie lines yields a values list of size 2, so Set-Cookie is left out of
                // the map entirely. A missing value list maps the name to "".
                if (values == null || values.size() <= 1) {
                    headMap.put(name, values != null && !values.isEmpty() ? values.get(0) : "");
                }
            }
        }
        return headMap;
    }

    /**
     * remove okhttp task
     *
     * @param tag okhttp task tag
     */
    private void removeTask(String tag) {
        // Empty or null keys were never registered, so nothing is removed for them.
        if (!TextUtils.isEmpty(tag)) {
            synchronized (requests) {
                requests.remove(tag);
            }
        }
    }

    /**
     * cancel okhttp task
     *
     * @param tag okhttp task tag
     */
    public final void cancel(String tag) {
        // The lookup happens under the lock, but cancel() is called outside it, so the map is not
        // locked during the client call. An unknown key does nothing.
        if (!TextUtils.isEmpty(tag)) {
            Submit task;
            synchronized (requests) {
                task = requests.get(tag);
            }
            if (task != null) {
                task.cancel();
            }
        }
    }

    /**
     * Synchronous request method
     *
     * @param request okhttpRequest
     * @param resultClass target model object
     * @return network response
     */
    public final <T> NetworkResponse<T> execute(OkHttpRequest request, Class<T> resultClass) {
        // Header values here are read from the client's Request headers. The traceId and uuid
        // values are only logged.
        Request reqBuild = request.getRequest();

        String traceId = request.getRequest().getHeaders().get("traceId");
        String uuId = reqBuild.getHeaders().get("uuid");
        PhX.log().i(TAG, PxStringUtils.formatWithDefault("traceId = %s, uuid = %s", traceId, uuId));

        NetworkResponse<T> networkResponse;
        HttpClient httpClient = getClient(request);
        Submit task = httpClient.newSubmit(reqBuild);

        // The synchronous path registers under the "tag" header; the asynchronous path uses
        // "taskId" instead, so cancel must be given the key that matches the path used.
        String tag = request.getRequest().getHeaders().get("tag");

        if (!TextUtils.isEmpty(tag)) {
            synchronized (requests) {
                requests.put(tag, task);
            }
        }

        try {
            // Blocks the calling thread until the response arrives or the call fails.
            Response response = task.execute();

            // The entry is dropped as soon as execution returns, so a later cancel with this tag
            // finds nothing.
            removeTask(tag);

            // A task canceled while in flight is reported as code -2, even if a response object
            // came back.
            if (task.isCanceled()) {
                networkResponse = new NetworkResponse<>(-2, new IOException("Canceled!"));
            } else {
                // A successful body is converted by the converter chosen from resultClass. A
                // failed status keeps its HTTP code, and the error body text becomes the exception
                // message.
                if (response.isSuccessful()) {
                    /* Convert response to target model object */
                    T data = (T) Converters.getConverter(resultClass).convert(response);
                    networkResponse =
                            new NetworkResponse<>(response.getCode(), data, headers2Map(response.getHeaders()));
                } else {
                    IOException responseException = new IOException(Converters.getString(response));
                    networkResponse =
                            new NetworkResponse<>(
                                    response.getCode(), responseException, headers2Map(response.getHeaders()));
                }
            }
        } catch (IOException | RuntimeException e) {
            // Both IOException and RuntimeException land here, including conversion errors.
            // Canceled tasks give -2 without logging; anything else is logged and gives -1.
            if (task.isCanceled()) {
                networkResponse = new NetworkResponse<>(-2, e);
            } else {
                PhX.log().e(TAG, "", e);
                networkResponse = new NetworkResponse<>(-1, e);
            }

            removeTask(tag);
        }

        // Logs the final code once for every path, since networkResponse is assigned on each
        // branch above.
        PhX.log()
                .i(
                        TAG,
                        NetworkUtils.buildEnd(
                                OkHttpHelper.class, "execute", networkResponse.code));
        return networkResponse;
    }

    /**
     * asynchronous request method
     *
     * @param request okhttpRequest
     * @param callback asynchronous request response method
     * @param targetClass target class
     * @param targetMethod target method
     * @param currentTime request start time
     */
    public final void execute(
            OkHttpRequest request,
            NetworkCallback callback,
            String targetClass,
            String targetMethod,
            long currentTime) {
        // Current thread performs callback...(Main thread or asynchronous thread)
        final boolean isMainThreadFinal = NetworkUtils.callbackIsInMainThread(callback);
        Request reqBuild = request.getRequest();

        // The tag only chooses the trace label here. Cancellation for this path is keyed by taskId
        // below.
        String tag = request.getRequest().getHeaders().get("tag");
        String uuId = reqBuild.getHeaders().get("uuid");

        // The trace label is the "tag" header when present, otherwise the "traceId" header. It is
        // captured by the callback below for logging the URL.
        StringBuffer traceId = new StringBuffer();
        traceId.append(TextUtils.isEmpty(tag) ? request.getRequest().getHeaders().get("traceId") : tag);

        PhX.log().i(TAG, PxStringUtils.formatWithDefault("traceId = %s, uuid = %s", traceId.toString(), uuId));
        HttpClient httpClient = getClient(request);
        Submit task = httpClient.newSubmit(reqBuild);
        final String taskId = request.getRequest().getHeaders().get("taskId");

        // register for cancel
        if (!TextUtils.isEmpty(taskId)) {
            // Registration happens before enqueue, so a cancel arriving at any time after this
            // line can find the task.
            synchronized (requests) {
                requests.put(taskId, task);
            }
        }

        // Completion runs on the client's callback thread. Results are then dispatched to the
        // thread chosen by isMainThreadFinal, which is computed once above and captured by the
        // callback.
        task.enqueue(
                new Callback() {
                    @Override
                    public void onResponse(Submit task, Response response) throws IOException {
                        String url = task.request().getUrl().getURL();
                        PhX.log().i(TAG, PxStringUtils.formatWithDefault("traceId = %s, url = %s", traceId.toString(), url));
                        // The entry is removed before conversion, so the slow path of reading the
                        // body cannot be canceled through this map.
                        removeTask(taskId);
                        try {
                            // Cancellation is checked again here because the response may arrive
                            // after cancel() was called.
                            if (task.isCanceled()) {
                                sendFailCallback(
                                        isMainThreadFinal,
                                        -2,
                                        new IOException("Canceled!"),
                                        callback,
                                        targetClass,
                                        targetMethod,
                                        currentTime);
                            } else {
                                if (response.isSuccessful()) {
                                    // Convert response to target model object
                                    Object data = null;
                                    // With no callback there is nothing to deliver, so the body is
                                    // not converted. sendResponseCallback then also skips
                                    // dispatch.
                                    if (callback != null) {
                                        data = Converters.getConverter(callback).convert(response);
                                    }
                                    sendResponseCallback(
                                            isMainThreadFinal,
                                            headers2Map(response.getHeaders()),
                                            data,
                                            callback,
                                            targetClass,
                                            targetMethod,
                                            currentTime);
                                } else {
                                    // A non-2xx status is delivered as a failure carrying the HTTP
                                    // code and the error body as the message.
                                    sendFailCallback(
                                            isMainThreadFinal,
                                            response.getCode(),
                                            new IOException(Converters.getString(response)),
                                            callback,
                                            targetClass,
                                            targetMethod,
                                            currentTime);
                                }
                            }
                        } catch (Exception e) {
                            // Exceptions from conversion or dispatch are mapped the same way as
                            // transport failures: -2 if canceled, -1 otherwise.
                            if (task.isCanceled()) {
                                sendFailCallback(
                                        isMainThreadFinal,
                                        -2,
                                        e,
                                        callback,
                                        targetClass,
                                        targetMethod,
                                        currentTime);
                            } else {
                                sendFailCallback(
                                        isMainThreadFinal,
                                        -1,
                                        e,
                                        callback,
                                        targetClass,
                                        targetMethod,
                                        currentTime);
                            }
                            removeTask(taskId);
                        }
                    }

                    @Override
                    public void onFailure(Submit task, Throwable e) {
                        // Transport-level failures arrive here. The cause's message is copied into
                        // a new Exception, so the original exception type is not passed on.
                        if (task.isCanceled()) {
                            sendFailCallback(
                                    isMainThreadFinal,
                                    -2,
                                    new Exception("user cancled"),
                                    callback,
                                    targetClass,
                                    targetMethod,
                                    currentTime);
                        } else {
                            sendFailCallback(
                                    isMainThreadFinal,
                                    -1,
                                    new Exception(e.getMessage()),
                                    callback,
                                    targetClass,
                                    targetMethod,
                                    currentTime);
                        }
                    }
                });
    }

    /**
     * Request callback on failure
     *
     * @param isMainThreadFinal callback in main thread
     * @param code error code
     * @param e error
     * @param callback callback
     */
    public final void sendFailCallback(
            final boolean isMainThreadFinal,
            final int code,
            final Exception e,
            final NetworkCallback callback,
            final String targetClass,
            final String targetMethod,
            final long currentTime) {
        // The end log is written even when the callback is null and nothing is dispatched.
        PhX.log()
                .i(
                        TAG,
                        NetworkUtils.buildEnd(
                                OkHttpHelper.class, "sendFailCallback", code, e));
        if (callback != null) {
            // Both the success path and the failure path are dispatched.
            mDispatcher.execute(
                    isMainThreadFinal,
                    new InnerFailCallback(callback, code, e, currentTime));
        }
    }

    /**
     * set progress callback on upload(or download) file
     *
     * @param isMainThreadFinal callback in main thread
     * @param bytesRead readed bytes
     * @param totalBytes total bytes
     * @param progressCallback progress callback
     */
    public final void sendProgressCallback(
            final boolean isMainThreadFinal,
            final long bytesRead,
            final long totalBytes,
            final NetworkProgress progressCallback) {
        // Progress is delivered on the same thread choice as the request's other callbacks.
        if (progressCallback != null) {
            mDispatcher.execute(
                    isMainThreadFinal, new InnerProgressCallback(progressCallback, bytesRead, totalBytes));
        }
    }

    /**
     * Request callback on success
     *
     * @param isMainThreadFinal callback in main thread
     * @param data response data
     * @param callback callback
     */
    public final void sendResponseCallback(
            final boolean isMainThreadFinal,
            final Map<String, String> headers,
            final Object data,
            final NetworkCallback callback,
            String targetClass,
            String targetMethod,
            long currentTime) {

        // Delivery is skipped entirely when there is no callback.
        if (callback != null) {
            mDispatcher.execute(
                    isMainThreadFinal,
                    new Runnable() {
                        @Override
                        public void run() {
                            // The log oid is registered with PxOidManager for the duration of
                            // onSuccess and removed afterward.
                            String oid = PxLog.getOid();
                            PxOidManager.getInstance().put(oid);
                            callback.onSuccess(headers, data);
                            // Elapsed time is measured from the request start passed in by the
                            // caller. For example, a start of 1000 and a current time of 1350 give
                            // a logged cost of 350 ms.
                            long cost = System.currentTimeMillis() - currentTime;
                            String logMessage = "OkHttpHelper.sendResponseCallback cost time: " + cost;
                            PhX.log().i("Network", logMessage);
                            PxLog.removeOid();
                        }
                    });
        }
    }

    // Inner progress callback
    static class InnerProgressCallback implements Runnable {
        /**
         * Holds the byte counts captured when progress was reported, so the dispatched run sees
         * those values even if the transfer moves on.
         */
        private NetworkProgress callback;
        private long byteCount;
        private long total;

        public InnerProgressCallback(NetworkProgress callback, long byteCount, long total) {
            this.callback = callback;
            this.byteCount = byteCount;
            this.total = total;
        }

        @Override
        public void run() {
            // progress checking
            callback.onProgress(byteCount, total);
        }
    }

    // Inner failure callback
    static class InnerFailCallback implements Runnable {
        /**
         * Bundles the failure details with the request start time, so the callback and the cost
         * log run on the dispatched thread.
         */
        private NetworkCallback callback;
        private int code;
        private Exception e;
        private long startTime;

        public InnerFailCallback(NetworkCallback callback, int code, Exception e, long startTime) {
            this.callback = callback;
            this.code = code;
            this.e = e;
            this.startTime = startTime;
        }

        @Override
        public void run() {
            // log oid
            String tid = PxLog.getOid();
            PxOidManager.getInstance().put(tid);
            // The message is the exception's toString, for example "java.io.IOException:
            // Canceled!", so it includes the class name.
            callback.onFailure(code, "" + e);
            long cost = System.currentTimeMillis() - startTime;
            String logMessage = "OkHttpHelper.sendFailCallback cost time: " + cost;
            // The cost is logged through PxLog.p, whereas the success path logs through
            // PhX.log().i.
            PxLog.p("Network", logMessage);
            PxLog.removeOid();
        }
    }
}
