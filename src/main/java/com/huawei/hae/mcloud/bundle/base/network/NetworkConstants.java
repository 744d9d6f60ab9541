/*
 * Gathers the fixed strings and numbers the network classes share: error codes and messages,
 * standard and private header names, timeout and cache defaults, and url parts.
 */
package com.huawei.hae.mcloud.bundle.base.network;

import okhttp3.CacheControl;

public class NetworkConstants {

    /**
     * Passed as the tag argument of every MLog.p call in NetworkAsync and NetworkSync.
     */
    public static final String TAG = "Network";
    public static final String PROTOCOL_HTTP = "http:";
    public static final String PROTOCOL_HTTPS = "https:";
    public static final String SET_COOKIE = "Set-Cookie";
    public static final String COOKIE = "cookie";
    public static final String FREE_URL = "/FreeProxyFor";
    public static final String HOST_HK = "api-hk.example";
    public static final String HOST_HK_SIT = "api-sit.example";

    public static final int DEFAULT_RESPONSE_CODE = -1;
    /**
     * CODE_COOKIE_EXPIRED and CODE_NO_NETWORK are the codes the check methods in NetworkAsync and
     * NetworkSync report when they stop a request before it is sent.
     */
    public static final int CODE_COOKIE_EXPIRED = 1000;
    public static final int CODE_NO_NETWORK = 10001;
    public static final int CODE_CANCELED = -2;


    /**
     * Holds only static members; the private constructor keeps the class from being instantiated.
     */
    private NetworkConstants() {
    }

    /**
     * 预设的超时时间
     */
    public static final long DEFAULT_READ_TIMEOUT = 60;
    public static final long DEFAULT_WRITE_TIMEOUT = 60;
    public static final long DEFAULT_CONNECT_TIMEOUT = 10;

    public static final String TRACE_ID = "traceId";
    public static final String CACHE_DIR = "networkCache";
    public static final String LANG = "lang";
    public static final String DEVICE_NAME = "deviceName";
    public static final String UUID = "uuid";
    public static final String APP_VERSION = "appVersion";
    public static final String APP_ALIAS = "appAlias";
    public static final String APP_NAME = "appName";
    public static final String OS_TARGET = "osTarget";
    public static final String BUILD_CODE = "buildCode";
    public static final String HEADER_CONTENT_TYPE = "Content-Type";
    public static final String HEADER_ACCEPT_ENCODING = "Accept-Encoding";
    public static final String HEADER_CONTENT_ENCODING = "Content-Encoding";
    public static final String HEADER_CACHE_CONTROL = "Cache-Control";
    /**
     * Both strings are produced once, at class load, from OkHttp's predefined CacheControl values,
     * so they match what OkHttp itself writes for those policies.
     */
    public static final String CACHE_CONTROL_FORCE_CACHE = CacheControl.FORCE_CACHE.toString();
    public static final String CACHE_CONTROL_FORCE_NETWORK = CacheControl.FORCE_NETWORK.toString();

    /**
     * Equals 10485760, that is 10 × 1024 × 1024.
     */
    public static final long CACHE_SIZE = 1024 * 1024 * 10;

    /**
     * 专有Header
     */
    public static final String HEADER_GROUP = "group";
    public static final String HEADER_TAG = "tag";
    /**
     * Same literal as the key the check methods read: any value but exactly "true" lets a request
     * go out without a stored cookie. HEADER_GROUP's "group" is the key used for the cookie
     * lookup.
     */
    public static final String HEADER_NEED_COOKIE = "needCookie";
    public static final String HEADER_CONNECT_TIMEOUT = "connectTimeout";
    public static final String HEADER_WRITE_TIMEOUT = "writeTimeout";
    public static final String HEADER_READ_TIMEOUT = "readTimeout";
    public static final String HEADER_RETRY_NUMBER = "retryNumber";
    public static final String HEADER_LARK_START_TIME = "larkStartTime";
    public static final String HEADER_LARK_ENCODING = "Lark-Encoding";
    public static final String HEADER_UPLOAD_OFFSET = "offset";
    public static final String HEADER_UPLOAD_LENGTH = "length";
    public static final String HTTP_2 = "2.0";

    public static final String COOKIE_EXPIRED = "magRequestStatus";
    /**
     * MESSAGE_COOKIE_EXPIRED and MESSAGE_NO_NETWORK become the messages of the RuntimeException
     * that the check methods attach to their failures.
     */
    public static final String MESSAGE_COOKIE_EXPIRED = "cookie expired.";
    public static final String MESSAGE_MODIFIED_PASSWORD = "You may be modified password.";
    public static final String MESSAGE_NO_NETWORK = "no network.";
    public static final String MESSAGE_NEED_COOKIE_PARAM_ERROR = "this url need cookies,please set 'needCookie' to true.";
    public static final int COOKIE_EXPIRED_DATE_TIME = 28;
    public static final String KEY_COOKIE_EXPIRED_DATE_TIME = "_cookieExpiredDateTime";
    public static final int AUTO_LOGIN_WAIT_TIME = 6000;

    public static final int MAX_RETRY_COUNT = 2;
    public static final String CONTEXT_ROOT_MAG = "/mcloud/mag/";
    public static final String CONTEXT_ROOT_UMAG = "/mcloud/umag/";
    public static final String OID = "larkOid";

}
