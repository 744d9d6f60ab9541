/*
 * Sends HTTP requests asynchronously through OkHttpHelper and delivers results to a
 * NetworkCallback that also serves as the progress listener. Each method validates the URL, and
 * the files for uploads, then logs a start line. Every method except GET then calls check, which
 * sends a failure callback and stops the request when the device is offline or a needed cookie is
 * absent. An OkHttpRequest is built and executed only when check returns true, and it carries the
 * caller's class name, method label and start time for the callbacks.
 */
package com.huawei.cbg.phoenix.filetransfer.network;

import static com.huawei.cbg.phoenix.util.PxStringUtils.illegalArgument;

import com.huawei.cbg.phoenix.PhX;
import com.huawei.cbg.phoenix.filetransfer.network.callback.NetworkCallback;
import com.huawei.cbg.phoenix.filetransfer.network.okhttp.OkHttpHelper;
import com.huawei.cbg.phoenix.filetransfer.network.okhttp.request.OkHttpRequest;
import com.huawei.cbg.phoenix.https.common.PxNetworkUtils;
import com.huawei.cbg.phoenix.util.PxMapUtils;
import com.huawei.cbg.phoenix.util.network.CookieUtils;

import java.io.File;
import java.util.Map;

public class NetworkAsync implements NetworkContract.INetworkAsync {
    private static final String TAG = "NetworkAsync";

    /**
     * Shared message for every empty-URL check in this class.
     */
    public static final String URL_IS_EMPTY = "url is empty.";

    public static final String UPLOAD_STR = "upload";

    /**
     * Created eagerly; the private constructor leaves getInstance as the only access.
     */
    private static final NetworkAsync sInstance = new NetworkAsync();

    private NetworkAsync() {

    }

    public static NetworkAsync getInstance() {
        return sInstance;
    }

    @Override
    public void get(String url, Map<String, String> headers,
                          Map<String, String> params, NetworkCallback callback,
                          String className, String methodName, long start) {
        // Rejects null and whitespace-only URLs: "  " trims to "" and is handled like null.
        if (url == null || "".equals(url.trim())) {
            illegalArgument(URL_IS_EMPTY);
        }
        PhX.log().i(TAG, NetworkUtils.buildStart(Network.class, "get", url, headers));

        // GET does not call check, so no connectivity or cookie test runs before it is executed.
        OkHttpHelper.getInstance()
            .execute(new OkHttpRequest.Builder()
                    .url(url)
                    .params(params)
                    .headers(headers)
                    .progress(callback)
                    .get()
                    .build(),
                callback, className, methodName, start);
    }

    @Override
    public void post(String url, Map<String, String> headers,
                           String bodyJson, NetworkCallback callback, String className, String methodName, long start) {
        if (url == null || "".equals(url.trim())) {
            illegalArgument(URL_IS_EMPTY);
        }
        PhX.log().i(TAG, NetworkUtils.buildStart(Network.class, "post", url, headers));

        // When check returns false it has already sent the failure callback, so nothing further is
        // done here.
        boolean isCookieMiss = check(url, headers, callback, className, methodName, start);

        if (isCookieMiss) {
            OkHttpHelper.getInstance()
                .execute(new OkHttpRequest.Builder()
                        .url(url)
                        .headers(headers)
                        .body(bodyJson)
                        .progress(callback)
                        .post()
                        .build(),
                    callback, className, methodName, start);
        }

    }

    @Override
    public void delete(String url, Map<String, String> headers, Map<String, String> params, NetworkCallback callback, String className, String methodName, long start) {
        if (url == null || "".equals(url.trim())) {
            illegalArgument(URL_IS_EMPTY);
        }
        PhX.log().i(TAG, NetworkUtils.buildStart(Network.class, "delete", url, headers));

        boolean isCookieMiss = check(url, headers, callback, className, methodName, start);

        if (isCookieMiss) {
            OkHttpHelper.getInstance()
                    .execute(new OkHttpRequest.Builder()
                                    .url(url)
                                    .headers(headers)
                                    .progress(callback)
                                    .delete()
                                    .build(),
                            callback, className, methodName, start);
        }
    }

    @Override
    public void post(String url, Map<String, String> headers,
                                   Map<String, String> params, NetworkCallback callback, String className, String methodName, long start) {
        if (url == null || "".equals(url.trim())) {
            illegalArgument(URL_IS_EMPTY);
        }
        // Logged as "form" and built with form(), so params become a form body rather than a JSON
        // string.
        PhX.log().i(TAG, NetworkUtils.buildStart(Network.class, "form", url, headers));

        boolean isCookieMiss = check(url, headers, callback, className, methodName, start);

        if (isCookieMiss) {
            OkHttpHelper.getInstance()
                .execute(new OkHttpRequest.Builder()
                        .url(url)
                        .headers(headers)
                        .body(params)
                        .progress(callback)
                        .form()
                        .build(),
                    callback, className, methodName, start);
        }
    }

    @Override
    public void put(String url, Map<String, String> headers,
                           String bodyJson,
                           NetworkCallback callback, String className, String methodName, long start) {
        if (url == null || "".equals(url.trim())) {
            illegalArgument(URL_IS_EMPTY);
        }
        PhX.log().i(TAG, NetworkUtils.buildStart(Network.class, "put", url, headers));

        boolean isCookieMiss = check(url, headers, callback, className, methodName, start);

        if (isCookieMiss) {
            OkHttpHelper.getInstance()
                .execute(new OkHttpRequest.Builder()
                        .url(url)
                        .headers(headers)
                        .body(bodyJson)
                        .progress(callback)
                        .put()
                        .build(),
                    callback, className, methodName, start);
        }
    }

    /**
     * Returns true when the request may be sent. An offline device gets failure code 10001 before
     * any cookie test. Otherwise the cookie decision follows, and a false result is reported as
     * code 1000. In both cases NetworkUtils.callbackIsInMainThread chooses the callback thread.
     */
    private boolean check(String url, Map<String, String> headers, NetworkCallback callback, String className, String methodName, long start) {
        if (!PxNetworkUtils.hasInternet(PhX.getApplicationContext())) {
            OkHttpHelper.getInstance().sendFailCallback(NetworkUtils.callbackIsInMainThread(callback),
                    10001, new RuntimeException("no network."), callback, className, methodName, start);

            return false;
        }

        // A cookie is required unless the headers set "needCookie" to something other than "true".
        boolean isCookieMiss = ((headers == null
                || headers.isEmpty()
                || !(headers.containsKey("needCookie"))
                || "true".equals(headers.get("needCookie"))))
                ? (CookieUtils.hasCookie(url, PxMapUtils.getString(headers, "group")))
                : true;

        // Examples: headers {needCookie=false} give true without a cookie lookup, and
        // {needCookie=TRUE} also skip it because the comparison is case-sensitive. Null or empty
        // headers defer to CookieUtils.hasCookie for the url and the "group" header.
        if (!isCookieMiss) {
            OkHttpHelper.getInstance().sendFailCallback(NetworkUtils.callbackIsInMainThread(callback),
                    1000, new RuntimeException("cookie expired."), callback, className, methodName, start);
        }

        return isCookieMiss;
    }

    @Override
    public void upload(
            String url,
            Map<String, String> headers,
            File file,
            NetworkCallback callback, String className, String methodName, long start) {
        // Parameters are validated first, before any log line or connectivity test.
        checkParameters(url, file);
        PhX.log().i(TAG, NetworkUtils.buildStart(Network.class, UPLOAD_STR, url, headers, file));

        boolean isCookieMiss = check(url, headers, callback, className, methodName, start);

        if (isCookieMiss) {
            OkHttpHelper.getInstance().execute(new OkHttpRequest.Builder()
                    .url(url)
                    .headers(headers)
                    .file(file)
                    .progress(callback)
                    .post()
                    .build(), callback, className, methodName, start);
        }
    }

    @Override
    public void upload(
            String url,
            Map<String, String> headers,
            Map<String, String> params,
            Map<String, File> files,
            NetworkCallback callback, String className, String methodName, long start) {
        // The map variant needs at least one of params or files; datas and files both feed the
        // same post request.
        checkParameters(url, files, params);
        PhX.log().i(TAG, NetworkUtils.buildStart(Network.class, UPLOAD_STR, url, headers, params, files));

        boolean isCookieMiss = check(url, headers, callback, className, methodName, start);

        if (isCookieMiss) {
            OkHttpHelper.getInstance().execute(new OkHttpRequest.Builder()
                    .url(url)
                    .headers(headers)
                    .datas(params)
                    .files(files)
                    .progress(callback)
                    .post()
                    .build(), callback, className, methodName, start);
        }
    }

    @Override
    public void upload(
            String url,
            Map<String, String> headers,
            File[] files,
            NetworkCallback callback, String className, String methodName, long start) {
        checkParameters(url, files);
        PhX.log().i(TAG, NetworkUtils.buildStart(Network.class, UPLOAD_STR, url, headers, (Object[]) files));

        boolean isCookieMiss = check(url, headers, callback, className, methodName, start);

        if (isCookieMiss) {
            OkHttpHelper.getInstance().execute(new OkHttpRequest.Builder()
                    .url(url)
                    .headers(headers)
                    .files(files)
                    .progress(callback)
                    .post()
                    .build(), callback, className, methodName, start);
        }
    }

    /**
     * Checks in order: URL, null file, existence, then directory, so a missing file is reported
     * before the directory test.
     */
    static void checkParameters(String url, File file) {
        if (url == null || "".equals(url.trim())) {
            illegalArgument(URL_IS_EMPTY);
        }
        if (file == null) {
            illegalArgument("file is null.");
        } else {
            if (!file.exists()) {
                illegalArgument(file.toString() + " is not exists.");
            }
            if (file.isDirectory()) {
                illegalArgument(file.toString() + " is directory.");
            }
        }
    }

    /**
     * A null element is only recorded and ends the loop, while missing files and directories are
     * reported at once. For files {a, null, b}, a is checked, the loop stops at null, b is never
     * examined, and "file is null." is reported after the loop.
     */
    static void checkParameters(String url, File[] files) {
        String result = null;
        if (url == null || "".equals(url.trim())) {
            illegalArgument(URL_IS_EMPTY);
        }
        // A null or empty array yields "there hasn't files." after the URL check.
        if (files == null || files.length == 0) {
            result = "there hasn't files.";
        } else {
            for (File file : files) {
                if (file == null) {
                    result = "file is null.";
                    break;
                }
                if (!file.exists()) {
                    illegalArgument(file.toString() + " isn't exists.");
                }
                if (file.isDirectory()) {
                    illegalArgument(file.toString() + " is directory.");
                }
            }
        }
        if ((result != null) && (!"".equals(result))) {
            illegalArgument(result);
        }
    }

    /**
     * Fails only when both maps are null, so two empty maps or one null map pass; unlike the other
     * checks, the URL is tested second.
     */
    static void checkParameters(String url, Map<String, File> files, Map<String, String> params) {
        if (params == null && files == null) {
            illegalArgument("there hasn't files or datas");
        }
        if (url == null || "".equals(url.trim())) {
            illegalArgument(URL_IS_EMPTY);
        }
    }
}
