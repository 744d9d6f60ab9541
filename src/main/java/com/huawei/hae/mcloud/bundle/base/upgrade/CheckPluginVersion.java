/*
 * Asks the mam or welink store for the update status of a list of plugins and reports the parsed
 * list through the callback. Each public entry sets storeType and the shared fields, including
 * pluginList, then request validates them, builds headers whose installParas and, for mam,
 * checkParams describe the plugins, and sends a GET to the upgrade URL. The raw reply is read as a
 * string and parsed per store, each plugin gets a version_status code derived from its store
 * status, and the reply paths end with a trace and an end log chosen by store.
 */
package com.huawei.hae.mcloud.bundle.base.upgrade;

import android.os.Build;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.huawei.hae.mcloud.bundle.base.common.Request;
import com.huawei.hae.mcloud.bundle.base.network.Network;
import com.huawei.hae.mcloud.bundle.base.network.callback.InputStreamCallback;
import com.huawei.hae.mcloud.bundle.base.upgrade.bean.MamPluginVersion;
import com.huawei.hae.mcloud.bundle.base.upgrade.bean.WeLinkPluginVersion;
import com.huawei.hae.mcloud.bundle.base.upgrade.callback.MamPluginCallback;
import com.huawei.hae.mcloud.bundle.base.upgrade.callback.WeLinkPluginCallback;
import com.huawei.hae.mcloud.bundle.base.util.AppUtils;
import com.huawei.hae.mcloud.bundle.base.util.IOUtils;
import com.huawei.hae.mcloud.bundle.base.util.TraceUtils;
import com.huawei.hae.mcloud.bundle.base.util.UrlUtils;
import com.huawei.hae.mcloud.bundle.log.MLog;

import java.io.InputStream;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 查询插件更新状态
 */
public class CheckPluginVersion extends BaseCheckVersion {

    public static final String LOGIN_CHECK_MAM_PLUGIN_VERSION = "Login.checkMamPluginVersion";

    public static final String CHECK_PLUGIN_VERSION_REQUEST = "CheckPluginVersion.request";

    public static final String CHECK_PLUGIN_VERSION_PROCESS_WE_LINK_RESPONSE = "CheckPluginVersion.processWeLinkResponse";

    public static final String CHECK_PLUGIN_VERSION_PROCESS_MAM_RESPONSE = "CheckPluginVersion.processMamResponse";

    /**
     * Messages used both in failure callbacks and in traces.
     */
    public static final String RESPONSE_DATA_IS_NULL = "response data is null.";

    public static final String RESPONSE_DATA_IS_ERROR = "response data is error.";

    /**
     * 查询welink插件版本
     * 
     * @param appName 应用标识
     * @param appVersion 当前版本号
     * @param pluginList 插件列表
     * @param cb 异步回调
     */
    public void checkWeLinkPluginVersion(String appName, String appVersion, List<Map<String, String>> pluginList, String device, String lang,
            WeLinkPluginCallback cb, String className, String methodName, long time) {
        // storeType 3 makes buildRequest send the welink headers and sends the reply to
        // processWeLinkResponse.
        this.storeType = 3;
        this.appName = appName;
        this.appVersion = appVersion;
        this.pluginList = pluginList;
        this.device = device;
        this.lang = lang;
        this.callback = cb;
        // isMam only selects which end log is written on the early failure paths in request.
        request(className, methodName, time, false);
    }

    /**
     * 查询mam插件版本
     * 
     * @param appName 应用标识
     * @param appVersion 当前版本号
     * @param pluginList 插件列表
     * @param cb 异步回调
     */
    public void checkMamPluginVersion(String appName, String appVersion, List<Map<String, String>> pluginList, String device, String lang,
            MamPluginCallback cb, String className, String methodName, long time) {
        this.storeType = 2;
        this.appName = appName;
        this.appVersion = appVersion;
        this.pluginList = pluginList;
        this.device = device;
        this.lang = lang;
        this.callback = cb;
        request(className, methodName, time, true);
    }

    /**
     * 向服务器发送请求
     */
    private void request(final String className, final String methodName, final long time, final boolean isMam) {
        // Checks callback, appName and appVersion first; a failure here writes no trace and no end
        // log.
        if (invalidArgument(CHECK_PLUGIN_VERSION_REQUEST)) {
            return;
        }
        // A null or empty plugin list fails with 16001 before any request is sent, since the
        // headers describe each plugin.
        if (pluginList == null || pluginList.isEmpty()) {
            failureCallback(callback, CHECK_PLUGIN_VERSION_REQUEST, 16001, "The params of pluginList can not be null");
            TraceUtils.trace(className, methodName, System.currentTimeMillis() - time, "The params of pluginList can not be null");
            printEndLog(isMam);
            return;
        }
        Request request = buildRequest();
        Network.get(request.url(), request.headers(), request.bodies(), new InputStreamCallback() {
            @Override
            public void onSuccess(Map<String, String> respHeaders, InputStream inputStream) {
                // The whole stream is read into one string so each store's parser can decide how
                // to interpret it.
                String response = IOUtils.streamToString(inputStream);
                MLog.p("Upgrade", "CheckPluginVersion.request:" + response);
                // An empty body fails with 16001 here, whereas the app version checks use 16002
                // for a missing reply.
                if (TextUtils.isEmpty(response)) {
                    failureCallback(callback, CHECK_PLUGIN_VERSION_REQUEST, 16001, RESPONSE_DATA_IS_NULL);
                    TraceUtils.trace(className, methodName, System.currentTimeMillis() - time, RESPONSE_DATA_IS_NULL);
                    printEndLog(isMam);
                    return;
                }
                // Dispatch uses storeType, not isMam; the two agree because each entry sets both
                // together.
                if (storeType == 2) {
                    processMamResponse(response, className, methodName, time);
                } else {
                    processWeLinkResponse(response, className, methodName, time);
                }
            }

            @Override
            public void onFailure(int errorCode, String errorMessage) {
                failureCallback(callback, CHECK_PLUGIN_VERSION_REQUEST, errorCode, errorMessage);
                TraceUtils.trace(className, methodName, System.currentTimeMillis() - time, errorMessage);
                printEndLog(isMam);
            }
        });
    }

    /**
     * 打印结束日志
     * 
     * @param isMam 是否为mam查询
     */
    private void printEndLog(boolean isMam) {
        if (isMam) {
            AppUtils.endLog("Upgrade", LOGIN_CHECK_MAM_PLUGIN_VERSION);
        } else {
            AppUtils.endLog("Upgrade", "Login.checkWeLinkPluginVersion");
        }

    }

    /**
     * 解析welink返回的结果
     * 
     * @param response 服务器返回的json字符串
     */
    private void processWeLinkResponse(String response, String className, String methodName, long time) {
        try {
            Gson gson = new GsonBuilder().disableHtmlEscaping().create();
            // Malformed JSON, a null result list or a non-numeric plugin status all throw into the
            // catch below and fail with 16001 and RESPONSE_DATA_IS_ERROR.
            WeLinkPluginVersion result = gson.fromJson(response, WeLinkPluginVersion.class);
            // Only status "1" is success; an empty result list still counts as success and is
            // passed on without mapping.
            if ("1".equals(result.status)) {
                if (result.result.size() > 0) {
                    handleWelinkResponse(result);
                }
                callback.onSuccess(result);
                TraceUtils.trace(className, methodName, System.currentTimeMillis() - time);
            } else {
                failureCallback(callback, CHECK_PLUGIN_VERSION_PROCESS_WE_LINK_RESPONSE, 16001, result.msg);
                TraceUtils.trace(className, methodName, System.currentTimeMillis() - time, result.msg);
            }
        } catch (Exception e) {
            failureCallback(callback, CHECK_PLUGIN_VERSION_PROCESS_WE_LINK_RESPONSE, 16001, RESPONSE_DATA_IS_ERROR);
            MLog.w("Upgrade", CHECK_PLUGIN_VERSION_PROCESS_WE_LINK_RESPONSE, e);
            TraceUtils.trace(className, methodName, System.currentTimeMillis() - time, RESPONSE_DATA_IS_ERROR);
        }
        // Runs after success, refusal and parse errors, so each of these writes the welink end
        // log.
        AppUtils.endLog("Upgrade", "Login.checkWeLinkPluginVersion");
    }

    /**
     * 处理welink的状态
     * 
     * @param result welink返回的插件版本信息
     */
    private void handleWelinkResponse(WeLinkPluginVersion result) {
        for (int i = 0; i < result.result.size(); i++) {
            // Maps each plugin's status: -2, -1, 0, 1, 5 and 9 give 101; 2, 3 and 8 give 102; 4
            // gives 103; other numbers, such as 6, leave version_status unchanged. The table
            // differs from the welink app check, where 0 gives 104 instead of 101.
            switch (Integer.parseInt(result.result.get(i).status)) {
                case -2:
                case -1:
                case 0:
                case 1:
                case 5:
                case 9:
                    result.result.get(i).version_status = 101;
                    break;
                case 2:
                case 3:
                case 8:
                    result.result.get(i).version_status = 102;
                    break;
                case 4:
                    result.result.get(i).version_status = 103;
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 处理mam的状态
     * 
     * @param response 服务器返回的json字符串
     */
    private void processMamResponse(String response, String className, String methodName, long time) {
        try {
            JSONTokener jsonParser = new JSONTokener(response);
            // Looks at the first JSON value: an object is treated as the server's error form and
            // fails with its errorInfo text, while an array is parsed as the plugin list.
            if ((jsonParser.nextValue() instanceof JSONObject)) {
                JSONObject errorInfo = new JSONObject(response);
                String erro = errorInfo.optString("errorInfo");
                failureCallback(callback, CHECK_PLUGIN_VERSION_PROCESS_MAM_RESPONSE, 16001, erro);
                // The trace records RESPONSE_DATA_IS_NULL here while the callback receives the
                // errorInfo text.
                TraceUtils.trace(className, methodName, System.currentTimeMillis() - time, RESPONSE_DATA_IS_NULL);
                // The end log is written here because the return skips the one at the bottom of
                // the method.
                AppUtils.endLog("Upgrade", LOGIN_CHECK_MAM_PLUGIN_VERSION);
                return;
            } else {
                // The anonymous TypeToken subclass keeps the generic element type so Gson builds
                // MamPluginVersion objects instead of maps.
                Type getType = new TypeToken<List<MamPluginVersion>>() {
                }.getType();
                Gson gson = new GsonBuilder().disableHtmlEscaping().create();
                List<MamPluginVersion> result = gson.fromJson(response, getType);
                // An empty array is treated as an error and fails with RESPONSE_DATA_IS_ERROR.
                if (result.size() > 0) {
                    handleMamResponseList(result);
                    callback.onSuccess(result);
                    TraceUtils.trace(className, methodName, System.currentTimeMillis() - time);
                } else {
                    failureCallback(callback, CHECK_PLUGIN_VERSION_PROCESS_MAM_RESPONSE, 16001, RESPONSE_DATA_IS_ERROR);
                    TraceUtils.trace(className, methodName, System.currentTimeMillis() - time, RESPONSE_DATA_IS_ERROR);
                }
            }
        } catch (Exception e) {
            failureCallback(callback, CHECK_PLUGIN_VERSION_PROCESS_MAM_RESPONSE, 16001, RESPONSE_DATA_IS_ERROR);
            MLog.w("Upgrade", CHECK_PLUGIN_VERSION_PROCESS_MAM_RESPONSE, e);
            TraceUtils.trace(className, methodName, System.currentTimeMillis() - time, RESPONSE_DATA_IS_ERROR);
        }
        AppUtils.endLog("Upgrade", LOGIN_CHECK_MAM_PLUGIN_VERSION);
    }

    /**
     * 处理mam请求成功返回的bundleId。
     * 
     * @param result mam返回的插件版本列表
     */
    private void handleMamResponseList(List<MamPluginVersion> result) {
        for (int i = 0; i < result.size(); i++) {
            // bundleId holds a number string; a non-numeric value throws NumberFormatException,
            // which processMamResponse catches as RESPONSE_DATA_IS_ERROR.
            int status = Integer.parseInt(result.get(i).bundleId);
            // For example "-2" and "0" give 101, "-1" gives 104, "2" gives 103, and any other
            // number such as "7" gives 102; unlike handleWelinkResponse, every entry gets a value.
            switch (status) {
                case -2:
                    result.get(i).version_status = 101;
                    break;
                case 0:
                    result.get(i).version_status = 101;
                    break;
                case -1:
                    result.get(i).version_status = 104;
                    break;
                case 2:
                    result.get(i).version_status = 103;
                    break;
                default:
                    result.get(i).version_status = 102;
                    break;
            }
        }
    }

    /**
     * 构造请求
     */
    private Request buildRequest() {
        Map<String, String> headers = null;
        // Only stores 3 and 2 build headers; any other storeType leaves headers null when they are
        // passed to the builder.
        switch (storeType) {
            case 3:
                headers = structHeader();
                headers.put("larkOid", MLog.getOid());
                break;
            case 2:
                headers = structCheckParams(structHeader());
                headers.put("larkOid", MLog.getOid());
                break;
            default:
        }

        return new Request.Builder().headers(headers).url(UrlUtils.upgradeUrl()).build();
    }

    /**
     * 构造请求的头部参数
     */
    private Map<String, String> structHeader() {
        Map<String, String> headers = new HashMap<String, String>();
        headers.put("aliasName", appName);
        headers.put("reqStoreType", String.valueOf(storeType));
        headers.put("appVCode", appVersion);
        // The plugin list is wrapped as {"paras": [...]} and sent as a JSON string header, so each
        // plugin map's keys pass through unchanged.
        Map<String, List<Map<String, String>>> installParas = new HashMap<String, List<Map<String, String>>>();
        installParas.put("paras", pluginList);
        headers.put("installParas", new GsonBuilder().create().toJson(installParas));
        headers.put("os", String.valueOf(Build.VERSION.SDK_INT));
        headers.put("device", TextUtils.isEmpty(device) ? "3" : device);
        headers.put("lang", TextUtils.isEmpty(lang) ? "zh" : lang);
        return headers;
    }

    /**
     * 构造检测更新需要的参数
     */
    private Map<String, String> structCheckParams(Map<String, String> map) {
        // Builds checkParams with osTarget "0", the app's alias and version code, and one
        // bundleVersionList entry per plugin taken from its aliasName and ver keys.
        JSONObject checkParams = new JSONObject();
        JSONArray bundleVList = new JSONArray();
        try {
            checkParams.put("osTarget", "0");
            checkParams.put("appAlias", appName);
            checkParams.put("appVersionCode", appVersion);
            for (int i = 0; i < pluginList.size(); i++) {
                JSONObject bundleObj = new JSONObject();
                bundleObj.put("bundleName", pluginList.get(i).get("aliasName"));
                bundleObj.put("version", pluginList.get(i).get("ver"));// 当前bundle版本名称
                // version and buildCode both take ver; for a plugin with aliasName "p1" and ver
                // "2.0" the entry is bundleName "p1", version "2.0", buildCode "2.0".
                bundleObj.put("buildCode", pluginList.get(i).get("ver"));// 当前bundle的版本号，目前简单设置为版本名称
                bundleVList.put(bundleObj);
            }
            checkParams.put("bundleVersionList", bundleVList);
        } catch (Exception e) {
            // Errors are only logged; checkParams keeps whatever was added before the failure and
            // is still put into the headers.
            MLog.w("Upgrade", "", e);
        }
        map.put("checkParams", checkParams.toString());
        return map;
    }
}
