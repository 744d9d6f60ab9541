/*
 * Holds the request keys, grant types, token endpoint paths, error codes and messages used by the
 * WeLink login code, and the private constructor blocks instantiation. All error codes are
 * distinct values from 11007 to 11013.
 */
package com.huawei.hae.mcloud.welink;

/**
 *
 * @Fields description : welink常量类
 */
public class WeLinkConstant {

    private WeLinkConstant() {
    }

    public static final String TAG = "WelinkLogin";

    public static final String KEY_CLIENT_ID = "client_id";

    public static final String KEY_CLIENT_SECRET = "client_secret";

    public static final String KEY_GRANT_TYPE = "grant_type";

    public static final String KEY_CODE = "code";
    public static final String KEY_MSG = "msg";
    /**
     * Reported when the token response is empty or has no data, or when building the request
     * throws.
     */
    public static final int CODE_GET_TOKEN_FAIL = 11007;

    public static final String GRANT_TYPE_GET_TOKEN = "authorizationCode";
    /**
     * Same path as URL_REFRESH_TOKEN; WeLinkManager uses this one for both the code exchange and
     * the refresh.
     */
    public static final String URL_GET_TOKEN = "/ProxyForText/kprofile/oauth/token?low=1";

    public static final String KEY_REFRESH_TOKEN = "refresh_token";
    public static final String GRANT_TYPE_REFRESH_TOKEN = "refreshToken";
    public static final String URL_REFRESH_TOKEN = "/ProxyForText/kprofile/oauth/token?low=1";
    public static final int CODE_REFRESH_TOKEN_FAIL = 11011;

    public static final int CODE_REFRESH_COOKIE_FAIL = 11012;

    /**
     * Returned through the callback by handleIntent and refreshCookie when initWelink has not
     * created the SDK client; auth throws instead.
     */
    public static final int CODE_NEED_INIT = 11010;
    public static final String MESSAGE_NEED_INIT = "Please call the initWelink method.";

    public static final int CODE_WELINK_AUTH_FAILED = 11008;
    public static final String MESSAGE_WELINK_AUTH_FAILED = "welink authorization failed";

    public static final int CODE_WELINK_BEAN_NULL = 11009;
    public static final String MESSAGE_WELINK_BEAN_NULL = "welink return bean is null.";

    /**
     * Used by refreshCookie when no client exists but the stored login type still marks a WeLink
     * login.
     */
    public static final int CODE_LOGIN_FAIL = 11013;
    public static final String MESSAGE_WELINK_AUTO_LOGIN_FAILED = "welink auto login failed, pls call initWelink method.";

    public static final String KEY_DEVICE_ID = "deviceId";
    public static final String KEY_RESULT = "result";

    public static final String KEY_WELINK_USER_INFO = "welink_user_info";
    /**
     * Scope and state sent with every authorization request built by auth().
     */
    public static final String DEFAULT_AUTH_SCOPE = "snsapi_userinfo";
    public static final String DEFAULT_AUTH_STATE = "none";
}
