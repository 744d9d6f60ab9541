/*
 * Shared constants for the upgrade check: a logging TAG, the parameter keys sent with store
 * requests, integer store type selectors, status codes for the outcome of a version check, and
 * error codes with messages for failed or unusable responses. Every field is public static final,
 * so each value is fixed and read directly.
 */
package com.huawei.cbg.phoenix.update.wk.util;

public class UpgradeConstants
{
    /**
     * 日志TAG
     */
    public static final String TAG = "Upgrade";

    public static final String PARAM_OS = "os";

    /**
     * Store type identifiers 1, 2 and 3; each is distinct, so a single int picks exactly one
     * store.
     */
    public static final int STORE_W3_STORE = 1;

    public static final int STORE_MAM_STORE = 2;

    public static final int STORE_WE_STORE = 3;

    public static final String PARAM_REQ_STORE_TYPE = "reqStoreType";

    public static final String PARAM_PLUGIN_VERSION_CODE = "ver";

    public static final String PARAM_OS_TARGET = "osTarget";

    public static final String PARAM_APP_V_CODE = "appVCode";

    public static final String PARAM_BUILD_CODE = "buildCode";

    public static final String PARAM_LANG = "lang";

    public static final String PARAM_VERSION = "version";

    public static final String PARAM_DEVICE = "device";

    public static final String PARAM_CLIENT = "client";

    public static final String PARAM_CHECK_PARAMS = "checkParams";

    public static final String PARAM_INSTALL_PARAS = "installParas";

    public static final String PARAM_PARAS = "paras";

    public static final String PARAM_BUNDLE_VERSION_LIST = "bundleVersionList";

    public static final String PARAM_PLUGIN_NAME = "aliasName";

    public static final String PARAM_BUNDLE_NAME = "bundleName";

    /**
     * Same key string as PARAM_PLUGIN_NAME, so a map that puts both keys keeps only the value put
     * last.
     */
    public static final String PARAM_APP_ALIAS_NAME = "aliasName";

    public static final String MAG_ERROR_INFO = "errorInfo";

    /**
     * Version check statuses 101 to 104 run in order from no new version up to force exit.
     */
    public static final int STATUS_NO_NEW_VERSION = 101;

    public static final int STATUS_HAVE_NEW_VERSION = 102;

    public static final int STATUS_FORCE_UPDATE = 103;

    public static final int STATUS_FORCE_EXIT = 104;

    /**
     * These flags are Strings, so compare them with equals rather than ==.
     */
    public static final String CURRENT_VERSION_VALID = "1";

    public static final String CURRENT_VERSION_INVALID = "0";

    public static final int HAVE_LATEST_VERSION = 0;

    public static final int NO_LATEST_VERSION = 1;

    /**
     * Error codes for a request that failed and for response data that is unusable.
     */
    public static final int REQUEST_FAILURE = 16001;

    public static final int RESPONSE_DATE_ERROR_CODE = 16002;

    public static final String RESPONSE_DATE_NULL_MESSAGE = "response data is null. ";

    public static final String RESPONSE_DATE_ERROR_MESSAGE = "response data is error. ";

    /**
     * A String value, unlike the int STATUS_* codes above, so it must be compared as text.
     */
    public static final String STATUS_WE_LINK_SUCCESS = "1";

}
