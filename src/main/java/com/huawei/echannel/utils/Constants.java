/*
 * Shared preference keys, broadcast action and permission strings, request codes and path
 * fragments used by the utilities. Preferences are stored under the string values, not the field
 * names. Changing a value therefore orphans data saved under the old key, while renaming a field
 * only affects callers. Because the class is abstract, it cannot be instantiated directly.
 */
package com.huawei.echannel.utils;

/**
 * 常量类
 */
public abstract class Constants {

    /**
     * AppPreferences lowercases the name before storing it under this key and trims one character
     * from each end of the email stored under LOGIN_EMAIL.
     */
    public static final String LOGIN_NAME = "login_name";

    public static final String LOGIN_EMAIL = "login_email";

    public static final String LOGIN_PASSWD = "login_pass";

    /**
     * Key for the stored environment code read by AppPackUtils.getEnvUrl and
     * ConfigUtils.getShareUrl; its value is spelled "evn_param" and must stay so to match data
     * already stored.
     */
    public static final String LOGIN_ENV_CODE = "evn_param";

    public static final String USER_APP_LANGUAGE = "app_language";

    public static final String USER_CUSTOMERCODE = "customer_code";

    public static final String OFFICE_ID = "office_id";

    public static final String DELIVERY_ADDRESS = "delivery_address";

    public static final String USER_CUSTOMERINFO = "user_info";

    //USER设置概览
    public static final String USER_OVERVEIW_SET = "set_overview";

    /**
     * 保存查询关键字
     */
    public static final String SEARCH_WORD = "search_word";


    public final static int DEFAULT_PAGE_SIZE = 10;

    public static final String SETTING_AUTO_CANCEL_FLAG = "setting_auto_cancel";

    /**
     * Logout flag
     */
    public static final String SETTING_CLOSE_ALL_FLAG = "setting_close_all";

    /**
     * Night mode
     */
    public static final String SETTING_NIGHT_MODEL_FLAG = "setting_night_model";

    /**
     * Notification tips
     */
    public static final String SETTING_ONLY_NOTIFY_FOCUS_FLAG = "setting_only_notify_focus";

    /** 布尔值*/
    public static final boolean DEFAULT_VALUE_SETTING_STATUS = false;


    /**
     * 全局通知，清空消息栏的通知
     */
    public static final String ACTION_CLEAR_NOTIFICATION = "com.huawei.echannel.service.clear_notification";

    /**
     * With REQUEST_RELOGIN_CODE at 0x1001, which is 4097, and IM_RELOGIN_CODE at 4098, the three
     * relogin codes run 4096 to 4098 and stay distinct from each other.
     */
    public static final int XMPP_RELOGIN_CODE = 4096;

    /**
     * RequestServiceCode
     */
    public static final int REQUEST_RELOGIN_CODE = 0x1001;

    public static final int IM_RELOGIN_CODE = 4098;

    //全局账号登录标记
    public static final String LOGIN_APP ="loginWhichAuto";

    /**
     * The login-type flags below are ints stored under LOGIN_APP: 8193 (0x2001) for enterprise and
     * 8194 (0x2002) for carrier; AppPreferences.isLoginEnterprise treats an absent entry as
     * enterprise.
     */
    public static final String IS_HISTORY_DATA ="is_history_data";
    //全局账号登录标记-企业登录
    public static final int LOGIN_APP_ENTERPRISE = 8193;
    //全局账号登录标记-运营商登录
    public static final int LOGIN_APP_CARRIER = 8194;

    /**
     * Custom broadcast action names; the permission strings below fit ContainerBundleUtils, which
     * limits senders or receivers to holders of the named permission.
     */
    public static final String BROADCAST_ACTION_COUNT_MESSAGE = "com.huawei.echannel.count_message";

    public static final String ACTION_BROADCASE_POMESSAGE = "com.huawei.echannel.action.broadcastreceiver.pomessage";

    public static final String KILL_ACTIVITY_ACTION_CODE = "com.huawei.echannel.action.killactivity";

    /**
     * 广播权限
     */
    public static final String CLEARNOTIFYPERMISSION_BROADCASE = "com.huawei.echannel.permission.ClearNotifyPermission";

    public static final String EVALUATEPERMISSION_BROADCASE = "com.huawei.echannel.permission.EvaluatePermission";

    public static final String KILLACTIVITYPERMISSION_BROADCASE = "com.huawei.echannel.permission.killActivityPermission";

    public static final String MAINACTIVITYPERMISSION_BROADCASE = "com.huawei.echannel.permission.MainActivityPermission";

    /**
     * is plugin   联网  or  单机    wlan
     */
    public static final String IS_PLUG_IN = "is_plug_in";

    /**
     * select store country
     */
    public static final String DEFAULT_COUNTRY = "default_country";

	/**
     * en:select store country
     */
    public static final String DEFAULT_COUNTRY_EN = "default_country_en";

	 /**
     * chn:select store country
     */
    public static final String DEFAULT_COUNTRY_CHN = "default_country_chn";

    /**
     * select country response
     */
    public static final String COUNTRY_RESP = "country_resp";


    /**
     * select default office
     */
    public static final String DEFAULT_OFFICE ="default_office";

    /**
     * select store need city
     */
    public static final String NEED_CITY = "need_city";

     /**
     * pic root path
     */
    public static final String PATH_IMAGE = "/image/";

    /**
     * pic extension name
     */
    public static final String IMAGE_EXTENSION_NAME = ".png";


    /**
     * Key names for the device locale country and language entries.
     */
    public static final String DEVICE_LOCAL_COUNTRY = "device_local_country";

    public static final String DEVICE_LOCAL_LANGUAGE = "device_local_language";

    /**
     * Apk download path
     */
    public static final String STORE_APK_DOWNLOAD_PATH = "apkPath";

    /**
     * Database store path
     */
    public static final String STORE_DOWNLOAD_PATH = "databases";


    /**
     * A separate key from DELIVERY_ADDRESS; AppPreferences stores and reads the delivery address
     * only through DELIVERY_ADDRESS.
     */
    public static final String DEVELERY_ADDRESS= "develery_address";





    //数据权限控制标记
    public static final String USER_ISUNIPORTAL= "isuniportal";

    /**
     * This key and USER_ISUNIPORTAL both hold booleans that AppPreferences saves as "true" or
     * "false" text.
     */
    public static final String USER_IS_CHINA= "is_China";

    public static final String USER_LOGIN_RESULT= "login_result";

    public static final String USER_ISWX_LOGIN= "user_iswx_login";

    /**
     * Holds the agency level as decimal text, for example "3".
     */
    public static final String USER_AGENCY_LEVEL = "agency_level";

    /**
     * Country text that AppPreferences.isBrazilPermission scans for "BR" or "ALL".
     */
    public static final String USER_COUNTRY = "user_country";

    public static final String EDM_UPLOAD_PRM_DOC_TYPE = "hw_delivery_ca";


}
