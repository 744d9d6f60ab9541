/*
 * Static holder for forum login cookies: the raw Set-Cookie header values and a list of Cookie
 * objects. Every method is static synchronized, so all reads and writes share the class lock.
 * getLoginCookies returns a copy. setCookies stores a copy of the list it is given, and null
 * clears the stored cookies.
 */
package com.huawei.hwebgappstore.common.login;

import org.apache.http.Header;
import org.apache.http.cookie.Cookie;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>FileName: LoginUtils.java</p>
 * <p>Description: 保存论坛登录后得到的 cookie，供之后的请求带上.</p>
 */
public final class LoginUtils {

    // 登录应答里 Set-Cookie 头的值
    private static final List<String> LOGIN_COOKIES = new ArrayList<String>();

    // 持久化 cookie 的副本，供新建的 http client 使用；未登录时为 null
    private static List<Cookie> cookies = null;

    private LoginUtils() {
    }

    public static synchronized List<Cookie> getCookies() {
        return cookies;
    }

    public static synchronized void setCookies(List<Cookie> cookieList) {
        cookies = cookieList == null ? null : new ArrayList<Cookie>(cookieList);
    }

    public static synchronized List<String> getLoginCookies() {
        return new ArrayList<String>(LOGIN_COOKIES);
    }

    /**
     * 用应答头中的 Set-Cookie 值替换已保存的登录 cookie.
     */
    public static synchronized void setCookieHeader(Header[] headers) {
        // The old values are cleared first, so a null or cookie-less header array leaves the list
        // empty.
        LOGIN_COOKIES.clear();
        if (headers == null) {
            return;
        }
        for (Header header : headers) {
            if (header != null && "Set-Cookie".equalsIgnoreCase(header.getName())) {
                LOGIN_COOKIES.add(header.getValue());
            }
        }
    }
}
