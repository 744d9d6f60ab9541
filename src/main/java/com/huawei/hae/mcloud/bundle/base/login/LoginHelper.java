package com.huawei.hae.mcloud.bundle.base.login;

import com.huawei.hae.mcloud.bundle.base.common.Callback;
import com.huawei.hae.mcloud.bundle.base.login.model.User;
import com.huawei.hae.mcloud.bundle.base.util.AppUtils;
import com.huawei.hae.mcloud.bundle.base.util.SPUtils;
import com.huawei.hae.mcloud.bundle.base.util.StringUtils;
import com.huawei.hae.mcloud.bundle.log.MLog;

import java.util.HashMap;
import java.util.Map;

/**
 * Shared pieces of the login services: request headers, the locally kept account, encrypted
 * password and user, the last login code and type, and the delivery of results. Without a file
 * name the values live in the bundle's default preferences file.
 */
public class LoginHelper {

    private static final String TAG = "Login";
    private static final String DEFAULT_FILENAME = "LarkBundle";
    private static final String KEY_ACCOUNT = "localAreaAccount";
    private static final String KEY_RSA_PASSWORD = "localAreaRsaPassword";
    private static final String KEY_USER_INFO = "userInfo";
    private static final String KEY_LOGIN_CODE = "loginCode";
    private static final String KEY_LOGIN_TYPE = "login_type";

    private LoginHelper() {
    }

    /**
     * A new mutable map for the caller to add its own headers to.
     */
    public static Map<String, String> getDefaultHeaders() {
        return new HashMap<>();
    }

    /**
     * Default headers plus the device guid bound to the account.
     */
    public static Map<String, String> getDefaultHeadersForToken(String account) {
        Map<String, String> headers = getDefaultHeaders();
        headers.put("guid", AppUtils.getGUID(StringUtils.null2String(account)));
        return headers;
    }

    public static String getLocalAreaAccount() {
        return getLocalAreaAccount(DEFAULT_FILENAME);
    }

    public static String getLocalAreaAccount(String fileName) {
        return (String) SPUtils.get(fileName, KEY_ACCOUNT, "");
    }

    public static void saveLocalAreaAccount(String account) {
        saveLocalAreaAccount(account, DEFAULT_FILENAME);
    }

    public static void saveLocalAreaAccount(String account, String fileName) {
        SPUtils.put(fileName, KEY_ACCOUNT, account);
    }

    public static String getLocalAreaRsaPassword() {
        return getLocalAreaRsaPassword(DEFAULT_FILENAME);
    }

    public static String getLocalAreaRsaPassword(String fileName) {
        return (String) SPUtils.get(fileName, KEY_RSA_PASSWORD, "");
    }

    public static void saveLocalAreaRsaPassword(String rsaPassword) {
        saveLocalAreaRsaPassword(rsaPassword, DEFAULT_FILENAME);
    }

    public static void saveLocalAreaRsaPassword(String rsaPassword, String fileName) {
        SPUtils.put(fileName, KEY_RSA_PASSWORD, rsaPassword);
    }

    public static String getUserInfo() {
        return getUserInfo(DEFAULT_FILENAME);
    }

    public static String getUserInfo(String fileName) {
        return (String) SPUtils.get(fileName, KEY_USER_INFO, "");
    }

    public static void saveUserInfo(String userInfo) {
        saveUserInfo(userInfo, DEFAULT_FILENAME);
    }

    public static void saveUserInfo(String userInfo, String fileName) {
        SPUtils.put(fileName, KEY_USER_INFO, userInfo);
    }

    /**
     * Removes the kept account, password and user of the default file.
     */
    public static void clear() {
        clear(DEFAULT_FILENAME);
    }

    public static void clear(String fileName) {
        SPUtils.remove(KEY_ACCOUNT, fileName);
        SPUtils.remove(KEY_RSA_PASSWORD, fileName);
        SPUtils.remove(KEY_USER_INFO, fileName);
    }

    /**
     * The code of the last login reply; 1103 (password modified) stops automatic logins.
     */
    public static void saveLoginCode(int code) {
        SPUtils.put(KEY_LOGIN_CODE, code);
    }

    /**
     * How the user logged in: 1 WeLink, 2 MToken, 3 face.
     */
    public static void saveLoginType(int type) {
        SPUtils.put(KEY_LOGIN_TYPE, type);
    }

    public static void successCallback(User user, Callback callback, String className, String methodName,
                                       long startTime) {
        MLog.p(TAG, StringUtils.formatWithDefault("%s.%s success, cost %d ms", className, methodName,
                System.currentTimeMillis() - startTime));
        if (callback != null) {
            callback.onSuccess(user);
        }
    }

    public static void failureCallback(Callback callback, int code, String message, String className,
                                       String methodName, long startTime) {
        MLog.p(TAG, StringUtils.formatWithDefault("%s.%s failure:code = %d, message = %s, cost %d ms", className,
                methodName, code, message, System.currentTimeMillis() - startTime));
        if (callback != null) {
            callback.onFailure(code, message);
        }
    }
}
