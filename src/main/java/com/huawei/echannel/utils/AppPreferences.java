/*
 * Typed accessors over PreferencesUtils for the signed-in user's identity, login state and store
 * selections, each pairing a key from Constants, or a private key here, with a put and a get. The
 * login password is also held in a static field. saveLoginPasswd writes both the preference and
 * the field, getLoginPass reads the field first, and clearUserCache empties the fields without
 * touching stored preferences.
 */
package com.huawei.echannel.utils;

import android.text.TextUtils;

/**
 * 用户数据保存
 */
public class AppPreferences {
    /**
     * 新手引导界面标记
     */
    public static final String IS_FIRST_START="is_first_start";

    /**
     * 隐私声明已读标记
     */
    public static final String IS_PRIVACY = "is_read_privacy";



    public static void saveLoginName(String loginName) {
        // Null or empty names are ignored and leave any earlier name in place; names are
        // lowercased first, so "UserA" is saved and later returned as "usera".
        if(!TextUtils.isEmpty(loginName)) {
            PreferencesUtils.putValue(Constants.LOGIN_NAME, loginName.toLowerCase());
        }
    }


    public static void saveSearchWord(String searchWord) {
        PreferencesUtils.putValue(Constants.SEARCH_WORD, searchWord);
    }

    public static String getSearchWord() {
        return PreferencesUtils.getStringOrEmpty(Constants.SEARCH_WORD);
    }

    public static void saveLoginEmail(String email) {
        // Empty input is skipped; for "[abc]" the stored value is "abc", so the input must carry
        // one wrapping character on each side.
        if(!TextUtils.isEmpty(email)) {
            // 去掉首尾字符
            PreferencesUtils.putValue(Constants.LOGIN_EMAIL, email.substring(1, email.length() - 1));
        }
    }

    public static String getLoginName() {
        return PreferencesUtils.getStringOrEmpty(Constants.LOGIN_NAME);
    }

    public static void saveOfficeId(String officeId) {
        PreferencesUtils.putValue(Constants.OFFICE_ID, officeId);
    }

    public static String getOfficeId() {
        return PreferencesUtils.getStringOrEmpty(Constants.OFFICE_ID);
    }

    public static String getLoginEmail() {
        return PreferencesUtils.getStringOrEmpty(Constants.LOGIN_EMAIL);
    }

    public static void setDeliveryAddress(String deliveryAddress) {
        PreferencesUtils.putValue(Constants.DELIVERY_ADDRESS, deliveryAddress);
    }

    public static String getDeliveryAddress() {
        return PreferencesUtils.getString(Constants.DELIVERY_ADDRESS, "");
    }

    public static void setNeedCity(String needCity) {
        PreferencesUtils.putValue(Constants.NEED_CITY, needCity);
    }

    public static String getNeedCity() {
        return PreferencesUtils.getString(Constants.NEED_CITY, "");
    }

    public static void setDefaultCountry(String country) {
        PreferencesUtils.putValue(Constants.DEFAULT_COUNTRY, country);
    }

    /**
     * Overwritten on every getDefaultCountry call, so it only mirrors the last value read.
     */
    private static String defaultCountry;

    public static String getDefaultCountry() {
        defaultCountry = PreferencesUtils.getString(Constants.DEFAULT_COUNTRY, "");
        return defaultCountry;
    }

    public static void setDefaultOffice(String office) {
        PreferencesUtils.putValue(Constants.DEFAULT_OFFICE, office);
    }

    /**
     * Same as defaultCountry: refreshed on each getDefaultOffice call.
     */
    private static String defaultOffice;

    public static String getDefaultOffice() {
        defaultOffice = PreferencesUtils.getString(Constants.DEFAULT_OFFICE, "");
        return defaultOffice;
    }

    public static void setDefaultCountryEn(String country_en) {
        PreferencesUtils.putValue(Constants.DEFAULT_COUNTRY_EN, country_en);
    }

    public static String getDefaultCountryEn() {
        return PreferencesUtils.getString(Constants.DEFAULT_COUNTRY_EN, "");
    }

    public static void setDefaultCountryChn(String country_cn) {
        PreferencesUtils.putValue(Constants.DEFAULT_COUNTRY_CHN, country_cn);
    }

    public static String getDefaultCountryChn() {
        return PreferencesUtils.getString(Constants.DEFAULT_COUNTRY_CHN, "");
    }
    /**
     * In-memory copy of the password, shared by saveLoginPasswd, getLoginPass and clearUserCache.
     */
    private static String userPwd;
    public static void saveLoginPasswd(String loginPasswd) {
        // Null is ignored so it cannot overwrite the stored or cached value; an empty string is
        // still saved.
        if (loginPasswd != null) {
            PreferencesUtils.putValue(Constants.LOGIN_PASSWD, loginPasswd);
            userPwd = loginPasswd;
        }
    }

    public static String getIsPlugIn() {
        return PreferencesUtils.getString(Constants.IS_PLUG_IN, "");
    }

    public static void saveIsPlugIn(String is_plug_in) {
        PreferencesUtils.putValue(Constants.IS_PLUG_IN, is_plug_in);
    }

    public static String getLoginPass() {
        // Reads preferences only while the cache is null, that is on first use or after
        // clearUserCache; later calls return the cached string without touching storage.
        if (userPwd == null) {
            userPwd = PreferencesUtils.getStringOrEmpty(Constants.LOGIN_PASSWD);
        }
        return userPwd;
    }

    /**
     * These keys are private, so their values are reachable only through the accessors in this
     * class.
     */
    private static final String DEVICE_USER_ID = "DEVICE_USER_ID";
    private static final String DEVICE_CHANNEL_ID = "DEVICE_CHANNEL_ID";
    private static final String CHECK_ALL_ID = "CHECK_ALL_ID";
    private static final String IS_AUTO_LOGIN = "is_auto_login";


    public static void saveDeviceUserId(String userId) {
        PreferencesUtils.putValue(DEVICE_USER_ID, userId);
    }

    public static void saveDeviceChannelId(String channelId) {
        PreferencesUtils.putValue(DEVICE_CHANNEL_ID, channelId);
    }

    public static String getDeviceChannelId() {
        return PreferencesUtils.getStringOrEmpty(DEVICE_CHANNEL_ID);
    }

    public static String getDeviceUserId() {
        return PreferencesUtils.getStringOrEmpty(DEVICE_USER_ID);
    }

    /**
     *  是否第一次打开应用
     * @return
     */
    public static boolean isFirstLogin() {
        // The stored flag defaults to false, so this returns true until true is stored under
        // IS_FIRST_START.
        return !PreferencesUtils.getBoolean(IS_FIRST_START, Constants.DEFAULT_VALUE_SETTING_STATUS);
    }

    /**
     *  是否尚未阅读隐私声明
     * @return
     */
    public static boolean isReadPrivacy() {
        // Same inverted pattern as isFirstLogin: true until true is stored under IS_PRIVACY.
        return !PreferencesUtils.getBoolean(IS_PRIVACY, Constants.DEFAULT_VALUE_SETTING_STATUS);
    }

    public static void saveKHM(String khm) {
        PreferencesUtils.putValue(Constants.USER_CUSTOMERCODE, khm);
    }

    /**
     * CheckAll记录
     */
    public static void saveCheckAll(String checkAll) {
        PreferencesUtils.putValue(CHECK_ALL_ID, checkAll);
    }

    public static String getCheckAll() {
        return PreferencesUtils.getStringOrEmpty(CHECK_ALL_ID);
    }


    public static String getKHM() {
        return PreferencesUtils.getStringOrEmpty(Constants.USER_CUSTOMERCODE);
    }

    /**
     * set user level
     *
     * @param level user level
     */
    public static void setAgencyLevel(int level) {
        // Stored as decimal text, so level 3 becomes "3", and read back through
        // RatingConverter.parse.
        PreferencesUtils.putValue(Constants.USER_AGENCY_LEVEL, String.valueOf(level));
    }


    public static int getAgencyLevel() {
        return RatingConverter.parse(PreferencesUtils.getStringOrEmpty(Constants.USER_AGENCY_LEVEL));
    }
    /**
     * Judge login account type
     *
     * @return flag
     */
    public static boolean isUniportalAccount() {
        // Boolean.valueOf gives true only for "true" in any letter case; a missing key reads as
        // "false", and any other text also yields false.
        return Boolean.valueOf(PreferencesUtils.getString(Constants.USER_ISUNIPORTAL, "false"));
    }

    public static void setUniprotal(boolean isUniportal) {
        // Written as "true" or "false" text to match the parsing in isUniportalAccount.
        PreferencesUtils.putValue(Constants.USER_ISUNIPORTAL, String.valueOf(isUniportal));
    }

    public static void setLoginInChina(boolean isChina) {
        PreferencesUtils.putValue(Constants.USER_IS_CHINA, String.valueOf(isChina));
    }

    public static void setLoginResultInfo(String result) {
        PreferencesUtils.putValue(Constants.USER_LOGIN_RESULT, result);
    }

    public static String getLoginResultInfo() {
        return PreferencesUtils.getString(Constants.USER_LOGIN_RESULT, "");
    }

    public static boolean isLoginEnterprise() {
        // A missing entry defaults to LOGIN_APP_ENTERPRISE, so an unset flag counts as an
        // enterprise login; only a different stored int, such as LOGIN_APP_CARRIER, gives false.
        return PreferencesUtils.getInt(Constants.LOGIN_APP, Constants.LOGIN_APP_ENTERPRISE) == Constants.LOGIN_APP_ENTERPRISE;
    }

    /**
     * @return Get user country information.
     */
    public static String getUserCountry() {
        return PreferencesUtils.getString(Constants.USER_COUNTRY, "");
    }

    public static boolean isBrazilPermission(){
        String userCountry = getUserCountry();
        // Plain substring match on the stored country text: "CN,BR" and "ALL" both pass, as would
        // any value that merely contains those letters.
        return userCountry!= null && (userCountry.contains("BR") || userCountry.contains("ALL"));
    }

    /**
     * Save user country information.
     * @param country user country
     */
    public static void saveUserCountry(String country){
        PreferencesUtils.putValue(Constants.USER_COUNTRY, country);
    }

    /**
     * 清空用户缓存
     */
    public static void clearUserCache(){
        // Resets only the in-memory fields; preference entries, including the stored password,
        // remain, so the next getLoginPass reloads the password from storage.
        userPwd=null;
        userName=null;
        userNameOfMd5=null;
    }

    private static String userName = "";
    private static String userNameOfMd5 ;
}
