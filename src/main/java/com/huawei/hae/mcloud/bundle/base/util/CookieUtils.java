/*
 * Keeps login cookies in two places: the WebView cookie store, used when no cookie key is given,
 * and a preference string per cookie key, which is also held in memory for the most recently saved
 * key. Saving through either path records the current time under a timestamp preference.
 * localCookieIsExpired reads that timestamp back, together with the stored user, to decide whether
 * the cookies must be fetched again. Each WebView access is wrapped in CookieSyncManager
 * startSync, sync and stopSync so that changes are flushed. The keyed overloads of getCookie,
 * saveCookie, hasCookie and removeAllCookie fall back to the WebView path whenever the cookie key
 * is empty.
 */
package com.huawei.hae.mcloud.bundle.base.util;

import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.huawei.hae.mcloud.bundle.base.login.model.storage.StorageManager;
import com.huawei.hae.mcloud.bundle.log.MLog;

import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

public class CookieUtils {

    private static final String TAG = "CookieUtils";

    private static final String COOKIE_SEPARATOR = "=";

    /**
     * Passed as the URL argument of setCookie and getCookie, so each saved cookie is also filed
     * under this domain, and getCookie reads that copy first.
     */
    private static final String KEY_SELF_COOKIE = ".hwebgappstore.com";

    private static final String KEY_MULTI_PROCESS_COOKIE = "key_multi_process_cookie";

    /**
     * Name-to-value pairs for the key in cacheCookiesKey; they match the stored string only for
     * that key and are rebuilt when a different key is saved.
     */
    private static Map<String, String> cacheCookies = MapUtils.newMap();

    /**
     * Key whose pairs cacheCookies currently holds; null until the first keyed save.
     */
    private static String cacheCookiesKey;

    private CookieUtils() {

    }

    /**
     * Save the cookie,.huawei.com and .hwebgappstore.com share cookie
     */
    @SuppressWarnings("deprecation")
    public static void saveCookie(String url, List<String> cookies) {
        // Only the count is logged, never the cookie values, and only for login URLs.
        if(UrlUtils.isLogin(url)){
            MLog.p(TAG, "saveCookie: " + (cookies == null ? 0 : cookies.size()));
        }
        if (cookies == null || cookies.isEmpty()) {
            return;
        }
        CookieSyncManager cookieManager = CookieSyncManager.createInstance(AppUtils.getContext());
        CookieManager cookieManagerMain = CookieManager.getInstance();
        cookieManagerMain.setAcceptCookie(true);
        cookieManager.startSync();
        for (String cookie : cookies) {
            // Entries whose text before the first ';' is empty are skipped.
            if (isValid(cookie)) {
                cookieManagerMain.setCookie(url, cookie);
                // Each cookie is stored twice: once for the request URL and once under
                // KEY_SELF_COOKIE. In the second copy, a Domain attribute naming the first domain
                // is rewritten to the KEY_SELF_COOKIE domain so that the copy is accepted there.
                if (cookie.contains("Domain=")) {
                    cookie = cookie.replace("Domain=.huawei.com", "Domain=.hwebgappstore.com");
                    cookieManagerMain.setCookie(KEY_SELF_COOKIE, cookie);
                } else {
                    cookieManagerMain.setCookie(KEY_SELF_COOKIE, cookie);
                }
            }
        }
        cookieManager.sync();
        cookieManager.stopSync();
        // A null key writes the global timestamp that localCookieIsExpired checks when the key is
        // empty.
        saveCookieExpiredDate(null);
    }

    private static void saveCookie2SharedPreference(String url){
         SPUtils.put(KEY_MULTI_PROCESS_COOKIE, getCookie(url));
    }

    private static String getCookieFromSharedPreference(){
		 return SPUtils.getString(AppUtils.getContext(), KEY_MULTI_PROCESS_COOKIE,null);
    }

    public static String getCookie(String url) {
		if(TextUtils.isEmpty(url)){
			return null;
		}
        CookieSyncManager syncManager = CookieSyncManager.createInstance(AppUtils.getContext());
        syncManager.startSync();
        CookieManager manager = CookieManager.getInstance();
        // The shared copy written by saveCookie wins; the URL's own cookies are read only when
        // nothing is stored under KEY_SELF_COOKIE.
        String cookie = manager.getCookie(KEY_SELF_COOKIE);
        if (TextUtils.isEmpty(cookie)) {
            cookie = manager.getCookie(url);
        }
        MLog.p(TAG, "getCookie, found: " + !TextUtils.isEmpty(cookie));
        syncManager.sync();
        syncManager.stopSync();
        return cookie;
    }

    public static boolean hasCookie(String url){
        String cookie = getCookie(url);
        return !TextUtils.isEmpty(cookie);
    }

    public static boolean hasCookie(String url, String cookieKey){
        String cookie = getCookie(url, cookieKey);
        return StringUtils.isNotEmpty(cookie);
    }

    @SuppressWarnings("deprecation")
    public static void removeAllCookie(){
        CookieSyncManager syncManager = CookieSyncManager.createInstance(AppUtils.getContext());
        CookieManager manager = CookieManager.getInstance();
        syncManager.startSync();
        manager.removeAllCookie();
        syncManager.sync();
        syncManager.stopSync();
    }

    public static void removeAllCookie(String cookieKey){
        if(StringUtils.isEmpty(cookieKey)){
            removeAllCookie();
        }else{
            // cacheCookiesKey is kept, so a later save under the same key skips the reload and
            // starts from the empty map, which matches the removed preference.
            cacheCookies.clear();
            SPUtils.remove(cookieKey);
        }
        // With the timestamp gone, localCookieIsExpired returns true for this key until the next
        // save.
        setCookieExpiredDateInvalidate(cookieKey);
    }

    public static String getCookie(String url, String cookieKey){
        String cookie;
        if(StringUtils.isEmpty(cookieKey)){
            cookie = getCookie(url);
        }else {
            // With a key, the url is ignored and the stored 'name=value;' string is returned as
            // is, or null if nothing was saved.
            cookie = SPUtils.getString(AppUtils.getContext(), cookieKey ,null);
        }
        return cookie;
    }

    public static void saveCookie(String url, List<String> cookies, String cookieKey){
        if(StringUtils.isEmpty(cookieKey)){
            saveCookie(url, cookies);
        }else {
            if (cookies == null || cookies.isEmpty()) {
                return;
            }
            startSaveCookie(cookies, cookieKey);

        }
    }

    /**
     * cacheCookies outlives this call. Each save merges into the pairs held for this key, reloaded
     * from its store when the key changes, writes all of them, and a repeated name overwrites its
     * earlier value.
     */
    private static void startSaveCookie(List<String> cookies, String cookieKey){
        String validCookie ;
        // Switching keys discards the previous key's pairs and reloads the new key's string, so
        // one merge never mixes two keys.
        if (!cookieKey.equals(cacheCookiesKey)) {
            cacheCookies.clear();
            cacheCookiesKey = cookieKey;
            String stored = SPUtils.getString(AppUtils.getContext(), cookieKey, null);
            if (stored != null) {
                // Parses the format written below. 'a=1;b=x=y;' is split on ';' and then on the
                // first '=' only, giving a with value 1 and b with value x=y; segments without '='
                // are dropped.
                for (String pair : stored.split(";")) {
                    String[] storedKeyValue = pair.split(COOKIE_SEPARATOR, 2);
                    if (storedKeyValue.length == 2) {
                        cacheCookies.put(storedKeyValue[0], storedKeyValue[1]);
                    }
                }
            }
        }
        for (String cookie : cookies) {
            // Only the first segment of each cookie is kept, so 'sid=abc; Path=/; HttpOnly' adds
            // sid with value abc and drops its attributes.
            validCookie = getValidCookie(cookie);
            if(StringUtils.isNotEmpty(validCookie)){
                String[] keyValue = validCookie.split(COOKIE_SEPARATOR, 2);
                if (keyValue.length == 2) {
                    cacheCookies.put(keyValue[0], keyValue[1]);
                }
            }

        }
        StringBuilder cacheCookie = new StringBuilder();
        // The whole map is written back each time, with ';' after every pair, so the stored string
        // keeps the key's older pairs next to the new ones.
        for(Map.Entry<String,String> entry : cacheCookies.entrySet()){
            cacheCookie.append(entry.getKey()).append(COOKIE_SEPARATOR).append(entry.getValue()).append(";");
        }
        SPUtils.put(cookieKey ,cacheCookie.toString());
        saveCookieExpiredDate(cookieKey);
    }

    private static void saveCookieExpiredDate(String cookieKey){
        if(TextUtils.isEmpty(cookieKey)) {
            SPUtils.put("_cookieExpiredDateTime", DateUtils.getCurrentDateTime());
        }else{
            SPUtils.put("_cookieExpiredDateTime_" + cookieKey, DateUtils.getCurrentDateTime());
        }
    }

    private static void setCookieExpiredDateInvalidate(String cookieKey){
        if(TextUtils.isEmpty(cookieKey)){
            SPUtils.remove("_cookieExpiredDateTime");
        } else{
            SPUtils.remove("_cookieExpiredDateTime_" + cookieKey);
        }
    }

    public static boolean localCookieIsExpired(String cookieKey){
        String cookieExpiredDate = "";
        if(TextUtils.isEmpty(cookieKey)) {
            cookieExpiredDate = (String) SPUtils.get("_cookieExpiredDateTime", "");
        }else{
            cookieExpiredDate = (String) SPUtils.get("_cookieExpiredDateTime_" + cookieKey, "");
        }
        // True when the key has no timestamp, when the deadline from isInDateTime has passed, or
        // when StorageManager has no user for the key. 4 * 7 is added to the minute field, so a
        // save at 10:50:00 counts as expired from 11:18:00.
        return TextUtils.isEmpty(cookieExpiredDate)
                || !DateUtils.isInDateTime(cookieExpiredDate, 4 * 7)
                || StorageManager.getInstance().getUser(cookieKey) == null;
    }

    /**
     * Returns the text before the first ';', or null for null or empty input. StringTokenizer
     * skips empty tokens, so ';a=1' yields 'a=1' and ';;' yields null.
     */
    private static String getValidCookie(String inputCookie){
        String returnCookie = null;
        if(StringUtils.isNotEmpty(inputCookie)){
            StringTokenizer stringTokenizer = new StringTokenizer(inputCookie, ";");
            if(stringTokenizer.hasMoreTokens()){
                returnCookie = stringTokenizer.nextToken();
            }
        }
        return returnCookie;
    }

    private static boolean isValid(String cookie) {
        String tmp = getValidCookie(cookie);
        return StringUtils.isNotEmpty(tmp);
    }

}
