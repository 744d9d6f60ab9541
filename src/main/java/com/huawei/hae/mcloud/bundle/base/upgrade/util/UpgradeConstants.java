/*
 * Shared constants for the upgrade code: store-type selectors, result codes, status codes, and the
 * parameter names used to build version-check requests. Codes fall into separate ranges: store
 * types 1–3, the reply flags HAVE_LATEST_VERSION 0 and NO_LATEST_VERSION 1, the status codes
 * 101–104 and the error codes 16001–16002, so values from one group should not be compared with
 * another. HAVE_LATEST_VERSION is 0 and NO_LATEST_VERSION is 1, so compare against the names,
 * never assume 1 means newer. PARAM_PLUGIN_NAME and PARAM_APP_ALIAS_NAME share the value
 * "aliasName", so they map to the same request key. The reply status fields of the beans are
 * strings, which is why CURRENT_VERSION_* and STATUS_WE_LINK_SUCCESS are declared as strings.
 */
package com.huawei.hae.mcloud.bundle.base.upgrade.util;

/**
 * 升级操作常量参数
 */
public class UpgradeConstants {

    //升级模块TAG
    public static final String TAG = "Upgrade";

    //应用商店类型(W3商店)
    public static final int STORE_W3_STORE = 1;
    //应用商店类型(MAM商店)
    public static final int STORE_MAM_STORE = 2;
    //应用商店类型(WE商店)
    public static final int STORE_WE_STORE = 3;

    //No newer version(W3商店)
    public static final int NO_LATEST_VERSION = 1;
    //Have newer version(W3商店)
    public static final int HAVE_LATEST_VERSION = 0;

    //code that request fail
    public static final int REQUEST_FAILURE = 16001;

    //code that response data is error
    public static final int RESPONSE_DATE_ERROR_CODE = 16002;
    //response data is error message
    public static final String RESPONSE_DATE_ERROR_MESSAGE = "response data is error. ";
    //response data is null message
    public static final String RESPONSE_DATE_NULL_MESSAGE = "response data is null. ";

    //当前版本已失效(W3商店)
    public static final String CURRENT_VERSION_INVALID = "0";
    //当前版本有效(W3商店)
    public static final String CURRENT_VERSION_VALID = "1";

    //是否升级标识，0不升级（W3商店/MAM商店）
    public static final int STATUS_NO_NEW_VERSION = 101;
    //是否升级标识，1升级（W3商店/MAM商店）
    public static final int STATUS_HAVE_NEW_VERSION = 102;
    //版本状态为强制升级（W3商店）
    public static final int STATUS_FORCE_UPDATE = 103;
    //版本状态为强制退（W3商店）
    public static final int STATUS_FORCE_EXIT = 104;

    //升级请求参数：appVCode
    public static final String PARAM_APP_V_CODE = "appVCode";
    //升级请求参数：version
    public static final String PARAM_VERSION = "version";
    //升级请求参数：os
    public static final String PARAM_OS = "os";
    //升级请求参数：device
    public static final String PARAM_DEVICE = "device";
    //升级请求参数：client
    public static final String PARAM_CLIENT = "client";

    //升级请求参数：bundleName（MAM商店）
    public static final String PARAM_BUNDLE_NAME = "bundleName";
    //升级请求参数：bundleVersionList（MAM商店）
    public static final String PARAM_BUNDLE_VERSION_LIST = "bundleVersionList";
    //升级请求参数：buildCode（MAM商店）
    public static final String PARAM_BUILD_CODE = "buildCode";
    //升级请求参数：aliasName（MAM商店）
    public static final String PARAM_PLUGIN_NAME = "aliasName";
    //升级请求参数：ver（MAM商店）
    public static final String PARAM_PLUGIN_VERSION_CODE = "ver";
    //升级请求参数：lang（MAM商店）
    public static final String PARAM_LANG = "lang";
    //升级请求参数：osTarget（MAM商店）
    public static final String PARAM_OS_TARGET = "osTarget";

    //升级请求参数：reqStoreType（MAM商店）
    public static final String PARAM_REQ_STORE_TYPE = "reqStoreType";
    //升级请求参数：checkParams（MAM商店）
    public static final String PARAM_CHECK_PARAMS = "checkParams";
    //升级请求参数：aliasName（WeLink）
    public static final String PARAM_APP_ALIAS_NAME = "aliasName";
    //升级请求参数：installParas（WeLink）
    public static final String PARAM_INSTALL_PARAS = "installParas";
    //升级请求参数：paras（WeLink）
    public static final String PARAM_PARAS = "paras";


    /**
     * Key "errorInfo", kept beside the request parameter names.
     */
    public static final String MAG_ERROR_INFO = "errorInfo";

    //WeLink请求成功状态码
    public static final String STATUS_WE_LINK_SUCCESS = "1";



}
