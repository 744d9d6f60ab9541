/*
 * Asks the MAM store (type 2) or the WeLink store (type 3) about a list of plugins installed with
 * an app. Each public check method copies its arguments into the fields inherited from
 * BaseCheckVersion and then calls requestPlugin. requestPlugin validates those fields, builds the
 * header map from them and sends it through PxRetrofit's IPxUpdateService. The header carries the
 * plugin list as JSON, and for MAM it also carries a checkParams JSON describing every plugin's
 * version. A failed request goes to failureCallback, and a successful response is written to the
 * log.
 */
package com.huawei.cbg.phoenix.update.wk;

import android.os.Build;
import android.text.TextUtils;

import com.google.gson.GsonBuilder;
import com.huawei.cbg.phoenix.log.PxLog;
import com.huawei.cbg.phoenix.retrofit2.PxRetrofit;
import com.huawei.cbg.phoenix.update.wk.callback.MamPluginCallback;
import com.huawei.cbg.phoenix.update.wk.callback.WeLinkPluginCallback;
import com.huawei.cbg.phoenix.update.wk.service.IPxUpdateService;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class CheckPluginVersion extends BaseCheckVersion {
    public static final String LOGIN_CHECK_MAM_PLUGIN_VERSION =
            "Login.checkMamPluginVersion";

    public static final String CHECK_PLUGIN_VERSION_REQUEST =
            "CheckPluginVersion.request";

    public static final String RESPONSE_DATA_IS_NULL = "response data is null.";
    public static final String RESPONSE_DATA_IS_ERROR =
            "response data is error.";
    public static final String CHECK_PLUGIN_VERSION_PROCESS_MAM_RESPONSE =
            "CheckPluginVersion.processMamResponse";
    public static final String CHECK_PLUGIN_VERSION_PROCESS_WE_LINK_RESPONSE =
            "CheckPluginVersion.processWeLinkResponse";

    /**
     * Only types 2 and 3 build a header, and any other storeType returns null before the oid is
     * added. MAM adds checkParams on top of the common keys, and WeLink uses the common keys as
     * they are.
     */
    private Map<String, String> buildHeader() {
        Map<String, String> header = null;
        switch (storeType) {
            case 2:
                header = structHeader();
                header = structCheckParams(header);
                break;
            case 3:
                header = structHeader();
                break;
            default:
                return null;
        }
        header.put(PxUpdateConstants.OID, PxLog.getOid());
        return header;
    }

    /**
     * Rejects a null or empty pluginList with 16001, so buildHeader and structCheckParams see at
     * least one plugin when called from here.
     */
    private void requestPlugin(final String className, final String methodName, final long startTime, boolean needCache) {
        if (invalidArgument(CHECK_PLUGIN_VERSION_REQUEST)) {
            return;
        }
        if (pluginList == null || pluginList.isEmpty()) {
            failureCallback(callback, CHECK_PLUGIN_VERSION_REQUEST, 16001,
                    "The params of pluginList can not be null");
            return;
        }
        PxRetrofit.network().request(IPxUpdateService.class)
                .requestPluginVersion(buildHeader()).start((throwable, data) -> {
                    // A throwable is reported through failureCallback; otherwise the returned data
                    // is written to the log.
                    if (throwable != null) {
                        PxLog.e("xxx", "error plugin");
                        failureCallback(callback, CHECK_PLUGIN_VERSION_REQUEST, throwable);
                    } else {
                        PxLog.e("xxx", data);
                    }
                });
    }

    /**
     * Builds the MAM checkParams JSON from appName, appVersion and each plugin map's aliasName and
     * ver. A list holding aliasName "p1" and ver "5" produces a bundleVersionList entry with
     * bundleName "p1", version "5" and buildCode "5".
     */
    private Map<String, String> structCheckParams(final Map<String, String> header) {
        JSONObject checkParams = new JSONObject();
        JSONArray bundleVersionList = new JSONArray();
        // A null list leaves the header without a checkParams key.
        if (pluginList == null) {
            return header;
        }
        try {
            checkParams.put("osTarget", "0");
            checkParams.put("appAlias", appName);
            checkParams.put("appVersionCode", appVersion);
            for (int i = 0; i < pluginList.size(); i++) {
                JSONObject bundleVersion = new JSONObject();
                bundleVersion.put("bundleName", pluginList.get(i).get("aliasName"));
                bundleVersion.put("version", pluginList.get(i).get("ver"));
                bundleVersion.put("buildCode", pluginList.get(i).get("ver"));
                bundleVersionList.put(bundleVersion);
            }
            checkParams.put("bundleVersionList", bundleVersionList);
        } catch (Exception e) {
            PxLog.w("Upgrade", "", e);
        }
        header.put("checkParams", checkParams.toString());
        return header;
    }

    /**
     * structure request header
     *
     * @return Request Header
     */
    private Map<String, String> structHeader() {
        Map<String, String> header = new HashMap<>();
        header.put("aliasName", appName);
        header.put("reqStoreType", String.valueOf(storeType));
        header.put("appVCode", appVersion);
        Map<String, List<Map<String, String>>> map = new HashMap<>();
        map.put("paras", pluginList);
        // installParas holds the raw plugin maps wrapped under "paras", for example
        // {"paras":[{"aliasName":"p1","ver":"5"}]}.
        String gsonString = new GsonBuilder().create().toJson(map);
        header.put("installParas", gsonString);
        header.put("os", String.valueOf(Build.VERSION.SDK_INT));
        // A null or empty device falls back to "3" and a null or empty lang to "zh", the same
        // fallbacks the app checks use.
        header.put("device", TextUtils.isEmpty(device) ? "3" : device);
        header.put("lang", TextUtils.isEmpty(lang) ? "zh" : lang);
        return header;
    }

    /**
     * check MC Plugin的版本
     *
     * @param appName Plugin name
     * @param appVersion current Plugin version
     * @param pluginList Plugin infor
     * @param device identification
     * @param lang language
     * @param callback pluginList clickBack
     * @param className caller class name
     * @param methodName caller method name
     * @param startTime start time in milliseconds
     */
    public void checkMamPluginVersion(final String appName, final String appVersion,
            final List<Map<String, String>> pluginList, String device, String lang,
            MamPluginCallback callback, String className, String methodName, long startTime) {
        // Type 2 selects buildHeader's MAM branch, so the header gains a checkParams value built
        // from pluginList.
        this.storeType = 2;
        this.appName = appName;
        this.appVersion = appVersion;
        this.pluginList = pluginList;
        this.device = device;
        this.lang = lang;
        this.callback = callback;
        requestPlugin(className, methodName, startTime, true);
    }

    /**
     * check WeLink Plugin的版本
     *
     * @param appName Plugin name
     * @param appVersion current Plugin version
     * @param pluginList Plugin infor
     * @param device identification
     * @param lang language
     * @param callback pluginList clickBack
     * @param className caller class name
     * @param methodName caller method name
     * @param startTime start time in milliseconds
     */
    public void checkWeLinkPluginVersion(final String appName, final String appVersion,
            final List<Map<String, String>> pluginList, String device, String lang,
            WeLinkPluginCallback callback, String className, String methodName, long startTime) {
        // Type 3 makes buildHeader skip checkParams, so WeLink receives the plugin list only
        // through installParas.
        this.storeType = 3;
        this.appName = appName;
        this.appVersion = appVersion;
        this.pluginList = pluginList;
        this.device = device;
        this.lang = lang;
        this.callback = callback;
        requestPlugin(className, methodName, startTime, false);
    }
}
