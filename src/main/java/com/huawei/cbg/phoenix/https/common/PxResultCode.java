package com.huawei.cbg.phoenix.https.common;

/**
 * Common result codes.
 */
public class PxResultCode {

    public static final int ERROR_LOGIN_VERIFY = 11001;
    /**
     * User name error
     */
    public static final int ERROR_LOGIN_USER_NAME = 11002;
    /**
     * password error
     */
    public static final int ERROR_LOGIN_PASSWORD = 11003;
    /**
     * user expired
     */
    public static final int ERROR_LOGIN_USER_EXPIRED = 11004;
    /**
     * cookie expired,(local)
     */
    public static final int ERROR_LOGIN_COOKIE_EXPIRED = 11005;
    /**
     * auto login failed
     */
    public static final int ERROR_AUTO_LOGIN = 11006;
    /**
     * Logout error, it may be that the session is already logged out
     */
    public static final int ERROR_LOGOUT = 11007;
    /**
     * The account is abnormal, please contact the administrator.
     */
    public static final int ERROR_LOGIN_ACCOUNT_ERR = 1105;
    /**
     * password Error
     */
    public static final int ERROR_LOGIN_PSD_ERR = 1103;

    /**
     * 需要登录
     */
    public static final int ERROR_API_NEED_LOGIN = 1000;

    public static final int SUCCESS = 0;
    /**
     * password expired(remote)
     */
    public static final int ERROR_LOGIN_PASSWORD_EXPIRED = ERROR_LOGIN_PASSWORD;
    /**
     * Loading...
     */
    public static final int LOADING = 10000;
    /**
     * no internet
     */
    public static final int ERROR_NO_INTERNET = 10001;
    /**
     * parse data error
     */
    public static final int ERROR_PARSE_EXCEPTION = 10002;
    /**
     * api unreachable
     */
    public static final int ERROR_API_UNREACHABLE = 10003;
    /**
     * api exception
     */
    public static final int ERROR_API_EXCEPTION = 10004;
    /**
     * no data
     */
    public static final int ERROR_NO_DATA = 10005;
    /**
     * Certificate error
     */
    public static final int ERROR_NETWORK_CER_ERROR = 10005;
    /**
     * Certificate path configuration error
     */
    public static final int ERROR_NETWORK_CER_PATH_ERROR = 10006;

    /**
     * Network connection error
     */
    public static final int ERROR_NETWORK_CONNECT_ERROR = 10007;

    /**
     * unknown
     */
    public static final int ERROR_UNKNOWN = -1;
}
