/*
 * Implements the OAuth module with two credentials: an mtoken, kept in shared preferences with its
 * own timestamp, and a token, which is the Gson JSON of the TokenBean returned when the mtoken is
 * exchanged. Interactive login and logout go through PhxOauthLiteActivity, which is started with a
 * flag and the app id; autoLogin and getToken exchange a still-valid mtoken without showing any
 * screen. Each setToken turns the token into cookies and saves them for every URL in mBaseUrlSet,
 * which merges URLs from an asset properties file with those the caller supplies. After login, a
 * Handler refreshes the token every 1,500,000 ms (25 minutes), inside the 1,800,000 ms (30 minute)
 * window used to judge whether it is valid.
 */
package com.huawei.cbg.phoenix.phoenixoauth.model;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.huawei.cbg.phoenix.PhX;
import com.huawei.cbg.phoenix.cache.PxMetaData;
import com.huawei.cbg.phoenix.cache.PxSharedPreferences;
import com.huawei.cbg.phoenix.callback.Callback;
import com.huawei.cbg.phoenix.https.common.PxNetworkUtils;
import com.huawei.cbg.phoenix.phoenixoauth.PhxOauthLiteActivity;
import com.huawei.cbg.phoenix.phoenixoauth.beans.MtokenAuthResult;
import com.huawei.cbg.phoenix.phoenixoauth.utils.PhxOauthUtils;
import com.huawei.cbg.phoenix.util.network.CookieUtils;
import com.huawei.cbg.phoenix.util.thread.PxThreadUtils;
import com.huawei.hms.framework.network.grs.GrsApi;
import com.huawei.hms.framework.network.grs.GrsBaseInfo;
import com.huawei.hms.framework.network.restclient.Response;
import com.huawei.hms.framework.network.restclient.ResultCallback;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Properties;
import java.util.Set;

public class PhxOauthLiteManager implements IphxOauth {
    private static final String BASE_URL_PRO_PROPERTIES_NAME = "baseurlpro.properties";
    private static final String BASE_URL_SIT_PROPERTIES_NAME = "baseurlsit.properties";
    private static final int DELAY = 1500000;
    private static final String TAG = "PhxOauthLiteManager";
    private TokenRefreshHandler handler;
    private String language = "";
    private GrsBaseInfo mGrsBaseInfo;
    private final Set<String> mBaseUrlSet;
    private Context mContext;
    private Callback<IphxOauth.PxUser> mLoginCallback;
    private Callback<IphxOauth.PxUser> mLogoutCallback;
    private final Set<String> mPhxBaseUrlSet;
    private IphxOauth.PxUser pxUser;
    private String token = "";
    private String mtoken = "";
    private String uniportalAppId = "";

    /**
     * Holds only a weak reference, so pending delayed messages do not keep the manager reachable.
     * Each message forces a token exchange and reschedules itself on both success and failure, so
     * the loop runs until its messages are removed or the manager is collected.
     */
    static class TokenRefreshHandler extends Handler {
        private final WeakReference<PhxOauthLiteManager> weakReference;

        TokenRefreshHandler(PhxOauthLiteManager phxOauthLiteManager) {
            weakReference = new WeakReference<>(phxOauthLiteManager);
        }

        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            PhxOauthLiteManager phxOauthLiteManager = weakReference.get();
            if (phxOauthLiteManager != null) {
                // Fully qualified: inside a Handler subclass, Callback would resolve to Handler.Callback
                phxOauthLiteManager.getToken(new com.huawei.cbg.phoenix.callback.Callback<String>() {

                    @Override
                    public void onFailure(int errorCode, String message) {
                        sendEmptyMessageDelayed(0, 1500000L);
                    }

                    @Override
                    public void onSuccess(String result) {
                        sendEmptyMessageDelayed(0, 1500000L);
                    }
                }, true);
            }
        }
    }

    public PhxOauthLiteManager(Context context) {
        mContext = context;
        mBaseUrlSet = new HashSet<>();
        mPhxBaseUrlSet = new HashSet<>();
        // The handler is assigned later, on the UI thread, and beginAutoRefresh dereferences it,
        // so refreshing can only start once this runnable has run.
        PxThreadUtils.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                handler = new TokenRefreshHandler(PhxOauthLiteManager.this);
            }
        });
        // GRS setup runs off the calling thread; only the URL set below is filled before the
        // constructor returns.
        PxThreadUtils.postOnBackground(new Runnable() {

            @Override
            public void run() {
                initGrs();
            }
        });
        initPhxBaseUrlSet();
    }

    private void beginAutoRefresh() {
        // Removing pending messages first keeps a single refresh scheduled, even when login or
        // autoLogin succeeds more than once.
        handler.removeMessages(0);
        handler.sendEmptyMessageDelayed(0, 1500000L);
    }

    /**
     * Reuses the registered module when it is this class; otherwise it builds one on the
     * application context and registers it.
     */
    public static PhxOauthLiteManager get() {
        IphxOauth iphxOauth = PhX.module(IphxOauth.class);
        if (iphxOauth instanceof PhxOauthLiteManager) {
            return (PhxOauthLiteManager) iphxOauth;
        }
        PhxOauthLiteManager phxOauthLiteManager = new PhxOauthLiteManager(PhX.getApplicationContext());
        PhX.registerModule(IphxOauth.class, phxOauthLiteManager);
        return phxOauthLiteManager;
    }

    private void initGrs() {
        // Returns early so that GrsApi.grsSdkInit runs at most once per manager.
        if (mGrsBaseInfo != null) {
            return;
        }
        try {
            mGrsBaseInfo = new GrsBaseInfo();
            mGrsBaseInfo.setAppName(PxMetaData.getMetaDataString("phxGrsAppName"));
            mGrsBaseInfo.setCountrySource(PxMetaData.getMetaDataString("phxGrsCountrySource"));
            GrsApi.grsSdkInit(mContext, mGrsBaseInfo);
        } catch (NoClassDefFoundError e) {
            PhX.log().i(TAG, e.getMessage());
        }
    }

    private void initPhxBaseUrlSet() {
        mPhxBaseUrlSet.clear();
        // The production file is read when PxMetaData.isProRunning() is true, otherwise the SIT
        // file; property keys are only logged, and each value is converted with toBackendUrl
        // before it is added.
        String propertiesFileName = PxMetaData.isProRunning() ? BASE_URL_PRO_PROPERTIES_NAME : BASE_URL_SIT_PROPERTIES_NAME;
        try {
            Properties properties = new Properties();
            properties.load(mContext.getAssets().open(propertiesFileName));
            for (String propertyName : properties.stringPropertyNames()) {
                String property = properties.getProperty(propertyName, "");
                PhX.log().i(TAG, "phx base url: " + propertyName + " = " + property);
                mPhxBaseUrlSet.add(PxNetworkUtils.toBackendUrl(property));
            }
        } catch (IOException e) {
            PhX.log().e(TAG, e.getMessage());
        }
        // The URLs are merged here so that setToken writes cookies for them even if
        // setBaseRequestUrl is never called.
        mBaseUrlSet.addAll(mPhxBaseUrlSet);
    }

    private void launchLoginActivity(int i, String str) {
        Intent intent = new Intent(mContext, PhxOauthLiteActivity.class);
        // Callers pass 0 for login and 1 for logout; login passes the raw metadata value, such as
        // "uniportal_app_id=abc", while logout passes the stripped id "abc".
        intent.putExtra("flag", i);
        intent.putExtra("uniportal_app_id", str);
        // NEW_TASK is needed because mContext may be a non-activity context.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent);
    }

    @Override
    public void autoLogin(final Callback<IphxOauth.PxUser> callback) {
        mtoken = PxSharedPreferences.getString(mContext, "mtoken", "");
        // 31,104,000,000 ms is 360 days, the mtoken window used here and in getMtoken and
        // getToken.
        if (PhxOauthUtils.isTokenValid(mtoken, "mtoken_timestamp", 31104000000L)) {
            PhxOauthUtils.mtokenAuth(mtoken, new ResultCallback<MtokenAuthResult>() {

                @Override
                public void onFailure(Throwable th) {
                    callback.onFailure(0, th.getMessage());
                }

                @Override
                public void onResponse(Response<MtokenAuthResult> response) {
                    MtokenAuthResult body = response.getBody();
                    if (body == null) {
                        callback.onFailure(0, "login failed");
                        return;
                    }
                    // Existing cookies are cleared before setToken saves the cookies built from
                    // the new token for each base URL.
                    CookieUtils.removeAllCookie();
                    setToken(PhX.gson().toJson(body.getToken()));
                    pxUser = body.getUserinfo();
                    callback.onSuccess(pxUser);
                    // The refresh loop starts only after the callback has received the user.
                    beginAutoRefresh();
                }
            });
        } else {
            // Reached when the stored mtoken fails the validity check; in that case no request is
            // made.
            callback.onFailure(11006, "You have not login, Please login!");
        }
    }

    public String getLanguage() {
        return language;
    }

    public Callback<IphxOauth.PxUser> getLoginCallback() {
        return mLoginCallback;
    }

    public Callback<IphxOauth.PxUser> getLogoutCallback() {
        return mLogoutCallback;
    }

    public String getMtoken() {
        if (!PhxOauthUtils.isTokenValid(mtoken, "mtoken_timestamp", 31104000000L)) {
            // An expired mtoken is replaced by an empty one, and setMtoken also stamps and
            // persists that empty value.
            setMtoken("");
        }
        return mtoken;
    }

    public String getToken() {
        // 1,800,000 ms is 30 minutes; an expired token is cleared through setToken, which also
        // saves the cookies built from the empty string for each base URL.
        if (!PhxOauthUtils.isTokenValid(token, "token_timestamp", 1800000L)) {
            setToken("");
        }
        return token;
    }

    public void getToken(@NonNull final Callback<String> callback) {
        getToken(callback, false);
    }

    /**
     * There are three outcomes: a valid cached token is returned at once unless forceRefresh is
     * set; otherwise a valid mtoken is exchanged for a new token; otherwise both credentials are
     * cleared and onSuccess still fires. An empty string in onSuccess therefore means neither
     * credential was valid.
     */
    private void getToken(@NonNull final Callback<String> callback, boolean forceRefresh) {
        if (!forceRefresh && PhxOauthUtils.isTokenValid(token, "token_timestamp", 1800000L)) {
            callback.onSuccess(token);
        } else if (PhxOauthUtils.isTokenValid(mtoken, "mtoken_timestamp", 31104000000L)) {
            PhxOauthUtils.mtokenAuth(mtoken, new ResultCallback<MtokenAuthResult>() {

                @Override
                public void onFailure(Throwable th) {
                    callback.onFailure(0, th.getMessage());
                }

                @Override
                public void onResponse(Response<MtokenAuthResult> response) {
                    MtokenAuthResult body = response.getBody();
                    if (body != null) {
                        CookieUtils.removeAllCookie();
                        setToken(PhX.gson().toJson(body.getToken()));
                        // The value delivered is the JSON string that was just stored, not the
                        // TokenBean.
                        callback.onSuccess(token);
                        return;
                    }
                    callback.onFailure(0, "failed to get token");
                }
            });
        } else {
            setToken("");
            setMtoken("");
            callback.onSuccess(token);
        }
    }

    @Override
    public IphxOauth.PxUser getUserInfo() {
        return pxUser;
    }

    @Override
    public void login(Callback<IphxOauth.PxUser> callback) {
        String stringFromMetaData = PxMetaData.getStringFromMetaData("uniportal_app_id");
        // The metadata value must be non-empty and begin with the prefix, and both failures use
        // code -10003; for "uniportal_app_id=abc" the stored id becomes "abc".
        if (TextUtils.isEmpty(stringFromMetaData)) {
            callback.onFailure(-10003, "must set uniportal_app_id in AndroidMenifest MetaData");
        } else if (!stringFromMetaData.startsWith("uniportal_app_id=")) {
            callback.onFailure(-10003, "uniportal_app_id must be id=***");
        } else {
            uniportalAppId = stringFromMetaData.replace("uniportal_app_id=", "");
            // Stored so it can be read back through getLoginCallback; this method never calls it.
            mLoginCallback = callback;
            launchLoginActivity(0, stringFromMetaData);
            // The refresh loop starts as soon as the login screen is launched, before the user has
            // signed in.
            beginAutoRefresh();
        }
    }

    @Override
    public void logout(Callback<IphxOauth.PxUser> callback) {
        // Stored for getLogoutCallback; this method never calls it.
        mLogoutCallback = callback;
        // Before any login in this instance, the id is taken from the manifest metadata.
        String appIdMetaData = PxMetaData.getStringFromMetaData("uniportal_app_id");
        if (TextUtils.isEmpty(uniportalAppId) && !TextUtils.isEmpty(appIdMetaData)) {
            uniportalAppId = appIdMetaData.replace("uniportal_app_id=", "");
        }
        // If neither a login nor the metadata supplied an id, the screen is launched with an empty
        // id.
        launchLoginActivity(1, uniportalAppId);
    }

    public PhxOauthLiteManager setBaseRequestUrl(Collection<String> collection) {
        // The caller's URLs are replaced, but the phx URLs are always added back.
        mBaseUrlSet.clear();
        mBaseUrlSet.addAll(collection);
        mBaseUrlSet.addAll(mPhxBaseUrlSet);
        // Saves the current token's cookies again for the new URL set; this also resets
        // token_timestamp to the current time.
        setToken(token);
        return this;
    }

    public PhxOauthLiteManager setBaseRequestUrl(String... strArr) {
        return setBaseRequestUrl(Arrays.asList(strArr));
    }

    public PhxOauthLiteManager setLanguage(String str) {
        language = str;
        return this;
    }

    public void setMtoken(String str) {
        mtoken = str;
        // The timestamp records when the value was stored, even when that value is empty.
        PxSharedPreferences.put("mtoken_timestamp", String.valueOf(System.currentTimeMillis()));
        PxSharedPreferences.put("mtoken", mtoken);
    }

    public void setToken(String str) {
        token = str;
        PxSharedPreferences.put("token_timestamp", String.valueOf(System.currentTimeMillis()));
        // The cookie list is built once and saved for every base URL; URLs added later get cookies
        // only at the next setToken.
        List<String> tokenToCookies = PhxOauthUtils.tokenToCookies(str);
        for (String str2 : mBaseUrlSet) {
            CookieUtils.saveCookie(str2, tokenToCookies);
        }
    }
}
