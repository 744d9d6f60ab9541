/*
 * Singleton that logs a user into a portal. It posts stored credentials, decrypted with AES,
 * through the shared BaseAsycHttpClient, then pushes the response cookies to LoginUtils and to
 * WebView's CookieManager. Callers set a ForumCallback, and optionally a tag id, through the
 * doForumLogin overloads. The asynchronous response reads those fields only when it arrives, so a
 * later call swaps the callback that an earlier request in flight will use. The callback hears
 * about a failure only when doForumLogin2Callback set isNeedFailCallback. Other helpers clear the
 * cookie stores and collect Set-Cookie headers into a static list.
 */
package com.huawei.hwebgappstore.common.login;

import android.content.Context;
import android.util.Log;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.huawei.hwebgappstore.util.PreferencesUtils;
import com.huawei.hwebgappstore.util.StringUtils;
import com.huawei.hwebgappstore.util.https.Encode;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.PersistentCookieStore;
import com.loopj.android.http.RequestParams;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.cookie.Cookie;

/**
 *
 * ForumLogin 单例模式ForumLogin 实现应用论坛模块登录
 */
public class ForumLogin {

    private static final String TAG = ForumLogin.class.getSimpleName().toString();

    private static ForumLogin loginInstance = null;

    /**
     * Static, so every caller shares it. Only saveCookies fills it.
     */
    private static List<String> cookieContainer = new ArrayList<String>();

    /**
     * Static and replaced by every getLoginInstance call, so doLogin and its response handler use
     * whichever context was passed most recently.
     */
    private static Context mContext;

    /**
     * Set to true only by doForumLogin2Callback. It is cleared after a success or after one
     * failure callback, so each arming reports at most one failure.
     */
    private boolean isNeedFailCallback = false;

    /**
     * The one-argument doForumLogin leaves this unchanged, so the tag from an earlier two-argument
     * call is passed back again.
     */
    private int postTagId;

    private ForumCallback loginCallback = null;

    private ForumCallback logoutCallback = null;

    /**
     * Creates the instance lazily under the class lock. The context is replaced even when the
     * instance already exists.
     */
    public synchronized static ForumLogin getLoginInstance(Context context) {
        if (loginInstance == null) {
            loginInstance = new ForumLogin();

        }
        mContext = context;
        return loginInstance;
    }

    /**
     *
     * @param callback
     */
    public void doForumLogin(ForumCallback callback) {
        // A null callback keeps the previous one, unlike the two-argument overload, which stores
        // null.
        if (callback != null) {
            loginCallback = callback;
        }
        doLogin();
    }
    public void doForumLogin2Callback(ForumCallback callback,int tagId) {
        // Arming the flag before the login starts is what makes a failed request call back with
        // null JSON.
        isNeedFailCallback = true;
        doForumLogin(callback,tagId);
    }
    /**
     *
     * @param callback
     * @param tagId
     */
    public void doForumLogin(ForumCallback callback, int tagId) {
        loginCallback = callback;
        postTagId = tagId;
        doLogin();
    }

    /**
     *
     * @param callback
     */
    public void doForumLogout(ForumCallback callback) {
        logoutCallback = callback;
    }

    public void doLogOut () {

    }

    public void doLogin() {
        String url = "https://portal.example/uniportal/login.do?actionFlag=loginAuthenticate&nls=zh";
        final String eisdp_url = url;
        // A new wrapper, but it uses the shared static client. The cookie store its constructor
        // installs is replaced right away by saveCookie.
        final BaseAsycHttpClient baseAsycHttpClient = new BaseAsycHttpClient(mContext);
        AsyncHttpClient client = baseAsycHttpClient.getAsyncHttpClient();
        // Points the client at the persistent store, so cookies from the login response land where
        // getCookie later reads them.
        saveCookie(client);
        // These headers are set on the shared client, so they also go out with later requests made
        // through it.
        client.addHeader("Content-Type", "application/x-www-form-urlencoded");
        client.addHeader("Connection", "keep-alive");
        client.addHeader("CA_RESID", "");
        client.addHeader("CA_PWD", "");

        RequestParams params = new RequestParams();
        String uid = PreferencesUtils.getString(mContext, "a123");
        String password = PreferencesUtils.getString(mContext, "builj");
        String uidAES = "";
        String passwordAES = "";
        // If either stored value is missing, no request is sent and no callback fires, not even
        // the failure one.
        if (uid != null && !"".equals(uid) && password != null && !"".equals(password)) {
            try {
                uidAES = new String(Encode.getAESDecrypt(mContext, uid), "UTF-8");
                passwordAES = new String(Encode.getAESDecrypt(mContext, password), "UTF-8");
            } catch (Exception e1) {
                e1.printStackTrace();

            }
            if (StringUtils.isEmpty(uidAES) || StringUtils.isEmpty(passwordAES)) {
                return;
            }
            params.put("uid", uidAES);// 用户名
            params.put("password", passwordAES);// 密码
            client.post(eisdp_url, params, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int arg0, Header[] headers, byte[] response) {
                    String json;
                    try {
                        json = new String(response, "UTF-8");

                        // getCookie re-reads the persistent store, which the client has already
                        // filled from this response. A non-empty list is copied into LoginUtils,
                        // which BaseAsycHttpClient's constructor reads.
                        if (getCookie() != null && getCookie().size() != 0) {
                            LoginUtils.setCookies(getCookie());
                        }
                        if (headers != null) {
                            LoginUtils.setCookieHeader(headers);
                        }

                        // Also copies the Set-Cookie headers into WebView's CookieManager for the
                        // login URL.
                        synCookies(mContext, eisdp_url, headers);
                        if (loginCallback != null) {
                            loginCallback.loginCallback(postTagId, json);
                        }
                        // Clearing the flag here means a later plain doForumLogin failure will not
                        // call back.
                        isNeedFailCallback = false;
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable response) {
                    Log.e(TAG, "onFailure()" + "获取数据异常 " + response);
                    if (loginCallback != null && isNeedFailCallback) {
                        if (isNeedFailCallback) {
                            // A null JSON argument tells the callback that the login failed.
                            loginCallback.loginCallback(postTagId, null);
                        }
                        isNeedFailCallback = false;
                    }
                }
            });
        }
    }

    /**
     *
     * synCookies 将响应头中的 Set-Cookie 同步到 WebView 的 CookieManager
     *
     * @param arg
     *            上下文环境
     * @param eisdp_url
     *            cookie 对应的 URL
     * @param headers
     */
    public synchronized static void synCookies(Context arg, String eisdp_url, Header[] headers) {
        try {
            // With no headers, the method returns before touching CookieManager and skips the
            // sync.
            if (headers == null || headers.length <= 0) {
                return;
            }
            CookieManager cookieManager = CookieManager.getInstance();
            if (cookieManager != null) {
                synchronized (cookieManager) {
                    cookieManager.setAcceptCookie(true);
                    for (int i = 0; i < headers.length; i++) {
                        Header header = headers[i];
                        // Matches the header name case-insensitively and sets each Set-Cookie
                        // value for the same URL.
                        if ("Set-Cookie".equalsIgnoreCase(header.getName())) {
                            cookieManager.setCookie(eisdp_url, header.getValue());
                        }
                    }
                }
            }
            if (arg != null) {
                // Flushes the cookies to storage. Any exception in this method is only logged.
                CookieSyncManager cookieSyncManager = CookieSyncManager.createInstance(arg);
                if (cookieSyncManager != null) {
                    synchronized (cookieSyncManager) {
                        cookieSyncManager.sync();
                    }
                }
            }
        } catch (Exception ex) {
            Log.v(TAG, ex.getMessage());
        }
    }

    public synchronized void clearCookieManager() {
        CookieManager cookieManager = CookieManager.getInstance();
        if (cookieManager != null) {
            try {
                synchronized (cookieManager) {
                    cookieManager.setAcceptCookie(true);
                    // Session cookies are removed first, then all cookies.
                    cookieManager.removeSessionCookie();
                    cookieManager.removeAllCookie();
                }
            } catch (Exception ex) {
                Log.d(TAG, ex.getMessage());
            }
        }
    }

    /**
     *
     * @param client
     */
    protected void saveCookie(AsyncHttpClient client) {
        // Saves nothing itself. It installs a persistent store on the client so that the store
        // records the cookies from later responses.
        PersistentCookieStore cookieStore = new PersistentCookieStore(mContext);
        client.setCookieStore(cookieStore);
    }

    protected List<Cookie> getCookie() {
        // A new store loads whatever was persisted earlier, so this returns the cookies saved by
        // previous responses.
        PersistentCookieStore cookieStore = new PersistentCookieStore(mContext);
        List<Cookie> cookies = cookieStore.getCookies();
        return cookies;
    }

    public void clearCookie() {
        PersistentCookieStore cookieStore = new PersistentCookieStore(mContext);
        if (cookieStore != null) {
            // Clearing also wipes the persisted copy, so getCookie returns an empty list
            // afterwards.
            cookieStore.clear();
        }
    }

    /**
     * @return 返回 cookieContainer
     */
    public List<String> getCookieContainer() {
        // Returns the shared static list itself, so changes made by a caller are seen everywhere.
        return cookieContainer;
    }

    /**
     * 将cookies 中的 Set-Cookie 保存在cookieContainer中
     *
     * @param headers
     * @return void
     */
    public void saveCookies(Header[] headers) {

        // Cleared first, so the list holds only the latest headers. Null headers leave it empty.
        cookieContainer.clear();
        if (headers != null) {
            String cookie;
            for (int i = 0; i < headers.length; i++) {
                // Unlike synCookies, this match is case-sensitive, so a header named "set-cookie"
                // is skipped.
                if (headers[i].getName() != null && headers[i].getName().equals("Set-Cookie")) {
                    cookie = headers[i].getValue();
                    cookieContainer.add(cookie);
                }
            }
            Log.v(TAG, "cookieContainer  :" + cookieContainer.toString());
        }

    }
}
