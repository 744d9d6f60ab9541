/*
 * Resolves a service address synchronously through the GRS SDK. The country-based entry fills a
 * GrsBaseInfo from device build data and the caller's values, then hands it to the GrsBaseInfo
 * entry. That entry checks its arguments, strips all whitespace from a copy of the info,
 * initializes the SDK with it and queries the address. Every public lookup throws when called on
 * the main looper's thread, and a missing address comes back as an empty string rather than null.
 */
package com.huawei.hwid.analytics.grs;

import android.content.Context;
import android.os.Build;
import android.os.Looper;
import android.text.TextUtils;

import com.huawei.hms.framework.network.grs.GrsApi;
import com.huawei.hms.framework.network.grs.GrsBaseInfo;

public class GrsApiImpl implements GRSApi {
    @Override
    public String syncQueryGRS(Context context, String buildCountry, String serviceName, String apiName, String emuiVersion, String packageVersionName) {
        // Uses "hms" as the provider app name.
        return syncQueryGRS(context, "hms", buildCountry, serviceName, apiName, emuiVersion, packageVersionName);
    }

    public String syncQueryGRS(Context context, String providerAppName, String buildCountry, String serviceName, String apiName, String emuiVersion, String packageVersionName) {
        // Calls from the main looper's thread are rejected with IllegalThreadStateException.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw new IllegalThreadStateException("must not be called on the UI thread");
        }
        if ((serviceName == null) || (apiName == null)) {
            throw new IllegalArgumentException("service, key must not be null");
        }
        GrsBaseInfo grsBaseInfo = new GrsBaseInfo();
        grsBaseInfo.setAndroidVersion(Build.VERSION.RELEASE);
        grsBaseInfo.setDeviceModel(Build.MODEL);
        grsBaseInfo.setRomVersion(emuiVersion);
        grsBaseInfo.setAppName(providerAppName);
        // An empty or null country falls back to "CN".
        grsBaseInfo.setSerCountry(TextUtils.isEmpty(buildCountry) ? "CN" : buildCountry);
        grsBaseInfo.setVersionName(packageVersionName);
        return syncQueryGRS(context, grsBaseInfo, serviceName, apiName);
    }


    @Override
    public String syncQueryGRS(Context context, GrsBaseInfo grsBaseInfo, String serviceName, String apiName) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw new IllegalThreadStateException("must not be called on the UI thread");
        }
        if ((grsBaseInfo == null) || (serviceName == null) || (apiName == null)) {
            throw new IllegalArgumentException("params, service, key must not be null");
        } else {
            // This default is written into the caller's object before it is copied.
            if (TextUtils.isEmpty(grsBaseInfo.getAppName())) {
                grsBaseInfo.setAppName("hms");
            }
            //查询前用replaceAll去除各参数中的所有空白字符(空格、换行、tab)
            return queryGRS(context, fixGrsParams(grsBaseInfo), serviceName, apiName);
        }
    }

    private static String queryGRS(Context context, GrsBaseInfo grsBaseInfo, String serviceName, String apiName) {
        // The SDK is initialized with this info on every query, before the URL is requested.
        GrsApi.grsSdkInit(context, grsBaseInfo);
        String retAddress = GrsApi.synGetGrsUrl(serviceName, apiName);
        if (TextUtils.isEmpty(retAddress)) {
            retAddress = "";
        }
        return retAddress;
    }

    private static GrsBaseInfo fixGrsParams(GrsBaseInfo grsBaseInfo) {
        // Builds a new object, so the caller's info is left as it is. The nine fields copied here
        // carry over with whitespace removed.
        GrsBaseInfo r = new GrsBaseInfo();
        r.setAndroidVersion(removeWhitespaceAll(grsBaseInfo.getAndroidVersion()));
        r.setAppName(removeWhitespaceAll(grsBaseInfo.getAppName()));
        r.setDeviceModel(removeWhitespaceAll(grsBaseInfo.getDeviceModel()));
        r.setIssueCountry(removeWhitespaceAll(grsBaseInfo.getIssueCountry()));
        r.setRegCountry(removeWhitespaceAll(grsBaseInfo.getRegCountry()));
        r.setRomVersion(removeWhitespaceAll(grsBaseInfo.getRomVersion()));
        r.setSerCountry(removeWhitespaceAll(grsBaseInfo.getSerCountry()));
        r.setUid(removeWhitespaceAll(grsBaseInfo.getUid()));
        r.setVersionName(removeWhitespaceAll(grsBaseInfo.getVersionName()));
        return r;
    }

    private static String removeWhitespaceAll(String str) {
        // For example, "P 40\n" becomes "P40"; null becomes an empty string.
        return str != null ? str.replaceAll("\\s", "") : "";
    }
}
