/*
 * Sends blocking HTTP requests through one shared instance and returns each outcome as a
 * NetworkResponse. Each method validates its url, or reuses NetworkAsync.checkParameters for
 * uploads, then passes a description to MLog.p. It then either returns the failure response from
 * check, or builds an OkHttpRequest and returns what OkHttpHelper.execute gives for the requested
 * class. A missing network or cookie comes back as a response object rather than through a
 * callback.
 */
package com.huawei.hae.mcloud.bundle.base.network;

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
 * Keeps no instance fields, so each request's data lives in its arguments.
 */
public class NetworkSync implements NetworkContract.INetworkSync {

    public static final String URL_IS_EMPTY = "url is empty.";
    public static final String UPLOAD_STR = "upload";

    /**
     * Built eagerly at class load; with the constructor private, getInstance is the only way to
     * obtain it.
     */
    private static final NetworkSync sInstance = new NetworkSync();

    private NetworkSync() {
    }

    public static NetworkSync getInstance() {
        return sInstance;
    }

    @Override
    public <T> NetworkResponse<T> get(String url, Map<String, String> headers, Map<String, String> params, Class<T> clazz) {
        if (url == null || "".equals(url.trim())) {
            illegalArgument(URL_IS_EMPTY);
        }
        // Reported as Network like the asynchronous calls, so both kinds share one class name and
        // TAG.
        MLog.p(TAG, AppUtils.buildStart(Network.class, "get", url, headers));
        // get skips check and sets no progress listener, so it goes out with no network or cookie
        // test.
        return OkHttpHelper.getInstance().execute(new OkHttpRequest.Builder()
                .url(url)
                .params(params)
                .headers(headers).get()
                .build(), clazz);
    }

    @Override
    public <T> NetworkResponse<T> post(String url, Map<String, String> headers, String data, Class<T> clazz, NetworkProgress progress) {
        if (url == null || "".equals(url.trim())) {
            illegalArgument(URL_IS_EMPTY);
        }
        MLog.p(TAG, AppUtils.buildStart(Network.class, "post", url, headers));
        // A raw NetworkResponse is used because check has no type argument. A non-null value is
        // returned unchecked as NetworkResponse<T> with a null result and null headers, so callers
        // must test code or exception before reading result.
        NetworkResponse response = check(url, headers);
        return response == null ? OkHttpHelper.getInstance().execute(new OkHttpRequest.Builder()
                .url(url)
                .body(data)
                .headers(headers)
                .progress(progress)
                .post().build(), clazz) : response;
    }

    @Override
    public <T> NetworkResponse<T> post(String url, Map<String, String> headers, Map<String, String> params, Class<T> clazz, NetworkProgress progress) {
        if (url == null || "".equals(url.trim())) {
            illegalArgument(URL_IS_EMPTY);
        }
        MLog.p(TAG, AppUtils.buildStart(Network.class, "form", url, headers));
        NetworkResponse response = check(url, headers);
        // The map is sent as a form body here, whereas the String overload above sends a raw body.
        return response == null ? OkHttpHelper.getInstance().execute(new OkHttpRequest.Builder()
                .url(url)
                .body(params)
                .headers(headers)
                .progress(progress)
                .form().build(), clazz) : response;
    }

    @Override
    public <T> NetworkResponse<T> put(String url, Map<String, String> headers, String data, Class<T> clazz, NetworkProgress progress) {
        if (url == null || "".equals(url.trim())) {
            illegalArgument(URL_IS_EMPTY);
        }
        MLog.p(TAG, AppUtils.buildStart(Network.class, "put", url, headers));
        NetworkResponse response = check(url, headers);
        return response == null ? OkHttpHelper.getInstance().execute(new OkHttpRequest.Builder()
                .url(url)
                .body(data)
                .headers(headers)
                .progress(progress)
                .put().build(), clazz) : response;
    }

    @Override
    public <T> NetworkResponse<T> delete(String url, Map<String, String> headers, Map<String, String> params, Class<T> clazz) {
        if (url == null || "".equals(url.trim())) {
            illegalArgument(URL_IS_EMPTY);
        }
        MLog.p(TAG, AppUtils.buildStart(Network.class, "delete", url, headers));
        // Like get, delete sends params and takes no progress listener, but it is gated by check.
        NetworkResponse response = check(url, headers);
        return response == null ? OkHttpHelper.getInstance().execute(new OkHttpRequest.Builder()
                .url(url)
                .params(params)
                .headers(headers)
                .delete().build(), clazz) : response;
    }

    @Override
    public <T> NetworkResponse<T> upload(String url, Map<String, String> headers, File file, Class<T> clazz, NetworkProgress progress) {
        // Validation is shared with NetworkAsync, so synchronous and asynchronous uploads reject
        // the same inputs, including a blank url.
        NetworkAsync.checkParameters(url, file);
        MLog.p(TAG, AppUtils.buildStart(Network.class, UPLOAD_STR, url, headers, file));
        NetworkResponse response = check(url, headers);
        return response == null ? OkHttpHelper.getInstance().execute(new OkHttpRequest.Builder()
                .url(url)
                .file(file)
                .headers(headers)
                .progress(progress)
                .post().build(), clazz) : response;
    }

    @Override
    public <T> NetworkResponse<T> upload(String url, Map<String, String> headers, File[] files, Class<T> clazz, NetworkProgress progress) {
        NetworkAsync.checkParameters(url, files);
        MLog.p(TAG, AppUtils.buildStart(Network.class, UPLOAD_STR, url, headers, files));
        NetworkResponse response = check(url, headers);
        return response == null ? OkHttpHelper.getInstance().execute(new OkHttpRequest.Builder()
                .url(url)
                .files(files)
                .headers(headers)
                .progress(progress)
                .post().build(), clazz) : response;
    }

    @Override
    public <T> NetworkResponse<T> upload(String url, Map<String, String> headers, Map<String, String> data, Map<String, File> files, Class<T> clazz, NetworkProgress progress) {
        // Files come before data here, matching the parameter order of
        // NetworkAsync.checkParameters(String, Map<String, File>, Map<String, String>).
        NetworkAsync.checkParameters(url, files, data);
        MLog.p(TAG, AppUtils.buildStart(Network.class, UPLOAD_STR, url, headers, data, files));
        NetworkResponse response = check(url, headers);
        return response == null ? OkHttpHelper.getInstance().execute(new OkHttpRequest.Builder()
                .url(url)
                .datas(data)
                .files(files)
                .headers(headers)
                .progress(progress)
                .post().build(), clazz) : response;
    }

    /**
     * Null means the request may be sent. The rule is the same as in NetworkAsync.check: needCookie
     * set to anything but exactly "true", or a stored cookie for the url and group, lets the
     * request through; otherwise CODE_COOKIE_EXPIRED is returned.
     */
    private NetworkResponse check(String url, Map<String, String> headers) {
        // Tested first, so with no network the result is CODE_NO_NETWORK even if the cookie is
        // also missing.
        if (!NetUtils.isAvailableNetwork()) {
            return new NetworkResponse(CODE_NO_NETWORK, new RuntimeException(MESSAGE_NO_NETWORK));
        } else if (headers != null && !headers.isEmpty() && headers.containsKey("needCookie") && !"true".equals(headers.get("needCookie")) || CookieUtils.hasCookie(url, MapUtils.getString(headers, "group"))) {
            return null;
        } else {
            return new NetworkResponse(CODE_COOKIE_EXPIRED, new RuntimeException(MESSAGE_COOKIE_EXPIRED));
        }
    }
}
