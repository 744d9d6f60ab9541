/*
 * Runs blocking HTTP requests through the OkHttpHelper singleton and returns a NetworkResponse
 * typed by the caller's class. Each method validates the url, logs a start line with
 * NetworkUtils.buildStart, and, except for get, then calls check. A non-null result from check is
 * returned as is and no request is built. Requests are assembled with OkHttpRequest.Builder:
 * params for get and delete, body for form and JSON, and file, files or datas for uploads.
 */
package com.huawei.cbg.phoenix.filetransfer.network;

import com.huawei.cbg.phoenix.PhX;
import com.huawei.cbg.phoenix.filetransfer.network.okhttp.OkHttpHelper;
import com.huawei.cbg.phoenix.filetransfer.network.okhttp.request.OkHttpRequest;
import com.huawei.cbg.phoenix.https.common.PxNetworkUtils;
import com.huawei.cbg.phoenix.util.PxMapUtils;
import com.huawei.cbg.phoenix.util.PxStringUtils;
import com.huawei.cbg.phoenix.util.network.CookieUtils;

import java.io.File;
import java.util.Map;

/**
 * 同步请求使用, json直接返回实体类
 *
 */
public class NetworkSync implements NetworkContract.INetworkSync {
    private static final String TAG = "NetworkSync";

    public static final String URL_IS_EMPTY = "url is empty.";

    public static final String UPLOAD_STR = "upload";

    /**
     * Created eagerly when the class loads, so getInstance needs no locking. The private
     * constructor keeps this the only instance.
     */
    private static final NetworkSync sInstance = new NetworkSync();

    private NetworkSync() {
    }

    /**
     * Returns null when the request may go ahead, or a ready failure response otherwise. Checks
     * run in order: network first, then cookie.
     */
    private NetworkResponse check(String url, Map<String, String> headers) {
        // 判断是否有网络
        if (!PxNetworkUtils.hasInternet(PhX.getApplicationContext())) {
            // This failure response carries no headers, only code 10001 and a RuntimeException
            // holding the message.
            return new NetworkResponse<>(NetworkConstants.CODE_NO_NETWORK,
                    new RuntimeException(NetworkConstants.MESSAGE_NO_NETWORK));
        }
        // 需要cookie但该URL没有cookie时，返回cookie过期
        if ((headers == null || headers.isEmpty() || !headers.containsKey(NetworkConstants.HEADER_NEED_COOKIE)
                || "true".equals(headers.get(NetworkConstants.HEADER_NEED_COOKIE)))
                && !CookieUtils.hasCookie(url, PxMapUtils.getString(headers, NetworkConstants.HEADER_GROUP))) {
            // A cookie counts as required when headers are null or empty, lack needCookie, or hold
            // exactly "true". For example, {needCookie: "false"} goes ahead without a cookie,
            // while {} with no stored cookie for the url returns code 1000.
            return new NetworkResponse<>(NetworkConstants.CODE_COOKIE_EXPIRED,
                    new RuntimeException(NetworkConstants.MESSAGE_COOKIE_EXPIRED));
        }
        // Null tells every caller to go ahead and build the request.
        return null;
    }

    /**
     * 获取单例对象
     *
     * @return 返回单例对象
     */
    public static NetworkSync getInstance() {
        return sInstance;
    }

    /**
     * 同步get请求
     *
     * @param url 请求URL地址
     * @param header 请求header空间的数据集合
     * @param params 请求参数
     * @param clazz 返回结果的类型
     */
    @Override
    public <T> NetworkResponse<T> get(final String url, final Map<String, String> header,
            final Map<String, String> params, Class<T> clazz) {
        // The trim makes a whitespace-only url such as "   " count as empty, and the check runs
        // before anything is logged.
        if (url == null || "".equals(url.trim())) {
            PxStringUtils.illegalArgument(URL_IS_EMPTY);
        }
        // Passing Network.class makes the log line read "Network.get start. inParams:" followed by
        // the url and the expanded headers.
        PhX.log().i(TAG, NetworkUtils.buildStart(Network.class, "get", url, header));
        // get calls execute directly without check, so it is not short-circuited when offline or
        // when a cookie is missing.
        return OkHttpHelper.getInstance()
                .execute(new OkHttpRequest.Builder().url(url).params(params).headers(header).get().build(), clazz);
    }

    @Override
    public <T> NetworkResponse<T> post(final String url, final Map<String, String> header,
            final Map<String, String> params, Class<T> clazz, NetworkProgress progress) {
        if (url == null || "".equals(url.trim())) {
            PxStringUtils.illegalArgument(URL_IS_EMPTY);
        }
        PhX.log().i(TAG, NetworkUtils.buildStart(Network.class, "form", url, header));
        NetworkResponse check = check(url, header);
        // check is a raw NetworkResponse, so returning it as NetworkResponse<T> is an unchecked
        // conversion. Its result field is null.
        return check == null ? OkHttpHelper.getInstance()
                .execute(new OkHttpRequest.Builder().url(url).body(params).headers(header).progress(progress).form()
                        .build(), clazz) : check;
    }

    @Override
    public <T> NetworkResponse<T> post(final String url, final Map<String, String> headers, final String json,
            Class<T> clazz, NetworkProgress progress) {
        if (url == null || "".equals(url.trim())) {
            PxStringUtils.illegalArgument(URL_IS_EMPTY);
        }
        PhX.log().i(TAG, NetworkUtils.buildStart(Network.class, "post", url, headers));
        NetworkResponse check = check(url, headers);
        return check == null ? OkHttpHelper.getInstance().execute(
                new OkHttpRequest.Builder().url(url).body(json).headers(headers).progress(progress).post().build(),
                clazz) : check;
    }

    @Override
    public <T> NetworkResponse<T> put(final String url, final Map<String, String> headers, final String json,
            Class<T> clazz, NetworkProgress progress) {
        if (url == null || "".equals(url.trim())) {
            PxStringUtils.illegalArgument(URL_IS_EMPTY);
        }
        PhX.log().i(TAG, NetworkUtils.buildStart(Network.class, "put", url, headers));
        NetworkResponse check = check(url, headers);
        return check == null ? OkHttpHelper.getInstance().execute(
                new OkHttpRequest.Builder().url(url).body(json).headers(headers).progress(progress).put().build(),
                clazz) : check;
    }

    @Override
    public <T> NetworkResponse<T> delete(final String url, final Map<String, String> headers,
            final Map<String, String> params, Class<T> clazz) {
        if (url == null || "".equals(url.trim())) {
            PxStringUtils.illegalArgument(URL_IS_EMPTY);
        }
        PhX.log().i(TAG, NetworkUtils.buildStart(Network.class, "delete", url, headers));
        NetworkResponse check = check(url, headers);
        // Like get, delete passes params rather than a body.
        return check == null ? OkHttpHelper.getInstance()
                .execute(new OkHttpRequest.Builder().url(url).params(params).headers(headers).delete().build(), clazz)
                : check;
    }

    @Override
    public <T> NetworkResponse<T> upload(final String url, final Map<String, String> header, final File[] files,
            Class<T> clazz, NetworkProgress progress) {
        // Validation of the url and files is delegated to NetworkAsync.checkParameters instead of
        // the blank-url test used above.
        NetworkAsync.checkParameters(url, files);
        PhX.log().i(TAG, NetworkUtils.buildStart(Network.class, UPLOAD_STR, url, header, files));
        NetworkResponse check = check(url, header);
        return check == null ? OkHttpHelper.getInstance()
                .execute(new OkHttpRequest.Builder().url(url).files(files).headers(header).progress(progress).post()
                        .build(), clazz) : check;
    }

    @Override
    public <T> NetworkResponse<T> upload(String url, Map<String, String> headers, File file, Class<T> clazz,
            NetworkProgress progress) {
        NetworkAsync.checkParameters(url, file);
        PhX.log().i(TAG, NetworkUtils.buildStart(Network.class, UPLOAD_STR, url, headers, file));
        NetworkResponse check = check(url, headers);
        return check == null ? OkHttpHelper.getInstance()
                .execute(new OkHttpRequest.Builder().url(url).file(file).headers(headers).progress(progress).post()
                        .build(), clazz) : check;
    }

    @Override
    public <T> NetworkResponse<T> upload(String url, Map<String, String> headers,
            final Map<String, String> normalParams, Map<String, File> files, Class<T> clazz,
            NetworkProgress progress) {
        NetworkAsync.checkParameters(url, files, normalParams);
        PhX.log()
                .i(TAG, NetworkUtils.buildStart(Network.class, UPLOAD_STR, url, headers, normalParams, files));
        NetworkResponse check = check(url, headers);
        // normalParams go through datas and files through files, both on the same post request.
        return check == null ? OkHttpHelper.getInstance().execute(new OkHttpRequest.Builder().url(url)
                .datas(normalParams).files(files).headers(headers).progress(progress).post()
                .build(), clazz) : check;
    }
}
