/*
 * Builds one shared SafeWebView for a URL and caches selected resources that its pages request.
 * instanceInitView must run first: it stores the context, creates the view and FileUtil, and
 * decides once whether cached files need updating, and every later method reads these static
 * fields. The WebViewClient checks each requested URL's scheme and whitelist, records intercepted
 * file names in mMap and, when an update is due, downloads the file on an executor into the "hwId"
 * directory. After each successful download, message 1001 goes to mHandler, which passes the
 * "hwId" and "hw" directory paths with the file name to fileUtil.copyData.
 */
package com.huawei.hwidauth.utils;

import android.content.Context;
import android.net.http.SslError;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.huawei.hms.framework.network.restclient.Response;
import com.huawei.hms.framework.network.restclient.RestClient;
import com.huawei.hms.framework.network.restclient.hwhttp.ResponseBody;
import com.huawei.hwidauth.config.UrlProvider;
import com.huawei.hwidauth.thread.ExecutorHolder;
import com.huawei.secure.android.common.ssl.WebViewSSLCheck;
import com.huawei.secure.android.common.webview.SafeWebView;

import java.io.IOException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.concurrent.ConcurrentHashMap;

/**
 * WebHelper class
 */
public final class WebHelper {
    private static final String TAG = WebHelper.class.getSimpleName();

    private static Context mContext;

    private static SafeWebView mWebView;

    private static String localUrl;

    private static FileUtil fileUtil;

    private static boolean needUpdateFile; // whether downloaded files need to be updated

    private static ConcurrentHashMap<String, String> mMap = new ConcurrentHashMap<>();

    /**
     * Bound to the looper of the thread that first loads this class, so the copy step runs there
     * rather than on the download thread; only code 1001 is handled, with the file name carried in
     * msg.obj.
     */
    private static Handler mHandler = new Handler(Looper.myLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1001) {
                Logger2.i(TAG, "download succ,begining copy", true);
                String downloadFileName = (String) msg.obj;
                WebHelper.handlerRequestCopyData(WebHelper.getDataDirPath(),
                    WebHelper.getOldDataDirPath(), downloadFileName);
            }
        }
    };

    /**
     * Map from each intercepted request URL to the file name taken from it; the setter replaces
     * the map that later interceptions write into.
     */
    public static ConcurrentHashMap<String, String> getmMap() {
        return mMap;
    }

    public static void setmMap(ConcurrentHashMap<String, String> mMap) {
        WebHelper.mMap = mMap;
    }

    /**
     * initView
     *
     * @param context Context
     * @param url     url
     */
    public static void instanceInitView(Context context, String url) {
        Logger2.i(TAG, "requests from external sources", true);
        localUrl = url;
        mContext = context;
        // localUrl and mContext are stored before this check, so a null context returns with
        // mWebView and fileUtil left as an earlier call set them, or null on the first call.
        if (mContext == null) {
            Logger2.i(TAG, "mContext is null", true);
            return;
        }
        mWebView = new SafeWebView(mContext);
        fileUtil = new FileUtil();
        // Computed once per init; interception only starts downloads while this flag is true.
        needUpdateFile = fileUtil.checkUpdate(mContext);
        LinearLayout.LayoutParams layoutParams =
            new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mWebView.setLayoutParams(layoutParams);
        ArrayList whitelist = UrlProvider.getInstance().getWhitelist(mContext);
        // The whitelist must be installed before webViewLoad runs, because that check asks the
        // view via isWhiteListUrl.
        mWebView.setWhitelist((String[]) whitelist.toArray(new String[whitelist.size()]));
        // The first page is loaded only if it passes the scheme and whitelist check; settings and
        // the client are applied after this call.
        if (webViewLoad(localUrl)) {
            mWebView.loadUrl(localUrl);
        }
        setWebViewSafeSettings();
    }

    private static void setWebViewSafeSettings() {
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAllowFileAccess(false);
        webSettings.setSupportZoom(false);
        webSettings.setSavePassword(false);
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        // Mixed content mode exists only from Lollipop on, so older systems skip it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
        webSettings.setGeolocationEnabled(false);
        webSettings.setAllowContentAccess(false);
        webSettings.setDomStorageEnabled(true);
        // Removes the JavaScript interfaces registered under these three names from the view.
        mWebView.removeJavascriptInterface("searchBoxJavaBridge_");
        mWebView.removeJavascriptInterface("accessibility");
        mWebView.removeJavascriptInterface("accessibilityTraversal");
        webViewSetting();
    }

    private static void webViewSetting() {
        Logger2.i(TAG, "webViewSetting start.", true);
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
                Logger2.e(TAG, "onReceivedSslError:" + sslError, false);
                Logger2.i(TAG, "is not joint debug. check server certificate", true);
                WebViewSSLCheck.checkServerCertificateNew(sslErrorHandler, sslError, mContext);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                Logger2.i(TAG, "onPageFinished", true);
            }

            @Override
            @Nullable
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                // On Lollipop and later the framework's default request overload forwards to this
                // String overload, so the version guard stops a URL from being handled twice when
                // the overload below calls super.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                    if (webViewLoad(url)) {
                        handlerRequestJsonDownload(url);
                    }
                }
                // Returning the default result lets the WebView fetch the resource itself; the
                // download is only a side copy for the cache.
                return super.shouldInterceptRequest(view, url);
            }

            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    String url = request.getUrl().toString();
                    if (webViewLoad(url)) {
                        handlerRequestJsonDownload(url);
                    }
                }
                return super.shouldInterceptRequest(view, request);
            }
        });

    }

    // whether the url may be loaded
    private static boolean webViewLoad(String url) {
        String protocol = UrlUtil.getScheme(url);
        if (TextUtils.isEmpty(url) || (!"https".equals(protocol) && !"http".equals(protocol)
            && !"hms".equals(protocol))) {
            Logger2.i(TAG, "is not a right url", true);
        } else {
            if (mWebView.isWhiteListUrl(url)) {
                return true;
            }
            Logger2.i(TAG, "is not in WhiteList", true);
        }
        return false;
    }

    private static String getDataDirPath() {
        return mContext.getDir("hwId", Context.MODE_PRIVATE).getAbsolutePath() + "/";
    }

    /**
     * get old data dir path
     *
     * @return old data dir path
     */
    public static String getOldDataDirPath() {
        return mContext.getDir("hw", Context.MODE_PRIVATE).getAbsolutePath() + "/";
    }

    private static String getNameStr(String urlStr) {
        if (urlStr.length() <= 0) {
            return "";
        }
        urlStr = urlStr.substring(urlStr.lastIndexOf("/") + 1);
        if (urlStr.contains("?")) {
            urlStr = urlStr.substring(0, urlStr.indexOf("?"));
        }
        return urlStr;
    }

    private static void handlerRequestJsonDownload(final String url) {
        final String dataDir = getDataDirPath();
        boolean interceptsUrl = fileUtil.isInterceptUrl(url);
        Logger2.i(TAG, "interceptsUrl--" + interceptsUrl, false);
        if (interceptsUrl) {
            final String fileName = getNameStr(url);
            if (fileUtil.isFileNameValid(fileName)) {
                // Keyed by the full URL, so the same file under different query strings adds
                // separate entries with one name; the entry is written even when no download
                // follows.
                mMap.put(url, fileName);
                Logger2.i(TAG, "downloadFileName-" + fileName, false);
                if (needUpdateFile) {
                    Logger2.i(TAG, "download", true);
                    // Each intercepted request starts its own download while the flag is set, so
                    // repeated requests fetch the same file again.
                    ExecutorHolder.getExecutor().execute(new Runnable() {
                        @Override
                        public void run() {
                            downLoadFile(url, dataDir, fileName);
                        }
                    });
                }
            }
        }
    }

    private static void handlerRequestCopyData(String dataDir, String oldDataDir, String fileName) {
        Logger2.i(TAG, "handlerRequestCopyData", true);
        fileUtil.copyData(dataDir, oldDataDir, fileName);
    }

    /**
     * An IOException leaves nothing saved and sends no message; an unsuccessful response returns
     * an empty array, which is still saved and followed by message 1001.
     */
    private static void downLoadFile(String url, String dataDir, String fileName) {
        try {
            byte[] data = getInputStreamByByte(mContext, url);
            fileUtil.saveFile(dataDir, fileName, data);
            Message message = mHandler.obtainMessage(1001, fileName);
            message.sendToTarget();
        } catch (IOException e) {
            Logger2.e(TAG, "downLoadFile Failed", true);
        }
    }

    private static byte[] getInputStreamByByte(Context context, String url) throws IOException {
        // A new client is built per download, with the full URL as base and again as the GET
        // target.
        RestClient restClient = new RestClient.Builder(context).baseUrl(url)
            .httpClient(ClientFactory.createHttpClient())
            .build();
        byte[] result = {};
        if (restClient == null) {
            Logger2.e(TAG, "restClient init Failed", true);
            throw new UnknownHostException("ERROR");
        }

        WebApi webApi = restClient.create(WebApi.class);
        Response<ResponseBody> response;

        try {
            response = webApi.get(url).execute();
        } catch (IOException e) {
            Logger2.e(TAG, "IOException", true);
            // The rethrown exception keeps only the original exception's class name, not its
            // message.
            throw new IOException("IOException[don't set proxy]:" + e.getClass().getSimpleName());
        }
        // A null response, a missing body or a non-OK status returns the empty array instead of
        // throwing.
        if ((response == null) || (response.getBody() == null) || !response.isOK()) {
            Logger2.i(TAG, "downloadFileSyn Fail", true);
            return result;
        }
        Logger2.i(TAG, "downloadFileSyn Succ", true);
        ResponseBody responseBody = response.getBody();
        return responseBody.bytes();
    }

    /**
     * Null until instanceInitView has run with a non-null context.
     */
    public static SafeWebView getmWebView() {
        return mWebView;
    }
}
