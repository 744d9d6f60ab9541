/*
 * Sends purchase and inquiry requests and reports each outcome, with a caller-chosen code, to a
 * NetWorkCallBack. GET requests go through a Volley queue taken from the application object, and
 * this class handles their results itself. POST requests go through the Network helper, and
 * postKeygen can first fetch a default token, store it in preferences, and only then run post.
 * While a request is pending, a shimmer popup may be shown and later dismissed. A reply counts as
 * a success when its text contains "success". An industry tree can also be parsed from JSON and
 * cached as a serialized file in the app's files directory.
 */
package com.huawei.hwebgappstore.model.net;

import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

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
import com.huawei.hwebgappstore.model.entity.BuyAskIndustryBean;
import com.huawei.hwebgappstore.util.Constants;
import com.huawei.hwebgappstore.util.DisplayUtil;
import com.huawei.hwebgappstore.util.Log;
import com.huawei.hwebgappstore.util.NetworkUtils;
import com.huawei.hwebgappstore.util.PreferencesUtils;
import com.huawei.hwebgappstore.util.R;
import com.huawei.hwebgappstore.util.ToastUtils;
import com.huawei.hwebgappstore.util.https.Encode;
import com.huawei.hwebgappstore.view.BasePopupWindow;
import com.huawei.hwebgappstore.view.ShimmerFrameLayout;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPInputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取网络服务的公用类
 *
 */
public class BuyAskHttpsUtils implements Response.Listener<String>,
        Response.ErrorListener {

    /**
     * Set through setNetWorkFailure and set back to null by recycleCallBackListener.
     */
    private NetWorkFailureListener netWorkFailure;
    /**
     * Appended to the app's private files directory; saveIndustryToLocal and loadIndustryFromLocal
     * build the same path from it, so one reads what the other wrote.
     */
    public static final String INDUSTRY_PATH = "/local_ask_buy_industry";
    /**
     * Gets callBack on success and callError on every failure path, each time with iCode; once
     * recycleCallBackListener sets it to null, responses are dropped.
     */
    private NetWorkCallBack netWorkCallBack;
    /**
     * Passed back unchanged with every callback so that one callback object can tell several
     * requests apart.
     */
    private int iCode;
    private View loadingView;
    private BasePopupWindow popupWindow;
    private Context iContext;
    private String url;
    private ShimmerFrameLayout shimmerFrameLayout;
    private Map<String, String> requestParaMap;
    /**
     * When false, the second constructor creates no popup, and every show or dismiss below checks
     * this flag first.
     */
    private boolean showDialog = true;
    int trice = 0;
    private SCTParentApplication application;
    private boolean isGZIPdata = false;
    /**
     * Built from the URL; postKeygen tags its token request with it so cancelCurrentRequest can
     * cancel that request.
     */
    private String TAG = "";

    public BuyAskHttpsUtils() {
    }

    // 网络错误的回调
    public void setNetWorkFailure(NetWorkFailureListener netWorkFailure) {
        this.netWorkFailure = netWorkFailure;
    }

    /**
     * Always builds the popup, so the context must be an Activity or the cast throws
     * ClassCastException; the url is either a full address starting with "http" or a path appended
     * to a base address later.
     */
    public BuyAskHttpsUtils(String url, NetWorkCallBack iActivity,
                            Context context, int code) {
        this.url = url;
        TAG = "SCTAPP" + url;
        netWorkCallBack = iActivity;
        iContext = context;
        iCode = code;

        // Inflated without a parent; its shimmer view is the animation that runs while a request
        // is pending.
        loadingView = LayoutInflater.from(context).inflate(
                R.layout.progressbar_layout, null);
        shimmerFrameLayout = (ShimmerFrameLayout) loadingView
                .findViewById(R.id.show_load_data_shimmer_view);
        // The popup is 88 dp square, converted to pixels for the screen density.
        popupWindow = new BasePopupWindow((Activity) context, loadingView,
                false, DisplayUtil.dip2px(iContext, 88), DisplayUtil
                .dip2px(iContext, 88));
        // Resolves the application object, which owns the request queue, from an application,
        // Activity or otherwise Service context; any other context type throws ClassCastException.
        if (context instanceof SCTParentApplication) {
            application = ((SCTParentApplication) context);
        } else if (context instanceof Activity) {
            application = ((SCTParentApplication) ((Activity) context)
                    .getApplication());
        } else {
            application = ((SCTParentApplication) ((Service) context)
                    .getApplication());
        }
    }

    /**
     * Same as the first constructor, but the popup exists only when isShowDialog is true, so a
     * Service or application context works only with false.
     */
    public BuyAskHttpsUtils(String url,
                            NetWorkCallBack iActivity, Context context,
                            int code, boolean isShowDialog) {
        this.url = url;
        TAG = "SCTAPP" + url;
        netWorkCallBack = iActivity;
        iContext = context;
        iCode = code;
        loadingView = LayoutInflater.from(context).inflate(
                R.layout.progressbar_layout, null);
        shimmerFrameLayout = (ShimmerFrameLayout) loadingView
                .findViewById(R.id.show_load_data_shimmer_view);
        showDialog = isShowDialog;
        if (showDialog) {
            popupWindow = new BasePopupWindow((Activity) context, loadingView,
                    false, DisplayUtil.dip2px(iContext, 88),
                    DisplayUtil.dip2px(iContext, 88));
        }
        if (context instanceof SCTParentApplication) {
            application = ((SCTParentApplication) context);
        } else if (context instanceof Activity) {
            application = ((SCTParentApplication) ((Activity) context)
                    .getApplication());
        } else {
            application = ((SCTParentApplication) ((Service) context)
                    .getApplication());
        }
    }

    /**
     * Assigned by postKeygen and get, so cancelCurrentRequest does nothing until one of them has
     * run.
     */
    private RequestQueue requestQueue;

    /**
     * desc:POST默认Token
     *
     * @param requests
     */
    public void postKeygen(final Map<String, String> requests) {
        // Posts for a default token with no form parameters (the map passed to StringRequest is
        // null); only after a token arrives and is stored under default_user_value is
        // post(requests) started, so the real request waits for the token.
        requestQueue = application.getRequestQueue(iContext);
        if (requests != null)
            Log.d(requests.toString());

        final StringRequest jsonObjectRequest = new StringRequest(Request.Method.POST,
                "https://mobile-gateway.example/mcloud/umag/FreeProxyForText/ebgapp_service_common/baseauth/getdefaulttoken",
                null,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject data = new JSONObject(response);
                            Log.e("getdefaulttoken response, has token: " + data.has("token"));
                            // If the reply has no token or the token can't be read, post is never
                            // called and the callback hears nothing.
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
                                    // Runs inside Volley's response delivery, after the token has
                                    // been written to preferences.
                                    post(requests);

                                }
                            }
                            // Stored on its own, whether or not a token was present.
                            if (data.has("roleId")) {// 如果包含roleId，直接保存起来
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
                            // A reply that is not valid JSON is only logged; no callback fires.
                            Log.e(e.getMessage());
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The failure is shown as a toast and then forwarded with iCode.
                ToastUtils.show(iContext.getApplicationContext(), iContext.getString(R.string.networe_error), true);
                netWorkCallBack.callError(error, iCode);

            }

        });
        // 60 000 ms timeout and one retry; a backoff multiplier of 1.0 keeps the retry at the same
        // 60-second timeout.
        int socketTimeout = 1000 * 60;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout,
                1, 1.0f);
        jsonObjectRequest.setRetryPolicy(policy);
        jsonObjectRequest.setTag(TAG);
        requestQueue.add(jsonObjectRequest);

    }

    /**
     * Picks a message resource by error type: a timeout gets its own text, and no connection or
     * any other error gets the bad-network text.
     */
    public void callError(Throwable t, int errorNo, String strMsg) {
        String msg = iContext.getString(R.string.setting_network_bad);
        if (t instanceof TimeoutError)
            msg = iContext.getString(R.string.sorket_time_out);
        else if (t instanceof NoConnectionError)
            msg = iContext.getString(R.string.setting_network_bad);
    }

    public void get() {
        // Without connectivity no request is made; callError(null, iCode) is called at once.
        if (NetworkUtils.isConnectivityAvailable(iContext)) {

            String getUrl = "https://mobile-gateway.example/mcloud/umag/FreeProxyForText/ebgapp_service_common/";
            // A url starting with "http" is used as is; anything else is appended to the common
            // base address.
            if (url.startsWith("http")) {
                getUrl = url;
            } else {
                getUrl += url;
            }
            requestQueue = application.getRequestQueue(iContext);
            // This object is both listener and error listener, so the results arrive in onResponse
            // and onErrorResponse.
            final StringRequest jsonObjectRequest = new StringRequest(Request.Method.GET,
                    getUrl,
                    null,
                    this, this);
            int socketTimeout = 1000 * 60;
            RetryPolicy policy = new DefaultRetryPolicy(socketTimeout,
                    1, 1.0f);
            jsonObjectRequest.setRetryPolicy(policy);
            requestQueue.add(jsonObjectRequest);
            // The popup is shown after the request is queued.
            if (showDialog) {
                dialogAnimation();
            }
        } else {
            netWorkCallBack.callError(null, iCode);
        }

    }

    /**
     * desc:POST请求
     *
     * @param requests
     */
    public void post(Map<String, String> requests) {
        // Counts the calls to post made on this instance.
        trice++;
        // Keeps the most recent parameter map.
        requestParaMap = requests;
        if (NetworkUtils.isConnectivityAvailable(iContext)) {
            if (showDialog) {
                dialogAnimation();
            }
            String postUrl = "";
            // The base address depends on whether url exactly matches an entry in
            // Constants.COMMON_URLS.
            if (isCommonUrl(url)) {
                postUrl = "https://mobile-gateway.example/mcloud/umag/FreeProxyForText/ebgapp_service_common/";
            } else {
                postUrl = "https://mobile-gateway.example/mcloud/umag/ProxyForText/ebgapp_service/";
            }

            // For example, "a/b" becomes the chosen base plus "a/b", while a url starting with
            // "http" replaces the base entirely; in that case the common check affects only the
            // needCookie header.
            if (url.startsWith("http")) {
                postUrl = url;
            } else {
                postUrl += url;
            }
            Log.d("HttpsUtils-----all url>>>" + postUrl + ">>>>>requests>>>>"
                    + requests);
            Map<String, String> headers = new HashMap<String, String>();
            // The value is the text "false" for common URLs and "true" for all others.
            headers.put("needCookie", (!isCommonUrl(url)) + "");
            headers.put("systemHeaderConstants",
                    SCTParentApplication.SYSTEM_HEADER_APP_ID);
            Log.d("HttpsUtils-----all headers>>>" + headers);
            // Both outcomes of the helper are routed to onResponseSuccess or onResponseError,
            // which dismiss the popup and notify the callback.
            Network.post(postUrl, headers, requests, new StringCallback() {
                public void onSuccess(final Map<String, String> header,
                                      final String content) {
                    onResponseSuccess(content);
                }

                public void onFailure(final int errno, final String strMsg) {
                    onResponseError(errno, strMsg);
                }
            });
        } else {
            netWorkCallBack.callError(null, iCode);
        }
    }

    /**
     * A linear scan with exact string equality; a url not in the list, including null, gives
     * false.
     */
    private boolean isCommonUrl(String url) {
        boolean isCommon = false;
        for (int i = 0; i < Constants.COMMON_URLS.length; i++) {
            if (Constants.COMMON_URLS[i].equals(url)) {
                isCommon = true;
                break;
            }
        }
        return isCommon;
    }

    /**
     * Stops a running shimmer before starting it, so each request restarts the animation. Any
     * exception while showing the popup is only logged.
     */
    private void dialogAnimation() {
        try {
            if (shimmerFrameLayout != null) {
                if (shimmerFrameLayout.isAnimationStarted())
                    shimmerFrameLayout.stopShimmerAnimation();
                shimmerFrameLayout.startShimmerAnimation();
            }
            popupWindow.show();
        } catch (Exception e) {
            Log.e(e.getMessage());
        }

    }

    /**
     * A Volley request that decodes gzip bodies, adds token headers to POSTs and sends the
     * optional map as form parameters.
     */
    private class StringRequest extends Request<String> {
        private final Response.Listener<String> mListener;
        private Map<String, String> request;

        private StringRequest(int method, String url, Map<String, String> request, Response.Listener<String> listener,
                              Response.ErrorListener errorListener) {
            super(method, url, errorListener);
            this.mListener = listener;
            this.request = request;
        }

        @Override
        protected Response<String> parseNetworkResponse(NetworkResponse response) {
            String jsonString = "";
            // Only a gzip Content-Encoding header takes the decompressing path; all other bodies
            // are decoded as plain text.
            String headergzip = response.headers.get("Content-Encoding");
            if ("gzip".equals(headergzip)) {
                try {
                    isGZIPdata = true;
                    InputStream resultInputStream = byteTOInputStream(response.data);
                    BufferedInputStream bis = new BufferedInputStream(resultInputStream);
                    // 读取前两个字节，判断是否为gzip魔数
                    bis.mark(2);
                    byte[] header = new byte[2];
                    int result = bis.read(header);
                    bis.reset();
                    int headerData = getShort(header);
                    // Bytes 0x1f, 0x8b give (0x1f<<8)|(0x8b&0xff) = 0x1f8b, so the body is
                    // decompressed. A body that is labelled gzip but lacks these bytes, or an
                    // empty body (result -1), is read as is.
                    if (result != -1 && headerData == 0x1f8b) {
                        resultInputStream = new GZIPInputStream(bis);
                    } else {
                        resultInputStream = bis;
                    }

                    // Decodes as UTF-8 in chunks of 100 characters until read returns -1.
                    InputStreamReader reader = new InputStreamReader(resultInputStream, "utf-8");
                    char[] data = new char[100];
                    int readSize;
                    StringBuffer sb = new StringBuffer();
                    while ((readSize = reader.read(data)) > 0) {
                        sb.append(data, 0, readSize);
                    }
                    // The string is assigned only after the whole body has been read.
                    jsonString = sb.toString();
                    bis.close();
                    reader.close();
                } catch (Exception e) {

                    // Any failure leaves jsonString empty, and an empty string is still returned
                    // as a success.
                    e.printStackTrace();
                }
                return Response.success(jsonString, HttpHeaderParser.parseCacheHeaders(response));
            } else {
                isGZIPdata = false;
                String parsed = "";
                try {
                    // Uses the charset from the response headers and falls back to UTF-8 if that
                    // charset isn't supported.
                    parsed = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
                } catch (UnsupportedEncodingException e) {
                    try {
                        parsed = new String(response.data, "UTF-8");
                    } catch (UnsupportedEncodingException e1) {
                        Log.e(e1.toString());
                    }
                }
                return Response.success(parsed, HttpHeaderParser.parseCacheHeaders(response));
            }

        }

        @Override
        public Map<String, String> getHeaders() throws AuthFailureError {
            Map<String, String> map;
            // POSTs send the app id, ask for gzip, and add the token stored by postKeygen. If no
            // token is stored, Volley's default headers are added instead. GETs use only Volley's
            // defaults.
            if (this.getMethod() == Request.Method.POST) {
                map = new HashMap<String, String>(15);
                // Reads preferences through iContext on each call.
                String defaultUser = PreferencesUtils.getString(iContext, "default_user_value");
                map.put("systemHeaderConstants", SCTParentApplication.SYSTEM_HEADER_APP_ID);
                map.put("Accept-Encoding", "gzip");
                if (defaultUser != null) {
                    map.put("X-MMCSP-TOKEN", defaultUser);
                } else {
                    Map<String, String> temp = super.getHeaders();
                    map.putAll(temp);
                }
            } else {
                map = super.getHeaders();
            }

            return map;
        }

        /**
         * Leaves the parameter map null, so getParams falls back to Volley's default.
         */
        private StringRequest(int method, String url, Response.Listener<String> listener,
                              Response.ErrorListener errorListener) {
            super(method, url, errorListener);
            this.mListener = listener;
        }

        private StringRequest(String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
            // Defaults to POST.
            this(Method.POST, url, listener, errorListener);
        }

        @Override
        protected void deliverResponse(String response) {
            // Called by Volley's delivery with the string made in parseNetworkResponse.
            mListener.onResponse(response);
        }

        @Override
        protected Map<String, String> getParams() throws AuthFailureError {
            // A null map falls back to Volley's default parameters, which by default are null and
            // give an empty body.
            return request != null ? request : super.getParams();
        }
    }

    ;

    private int getShort(byte[] data) {
        // Combines two bytes into one big-endian value; see the worked example at the gzip check.
        return (int) ((data[0] << 8) | (data[1] & 0xff));
    }

    public static InputStream byteTOInputStream(byte[] in) throws Exception {

        // Wraps the byte array so it can be read as a stream.
        ByteArrayInputStream is = new ByteArrayInputStream(in);
        return is;
    }

    /**
     * Error code 10001 becomes a NetworkError; every other code becomes Exception("500"). With no
     * callback set, nothing happens.
     */
    private void onResponseError(final int error, final String strMsg) {
        if (netWorkCallBack != null) {
            if (showDialog) {
                if (shimmerFrameLayout != null)
                    shimmerFrameLayout.stopShimmerAnimation();
                popupWindow.dissmis();
            }
            Log.d("HttpsUtils----- onErrorResponse---->>>> error:" + strMsg
                    + "--->>>>code:" + iCode);
            if (10001 == error) {
                netWorkCallBack.callError(new NetworkError(), iCode);
            } else {
                netWorkCallBack.callError(new Exception("500"), iCode);
            }
        }

    }

    /**
     * Replies to the purchase-intent path are decrypted first. Success means the text contains
     * "success", e.g. {"status":"success"}. Any exception, including a failed decryption, goes to
     * callError with Exception("500").
     */
    private void onResponseSuccess(String response) {
        if (netWorkCallBack != null) {
            if (showDialog) {
                try {
                    if (shimmerFrameLayout != null)
                        shimmerFrameLayout.stopShimmerAnimation();
                    popupWindow.dissmis();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // jo is never assigned, so callBack always receives null together with iCode.
            JSONObject jo = null;
            try {
                if ("partnerInfo/submitPurchaseIntentPost".equals(url)) {
                    response = Encode.getAESDecryptStr(iContext, response);

                    Log.e("BuyHttpsUtils----- decrypt = " + response);

                }
                if (response.contains("success")) {
                    netWorkCallBack.callBack(jo, iCode);
                } else {
                    netWorkCallBack.callError(new Exception("500"), iCode);
                }
            } catch (Exception e) {

                netWorkCallBack.callError(new Exception("500"), iCode);
                Log.e(e.getMessage());

                e.printStackTrace();
            }

        }

    }

    /**
     * Handles Volley failures for requests sent by get: dismisses the popup, forwards the error
     * with iCode, then passes it to callError.
     */
    @Override
    public void onErrorResponse(VolleyError error) {
        if (netWorkCallBack == null) {
            return;
        }
        if (showDialog) {
            if (shimmerFrameLayout != null)
                shimmerFrameLayout.stopShimmerAnimation();
            popupWindow.dissmis();
        }

        netWorkCallBack.callError(error, iCode);
        callError(error, 0, "time out");
        Log.d("post failure:time out");
    }

    @Override
    public void onResponse(String response) {
        if (netWorkCallBack != null) {
            if (showDialog) {
                try {
                    if (shimmerFrameLayout != null)
                        shimmerFrameLayout.stopShimmerAnimation();
                    popupWindow.dissmis();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            JSONObject jo = null;
            try {
                if ("partnerInfo/submitPurchaseIntentPost".equals(url)) {
                    response = Encode.getAESDecryptStr(iContext, response);
                    Log.e("BuyHttpsUtils----- decrypt = " + response);

                }
                if (response.contains("success")) {
                    netWorkCallBack.callBack(jo, iCode);
                } else {
                    netWorkCallBack.callError(new Exception("500"), iCode);
                }
            } catch (Exception e) {
                netWorkCallBack.callError(new Exception("500"), iCode);
                Log.e(e.getMessage());
                e.printStackTrace();
            }

        }
    }

    /**
     * desc: 取消当前的请求
     */
    public void cancelCurrentRequest() {
        // Cancels the queued requests tagged with TAG.
        if (requestQueue != null) {
            requestQueue.cancelAll(TAG);
        }
    }

    /**
     * desc: 释放回调接口
     */
    public void recycleCallBackListener() {
        // After this, results that arrive later find no callback and are ignored.
        netWorkCallBack = null;
        netWorkFailure = null;
        iContext = null;
        if(popupWindow!=null){
            popupWindow = null;
        }
    }

    /**
     * desc: 解析json对象，提取行业列表并保存到本地
     * @param jsonObject
     */
    public List<BuyAskIndustryBean> parseIndustry(JSONObject jsonObject, Context context){

        // Each language entry is added only if its key is present, but getOneIndustry can return
        // null, so the list holds 0 to 2 entries, some possibly null. The list is written to the
        // cache before it is returned.
        List<BuyAskIndustryBean> allIndustry = new ArrayList<BuyAskIndustryBean>(15);
        if (jsonObject.has("industryListCN")) {
            allIndustry.add(getOneIndustry(jsonObject, "industryListCN"));
        }
        if (jsonObject.has("industryListEN")) {
            allIndustry.add(getOneIndustry(jsonObject, "industryListEN"));
        }
        saveIndustryToLocal(context, allIndustry);
        return allIndustry;
    }

    private BuyAskIndustryBean getOneIndustry(JSONObject jsonObject, String key){
        // Builds a three-level tree: a language root, its first-level industries, and second-level
        // children whose own child list is null. Returns null when the root has no subList or a
        // JSONException occurs; a missing ID or name becomes "" through optString.
        BuyAskIndustryBean bean = null;
        try {
            JSONObject languageList = jsonObject.getJSONObject(key);
            String industryID_language = languageList.optString("industryID");
            String industryName_language = languageList.optString("industryname");
            List<BuyAskIndustryBean> industryCN;
            industryCN = new ArrayList<BuyAskIndustryBean>(15);
            if (languageList.has("subList")) {
                JSONArray array = languageList
                        .getJSONArray("subList");
                for (int i = 0; i < array.length(); i++) {
                    JSONObject obj = array.getJSONObject(i);
                    String industryID = obj.optString("industryID");
                    String industryName = obj.optString("industryname");

                    List<BuyAskIndustryBean> industryCN_second;
                    industryCN_second = new ArrayList<BuyAskIndustryBean>(15);
                    if (obj.has("subList")) {
                        JSONArray secondArray = obj.getJSONArray("subList");

                        for (int j = 0; j < secondArray.length(); j++) {
                            JSONObject child = secondArray.getJSONObject(j);
                            String id = child.optString("industryID");
                            String name = child.optString("industryname");
                            BuyAskIndustryBean secondBean = new BuyAskIndustryBean(id, name, null);
                            industryCN_second.add(secondBean);
                        }
                    }

                    BuyAskIndustryBean parentBean = new BuyAskIndustryBean(industryID, industryName, industryCN_second);
                    industryCN.add(parentBean);
                }
                bean = new BuyAskIndustryBean(industryID_language, industryName_language, industryCN);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return bean;
    }

    /**
     * desc: 保存行业列表到本地
     * @param context
     * @param industry
     */
    public void saveIndustryToLocal(Context context, List<BuyAskIndustryBean> industry){
        // Overwrites any earlier cache file; an IOException is logged, and the stream is still
        // closed in finally.
        File localFile = new File(context.getFilesDir().getAbsolutePath() + INDUSTRY_PATH);

        ObjectOutputStream oos = null;
        try {
            oos = new ObjectOutputStream(new FileOutputStream(localFile));
            oos.writeObject(industry);
            oos.flush();
            android.util.Log.i("IndustryCache", "save catalog to local");
        } catch (IOException e) {
            Log.e(e.getMessage());

        } finally {
            if (oos != null) {
                try {
                    oos.close();
                } catch (IOException e2) {
                    Log.e(e2.getMessage());
                }
            }
        }
    }

    /**
     * desc: 读取本地行业列表
     * @param context
     */
    public List<BuyAskIndustryBean> loadIndustryFromLocal(Context context){
        // Returns null when the file is missing, can't be read, or holds an object that is not a
        // List; each of these exceptions is caught.
        File localFile = new File(context.getFilesDir().getAbsolutePath() + INDUSTRY_PATH);

        List<BuyAskIndustryBean> industryTmp=null;
        if (localFile.isFile()) {
            ObjectInputStream ois = null;
            try {
                ois = new ObjectInputStream(new FileInputStream(localFile));
                Object readObject = ois.readObject();
                industryTmp = (List<BuyAskIndustryBean>)readObject;

            } catch (Exception e) {
               e.getMessage();
            } finally {
                if (ois != null) {
                    try {
                        ois.close();
                    } catch (IOException e) {
                        e.getMessage();
                    }
                }
            }
        }
        return industryTmp;
    }
}
