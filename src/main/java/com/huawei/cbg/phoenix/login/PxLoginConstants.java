/*
 * Shared string constants for the login flow: HTTP content types, header and body field names for
 * login requests, SharedPreferences keys for the cached user and local-area account entries,
 * intent extra keys, and login API endpoint names. It holds no state and no logic, and callers
 * read these values when building requests or reading cached data.
 */
package com.huawei.cbg.phoenix.login;

import androidx.annotation.Keep;

public class PxLoginConstants {

    public static final String CONTENT_TYPE = "application/json";
    public static final String UTF_CODE = "UTF-8";
    /**
     * This is the media type with a charset for JSON request bodies, unlike CONTENT_TYPE, which
     * carries no charset.
     */
    public final static String REQUEST_MEDIA_TYPE = "application/json; charset=utf-8";
    public final static String REQUEST_CONTENT_TYPE = "text/plain; charset=UTF-8";
    /**
     * These keys name request parameters or headers, and the Content-Type entry is the standard
     * HTTP header name.
     */
    public static final String REQUEST_PARRAMS_KEY_CONTENT = "Content-Type";
    public static final String REQUEST_PARRAMS_KEY_ENCODING = "acceptEncoding";
    public static final String REQUEST_PARRAMS_KEY_LANGUAGE = "language";
    public static final String REQUEST_PARRAMS_KEY_IMEI = "imei";
    public static final String REQUEST_PARRAMS_KEY_SITE = "site";

    @Keep
    public interface PARAMS {
        public static final String REQUEST_BODY_LOGIN_NAME = "loginName";
        public static final String REQUEST_BODY_PSD = "Password";
        public static final String REQUEST_BODY_RSA_FLAG = "publicKeyFlag";

        public static final String REQUEST_HEADER_UUID = "uuid";
        public static final String REQUEST_HEADER_GUID = "guid";
        public static final String REQUEST_HEADER_LANG = "lang";
        public static final String REQUEST_HEADER_DEVICE_NAME = "deviceName";
        public static final String REQUEST_HEADER_APP_NAME = "appName";
        public static final String REQUEST_HEADER_SDK_VERSION = "mCloudSdkVersion";
        public static final String REQUEST_HEADER_OS_VERSION = "osVersion";
        public static final String REQUEST_HEADER_NETWORK_TYPE = "networkType";
        /**
         * This holds the same string as REQUEST_HEADER_BUILD_CODE, so both constants name one
         * header key, and a value put under either replaces the other in a map.
         */
        public static final String REQUEST_HEADER_APP_VERSION = "buildCode";
        public static final String REQUEST_HEADER_BUILD_CODE = "buildCode";
        public static final String REQUEST_HEADER_OS_TARGET = "osTarget";
        public static final String REQUEST_HEADER_GROUP = "group";
        public static final String REQUEST_HEADER_NFLAG = "nFlag";
        public static final String REQUEST_HEADER_ISP = "isp";
        public static final String REQUEST_HEADER_TRACE_ID = "traceid";
        public static final String REQUEST_HEADER_NEED_SF = "needSF";
        public static final String REQUEST_HEADER_NEED_COOKIE = "needCookie";
        public static final String REQUEST_HEADER_OID = "phoenixOid";

    }

    /**
     * key in SharePreference
     */
    public static final String SP_KEY_CURENT_USER = "User";
    /**
     * These are preference keys for the cached user info and the three local-area account entries.
     */
    public static final String SP_KEY_USERINFO = "userInfo";
    public static final String LOCAL_AREA_ACCOUNT = "localAreaAccount";
    public static final String LOCAL_AREA_RSA_PSD = "localAreaRsaPassword";
    public static final String LOCAL_AREA_TIMESTAMP = "localAreaTimestamp";
    public static final String OLD_DEFAULT_FILENAME = "LarkBundle";


    /**
     * key in activity running page intent.putExtra
     */
    public static final String EXTRA_ACTION = "EXTRA_ACTION";
    public static final String EXTRA_OUTTIME_CHECK = "EXTRA_OUTTIME_CHECK"; //时间修改检测结果

    /**
     * lark api path
     */
    public static final String API_LOGIN_AND_GET_MTOKEN = "LoginAndGetMToken";
    public static final String API_LOGIN_BY_MTOKEN = "LoginByMToken";
    public static final String API_LOGIN_BY_SMS_CODE = "LoginBySMSCode";
    public static final String API_GET_SMS_CODE = "GetSMSCode";
    public static final String API_LOGOUT = "Logout";
    public static final String API_MTOKEN_LOGOUT = "MTokenLogout";
    public static final String API_CONFIRM_SF = "ConfirmSF";
    public static final String API_GET_SF = "GetSF";


    public static final String API_UNION_STORE_ = "UnionStoreApi";
    public static final String LOGIN_API = "LoginAutoReg";

    /**
     * PxLoginUtils.getLoginHostUrl reads this metadata key, written there as a literal string, to
     * override the login host.
     */
    public static final String META_KEY_DOMAIN = "domain";

}
