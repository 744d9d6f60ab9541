/*
 * Runs the two-step check of a login. One instance asks the server to send a code to a phone
 * number or email address, and another sends back the code the user entered. Both paths store the
 * oid, build a Request from headers and a body, post it with Network.post, and parse the reply as
 * a User. processResponse then chooses success or failure, and a passed check stores the user and
 * login before the success callback runs. Each path ends by recording the login code and closing
 * the matching log entry.
 */
package com.huawei.hae.mcloud.bundle.base.login;

import com.huawei.hae.mcloud.bundle.base.common.Callback;
import com.huawei.hae.mcloud.bundle.base.common.Request;
import com.huawei.hae.mcloud.bundle.base.login.model.User;
import com.huawei.hae.mcloud.bundle.base.login.model.storage.StorageManager;
import com.huawei.hae.mcloud.bundle.base.network.Network;
import com.huawei.hae.mcloud.bundle.base.network.callback.BeanCallback;
import com.huawei.hae.mcloud.bundle.base.util.AppUtils;
import com.huawei.hae.mcloud.bundle.base.util.NetUtils;
import com.huawei.hae.mcloud.bundle.base.util.StringUtils;
import com.huawei.hae.mcloud.bundle.base.util.UrlUtils;
import com.huawei.hae.mcloud.bundle.log.MLog;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * 双因子
 */
public class TwoFactor {

    /**
     * Body key used by all three body shapes that structBody builds.
     */
    public static final String FACTOR_TYPE = "factorType";
    /**
     * larkOid
     */
    private String oid;
    /**
     * 邮箱或电话
     */
    private String emailOrTel;
    /**
     * 验证方式[1=短信,2=邮箱]
     */
    private String factorType;
    /**
     * 验证码
     */
    private String code;

    /**
     * 获取验证码使用的
     */
    public TwoFactor(String emailOrTel) {
        // Only emailOrTel is set here, so this instance suits getVerifyCode; factorType and code
        // stay null.
        this.emailOrTel = emailOrTel;
    }

    /**
     * 进行双因子验证使用的
     */
    public TwoFactor(String factorType, String code) {
        // Suits verify only: emailOrTel stays null, and getVerifyCode on this instance would make
        // structBody call isEmail on null.
        this.factorType = factorType;
        this.code = code;
    }

    public void getVerifyCode(LoginCallback callback, String className, String methodName, long startTime, String oid) {
        // oid must be stored before buildRequest, because structHeaders reads this field for the
        // larkOid header.
        this.oid = oid;
        request(buildRequest(false), callback, false, className, methodName, startTime);
    }

    public void verify(LoginCallback callback, String className, String methodName, long startTime, String oid) {
        this.oid = oid;
        request(buildRequest(true), callback, true, className, methodName, startTime);
    }

    private Request buildRequest(boolean isVerify) {
        return new Request.Builder().headers(structHeaders(isVerify))
                .body(structBody(isVerify))
                .url(isVerify ? UrlUtils.verifyTwoFactorUrl() : UrlUtils.twoFactorUrl())
                .build();
    }

    private void request(final Request request, final LoginCallback callback, final boolean isVerify,
                         final String className, final String methodName, final long startTime) {
        Network.post(request.url(), request.headers(), request.bodies(), new BeanCallback<User>(User.class) {
            @Override
            public void onSuccess(Map headers, User user) {
                // Success or failure is decided from the User's error code. The login code is
                // saved only after the callback has run, then the log entry is closed.
                processResponse(user, callback, isVerify, className, methodName, startTime, request.header("larkOid"));
                LoginHelper.saveLoginCode(user.getErrorCode());
                printEndLog(isVerify);
            }

            @Override
            public void onFailure(int code, String message) {
                // Transport-level failures pass their code and message straight to the caller, and
                // that code is also stored as the login code.
                LoginHelper.saveLoginCode(code);
                MLog.w("Login", StringUtils.formatWithDefault(
                        "TwoFactor.onResponse:code = %d,message = %s", code, message));
                LoginHelper.failureCallback(callback, code, message, className, methodName, startTime);
                printEndLog(isVerify);
            }
        });
    }

    private void printEndLog(boolean isVerify) {
        if (isVerify)
            AppUtils.endLog("Login", "Login.verify");
        else
            AppUtils.endLog("Login", "Login.getVerifyCode");
    }

    private void processResponse(User user, Callback callback, boolean isVerify,
                                 String className, String methodName, long start, String larkoid) {
        // Error code 0 means success; any other code goes to failureCallback together with the
        // server's message.
        if (user.getErrorCode() == 0) {
            if (isVerify) {
                // Only a passed check persists the user, and the login with the dynamic RSA key,
                // before the success callback. A code request just reports success.
                StorageManager.getInstance().saveUser();
                StorageManager.getInstance().saveLogin(user.getDynamicPublicRsaKey());
                LoginHelper.successCallback(user, callback, className, methodName, start);
            } else {
                LoginHelper.successCallback(user, callback, className, methodName, start);
            }
        } else {
            LoginHelper.failureCallback(callback, user.getErrorCode(), user.getErrorMessage(), className, methodName, start);
        }
    }

    private Map<String, String> structHeaders(boolean isVerify) {
        MLog.p("Login", "TwoFactor.structHeaders");
        Map<String, String> headers = LoginHelper.getDefaultHeaders();
        User user = StorageManager.getInstance().getUser(null);
        // guid comes from the stored user's login name, or from an empty string when no user is
        // stored.
        headers.put("guid", AppUtils.getGUID(user != null ? user.getLoginName() : ""));
        headers.put("larkOid", oid);
        // The isp header is added only when verifying. If encoding fails, the error is logged, the
        // header is left out, and the request still goes.
        if (isVerify) {
            try {
                headers.put("isp", URLEncoder.encode(NetUtils.getISP(), "UTF-8"));
            } catch (Exception e) {
                MLog.w("Login", "TwoFactor.structHeaders", e);
            }
        }
        return headers;
    }

    private Map<String, String> structBody(boolean isVerify) {
        Map<String, String> body = new HashMap<>();
        if (isVerify) {
            body.put(FACTOR_TYPE, factorType);
            body.put("factorValue", code);
        } else if (isEmail(emailOrTel)) {
            body.put(FACTOR_TYPE, "2");
        } else {
            body.put("phoneNumber", emailOrTel);
            body.put(FACTOR_TYPE, "1");
        }
        return body;
    }

    private boolean isEmail(String string) {
        // Any string containing @ counts as an email address; everything else is treated as a
        // phone number.
        return string.contains("@");
    }
}
