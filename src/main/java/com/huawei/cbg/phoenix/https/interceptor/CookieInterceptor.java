/*
 * Attaches stored cookies to requests that need them, saves Set-Cookie values from successful
 * responses, and starts an auto-login through the supplied login module when the local cookie has
 * expired or the server reports an expired session in the magRequestStatus header. The thread that
 * starts a login blocks on LOCK until onSuccess or onFailure clears the shared isAutoLogin flag,
 * while other threads poll that flag in waitAutoLogin. After a login the request is resent with
 * the newly stored cookie. A synthetic response carrying a result code is returned instead when
 * the stored login code marks a changed password, or when a request without the needCookie flag
 * meets an expired session.
 */
package com.huawei.cbg.phoenix.https.interceptor;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.huawei.cbg.phoenix.PhX;
import com.huawei.cbg.phoenix.cache.PxSharedPreferences;
import com.huawei.cbg.phoenix.callback.Callback;
import com.huawei.cbg.phoenix.face.login.IPxHttpsCookieProcess;
import com.huawei.cbg.phoenix.face.login.beans.User;
import com.huawei.cbg.phoenix.https.common.PxHttpsUtil;
import com.huawei.cbg.phoenix.https.common.PxResultCode;
import com.huawei.cbg.phoenix.log.PxOidManager;
import com.huawei.cbg.phoenix.util.PxStringUtils;
import com.huawei.cbg.phoenix.util.network.CookieUtils;
import com.huawei.hms.framework.network.restclient.Headers;
import com.huawei.hms.framework.network.restclient.hwhttp.Interceptor;
import com.huawei.hms.framework.network.restclient.hwhttp.MediaType;
import com.huawei.hms.framework.network.restclient.hwhttp.Request;
import com.huawei.hms.framework.network.restclient.hwhttp.Response;
import com.huawei.hms.framework.network.restclient.hwhttp.ResponseBody;

import java.io.IOException;

/**
 * Intercept the callback of the login module, and automatically log in and send the request again.
 */
public class CookieInterceptor implements Interceptor, Callback<User> {

    private static final String TAG = "CookieInterceptor";

    /**
     * 6000 ms, used both as the minimum gap between two auto-login attempts in autoLogin and as
     * the longest time waitAutoLogin polls.
     */
    private static final long AUTO_LOGIN_TIME_OUT_4_SECOND = 6 * 1000;
    /**
     * Monitor for the auto-login handshake: autoLogin waits on it and both callbacks notify it
     * after clearing isAutoLogin.
     */
    private final Object LOCK = new Object();
    private IPxHttpsCookieProcess login;

    /**
     * Start time of the last auto-login attempt; it begins at 0, so the first attempt always
     * passes the 6000 ms check.
     */
    private long mLastAutoLoginTime;

    /**
     * True from the start of a login until a callback runs; getResponse and waitAutoLogin read it
     * without holding LOCK.
     */
    private boolean isAutoLogin;

    public CookieInterceptor(IPxHttpsCookieProcess login) {
        this.login = login;
    }

    @SuppressWarnings("checkstyle:ExplicitInitialization")
    @Override
    public Response intercept(@NonNull Chain chain) throws IOException {
        Request request = chain.request();
        String url = request.getUrl().getUrl();
        PhX.log().d(TAG, "url host=" + url);

        Headers headers = request.getHeaders();
        PhX.log().d(TAG, "url headers=" + headers.toMultimap().keySet().toString());

        if (!TextUtils.isEmpty(request.getHeaders().get("phoenixOid"))) {
            PxOidManager.getInstance().put(request.getHeaders().get("phoenixOid"));
        }
        String group = headers.get("group");
        boolean onlyIfCached = PxHttpsUtil.onlyIfCached(request);
        Request.Builder builder = request.newBuilder();
        Response response = null;
        if (PxHttpsUtil.needCookie(headers) && !onlyIfCached) {
            if (!isModifiedPasswordError()) {
                // getResponse returns null unless the login was refused, so the request is
                // normally still sent; addCookie runs after it so a cookie stored by the finished
                // login is the one attached.
                response = getResponse(chain, group, response, CookieUtils.localCookieIsExpired(group));
                // Attach the stored cookie to the rebuilt request.
                addCookie(url, builder, group);
            } else {
                response = buildResponse(chain, PxResultCode.ERROR_LOGIN_PASSWORD, "You may be modified password.");
            }
        }
        if (response == null) {
            // Only the outgoing copy loses needCookie; the original headers still hold it and
            // decide the branch taken after an expired-session reply.
            builder.removeHeader("needCookie"); // the response is processed with the needCookie flag of the request's own headers.

            response = chain.proceed(builder.build());
            // A reply whose magRequestStatus header is "11005" or "1000" counts as expired.
            if (isResponseCookieExpired(response.getHeaders()) && !onlyIfCached) {
                if ("true".equalsIgnoreCase(headers.get("needCookie"))) {
                    // Logs in again and resends the request; requests that did not ask for cookies
                    // get a synthetic 11005 response instead.
                    response = getResponseFromLogin(chain, request, url, group);
                } else {
                    response = buildResponse(chain, PxResultCode.ERROR_LOGIN_COOKIE_EXPIRED,
                            "this url need cookies,please set 'needCookie' to true.");
                }
            }
            if (!onlyIfCached) {
                saveCookie(url, response, group);
            }
        }
        return response;
    }

    private Response getResponse(@NonNull Chain chain, String group, Response response, boolean localCookieIsExpired) {
        if (isAutoLogin || localCookieIsExpired) {
            // Starts a login only when none is running; if one is running, this thread just waits
            // for it below.
            if (localCookieIsExpired && !isAutoLogin) {
                PhX.log().i(TAG, "local cookie expired.");
                response = startLogin(chain, group);
            }
            // autoLogin started on other thread.
            waitAutoLogin();
        }
        return response;
    }

    @Nullable
    private Response getResponseFromLogin(@NonNull Chain chain, Request request, String url, String group)
            throws IOException {
        Response response;
        response = startLogin(chain, group);
        // The password check is repeated because the login just made may have stored the
        // changed-password code.
        if (response == null && !isModifiedPasswordError()) {
            Request.Builder builder = request.newBuilder();
            addCookie(url, builder, group);
            // Marks the resent request as needing a cookie.
            builder.addHeader("needCookie", "true");
            response = chain.proceed(builder.build());
        } else if (response == null) {
            response = buildResponse(chain, PxResultCode.ERROR_LOGIN_PASSWORD, "You may be modified password.");
        }
        return response;
    }

    private void saveCookie(String url, Response response, String group) {
        // Failed replies and logout URLs leave the stored cookies untouched.
        if (response != null && response.isSuccessful() && !PxHttpsUtil.isLogout(url)) {
            CookieUtils.saveCookie(url, response.getHeaders().values("Set-Cookie"), group);
        }
    }

    /**
     * Synchronized on this, so threads reaching an expired cookie at once log in one after
     * another; the later ones are usually stopped by the 6000 ms gap in autoLogin.
     */
    private synchronized Response startLogin(@NonNull Chain chain, String group) {
        Response response = null;
        if (!isModifiedPasswordError()) {
            autoLogin(group);
        } else {
            response = buildResponse(chain, PxResultCode.ERROR_LOGIN_PASSWORD, "You may be modified password.");
        }
        return response;
    }

    private boolean isResponseCookieExpired(Headers headers) {
        if (headers != null) {
            String code = headers.get("magRequestStatus");
            // Compares as strings, so a header of "11005" matches while a missing header yields
            // false.
            return String.valueOf(PxResultCode.ERROR_LOGIN_COOKIE_EXPIRED).equals(code) || String
                    .valueOf(PxResultCode.ERROR_API_NEED_LOGIN).equals(code);
        }
        return false;
    }

    /**
     * Login modification password authentication failure message.
     */
    private boolean isModifiedPasswordError() {
        // A missing entry reads as 0, which is never the changed-password code 1103.
        Integer code = (Integer) PxSharedPreferences.get("loginCode", 0);
        return code != null && PxResultCode.ERROR_LOGIN_PSD_ERR == code;
    }

    private void addCookie(String url, Request.Builder builder, String group) {
        String cookieValue = CookieUtils.getCookie(url, group);
        cookieValue = PxStringUtils.null2String(cookieValue);
        PhX.log().i(TAG, "add cookie");
        builder.addHeader("cookie", cookieValue);
    }

    /**
     * The result code goes into the HTTP status field, so callers see for example 11003 as the
     * response code; the message text is the status message, and the body carries only a content
     * type and a length.
     */
    private Response buildResponse(@NonNull Chain chain, int magRequestStatus, String message) {
        return new Response.Builder()
                .body(new ResponseBody.Builder()
                        .contentType(MediaType.parse("application/json; charset=utf-8").type())
                        .contentLength(message.length()).build())
                .headers(chain.request().getHeaders())
                .code(magRequestStatus)
                .message(message)
                .build();
    }

    /**
     * Do not use this method directly.
     */
    private void autoLogin(String url) {
        synchronized (LOCK) {
            long now = System.currentTimeMillis();
            // Example: with the last attempt at 10000, a call at 14000 gives a gap of 4000, which
            // is not above 6000, so the call skips; a call at 16001 starts a new login.
            if (mLastAutoLoginTime == -1 || now - mLastAutoLoginTime > AUTO_LOGIN_TIME_OUT_4_SECOND) {
                mLastAutoLoginTime = now;
                PhX.log().i(TAG, "autoLogin");
                isAutoLogin = true;
                // If the login module calls back on this same thread, the monitor is re-entered,
                // isAutoLogin is already false, and the loop below never waits.
                autoLogin(url, this);
                while (isAutoLogin) {
                    try {
                        // wait releases LOCK, so a callback on another thread can enter and call
                        // notifyAll.
                        LOCK.wait();
                    } catch (InterruptedException e) {
                        PhX.log().e(TAG, "", e);
                        Thread.currentThread().interrupt();
                    }
                }
            } else {
                PhX.log().i(TAG, "skip autoLogin");
            }
        }
    }

    /**
     * Do not use this method directly.
     */
    private void autoLogin(String domainUrl, Callback<User> callback) {
        PhX.log().i(TAG, "CookieInterceptor.autoLogin");
        PxSharedPreferences.put("_cookieExpiredDateTime", "");
        //  for multiple login area scenarios.
        String group = null;
        // Because group is null, this key concatenates to "_cookieExpiredDateTime_null".
        PxSharedPreferences
                .put("_cookieExpiredDateTime" + "_" + group, "");
        if (login != null) {
            login.autoLogin(domainUrl, callback);
        } else {
            // With no login module set, the failure callback runs at once and releases the waiting
            // thread.
            callback.onFailure(PxResultCode.ERROR_LOGIN_COOKIE_EXPIRED, "no login module set");
        }
    }

    private void waitAutoLogin() {
        long startAt = System.currentTimeMillis();
        PhX.log().i(TAG, "waitAutoLogin");
        // Waiting for the other thread to complete the login operation.
        while (System.currentTimeMillis() - startAt < AUTO_LOGIN_TIME_OUT_4_SECOND) {
            if (!isAutoLogin) {
                break;
            }
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                PhX.log().e(TAG, "", e);
                Thread.currentThread().interrupt();
            }
        }
        PhX.log().i(TAG, "waitAutoLogin, continue");
    }

    @Override
    public void onFailure(int code, String msg) {
        PhX.log().i(TAG, "autoLogin failure:" + msg);
        synchronized (LOCK) {
            // Clearing the flag under LOCK and then calling notifyAll ends the wait loop in
            // autoLogin.
            isAutoLogin = false;
            LOCK.notifyAll();
        }
    }

    @Override
    public void onSuccess(User user) {
        PhX.log().i(TAG, "autoLogin success");
        synchronized (LOCK) {
            isAutoLogin = false;
            LOCK.notifyAll();
        }
    }
}
