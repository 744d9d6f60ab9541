/*
 * Attaches stored cookies to requests that ask for them. When the local cookie has expired, or the
 * server marks a reply as expired, it runs a blocking automatic re-login, and after login and
 * logout calls it stores or clears cookies. intercept records the request's oid header and hands
 * off to getResponse, which may answer with a locally built code-1000 response instead of calling
 * the server. startLogin and autoLogin start the login; this interceptor is its LoginCallback, and
 * both callbacks clear isAutoLogin and wake the waiting thread through LOCK. A stored loginCode of
 * 1103 blocks every login attempt and yields a local 1000 reply.
 */
package com.huawei.hae.mcloud.bundle.base.network.okhttp.interceptor;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.huawei.hae.mcloud.bundle.base.Lark;
import com.huawei.hae.mcloud.bundle.base.login.Login;
import com.huawei.hae.mcloud.bundle.base.login.LoginCallback;
import com.huawei.hae.mcloud.bundle.base.login.model.User;
import com.huawei.hae.mcloud.bundle.base.login.model.storage.StorageManager;
import com.huawei.hae.mcloud.bundle.base.util.AppUtils;
import com.huawei.hae.mcloud.bundle.base.util.CookieUtils;
import com.huawei.hae.mcloud.bundle.base.util.SPUtils;
import com.huawei.hae.mcloud.bundle.base.util.StringUtils;
import com.huawei.hae.mcloud.bundle.base.util.UrlUtils;
import com.huawei.hae.mcloud.bundle.log.MLog;
import com.huawei.hae.mcloud.bundle.log.OidManager;

import java.io.IOException;

import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

@SuppressWarnings("JavaDoc")
public final class CookieInterceptor implements LoginCallback, Interceptor {

    public static final String AUTO_LOGIN = "autoLogin";

    /**
     * Monitor shared by the wait loop in autoLogin and the two callbacks; notify wakes the thread
     * blocked there.
     */
    private static final Object LOCK = new Object();

    /**
     * True from the start of an auto-login until either callback runs; waitAutoLogin polls it so
     * other requests hold off while a login is in flight.
     */
    private boolean isAutoLogin;
    /**
     * Start time of the last auto-login; autoLogin skips a new one within 6000 ms, e.g. a second
     * expiry at +4000 ms is skipped while one at +7000 ms logs in again.
     */
    private long mLastAutoLoginTime;

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        String url = request.url().toString();
        Headers headers = request.headers();

        if (!TextUtils.isEmpty(request.header("larkOid"))) {
            OidManager.getInstance().put(request.header("larkOid"));
        }

        // The group header selects whose cookies are used; the builder copy takes cookie and
        // header edits while the original request's headers stay readable later.
        return getResponse(chain, request, url, headers, headers.get("group"), AppUtils.onlyIfCached(request), request.newBuilder());
    }

    private Response getResponse(Chain chain, Request request, String url, Headers headers, String group, boolean onlyIfCached, Request.Builder builder) throws IOException {
        Response response = null;
        boolean needCookie = AppUtils.needCookie(headers);

        // The cookie pre-check runs only for requests that need cookies, are not cache-only and
        // whose URL lacks /FreeProxyFor.
        if (needCookie && !url.contains("/FreeProxyFor") && !onlyIfCached) {
            if (!isModifiedPasswordError()) {
                // Blocks for a login when the local cookie expired or one is already running; the
                // result is non-null only when startLogin refused because of the password flag.
                response = getResponse(chain, group, null, CookieUtils.localCookieIsExpired(group));
                // The cookie is read after the wait so it reflects any cookie the login saved.
                addCookie(url, builder, group);
            } else {
                response = buildResponse(chain, 1000, "You may be modified password.");
            }
        }

        // A null response means no local short-circuit happened, so the request goes to the
        // network.
        if (response == null) {
            // A later expired-cookie reply reads the needCookie flag from the request's own
            // headers, which keep it after it is removed here.
            builder.removeHeader("needCookie");

            response = chain.proceed(builder.build());

            // The server signals an expired cookie through a magRequestStatus header of 1000; the
            // reply is closed before being replaced so its connection is released.
            if (isResponseCookieExpired(response.headers()) && !onlyIfCached) {
                response.close();
                if ("true".equalsIgnoreCase(headers.get("needCookie"))) {
                    // Only requests that declared needCookie=true are retried after a login; the
                    // others get a local 1000 reply asking the caller to set the flag.
                    response = getResponseFromLogin(chain, request, url, group);
                } else {
                    response = buildResponse(chain, 1000, "this url need cookies,please set 'needCookie' to true.");
                }
            }

            // Cache-only replies do not come from a live login or logout, so stored cookies are
            // left as they are.
            if (!onlyIfCached) {
                saveCookie(url, response, group);
            }
        }
        return response;
    }

    /**
     * Returns the modified-password response from startLogin or after the login, or the retried
     * response.
     */
    @Nullable
    private Response getResponseFromLogin(Chain chain, Request request, String url, String group) throws IOException {
        Response response;
        response = startLogin(chain, group);

        // Retries once with the refreshed cookie and needCookie re-added; the password flag is
        // checked again after the login.
        if (response == null && !isModifiedPasswordError()) {
            Request.Builder builder = request.newBuilder();
            addCookie(url, builder, group);
            builder.addHeader("needCookie", "true");
            response = chain.proceed(builder.build());
        } else if (response == null) {
            response = buildResponse(chain, 1000, "You may be modified password.");
        }
        return response;
    }

    /**
     * Returns the given response unchanged unless a login is involved; when the cookie expired and
     * no login is running, this thread starts one, and in both cases it then polls waitAutoLogin.
     */
    private Response getResponse(Chain chain, String group, Response response, boolean localCookieIsExpired) {
        if (isAutoLogin || localCookieIsExpired) {
            if (localCookieIsExpired && !isAutoLogin) {
                MLog.p("Network", "local cookie expired.");
                response = startLogin(chain, group);
            }
            waitAutoLogin();
        }
        return response;
    }

    /**
     * Success and failure release the waiter the same way; the login outcome is only logged here.
     */
    @Override
    public void onSuccess(User user) { //auto login callback
        MLog.p("Network", "autoLogin success");
        synchronized (LOCK) {
            isAutoLogin = false;
            LOCK.notify();
        }
    }

    @Override
    public void onFailure(int code, String msg) { //auto login callback
        MLog.p("Network", "autoLogin failure:" + msg);
        synchronized (LOCK) {
            isAutoLogin = false;
            LOCK.notify();
        }
    }

    private void addCookie(String url, Request.Builder builder, String group) {
        // A null cookie becomes a string through null2String, so the header value passed to OkHttp
        // is never null.
        String cookie = StringUtils.null2String(CookieUtils.getCookie(url, group));
        MLog.p("Network", "add cookie");
        builder.addHeader("cookie", cookie);
    }

    /**
     * Builds a reply without touching the network, using the connection's protocol if there is
     * one, else HTTP/1.1; the body text equals the message.
     */
    private Response buildResponse(Chain chain, int code, String msg) {
        return new Response.Builder()
                .request(chain.request())
                .protocol(chain.connection() != null ? chain.connection().protocol() : Protocol.HTTP_1_1)
                .code(code)
                .message(msg)
                .body(ResponseBody.create(MediaType.parse("application/text; charset=utf-8"), msg))
                .build();
    }

    /**
     * Acts only on successful replies: a login URL stores its Set-Cookie headers under the group
     * passed as userName, and a logout URL clears all cookies.
     */
    private void saveCookie(String url, Response response, String userName) {
        if (response != null && response.isSuccessful()) {
            if (UrlUtils.isLogin(url)) {
                CookieUtils.saveCookie(url, response.headers("Set-Cookie"), userName);
            }

            if (UrlUtils.isLogout(url)) {
                CookieUtils.removeAllCookie();
            }
        }
    }

    private boolean isModifiedPasswordError() {
        // A missing value defaults to 0, so only a stored 1103 counts as the password error.
        Integer loginCode = (Integer) SPUtils.get("loginCode", 0);
        return loginCode != null && 1103 == loginCode;
    }

    /**
     * Synchronized on this, so concurrent requests log in one at a time; a later thread usually
     * reaches autoLogin within the 6000 ms window and skips.
     */
    private synchronized Response startLogin(Chain chain, String group) {
        Response response = null;
        if (!isModifiedPasswordError()) {
            autoLogin(group);
        } else {
            response = buildResponse(chain, 1000, "You may be modified password.");
        }
        return response;
    }

    private synchronized void autoLogin(String group) {
        long currentTimeMillis = System.currentTimeMillis();
        if (mLastAutoLoginTime == -1 || currentTimeMillis - mLastAutoLoginTime > 6000L) {
            mLastAutoLoginTime = currentTimeMillis;
            MLog.p("Network", "autoLogin");
            isAutoLogin = true;
            // The callback is this interceptor; the loop rechecks isAutoLogin under LOCK, so a
            // callback that already ran means no wait, and an interrupt is logged and the wait
            // resumes.
            autoLogin(group, this);
            synchronized (LOCK) {
                while (isAutoLogin) {
                    try {
                        LOCK.wait();
                    } catch (InterruptedException e) {
                        MLog.w("Network", "", e);
                    }
                }
            }
        } else {
            MLog.p("Network", "skip autoLogin");
        }

    }

    /**
     * Polls every 100 ms, returning when the login clears the flag or after 6000 ms at most,
     * whichever comes first.
     */
    private void waitAutoLogin() {
        long now = System.currentTimeMillis();
        MLog.p("Network", "waitAutoLogin");
        while (System.currentTimeMillis() - now < 6000L && isAutoLogin) {
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                MLog.w("Network", "", e);
            }
        }
        MLog.p("Network", "waitAutoLogin, continue");
    }

    /**
     * True only when the magRequestStatus header equals "1000"; null headers count as not expired.
     */
    private boolean isResponseCookieExpired(Headers headers) {
        boolean flag = false;
        if (headers != null) {
            String status = headers.get("magRequestStatus");
            if (String.valueOf(1000).equals(status)) {
                flag = true;
            }
        }
        return flag;
    }

    /**
     * Tries the shared auto-login first; on failure it falls back to the group's stored Login and
     * re-runs it with the same callback, or reports 11002 when nothing is stored.
     */
    private void autoLogin(final String group, final LoginCallback callback) {
        final long startTime = System.currentTimeMillis();
        AppUtils.startLog("Login", "CookieInterceptor.autoLogin");
        Lark.autoLogin(group, new LoginCallback() {

            @Override
            public void onSuccess(User user) {
                callback.onSuccess(user);
            }

            @Override
            public void onFailure(int code, String msg) {
                Login login = StorageManager.getInstance().getLogin(group);
                if (login == null) {
                    callback.onFailure(11002, "You have not login.Please login!");
                } else {
                    login.setGroup(group).login(callback, Lark.class.getName(), "autoLogin", startTime, MLog.getOid());
                }
            }
        });
    }


}
