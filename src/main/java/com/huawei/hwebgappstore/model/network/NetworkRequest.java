/*
 * Sends form-style POST requests to a gateway through the Network helper and reports each reply to
 * a ResponseCallback, tagged with the caller's request code. For a fixed list of paths it encrypts
 * the parameters with a fresh AES-GCM key and IV, and wraps both with a session token and a secret
 * that the constructor loads. sendRequest builds the URL and headers, encryptRequest encrypts or
 * URL-encodes the values, starts a 30-second timer and posts. Replies go to handleResponse and
 * failures to handleErrorResponse; login error codes run autoRelogin, which resends the stored
 * requestParams once login succeeds. The aesKey and aesIv fields link a send to the decryption of
 * its reply, so a second send on the same instance replaces them first.
 */
package com.huawei.hwebgappstore.model.network;

import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.huawei.cbg.phoenix.PhX;
import com.huawei.cbg.phoenix.cache.PxSharedPreferences;
import com.huawei.cbg.phoenix.callback.Callback;
import com.huawei.cbg.phoenix.phoenixoauth.model.IphxOauth;
import com.huawei.cbg.phoenix.phoenixoauth.model.PhxOauthLiteManager;
import com.huawei.cbg.phoenix.phoenixoauth.utils.PhxOauthUtils;
import com.huawei.hae.mcloud.bundle.base.network.Network;
import com.huawei.hae.mcloud.bundle.base.network.callback.NetworkCallback;
import com.huawei.hae.mcloud.bundle.base.network.callback.StringCallback;
import com.huawei.hae.mcloud.bundle.base.util.AppUtils;
import com.huawei.hae.mcloud.bundle.base.util.CookieUtils;
import com.huawei.hwebgappstore.addition.SCTParentApplication;
import com.huawei.hwebgappstore.common.callback2.DataMarker;
import com.huawei.hwebgappstore.common.callback2.ResponseCallback;
import com.huawei.hwebgappstore.model.CryptoUtils;
import com.huawei.hwebgappstore.model.ParallelTaskExecutor;
import com.huawei.hwebgappstore.model.SecretKeyHelper;
import com.huawei.hwebgappstore.model.log.StatisticsManager;
import com.huawei.hwebgappstore.util.AnalyticsTracker;
import com.huawei.hwebgappstore.util.AppConstants;
import com.huawei.hwebgappstore.util.BitmapUtil;
import com.huawei.hwebgappstore.util.ListUtils;
import com.huawei.hwebgappstore.util.LogUtil2;
import com.huawei.hwebgappstore.util.NetworkUtils2;
import com.huawei.hwebgappstore.util.PreferenceUtil;
import com.huawei.hwebgappstore.util.StringUtil;
import com.huawei.hwebgappstore.util.ToastUtil;
import com.huawei.hwebgappstore.util.R;
import com.huawei.hwebgappstore.util.TokenGenerator;
import com.huawei.hwebgappstore.util.codec.Base64Codec;
import com.huawei.hwebgappstore.view.pulltorefresh.internal.CompatChecker;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Also serves as a Volley listener: onResponse goes to handleSuccess and onErrorResponse reports
 * directly. Requests made through sendRequest use Network callbacks instead and do not pass
 * through these two methods.
 */
public class NetworkRequest implements Response.ErrorListener, Response.Listener<String>
{
    /**
     * Random 8-character tag for the request in flight, passed as the "tag" header and used to
     * cancel it. Handlers set it back to "" once a reply has been processed, and the timeout timer
     * then skips the 408 report.
     */
    private String requestTag;
    
    /**
     * Built as "SCTAPP" plus the path, and read only by cancelAll.
     */
    private String cancelTag="";
    
    private DataMarker resultListener;
    
    /**
     * Copy of the last parameters sent. encryptRequest rewrites the caller's map in place, so this
     * copy still holds the plain values that autoRelogin resends.
     */
    public Map<String, String> requestParams;
    
    private String plainUrl;
    
    private int requestCount=0;
    
    private ResponseCallback callback;
    
    /**
     * When true, a send registers the analytics listener and the reply or failure unregisters it.
     */
    private boolean loadingEnabled=true;
    
    private RequestQueue requestQueue;
    
    private int requestCode;
    
    private Context appContext;
    
    /**
     * When true, the decoded body is parsed as JSON directly, skipping the charset check and the
     * related fallback.
     */
    private boolean plainJson=false;
    
    /**
     * Set when a reply arrives. It is used only in the timing log line, together with
     * responseTime, which is set when a send starts.
     */
    private long requestStartTime;
    
    private long responseTime;
    
    private SCTParentApplication application;
    
    /**
     * deviceUuid and userName are merged into the systemHeaderConstants JSON for every path that
     * is not a free-proxy path.
     */
    private String deviceUuid;
    
    private String userName;
    
    /**
     * Stays empty unless the path is in isEncryptedPath. It and secretKey serve as the key and IV
     * that wrap each request's own AES key and IV.
     */
    private String sessionToken="";
    
    private String secretKey="";
    
    /**
     * Generated fresh on every encrypted send and kept so that handleResponse can decrypt the
     * reply. While it is empty, handleResponse falls back to Base64Codec.decryptResponse.
     */
    private String aesKey="";
    
    private String aesIv="";
    
    /**
     * Leaves the path and callback unset. The reply handlers return early while the callback is
     * null.
     */
    public NetworkRequest(Context context)
    {
        appContext=context;
    }
    
    public void setResultListener(DataMarker resultListener)
    {
        this.resultListener=resultListener;
    }
    
    /**
     * Resolves the error text for the failure type.
     */
    public void showNetworkError(Throwable e, int code, String message)
    {
        String text=appContext.getString(R.string.setting_network_bad);
        // A TimeoutError selects the socket-timeout string; a NoConnectionError and every other
        // type keep the generic bad-network string.
        if (e instanceof TimeoutError)
        {
            text=appContext.getString(R.string.sorket_time_out);
        }
        else if (e instanceof NoConnectionError)
        {
            text=appContext.getString(R.string.setting_network_bad);
        }
    }
    
    /**
     * The context must be the application object, an Activity or a Service. Any other Context
     * reaches the Service cast and throws ClassCastException.
     */
    public NetworkRequest(String url, ResponseCallback callback, Context context, int requestCode)
    {
        plainUrl=url;
        this.callback=callback;
        cancelTag="SCTAPP"+url;
        this.appContext=context;
        this.requestCode=requestCode;
        if(this.isEncryptedPath(url))
        {
            LogUtil2.logInfo("Log");
            try
            {
                // These keys are loaded only for encrypted paths. If the Base64 resource cannot be
                // read as UTF-8, the error is logged and secretKey stays "".
                this.sessionToken=SecretKeyHelper.getSecretKey(appContext);
                this.secretKey=new String(Base64Codec.decode(appContext.getResources().getString(R.string.gcskv)), "UTF-8");
            }
            catch (UnsupportedEncodingException e)
            {
                LogUtil2.logError("HttpsUtils "+e.getMessage().toString());
            }
        }
        LogUtil2.logInfo("Log");
        this.deviceUuid=StatisticsManager.getDeviceUuid(context);
        this.userName=SCTParentApplication.getLoginUserId();
        // When no login user id is available, the name falls back to the decoded "SCTUserName"
        // preference.
        if(TextUtils.isEmpty(this.userName))
        {
            this.userName=StringUtil.decode(appContext, PreferenceUtil.getString(appContext, "SCTUserName"));
        }
        LogUtil2.logInfo("Log");
        if (appContext instanceof SCTParentApplication)
        {
            application=(SCTParentApplication)appContext;
        } else if (appContext instanceof Activity){
            application=(SCTParentApplication)((Activity)appContext).getApplication();
        } else{
            application=(SCTParentApplication)((Service)appContext).getApplication();
        }
    }
        
    /**
     * Same setup as the four-argument constructor, except that flag sets loadingEnabled and
     * nothing is logged.
     */
    public NetworkRequest(String url, ResponseCallback callback, Context context, int requestCode,boolean flag)
    {
        plainUrl=url;
        this.callback=callback;
        cancelTag="SCTAPP"+url;
        this.appContext=context;
        this.requestCode=requestCode;
        loadingEnabled=flag;
        if(this.isEncryptedPath(url))
        {
            try
            {
                this.sessionToken=SecretKeyHelper.getSecretKey(appContext);
                this.secretKey=new String(Base64Codec.decode(appContext.getResources().getString(R.string.gcskv)), "UTF-8");
            }
            catch (UnsupportedEncodingException e)
            {
                LogUtil2.logError("HttpsUtils "+e.getMessage().toString());
            }
        }
        this.deviceUuid=StatisticsManager.getDeviceUuid(context);
        this.userName=SCTParentApplication.getLoginUserId();
        if(TextUtils.isEmpty(this.userName))
        {
            this.userName=StringUtil.decode(appContext, PreferenceUtil.getString(appContext, "SCTUserName"));
        }
        if (appContext instanceof SCTParentApplication)
        {
            application=(SCTParentApplication)appContext;
        } else if (appContext instanceof Activity){
            application=(SCTParentApplication)((Activity)appContext).getApplication();
        } else{
            application=(SCTParentApplication)((Service)appContext).getApplication();
        }
    }
    
    public void doGet()
    {
        // With no connection, the callback gets onError2(null, requestCode) and no request is
        // made.
        if(NetworkUtils2.isNetworkConnected(appContext))
        {
            String url="https://portal.gateway.example/mcloud/umag"+AppConstants.FREE_TEXT_PATH+plainUrl;
            Network.get(url,new HashMap<String,String>(15),new HashMap<String,String>(15),new StringCallback()
            {
                @Override
                public void onSuccess(Map<String, String> headers, String response) {
                    onResult(headers,response);
                }

                public void onResult(Map<String, String> headers, String result)
                {
                
                }
                @Override
                public void onFailure(int code, String error)
                {
                }
            });
        }
        else
        {
            callback.onError2(null, requestCode);
        }
    }
    
    /**
     * A null map, or any exception thrown while building or encrypting, is caught at the end and
     * reported as onError2(null, requestCode) if a callback is set.
     */
    public void sendRequest(Map<String, String> requestParameters)
    {
        try
        {
            String url = plainUrl;
            // Logging is skipped for these two paths, as it is in the reply handlers.
            if(!url.contains("findDownHomeDataNew") && !url.contains("refreshGpsPosition"))
            {
                LogUtil2.logInfo("HttpsUtils-----url>>>"+url);
            }
            responseTime=System.currentTimeMillis();
            Map<String, String> requests= requestParameters;
            if(requests.entrySet() == null)
            {
                return;
            }
            // The stored session id entry is cleared before every send, resends from autoRelogin
            // included.
            clearSessionId();
            requestCount++;
            // The copy is taken before encryptRequest runs, so it keeps the unencrypted values.
            requestParams=new HashMap<String, String>(15);
            requestParams.putAll(requests);
            if (NetworkUtils2.isNetworkConnected(appContext))
            {
                if (loadingEnabled)
                {
                    registerNetworkListener(); 
                }
                // Paths listed in SERVICE_PATHS go to the free proxy base and all others to the
                // authenticated proxy base. A path that starts with "http" is posted to unchanged.
                String headParams=isFreeProxyPath(url) ? "https://portal.gateway.example/mcloud/umag/FreeProxyForText/ebgapp_service_common/" : "https://portal.gateway.example/mcloud/umag/ProxyForText/ebgapp_service/";
                String postUrl=headParams+url;
                String orginUrl=plainUrl;
                postUrl=plainUrl.startsWith("http") ? orginUrl: postUrl;
                if(isFreeProxyPath(url)){BitmapUtil.releaseCache(appContext); }
                // The new tag replaces any earlier one, so later cancel calls act only on the
                // latest send.
                requestTag=TokenGenerator.generateToken(8);
                Map<String,String> header=new HashMap<String,String>(15);
                // Free-proxy requests ask for no cookie; all other requests ask for one.
                header.put("needCookie", isFreeProxyPath(url) ? "false" : "true");
                // Starts out as the application's static session string. encryptRequest parses it
                // as JSON for non-free paths and adds the device and user fields.
                String systemHeader=SCTParentApplication.sessionToken;
                header.put("systemHeaderConstants", systemHeader);
                header.put("tag", requestTag);
                this.encryptRequest(requestParameters, header, systemHeader, postUrl);
            }
            else
            {
                callback.onError2(null, requestCode);
            }
        }
        catch (Exception networkRequest)
        {
            if(callback != null)
            {
                callback.onError2(null, requestCode);
            }
            String error=networkRequest.getMessage();
        }
    }
    
    /**
     * Completes the headers, encrypts or URL-encodes the parameters, starts the timeout timer,
     * then posts. Checked exceptions propagate to sendRequest, which reports them as onError2.
     */
    private void encryptRequest(Map<String, String> requestParams,Map<String, String> header,String systemHeader,String url) throws UnsupportedEncodingException, JSONException{
        // If the session string is not valid JSON, the error is logged and the header keeps the
        // raw string. An encrypted path would then fail at the later parse and be reported through
        // sendRequest's catch.
        if(!isFreeProxyPath(plainUrl)){
            try
            {
                JSONObject sysObject=new JSONObject(systemHeader);
                sysObject.put("deviceUuid", deviceUuid);
                sysObject.put("userName", userName);
                header.put("systemHeaderConstants", sysObject.toString());
            }
            catch (JSONException e)
            {
                LogUtil2.logError(e.getMessage());
            }
        }
        // Encryption needs both a listed path and CompatChecker support. Without support, even a
        // listed path is sent only URL-encoded.
        if(this.isEncryptedPath(plainUrl)&&CompatChecker.isSupported())
        {
            JSONObject sysObject;
            aesKey=CryptoUtils.generateToken16();
            aesIv=CryptoUtils.generateToken12();
            // Only the "requestParamaters" value is encrypted, replacing its plain value. If that
            // key is missing, get returns null and the resulting NullPointerException reaches
            // sendRequest's catch.
            requestParams.put("requestParamaters", CryptoUtils.urlEncode(CryptoUtils.encryptAesGcm(requestParams.get("requestParamaters").getBytes("UTF-8"), aesKey, aesIv)));
            // The per-request key and IV are each encrypted under sessionToken and secretKey and
            // sent in the header, URL-encoded.
            String keyOkey=CryptoUtils.encryptAesGcm(aesKey.getBytes("utf-8"), this.sessionToken, this.secretKey);
            String keyIv=CryptoUtils.encryptAesGcm(aesIv.getBytes("utf-8"), this.sessionToken, this.secretKey);
            sysObject=new JSONObject(header.get("systemHeaderConstants"));
            sysObject.put("aesKey", CryptoUtils.urlEncode(keyOkey));
            sysObject.put("aesIV", CryptoUtils.urlEncode(keyIv));
            sysObject.put("aesgcmEncode", "true");
            sysObject.put("aesVersion", "2.1");
            header.put("systemHeaderConstants", sysObject.toString());
            LogUtil2.logInfo("HttpsUtils-----all url>>>"+url+">>>>>requests>>>>"+requestParams);
            LogUtil2.logInfo("HttpsUtils-----all headers>>>"+header);
        }
        else
        {
            LogUtil2.logInfo("HttpsUtils-----all url>>>"+url+">>>>>requests>>>>"+requestParams);
            LogUtil2.logInfo("HttpsUtils-----all headers>>>"+header);
            // put on a key that already exists only replaces the value and adds no entry, so
            // changing the map while iterating it does not break the loop.
            for(Map.Entry<String, String> entry : requestParams.entrySet())
            {
                requestParams.put(entry.getKey(), CryptoUtils.urlEncode(entry.getValue()));
            }
        }
        // The timer starts before the post. If no handler clears requestTag within 30 seconds, the
        // request is cancelled and reported as "408".
        startTimeoutTimer();
        postRequest(requestParams, header, url);
    }
    
    private void postRequest(Map<String, String> requestParams,Map<String, String> header,String url){
        try
        {
            // On success and on failure, a free-proxy path releases the bitmap cache first. The
            // reply then goes to handleResponse and the failure to handleErrorResponse.
            Network.post(url,header,requestParams,new StringCallback() 
                {
                    @Override
                    public void onSuccess(Map<String, String> headers, String response) {
                        onResult(headers,response);
                    }

                    public void onResult(Map<String, String> headers, String result)
                    {
                        if(isFreeProxyPath(plainUrl))
                        {
                            BitmapUtil.releaseCache(appContext); 
                        }
                        handleResponse(result);
                    }
            
                    @Override
                    public void onFailure(int code, String error)
                    {
                        if(isFreeProxyPath(plainUrl)){BitmapUtil.releaseCache(appContext); }
                        handleErrorResponse(code,error);
                    }
                });
        }
        catch (Exception mcError)
        {
           // An exception thrown by Network.post is only logged. The timer started before the call
           // still reports "408" later.
           LogUtil2.logInfo("Network.post" + mcError.getMessage());
        }
    }
    
    /**
     * Uploads files to the free upload path. It uses no requestTag and no timer, so the cancel
     * methods and the 408 timeout do not apply to it.
     */
    public void upload(String param,Map<String, String> headers,Map<String, File> file,boolean isEncrypted){
        String url="https://portal.gateway.example/mcloud/umag"+AppConstants.FREE_UPLOAD_PATH+plainUrl;
        Map<String,String> currentHeaders=new HashMap<String,String>();
        // When encrypted, the ciphertext of param goes into the caller's headers map under
        // "param", and currentHeaders carries the wrapped key and IV with needCookie set to false.
        // Otherwise the plain param goes into currentHeaders.
        if(isEncrypted){
            JSONObject sysObject;
            try {
                this.aesKey=CryptoUtils.generateToken16();
                this.aesIv=CryptoUtils.generateToken12();
                headers.put("param", CryptoUtils.urlEncode(CryptoUtils.encryptAesGcm(param.getBytes("UTF-8"), aesKey, aesIv)));
                String keyOkey=CryptoUtils.encryptAesGcm(aesKey.getBytes("utf-8"), this.sessionToken, this.secretKey);
                String keyIv=CryptoUtils.encryptAesGcm(aesIv.getBytes("utf-8"), this.sessionToken, this.secretKey);
                sysObject=new JSONObject();
                sysObject.put("aesKey", CryptoUtils.urlEncode(keyOkey));
                sysObject.put("aesIV", CryptoUtils.urlEncode(keyIv));
                sysObject.put("aesgcmEncode", "true");
                sysObject.put("aesVersion", "2.1");
                currentHeaders.put("systemHeaderConstants", sysObject.toString());
                currentHeaders.put("needCookie","false");
            } catch (UnsupportedEncodingException e) {
                LogUtil2.logError("UnsupportedEncodingException"+e.getMessage());
            } catch (JSONException e) {
                LogUtil2.logError("JSONException"+e.getMessage());
            }
        }
        else
        {
            currentHeaders.put("param", param);
        }
        LogUtil2.logInfo("HttpsUtils-----all url>>>"+url+">>>>>requests>>>>"+param+"all headers>>>"+currentHeaders);
        Network.upload(url,currentHeaders,headers,file,new NetworkCallback() 
        {
            
            @Override
            public boolean isMainThread()
            {
                // 数据在主线程回调
                return true;
            }
            
            @Override
            public void onSuccess(Map headers, Object result)
            {
                LogUtil2.logError("HttpsUtils----- result = "+result.toString());
                try
                {
                    // The upload reply must be a JSON object; any other text is reported through
                    // onError2 with the parse exception.
                    callback.onSuccess2(new JSONObject(result.toString()),requestCode);
                }
                catch (JSONException mcError)
                {
                    LogUtil2.logInfo("Network.upload"+mcError.getMessage());
                    callback.onError2(mcError,requestCode);
                }
            }
            
            @Override
            public void onFailure(int code, String error)
            {
                LogUtil2.logError("HttpsUtils----- error = "+error);
                // The failure text becomes the message of the exception passed to onError2; the
                // numeric code is only ignored.
                Exception exception=new Exception(error);
                callback.onError2(exception, requestCode); 
            }
            
        });
                
    }
    
    /**
     * Exact string match against thirteen fixed relative paths. Absolute URLs, or paths with extra
     * characters such as a query string, never match.
     */
    private boolean isEncryptedPath(String url){
        boolean isPathMatched=false;
        if("inquiry/sendInquiry".equals(url)||"commentInfo/createOpinion".equals(url))
        {
            isPathMatched=true;
        }
        else if("partnerInfo/findPartnerList".equals(url)||"partnerInfo/findPartnerListLogin".equals(url))
        {
            isPathMatched=true;
        }
        else if("baseInfo/findUserInfo".equals(url))
        {
            isPathMatched=true;
        }
        else if("userScoreInfo/findUserScoreRankNew".equals(url))
        {
            isPathMatched=true;
        }
        else if("message/sendMessageToService".equals(url)||"message/queryMessageFromService".equals(url)||"message/deleteMessageFromService".equals(url))
        {
            isPathMatched=true;
        }
        else if("operatelogservice/operationLogInfo".equals(url))
        {
            isPathMatched=true;
        }
        else if("partnerInfo/submitPurchaseIntentPost".equals(url))
        {
            isPathMatched=true;
        }
        else if("baseInfo/modifyUserNickName".equals(url))
        {
            isPathMatched=true;
        }
        else if("userImage/uploadSuggestWithFeedback".equals(url))
        {
            isPathMatched=true;
        }
        return isPathMatched;
    }
    
    private void startTimeoutTimer()
    {
        // Runs on the main looper after 30,000 ms. An empty requestTag means the reply was
        // handled, so nothing happens.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                try
                {
                    if (!TextUtils.isEmpty(requestTag))
                    {
                        cancelRequest(requestTag);
                        if(callback != null){callback.onError2(new Exception("408"), requestCode);}
                    }
                }
                catch (Exception mcError)
                {
                    LogUtil2.logError("Network.cancel " + mcError.getMessage());
                }
            }
        }, 30 * 1000L);
    }
    
    /**
     * Network.cancel runs on the shared executor, so this returns at once and callers' try blocks
     * do not see errors thrown by cancel itself.
     */
    private void cancelRequest(final String tag)
    {
        ParallelTaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                Network.cancel(tag);
            }
        });
    }
    
    /**
     * Does what the timer does, but straight away: it cancels the tagged request and reports "408"
     * to the callback.
     */
    public void cancelWithTimeout()
    {
        if (!TextUtils.isEmpty(requestTag))
        {
            try
            {
                cancelRequest(requestTag);
                if(callback != null){callback.onError2(new Exception("408"), requestCode);}
            }
            catch (Exception mcError)
            {
                LogUtil2.logError("Network.cancel " + mcError.getMessage());
            }
        }
    }
    
    /**
     * Cancels the tagged request without notifying the callback.
     */
    public void cancelSilently()
    {
        if (!TextUtils.isEmpty(requestTag))
        {
            try
            {
                cancelRequest(requestTag);
            }
            catch (Exception mcError)
            {
                LogUtil2.logError("Network.cancel " + mcError.getMessage());
            }
        }
    }
    
    /**
     * Linear exact-match search of AppConstants.SERVICE_PATHS; it stops at the first match.
     */
    private boolean isFreeProxyPath(String url){
        boolean isPathMatched=false;
        for(int i=0;i<AppConstants.SERVICE_PATHS.length;i++)
        {
            if(AppConstants.SERVICE_PATHS[i].equals(url))
            {
                isPathMatched=true;
                break;
            }
        }
        return isPathMatched;
    }
    
    public void registerNetworkListener()
    {
        AnalyticsTracker.getInstance().addListener(appContext);
    }
    
    public void unregisterNetworkListener()
    {
        AnalyticsTracker.getInstance().removeListener();
    }
    
    /**
     * Volley failure path. Unlike handleErrorResponse, it has no relogin check and does not clear
     * requestTag.
     */
    @Override
    public void onErrorResponse(VolleyError error)
    {
        if(callback == null)
        {
            return;
        }
        if (loadingEnabled)
        {
            unregisterNetworkListener();
        }
        LogUtil2.logInfo("HttpsUtils----- onErrorResponse"+"---->>>> error:"+error+"--->>>>code:"+requestCode);
        callback.onError2(error, requestCode);
        showNetworkError(error, 0, "time out");
        LogUtil2.logInfo("HttpsUtils-----post failure:time out");
    }
    
    /**
     * Numeric codes are checked first, then the error body. For example, code 1105 clears cookies,
     * runs autoRelogin and returns without a callback; autoRelogin later resends or reports
     * "1000". The logout path skips both checks.
     */
    private void handleErrorResponse(int code, String error)
    {
        if(callback == null)
        {
            return;
        }
        if(!"baseInfo/userLogout".equals(plainUrl))
        {
            boolean handled=handleLoginErrorCode(String.valueOf(code));
            if(handled){return;}
        }
        if(!"baseInfo/userLogout".equals(plainUrl))
        {
            boolean handled=checkLoginError(error);
            if (handled) {
                return;
            }
        }        
        if (loadingEnabled)
        {
            unregisterNetworkListener();
        }
        // A failed logout reports "500" and returns before requestTag is cleared.
        if("baseInfo/userLogout".equals(plainUrl))
        {
            callback.onError2(new Exception("500"), requestCode);
            return;
        }
        requestTag="";
        LogUtil2.logInfo("HttpsUtils----- onErrorResponse"+"---->>>>"+plainUrl+">>>>error:"+error+"--->>>>code:"+requestCode+" netcode:"+code);
        // Codes 10001 and -2 are reported as a Volley NetworkError; every other code is reported
        // as Exception("500").
        if(10001 == code || -2 == code)
        {
            callback.onError2(new NetworkError(), requestCode);
        }
        else
        {
            callback.onError2(new Exception("500"), requestCode);
        }
    }
    
    /**
     * The order is: unregister the listener, check for login errors, clear requestTag, decode,
     * parse, then route by status fields. Any exception along the way becomes Exception("500").
     */
    private void handleResponse(String result){
        if(callback == null)
        {
            return;
        }
        requestStartTime=System.currentTimeMillis(); 
        if (loadingEnabled)
        {
            try
            {
                unregisterNetworkListener();
            }
            catch(Exception mcError)
            {
                LogUtil2.logInfo(mcError.getMessage());
            }
        }
        // When a relogin starts, the method returns before requestTag is cleared; the resend then
        // replaces the tag.
        if(!"baseInfo/userLogout".equals(plainUrl))
        {
            boolean handled=checkLoginError(result);
            if (handled) {
                return;
            }
        }
        requestTag="";
        try{
            String url=plainUrl;
            if(!url.contains("findDownHomeDataNew")&& !url.contains("refreshGpsPosition"))
            {
                LogUtil2.logInfo("HttpsUtils-----time:"+(responseTime-requestStartTime)+"返回报文："+plainUrl+">>>"+result);
            }
            String currentResult=result;
            // An encrypted path whose body is not already JSON is decrypted: with AES-GCM, if
            // supported and a key was generated, using this instance's aesKey and aesIv, otherwise
            // with Base64Codec. Example: a plain {"errorCode":"3002"} body on an encrypted path is
            // JSON, so it is only URL-decoded.
            if(this.isEncryptedPath(plainUrl)&& !isJson(currentResult))
            {
                if(CompatChecker.isSupported()&&!TextUtils.isEmpty(aesKey)){
                    currentResult=CryptoUtils.decryptAesGcm(CryptoUtils.urlDecode(currentResult), aesKey,aesIv);
                }else{
                    currentResult=Base64Codec.decryptResponse(appContext, result);
                }
                String decrypt=currentResult;
                LogUtil2.logError("HttpsUtils----- decrypt = "+decrypt);
            }
            else
            {  
                currentResult=CryptoUtils.urlDecode(currentResult);
            }
            
            JSONObject json = null;
            String dataString=null;
            // A successful purchase-intent reply is reduced to {"msg":"success"} and reported at
            // once, before any status checks.
            if("partnerInfo/submitPurchaseIntentPost".equals(plainUrl)&&currentResult.contains("{\"msg\":\"success\"}")){
                json = new JSONObject("{\"msg\":\"success\"}");
                    callback.onSuccess2(json, requestCode);
                    return;          
            }
            if(plainJson)
            {
                json=new JSONObject(currentResult);
            }
            else
            {
                // Applies only when every character round-trips through ISO-8859-1. Text that is
                // pure ASCII comes out unchanged, because its bytes are the same in any
                // ASCII-compatible default charset.
                if (isIso88591Encoded(currentResult))
                {
                    dataString=new String(currentResult.getBytes(Charset.defaultCharset()),"UTF-8");
                }
                else
                {
                    dataString=currentResult;
                }
                json=new JSONObject(dataString);
                // For an object with "weihao" and "screen_name" whose "name" contains '?', the
                // re-decoded text is dropped and the body is parsed as received.
                if(json.has("weihao")&&json.has("screen_name")&&json.optString("name").contains("?"))
                {
                    json=new JSONObject(currentResult);
                    dataString=currentResult;
                }
                LogUtil2.logInfo("post success:"+dataString);
                LogUtil2.logInfo("post success date_size:"+dataString.length());
            }
            if("baseInfo/userLogout".equals(plainUrl))
            {
                callback.onSuccess2(json, requestCode);
                return;
            }
            // An errorCode of "3002" or a bizHttpStatusCode of "500" is reported as "500", before
            // the statuscode fields are looked at.
            if("3002".equals(json.optString("errorCode"))||"500".equals(json.optString("bizHttpStatusCode")))
            {
                showNetworkError(new Throwable(), 500, appContext.getString(R.string.networe_error));
                callback.onError2(new Exception("500"), requestCode);
            }
            else
            {
                // The lowercase "statuscode" is checked before "statusCode". In either field,
                // "500" and "403" become errors with that text; any other value, or neither field,
                // counts as success.
                if (json.has("statuscode"))
                {
                    String statusString=json.getString("statuscode");
                    if (statusString.equals("500"))
                    {
                        showNetworkError(new Throwable(),Integer.parseInt(statusString), appContext.getString(R.string.networe_error));
                        callback.onError2(new Exception("500"), requestCode);
                    }
                    else
                    {
                        if("403".equals(statusString))
                        {
                            showNetworkError(new Throwable(),Integer.parseInt(statusString), appContext.getString(R.string.networe_error));
                            callback.onError2(new Exception("403"), requestCode);
                        }
                        else
                        {
                            callback.onSuccess2(json, requestCode);
                        }
                    }
                }
                else if (json.has("statusCode"))
                {
                    String statusString=json.getString("statusCode");
                    if (statusString.equals("500"))
                    {
                        showNetworkError(new Throwable(),Integer.parseInt(statusString), appContext.getString(R.string.networe_error));
                        callback.onError2(new Exception("500"), requestCode);
                    }
                    else
                    {
                        if("403".equals(statusString))
                        {
                            showNetworkError(new Throwable(),Integer.parseInt(statusString), appContext.getString(R.string.networe_error));
                            callback.onError2(new Exception("403"), requestCode);
                        }
                        else
                        {
                            callback.onSuccess2(json, requestCode);
                        }
                    }
                }
                else
                {
                    callback.onSuccess2(json, requestCode);
                }
            }
        }
        catch (Exception e){
            if(callback!=null){
                callback.onError2(new Exception("500"), requestCode);
            }
            LogUtil2.logError(e.getMessage());
        }
        
    }
    
    /**
     * Returns true only when the body is a JSON object whose errorCode is 1000, 1105, 10090006,
     * 1120 or 1103 and common data is loaded; autoRelogin has then already run. Non-JSON bodies
     * return false. Unlike handleLoginErrorCode, this does not clear cookies.
     */
    private boolean checkLoginError(String result){
        boolean needRelogin=false;
        try
        {
            JSONObject json=new JSONObject(result);
            String errorCode=json.optString("errorCode");
            if (SCTParentApplication.loadCommonData() != null&&!TextUtils.isEmpty(errorCode)&&(String.valueOf(1000).equals(errorCode)
                    ||String.valueOf(1105).equals(errorCode)
                    ||String.valueOf(10090006).equals(errorCode)
                    ||String.valueOf(1120).equals(errorCode)
                    ||String.valueOf(1103).equals(errorCode)))
            {
                autoRelogin();
                needRelogin=true;
            }
        }
        catch (JSONException e)
        {
            LogUtil2.logInfo(e.getMessage());
        }
        return needRelogin;
    }
    
    /**
     * Matches the same five codes against the network status code. On a match it removes all
     * cookies before starting the relogin.
     */
    private boolean handleLoginErrorCode(String code){
        boolean needRelogin=false;
        if (!TextUtils.isEmpty(code)&&(String.valueOf(1000).equals(code)
                ||String.valueOf(1105).equals(code)
                ||String.valueOf(10090006).equals(code)
                ||String.valueOf(1120).equals(code)
                ||String.valueOf(1103).equals(code)))
        {
            CookieUtils.removeAllCookie();
            autoRelogin();
            needRelogin=true;
        }
        return needRelogin;
    }
    
    /**
     * With no stored "mtoken" the callback gets "1000" right away. Otherwise a successful
     * auto-login syncs the new cookies and calls sendRequest again with requestParams, which sets
     * a new tag and timer. Failure code 11006 shows the relogin toast and reports "1000".
     */
    private void autoRelogin()
    {
        try
        {
            String token = PxSharedPreferences.getString(PhX.getApplicationContext(), "mtoken", "");
            if(TextUtils.isEmpty(token))
            {
                this.callback.onError2(new Exception("1000"), this.requestCode);
                return;
            }
            PhxOauthLiteManager.get().autoLogin(new Callback<IphxOauth.PxUser>() {
                @Override
                public void onSuccess(IphxOauth.PxUser result)
                {
                    syncCookies();
                    sendRequest(requestParams);
                }
                
                @Override
                public void onFailure(int errCode, String errMsg)
                {
                    if(11006 == errCode){
                        ToastUtil.showToast(appContext,appContext.getResources().getString(R.string.relogin), true);
                        callback.onError2(new Exception("1000"), requestCode);
                    }
                }
            });
        }
        catch (Exception exception)
        {
            LogUtil2.logInfo("Network.error = "+exception.getMessage());
        }
    }
    
    /**
     * Turns the current login token into cookies, adds a domain and root-path attribute to each,
     * and saves them for the host URL. An empty list changes nothing.
     */
    public void syncCookies()
    {
        final List<String> cookies = PhxOauthUtils.tokenToCookies(PhxOauthLiteManager.get().getToken());
        if (ListUtils.isEmpty(cookies))
        {
            return;
        }
        final List<String> cookieWithDomain = new ArrayList<String>();
        for (String cookie : cookies)
        {
            cookieWithDomain.add(new StringBuffer(cookie).append("; Domain=.gateway.example; Path=/").toString());
        }
        CookieUtils.saveCookie(AppUtils.getHostUrl(), cookieWithDomain);
    }
    
    /**
     * Volley reply path. It decrypts only five fixed paths with Base64Codec, makes no login or 403
     * checks, does not clear requestTag, and re-reads text that fits ISO-8859-1 as UTF-8 bytes.
     */
    public void handleSuccess(String response)
    {
        if(callback == null)
        {
            return;
        }
        requestStartTime=System.currentTimeMillis();
        if (loadingEnabled)
        {
            try
            {
                unregisterNetworkListener();
            }
            catch(Exception mcError)
            {
                LogUtil2.logError(mcError.getMessage());
            }
        }
        try{
            String url=plainUrl;
            if(!url.contains("findDownHomeDataNew")&& !url.contains("refreshGpsPosition"))
            {
                LogUtil2.logInfo("HttpsUtils-----time:"+(responseTime-requestStartTime)+"返回报文："+plainUrl+">>>"+response);
            }
            String currentResult=response;
            if("inquiry/sendInquiry".equals(plainUrl)||"commentInfo/createOpinion".equals(plainUrl)||
               "partnerInfo/findPartnerList".equals(plainUrl)||"baseInfo/findUserInfo".equals(plainUrl)||
               "userScoreInfo/findUserScoreRankNew".equals(plainUrl))
            {
                currentResult=Base64Codec.decryptResponse(appContext, currentResult);
                String decrypt=currentResult;
                LogUtil2.logError("HttpsUtils----- decrypt = "+decrypt);
            }
            JSONObject json = null;
            String dataString=null;
            if(plainJson)
            {
                json=new JSONObject(currentResult);
            }
            else
            {
                if(isIso88591Encoded(currentResult))
                {
                    dataString=new String(currentResult.getBytes("ISO-8859-1"),"utf8");
                }
                else
                {
                    dataString=currentResult;
                }
                json=new JSONObject(dataString);
                if(json.has("weihao")&&json.has("screen_name")&&json.optString("name").contains("?"))
                {
                    json=new JSONObject(currentResult);
                    dataString=currentResult;
                }
                LogUtil2.logInfo("post success:"+dataString);
                LogUtil2.logInfo("post success date_size:"+dataString.length());
            }
            // The lowercase field is checked first. A value of "500" in either field is an error;
            // any other value, or neither field, is reported as success.
            if (json.has("statuscode"))
            {
                String statusString=json.getString("statuscode");
                if (statusString.equals("500"))
                {
                    showNetworkError(new Throwable(),Integer.parseInt(statusString), appContext.getString(R.string.networe_error));
                    callback.onError2(new Exception("500"), requestCode);
                }
                else
                {
                    callback.onSuccess2(json, requestCode);
                }
            }
            else if (json.has("statusCode"))
            {
                String statusString=json.getString("statusCode");
                if (statusString.equals("500"))
                {
                    showNetworkError(new Throwable(),Integer.parseInt(statusString), appContext.getString(R.string.networe_error));
                    callback.onError2(new Exception("500"), requestCode);
                }
                else
                {
                    callback.onSuccess2(json, requestCode);
                }
            }
            else
            {
                callback.onSuccess2(json, requestCode);
            }
        }
        catch (Exception e){
            callback.onError2(new Exception("500"), requestCode);
            LogUtil2.logError(e.getMessage());
        }
    }
    
    /**
     * Must be set before sendRequest so that the register and unregister calls match up for that
     * request.
     */
    public void setLoadingEnabled(boolean loadingEnabled)
    {
        this.loadingEnabled=loadingEnabled;
    }
    
    /**
     * requestQueue is not assigned anywhere in this class, so the call does something only if it
     * was set through other means.
     */
    public void cancelAll()
    {
        if (requestQueue != null)
        {
            requestQueue.cancelAll(cancelTag);
        }
    }

    
    /**
     * After release, every reply handler and the timer skip the callback. sendRequest then fails
     * in clearSessionId on the null context, and its catch reports nothing because the callback is
     * null.
     */
    public void release()
    {
        callback=null;
        resultListener=null;
        appContext=null;
    }
    
    @Override
    public void onResponse(String response)
    {
        handleSuccess(response);
    }
    
    /**
     * 
     * 确认字符串是否为 ISO-8859-1 编码
     * @param str
     *            要确认编码的字符串
     * @return 若是ISO-8859-1编码，返回true, 反之返回false
     */
    public boolean isIso88591Encoded(String str)
    {
        // Encodes to ISO-8859-1 and decodes again. Characters above U+00FF become '?', so the
        // strings are equal only when every character is in the 0–255 range. A null string throws
        // inside the try and returns false.
        String roundTrip;
        
        try
        {
            roundTrip=new String(str.getBytes("ISO-8859-1"), "ISO-8859-1");
            if (str.equals(roundTrip))
            {
                return true;
            }
            else
            {
                return false;
            }
        }
        catch (Exception e)
        {
            String error=e.getMessage();
            LogUtil2.logError(error);
        }
        
        return false;
    }
    
    /**
     * Returns true only when the text parses as a JSON object. A JSON array or any other text
     * returns false.
     */
    private boolean isJson(String response)
    {
        JSONObject json = null;
        try
        {
            json = new JSONObject(response);
            if(json !=null)
            {
                LogUtil2.logInfo("test");
            }
            return true;
        }
        catch (JSONException e)
        {
            LogUtil2.logInfo(e.getMessage());
        }
        
        return false;
    }
    
    /**
     * Writes an empty session id into the app's default-named private preferences. commit writes
     * synchronously on the calling thread.
     */
    private void clearSessionId()
    {
        SharedPreferences sharedPreferences=appContext.getSharedPreferences("com.huawei.hwebgappstore_preferences",Context.MODE_PRIVATE);
        SharedPreferences.Editor editor=sharedPreferences.edit();
        editor.putString("com.facebook.appevents.SessionInfo.sessionId", "");
        editor.commit();
    }
}
