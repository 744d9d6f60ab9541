/*
 * Performs MToken-based operations against the login server: logging out, and getting a session
 * again by posting the stored MToken. Each operation builds a Request from the default headers
 * plus larkOid, posts it through Network.post, and reports through LoginHelper, TraceUtils and
 * AppUtils.endLog. For the session, request parses the reply as a User, saves the http and domain
 * headers, records the login code and passes the user to processResponse. processResponse does
 * nothing here; subclasses such as LoginByFace override it to decide success. MTokenManager holds
 * the token that both request bodies read.
 */
package com.huawei.hae.mcloud.bundle.base.login.internal;

import com.google.gson.Gson;
import com.huawei.hae.mcloud.bundle.base.common.Request;
import com.huawei.hae.mcloud.bundle.base.login.LoginCallback;
import com.huawei.hae.mcloud.bundle.base.login.LoginHelper;
import com.huawei.hae.mcloud.bundle.base.login.model.TokenLogout;
import com.huawei.hae.mcloud.bundle.base.login.model.User;
import com.huawei.hae.mcloud.bundle.base.network.Network;
import com.huawei.hae.mcloud.bundle.base.network.callback.BeanCallback;
import com.huawei.hae.mcloud.bundle.base.util.AppUtils;
import com.huawei.hae.mcloud.bundle.base.util.NetUtils;
import com.huawei.hae.mcloud.bundle.base.util.SPUtils;
import com.huawei.hae.mcloud.bundle.base.util.StringUtils;
import com.huawei.hae.mcloud.bundle.base.util.TraceUtils;
import com.huawei.hae.mcloud.bundle.base.util.UrlUtils;
import com.huawei.hae.mcloud.bundle.log.MLog;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * 基于MToken的一些操作
 */
public class BaseToken {
    /**
     * 退出
     *
     * @param className
     * @param methodName
     * @param startTime
     */
    public boolean logout(String className, String methodName, long startTime, String oid) {
        // The return value is always true; the server's answer is reported only through logs,
        // traces and the stored login code.
        requestForLogout(buildLogoutRequest(oid), className, methodName, startTime);
        return true;
    }

    public Request buildLogoutRequest(String oid) {
        return new Request.Builder()
                .url(UrlUtils.logoutUrlByMToken())
                .headers(structHeaderForLogout(oid))
                .body(structBodyForLogout())
                .build();
    }

    private String structBodyForLogout() {
        Map<String, String> params = new HashMap<>();
        // The logout body is JSON text carrying the current MToken, whereas the refresh body is a
        // plain map.
        params.put("mtoken", MTokenManager.getMToken());
        return new Gson().toJson(params);
    }

    private Map<String, String> structHeaderForLogout(String oid) {
        Map<String, String> headers = LoginHelper.getDefaultHeaders();
        // needCookie is true for logout and false in the login headers built by
        // structHeaderForLogin.
        headers.put("needCookie", Boolean.TRUE.toString());
        headers.put("larkOid", oid);
        return headers;
    }

    private void requestForLogout(Request request, final String className, final String methodName, final long startTime) {
        Network.post(request.url(), request.headers(), request.body(), new BeanCallback<TokenLogout>(TokenLogout.class) {
            @Override
            public void onSuccess(Map headers, TokenLogout logout) {
                // A null reply is skipped without logging, but the trace and end log below still
                // run.
                if (logout != null) {
                    if (logout.isResult()) {
                        MLog.p("Login", StringUtils.formatWithDefault(
                                "BaseToken.requestForLogout result:%b", logout.isResult()));
                    } else {
                        MLog.p("Login", StringUtils.formatWithDefault(
                                "BaseToken.requestForLogout code:%s", logout.getErrorCode()));
                        MLog.p("Login", StringUtils.formatWithDefault(
                                "BaseToken.requestForLogout message:%s", logout.getErrorMessage()));
                    }
                }
                TraceUtils.trace(className, methodName, System.currentTimeMillis() - startTime);
                AppUtils.endLog("Login", "BaseToken.logout");
            }

            @Override
            public void onFailure(int code, String message) {
                MLog.w("Login", StringUtils.formatWithDefault(
                        "BaseToken.requestForLogout:code = %d,message = %s", code, message));
                LoginHelper.saveLoginCode(code);
                // Logout has no caller callback, so null is passed and only the code and message
                // are reported.
                LoginHelper.failureCallback(null, code, message, className, methodName, startTime);
                TraceUtils.trace(className, methodName, System.currentTimeMillis() - startTime);
                AppUtils.endLog("Login", "BaseToken.logout");
            }
        });
        // The token is removed once Network.post returns, whatever the outcome. The request body
        // already holds it, because it was built before this method was called.
        MTokenManager.removeMToken();
    }

    /**
     * 自动登录
     *
     * @param callback
     */
    public void autoLogin(LoginCallback callback, String className, String methodName, long startTime, String oid) {
        // With no stored MToken, the caller gets failure 11002 at once and no request is sent.
        if (StringUtils.isEmpty(MTokenManager.getMToken())) {
            callback.onFailure(11002, "You have not login.Please login!");
        } else {
            refreshCookie(callback, className, methodName, startTime, oid);
        }
    }

    private void refreshCookie(final LoginCallback callback, final String className,
                               final String methodName, final long startTime, String oid) {

        request(buildRequestForRefreshCookie(oid), callback, className, methodName, startTime);
    }

    private Request buildRequestForRefreshCookie(String oid) {
        return new Request.Builder()
                .headers(structHeaderForLogin(oid))
                .body(structBodyForRefreshCookie())
                .url(UrlUtils.getCookieByMToken())
                .build();
    }

    public Map<String, String> structHeaderForLogin(String oid) {
        MLog.p("Login", "BaseToken.structHeaderForLogin");
        Map<String, String> headers = LoginHelper.getDefaultHeaders();
        headers.put("needCookie", Boolean.FALSE.toString());
        headers.put("larkOid", oid);
        try {
            // If the ISP name cannot be encoded, the header is left out and the request still
            // goes.
            headers.put("isp", URLEncoder.encode(NetUtils.getISP(), "UTF-8"));
        } catch (Exception e) {
            MLog.w("Login", "LoginByToken.structHeaderForLogin", e);
        }
        return headers;
    }

    private Map<String, String> structBodyForRefreshCookie() {
        Map<String, String> params = new HashMap<>();
        // The token is not checked again here; autoLogin checks it before reaching this point.
        params.put("mtoken", MTokenManager.getMToken());
        return params;
    }

    /**
     * 请求
     *
     * @param request
     * @param callback
     */
    public void request(Request request, final LoginCallback callback,
                        final String className, final String methodName, final long startTime) {
        Network.post(request.url(), request.headers(), request.bodies(), new BeanCallback<User>(User.class) {
            @Override
            public void onSuccess(Map<String, String> headers, User user) {
                // Response headers are saved first, then the login code, and only then does
                // processResponse decide success. On this path, tracing and the end log are left
                // to processResponse.
                processHeader(headers);//保存相关头文件
                LoginHelper.saveLoginCode(user.getErrorCode());
                processResponse(user, callback, className, methodName, startTime);
            }

            @Override
            public void onFailure(int code, String message) {
                LoginHelper.saveLoginCode(code);
                MLog.w("Login", StringUtils.formatWithDefault(
                        "LoginByToken.onResponse:code = %d,message = %s", code, message));
                LoginHelper.failureCallback(callback, code, message, className, methodName, startTime);
                // On failure the trace and end log are written here, because processResponse is
                // never reached.
                TraceUtils.trace(className, methodName, System.currentTimeMillis() - startTime);
                AppUtils.endLog("Login", "Lark.BaseToken");
            }
        });
    }

    private void processHeader(Map<String, String> headers) {
        if (headers != null) {
            String http = headers.get("http");
            String domain = headers.get("domain");
            // Both values are stored only when StringUtils.isNotEmpty accepts them; otherwise
            // earlier stored values stay. The values are logged either way.
            if (StringUtils.isNotEmpty(http, domain)) {
                SPUtils.put(AppUtils.buildKey("http", null), http);
                SPUtils.put(AppUtils.buildKey("domain", null), domain);
            }
            MLog.p("Login", "BaseToken.processHeader httpProtocol:" + http + " ;domain:" + domain);
        }
    }

    /**
     * 处理响应
     *
     * @param user
     * @param callback
     */
    public void processResponse(User user, LoginCallback callback, String className, String methodName, long startTime) {

    }
}
