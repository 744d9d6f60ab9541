/*
 * Stores and reads HTTP cookies by one of two routes chosen per call. Apps with the system flag
 * keep the header text in shared preferences under the URL and its host, while other apps go
 * through the WebView CookieManager. Methods given a non-empty sharedProcessKey skip both routes
 * and keep a merged name=value list under that preference key, mirrored in memory. Every save
 * stamps a time under a key derived from the shared key, and the expiry check and removal read and
 * delete that same key, so the three key expressions must stay identical.
 */
package com.huawei.cbg.phoenix.util.network;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.huawei.cbg.phoenix.PhX;
import com.huawei.cbg.phoenix.cache.PxApplicationCache;
import com.huawei.cbg.phoenix.cache.PxSharedPreferences;
import com.huawei.cbg.phoenix.login.mag.PxLoginUtils;
import com.huawei.cbg.phoenix.util.PxStringUtils;
import com.huawei.cbg.phoenix.util.common.PxDateFormatUtils;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;

/**
 * Cookie处理工具类
 */
public class CookieUtils {
    private static final String TAG = "CookieUtils";

    private static final String KEY_MULTI_PROCESS_COOKIE = "key_multi_process_cookie";

    private static final String COOKIE_SEPARATOR = "=";

    /**
     * Name to value pairs for the single shared key in cacheCookiesKey (null until the first keyed
     * save); switching keys rebuilds the map from that key's stored string.
     */
    private static Map<String, String> cacheCookies = new HashMap<>();

    private static String cacheCookiesKey;

    private CookieUtils() {
    }

    /**
     * 传入多个Url相同的Cookie，删除相同的，然后拼接返回
     *
     * @param cookie 需要拼接的Cookie
     * @return 拼接后的Cookie
     */
    private static String encodeCookie(List<String> cookie) {
        // Splits every header on ";" and keeps each distinct piece once, compared as exact
        // strings, so " Path=/" and "Path=/" are separate pieces. A HashSet keeps no order:
        // ["a=1;b=2", "a=1"] gives "a=1;b=2" or "b=2;a=1".
        StringBuilder sb = new StringBuilder();
        Set<String> set = new HashSet<String>();
        for (String c : cookie) {
            String[] ar = c.split(";");
            for (String v : ar) {
                if (!set.contains(v)) {
                    set.add(v);
                }
            }
        }

        for (String s : set) {
            sb.append(s).append(";");
        }

        int last = sb.lastIndexOf(";");
        if (sb.length() - 1 == last) {
            sb.deleteCharAt(last);
        }

        return sb.toString();
    }

    /**
     * 取Cookie
     *
     * @param host 主机名
     * @return 如果Cookie不为空且不过期，则返回Cookie，否则返回null
     */
    public static String getCookie(String host) {
        // 检查持久化的Cookie是否过期，过期则返回null
        if (localCookieIsExpired(null)) {
            return null;
        }

        // Only the stamp written by the unkeyed saveCookie decides expiry here; a keyed stamp has
        // no effect on this path.
        return getLocalCookie(host);
    }

    /**
     * 取Cookie
     *
     * @param host             主机名
     * @param sharedProcessKey 进程间共享key
     * @return key为空时按主机名取Cookie，否则返回共享存储中的Cookie
     */
    public static String getCookie(String host, String sharedProcessKey) {
        // With a key the stored pair list is returned with no expiry check; callers that care
        // about age call localCookieIsExpired(sharedProcessKey) themselves.
        if (PxStringUtils.isEmpty(sharedProcessKey)) {
            return getCookie(host);
        } else {
            return (String) PxSharedPreferences.get(sharedProcessKey, null);
        }
    }

    /**
     * 取当前应用的Cookie
     *
     * @param host 主机名
     * @return 本地保存的Cookie，主机名为空时返回null
     */
    private static String getLocalCookie(String host) {
        String cookie;
        if (TextUtils.isEmpty(host)) {
            return null;
        }

        // System apps read the string that the private saveCookie stored under the host key; other
        // apps ask CookieManager.
        if (isSystemApp()) {
            Uri uri;
            cookie = PxSharedPreferences.getString(PhX.getApplicationContext(), host, "");
            // When nothing is stored under the given host, a host containing ".example" falls back
            // to the entry stored under the login host.
            if (TextUtils.isEmpty(cookie)) {
                if (host.toLowerCase(Locale.getDefault()).contains(".example")) {
                    // Only the host of the login URL is used as the key, matching how saveCookie
                    // stores entries under uri.getHost().
                    String roaFullUrl = PxLoginUtils.getLoginHostUrl();
                    uri = Uri.parse(roaFullUrl);
                    cookie = PxSharedPreferences.getString(PhX.getApplicationContext(), uri.getHost(), "");
                }
            }
        } else {
            CookieSyncManager.createInstance(PxApplicationCache.getApplicationContext()).startSync();
            cookie = CookieManager.getInstance().getCookie(host);
            CookieSyncManager.getInstance().sync();
            CookieSyncManager.getInstance().stopSync();
        }
        return cookie;
    }

    /**
     * @param host             主机名
     * @param sharedProcessKey key
     * @return cookie
     */
    private static String getLocalCookie(String host, String sharedProcessKey) {
        String retCookie;
        // Same choice as getCookie(host, sharedProcessKey) but never checks expiry, so hasCookie
        // can report a cookie that getCookie(host) rejects as expired.
        if (PxStringUtils.isEmpty(sharedProcessKey)) {
            retCookie = getLocalCookie(host);
        } else {
            // 从进程间共享存储中读取Cookie
            retCookie = (String) PxSharedPreferences.get(sharedProcessKey, null);
        }
        return retCookie;
    }

    private static String getValidCookie(String cookie) {
        if (PxStringUtils.isNotEmpty(cookie)) {
            // Keeps the first ";" token, the name=value part: "sid=abc; Path=/; HttpOnly" gives
            // "sid=abc". Null, empty or only-";" input gives null.
            StringTokenizer st = new StringTokenizer(cookie, ";");
            if (st.hasMoreTokens()) {
                return st.nextToken();
            }
        }
        return null;
    }

    /**
     * 检查本地是否存在对应的Cookie
     *
     * @param url 主机名
     * @return 如果存在，则返回true，如果不存在，返回false
     */
    public static boolean hasCookie(String url) {
        return !TextUtils.isEmpty(getLocalCookie(url));
    }

    /**
     * 检查本地是否存在对应Cookie
     *
     * @param host             网站地址
     * @param sharedProcessKey 进程间共享key
     * @return true代表本地有Cookie，false代表本地无Cookie
     */
    public static boolean hasCookie(String host, String sharedProcessKey) {
        return PxStringUtils.isNotEmpty(getLocalCookie(host, sharedProcessKey));
    }

    /**
     * 检查当前应用是否为系统应用
     */
    private static boolean isSystemApp() {
        // Only a FLAG_SYSTEM bit in the package's ApplicationInfo gives true; no package name, no
        // info or NameNotFoundException give false, routing cookies to CookieManager.
        Context context = PhX.getApplicationContext();
        PackageManager manager = context.getPackageManager();
        // 检查是否是SystemApp
        if (context.getPackageName() != null) {
            PackageInfo info;
            try {
                info = manager.getPackageInfo(context.getPackageName(), 0);
                if (info != null && info.applicationInfo != null && (info.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
                    return true;
                }
            } catch (PackageManager.NameNotFoundException e) {
                return false;
            }
        }
        return false;
    }

    /**
     * 检查是否为合法的Cookie(如果无法获取到实际的Cookie，认为是不合法的)
     *
     * @param cookie cookie值
     * @return true为有效Cookie，false无效
     */
    private static boolean isValid(String cookie) {
        return PxStringUtils.isNotEmpty(getValidCookie(cookie));
    }

    /**
     * 各站点cookie有效期,传入空字符串如果为 true,表示过期
     *
     * @param key keyName
     * @return 是否过期，true为过期
     */
    public static boolean localCookieIsExpired(String key) {
        // A null or empty key reads "_cookieExpiredDateTime"; key "s1" reads
        // "_cookieExpiredDateTime_s1".
        String cookieDateTime = (String) PxSharedPreferences.get(TextUtils.isEmpty(key) ? "_cookieExpiredDateTime" : "_cookieExpiredDateTime_" + key, "");

        // A missing stamp counts as expired; otherwise the result is the negation of
        // isInDateTime(stamp, 28).
        if (TextUtils.isEmpty(cookieDateTime) || !PxDateFormatUtils.isInDateTime(cookieDateTime, 28)) {
            return true;
        }
        return false;
    }

    /**
     * 移除当前应用所有Cookie
     */
    public static void removeAllCookie() {
        // Acts on the CookieManager store only; preference entries written for system apps are
        // left in place.
        CookieSyncManager cookieSyncManager = CookieSyncManager.createInstance(PxApplicationCache.getApplicationContext());
        CookieManager cookieManager = CookieManager.getInstance();
        cookieSyncManager.startSync();
        cookieManager.removeAllCookie();
        CookieSyncManager.getInstance().sync();
        cookieSyncManager.stopSync();
    }

    /**
     * 移除所有Cookie
     *
     * @param sharedProcessKey key
     */
    public static void removeAllCookie(String sharedProcessKey) {
        if (PxStringUtils.isEmpty(sharedProcessKey)) {
            removeAllCookie();
        } else {
            // cacheCookiesKey still equals this key, so the next keyed save will not reload;
            // emptying the map here keeps it from writing the removed pairs back.
            cacheCookies.clear();
            PxSharedPreferences.remove(sharedProcessKey);
        }
        // Runs on both routes, so localCookieIsExpired for the same key reports true afterwards.
        setCookieExpiredDateInvalidate(sharedProcessKey);
    }

    private static void saveCookie(String url, String key, String value) {
        if (TextUtils.isEmpty(url)) {
            throw new NullPointerException("url is null.");
        }

        // The full URL and the host each get the same encoded string; getLocalCookie looks up the
        // host key.
        PxSharedPreferences.put(url, value);

        // also save the cookie under the host key.
        if (!TextUtils.isEmpty(key)) {
            PxSharedPreferences.put(key, value);
        }
    }

    /**
     * 保存Cookie
     *
     * @param url    请求接口和方法
     * @param cookie cookie字符串
     */
    public static void saveCookie(String url, List<String> cookie) {
        // 当cookie为空时直接返回
        if (cookie == null || cookie.isEmpty()) {
            return;
        }
        // System apps store the merged text from encodeCookie; other apps pass each item whose
        // name=value part is non-empty to CookieManager whole, attributes included.
        if (isSystemApp()) {
            Uri uri = Uri.parse(url);
            saveCookie(url, uri.getHost(), encodeCookie(cookie));
        } else {
            CookieManager cookieManager = CookieManager.getInstance();
            for (String item : cookie) {
                if (isValid(item)) {
                    cookieManager.setCookie(url, item);
                }
            }
            // CookieSyncManager.getInstance needs createInstance to have run first, which the
            // older branch does.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                cookieManager.flush();
            } else {
                CookieSyncManager cookieSyncManager = CookieSyncManager.createInstance(PxApplicationCache.getApplicationContext());
                cookieSyncManager.startSync();
                cookieSyncManager.sync();
                cookieSyncManager.stopSync();

                CookieSyncManager.createInstance(PxApplicationCache.getApplicationContext());
                CookieSyncManager.getInstance().sync();
            }
        }
        // 记录Cookie保存时间
        saveCookieExpiredDate(null);
    }

    /**
     * 保存Cookie
     *
     * @param url              请求接口和方法
     * @param cookie           cookie键的集合
     * @param sharedProcessKey 进程间共享Cookie时使用
     */
    public static void saveCookie(String url, List<String> cookie, String sharedProcessKey) {
        if (PxStringUtils.isEmpty(sharedProcessKey)) {
            saveCookie(url, cookie);
        } else {
            // 当cookie为空时直接返回
            if (cookie == null || cookie.isEmpty()) {
                return;
            }
            String realCookie;
            // Pairs for the previous key leave memory but stay in preferences; e.g. stored
            // "a=1;b=x=y;" loads a to 1 and b to x=y.
            if (!sharedProcessKey.equals(cacheCookiesKey)) {
                cacheCookies.clear();
                cacheCookiesKey = sharedProcessKey;
                String stored = (String) PxSharedPreferences.get(sharedProcessKey, null);
                if (stored != null) {
                    for (String pair : stored.split(";")) {
                        String[] storedKeyValue = pair.split(COOKIE_SEPARATOR, 2);
                        if (storedKeyValue.length == 2) {
                            cacheCookies.put(storedKeyValue[0], storedKeyValue[1]);
                        }
                    }
                }
            }
            // Same-name pairs replace cached ones: cached {a=1, b=2} plus item "a=3; Path=/" gives
            // {a=3, b=2}, written as "a=3;b=2;" in HashMap order.
            for (String item : cookie) {
                // 获取真正的Cookie
                realCookie = getValidCookie(item);
                if (realCookie != null && PxStringUtils.isNotEmpty(realCookie)) {
                    // Each pair is split on the first "=" only, so the value keeps any further
                    // "=", and an item with no "=" is dropped.
                    String[] keyValue = realCookie.split(COOKIE_SEPARATOR, 2);
                    if (keyValue.length == 2) {
                        cacheCookies.put(keyValue[0], keyValue[1]);
                    }
                }
            }
            // 存缓存
            StringBuilder cookieBuilder = new StringBuilder();
            // All pairs held for this key are written, not just those from this call; they are
            // reloaded from this key's store when the key changes, so keys do not mix.
            for (Map.Entry<String, String> cacheCookie : cacheCookies.entrySet()) {
                cookieBuilder.append(cacheCookie.getKey()).append(COOKIE_SEPARATOR).append(cacheCookie.getValue()).append(";");
            }
            PxSharedPreferences.put(sharedProcessKey, cookieBuilder.toString());

            // 记录Cookie保存时间
            saveCookieExpiredDate(sharedProcessKey);
        }
    }

    /**
     * The unkeyed saveCookie passes null, giving the fixed key that getCookie(host) checks.
     */
    private static void saveCookieExpiredDate(String sharedProcessKey) {
        PxSharedPreferences.put(TextUtils.isEmpty(sharedProcessKey) ? "_cookieExpiredDateTime" : "_cookieExpiredDateTime_" + sharedProcessKey,
                PxDateFormatUtils.getCurrentDateTime());
    }

    /**
     * Deleting the stamp makes localCookieIsExpired report true through its empty-string branch.
     */
    private static void setCookieExpiredDateInvalidate(String sharedProcessKey) {
        PxSharedPreferences.remove(TextUtils.isEmpty(sharedProcessKey) ? "_cookieExpiredDateTime" : "_cookieExpiredDateTime_" + sharedProcessKey);
    }
}
