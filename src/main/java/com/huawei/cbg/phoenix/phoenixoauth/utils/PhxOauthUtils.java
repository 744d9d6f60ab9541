/*
 * Builds the URLs, device-info JSON and cookie strings that an OAuth login flow needs, and sends
 * an mtoken authentication request. Every URL comes from getStringByResource. It picks the
 * production or test string resource from PxMetaData.isProRunning, formats it with the given
 * arguments and passes the result through PxNetworkUtils.toBackendUrl. Most URLs and request
 * bodies embed the id returned by PxDeviceInfo.getDeviceId. isTokenValid checks a timestamp stored
 * in PxSharedPreferences, and tokenToCookies turns a flat JSON token into name=value cookie
 * strings.
 */
package com.huawei.cbg.phoenix.phoenixoauth.utils;

import android.text.TextUtils;

import com.huawei.cbg.phoenix.PhX;
import com.huawei.cbg.phoenix.cache.PxMetaData;
import com.huawei.cbg.phoenix.cache.PxSharedPreferences;
import com.huawei.cbg.phoenix.https.common.PxNetworkUtils;
import com.huawei.cbg.phoenix.phoenixoauth.R;
import com.huawei.cbg.phoenix.phoenixoauth.beans.MtokenAuthParams;
import com.huawei.cbg.phoenix.phoenixoauth.beans.MtokenAuthResult;
import com.huawei.cbg.phoenix.phoenixoauth.model.MtokenAuth;
import com.huawei.cbg.phoenix.util.PxDeviceInfo;
import com.huawei.hms.framework.network.restclient.RestClient;
import com.huawei.hms.framework.network.restclient.ResultCallback;
import com.huawei.hms.framework.network.restclient.converter.gson.GsonConverterFactory;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * phx oauth helper class.
 */
public final class PhxOauthUtils {
    private static final String TAG = PhxOauthUtils.class.getSimpleName();

    private static final String KEY_DEVICE_INFO = "deviceInfo";

    private static final String KEY_DEVICE_TYPE = "deviceType";

    private static final String KEY_DEVICE_ID = "deviceID";

    /**
     * Only the mtoken request prepends this to the device id; the login URLs and getDeviceInfo use
     * the bare id.
     */
    private static final String PREFIX_DEVICEID = "plaintext~";

    private static final int DEVICE_TYPE_UUID = 6;

    private PhxOauthUtils() {
        // private
    }

    /**
     * get code for at url.
     *
     * @param cacToken cacToken
     * @param redirctUri clientRedirectUri
     * @return String
     */
    public static String getCodeForAtUrl(String cacToken, String redirctUri) {
        // The arguments fill the format placeholders of the chosen resource in this order: token,
        // device id, redirect URI.
        return getStringByResource(R.string.code_for_at_url_sit, R.string.code_for_at_url_pro, cacToken,
                PxDeviceInfo.getDeviceId(), redirctUri);
    }

    /**
     * get device info.
     *
     * @return String
     */
    public static String getDeviceInfo() {
        // {"deviceInfo":[{"deviceType":6,"deviceID":"xxxx"}]}
        JSONObject rootObj = new JSONObject();
        JSONArray array = new JSONArray();
        JSONObject devObj = new JSONObject();
        // If a put fails, the exception is logged and the partly built root object is still
        // returned, so a caller may get "{}" without the device array.
        try {
            devObj.put(KEY_DEVICE_TYPE, DEVICE_TYPE_UUID);
            devObj.put(KEY_DEVICE_ID, PxDeviceInfo.getDeviceId());
            array.put(devObj);
            rootObj.put(KEY_DEVICE_INFO, array);
        } catch (JSONException e) {
            PhX.log().w(TAG, e.getMessage());
            //ignore
        }
        return rootObj.toString();
    }

    /**
     * get login url.
     *
     * @param homeCountry home country
     * @return login url
     */
    public static String getLoginUrl(String homeCountry) {
        return getStringByResource(R.string.login_url_sit, R.string.login_url_pro, homeCountry,
                PxDeviceInfo.getDeviceId());
    }

    /**
     * get redirect uri.
     *
     * @return redirect uri
     */
    public static String getRedirectUri() {
        return getStringByResource(R.string.redirect_uri_sit, R.string.redirect_uri_pro);
    }

    /**
     * get String by format.
     *
     * @param sitResId sit res id
     * @param proResId pro res id
     * @param formatArgs format args
     * @return String by format
     */
    public static String getStringByResource(int sitResId, int proResId, Object... formatArgs) {
        // Both branches format through Context.getString(int, Object...), so each pair of
        // resources must have placeholders matching formatArgs. With no arguments, as in
        // getRedirectUri, the stored string is used unchanged.
        if (PxMetaData.isProRunning()) {
            return PxNetworkUtils.toBackendUrl(PhX.getApplicationContext().getString(proResId, formatArgs));
        } else {
            return PxNetworkUtils.toBackendUrl(PhX.getApplicationContext().getString(sitResId, formatArgs));
        }
    }

    /**
     * check token is validate.
     *
     * @param token          token
     * @param expireTimeKey  token expire time key
     * @param tokenExpireMs token expire time (ms)
     * @return true/false
     */
    public static boolean isTokenValid(String token, String expireTimeKey, long tokenExpireMs) {
        if (TextUtils.isEmpty(token)) {
            return false;
        }
        // The stored value is read as the time in milliseconds when the token period started, and
        // the token is valid while less than tokenExpireMs has passed since then. For example, a
        // stored 1000 with the clock at 5000 and tokenExpireMs 3600000 gives 4000 < 3600000, so
        // true. A missing entry falls back to the empty string and yields false. A non-numeric
        // entry makes Long.parseLong throw NumberFormatException to the caller.
        Object expireTimeVal = PxSharedPreferences.get(expireTimeKey, "");
        String tokenExpireTimeStr = expireTimeVal.toString();
        if (!TextUtils.isEmpty(tokenExpireTimeStr)) {
            long tokenExpireTime = Long.parseLong(tokenExpireTimeStr);
            return (System.currentTimeMillis() - tokenExpireTime < tokenExpireMs);
        }
        return false;
    }

    /**
     * mtoken auth.
     *
     * @param mToken mtoken
     * @param callback callback
     */
    public static void mtokenAuth(String mToken, ResultCallback<MtokenAuthResult> callback) {
        String oauthBaseUrl = PhxOauthUtils.getStringByResource(R.string.oauth_base_url_sit,
                R.string.oauth_base_url_pro);
        // Each call builds a new RestClient with its own HTTP client and a Gson converter instead
        // of reusing one.
        RestClient restClient = PhX.network()
                .create(oauthBaseUrl, PhX.network().buildClient().build())
                .addConverterFactory(GsonConverterFactory.create(PhX.gson())).build();
        MtokenAuthParams params = new MtokenAuthParams();
        params.setMtoken(mToken);
        params.setDeviceId(PREFIX_DEVICEID + PxDeviceInfo.getDeviceId());
        // The request runs asynchronously, and its result or failure reaches the caller only
        // through callback.
        restClient.create(MtokenAuth.class).getToken(params).enqueue(callback);
    }

    /**
     * parse token.
     *
     * @param token token
     * @return cookies
     */
    public static List<String> tokenToCookies(String token) {
        List<String> cookies = new ArrayList<>();
        try {
            // Each top-level key becomes one "key=value" entry, and optString turns non-string
            // values into text, so {"a":"1","b":2} gives a=1 and b=2. If token is not a JSON
            // object, the exception is logged and an empty list is returned.
            JSONObject obj = new JSONObject(token);
            Iterator<String> it = obj.keys();
            while (it.hasNext()) {
                final String key = it.next();
                String value = obj.optString(key, "");
                String cookie = key + '=' + value;
                cookies.add(cookie);
            }
        } catch (JSONException e) {
            PhX.log().w(TAG, "parse token failed");
        }
        return cookies;
    }
}
