/*
 * Starts asynchronous HTTP requests through one shared instance. Each method checks its arguments
 * and passes a description of the call to MLog.p. It then builds an OkHttpRequest with its own
 * verb or body kind and hands it to OkHttpHelper together with the callback, group, tag and
 * timeout. Every method except get first runs check, which can stop the request and deliver a
 * failure through OkHttpHelper.sendFailCallback instead. The three static checkParameters
 * overloads are package-visible, so NetworkSync reuses the same upload validation.
 */
package com.huawei.hae.mcloud.bundle.base.network;

import com.huawei.hae.mcloud.bundle.base.network.callback.NetworkCallback;
import com.huawei.hae.mcloud.bundle.base.network.okhttp.OkHttpHelper;
import com.huawei.hae.mcloud.bundle.base.network.okhttp.request.OkHttpRequest;
import com.huawei.hae.mcloud.bundle.base.util.AppUtils;
import com.huawei.hae.mcloud.bundle.base.util.CookieUtils;
import com.huawei.hae.mcloud.bundle.base.util.MapUtils;
import com.huawei.hae.mcloud.bundle.base.util.NetUtils;
import com.huawei.hae.mcloud.bundle.log.MLog;

import java.io.File;
import java.util.Map;

import static com.huawei.hae.mcloud.bundle.base.network.NetworkConstants.CODE_COOKIE_EXPIRED;
import static com.huawei.hae.mcloud.bundle.base.network.NetworkConstants.CODE_NO_NETWORK;
import static com.huawei.hae.mcloud.bundle.base.network.NetworkConstants.MESSAGE_COOKIE_EXPIRED;
import static com.huawei.hae.mcloud.bundle.base.network.NetworkConstants.MESSAGE_NO_NETWORK;
import static com.huawei.hae.mcloud.bundle.base.network.NetworkConstants.TAG;
import static com.huawei.hae.mcloud.bundle.base.util.StringUtils.illegalArgument;

/**
 * Keeps no instance fields, so everything a request needs travels in its arguments.
 */
public class NetworkAsync implements NetworkContract.INetworkAsync {

    public static final String URL_IS_EMPTY = "url is empty.";
    public static final String UPLOAD_STR = "upload";

    /**
     * Created eagerly when the class is loaded; with the constructor private, getInstance is the
     * only way to obtain it.
     */
    private static final NetworkAsync sInstance = new NetworkAsync();

    private NetworkAsync() {
    }

    public static NetworkAsync getInstance() {
        return sInstance;
    }

    @Override
    public void get(String url, Map<String, String> headers, Map<String, String> params, NetworkCallback callback, String group, String tag, long timeout) {
        // A url that is null or only whitespace goes to illegalArgument before anything is sent;
        // because of trim, "  " counts as empty just like "".
        if (url == null || "".equals(url.trim())) {
            illegalArgument(URL_IS_EMPTY);
        }
        // The call is described as coming from Network, not NetworkAsync, so this class and
        // NetworkSync report under the same class and TAG.
        MLog.p(TAG, AppUtils.buildStart(Network.class, "get", url, headers));
        // get is the only method here that skips check, so it is sent with no network or cookie
        // test. It sets params rather than a body, and the callback also serves as the progress
        // listener.
        OkHttpHelper.getInstance().execute(new OkHttpRequest.Builder()
                .url(url)
                .params(params)
                .headers(headers)
                .progress(callback)
                .get()
                .build(), callback, group, tag, timeout);
    }

    @Override
    public void post(String url, Map<String, String> headers, String data, NetworkCallback callback, String group, String tag, long timeout) {
        if (url == null || "".equals(url.trim())) {
            illegalArgument(URL_IS_EMPTY);
        }
        MLog.p(TAG, AppUtils.buildStart(Network.class, "post", url, headers));
        // execute runs only when check returns true; on false, check has already delivered the
        // failure to the callback, so nothing more is done here.
        if (check(url, headers, callback, group, tag, timeout)) {
            OkHttpHelper.getInstance().execute(new OkHttpRequest.Builder()
                    .url(url)
                    .headers(headers)
                    .body(data)
                    .progress(callback)
                    .post()
                    .build(), callback, group, tag, timeout);
        }
    }

    @Override
    public void post(String url, Map<String, String> headers, Map<String, String> params, NetworkCallback callback, String group, String tag, long timeout) {
        if (url == null || "".equals(url.trim())) {
            illegalArgument(URL_IS_EMPTY);
        }
        MLog.p(TAG, AppUtils.buildStart(Network.class, "form", url, headers));
        if (check(url, headers, callback, group, tag, timeout)) {
            // Unlike the String overload above, the map becomes a form body through body(params)
            // and form(), not a raw string body.
            OkHttpHelper.getInstance().execute(new OkHttpRequest.Builder()
                    .url(url)
                    .headers(headers)
                    .body(params)
                    .progress(callback)
                    .form()
                    .build(), callback, group, tag, timeout);
        }
    }

    @Override
    public void put(String url, Map<String, String> headers, String data, NetworkCallback callback, String group, String tag, long timeout) {
        if (url == null || "".equals(url.trim())) {
            illegalArgument(URL_IS_EMPTY);
        }
        MLog.p(TAG, AppUtils.buildStart(Network.class, "put", url, headers));
        if (check(url, headers, callback, group, tag, timeout)) {
            OkHttpHelper.getInstance().execute(new OkHttpRequest.Builder()
                    .url(url)
                    .headers(headers)
                    .body(data)
                    .progress(callback)
                    .put()
                    .build(), callback, group, tag, timeout);
        }
    }

    @Override
    public void delete(String url, Map<String, String> headers, Map<String, String> params, NetworkCallback callback, String group, String tag, long timeout) {
        if (url == null || "".equals(url.trim())) {
            illegalArgument(URL_IS_EMPTY);
        }
        MLog.p(TAG, AppUtils.buildStart(Network.class, "delete", url, headers));
        // delete sends params the way get does, but unlike get it is gated by check.
        if (check(url, headers, callback, group, tag, timeout)) {
            OkHttpHelper.getInstance().execute(new OkHttpRequest.Builder()
                    .url(url)
                    .params(params)
                    .headers(headers)
                    .progress(callback)
                    .delete()
                    .build(), callback, group, tag, timeout);
        }
    }

    @Override
    public void upload(String url, Map<String, String> headers, File file, NetworkCallback callback, String group, String tag, long timeout) {
        // checkParameters also covers the url, so the separate blank-url test used by the other
        // verbs is not repeated here.
        checkParameters(url, file);
        MLog.p(TAG, AppUtils.buildStart(Network.class, UPLOAD_STR, url, headers, file));
        if (check(url, headers, callback, group, tag, timeout)) {
            OkHttpHelper.getInstance().execute(new OkHttpRequest.Builder()
                    .url(url)
                    .headers(headers)
                    .file(file)
                    .progress(callback)
                    .post()
                    .build(), callback, group, tag, timeout);
        }
    }

    @Override
    public void upload(String url, Map<String, String> headers, File[] files, NetworkCallback callback, String group, String tag, long timeout) {
        checkParameters(url, files);
        MLog.p(TAG, AppUtils.buildStart(Network.class, UPLOAD_STR, url, headers, files));
        if (check(url, headers, callback, group, tag, timeout)) {
            OkHttpHelper.getInstance().execute(new OkHttpRequest.Builder()
                    .url(url)
                    .headers(headers)
                    .files(files)
                    .progress(callback)
                    .post()
                    .build(), callback, group, tag, timeout);
        }
    }

    @Override
    public void upload(String url, Map<String, String> headers, Map<String, String> data, Map<String, File> file, NetworkCallback callback, String group, String tag, long timeout) {
        checkParameters(url, file, data);
        MLog.p(TAG, AppUtils.buildStart(Network.class, UPLOAD_STR, url, headers, data, file));
        if (check(url, headers, callback, group, tag, timeout)) {
            // Both maps are set, and either may be null as long as the other is not, because
            // checkParameters only rejects the case where both are null.
            OkHttpHelper.getInstance().execute(new OkHttpRequest.Builder()
                    .url(url)
                    .headers(headers)
                    .datas(data)
                    .files(file)
                    .progress(callback)
                    .post()
                    .build(), callback, group, tag, timeout);
        }
    }

    /**
     * Rejects, in order, a blank url, a null file, a file that does not exist and a directory. For
     * example, a path to an existing folder passes the first three tests and fails the last.
     */
    static void checkParameters(String url, File file) {
        if (url == null || "".equals(url.trim())) {
            illegalArgument(URL_IS_EMPTY);
        }
        if (file == null) {
            illegalArgument("file is null.");
        }
        if (!file.exists()) {
            illegalArgument(file.toString() + " isn't exists.");
        }
        if (file.isDirectory()) {
            illegalArgument(file.toString() + " is directory.");
        }
    }

    /**
     * Only null is tested, so empty maps and null File values inside the map pass through. The url
     * is checked after the two maps, unlike the other overloads.
     */
    static void checkParameters(String url, Map<String, File> file, Map<String, String> data) {
        if (data == null && file == null) {
            illegalArgument("there hasn't files or datas");
        }
        if (url == null || "".equals(url.trim())) {
            illegalArgument(URL_IS_EMPTY);
        }
    }

    /**
     * Refuses a null or zero-length array, then applies the single-file tests to each element; the
     * first failing element in array order is the one reported.
     */
    static void checkParameters(String url, File[] files) {
        if (url == null || "".equals(url.trim())) {
            illegalArgument(URL_IS_EMPTY);
        }
        if (files == null || files.length == 0) {
            illegalArgument("there hasn't files.");
        }
        for (File file : files) {
            if (file == null) {
                illegalArgument("file is null.");
            }
            if (!file.exists()) {
                illegalArgument(file.toString() + " isn't exists.");
            }
            if (file.isDirectory()) {
                illegalArgument(file.toString() + " is directory.");
            }
        }
    }

    /**
     * Returns true when the request may be sent. Because && binds tighter than ||, the test reads:
     * (needCookie header present and not exactly "true") or hasCookie for the url and the "group"
     * header. For example, needCookie="false" passes without a cookie lookup, and
     * needCookie="TRUE" also passes because the comparison is case-sensitive. A missing header or
     * "true" falls back to the cookie lookup.
     */
    private boolean check(String url, Map<String, String> headers, NetworkCallback callback, String group, String tag, long timeout) {
        // Network availability is tested first, so with no network the caller gets CODE_NO_NETWORK
        // even when the cookie would also be missing.
        if (!NetUtils.isAvailableNetwork()) {
            OkHttpHelper.getInstance().sendFailCallback(AppUtils.callbackIsInMainThread(callback), CODE_NO_NETWORK, new RuntimeException(MESSAGE_NO_NETWORK), callback, group, tag, timeout);
            return false;
        } else if (headers != null && !headers.isEmpty() && headers.containsKey("needCookie") && !"true".equals(headers.get("needCookie")) || CookieUtils.hasCookie(url, MapUtils.getString(headers, "group"))) {
            return true;
        } else {
            // Reached when the cookie test fails; the failure carries CODE_COOKIE_EXPIRED and the
            // same group, tag and timeout the request would have used.
            OkHttpHelper.getInstance().sendFailCallback(AppUtils.callbackIsInMainThread(callback), CODE_COOKIE_EXPIRED, new RuntimeException(MESSAGE_COOKIE_EXPIRED), callback, group, tag, timeout);
            return false;
        }
    }
}
