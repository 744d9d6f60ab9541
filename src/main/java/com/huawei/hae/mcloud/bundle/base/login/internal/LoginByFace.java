/*
 * Logs in with a face image. The picture bytes are Base64-encoded into a body with loginType face,
 * sent with BaseToken's login headers to the MToken login URL, and the User reply is judged in
 * processResponse. A successful login stores login type 3, the user and the MToken, and starts the
 * version check. It then calls the success callback and persists the user.
 */
package com.huawei.hae.mcloud.bundle.base.login.internal;

import com.huawei.hae.mcloud.bundle.base.common.Request;
import com.huawei.hae.mcloud.bundle.base.login.LoginCallback;
import com.huawei.hae.mcloud.bundle.base.login.LoginHelper;
import com.huawei.hae.mcloud.bundle.base.login.VersionHelper;
import com.huawei.hae.mcloud.bundle.base.login.model.User;
import com.huawei.hae.mcloud.bundle.base.login.model.storage.StorageManager;
import com.huawei.hae.mcloud.bundle.base.util.AppUtils;
import com.huawei.hae.mcloud.bundle.base.util.ImageUtils;
import com.huawei.hae.mcloud.bundle.base.util.TraceUtils;
import com.huawei.hae.mcloud.bundle.base.util.UrlUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 人脸登录
 */
public class LoginByFace extends BaseToken {
    private static final String LOGIN_TYPE = "face";

    public void login(LoginInfo info, LoginCallback callback, String className,
                      String methodName, long startTime, String oid) {
        request(buildRequest(info, oid), callback, className, methodName, startTime);
    }

    /**
     * 处理响应
     *
     * @param user
     * @param callback
     */
    @Override
    public void processResponse(User user, LoginCallback callback,
                                String className, String methodName, long startTime) {
        // Only the exact string "successed" counts as success; any other value goes to
        // failureCallback with the server's code and message.
        if ("successed".equals(user.getLogin())) {
            LoginHelper.saveLoginType(3);
            VersionHelper.getInstance().checkAndUpload();
            // The user and MToken are set before the success callback, and the user is written to
            // storage only after that callback returns.
            StorageManager.getInstance().setUser(user, null);
            MTokenManager.saveMToken(user.getMtoken());
            LoginHelper.successCallback(user, callback, className, methodName, startTime);
            StorageManager.getInstance().saveUser();
            TraceUtils.trace(className, methodName, System.currentTimeMillis() - startTime);
        } else {
            LoginHelper.failureCallback(callback, user.getErrorCode(), user.getErrorMessage(), className, methodName, startTime);
        }
        // The end log is written for both outcomes here, since BaseToken.request writes none when
        // the request succeeds.
        AppUtils.endLog("Login", "Lark.loginByFace");
    }

    public Request buildRequest(LoginInfo info, String oid) {
        return new Request.Builder()
                .headers(structHeaderForLogin(oid))
                .body(structBody(info))
                .url(UrlUtils.loginUrlByMToken())
                .build();
    }

    private Map<String, String> structBody(LoginInfo info) {
        Map<String, String> params = new HashMap<>();
        params.put("loginType", LOGIN_TYPE);

        //图片base64编码
        params.put("portrait", ImageUtils.byte2Base64EncodeString(info.getData()));
        return params;
    }
}
