/*
 * Wraps one AsyncHttpClient shared through a static field. Every instance uses that client, and
 * each constructor resets its connect timeout and cookie store. The cookies come from
 * LoginUtils.getCookies() when that is non-null. post() adds an app id header and a token header
 * read from preferences, then sends the JSON body as one form field.
 */
package com.huawei.hwebgappstore.common.login;

import android.content.Context;

import com.huawei.hwebgappstore.addition.SCTParentApplication;
import com.huawei.hwebgappstore.util.Log;
import com.huawei.hwebgappstore.util.PreferencesUtils;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.cookie.Cookie;
import org.apache.http.impl.client.BasicCookieStore;
import org.json.JSONObject;

/**
 *
 * BaseAsycHttpClient
 *
 * Wrapper library for AsyncHttpClient
 *
 */
public class BaseAsycHttpClient {

    private static BaseAsycHttpClient baseAsycHttpClient = null;

    /**
     * Static, so headers and the cookie store set by any instance, or by ForumLogin, affect every
     * request made on this client.
     */
    private static AsyncHttpClient client = null;

    private Context mContext;

    private List<String> tmpCookieStr;

    private static List<String> cookieStr = new ArrayList<String>(15);

    public BaseAsycHttpClient(Context context) {
        super();
        mContext = context;

        if (client == null) {
            client = new AsyncHttpClient();
        }
        // Applied again on every construction, not only when the client is first created.
        client.setConnectTimeout(5);

        // Builds a fresh BasicCookieStore from LoginUtils' cookies and replaces the shared
        // client's store. If that list is null, the previous store stays in place.
        if (LoginUtils.getCookies() != null) {
            BasicCookieStore baseCookies = new BasicCookieStore();
            baseCookies.addCookies(LoginUtils.getCookies().toArray(new Cookie[LoginUtils.getCookies().size()]));
            client.setCookieStore(baseCookies);
        }
    }

    public AsyncHttpClient getAsyncHttpClient() {
        return client;
    }

    /**
     * Returns LoginUtils' login cookies, not the cookies held by the client's store.
     */
    public List<String> getCookie() {
        return LoginUtils.getLoginCookies();
    }

    /**
     *
     * @param url
     * @param callback
     * @param jsonObject
     */
    public void post(String url, AsyncHttpResponseHandler callback, JSONObject jsonObject) {
        String defaultUser = PreferencesUtils.getString(mContext, "default_user_value");
        client.addHeader("systemHeaderConstants", SCTParentApplication.SYSTEM_HEADER_APP_ID);
        // Headers are added to the shared client, so they stay on it for later requests from any
        // caller.
        client.addHeader("X-MMCSP-TOKEN", defaultUser);

        RequestParams params = new RequestParams();
        String jsonStr = jsonObject.toString();
        Log.v("cmc jsonStr :" + jsonStr);
        // The whole JSON object travels as the single form parameter "requestParamaters". jsonStr
        // is used only for logging.
        params.put("requestParamaters", jsonObject.toString());

        client.post(url, params, callback);
    }

}
