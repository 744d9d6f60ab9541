/*
 * Central table of timeouts, result codes, header and parameter key names, messages and URL
 * fragments shared by the network layer. NetworkSync pairs the no-network and cookie-expired codes
 * with their messages to build failure responses without sending anything. NetworkUtils reads the
 * needCookie header and the context roots. The nested PARAMS interface groups request header and
 * body keys and reuses outer constants where both names must stay identical.
 */
package com.huawei.cbg.phoenix.filetransfer.network;

import okhttp3.CacheControl;

public class NetworkConstants {

    /** 默认超时时间 */
    public static final long DEFAULT_CONNECT_TIMEOUT = 10;

    public static final long DEFAULT_READ_TIMEOUT = 60;

    public static final long DEFAULT_WRITE_TIMEOUT = 60;

    /**
     * Negative values lie outside the HTTP status range of 100 to 599, so this value and
     * CODE_CANCELED cannot be mistaken for a real server status.
     */
    public static final int DEFAULT_RESPONSE_CODE = -1;

    /**
     * NetworkSync.check returns this code together with MESSAGE_NO_NETWORK when
     * PxNetworkUtils.hasInternet reports no connection.
     */
    public static final int CODE_NO_NETWORK = 10001;

    public static final int CODE_CANCELED = -2;

    /**
     * NetworkSync.check returns this code with MESSAGE_COOKIE_EXPIRED when a cookie is required
     * but CookieUtils.hasCookie finds none for the url and group.
     */
    public static final int CODE_COOKIE_EXPIRED = 1000;

    public static final String COOKIE_EXPIRED = "magRequestStatus";

    public static final int ERROR_LOGIN_PASSWORD = 11003;

    public static final int ERROR_LOGIN_PASSWORD_EXPIRED = 11003;

    public static final int ERROR_LOGIN_COOKIE_EXPIRED = 11005;

    public static final String KEY_COOKIE_EXPIRED_DATE_TIME = "_cookieExpiredDateTime";

    public static final String KEY_COOKIE_EXPIRED_DATE_TIME_GROUP = "_cookieExpiredDateTime_";

    public static final int COOKIE_EXPIRED_DATE_TIME = 28;

    public static final String HEADER_TAG = "tag";

    /**
     * NetworkSync.check passes this header's value, along with the url, to CookieUtils.hasCookie.
     */
    public static final String HEADER_GROUP = "group";

    /**
     * NetworkSync.check treats a missing key or the exact value "true" as requiring a cookie.
     * NetworkUtils.needCookie instead accepts "true" after trimming and ignoring case.
     */
    public static final String HEADER_NEED_COOKIE = "needCookie";

    public static final String HTTP_2 = "2.0";

    public static final String HEADER_ACCEPT_ENCODING = "Accept-Encoding";

    public static final String HEADER_CONTENT_ENCODING = "Content-Encoding";

    public static final String HEADER_LARK_ENCODING = "PxDownload-Encoding";

    public static final String HEADER_LARK_START_TIME = "larkStartTime";

    public static final String HEADER_CONNECT_TIMEOUT = "connectTimeout";

    public static final String HEADER_RETRY_NUMBER = "retryNumber";

    public static final String HEADER_READ_TIMEOUT = "readTimeout";

    public static final String HEADER_WRITE_TIMEOUT = "writeTimeout";

    public static final String TAG = "Network";

    /**
     * OkHttp renders FORCE_CACHE with only-if-cached, so a request carrying this Cache-Control
     * value makes NetworkUtils.onlyIfCached return true.
     */
    public static final String CACHE_CONTROL_FORCE_CACHE = CacheControl.FORCE_CACHE.toString();

    /**
     * OkHttp renders FORCE_NETWORK as "no-cache".
     */
    public static final String CACHE_CONTROL_FORCE_NETWORK = CacheControl.FORCE_NETWORK.toString();

    public static final String HEADER_CACHE_CONTROL = "Cache-Control";

    public static final String HEADER_CONTENT_TYPE = "Content-Type";

    public static final String COOKIE = "cookie";

    public static final String SET_COOKIE = "Set-Cookie";

    public static final String SP_KEY_LOGIN_CODE = "loginCode";

    public static final String PROTOCOL_HTTP = "http://";

    public static final String PROTOCOL_HTTPS = "https://";

    public static final String MESSAGE_COOKIE_EXPIRED = "cookie expired.";

    public static final String MESSAGE_NO_NETWORK = "no network.";

    public static final String MESSAGE_NEED_COOKIE_PARAM_ERROR = "this url need cookies,please set 'needCookie' "
            + "to true.";

    public static final String MESSAGE_MODIFIED_PSD = "You may be modified password.";

    /**
     * NetworkUtils.isLogout appends "Logout" to this root and to CONTEXT_ROOT_UMAG, so any url
     * containing "/mcloud/mag/Logout" matches.
     */
    public static final String CONTEXT_ROOT_MAG = "/mcloud/mag/";

    public static final String CONTEXT_ROOT_UMAG = "/mcloud/umag/";

    public static final String FREE_URL = "/FreeProxyFor";

    public static final String APP_NAME = "appName";

    public static final String APP_ALIAS = "appAlias";

    public static final String BUILD_CODE = "buildCode";

    public static final String DEVICE_MODEL = "deviceModel";

    public static final String DEVICE_NAME = "deviceName";

    public static final String OS_TARGET = "osTarget";

    public static final String OID = "phoenixOid";

    public static final String APP_VERSION = "appVersion";

    public static final String UUID = "uuid";

    public static final String LANG = "lang";

    public static final String CACHE_DIR = "networkCache";

    /**
     * Evaluates to 10 × 1024 × 1024 = 10,485,760, which fits in an int before widening to long.
     */
    public static final long CACHE_SIZE = 10 * 1024 * 1024;

    public static final int MAX_RETRY_COUNT = 2;

    public static final String HEADER_UPLOAD_LENGTH = "length";

    public static final String HEADER_UPLOAD_OFFSET = "offset";

    public static final String TRACE_ID = "traceId";

    /**
     * Evaluates to 6 × 1000 = 6000.
     */
    public static final int AUTO_LOGIN_WAIT_TIME = 6 * 1000;

    /**
     * The private constructor blocks instantiation, so the class only serves its static fields.
     */
    private NetworkConstants() {
    }

    /** 参数键集合 */
    public interface PARAMS {
        String REQUEST_HEADER_APP_NAME = "appName";

        String REQUEST_HEADER_OS_TARGET = "osTarget";

        String REQUEST_HEADER_APP_VERSION = "buildCode";

        String REQUEST_HEADER_DEVICE_NAME = "deviceName";

        String REQUEST_HEADER_BUILD_CODE = "buildCode";

        String REQUEST_HEADER_NFLAG = "nFlag";

        String REQUEST_HEADER_LANG = "lang";

        String REQUEST_HEADER_UUID = "uuid";

        String REQUEST_HEADER_GUID = "guid";

        String REQUEST_HEADER_OID = "phoenixOid";

        String REQUEST_HEADER_SDK_VERSION = "mCloudSdkVersion";

        String REQUEST_HEADER_NEED_SF = "needSF";

        /**
         * Aliases the outer HEADER_GROUP so the request header key and the key read by
         * NetworkSync.check cannot drift apart.
         */
        String REQUEST_HEADER_GROUP = HEADER_GROUP;

        String REQUEST_HEADER_OS_VERSION = "osVersion";

        String REQUEST_HEADER_NETWORK_TYPE = "networkType";

        String REQUEST_HEADER_ISP = "isp";

        String REQUEST_HEADER_TRACE_ID = "traceid";

        /**
         * Aliases HEADER_NEED_COOKIE for the same reason, keeping it equal to the key read by
         * NetworkSync.check and NetworkUtils.needCookie.
         */
        String REQUEST_HEADER_NEED_COOKIE = HEADER_NEED_COOKIE;

        String REQUEST_BODY_LOGIN_NAME = "loginName";

        String REQUEST_BODY_PSD = "Password";

        String REQUEST_BODY_RSA_FLAG = "publicKeyFlag";

        String REQUEST_BODY_MTOKEN_FLAG = "mtoken";
    }
}
