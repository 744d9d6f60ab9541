/*
 * Returns a request token: the cookie stored for a fixed service URL when it is non-empty,
 * otherwise the token held by PhxOauthLiteManager.
 */
package com.huawei.hwebgappstore.common.callback;

import android.text.TextUtils;

import com.huawei.cbg.phoenix.phoenixoauth.model.PhxOauthLiteManager;
import com.huawei.hae.mcloud.bundle.base.util.CookieUtils;

public class AuthTokenProvider {

    public static String getToken() {
        String cookie = CookieUtils.getCookie("https://intranet.example/mcloud/umag/FreeProxyForText/ebgapp_service_common/");
        // TextUtils.isEmpty treats null and "" alike, so both fall through to the OAuth token.
        return TextUtils.isEmpty(cookie) ? PhxOauthLiteManager.get().getToken() : cookie;
    }
}
