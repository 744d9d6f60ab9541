/*
 * Reports the app's name and version, plus the versions of known bundles, to a server, but only
 * when the name or version differs from what was last reported. checkAndUpload compares against
 * values kept in shared preferences and collects bundle versions by reflection. It then posts a
 * JSON body. When the server answers with resultCode "1" or "2", the new name and version are
 * stored, so the next call skips the upload. One shared instance is reached through getInstance.
 */
package com.huawei.hae.mcloud.bundle.base.login;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.huawei.hae.mcloud.bundle.base.network.Network;
import com.huawei.hae.mcloud.bundle.base.network.callback.StringCallback;
import com.huawei.hae.mcloud.bundle.base.util.AppUtils;
import com.huawei.hae.mcloud.bundle.base.util.ReflectUtils;
import com.huawei.hae.mcloud.bundle.base.util.SPUtils;
import com.huawei.hae.mcloud.bundle.log.MLog;

import java.util.HashMap;
import java.util.Map;

/**
 * 组件版本提交
 */
public class VersionHelper {

    private static final String TAG = "VersionHelper";
    private static VersionHelper sHelper = new VersionHelper();
    //成对排列：组件名、包含VERSION_NAME的类名
    private String[] mNeedChecks = {"base", "com.huawei.hae.mcloud.bundle.base.util.Constants",
            "mdm", "com.huawei.hae.lark.mdm.MDMConstants",
            "barcode", "com.huawei.hae.mcloud.bundle.barcode.utils.BarcodeConstants",
            "edm", "com.huawei.hae.mcloud.bundle.edm.EDMConstants",
            "AuroraRuntime", "com.huawei.his.lib.internal.MPRuntimeConstant"};

    public static VersionHelper getInstance() {
        return sHelper;
    }

    /**
     * 构造
     */
    private VersionHelper() {

    }

    /**
     * 检查和上传
     */
    public void checkAndUpload() {
        String appName = AppUtils.getAppName();
        String appVersion = AppUtils.getVersionName();
        // Nothing is sent when neither value has changed, so repeated calls after a stored success
        // do no network work.
        if (hasDiff(appName, appVersion)) {
            upload(appName, appVersion, getVersions());
        }
    }

    /**
     * 获取版本
     */
    private Map<String, String> getVersions() {
        Map<String, String> map = new HashMap<>();
        // Entries are read in pairs. With ten entries, size is 5; for i = 1 the class at index 3
        // supplies VERSION_NAME, stored under the key at index 2, "mdm".
        int size = mNeedChecks.length / 2;
        for (int i = 0; i < size; i++) {
            String version = ReflectUtils.getFiledValue(mNeedChecks[2 * i + 1], "VERSION_NAME");
            // A bundle whose class or field yields an empty value is left out of the map and so
            // out of the upload.
            if (!TextUtils.isEmpty(version)) {
                map.put(mNeedChecks[2 * i], version);
            }
        }
        return map;
    }

    /**
     * 是否有异同
     */
    private synchronized boolean hasDiff(String appName, String appVersion) {
        String oldAppName = SPUtils.getString(AppUtils.getContext(), "_appName", null);
        String oldAppVersion = SPUtils.getString(AppUtils.getContext(), "_appVersion", null);
        // Example: stored version 1.0 and current 1.1 give true, and so does a first run with
        // nothing stored. An empty current name or version never counts as a difference on its
        // own.
        return (!TextUtils.isEmpty(appName) && !appName.equals(oldAppName))
                || (!TextUtils.isEmpty(appVersion) && !appVersion.equals(oldAppVersion));
    }

    /**
     * 保存版本
     */
    private synchronized void saveVersion(String version, String name) {
        SPUtils.put("_appVersion", version);
        SPUtils.put("_appName", name);
    }

    /**
     * 上传
     */
    private void upload(final String appName, final String appVersion, Map<String, String> map) {
        MLog.p(TAG, "start upload versions:" + appName + ", " + appVersion + ", " + map);
        Network.post(url(), null, body(appName, appVersion, map), new StringCallback() {
            @Override
            public void onSuccess(Map<String, String> headers, String response) {
                MLog.p(TAG, response);
                try {
                    Map map = new Gson().fromJson(response, Map.class);
                    if (map != null) {
                        Object resultCode = map.get("resultCode");
                        // Gson maps JSON numbers to Double, so only the string values "1" or "2"
                        // match. Any other reply, a parse error or a failure leaves the stored
                        // values unchanged, so the next check uploads again.
                        if("1".equals(resultCode) || "2".equals(resultCode)){
                            saveVersion(appVersion, appName);
                        }
                    }
                } catch (JsonSyntaxException ex) {
                    MLog.w(TAG, "", ex);
                }
            }

            @Override
            public void onFailure(int code, String message) {
                MLog.p(TAG, "code:" + code + ", message:" + message);
            }
        });
    }

    /**
     * url
     */
    private String url() {
        return AppUtils.getHostUrl() + "/ProxyForText/mamservice/rest/LarkBundle/reportBundleInfo";
    }

    /**
     * body
     */
    private String body(String appName, String appVersion, Map<String, String> map) {
        Map<String, Object> body = new HashMap<>();
        body.put("appName", appName);
        body.put("packageName", AppUtils.getContext().getPackageName());
        body.put("versionCode", AppUtils.getVersionCode());
        body.put("platForm", "Android");
        body.put("appVersion", appVersion);

        // bundleList is an array with one map of bundleName and bundleVersion per bundle found.
        // Its order follows the HashMap key order, not the order of mNeedChecks.
        Map[] bundleMap = new Map[map.size()];
        body.put("bundleList", bundleMap);
        int index = 0;
        for (String name : map.keySet()) {
            bundleMap[index] = new HashMap();
            bundleMap[index].put("bundleName", name);
            bundleMap[index].put("bundleVersion", map.get(name));
            index++;
        }
        return new Gson().toJson(body);
    }
}
