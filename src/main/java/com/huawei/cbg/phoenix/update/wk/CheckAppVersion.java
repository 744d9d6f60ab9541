/*
 * Asks one of three app stores, MAM, W3 or WeLink, whether the caller's app version is current,
 * and reports the answer as a response bean carrying a version_status code. Each public check
 * method first copies its arguments and a store type (2 for MAM, 1 for W3, 3 for WeLink) into the
 * fields inherited from BaseCheckVersion, then calls the matching request method. buildHeader and
 * structHeader read those fields, so they must be set before the request starts. The request goes
 * out through defaultNetwork and the body is parsed with Gson. A per-store method then maps the
 * store's own status fields to codes 101 to 104, and the result or an error reaches the stored
 * callback.
 */
package com.huawei.cbg.phoenix.update.wk;

import android.os.Build;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.huawei.cbg.phoenix.PhX;
import com.huawei.cbg.phoenix.log.PxLog;
import com.huawei.cbg.phoenix.login.mag.PxLoginUtils;
import com.huawei.cbg.phoenix.retrofit2.Callback;
import com.huawei.cbg.phoenix.retrofit2.PxConverterFactory;
import com.huawei.cbg.phoenix.retrofit2.SubmitRequest;
import com.huawei.cbg.phoenix.update.wk.bean.MamAppVersion;
import com.huawei.cbg.phoenix.update.wk.bean.W3AppVersion;
import com.huawei.cbg.phoenix.update.wk.bean.WeLinkAppVersion;
import com.huawei.cbg.phoenix.update.wk.callback.MamAppCallback;
import com.huawei.cbg.phoenix.update.wk.callback.W3AppCallback;
import com.huawei.cbg.phoenix.update.wk.callback.WeLinkAppCallback;
import com.huawei.cbg.phoenix.update.wk.service.IPxUpdateService;
import com.huawei.cbg.phoenix.util.PxStringUtils;
import com.huawei.hms.framework.network.restclient.RestClient;
import com.huawei.hms.framework.network.restclient.Submit;
import com.huawei.hms.framework.network.restclient.SubmitAdapter;
import com.huawei.hms.framework.network.restclient.hwhttp.HttpClient;

import java.lang.annotation.Annotation;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Request data lives in instance fields that each check call overwrites, so PxUpdateSdk builds a
 * new instance for every check.
 */
public class CheckAppVersion extends BaseCheckVersion {

    /**
     * MC store request request
     */
    public static final String CHECK_APP_VERSION_REQUEST_MAM_STORE =
            "CheckAppVersion.requestMamStore";
    /**
     * w3 store request request
     */
    public static final String CHECK_APP_VERSION_REQUEST_W3_STORE =
            "CheckAppVersion.requestW3Store";
    /**
     * welink store request request
     */
    public static final String CHECK_APP_VERSION_REQUEST_WE_STORE =
            "CheckAppVersion.requestWeStore";
    /**
     * check mc app version
     */
    public static final String LOGIN_CHECK_MAM_APP_VERSION =
            "Login.checkMamAppVersion";
    /**
     * check w3 app version
     */
    public static final String LOGIN_CHECK_W3_APP_VERSION =
            "Login.checkW3AppVersion";
    /**
     * check welink app version
     */
    public static final String LOGIN_CHECK_WE_LINK_APP_VERSION =
            "Login.checkWeLinkAppVersion";

    /**
     * REST client bound to the login host; each request method creates its IPxUpdateService
     * instance from it.
     */
    private RestClient defaultNetwork;

    /**
     * Builds defaultNetwork against PxLoginUtils.getLoginHostUrl() with PxConverterFactory for
     * bodies and a custom submit adapter, so each call's Submit is wrapped in a SubmitRequest that
     * knows its response data type.
     */
    public CheckAppVersion() {
        HttpClient.Builder clientBuilder = PhX.network().buildClient();
        RestClient.Builder loginHandlerBuilder = PhX.network().create(PxLoginUtils.getLoginHostUrl(), clientBuilder.build());
        loginHandlerBuilder.addConverterFactory(new PxConverterFactory());
        loginHandlerBuilder.addSubmitAdapterFactory(new SubmitAdapter.Factory() {
            @Override
            public SubmitAdapter<?, ?> get(final Type type, Annotation[] annotations,
                    RestClient restClient) {
                // For a declared type Foo<String>, the single argument String becomes the response
                // type; a raw type, or one with two arguments, leaves it null.
                Type responseType = null;
                if (type instanceof ParameterizedType) {
                    Type[] types = ((ParameterizedType) type).getActualTypeArguments();
                    // a single type argument is taken as the response data type
                    if (types != null && types.length == 1) {
                        responseType = types[0];
                    }
                }
                // Copied into an effectively final local because responseType is reassigned above,
                // and the anonymous adapter below must capture it.
                Type finalResponseType = responseType;

                return new SubmitAdapter<Object, Object>() {

                    @Override
                    public Type responseType() {
                        // Reports the full declared type, while only the extracted argument is
                        // handed to the SubmitRequest.
                        return type;
                    }

                    @Override
                    public Object adapt(Submit<Object> submit) {
                        SubmitRequest request = new SubmitRequest<>(submit);
                        request.setResponseType(finalResponseType);
                        return request;
                    }
                };
            }
        });
        defaultNetwork = loginHandlerBuilder.build();
    }

    /**
     * Starts from structHeader's common keys and adds the store-specific part. MAM (2) gets a
     * checkParams JSON, W3 (1) gets the client value, and WeLink (3) or any other type gets
     * nothing extra. Every branch then adds the phoenixOid key holding PxLog.getOid().
     */
    private Map<String, String> buildHeader() {
        Map<String, String> header;
        switch (storeType) {
            case 2:
                header = generateMamAppInfo(structHeader());
                break;
            case 1:
                header = structHeader();
                header.put(PxUpdateConstants.PARAM_CLIENT, client);
                break;
            case 3:
            default:
                header = structHeader();
                break;
        }
        header.put(PxUpdateConstants.OID, PxLog.getOid());
        return header;
    }

    /**
     * Serializes a one-entry bundle list into the checkParams header. With appName "demo" and
     * appVersion "3", the value holds osTarget "0" and a bundleVersionList of one object with
     * bundleName "demo", version "3" and buildCode "3"; key order in the string may differ.
     */
    private Map<String, String> generateMamAppInfo(final Map<String, String> header) {
        JSONObject checkParams = new JSONObject();
        JSONObject bundleVersion = new JSONObject();
        JSONArray bundleVersionList = new JSONArray();
        try {
            bundleVersion.put("bundleName", this.appName);
            // appVersion is sent both as version and as buildCode.
            bundleVersion.put("version", this.appVersion);
            bundleVersion.put("buildCode", this.appVersion);
            bundleVersionList.put(bundleVersion);
            checkParams.put("osTarget", "0");
            checkParams.put("bundleVersionList", bundleVersionList);
        } catch (JSONException e) {
            PxLog.w("Upgrade", "CheckAppVersion.generateMamAppInfo", e);
        }
        header.put("checkParams", checkParams.toString());
        return header;
    }

    /**
     * Translates WeLink's numeric result status into the shared version_status codes: 1 gives 101,
     * 2 gives 102, 3, 4 and 8 give 103, and -2, -1, 0, 5 and 9 give 104, so a status of "8"
     * becomes 103. Any other number leaves version_status untouched. A non-numeric status throws
     * NumberFormatException, which the catch in requestWeStore reports as 16002.
     */
    private void getVersionStatus(WeLinkAppVersion welinkAppVersion) {
        int result = Integer.parseInt(welinkAppVersion.getResult().getStatus());
        switch (result) {
            case 1:
                welinkAppVersion.setVersion_status(101);
                break;
            case 2:
                welinkAppVersion.setVersion_status(102);
                break;
            case 3:
            case 4:
            case 8:
                welinkAppVersion.setVersion_status(103);
                break;
            case -2:
            case -1:
            case 0:
            case 5:
            case 9:
                welinkAppVersion.setVersion_status(104);
                break;
            default:
                break;
        }

    }

    /**
     * Reads the MAM answer from bundleId alone: "0" and "-2" give 101, "-1" gives 104, and any
     * other value, null included, gives 102. The bean is passed to the callback with a null
     * throwable, and nothing is reported when no callback is set.
     */
    final void processMamResponse(MamAppVersion mamAppVersion, final String className, final String methodName, final long startTime) {
        PxLog.p("Upgrade", "CheckAppVersion.requestMamStore: " + mamAppVersion);
        if ("0".equals(mamAppVersion.getBundleId())) {
            mamAppVersion.setVersion_status(101);
        } else if ("-1".equals(mamAppVersion.getBundleId())) {
            mamAppVersion.setVersion_status(104);
        } else if ("-2".equals(mamAppVersion.getBundleId())) {
            mamAppVersion.setVersion_status(101);
        } else {
            mamAppVersion.setVersion_status(102);
        }
        if (callback != null) {
            callback.onResult(null, mamAppVersion);
        }
    }

    /**
     * W3 combines an operation status with msLatestVersion. Status "1" gives 102 with 0 and 101
     * with 1, while status "0" gives 103 with 0 and 104 with 1. Any other combination leaves
     * version_status as parsed, and the bean is still passed on.
     */
    private void processW3Response(W3AppVersion w3AppVersion, final String className, final String methodName, final long startTime) {
        if ("1".equals(w3AppVersion.getStatus())) {  //操作状态
            if (w3AppVersion.getMsLatestVersion() == 0) { //不是最新
                w3AppVersion.setVersion_status(102);
            } else if (w3AppVersion.getMsLatestVersion() == 1) {
                w3AppVersion.setVersion_status(101);
            }
        } else if ("0".equals(w3AppVersion.getStatus())) {
            if (w3AppVersion.getMsLatestVersion() == 0) { //不是最新
                w3AppVersion.setVersion_status(103);
            } else if (w3AppVersion.getMsLatestVersion() == 1) {
                w3AppVersion.setVersion_status(104);
            }
        }
        if (callback != null) {
            callback.onResult(null, w3AppVersion);
        }
    }

    /**
     * Only status "1" reaches the callback as a result; any other status becomes failure 16001
     * carrying the store's msg text.
     */
    private void processWeLinkResponse(WeLinkAppVersion weLinkAppVersion, final String className, final String methodName, final long startTime) {
        if ("1".equals(weLinkAppVersion.getStatus())) { //操作成功
            getVersionStatus(weLinkAppVersion);
            if (callback != null) {
                callback.onResult(null, weLinkAppVersion);
            }
        } else {
            failureCallback(callback, "CheckAppVersion.processWeLinkResponse", 16001, weLinkAppVersion.getMsg());
        }
    }

    /**
     * Sends the MAM check and takes the first entry of the returned JSON array as the answer.
     */
    private void requestMamStore(final String className, final String methodName, final long startTime) {
        if (invalidArgument(CHECK_APP_VERSION_REQUEST_MAM_STORE)) {
            return;
        }
        defaultNetwork.create(IPxUpdateService.class)
                .requestMamStore(buildHeader())
                .start(new Callback() {
                    @Override
                    public void onResult(final Throwable throwable, final Object response) {
                        // Cast to String for Gson; a null body stays null.
                        String responseBody = (String) response;
                        if (throwable == null) {
                            // The TypeToken keeps the List element type at runtime, so Gson builds
                            // MamAppVersion objects rather than generic maps.
                            List<MamAppVersion> mamAppVersions= (new Gson()).fromJson(responseBody,new TypeToken<List<MamAppVersion>>() {
                                                                               }.getType()
                            );
                            // Gson returns null for a null body, and an empty array gives size 0;
                            // both cases are reported as 16002.
                            if (null == mamAppVersions || mamAppVersions.size() == 0) {
                                failureCallback(callback, CHECK_APP_VERSION_REQUEST_MAM_STORE, 16002,
                                        "response data is null. ");
                                return;
                            }
                            // Passes the elapsed milliseconds computed from startTime: a call
                            // started at 1000 and answered at 1250 passes 250.
                            processMamResponse(mamAppVersions.get(0), className, methodName, System.currentTimeMillis() - startTime);
                        } else {
                            failureCallback(callback, CHECK_APP_VERSION_REQUEST_MAM_STORE, throwable);
                        }
                    }
                });
    }

    /**
     * W3 needs the client value in its header, so when PxStringUtils.isEmpty(client) is true the
     * check fails with 16001 before the common argument check runs.
     */
    private void requestW3Store(final String className, final String methodName, final long startTime) {
        if(PxStringUtils.isEmpty(client)) {
            failureCallback(callback, CHECK_APP_VERSION_REQUEST_W3_STORE, 16001,
                    "The params of client can not be null");
            return;
        }
        if (invalidArgument(CHECK_APP_VERSION_REQUEST_W3_STORE)) {
            return;
        }
        defaultNetwork.create(IPxUpdateService.class)
                .requestW3Store(buildHeader())
                .start(new Callback() {
                    @Override
                    public void onResult(final Throwable throwable, final Object response) {
                        String responseBody = (String) response;
                        if (throwable == null) {
                            if (null == responseBody) {
                                failureCallback(callback, CHECK_APP_VERSION_REQUEST_W3_STORE, 16002,
                                        "response data is null. ");
                                return;
                            }
                            // A body that is not valid JSON or parses to null is reported as 16002.
                            W3AppVersion w3AppVersion;
                            try {
                                w3AppVersion = (new Gson()).fromJson(responseBody, W3AppVersion.class);
                            } catch (Exception e) {
                                PxLog.p("Upgrade", "requestW3Store version: " + e.getMessage());
                                failureCallback(callback, CHECK_APP_VERSION_REQUEST_W3_STORE, 16002,
                                        "response data is error. " + e);
                                return;
                            }
                            // Gson returns null for a body such as an empty string, and that case
                            // is reported the same way as a missing body.
                            if (null == w3AppVersion) {
                                failureCallback(callback, CHECK_APP_VERSION_REQUEST_W3_STORE, 16002,
                                        "response data is null. ");
                                return;
                            }
                            processW3Response(w3AppVersion, className, methodName, startTime);
                        } else {
                            failureCallback(callback, CHECK_APP_VERSION_REQUEST_W3_STORE, throwable);
                        }
                    }
                });
    }

    /**
     * The try covers both parsing and processWeLinkResponse. An exception from either, such as a
     * non-numeric result status, is reported as 16002 instead of escaping the network callback.
     */
    private void requestWeStore(final String className, final String methodName, final long startTime) {
        if (invalidArgument(CHECK_APP_VERSION_REQUEST_WE_STORE)) {
            return;
        }
        defaultNetwork.create(IPxUpdateService.class)
                .requestWeStore(buildHeader())
                .start(new Callback(){
                    @Override
                    public void onResult(final Throwable throwable, final Object response) {
                        String responseBody = (String) response;
                        if (throwable == null) {
                            try {
                                WeLinkAppVersion weLinkAppVersion= (new Gson()).fromJson(responseBody,WeLinkAppVersion.class);
                                processWeLinkResponse(weLinkAppVersion, className, methodName, startTime);
                            } catch (Exception e) {
                                PxLog.p("Upgrade", "requestWeStore version: " + e.getMessage());
                                failureCallback(callback, CHECK_APP_VERSION_REQUEST_WE_STORE, 16002,
                                        "response data is error. " + e);
                            }
                        } else {
                            failureCallback(callback, CHECK_APP_VERSION_REQUEST_WE_STORE, throwable);
                        }
                    }
                });
    }

    /**
     * Holds the header keys common to every store. A null or empty device falls back to "3" and a
     * null or empty lang to "zh". The os key carries the running device's Android API level, for
     * example "30", and reqStoreType carries the store type as text, for example "2" for MAM.
     */
    private Map<String, String> structHeader() {
        Map<String, String> header = new HashMap<>();
        header.put("aliasName", appName);
        header.put("reqStoreType", String.valueOf(storeType));
        header.put("appVCode", appVersion);
        header.put("os", String.valueOf(Build.VERSION.SDK_INT));
        header.put("device", TextUtils.isEmpty(device) ? "3" : device);
        header.put("lang", TextUtils.isEmpty(lang) ? "zh" : lang);
        return header;
    }

    /**
     * Sending HTTP requests To MC Store.
     *
     * @param appName app name
     * @param appVersion app version
     * @param device identification
     * @param lang language
     * @param callback mamApp clickBack
     * @param className caller class name
     * @param methodName caller method name
     * @param startTime start time in milliseconds
     */
    public void checkMamAppVersion(final String appName, final String appVersion,
            String device, String lang, MamAppCallback callback,
            String className, String methodName, long startTime) {
        // storeType must be set before requestMamStore runs, since buildHeader chooses the MAM
        // branch from it.
        this.storeType = 2;
        this.appName = appName;
        this.appVersion = appVersion;
        this.device = device;
        this.lang = lang;
        this.callback = callback;
        requestMamStore(className, methodName, startTime);
    }

    /**
     * Sending HTTP requests To W3 Store.
     *
     * @param appName app name
     * @param appVersion app version
     * @param client client
     * @param device identification
     * @param lang language
     * @param callback w3App clickBack
     * @param className caller class name
     * @param methodName caller method name
     * @param startTime start time in milliseconds
     */
    public void checkW3AppVersion(final String appName, final String appVersion,
            String client, String device, String lang,
            W3AppCallback callback, String className, String methodName, long startTime) {
        // The W3 path is the only one that stores client, which both the emptiness check and
        // buildHeader's W3 branch read.
        this.storeType = 1;
        this.appName = appName;
        this.appVersion = appVersion;
        this.client = client;
        this.device = device;
        this.lang = lang;
        this.callback = callback;
        requestW3Store(className, methodName, startTime);
    }

    /**
     * Sending HTTP requests To WeLink Store.
     *
     * @param appName app name
     * @param appVersion app version
     * @param device identification
     * @param lang language
     * @param callback welinkApp clickBack
     * @param className caller class name
     * @param methodName caller method name
     * @param startTime start time in milliseconds
     */
    public void checkWeLinkAppVersion(
            final String appName, final String appVersion, String device, String lang,
            WeLinkAppCallback callback, String className, String methodName, long startTime) {
        // Type 3 falls to buildHeader's plain branch, so WeLink requests carry only the common
        // keys and the oid.
        this.storeType = 3;
        this.appName = appName;
        this.appVersion = appVersion;
        this.device = device;
        this.lang = lang;
        this.callback = callback;
        requestWeStore(className, methodName, startTime);
    }

}
