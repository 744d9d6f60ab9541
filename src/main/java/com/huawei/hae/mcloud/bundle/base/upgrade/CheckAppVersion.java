/*
 * Asks one app store for the update status of the current app and reports it through the callback.
 * Each public entry sets storeType and the shared request fields, then calls its request method,
 * which validates, builds headers with buildRequest and sends a GET to the upgrade URL. The reply
 * is parsed per store, a version_status code between 101 and 104 is derived from the store's own
 * status field, and each reply path ends with a trace of elapsed time and an end log for its
 * store.
 */
package com.huawei.hae.mcloud.bundle.base.upgrade;

import android.os.Build;
import android.text.TextUtils;

import com.huawei.hae.mcloud.bundle.base.common.Request;
import com.huawei.hae.mcloud.bundle.base.network.Network;
import com.huawei.hae.mcloud.bundle.base.network.callback.BeanCallback;
import com.huawei.hae.mcloud.bundle.base.upgrade.bean.MamAppVersion;
import com.huawei.hae.mcloud.bundle.base.upgrade.bean.W3AppVersion;
import com.huawei.hae.mcloud.bundle.base.upgrade.bean.WeLinkAppVersion;
import com.huawei.hae.mcloud.bundle.base.upgrade.callback.MamAppCallback;
import com.huawei.hae.mcloud.bundle.base.upgrade.callback.W3AppCallback;
import com.huawei.hae.mcloud.bundle.base.upgrade.callback.WeLinkAppCallback;
import com.huawei.hae.mcloud.bundle.base.util.AppUtils;
import com.huawei.hae.mcloud.bundle.base.util.StringUtils;
import com.huawei.hae.mcloud.bundle.base.util.TraceUtils;
import com.huawei.hae.mcloud.bundle.base.util.UrlUtils;
import com.huawei.hae.mcloud.bundle.log.MLog;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 查询应用版本更新状态，支持w3、mam和welink商店
 */
public class CheckAppVersion extends BaseCheckVersion {

    /**
     * Tags passed to failureCallback so its log line names the request step that failed.
     */
    public static final String CHECK_APP_VERSION_REQUEST_MAM_STORE = "CheckAppVersion.requestMamStore";

    public static final String CHECK_APP_VERSION_REQUEST_WE_STORE = "CheckAppVersion.requestWeStore";

    public static final String CHECK_APP_VERSION_REQUEST_W3_STORE = "CheckAppVersion.requestW3Store";

    /**
     * Names handed to AppUtils.endLog when a check finishes, one per store.
     */
    public static final String LOGIN_CHECK_WE_LINK_APP_VERSION = "Login.checkWeLinkAppVersion";

    public static final String LOGIN_CHECK_W3_APP_VERSION = "Login.checkW3AppVersion";

    public static final String LOGIN_CHECK_MAM_APP_VERSION = "Login.checkMamAppVersion";

    /**
     * 查询w3版本
     * 
     * @param appName 应用标识
     * @param appVersion 当前版本号
     * @param callback 异步回调
     */
    public void checkW3AppVersion(String appName, String appVersion, String client, String device, String lang, W3AppCallback callback, String className,
            String methodName, long time) {
        // Must be set before requestW3Store, because buildRequest and structHeader read storeType
        // to choose and fill the headers.
        this.storeType = 1;
        this.appName = appName;
        this.appVersion = appVersion;
        this.client = client;
        this.device = device;
        this.lang = lang;
        this.callback = callback;
        // className, methodName and time are only carried through to TraceUtils; time is the
        // caller's start timestamp in milliseconds, subtracted from the current time when tracing.
        requestW3Store(className, methodName, time);
    }

    /**
     * 查询mam版本
     * 
     * @param appName 应用标识
     * @param appVersion 当前版本号
     * @param callback 异步回调
     */
    public void checkMamAppVersion(String appName, String appVersion, String device, String lang, MamAppCallback callback, String className,
            String methodName, long time) {
        this.storeType = 2;
        this.appName = appName;
        this.appVersion = appVersion;
        this.device = device;
        this.lang = lang;
        this.callback = callback;
        requestMamStore(className, methodName, time);
    }

    /**
     * 查询welink版本
     * 
     * @param appName 应用标识
     * @param appVersion 当前版本号
     * @param callback 异步回调
     */
    public void checkWeLinkAppVersion(String appName, String appVersion, String device, String lang, WeLinkAppCallback callback, String className,
            String methodName, long time) {
        // welink uses storeType 3, which buildRequest handles in its default branch.
        this.storeType = 3;
        this.appName = appName;
        this.appVersion = appVersion;
        this.device = device;
        this.lang = lang;
        this.callback = callback;
        requestWeStore(className, methodName, time);
    }

    /**
     * 向welink状态服务发送请求
     */
    private void requestWeStore(final String className, final String methodName, final long time) {
        // On invalid arguments the callback has already failed; no trace or end log is written on
        // this path.
        if (invalidArgument(CHECK_APP_VERSION_REQUEST_WE_STORE)) {
            return;
        }
        Request request = buildRequest();
        // BeanCallback parses the reply into WeLinkAppVersion; the result is delivered through
        // this anonymous callback, not returned by the method.
        Network.get(request.url(), request.headers(), request.bodies(), new BeanCallback<WeLinkAppVersion>(WeLinkAppVersion.class) {

            @Override
            public void onSuccess(Map headers, WeLinkAppVersion response) {
                try {
                    // Any exception from handling the reply, such as a null response or a
                    // non-numeric result.status, lands in the catch below and becomes a 16002
                    // failure.
                    processWeLinkResponse(response, className, methodName, time);
                } catch (Exception e) {
                    MLog.p("Upgrade", "requestWeStore version: " + response);
                    failureCallback(callback, CHECK_APP_VERSION_REQUEST_WE_STORE, 16002, "response data is error. " + e);
                    TraceUtils.trace(className, methodName, System.currentTimeMillis() - time, "response data is error. " + e);
                    AppUtils.endLog("Upgrade", LOGIN_CHECK_WE_LINK_APP_VERSION);
                }
            }

            @Override
            public void onFailure(int errorCode, String errorMessage) {
                failureCallback(callback, CHECK_APP_VERSION_REQUEST_WE_STORE, errorCode, errorMessage);
                TraceUtils.trace(className, methodName, System.currentTimeMillis() - time, errorMessage);
                AppUtils.endLog("Upgrade", LOGIN_CHECK_WE_LINK_APP_VERSION);
            }
        });
    }

    private void processWeLinkResponse(WeLinkAppVersion response, String className, String methodName, long time) {
        // Only status "1" counts as success; any other value fails with code 16001 and the
        // server's msg.
        if ("1".equals(response.status)) {
            getVersionStatus(response);
            callback.onSuccess(response);
            // The success trace carries no message, unlike the failure traces.
            TraceUtils.trace(className, methodName, System.currentTimeMillis() - time);
        } else {
            failureCallback(callback, "CheckAppVersion.processWeLinkResponse", 16001, response.msg);
            TraceUtils.trace(className, methodName, System.currentTimeMillis() - time, response.msg);
        }
        // Runs after both branches so success and refusal each write the welink end log.
        AppUtils.endLog("Upgrade", LOGIN_CHECK_WE_LINK_APP_VERSION);
    }

    /**
     * 设置更新状态
     */
    private void getVersionStatus(WeLinkAppVersion response) {
        // Maps the store's numeric status to version_status: -2, -1, 0, 5 and 9 give 104; 1 gives
        // 101; 2 gives 102; 3, 4 and 8 give 103. Other numbers, such as 6, leave version_status
        // unchanged.
        switch (Integer.parseInt(response.result.status)) {
            case -2:
            case -1:
            case 0:
            case 5:
            case 9:
                response.version_status = 104;
                break;
            case 1:
                response.version_status = 101;
                break;
            case 2:
                response.version_status = 102;
                break;
            case 3:
            case 4:
            case 8:
                response.version_status = 103;
                break;
            default:
                break;
        }
    }

    /**
     * 向w3状态服务发送请求
     */
    private void requestW3Store(final String className, final String methodName, final long time) {
        // The w3 store also needs client, checked before the shared checks; unlike invalidArgument
        // failures, this path writes a trace and the end log.
        if (StringUtils.isEmpty(client)) {
            failureCallback(callback, CHECK_APP_VERSION_REQUEST_W3_STORE, 16001, "The params of client can not be null");
            TraceUtils.trace(className, methodName, System.currentTimeMillis() - time, "The params of client can not be null");
            AppUtils.endLog("Upgrade", LOGIN_CHECK_W3_APP_VERSION);
            return;
        }
        if (invalidArgument(CHECK_APP_VERSION_REQUEST_W3_STORE)) {
            return;
        }
        Request request = buildRequest();
        Network.get(request.url(), request.headers(), request.bodies(), new BeanCallback<W3AppVersion>(W3AppVersion.class) {

            @Override
            public void onSuccess(Map headers, W3AppVersion response) {
                // A null parsed reply fails with 16002 instead of reaching processW3Response,
                // which reads its fields.
                if (response == null) {
                    failureCallback(callback, CHECK_APP_VERSION_REQUEST_W3_STORE, 16002, "response data is null. ");
                    TraceUtils.trace(className, methodName, System.currentTimeMillis() - time, "response data is null. ");
                    AppUtils.endLog("Upgrade", LOGIN_CHECK_W3_APP_VERSION);
                    return;
                }
                processW3Response(response, className, methodName, time);
            }

            @Override
            public void onFailure(int errorCode, String errorMessage) {
                failureCallback(callback, CHECK_APP_VERSION_REQUEST_W3_STORE, errorCode, errorMessage);
                TraceUtils.trace(className, methodName, System.currentTimeMillis() - time, errorMessage);
                AppUtils.endLog("Upgrade", LOGIN_CHECK_W3_APP_VERSION);
            }
        });
    }

    /**
     * 向mam状态服务发送请求
     */
    private void requestMamStore(final String className, final String methodName, final long time) {
        if (invalidArgument(CHECK_APP_VERSION_REQUEST_MAM_STORE)) {
            return;
        }
        Request request = buildRequest();
        Network.get(request.url(), request.headers(), request.bodies(), new BeanCallback<MamAppVersion[]>(MamAppVersion[].class) {

            @Override
            public void onSuccess(Map headers, MamAppVersion[] responses) {
                // Only the first array element is used; a null array, an empty array or a null
                // first element fails with 16002.
                if (responses == null || responses.length == 0 || responses[0] == null) {
                    failureCallback(callback, CHECK_APP_VERSION_REQUEST_MAM_STORE, 16002, "response data is null. ");
                    TraceUtils.trace(className, methodName, System.currentTimeMillis() - time, "response data is null. ");
                    AppUtils.endLog("Upgrade", LOGIN_CHECK_MAM_APP_VERSION);
                    return;
                }
                // Passes the elapsed time already computed, not the start time; processMamResponse
                // traces this value unchanged.
                processMamResponse(responses[0], className, methodName, System.currentTimeMillis() - time);
            }

            @Override
            public void onFailure(int errorCode, String errorMessage) {
                failureCallback(callback, CHECK_APP_VERSION_REQUEST_MAM_STORE, errorCode, errorMessage);
                TraceUtils.trace(className, methodName, System.currentTimeMillis() - time, errorMessage);
                AppUtils.endLog("Upgrade", LOGIN_CHECK_MAM_APP_VERSION);
            }
        });
    }

    private void processMamResponse(MamAppVersion response, String className, String methodName, long time) {
        MLog.p("Upgrade", "CheckAppVersion.requestMamStore: " + response);
        // Maps bundleId to version_status: "0" and "-2" give 101, "-1" gives 104, and any other
        // value, including null, gives 102.
        if ("0".equals(response.bundleId)) {
            response.version_status = 101;
        } else if ("-1".equals(response.bundleId)) {
            response.version_status = 104;
        } else if ("-2".equals(response.bundleId)) {
            response.version_status = 101;
        } else {
            response.version_status = 102;
        }
        callback.onSuccess(response);
        TraceUtils.trace(className, methodName, time);
        AppUtils.endLog("Upgrade", LOGIN_CHECK_MAM_APP_VERSION);
    }

    private void processW3Response(W3AppVersion response, String className, String methodName, long time) {
        // Combines status and MS_LATEST_VERSION: status "1" with 0 gives 102 and with 1 gives 101;
        // status "0" with 0 gives 103 and with 1 gives 104. Other combinations leave
        // version_status unchanged and still report success.
        if ("1".equals(response.status)) {
            if (response.MS_LATEST_VERSION == 0) {
                response.version_status = 102;
            } else if (response.MS_LATEST_VERSION == 1) {
                response.version_status = 101;
            }
        } else if ("0".equals(response.status)) {
            if (response.MS_LATEST_VERSION == 0) {
                response.version_status = 103;
            } else if (response.MS_LATEST_VERSION == 1) {
                response.version_status = 104;
            }
        }
        callback.onSuccess(response);
        TraceUtils.trace(className, methodName, System.currentTimeMillis() - time);
        AppUtils.endLog("Upgrade", LOGIN_CHECK_W3_APP_VERSION);
    }

    /**
     * 构建请求
     */
    private Request buildRequest() {
        Map<String, String> headers;
        // Every store gets the common headers and larkOid; w3 (1) adds client, mam (2) adds the
        // checkParams JSON, and welink (3) takes the default branch.
        switch (storeType) {
            case 1:
                headers = structHeader();
                headers.put("client", client);
                headers.put("larkOid", MLog.getOid());
                break;
            case 2:
                headers = structHeader();
                headers = generateMamAppInfo(headers);
                headers.put("larkOid", MLog.getOid());
                break;
            default:
                headers = structHeader();
                headers.put("larkOid", MLog.getOid());
                break;
        }

        // Only the headers and the upgrade URL are set on the builder.
        return new Request.Builder().headers(headers).url(UrlUtils.upgradeUrl()).build();
    }

    /**
     * 构造请求的头信息
     */
    private Map<String, String> structHeader() {
        Map<String, String> headers = new HashMap<String, String>();
        headers.put("aliasName", appName);
        headers.put("reqStoreType", String.valueOf(storeType));
        headers.put("appVCode", appVersion);
        // os carries the Android SDK level as a number string, for example "29".
        headers.put("os", String.valueOf(Build.VERSION.SDK_INT));
        // An empty or null device or lang falls back to "3" or "zh".
        headers.put("device", TextUtils.isEmpty(device) ? "3" : device);
        headers.put("lang", TextUtils.isEmpty(lang) ? "zh" : lang);
        return headers;
    }

    /**
     * 构造获取mam更新状态需要的参数
     */
    private Map<String, String> generateMamAppInfo(Map<String, String> map) {
        // Builds checkParams as a JSON string holding osTarget "0" and a one-entry
        // bundleVersionList for the app itself; for appName "demo" and appVersion "5" the entry is
        // bundleName "demo", version "5", buildCode "5".
        JSONObject checkParams = new JSONObject();
        JSONObject bundleObj = new JSONObject();
        JSONArray bundleVList = new JSONArray();
        try {
            bundleObj.put("bundleName", appName);
            bundleObj.put("version", appVersion);// App传递App版本号
            bundleObj.put("buildCode", appVersion);// 当前版本号
            bundleVList.put(bundleObj);
            checkParams.put("osTarget", "0");
            checkParams.put("bundleVersionList", bundleVList);
        } catch (JSONException e) {
            // A JSONException is only logged; the header is still written with whatever
            // checkParams holds at that point.
            MLog.w("Upgrade", "CheckAppVersion.generateMamAppInfo", e);
        }

        // Adds to and returns the same map it was given, so the caller's reassignment keeps the
        // common headers.
        map.put("checkParams", checkParams.toString());

        return map;
    }
}
