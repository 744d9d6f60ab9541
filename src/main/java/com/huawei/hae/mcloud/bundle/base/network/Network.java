/*
 * Wraps the bundle's HTTP calls in static methods. Each one rewrites its url, then takes one of
 * two paths. The overloads that return a NetworkResponse go to NetworkSync and block the caller.
 * The void ones give NetworkAsync the callback, this class's name, a method name and a start time
 * taken just before the call. Posts with a params map first turn their values into strings through
 * toStringMap. Cancellation goes straight to OkHttpHelper, with a log line before and after.
 */
package com.huawei.hae.mcloud.bundle.base.network;

import com.huawei.hae.mcloud.bundle.base.network.callback.NetworkCallback;
import com.huawei.hae.mcloud.bundle.base.network.okhttp.OkHttpHelper;
import com.huawei.hae.mcloud.bundle.base.util.AppUtils;
import com.huawei.hae.mcloud.bundle.base.util.UrlUtils;
import com.huawei.hae.mcloud.bundle.log.MLog;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import static com.huawei.hae.mcloud.bundle.base.network.NetworkConstants.TAG;

/**
 * Static entry of the bundle's HTTP client. Methods taking a callback run asynchronously through
 * NetworkAsync; the others block and return a NetworkResponse from NetworkSync. Every url first
 * passes UrlUtils.toBackendUrl, so the app.backend.url setting applies to all of them.
 */
public class Network {

    /**
     * Method name passed to NetworkAsync for multipart uploads.
     */
    public static final String UPLOAD_STR = "upload";

    /**
     * Method name written into the cancel log lines.
     */
    public static final String CANCEL_STR = "cancel";

    private Network() {
    }

    /**
     * Shortcut that asks for the body as a String.
     */
    public static NetworkResponse<String> get(String url, Map<String, String> headers, Map<String, String> params) {
        return get(url, headers, params, String.class);
    }

    public static <T> NetworkResponse<T> get(String url, Map<String, String> headers, Map<String, String> params,
                                             Class<T> clazz) {
        // The clazz argument chooses the type of the returned body.
        return NetworkSync.getInstance().get(UrlUtils.toBackendUrl(url), headers, params, clazz);
    }

    public static void get(String url, Map<String, String> headers, Map<String, String> params,
                           NetworkCallback callback) {
        long start = System.currentTimeMillis();
        NetworkAsync.getInstance().get(UrlUtils.toBackendUrl(url), headers, params, callback,
                Network.class.getName(), "get", start);
    }

    /**
     * Form post: the values are sent as form fields.
     */
    public static NetworkResponse<String> post(String url, Map<String, String> headers, Map<String, ?> params) {
        // Same as the next overload, with a String result and no progress listener.
        return post(url, headers, params, String.class, null);
    }

    public static <T> NetworkResponse<T> post(String url, Map<String, String> headers, Map<String, ?> params,
                                              Class<T> clazz, NetworkProgress progress) {
        // Values are turned into strings first; a null params map stays null.
        return NetworkSync.getInstance().post(UrlUtils.toBackendUrl(url), headers, toStringMap(params), clazz,
                progress);
    }

    /**
     * Raw post: the string is the request body.
     */
    public static <T> NetworkResponse<T> post(String url, Map<String, String> headers, String body, Class<T> clazz,
                                              NetworkProgress progress) {
        // The body string is sent as it is, with no conversion.
        return NetworkSync.getInstance().post(UrlUtils.toBackendUrl(url), headers, body, clazz, progress);
    }

    public static void post(String url, Map<String, String> headers, Map<String, ?> params,
                            NetworkCallback callback) {
        long start = System.currentTimeMillis();
        // The async form post turns its values into strings the same way as the blocking one.
        NetworkAsync.getInstance().post(UrlUtils.toBackendUrl(url), headers, toStringMap(params), callback,
                Network.class.getName(), "post", start);
    }

    public static void post(String url, Map<String, String> headers, String body, NetworkCallback callback) {
        long start = System.currentTimeMillis();
        NetworkAsync.getInstance().post(UrlUtils.toBackendUrl(url), headers, body, callback,
                Network.class.getName(), "post", start);
    }

    public static NetworkResponse<String> upload(String url, Map<String, String> headers, File file,
                                                 NetworkProgress progress) {
        // A single-file upload always returns the body as a String.
        return NetworkSync.getInstance().upload(UrlUtils.toBackendUrl(url), headers, file, String.class, progress);
    }

    /**
     * Multipart upload of the form fields in params and the files keyed by their part names.
     */
    public static void upload(String url, Map<String, String> headers, Map<String, String> params,
                              Map<String, File> files, NetworkCallback callback) {
        long start = System.currentTimeMillis();
        NetworkAsync.getInstance().upload(UrlUtils.toBackendUrl(url), headers, params, files, callback,
                Network.class.getName(), UPLOAD_STR, start);
    }

    /**
     * Cancels the queued and running calls whose "tag" header equals this tag.
     */
    public static void cancel(String tag) {
        // The tag appears in the log lines on both sides of the cancel.
        MLog.p(TAG, AppUtils.buildStart(Network.class, CANCEL_STR, tag));
        OkHttpHelper.getInstance().cancel(tag);
        MLog.p(TAG, AppUtils.buildEnd(Network.class, CANCEL_STR, tag));
    }

    /**
     * Each value goes through String.valueOf, so 5 becomes "5" and true becomes "true". A null
     * value stays null rather than becoming "null", and a null map returns null. A new HashMap is
     * built, so the caller's map is not changed.
     */
    private static Map<String, String> toStringMap(Map<String, ?> params) {
        if (params == null) {
            return null;
        }
        Map<String, String> values = new HashMap<>();
        for (Map.Entry<String, ?> entry : params.entrySet()) {
            values.put(entry.getKey(), entry.getValue() == null ? null : String.valueOf(entry.getValue()));
        }
        return values;
    }
}
