/*
 * Sends app requests either through a Volley queue taken from the application object or through
 * the bundle's Network.post, shows a centered shimmer popup while a request runs, and turns each
 * reply into a JSONObject handed to a NetWorkCallBack together with the caller's request code.
 * Volley GETs and the token POST go through the inner StringRequest, whose parser unzips gzip
 * bodies and records that in isGZIPdata. Plain posts go through Network.post and land in
 * onResponseSuccess or onResponseError. Both success paths decrypt replies for a fixed set of
 * relative URLs, repair Latin-1 misdecoded text and turn a status of "500" into an error. One
 * instance serves one URL and one callback, and its shared listeners drop replies once
 * recycleCallBackListener has run.
 */
package com.huawei.hwebgappstore.model.net;

import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkError;
import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.huawei.hae.mcloud.bundle.base.network.Network;
import com.huawei.hae.mcloud.bundle.base.network.callback.StringCallback;
import com.huawei.hwebgappstore.addition.SCTParentApplication;
import com.huawei.hwebgappstore.common.callback.NetWorkCallBack;
import com.huawei.hwebgappstore.common.callback.NetWorkFailureListener;
import com.huawei.hwebgappstore.util.Constants;
import com.huawei.hwebgappstore.util.DisplayUtil;
import com.huawei.hwebgappstore.util.Log;
import com.huawei.hwebgappstore.util.NetworkUtils;
import com.huawei.hwebgappstore.util.PreferencesUtils;
import com.huawei.hwebgappstore.util.R;
import com.huawei.hwebgappstore.util.https.Encode;
import com.huawei.hwebgappstore.view.BasePopupWindow;
import com.huawei.hwebgappstore.view.ShimmerFrameLayout;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.GZIPInputStream;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own Volley success and error listener for httpGet and getLogin, so both route into
 * onResponse and onErrorResponse.
 */
public class HttpsUtils implements Response.Listener<String>, Response.ErrorListener {
    /**
     * Defaults to true, and the first constructor keeps that, so requests show the popup unless
     * setShowDialog(false) is called.
     */
    private boolean showDialog = true;
    private String url;
    private Context iContext;
    /**
     * Request code passed back unchanged with every callBack or callError, so one callback can
     * tell several requests apart.
     */
    private int iCode;
    private RequestQueue requestQueue;
    private ShimmerFrameLayout shimmerFrameLayout;
    /**
     * Holds the map of the most recent post call; it is the caller's own map object, not a copy.
     */
    public Map<String, String> requestParaMap;
    /**
     * Thirty seconds, used as the initial timeout of every Volley request here. With one retry and
     * a backoff multiplier of 1.0, the retry also waits 30000 ms.
     */
    private static final int TIME_OUT_TIME = 30000;
    private BasePopupWindow popupWindow;
    private long startTime;
    private long endTime;
    private NetWorkCallBack netWorkCallBack;
    private NetWorkFailureListener netWorkFailure;
    private SCTParentApplication application;
    /**
     * Becomes "SCTAPP" plus the URL. Only postKeygen tags its request with it, so
     * cancelCurrentRequest reaches only that request.
     */
    private String TAG = "";
    private View loadingView;

    /**
     * Incremented once per post call that gets past the map check.
     */
    int trice = 0;
    /**
     * Set by StringRequest.parseNetworkResponse for each Volley reply. When it is true, the
     * success paths parse the text directly and skip the Latin-1 repair, because the gzip branch
     * has already decoded the bytes as UTF-8.
     */
    private boolean isGZIPdata = false;

    /**
     * Always inflates the loading view and starts its shimmer, but builds the popup only for an
     * Activity context. The context must be the application, an Activity or a Service; any other
     * Context fails the cast to Service.
     */
    public HttpsUtils(String url, NetWorkCallBack iActivity, Context context,
                      int code) {
        super();
        this.url = url;
        netWorkCallBack = iActivity;
        iContext = context;
        this.iCode = code;
        TAG = "SCTAPP" + url;
        loadingView = LayoutInflater.from(context).inflate(
                R.layout.progressbar_layout, null);
        shimmerFrameLayout = (ShimmerFrameLayout) loadingView
                .findViewById(R.id.show_load_data_shimmer_view);
        shimmerFrameLayout.startShimmerAnimation();
        if (context instanceof Activity) {
            popupWindow = new BasePopupWindow((Activity) context, loadingView,
                    false, DisplayUtil.dip2px(iContext, 88), DisplayUtil.dip2px(
                    iContext, 88));
        }

        // Resolves the shared application object, so every request method can ask it for the
        // RequestQueue.
        if (context instanceof SCTParentApplication) {
            application = (SCTParentApplication) context;
        } else if (context instanceof Activity) {
            application = (SCTParentApplication) ((Activity) context)
                    .getApplication();
        } else {
            application = (SCTParentApplication) ((Service) context)
                    .getApplication();
        }

    }

    /**
     * Unlike the first constructor, this one builds the shimmer view and popup only when
     * isShowDialog is true and the context is an Activity, and it leaves the shimmer stopped until
     * dialogAnimation runs. With false, shimmerFrameLayout and popupWindow both stay null.
     */
    public HttpsUtils(String url, NetWorkCallBack iActivity, Context context,
                      int code, boolean isShowDialog) {
        super();
        this.url = url;
        netWorkCallBack = iActivity;
        iContext = context;
        this.iCode = code;
        TAG = "SCTAPP" + url;

        loadingView = LayoutInflater.from(context).inflate(
                R.layout.progressbar_layout, null);
        this.showDialog = isShowDialog;
        if (showDialog && context instanceof Activity) {
            loadingView = LayoutInflater.from(context).inflate(
                    R.layout.progressbar_layout, null);
            shimmerFrameLayout = (ShimmerFrameLayout) loadingView
                    .findViewById(R.id.show_load_data_shimmer_view);
            popupWindow = new BasePopupWindow((Activity) context, loadingView,
                    false, DisplayUtil.dip2px(iContext, 88), DisplayUtil
                    .dip2px(iContext, 88));
        }
        if (context instanceof SCTParentApplication) {
            application = (SCTParentApplication) context;
        } else if (context instanceof Activity) {
            application = (SCTParentApplication) ((Activity) context)
                    .getApplication();
        } else {
            application = (SCTParentApplication) ((Service) context)
                    .getApplication();
        }
    }

    public void setNetWorkFailure(NetWorkFailureListener netWorkFailure) {
        this.netWorkFailure = netWorkFailure;
    }

    /**
     * Fetches a default token and then replays the caller's request. The token from the reply is
     * stored under "default_user_value" before post(requests) runs, and StringRequest.getHeaders
     * sends that stored value as X-MMCSP-TOKEN on later Volley POSTs. If the reply has no token,
     * no follow-up request is sent. A "roleId" field is stored under "role_id" either way.
     */
    public void postKeygen(final Map<String, String> requests) {
        requestQueue = application.getRequestQueue(iContext);

        if (requests != null) {
            Log.d(requests.toString());
        }

        StringRequest jsonObjectRequest = new StringRequest(
                Request.Method.POST,
                "https://gateway.example/mcloud/umag/FreeProxyForText/ebgapp_service_common/baseauth/getdefaulttoken",
                null, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                try {
                    endTime = System.currentTimeMillis();
                    Log.d("HttpsUtils-----url>>>"
                            + "baseauth/getdefaulttoken");
                    Log.d("HttpsUtils-----time:" + (startTime - endTime)
                            + "返回报文：" + url);
                    JSONObject data;
                    data = new JSONObject(response);
                    // The token is saved first, so the stored value already exists by the time
                    // post is called.
                    if (data.has("token")) {
                        String token = null;
                        try {
                            token = data.getString("token");
                        } catch (JSONException e) {
                            Log.e(e.getMessage());
                        }
                        if (token != null) {
                            PreferencesUtils.putString(
                                    iContext.getApplicationContext(),
                                    "default_user_value", token);
                            // post applies its own connectivity check, popup and base URL choice,
                            // exactly as if the caller had invoked it directly.
                            post(requests);
                        }
                    }
                    if (data.has("roleId")) {
                        String roleId = null;
                        try {
                            roleId = data.getString("roleId");
                        } catch (JSONException e) {
                            Log.e(e.getMessage());
                        }
                        if (roleId != null) {
                            PreferencesUtils.putString(
                                    iContext.getApplicationContext(),
                                    "role_id", roleId);
                        }
                    }
                } catch (Exception e) {
                    Log.e(e.getMessage());
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                netWorkCallBack.callError(error, iCode);
            }
        });

        // Uses the same 30 s timeout, one retry and unchanged timeout on retry as the other Volley
        // requests.
        RetryPolicy policy = new DefaultRetryPolicy(TIME_OUT_TIME, 1, 1.0F);
        jsonObjectRequest.setRetryPolicy(policy);
        jsonObjectRequest.setTag(TAG);
        requestQueue.add(jsonObjectRequest);
    }

    public void callError(Throwable t, int errorNo, String strMsg) {
        String errorInfo = iContext.getString(R.string.setting_network_bad);
        if (t instanceof TimeoutError) {
            errorInfo = iContext.getString(R.string.sorket_time_out);
        } else if (t instanceof NoConnectionError) {
            errorInfo = iContext.getString(R.string.setting_network_bad);
        }
    }

    /**
     * Relative URLs are appended to the common service base, while a URL starting with "http" is
     * used unchanged. For example, url "a/b" becomes the common base followed by "a/b". With no
     * connectivity, the callback gets callError(null, iCode) at once, so callers must accept a
     * null throwable.
     */
    public void get() {
        if (NetworkUtils.isConnectivityAvailable(iContext)) {
            String getUrl = "https://gateway.example/mcloud/umag/FreeProxyForText/ebgapp_service_common/";
            if (url.startsWith("http")) {
                getUrl = url;
            } else {
                getUrl += url;
            }
            httpGet(getUrl);
        } else {
            netWorkCallBack.callError(null, iCode);
        }
    }

    /**
     * Sends a Volley GET with no body. This instance is both listeners, so the reply reaches
     * onResponse or onErrorResponse. The popup is shown after queueing, and the request carries no
     * tag.
     */
    private void httpGet(String url) {
        requestQueue = application.getRequestQueue(iContext);
        StringRequest jsonObjectRequest = new StringRequest(Request.Method.GET, url, null, this, this);
        RetryPolicy policy = new DefaultRetryPolicy(TIME_OUT_TIME, 1, 1.0F);
        jsonObjectRequest.setRetryPolicy(policy);
        requestQueue.add(jsonObjectRequest);

        if (showDialog) {
            dialogAnimation();
        }
    }

    /**
     * Unlike get, always prefixes the common base, even when url is already absolute.
     */
    public void getForICT() {
        if (NetworkUtils.isConnectivityAvailable(iContext)) {
            String postUrl = "https://gateway.example/mcloud/umag/FreeProxyForText/ebgapp_service_common/" + url;
            Log.d("HttpsUtils-----all url>>>" + postUrl);
            httpGet(postUrl);
        } else {
            netWorkCallBack.callError(null, iCode);
        }
    }

    /**
     * Requires a non-null map. Its "access_token" and "uid" values are appended to url as a query
     * string without encoding, and url itself gets no base prefix. For example, url "a/b" with
     * access_token "t" and uid "7" requests "a/b?access_token=t&uid=7". A missing key is written
     * as the text "null".
     */
    public void getLogin(final Map<String, String> requests) {
        if (NetworkUtils.isConnectivityAvailable(iContext)) {
            requestQueue = application.getRequestQueue(iContext);
            String path = url + "?" + "access_token"
                    + "=" + requests.get("access_token") + "&" + "uid" + "="
                    + requests.get("uid");
            StringRequest jsonObjectRequest = new StringRequest(Request.Method.GET, path, null, this, this);
            RetryPolicy policy = new DefaultRetryPolicy(TIME_OUT_TIME, 1, 1.0F);
            jsonObjectRequest.setRetryPolicy(policy);
            requestQueue.add(jsonObjectRequest);

            if (showDialog) {
                dialogAnimation();
            }
        } else {
            netWorkCallBack.callError(null, iCode);
        }
    }

    /**
     * Posts requests as form parameters through Network.post rather than Volley. Replies therefore
     * arrive in onResponseSuccess or onResponseError, and StringRequest's gzip handling and
     * headers do not apply. The map must be non-null, since entrySet is called on it.
     */
    public void post(final Map<String, String> requests) {
        String postUrl = "";
        if (!url.contains("findDownHomeDataNew")
                && !url.contains("refreshGpsPosition")) {
            Log.d("HttpsUtils-----url>>>" + url);
        }
        // Recorded for the elapsed-time log in onResponseSuccess.
        startTime = System.currentTimeMillis();
        if (requests.entrySet() != null) {
            trice++;
            requestParaMap = requests;
            PreferencesUtils.getString(iContext,
                    "default_user_value");
            if (NetworkUtils.isConnectivityAvailable(iContext)) {
                if (showDialog) {
                    dialogAnimation();
                }
                // The base is chosen by exact match against Constants.COMMON_URLS and is replaced
                // entirely when url is absolute. For example, a url listed there gets the common
                // base and needCookie "false"; any other relative url gets the other base and
                // needCookie "true".
                if (isCommonUrl(url)) {
                    postUrl = "https://gateway.example/mcloud/umag/FreeProxyForText/ebgapp_service_common/";
                } else {
                    postUrl = "https://gateway.example/mcloud/umag/ProxyForText/ebgapp_service/";
                }
                if (url.startsWith("http")) {
                    postUrl = url;
                } else {
                    postUrl += url;
                }
                Log.d("HttpsUtils-----all url>>>" + postUrl + ">>>>>requests>>>>"
                        + requests);
                // These headers are built separately from StringRequest.getHeaders and carry no
                // token.
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("needCookie", !isCommonUrl(url) + "");
                headers.put("systemHeaderConstants", SCTParentApplication.SYSTEM_HEADER_APP_ID);
                Log.d("HttpsUtils-----all headers>>>" + headers);
                Network.post(postUrl, headers, requests, new StringCallback() {
                    @Override
                    public void onSuccess(Map<String, String> headers, String raw) {
                        onResponseSuccess(raw);
                    }

                    @Override
                    public void onFailure(int errorNo, String strMsg) {
                        onResponseError(errorNo, strMsg);
                    }
                });
            } else {
                netWorkCallBack.callError(null, iCode);
            }
        }
    }

    /**
     * Linear scan with equals, so a URL must match an entry character for character. A prefix,
     * suffix or absolute form of the same path returns false.
     */
    private boolean isCommonUrl(String url) {
        boolean result = false;
        for (int i = 0; i < Constants.COMMON_URLS.length; i++) {
            if (Constants.COMMON_URLS[i].equals(url)) {
                result = true;
                break;
            }
        }
        return result;
    }

    /**
     * Restarts the shimmer from the beginning if it is already running, then centers the popup.
     * When the popup is null, as with a non-Activity context or showDialog false in the second
     * constructor, the call throws inside the try and is only logged.
     */
    public void dialogAnimation() {
        try {
            if (shimmerFrameLayout != null) {
                if (shimmerFrameLayout.isAnimationStarted()) {
                    shimmerFrameLayout.stopShimmerAnimation();
                }
                shimmerFrameLayout.startShimmerAnimation();
            }
            popupWindow.showCentered();
        } catch (Exception e) {
            Log.e(e.getMessage());
        }
    }

    /**
     * Joins the first two bytes big-endian, masking the second so its sign bit does not spread.
     * For example, bytes 0x1f and 0x8b give 0x1f00 | 0x8b = 0x1f8b, the gzip magic number. The
     * array needs at least two bytes.
     */
    private int getShort(byte[] data) {
        return (data[0] << 8) | data[1] & 0xff;
    }

    /**
     * Wraps the array directly; ByteArrayInputStream reads from it without copying.
     */
    public static InputStream byteTOInputStream(byte[] in) throws Exception {
        ByteArrayInputStream is = new ByteArrayInputStream(in);
        return is;
    }

    /**
     * Volley failure path for httpGet and getLogin. It closes the popup, then passes the
     * VolleyError itself to the callback, so callers can test for TimeoutError or
     * NoConnectionError.
     */
    @Override
    public void onErrorResponse(VolleyError error) {
        if (netWorkCallBack != null) {
            if (showDialog) {
                dismissLoadingView();
            }
            Log.d("HttpsUtils----- onErrorResponse---->>>> error:" + error
                    + "--->>>>code:" + iCode);
            netWorkCallBack.callError(error, iCode);
            callError(error, 0, "time out");
            Log.d("HttpsUtils-----post failure:time out");
        }

    }

    /**
     * Always stops the shimmer, but leaves the popup alone once recycleCallBackListener has
     * cleared the context or the Activity is finishing. That way no window is touched for an
     * Activity being torn down.
     */
    public void dismissLoadingView() {
        if (shimmerFrameLayout != null) {
            shimmerFrameLayout.stopShimmerAnimation();
        }
        if (iContext == null || (iContext instanceof Activity && ((Activity) iContext).isFinishing())) {
            return;
        }
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismissPopup();
        }
    }

    /**
     * Failure path for Network.post. Error number 10001 becomes a Volley NetworkError and every
     * other number becomes Exception("500"), so the callback sees the same kinds of error as the
     * other paths. The message text is only logged.
     */
    private void onResponseError(int errorNo, String strMsg) {
        if (netWorkCallBack != null) {
            if (showDialog) {
                dismissLoadingView();
            }
            Log.d("HttpsUtils----- onErrorResponse---->>>> error:" + strMsg
                    + "--->>>>code:" + iCode);
            if (10001 == errorNo) {
                netWorkCallBack
                        .callError(new NetworkError(), iCode);
            } else {

                netWorkCallBack.callError(
                        new Exception("500"), iCode);
            }
        }
    }

    /**
     * Success path for Network.post replies. isGZIPdata is written only by StringRequest's parser,
     * so here it holds whatever the last Volley reply on this instance left, or false if there was
     * none.
     */
    private void onResponseSuccess(String response) {
        if (netWorkCallBack != null) {
            endTime = System.currentTimeMillis();
            if (showDialog) {
                try {
                    dismissLoadingView();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            String responseText;
            try {
                if (!url.contains("findDownHomeDataNew")
                        && !url.contains("refreshGpsPosition")) {
                    Log.d("HttpsUtils-----time:" + (startTime - endTime)
                            + "返回报文：" + url + ">>>" + response);
                }

                // Decryption applies only when url equals one of these relative paths exactly.
                // This list also includes partnerInfo/findPartnerListLogin, which onResponse does
                // not decrypt.
                if ("inquiry/sendInquiry".equals(url)
                        || "commentInfo/createOpinion".equals(url)
                        || "partnerInfo/findPartnerList".equals(url)
                        || "partnerInfo/findPartnerListLogin".equals(url)
                        || "baseInfo/findUserInfo".equals(url)
                        || "userScoreInfo/findUserScoreRank".equals(url)) {
                    response = Encode.getAESDecryptStr(iContext, response);
                    Log.e("HttpsUtils----- decrypt = "
                            + response);
                }
                JSONObject jo = null;
                if (isGZIPdata) {
                    jo = new JSONObject(response);
                } else {
                    // Text made only of characters up to U+00FF may be UTF-8 bytes that were read
                    // as Latin-1. Re-encoding to those bytes and decoding as UTF-8 repairs it: for
                    // example "Ã©" becomes bytes C3 A9, which decode to "é". Plain ASCII passes
                    // through unchanged.
                    if (isEncodingISO8859(response)) {
                        responseText = new String(response.getBytes("ISO-8859-1"), "utf8");
                    } else {
                        responseText = response;
                    }
                    jo = new JSONObject(responseText);

                    // For replies with both "weihao" and "screen_name", a "?" in the repaired
                    // "name" undoes the repair, and the original text is parsed instead.
                    if (jo.has("weihao") && jo.has("screen_name")) {
                        if (jo.optString("name").contains("?")) {
                            responseText = response;
                            jo = new JSONObject(responseText);
                        }
                    }
                    Log.d("post success:" + responseText);
                    Log.d("post success date_size:" + responseText.length());
                }

                // Lower-case "statuscode" is checked before "statusCode". A value of exactly "500"
                // reaches callError as Exception("500"); any other value, or neither key, delivers
                // the object through callBack. For example, {"statusCode":"200"} reaches callBack
                // and {"statuscode":"500"} reaches callError.
                if (jo.has("statuscode")) {
                    String statuscode = jo.getString("statuscode");
                    if (statuscode.equals("500")) {
                        callError(new Throwable(),
                                Integer.parseInt(statuscode),
                                iContext.getString(R.string.networe_error));
                        netWorkCallBack.callError(new Exception(
                                "500"), iCode);
                    } else {
                        netWorkCallBack.callBack(jo, iCode);
                    }
                } else if (jo.has("statusCode")) {
                    String statusCode = jo.getString("statusCode");
                    if (statusCode.equals("500")) {
                        callError(new Throwable(),
                                Integer.parseInt(statusCode),
                                iContext.getString(R.string.networe_error));
                        netWorkCallBack.callError(new Exception(
                                "500"), iCode);
                    } else {
                        netWorkCallBack.callBack(jo, iCode);
                    }
                } else {
                    netWorkCallBack.callBack(jo, iCode);
                }
            } catch (Exception e) {
                // Any failure above, including an empty or non-JSON body or a failed decryption,
                // is reported as Exception("500") with the same request code.
                netWorkCallBack.callError(
                        new Exception("500"), iCode);
                Log.e(e.getMessage());
                e.printStackTrace();
            }
        }
    }

    /**
     * Volley success path for httpGet and getLogin. It runs the same steps as onResponseSuccess,
     * except that partnerInfo/findPartnerListLogin is missing from the decryption list.
     */
    @Override
    public void onResponse(String response) {
        if (netWorkCallBack != null) {
            endTime = System.currentTimeMillis();
            if (showDialog) {
                try {
                    dismissLoadingView();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            String responseText;
            try {
                if (!url.contains("findDownHomeDataNew")
                        && !url.contains("refreshGpsPosition")) {
                    Log.d("HttpsUtils-----time:" + (startTime - endTime)
                            + "返回报文：" + url + ">>>" + response);
                }

                if ("inquiry/sendInquiry".equals(url)
                        || "commentInfo/createOpinion".equals(url)
                        || "partnerInfo/findPartnerList".equals(url)
                        || "baseInfo/findUserInfo".equals(url)
                        || "userScoreInfo/findUserScoreRank".equals(url)) {
                    response = Encode.getAESDecryptStr(iContext, response);
                    Log.e("HttpsUtils----- decrypt = " + response);
                }
                JSONObject jo = null;
                if (isGZIPdata) {
                    jo = new JSONObject(response);
                } else {
                    // For non-gzip bodies, the parser used the Content-Type charset, which
                    // Volley's HttpHeaderParser defaults to ISO-8859-1 when none is given. This is
                    // where such text gets repaired.
                    if (isEncodingISO8859(response)) {
                        responseText = new String(response.getBytes("ISO-8859-1"), "utf8");
                    } else {
                        responseText = response;
                    }
                    jo = new JSONObject(responseText);

                    if (jo.has("weihao") && jo.has("screen_name")) {
                        if (jo.optString("name").contains("?")) {
                            responseText = response;
                            jo = new JSONObject(responseText);
                        }
                    }
                    Log.d("post success:" + responseText);
                    Log.d("post success date_size:" + responseText.length());
                }

                if (jo.has("statuscode")) {
                    String statuscode = jo.getString("statuscode");
                    if (statuscode.equals("500")) {
                        callError(new Throwable(),
                                Integer.parseInt(statuscode),
                                iContext.getString(R.string.networe_error));
                        netWorkCallBack.callError(new Exception(
                                "500"), iCode);
                    } else {
                        netWorkCallBack.callBack(jo, iCode);
                    }
                } else if (jo.has("statusCode")) {
                    String statusCode = jo.getString("statusCode");
                    if (statusCode.equals("500")) {
                        callError(new Throwable(),
                                Integer.parseInt(statusCode),
                                iContext.getString(R.string.networe_error));
                        netWorkCallBack.callError(new Exception(
                                "500"), iCode);
                    } else {
                        netWorkCallBack.callBack(jo, iCode);
                    }
                } else {
                    netWorkCallBack.callBack(jo, iCode);
                }
            } catch (Exception e) {
                netWorkCallBack.callError(
                        new Exception("500"), iCode);
                Log.e(e.getMessage());
                e.printStackTrace();
            }
        }
    }

    /**
     * Replaces the popup with a wrap-content one built on a freshly inflated loading view. The
     * context must be an Activity, and shimmerFrameLayout keeps pointing at the earlier view.
     */
    public void isShowPoppuwindow() {
        loadingView = LayoutInflater.from(iContext).inflate(
                R.layout.progressbar_layout, null);
        popupWindow = new BasePopupWindow((Activity) iContext, loadingView,
                false, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public boolean isShowDialog() {
        return showDialog;
    }

    /**
     * Read by every request and reply method at the moment it runs, so a change applies to the
     * requests and replies that follow.
     */
    public void setShowDialog(boolean showDialog) {
        this.showDialog = showDialog;
    }

    /**
     * Volley request whose body text is decoded by parseNetworkResponse. As an inner class, it
     * reads iContext and sets isGZIPdata on the enclosing instance.
     */
    private class StringRequest extends Request<String> {
        private final Response.Listener<String> mListener;
        private Map<String, String> request;

        private StringRequest(int method, String url, Response.Listener<String> listener,
                              Response.ErrorListener errorListener) {
            super(method, url, errorListener);
            mListener = listener;
        }

        /**
         * When a map is given, it becomes the form parameters returned by getParams; every call
         * shown passes null.
         */
        private StringRequest(int method, String url,
                              Map<String, String> request, Response.Listener<String> listener,
                              Response.ErrorListener errorListener) {
            super(method, url, errorListener);
            mListener = listener;
            this.request = request;
        }

        /**
         * Defaults the method to POST.
         */
        private StringRequest(String url, Response.Listener<String> listener,
                              Response.ErrorListener errorListener) {
            this(Method.POST, url, listener, errorListener);
        }

        @Override
        protected void deliverResponse(String response) {
            mListener.onResponse(response);
        }

        @Override
        public Map<String, String> getHeaders() throws AuthFailureError {
            Map<String, String> result = null;
            if (getMethod() == Method.POST) {
                Map<String, String> temp = new HashMap<String, String>(15);
                String defaultUser = PreferencesUtils.getString(iContext,
                        "default_user_value");
                temp.put("systemHeaderConstants", SCTParentApplication.SYSTEM_HEADER_APP_ID);
                temp.put("Accept-Encoding", "gzip");

                if (defaultUser != null) {
                    temp.put("X-MMCSP-TOKEN", defaultUser);
                    result = temp;
                } else {
                    temp.putAll(super.getHeaders());
                    result = temp;
                }
            } else {
                result = super.getHeaders();
            }
            return result;
        }

        @Override
        protected Map<String, String> getParams() throws AuthFailureError {
            return request != null ? request : super.getParams();
        }

        @Override
        protected Response<String> parseNetworkResponse(NetworkResponse response) {

            Response<String> res = null;
            int magic;
            String jsonString = "";

            Map<String, String> headers = response.headers;
            String headergzip = headers.get("Content-Encoding");

            if ("gzip".equals(headergzip)) {
                try {
                    isGZIPdata = true;
                    InputStream is = byteTOInputStream(response.data);
                    BufferedInputStream bis = new BufferedInputStream(is);

                    // mark(2) and reset let the two magic bytes be peeked, then read again by
                    // whichever stream consumes the body.
                    bis.mark(2);

                    byte[] header = new byte[2];
                    int result = bis.read(header);
                    bis.reset();
                    int headerData = getShort(header);
                    // only unzip when the body starts with the gzip magic bytes
                    InputStream bodyStream;
                    // A gzip header on an unzipped body, or a body shorter than two bytes, is read
                    // as plain UTF-8 instead of failing inside GZIPInputStream.
                    if (result != -1 && headerData == 0x1f8b) {
                        bodyStream = new GZIPInputStream(bis);
                    } else {
                        bodyStream = bis;
                    }

                    InputStreamReader reader = new InputStreamReader(bodyStream,
                            "utf-8");
                    // Characters are collected 100 at a time until the reader reports end of
                    // stream.
                    char[] data = new char[100];

                    StringBuffer sb = new StringBuffer();
                    while ((magic = reader.read(data)) > 0) {
                        sb.append(data, 0, magic);
                    }
                    jsonString = sb.toString();
                    bis.close();
                    reader.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // If unzipping failed, jsonString is still empty. The success is delivered anyway,
                // and the listener's JSONObject parse then reports Exception("500").
                res = Response.success(jsonString,
                        HttpHeaderParser.parseCacheHeaders(response));
            } else {
                isGZIPdata = false;
                String parsed = "";
                // Falls back to UTF-8 only when the header's charset is unknown to the platform.
                try {
                    parsed = new String(response.data,
                            HttpHeaderParser.parseCharset(response.headers));
                } catch (UnsupportedEncodingException e) {
                    try {
                        parsed = new String(response.data, "UTF-8");
                    } catch (UnsupportedEncodingException fallbackError) {
                        Log.e(fallbackError.toString());
                    }
                }

                res = Response.success(parsed,
                        HttpHeaderParser.parseCacheHeaders(response));
            }
            return res;
        }
    }

    /**
     * Cancels only requests tagged with TAG, which among the requests here is just postKeygen's;
     * Network.post calls are outside this queue.
     */
    public void cancelCurrentRequest() {
        if (requestQueue != null) {
            requestQueue.cancelAll(TAG);
        }
    }

    /**
     * Clearing the callback makes onResponse, onResponseSuccess, onErrorResponse and
     * onResponseError ignore replies still in flight. Because iContext is cleared too, no request
     * method may be called afterwards.
     */
    public void recycleCallBackListener() {
        netWorkCallBack = null;
        netWorkFailure = null;
        iContext = null;
        if (popupWindow != null) {
            popupWindow = null;
        }
    }

    /**
     * Returns true when every character survives a round trip through ISO-8859-1, meaning all are
     * at most U+00FF. Any character above that encodes as "?", so the comparison fails: "abc"
     * gives true, while text containing a CJK character gives false.
     */
    public boolean isEncodingISO8859(String text) {
        String encode = "ISO-8859-1";
        try {
            if (text.equals(new String(text.getBytes(encode), encode))) {
                return true;
            }
        } catch (Exception exception) {
            Log.e(exception.getMessage());
        }
        return false;
    }
}
