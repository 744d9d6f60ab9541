/*
 * Static entry points for checking an app's version, or its plugins' versions, against the MAM, W3
 * or WeLink store. Each method records the start time, generates a fresh oid and stores it in
 * PxOidManager. It then creates a new CheckAppVersion or CheckPluginVersion and passes on its
 * arguments together with this class's name and its own method name. The checkers keep request
 * data in instance fields, so creating a new one per call keeps separate checks from overwriting
 * each other's settings.
 */
package com.huawei.cbg.phoenix.update.wk;

import com.huawei.cbg.phoenix.log.PxOidManager;
import com.huawei.cbg.phoenix.update.wk.callback.MamAppCallback;
import com.huawei.cbg.phoenix.update.wk.callback.MamPluginCallback;
import com.huawei.cbg.phoenix.update.wk.callback.W3AppCallback;
import com.huawei.cbg.phoenix.update.wk.callback.WeLinkAppCallback;
import com.huawei.cbg.phoenix.update.wk.callback.WeLinkPluginCallback;

import java.util.List;
import java.util.Map;

public class PxUpdateSdk {

    public static void checkMamAppVersion(final String appName, final String appVersion, final String device,
            final String lang, final MamAppCallback callback) {
        // Taken before the oid and the REST client are set up, so any elapsed time derived from it
        // includes client construction.
        long startTime = System.currentTimeMillis();
        PxOidManager.getInstance().put(PxOidManager.getInstance().generateOid());
        CheckAppVersion checkAppVersion = new CheckAppVersion();
        checkAppVersion.checkMamAppVersion(appName, appVersion, device, lang, callback,
                PxUpdateSdk.class.getName(), "checkMamAppVersion", startTime);
    }

    /**
     * pluginName and currentVersion become the checker's appName and appVersion, which the header
     * sends as aliasName and appVCode.
     */
    public static void checkMamPluginVersion(final String pluginName, final String currentVersion,
            final List<Map<String, String>> pluginList, final String device, final String lang, final MamPluginCallback callback) {
        long startTime = System.currentTimeMillis();
        PxOidManager.getInstance().put(PxOidManager.getInstance().generateOid());
        CheckPluginVersion checkPluginVersion = new CheckPluginVersion();
        checkPluginVersion
                .checkMamPluginVersion(pluginName, currentVersion, pluginList, device, lang,
                        callback, PxUpdateSdk.class.getName(), "checkMamPluginVersion", startTime);
    }

    /**
     * client is required on this path; an empty value is rejected inside CheckAppVersion with
     * 16001 before any request is sent.
     */
    public static void checkW3AppVersion(final String appName, final String appVersion,
            final String client, final String device, final String lang,
            final W3AppCallback callback) {
        long startTime = System.currentTimeMillis();
        PxOidManager.getInstance().put(PxOidManager.getInstance().generateOid());
        CheckAppVersion checkAppVersion = new CheckAppVersion();
        checkAppVersion.checkW3AppVersion(appName, appVersion, client, device, lang, callback,
                PxUpdateSdk.class.getName(), "checkW3AppVersion", startTime);
    }

    public static void checkWeLinkAppVersion(final String appName, final String appVersion, final String device,
            final String lang, final WeLinkAppCallback callback) {
        long startTime = System.currentTimeMillis();
        PxOidManager.getInstance().put(PxOidManager.getInstance().generateOid());
        CheckAppVersion checkAppVersion = new CheckAppVersion();
        checkAppVersion.checkWeLinkAppVersion(appName, appVersion, device, lang, callback,
                PxUpdateSdk.class.getName(), "checkWeLinkAppVersion", startTime);
    }

    /**
     * Same flow as checkMamPluginVersion, except that the WeLink header leaves out checkParams.
     */
    public static void checkWeLinkPluginVersion(final String pluginName,
            final String currentVersion, final List<Map<String, String>> pluginList,
            final String device, final String lang, final WeLinkPluginCallback callback) {
        long startTime = System.currentTimeMillis();
        PxOidManager.getInstance().put(PxOidManager.getInstance().generateOid());
        CheckPluginVersion checkPluginVersion = new CheckPluginVersion();
        checkPluginVersion
                .checkWeLinkPluginVersion(pluginName, currentVersion, pluginList, device, lang,
                        callback, PxUpdateSdk.class.getName(), "checkWeLinkPluginVersion", startTime);

    }

}
