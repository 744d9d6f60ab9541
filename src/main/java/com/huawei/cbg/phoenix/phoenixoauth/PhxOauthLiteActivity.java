/*
 * Runs sign-in or sign-out through HuaweiIdAuthManager and reports the outcome to the login or
 * logout callback held by the PhxOauthLiteManager singleton. For sign-in, onCreate starts the auth
 * intent under request code 100. onActivityResult then either takes an mtoken straight from the
 * returned extras, or forwards the authorization code and state to PhxOauthWebviewActivity under
 * request code 101 and takes the mtoken from that result. handleLoginResult stores the mtoken and
 * starts autoLogin, while finishWithError reports failure. For sign-out, the signOut task's status
 * decides whether cookies and tokens are cleared.
 */
package com.huawei.cbg.phoenix.phoenixoauth;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;

import androidx.annotation.Nullable;

import com.huawei.cbg.phoenix.PhX;
import com.huawei.cbg.phoenix.cache.PxMetaData;
import com.huawei.cbg.phoenix.callback.Callback;
import com.huawei.cbg.phoenix.phoenixoauth.model.IphxOauth;
import com.huawei.cbg.phoenix.phoenixoauth.model.PhxOauthLiteManager;
import com.huawei.cbg.phoenix.phoenixoauth.utils.PhxOauthUtils;
import com.huawei.cbg.phoenix.util.network.CookieUtils;
import com.huawei.hmf.tasks.OnCompleteListener;
import com.huawei.hmf.tasks.Task;
import com.huawei.hwidauth.api.ApiStatusResult;
import com.huawei.hwidauth.api.AuthHuaweiId;
import com.huawei.hwidauth.api.HuaweiIdAuthManager;
import com.huawei.hwidauth.api.HuaweiIdAuthParamsHelper;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录Activity
 */
public class PhxOauthLiteActivity extends Activity {
    private static final String TAG = PhxOauthLiteActivity.class.getSimpleName();

    /**
     * 拼接登录页地址，附带应用ID（redirect）和语言（lang）参数
     *
     * @return URL地址
     */
    private static String buildLoginUrl() {
        final Uri.Builder builder = Uri.parse(PhxOauthUtils.getLoginUrl("1")).buildUpon();
        String appId = PxMetaData.getMetaDataString(PhxOauthConstants.META_DATA_APP_ID);
        // The meta-data value must begin with the uniportal_app_id= prefix. A value such as
        // uniportal_app_id=abc adds redirect=abc, and any other value adds no redirect parameter.
        // replace strips every occurrence of the prefix, not only the leading one.
        if (!TextUtils.isEmpty(appId) && appId.startsWith(PhxOauthConstants.APP_ID_PREFIX)) {
            appId = appId.replace(PhxOauthConstants.APP_ID_PREFIX, "");
            builder.appendQueryParameter(PhxOauthConstants.HTTP_PARAMS_KEY_APP_ID, appId);
        }
        // 未设置语言时使用系统默认语言，格式为 xx_xx
        String lang = PhxOauthLiteManager.get().getLanguage();
        if (TextUtils.isEmpty(lang)) {
            final Locale locale = Locale.getDefault();
            // Example: a default locale of zh and CN gives lang=zh_CN. A locale with no country
            // gives a trailing underscore, such as en_.
            lang = String.format("%s_%s", locale.getLanguage(), locale.getCountry());
        }
        builder.appendQueryParameter(PhxOauthConstants.HTTP_PARAMS_KEY_LANG, lang);
        String url = builder.toString();
        try {
            // The whole URL is decoded once, so percent-escapes that Uri.Builder added to the
            // appended values, and any already in the base URL, turn back into literal characters.
            // If decoding fails, the still-encoded URL is used and the error is only logged.
            url = URLDecoder.decode(url, StandardCharsets.UTF_8.name());
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            PhX.log().w(TAG, e.getMessage());
        }
        return url;
    }

    /**
     * Reports failure to the stored login callback, if any, then finishes. Status 0 is used
     * throughout this class when no status code is available.
     */
    private void finishWithError(int statusCode, final String statusMessage) {
        final Callback<IphxOauth.PxUser> loginCallback = PhxOauthLiteManager.get().getLoginCallback();
        if (loginCallback != null) {
            loginCallback.onFailure(statusCode, statusMessage);
        }

        finish();
    }

    private void handleLoginResult(@Nullable Intent data) {
        if (data != null) {
            String base64 = data.getStringExtra(PhxOauthConstants.EXTRA_KEY_RET_VALUE);
            base64 = TextUtils.isEmpty(base64) ? "" : base64;
            // The extra holds Base64 text of a JSON object, and the decoded bytes become text in
            // the platform default charset.
            final String result = new String(Base64.decode(base64, Base64.DEFAULT));
            try {
                final JSONObject jsonObject = new JSONObject(result);
                // A JSON object without mtoken still succeeds here, storing an empty mtoken before
                // autoLogin runs.
                final String token = jsonObject.optString(PhxOauthConstants.KEY_MTOKEN, "");
                PhxOauthLiteManager.get().setMtoken(token);
                // autoLogin receives the same stored login callback, so success or failure is
                // reported from there; this activity only finishes.
                PhxOauthLiteManager.get().autoLogin(PhxOauthLiteManager.get().getLoginCallback());
                finish();
                return;
            } catch (JSONException e) {
                PhX.log().w(TAG, e.getMessage());
                // When there is decoded text, it becomes the failure message, so a non-JSON reply
                // reaches the callback verbatim. Otherwise the parser's message is used.
                finishWithError(0, TextUtils.isEmpty(result) ? e.getMessage() : result);
                return;
            }
        }

        finishWithError(0, PhxOauthConstants.MSG_LOGIN_FAIED_DEFAULT);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            // Request 100 is the sign-in intent from onCreate. A result code of
            // INTO_OTHER_APP_CODE with data carries the mtoken directly, and every other result is
            // parsed as an auth result.
            case 100:
                // 登陆函数返回
                if (resultCode == PhxOauthConstants.INTO_OTHER_APP_CODE && data != null) {
                    // 返回 token 登录
                    handleLoginResult(data);
                    return;
                }
                final Task<AuthHuaweiId> authHuaweiIdTask = HuaweiIdAuthManager.parseAuthResultFromIntent(data);
                // A successful task with an account moves on to the web step. A successful task
                // with a null account falls through to the default failure below.
                if (authHuaweiIdTask.isSuccessful()) {
                    final AuthHuaweiId signInHuaweiId = authHuaweiIdTask.getResult();
                    if (signInHuaweiId != null) {
                        // 授权码
                        PhX.log()
                                .i(TAG,
                                        "SignIn Authorization code received " + "&risks = "
                                                + signInHuaweiId.getRisks() + " " + "&state = " + signInHuaweiId.getState());
                        final String code = signInHuaweiId.getCode();
                        final String state = signInHuaweiId.getState();
                        final Intent intent = new Intent(this, PhxOauthWebviewActivity.class);
                        intent.putExtra(PhxOauthConstants.EXTRA_KEY_AUTH_CODE, code);
                        intent.putExtra(PhxOauthConstants.EXTRA_KEY_STATE, state);
                        // Request 101 brings the web step's result back to case 101 below.
                        startActivityForResult(intent, 101);
                        return;
                    }
                } else {
                    // The failure exception is read as an ApiStatusResult, and its code and
                    // message go to the callback. A null exception falls through to the default
                    // failure.
                    final ApiStatusResult statusResult = (ApiStatusResult) authHuaweiIdTask.getException();
                    if (statusResult != null) {
                        PhX.log()
                                .i(TAG,
                                        "SignIn statusCode = " + statusResult.getStatusCode()
                                                + " &statusMessage = "
                                                + statusResult.getStatusMessage());
                        finishWithError(statusResult.getStatusCode(), statusResult.getStatusMessage());
                        return;
                    }
                }
                finishWithError(0, PhxOauthConstants.MSG_LOGIN_FAIED_DEFAULT);
                break;
            case 101:// 上面的 webview返回
                // Only INTO_OTHER_APP_CODE counts as success from the web step. Any other result
                // code, including a cancel, reports the default failure.
                if (resultCode == PhxOauthConstants.INTO_OTHER_APP_CODE) {
                    handleLoginResult(data);
                } else {
                    finishWithError(0, PhxOauthConstants.MSG_LOGIN_FAIED_DEFAULT);
                }
                break;
            default:
                // Unknown request codes finish without calling either callback.
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phx_oauth_lite);
        final int flag = getIntent().getIntExtra(PhxOauthConstants.EXTRA_KEY_FLAG, PhxOauthConstants.FLAG_LOGIN);
        // 如果是登录，调用登录接口，否则是注销
        if (flag == PhxOauthConstants.FLAG_LOGIN) {
            // Pairs pass-URL login mode with the page from buildLoginUrl and with the redirect URI
            // and device info from PhxOauthUtils.
            final Intent intent = HuaweiIdAuthManager.getService(PhxOauthLiteActivity.this,
                    new HuaweiIdAuthParamsHelper()
                            .setLoginMode(PhxOauthConstants.LOGIN_MODE_PASS_URL)
                            .setRedirectUri(PhxOauthUtils.getRedirectUri())
                            .setUrl(buildLoginUrl())
                            .setDeviceInfo(PhxOauthUtils.getDeviceInfo())
                            .createParams())
                    .getSignInIntent();

            // With no sign-in intent, the activity finishes without calling the login callback.
            if (intent != null) {
                startActivityForResult(intent, 100);
            } else {
                finish();
            }
        } else if (flag == PhxOauthConstants.FLAG_LOGOUT) {
            HuaweiIdAuthManager.getService(PhxOauthLiteActivity.this).signOut()
                    .addOnCompleteListener(new OnCompleteListener<Void>() {
                        @Override
                        public void onComplete(Task<Void> task) {
                            // 注销成功，清除token，mtoken，cookie
                            if (task != null) {
                                // Success is judged from the task's exception, read as an
                                // ApiStatusResult with status 200, not from task.isSuccessful.
                                final ApiStatusResult result = (ApiStatusResult) task.getException();
                                if (result != null) {
                                    if (result.getStatusCode() == 200) {
                                        // Cookies, token and mtoken are cleared before onSuccess,
                                        // so the callback already sees the signed-out state.
                                        CookieUtils.removeAllCookie();
                                        PhxOauthLiteManager.get().setToken("");
                                        PhxOauthLiteManager.get().setMtoken("");
                                        final Callback<IphxOauth.PxUser> logoutCallback = PhxOauthLiteManager.get().getLogoutCallback();
                                        if (logoutCallback != null) {
                                            logoutCallback.onSuccess(null);
                                        }
                                        finish();
                                    } else {
                                        final Callback<IphxOauth.PxUser> logoutCallback = PhxOauthLiteManager.get().getLogoutCallback();
                                        if (logoutCallback != null) {
                                            logoutCallback.onFailure(result.getStatusCode(),
                                                    result.getStatusMessage());
                                        }
                                        finish();
                                    }
                                } else {
                                    // A null status here, and a null task below, both report
                                    // status 0 with the default login-failure message.
                                    final Callback<IphxOauth.PxUser> logoutCallback = PhxOauthLiteManager.get().getLogoutCallback();
                                    if (logoutCallback != null) {
                                        logoutCallback.onFailure(0, PhxOauthConstants.MSG_LOGIN_FAIED_DEFAULT);
                                    }
                                    finish();
                                }
                            } else {
                                final Callback<IphxOauth.PxUser> logoutCallback = PhxOauthLiteManager.get().getLogoutCallback();
                                if (logoutCallback != null) {
                                    logoutCallback.onFailure(0, PhxOauthConstants.MSG_LOGIN_FAIED_DEFAULT);
                                }
                                finish();
                            }
                        }
                    });
        }
    }
}
