/*
 * Shared keys, codes and limits for the login flow. They include meta-data keys read by
 * PhxOauthLiteActivity.buildLoginUrl, intent extras passed between PhxOauthLiteActivity and
 * PhxOauthWebviewActivity, cache keys for token and mtoken with their timestamps, and default
 * failure messages. INTO_OTHER_APP_CODE is the result code that routes a returned intent to mtoken
 * handling. Ages are in milliseconds. MTOKEN_MAX_AGE is 360 × 24 × 3600 × 1000 = 31,104,000,000,
 * which fits only because the last factor is a long literal. TOKEN_MAX_AGE is 30 × 60 × 1000 =
 * 1,800,000, computed as an int and then widened.
 */
package com.huawei.cbg.phoenix.phoenixoauth;

/**
 * 常量
 */
public final class PhxOauthConstants {

    /**
     * meta-data参数中的key
     * 需要在AndroidMenifest.xml中给出
     */
    public static final String META_DATA_APP_ID = "uniportal_app_id";

    /**
     * grs中的applicationName
     */
    public static final String META_DATA_PHX_GRS_APP_NAME = "phxGrsAppName";

    /**
     * grs中的countrySource
     */
    public static final String META_DATA_PHX_GRS_COUNTRY_SOURCE = "phxGrsCountrySource";

    /**
     * 缓存中的token
     */
    public static final String KEY_TOKEN = "token";

    /**
     * 缓存中的token的时间戳，用于记录token的时效
     */
    public static final String KEY_TOKEN_TIMESTAMP = "token_timestamp";

    /**
     * 缓存中的mtoken
     */
    public static final String KEY_MTOKEN = "mtoken";

    /**
     * 缓存中的mtoken的时间戳
     */
    public static final String KEY_MTOKEN_TIMESTAMP = "mtoken_timestamp";

    /**
     * 登录成功的状态码
     */
    public static final int STATUS_CODE_SUCCESS = 200;

    /**
     * 参数中必须包含appid
     */
    public static final String APP_ID_PREFIX = "uniportal_app_id=";

    /**
     * 传入的appid格式不正确
     */
    public static final String ERROR_MSG_APP_ID_VALUE = "uniportal_app_id must be id=***";

    /**
     * 缺少appid参数
     */
    public static final int ERROR_CODE_NO_APP_ID = -10003;

    /**
     * appid为空-错误提示信息内容
     */
    public static final String ERROR_MSG_NO_APP_ID = "must set uniportal_app_id in AndroidMenifest MetaData";

    /**
     * 额外携带参数-key
     */
    public static final String EXTRA_KEY_FLAG = "flag";

    /**
     * Default for EXTRA_KEY_FLAG, so an intent without that extra starts a sign-in in
     * PhxOauthLiteActivity.
     */
    public static final int FLAG_LOGIN = 0;

    /**
     * Makes PhxOauthLiteActivity sign out instead. A flag other than these two starts neither
     * flow.
     */
    public static final int FLAG_LOGOUT = 1;

    /**
     * 传给 {@link PhxOauthWebviewActivity} 的授权码
     */
    public static final String EXTRA_KEY_AUTH_CODE = "authCode";

    /**
     * 传给 {@link PhxOauthWebviewActivity} 的 state
     */
    public static final String EXTRA_KEY_STATE = "state";

    /**
     * 语言
     */
    public static final String HTTP_PARAMS_KEY_LANG = "lang";

    /**
     * appid-redirectUri，目前是应用ID
     */
    public static final String HTTP_PARAMS_KEY_APP_ID = "redirect";

    /**
     * 判断mtoken是否过期的阈值（毫秒）（360天）
     */
    public static final long MTOKEN_MAX_AGE = 360 * 24 * 3600 * 1000L;

    /**
     * 判断token是否过期的阈值（毫秒）（30分钟）
     */
    public static final long TOKEN_MAX_AGE = 30 * 60 * 1000;

    /**
     * 获取token接口中，需要的方法名
     */
    public static final String METHOD_MTOKEN = "mtoken";

    /**
     * 授权码token-login
     */
    public static final int LOGIN_MODE_DEFAULT = 0;

    /**
     * Passed to setLoginMode together with setUrl, whose page address comes from buildLoginUrl.
     */
    public static final int LOGIN_MODE_PASS_URL = 1;

    /**
     * 授权结果
     */
    public static final String EXTRA_KEY_RET_VALUE = "retValue";

    /**
     * oa 跳转到其他 app 时
     */
    public static final int INTO_OTHER_APP_CODE = 8;

    /**
     * 登录错误的默认 msg
     */
    public static final String MSG_LOGIN_FAIED_DEFAULT = "login failed";

    /**
     * 获取 token 失败默认的 msg */
    public static final String MSG_GET_TOKEN_FAIED_DEFAULT = "failed to get token";

    /**
     * You have not login, Please login!
     */
    public static final String ERROR_HAVE_NOT_LOGIN = "You have not login, Please login!";

    /**
     * jsBridge name
     */
    public static final String PHX_OAUTH_JS_BRIDGE_NAME = "webLoader";

    /**
     * Private so that the holder cannot be instantiated.
     */
    private PhxOauthConstants() {
    }
}
