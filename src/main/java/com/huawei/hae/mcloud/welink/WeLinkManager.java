/*
 * Drives a login through the WeLink SDK. initWelink must run first to store the client credentials
 * and create the SDK client. auth() then sends an authorization request, and its answer arrives
 * through handleIntent, which saves the mToken, login type, cookies and user profile before
 * reporting. getToken and refreshToken post form requests with an encrypted client secret to the
 * host's token endpoint and return access and refresh tokens, while refreshCookie asks the SDK for
 * new cookies. Each outcome reaches the caller's Callback as onSuccess with a map whose code is 0,
 * or as onFailure with a code and message.
 */
package com.huawei.hae.mcloud.welink;

import android.content.Intent;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.huawei.hae.mcloud.bundle.base.common.Callback;
import com.huawei.hae.mcloud.bundle.base.login.LoginHelper;
import com.huawei.hae.mcloud.bundle.base.login.internal.MTokenManager;
import com.huawei.hae.mcloud.bundle.base.login.model.User;
import com.huawei.hae.mcloud.bundle.base.login.model.storage.StorageManager;
import com.huawei.hae.mcloud.bundle.base.network.Network;
import com.huawei.hae.mcloud.bundle.base.network.callback.StringCallback;
import com.huawei.hae.mcloud.bundle.base.util.AppUtils;
import com.huawei.hae.mcloud.bundle.base.util.CookieUtils;
import com.huawei.hae.mcloud.bundle.base.util.LogUtils;
import com.huawei.hae.mcloud.bundle.base.util.SPUtils;
import com.huawei.hae.mcloud.welink.entity.RefreshToken;
import com.huawei.hae.mcloud.welink.entity.RefreshTokenData;
import com.huawei.hae.mcloud.welink.entity.Token;
import com.huawei.hae.mcloud.welink.entity.TokenData;
import com.huawei.welink.auth.opensdk.modelbase.BaseReq;
import com.huawei.welink.auth.opensdk.modelbase.BaseResp;
import com.huawei.welink.auth.opensdk.modelmsg.SendAuth;
import com.huawei.welink.auth.opensdk.openapi.CallBack;
import com.huawei.welink.auth.opensdk.openapi.IWLAPI;
import com.huawei.welink.auth.opensdk.openapi.IWLAPIEventHandler;
import com.huawei.welink.auth.opensdk.openapi.WLAPIFactory;
import com.huawei.welink.auth.opensdk.utils.StringUtils;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @Fields description : Welink登录调用类
 */
public class WeLinkManager implements IWelink {
    public static final String REFRESH_TOKEN = "refreshToken";
    public static final String SUCCESS = "success";
    /**
     * Holder idiom: the JVM initializes this nested class, and with it the single instance, only
     * on the first getInstance() call, without explicit locking.
     */
    private static class WeLinkManagerHolder {
        private static final WeLinkManager INSTANCE = new WeLinkManager();
    }

    private WeLinkManager() {
    }

    /**
     * 获取WeLinkManager实例
     */
    public static final WeLinkManager getInstance() {
        return WeLinkManagerHolder.INSTANCE;
    }

    /**
     * Null until initWelink runs; auth, handleIntent and refreshCookie test it to detect missing
     * initialization.
     */
    private IWLAPI mWLApi;
    /**
     * Read by every later token request, so calling initWelink again replaces the credentials for
     * all later calls.
     */
    private String mClientId;
    private String mClientSecret;

    @Override
    public void initWelink(String clientId, String clientSecret) {
        mClientId = clientId;
        mClientSecret = clientSecret;
        // The runtime environment name is turned into the SDK's numeric environment by
        // getEnvironmentForWelink.
        mWLApi = WLAPIFactory.createWLAPI(AppUtils.getContext(), clientId, clientSecret, getEnvironmentForWelink());
    }

    /**
     * 触发WeLink授权
     */
    @Override
    public int auth() {
        // There is no callback to notify here, so a missing initialization is thrown rather than
        // reported.
        if (null == mWLApi) {
            throw new IllegalStateException(WeLinkConstant.MESSAGE_NEED_INIT);
        }
        SendAuth.Req req = new SendAuth.Req();
        req.scope = WeLinkConstant.DEFAULT_AUTH_SCOPE;
        req.state = WeLinkConstant.DEFAULT_AUTH_STATE;
        req.client_secret = mClientSecret;
        // Only the SDK's code for sending the request; the login result itself arrives later
        // through handleIntent.
        int errorCode = mWLApi.sendReq(req);
        return errorCode;
    }

    @Override
    public void handleIntent(Intent intent, final Callback callback) {
        if (mWLApi != null) {
            mWLApi.handleIntent(intent, new IWLAPIEventHandler() {
                @Override
                public void onResp(BaseResp resp) {
                    // A null response and a response of another type both fail with
                    // CODE_WELINK_BEAN_NULL, so the cast below only ever sees an authorization
                    // response.
                    if (null == resp || !(resp instanceof SendAuth.Resp)) {
                        callback.onFailure(WeLinkConstant.CODE_WELINK_BEAN_NULL,
                                WeLinkConstant.MESSAGE_WELINK_BEAN_NULL);
                        return;
                    }
                    LogUtils.p(WeLinkConstant.TAG, WeLinkManager.class, "handleIntent", "welink errCode = " + resp.errCode);
                    // errCode 0 means success; any other value is passed on as the failure code
                    // with a generic message.
                    if (resp.errCode == 0) {
                        WeLinkManager.this.success(callback, (SendAuth.Resp) resp);
                    } else {
                        callback.onFailure(resp.errCode, WeLinkConstant.MESSAGE_WELINK_AUTH_FAILED);
                    }
                }

                @Override
                public void onReq(BaseReq req) {
                }
            });
        } else {
            callback.onFailure(WeLinkConstant.CODE_NEED_INIT, WeLinkConstant.MESSAGE_NEED_INIT);
        }
    }

    @Override
    public void getToken(String code, final Callback callback) {
        try {
            Map<String, String> headers = new HashMap<>();
            headers.put("needCookie", "true");
            Map<String, String> params = new HashMap<>();
            params.put(WeLinkConstant.KEY_CLIENT_ID, mClientId);
            params.put(WeLinkConstant.KEY_GRANT_TYPE, WeLinkConstant.GRANT_TYPE_GET_TOKEN);
            // The secret is encrypted with the first 16 characters of the client id as the key,
            // then URL-encoded as UTF-8. A null or shorter client id makes getKey throw, and the
            // catch below turns that into CODE_GET_TOKEN_FAIL.
            params.put(WeLinkConstant.KEY_CLIENT_SECRET,
                URLEncoder
                    .encode(StringUtils.encryptClientSecret(getKey(), mClientSecret), "utf-8"));
            params.put(WeLinkConstant.KEY_CODE, code);
            Network.post(getTokenUrl(), headers, params, new StringCallback() {
                @Override
                public void onSuccess(Map<String, String> headers, String s) {
                    // A non-empty body is parsed as Token. Success needs both the object and its
                    // data; otherwise the server message, or an empty string, is reported with
                    // CODE_GET_TOKEN_FAIL.
                    if (!TextUtils.isEmpty(s)) {
                        Token token = new Gson().fromJson(s, Token.class);
                        if (token != null && token.getData() != null) {
                            WeLinkManager.this.success(callback, token);
                        } else {
                            callback.onFailure(WeLinkConstant.CODE_GET_TOKEN_FAIL,
                                    token != null ? token.getMessage() : "");
                        }
                    } else {
                        callback.onFailure(WeLinkConstant.CODE_GET_TOKEN_FAIL, "");
                    }
                }

                @Override
                public void onFailure(int code, String msg) {
                    // Network failures keep the transport's own code and message.
                    callback.onFailure(code, msg);
                }
            });
        } catch (Exception e) {
            // Reached only for failures while building the request, before anything is sent.
            LogUtils.w(WeLinkConstant.TAG, WeLinkManager.class, "getToken", e);
            callback.onFailure(WeLinkConstant.CODE_GET_TOKEN_FAIL, e.getMessage());
        }
    }

    @Override
    public void refreshToken(String refreshToken, final Callback callback) {
        try {
            Map<String, String> headers = new HashMap<>();
            headers.put("needCookie", "true");
            Map<String, String> params = new HashMap<>();
            params.put(WeLinkConstant.KEY_CLIENT_ID, mClientId);
            params.put(WeLinkConstant.KEY_GRANT_TYPE, WeLinkConstant.GRANT_TYPE_REFRESH_TOKEN);
            // Same secret encoding as getToken; a refresh sends refresh_token instead of code.
            params.put(WeLinkConstant.KEY_CLIENT_SECRET, URLEncoder.encode(StringUtils.encryptClientSecret(getKey(),
                    mClientSecret), "utf-8"));
            params.put(WeLinkConstant.KEY_REFRESH_TOKEN, refreshToken);
            // Posts to the same URL as getToken; only grant_type and the token parameter differ.
            Network.post(getTokenUrl(), headers, params, new StringCallback() {
                @Override
                public void onSuccess(Map<String, String> headers, String s) {
                    // Parsed as RefreshToken; a missing body or data gives
                    // CODE_REFRESH_TOKEN_FAIL, with the server message when there is one.
                    if (!TextUtils.isEmpty(s)) {
                        RefreshToken token = new Gson().fromJson(s, RefreshToken.class);
                        if (token != null && token.getData() != null) {
                            WeLinkManager.this.success(callback, token);
                        } else {
                            callback.onFailure(WeLinkConstant.CODE_REFRESH_TOKEN_FAIL,
                                    token != null ? token.getMessage() : "");
                        }
                    } else {
                        callback.onFailure(WeLinkConstant.CODE_REFRESH_TOKEN_FAIL, "");
                    }
                }

                @Override
                public void onFailure(int code, String msg) {
                    callback.onFailure(code, msg);
                }
            });
        } catch (Exception e) {
            LogUtils.w(WeLinkConstant.TAG, WeLinkManager.class, "refreshToken", e);
            callback.onFailure(WeLinkConstant.CODE_REFRESH_TOKEN_FAIL, e.getMessage());
        }
    }

    @Override
    public void refreshCookie(final Callback callback) {
        if (mWLApi != null) {
            mWLApi.refreshCookie(new CallBack() {
                @Override
                public void onResponse(String response) {
                    // The response is stored as a semicolon-separated cookie list, and success
                    // with code 0 is reported whether or not saveCookie stored anything.
                    WeLinkManager.this.saveCookie(response);
                    LogUtils.p(WeLinkConstant.TAG,
                            WeLinkManager.class,
                            "refreshCookie ",
                            " response received");
                    Map<String, Object> successMap = new HashMap<>();
                    successMap.put("code", 0);
                    callback.onSuccess(successMap);
                }

                @Override
                public void onFailure(int errCode) {
                    LogUtils.p(WeLinkConstant.TAG, WeLinkManager.class, "refreshCookie ", " failure:" + errCode);
                    // The SDK error code travels only as message text; the failure code is always
                    // CODE_REFRESH_COOKIE_FAIL.
                    callback.onFailure(WeLinkConstant.CODE_REFRESH_COOKIE_FAIL, String.valueOf(errCode));
                }
            });
        } else {
            // With no client, a stored WeLink login type gives CODE_LOGIN_FAIL; otherwise the
            // caller gets CODE_NEED_INIT.
            if (isWelinkLogin()) {
                callback.onFailure(WeLinkConstant.CODE_LOGIN_FAIL,
                        WeLinkConstant.MESSAGE_WELINK_AUTO_LOGIN_FAILED);
            } else {
                callback.onFailure(WeLinkConstant.CODE_NEED_INIT, WeLinkConstant.MESSAGE_NEED_INIT);
            }
        }
    }

    private String getKey() {
        // Precondition: mClientId has at least 16 characters, or substring throws. For a
        // 20-character id, characters 0 to 15 form the key.
        return mClientId.substring(0, 16);
    }

    private String getTokenUrl() {
        // The configured host URL followed by the fixed token path, used by both token requests.
        return AppUtils.getHostUrl() + WeLinkConstant.URL_GET_TOKEN;
    }

    /**
     * Saves the login before notifying: the mToken only when it is non-empty, login type 1, the
     * cookies, then the user profile. An exception at any step becomes CODE_WELINK_AUTH_FAILED
     * instead of a success.
     */
    private void success(Callback callback, SendAuth.Resp resp) {
        // The check comes before every storage step, so with no callback nothing is saved.
        if (callback == null) {
            return;
        }
        try {
            String token = resp.mtoken;
            LogUtils.p(WeLinkConstant.TAG, WeLinkManager.class, "success",
                    "WeLinkManager.mToken empty = " + TextUtils.isEmpty(token));
            if (!TextUtils.isEmpty(token)) {
                MTokenManager.saveMToken(token);
            }
            // 1 marks a WeLink login
            LoginHelper.saveLoginType(1);

            saveCookie(resp.cookie);
            User user = resp2User(resp);
            StorageManager.getInstance().setUser(user, null);
            StorageManager.getInstance().saveUser();

            // The caller receives code 0 plus a map of the raw response fields, including the
            // cookie and authorization code.
            Map<String, Object> result = resp2Map(resp);
            Map<String, Object> successMap = new HashMap<>();
            successMap.put("code", 0);
            successMap.put("result", result);
            LogUtils.p(WeLinkConstant.TAG, WeLinkManager.class, "success", "WeLinkManager handleIntent success.");
            callback.onSuccess(successMap);
        } catch (Exception e) {
            callback.onFailure(WeLinkConstant.CODE_WELINK_AUTH_FAILED, e.getMessage());
        }
    }

    /**
     * Copies the identity fields into a User; a null response gives an empty User.
     */
    private User resp2User(SendAuth.Resp resp) {
        User user = new User();
        if (resp != null) {
            user.setUid(resp.account);
            user.setErrorCode(resp.errCode);
            user.setUserType(resp.userType);
            user.setMagUserType(resp.magUserType);
            user.setEmail(resp.email);
            user.setEmployeeNumber(resp.employeeNumber);
            user.setUserCN(resp.userCn);
            user.setUserNameEN(resp.userNameEn);
            user.setUserNameZH(resp.userNameZh);
        }
        return user;
    }

    /**
     * Keys match the SDK field names, such as userCn and userNameEn; a null response yields null.
     */
    private Map<String, Object> resp2Map(SendAuth.Resp resp) {
        Map<String, Object> result = null;
        if (resp != null) {
            result = new HashMap<>();
            result.put("account", resp.account);
            result.put("errCode", resp.errCode);
            result.put("code", resp.code);
            result.put("cookie", resp.cookie);
            result.put("userType", resp.userType);
            result.put("magUserType", resp.magUserType);
            result.put("state", resp.state);
            result.put("uuid", resp.uuid);
            result.put("email", resp.email);
            result.put("employeeNumber", resp.employeeNumber);
            result.put("userCn", resp.userCn);
            result.put("userNameEn", resp.userNameEn);
            result.put("userNameZh", resp.userNameZh);
        }
        return result;
    }

    private void saveCookie(String cookie) {
        List<String> cookies = new ArrayList<>();
        // Only a value with at least one semicolon is stored. 'a=1;b=2' becomes two entries, each
        // with fixed Path and Domain attributes appended. Null input, empty input or a single
        // cookie without a semicolon leaves the cookie store untouched.
        if (cookie != null && cookie.indexOf(";") != -1) {
            String[] cookieStrs = cookie.split("[;]");
            for (int i = 0, len = cookieStrs.length; i < len; i++) {
                String domainCookie = cookieStrs[i] + "; Path=/; Domain=.corp.example";
                cookies.add(domainCookie);
                cookieStrs[i] = domainCookie;
            }
            // Clearing happens only inside this branch, so input without a semicolon never wipes
            // the existing cookies.
            CookieUtils.removeAllCookie();
            CookieUtils.saveCookie(AppUtils.getHostUrl(), cookies);
        }
    }

    /**
     * Overload for the code-exchange response. Its null checks match the caller's, so token2Map
     * always returns a map here and the keySet logging cannot hit null.
     */
    private void success(Callback callback, Token token) {
        if (callback == null) {
            return;
        }

        if (token == null || token.getData() == null) {
            return;
        }

        Map<String, Object> result = token2Map(token);
        // Logs only the key names, accessToken and refreshToken, never the token values.
        LogUtils.p(WeLinkConstant.TAG, WeLinkManager.class, "getToken success", result.keySet().toString());
        Map<String, Object> successMap = new HashMap<>();
        successMap.put("code", 0);
        successMap.put("result", result);
        callback.onSuccess(successMap);
    }

    private Map<String, Object> token2Map(Token token) {
        Map<String, Object> result = null;
        if (token != null && token.getData() != null) {
            TokenData data = token.getData();
            result = new HashMap<>();
            result.put("accessToken", data.getAccess_token());
            result.put("refreshToken", data.getRefresh_token());
        }
        return result;
    }

    /**
     * Same result shape as the Token overload, so getToken and refreshToken callers read identical
     * keys.
     */
    private void success(Callback callback, RefreshToken token) {
        if (callback == null) {
            return;
        }
        if (token == null || token.getData() == null) {
            return;
        }
        Map<String, Object> result = refreshToken2Map(token);
        LogUtils.p(WeLinkConstant.TAG, WeLinkManager.class, "success", result.keySet().toString());
        Map<String, Object> successMap = new HashMap<>();
        successMap.put("code", 0);
        successMap.put("result", result);
        callback.onSuccess(successMap);
    }

    private Map<String, Object> refreshToken2Map(RefreshToken token) {
        Map<String, Object> result = null;
        if (token != null && token.getData() != null) {
            RefreshTokenData data = token.getData();
            result = new HashMap<>();
            result.put("accessToken", data.getAccess_token());
            result.put("refreshToken", data.getRefresh_token());
        }
        return result;
    }

    /**
     * True when a non-empty mToken is stored, for example one saved by a successful handleIntent;
     * no request is made.
     */
    public boolean hasMTokenLogin() {
        boolean hasMToken = !TextUtils.isEmpty(MTokenManager.getMToken());
        LogUtils.p(WeLinkConstant.TAG, WeLinkManager.class, "hasMTokenLogin", ": " + hasMToken);
        return hasMToken;
    }

    /**
     * Reads the login_type preference with a default of 0. A read or cast failure is logged and
     * counts as 0, so only a stored 1 returns true, the value success passes to
     * LoginHelper.saveLoginType.
     */
    public boolean isWelinkLogin() {
        int loginType = 0;
        try {
            loginType = (Integer) SPUtils.get("login_type", Integer.valueOf(0));
        } catch (Exception e) {
            LogUtils.p(WeLinkConstant.TAG, WeLinkManager.class, "isWelinkLogin", e.getMessage());
        }
        boolean isWelinkLogin = (1 == loginType);
        LogUtils.p(WeLinkConstant.TAG, WeLinkManager.class, "isWelinkLogin", ": " + isWelinkLogin);
        return isWelinkLogin;
    }

    /**
     * Case-insensitive mapping: sit gives 3, uat gives 2, pro gives 1. Any other name, including
     * null, falls back to 3.
     */
    private static int getEnvironmentForWelink() {
        String environment = AppUtils.getRuntimeEnvironment();
        if ("sit".equalsIgnoreCase(environment)) {
            return 3;
        } else if ("uat".equalsIgnoreCase(environment)) {
            return 2;
        } else if ("pro".equalsIgnoreCase(environment)) {
            return 1;
        }
        return 3;
    }
}
