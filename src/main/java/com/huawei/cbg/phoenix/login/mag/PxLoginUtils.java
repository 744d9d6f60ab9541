/*
 * Works out the base URL for login requests. A non-empty "domain" metadata value wins; otherwise
 * the running environment and the Uniportal network check pick one of six configured base URLs.
 * The result goes through the backend URL mapping and always ends with a slash.
 */
package com.huawei.cbg.phoenix.login.mag;

import android.text.TextUtils;

import com.huawei.cbg.phoenix.cache.PxMetaData;
import com.huawei.cbg.phoenix.https.common.PhxCoreProperty;
import com.huawei.cbg.phoenix.https.common.PxNetworkUtils;

public class PxLoginUtils {

    public static String getLoginHostUrl() {
        String loginUrl = PxMetaData.getMetaDataString("domain");
        if (TextUtils.isEmpty(loginUrl)) {
            // Any environment other than "sit" or "uat", including an unset one, falls through to
            // the production URLs.
            String runningEnvironment = PxMetaData.getRunningEnv();
            if ("sit".equals(runningEnvironment)) {
                if (PxNetworkUtils.isUniportal()) {
                    loginUrl = PhxCoreProperty.getInstance().getLoginBaseUrlSit();
                } else {
                    loginUrl = PhxCoreProperty.getInstance().getLoginBaseUrlSitMag();
                }
            } else if ("uat".equals(runningEnvironment)) {
                if (PxNetworkUtils.isUniportal()) {
                    loginUrl = PhxCoreProperty.getInstance().getLoginBaseUrlUat();
                } else {
                    loginUrl = PhxCoreProperty.getInstance().getLoginBaseUrlUatMag();
                }
            } else {
                if (PxNetworkUtils.isUniportal()) {
                    loginUrl = PhxCoreProperty.getInstance().getLoginBaseUrlPro();
                } else {
                    loginUrl = PhxCoreProperty.getInstance().getLoginBaseUrlProMag();
                }
            }
        }
        loginUrl = PxNetworkUtils.toBackendUrl(loginUrl);
        // A slash is appended only when it is missing, so a base ending in "login" becomes
        // "login/", and one already ending in "/" is returned unchanged.
        return loginUrl.endsWith("/") ? loginUrl : (loginUrl + "/");
    }
}
