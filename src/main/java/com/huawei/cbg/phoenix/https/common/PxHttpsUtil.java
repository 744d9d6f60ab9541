/*
 * Static helpers that classify request URLs as login or logout calls, build string keys, and read
 * the needCookie request header from either of two header types.
 */
package com.huawei.cbg.phoenix.https.common;

import com.huawei.cbg.phoenix.util.PxStringUtils;
import com.huawei.hms.framework.network.restclient.Headers;
import com.huawei.hms.framework.network.restclient.hwhttp.Request;

public class PxHttpsUtil {

    private PxHttpsUtil() {
        super();
    }

    /**
     * Joins resource and param with an underscore, e.g. ("user", "42") gives "user_42"; a param
     * that PxStringUtils.isEmpty rejects returns resource unchanged.
     */
    public static String buildKey(String resource, String param) {
        if (PxStringUtils.isEmpty(param)) {
            return resource;
        } else {
            return resource + "_" + param;
        }
    }

    /**
     * 判断是否登录接口
     *
     * @param url 请求URL
     * @return true/false
     */
    public static boolean isLogin(String url) {
        // Plain substring tests, so a match anywhere in the URL counts, including inside a query
        // string; null gives false.
        return url != null
                && (url.contains("/mcloud/mag/LoginAutoReg")
                || url.contains("/mcloud/umag/LoginAutoReg")
                || url.contains("/mcloud/mag/Login")
                || url.contains("/mcloud/umag/Login"));
    }

    /**
     * 判断是否注销接口
     *
     * @param url 请求URL
     * @return true/false
     */
    public static boolean isLogout(String url) {
        return url != null && (url.contains("/mcloud/mag/Logout") || url.contains("/mcloud/umag/Logout"));
    }

    /**
     * 判断请求头是否要求携带Cookie
     *
     * @param headers headers
     * @return true/false
     */
    public static boolean needCookie(Headers headers) {
        if (headers != null) {
            String needCookie = headers.get("needCookie");
            // The value is trimmed and compared ignoring case, so " TRUE " counts; an absent
            // header or any other value gives false.
            if (needCookie != null && "true".equalsIgnoreCase(needCookie.trim())) {
                return true;
            }
        }
        return false;
    }

    /**
     * 判断请求头是否要求携带Cookie
     *
     * @param headers headers
     * @return true/false
     */
    public static boolean needCookie(okhttp3.Headers headers) {
        // Same rule as the overload above, applied to OkHttp header objects.
        if (headers != null) {
            String needCookie = headers.get("needCookie");
            if (needCookie != null && "true".equalsIgnoreCase(needCookie.trim())) {
                return true;
            }
        }
        return false;
    }

    /**
     * 判断是否只使用缓存数据，当前始终返回false
     *
     * @param request GET请求类
     * @return false
     */
    public static boolean onlyIfCached(Request request) {
        return false;
    }
}
