/*
 * Sends phone-number login requests, either with a password or with an SMS code, and requests SMS
 * codes. Both login methods build headers and a form body, then pass the request to the inherited
 * request method. processResponse, an override of the base class, handles the User parsed from the
 * reply. On success it records the login type, caches the user in StorageManager, saves the
 * returned token through MTokenManager and persists the user. Otherwise it reports the server's
 * error code and message. The SMS-code request posts a JSON body through its own requestSMS and
 * reports straight to a plain Callback.
 */
package com.huawei.hae.mcloud.bundle.base.login.internal;

import com.google.gson.JsonObject;
import com.huawei.hae.mcloud.bundle.base.common.Callback;
import com.huawei.hae.mcloud.bundle.base.common.Request;
import com.huawei.hae.mcloud.bundle.base.login.Login;
import com.huawei.hae.mcloud.bundle.base.login.LoginCallback;
import com.huawei.hae.mcloud.bundle.base.login.LoginHelper;
import com.huawei.hae.mcloud.bundle.base.login.VersionHelper;
import com.huawei.hae.mcloud.bundle.base.login.model.User;
import com.huawei.hae.mcloud.bundle.base.login.model.storage.StorageManager;
import com.huawei.hae.mcloud.bundle.base.network.Network;
import com.huawei.hae.mcloud.bundle.base.network.callback.NetworkCallback;
import com.huawei.hae.mcloud.bundle.base.util.AppUtils;
import com.huawei.hae.mcloud.bundle.base.util.EncryptUtils;
import com.huawei.hae.mcloud.bundle.base.util.NetUtils;
import com.huawei.hae.mcloud.bundle.base.util.StringUtils;
import com.huawei.hae.mcloud.bundle.base.util.TraceUtils;
import com.huawei.hae.mcloud.bundle.base.util.UrlUtils;
import com.huawei.hae.mcloud.bundle.log.MLog;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class LoginByToken extends BaseToken {

    /**
     * Sent as the needCookie header value on every request built here.
     */
    public static final String FALSE = "false";
    public static final String LARK_GET_SMSCODE = "Lark.getSMSCode";
    /**
     * Set only by the three-argument constructor and read only by loginByTelAndPassword, so an
     * instance made with the no-argument constructor sends null credentials there.
     */
    private String mobile;
    private String password;
    private String pubKeyFlag;

    public LoginByToken() {
    }

    public LoginByToken(String mobile, String password, String pubKeyFlag){
        this.mobile = mobile;
        this.password = password;
        this.pubKeyFlag = pubKeyFlag;
    }

    /**
     * Takes the credentials from the fields rather than from parameters, unlike loginByTelAndCode,
     * and adds the mflag header that the code login does not send.
     */
    public void loginByTelAndPassword(String language,LoginCallback callback, String className, String methodName, long startTime, String larkOid) {
        Map<String, String> headers = LoginHelper.getDefaultHeadersForToken(mobile);
        // The ISP name is URL-encoded because it travels in a header; if encoding throws, the
        // header is left out and the login still goes ahead.
        try {
            headers.put("isp", URLEncoder.encode(NetUtils.getISP(), "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            MLog.w("Login", "LoginProcess.loginByTelAndCode", e);
        }
        headers.put("networkType", NetUtils.getNetworkType());
        headers.put("mflag", "1");
        headers.put("larkOid", larkOid);
        if (StringUtils.isNotEmpty(language)) {
            headers.put("Accept-Language", language);
        }
        headers.put("needCookie", FALSE);
        HashMap<String, String> body = new HashMap<String, String>();
        // The login name is encrypted with the default public key and URL-encoded whatever the
        // flag.
        body.put("loginName", EncryptUtils.encryptAndURLEncoder(EncryptUtils.getDefPubKey(), mobile));
        // Flag "1" sends the password unchanged, matching the logins that storage rebuilds with
        // flag "1" from a password already encrypted under a dynamic key. Any other flag, null
        // included, encrypts the password with the default public key here.
        body.put("password", "1".equals(pubKeyFlag) ? password : EncryptUtils.encryptAndURLEncoder(EncryptUtils.getDefPubKey(), password));
        body.put("publicKeyFlag", pubKeyFlag);
        Request.Builder builder = new Request.Builder().headers(headers).body(body).url(UrlUtils.loginUrlByMToken());
        Request request = builder.build();
        request(request, callback, className, methodName, startTime);
    }

    /**
     * The mobile parameter shadows the field, so the constructor's values play no part in this
     * login.
     */
    public void loginByTelAndCode(String mobile, String code, String language,
                                  LoginCallback callback, String className, String methodName, long startTime, String larkOid) {
        Map<String, String> headers = LoginHelper.getDefaultHeadersForToken(mobile);
        try {
            headers.put("isp", URLEncoder.encode(NetUtils.getISP(), "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            MLog.w("Login", "LoginProcess.loginByTelAndCode", e);
        }
        headers.put("networkType", NetUtils.getNetworkType());
        headers.put("needCookie", FALSE);
        headers.put("larkOid", larkOid);
        if(StringUtils.isNotEmpty(language)){
            headers.put("Accept-Language", language);
        }
        HashMap<String, String> body = new HashMap<String, String>();
        // A raw plus would read as a space once form-decoded, so it is written as %2b: "+123"
        // becomes "%2b123". A null mobile throws at this line.
        mobile = mobile.replace("+", "%2b");
        body.put("loginName", mobile);
        body.put("smscode", code);
        Request.Builder builder = new Request.Builder().headers(headers).body(body).url(UrlUtils.loginUrlBySMS());
        Request request = builder.build();
        request(request, callback, className, methodName, startTime);
    }

    /**
     * Unlike the login methods, this sends a JSON body holding the mobile number and passes the
     * language in a "lang" header. An empty mobile skips the network and fails at once with code
     * 11004, then closes the log and trace just as requestSMS does.
     */
    public void getSMSCode(String mobile, String lang, final Callback callback,
                           final String className, final String methodName, final long startTime, String larkOid) {
        Map<String, String> headers = LoginHelper.getDefaultHeadersForToken(mobile);
        if(StringUtils.isNotEmpty(lang)){
            headers.put("lang", lang);
        }
        headers.put("needCookie", FALSE);
        headers.put("larkOid", larkOid);
        JsonObject bodyWithGson = new JsonObject();
        if (StringUtils.isNotEmpty(mobile)) {
            bodyWithGson.addProperty("mobile", mobile);
            Request.Builder builder = new Request.Builder().headers(headers).body(bodyWithGson.toString()).url(UrlUtils.getSMSUrl());
            Request request = builder.build();
            requestSMS(request, callback, className, methodName, startTime);
        } else {
            callback.onFailure(11004, "Mobile can not empty");
            AppUtils.endLog("Login", LARK_GET_SMSCODE);
            TraceUtils.trace(className, methodName, System.currentTimeMillis() - startTime, "Mobile can not empty");
        }
    }

    /**
     * On both success and failure the callback is told first, then the time elapsed since
     * startTime is traced and the log entry is closed.
     */
    private void requestSMS(Request request, final Callback callback, final String className, final String methodName, final long startTime) {
        Network.post(request.url(), request.headers(), request.body(), new NetworkCallback() {
            @Override
            public void onSuccess(Map headers, Object jsonData) {
                callback.onSuccess(jsonData);
                TraceUtils.trace(className, methodName, System.currentTimeMillis() - startTime);
                AppUtils.endLog("Login", LARK_GET_SMSCODE);
            }

            @Override
            public void onFailure(int code, String message) {
                MLog.w("Login", StringUtils.formatWithDefault("LoginByToken.onResponse:code = %d,message = %s", code, message));
                callback.onFailure(code, message);
                TraceUtils.trace(className, methodName, System.currentTimeMillis() - startTime, message);
                AppUtils.endLog("Login", LARK_GET_SMSCODE);
            }

            @Override
            public boolean isMainThread() {
                return false;
            }
        });
    }


    /**
     * Only the exact status "successed" counts as success. The user is cached in the default group
     * and the token stored before the success callback runs, so the caller can already read them.
     * saveUser comes after setLogin, so the new Login's group picks the store. The log entry is
     * closed on both branches.
     */
    @Override
    public void processResponse(User user, LoginCallback callback,
                                final String className, final String methodName, final long startTime) {
        if ("successed".equals(user.getLogin())) {
            LoginHelper.saveLoginType(2);
            VersionHelper.getInstance().checkAndUpload();
            StorageManager.getInstance().setUser(user,null);
            MTokenManager.saveMToken(user.getMtoken());
            StorageManager.getInstance().setLogin(new Login());
            LoginHelper.successCallback(user, callback, className, methodName, startTime);
            StorageManager.getInstance().saveUser();
            TraceUtils.trace(className, methodName, System.currentTimeMillis() - startTime);
        } else {
            LoginHelper.failureCallback(callback, user.getErrorCode(), user.getErrorMessage(), className, methodName, startTime);
        }
        AppUtils.endLog("Login", "Lark.LoginByToken");
    }
}
