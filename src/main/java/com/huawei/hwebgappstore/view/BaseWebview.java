/*
 * Extends the platform WebView with the app's page loading, retry, progress and download handling.
 * initWebView sets WebClient and ProgressChromeClient as the view's clients, fixes the
 * WebSettings, registers the JavaScript bridges and starts a one-shot load timeout. Navigation,
 * errors and page completion flow through WebClient, which keeps currentUrl, hadError and
 * showingError up to date. The bridges, the overlay click and the timeout read those fields to
 * reload the page or to swap in a bundled error page. Progress updates drive an animated bar that
 * fades out at 100 and then reports success to the LoadingListener unless an error page is
 * showing.
 */
package com.huawei.hwebgappstore.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebBackForwardList;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.SCTApplication;
import com.huawei.hwebgappstore.control.core.WebImageFragment;
import com.huawei.hwebgappstore.control.core.event.PlayerEvent;
import com.huawei.hwebgappstore.control.core.main.MainActivity;
import com.huawei.hwebgappstore.model.download.DownloadRecorder;
import com.huawei.hwebgappstore.model.TaskExecutor;
import com.huawei.hwebgappstore.util.ConnectionUtils;
import com.huawei.hwebgappstore.util.DensityUtil;
import com.huawei.hwebgappstore.util.LogUtil;
import com.huawei.hwebgappstore.util.NetworkUtils;
import com.huawei.hwebgappstore.util.StringUtils;
import com.huawei.hwebgappstore.util.ToastUtil;
import com.huawei.hwebgappstore.view.util.WebReportUtil;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

@SuppressLint("HandlerLeak")
public class BaseWebview extends WebView implements DownloadListener, MainActivity.OnBackKeyHandler {
    /**
     * Dialog built by showVideoPrompt, held in a field so that its button listeners can dismiss
     * it.
     */
    private ConfirmDialog downloadDialog;

    /**
     * Dialog built for each SSL error by showSslErrorDialog; its buttons dismiss it through this
     * field.
     */
    private ConfirmDialog sslDialog;

    /**
     * Set through setActivity; showVideoPrompt and NativeBridge.resize use it, so it must be set
     * before those run.
     */
    private Activity activity;

    /**
     * Obtained in initWebView; openMedia records a play through it when videoDocName is set.
     */
    private DownloadRecorder downloadRecorder;

    /**
     * Called from WebClient.onPageFinished for every finished load, including bundled error pages,
     * before the source check runs.
     */
    public interface PageFinishListener {
        void onPageFinish();
    }

    /**
     * Exposed to page JavaScript as local_obj; onPageFinished calls showSource with the markup of
     * the page's html element wrapped in head tags.
     */
    private final class SourceBridge {

        @JavascriptInterface
        public void showSource(String html) {
            // Runs on the WebView's JavaScript bridge thread, so the reload is posted to handler
            // to run on its thread. The reload happens only while offline and only when the markup
            // lacks a viewport meta tag. It happens at most once per view, because
            // sourceCheckCount is set to 1 here and never lowered.
            if (!ConnectionUtils.isConnected(context)) {
                if (html.indexOf("meta name=\"viewport\"") < 0 && sourceCheckCount < 1) {
                    sourceCheckCount = 1;
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            getSettings().setAllowContentAccess(false);
                            getSettings().setGeolocationEnabled(false);
                            getSettings().setAllowFileAccess(false);
                            getSettings().setAllowUniversalAccessFromFileURLs(false);
                            getSettings().setAllowFileAccessFromFileURLs(false);
                            // currentUrl is the last real page URL, not an error page, because
                            // loadUrl does not store bundled asset or javascript URLs.
                            loadUrl(currentUrl);
                        }
                    });
                }
            }
        }
    }

    /**
     * Drives progressBar from WebView progress, forwards fullscreen video requests to
     * videoFullscreenListener, and grows the app cache quota on demand.
     */
    public class ProgressChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            // lastProgress is the bar's current value and also the start point for
            // animateProgressTo, so it must be read before animating. Updates that are not above
            // the bar's value are dropped, so this method never moves the bar backwards.
            lastProgress = progressBar.getProgress();
            if (lastProgress < newProgress) {
                    // progressFinished makes the 100% branch run once per load, and
                    // fadeOutProgress clears it when its animation ends. Example: with the bar at
                    // 70, newProgress 100 sets the bar to 100, fades it out and calls
                    // notifyLoadingDone; newProgress 85 instead animates the bar from 70 to 85.
                    if (newProgress >= 100 && !progressFinished) {
                        progressFinished = true;
                        progressBar.setProgress(newProgress);
                        progressBar.clearAnimation();
                        fadeOutProgress(progressBar.getProgress());
                        notifyLoadingDone();
                    } else {
                        animateProgressTo(newProgress);
                    }
            }
        }

        @Override
        public void onReachedMaxAppCacheSize(long spaceNeeded, long totalUsedQuota, WebStorage.QuotaUpdater quotaUpdater) {
            super.onReachedMaxAppCacheSize(spaceNeeded, totalUsedQuota, quotaUpdater);
            // Grants twice the requested size; for example, 3 MB needed gives a quota of 6 MB.
            quotaUpdater.updateQuota(spaceNeeded * 2);
        }
        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
            super.onShowCustomView(view, callback);
            // Fullscreen video is handed on only when setVideoFullscreen has supplied a listener,
            // which gets the view to display and the callback that ends it.
            if(null!=videoFullscreenListener){
                videoFullscreenListener.onShowVideo(view, callback);
            }
        }

        @Override
        public void onHideCustomView() {
            super.onHideCustomView();
            if(null!=videoFullscreenListener){
                videoFullscreenListener.onHideVideo();
            }
        }

        @Override
        public View getVideoLoadingProgressView() {
            // Returns an empty full-size FrameLayout, so nothing visible is drawn while a video
            // buffers.
            FrameLayout frameLayout = new FrameLayout(context);
            frameLayout.setLayoutParams(new FrameLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            return frameLayout;
        }
    }
    /**
     * Invoked by shouldOverrideUrlLoading in place of loading a login URL, when a listener is set.
     */
    public interface DetailDownloadLoginListener {
        void onDownloadLogin();
    }

    private WebSettings webSettings;

    /**
     * Assigned only here, so the source check in onPageFinished runs after every finished page.
     */
    private boolean sourceCheckEnabled = true;
    /**
     * Limits SourceBridge's offline reload to one per view.
     */
    private int sourceCheckCount = 0;

    /**
     * Delay in milliseconds before startLoadTimeout checks the load progress.
     */
    private long timeoutMillis = 10000;

    /**
     * Set by onReceivedError and cleared by onPageStarted for any URL outside the bundled html
     * assets. Loading an error page therefore keeps it set, and onPageFinished does not report
     * onPageReady for that page.
     */
    private boolean hadError = false;

    /**
     * True while a bundled error page is showing. notifyLoadingDone skips onLoadFinished while it
     * is set, and the retry paths clear it.
     */
    private boolean showingError = false;

    /**
     * Full-size child created hidden by initOverlayView; a click on it retries currentUrl while
     * connected.
     */
    private View overlayView;

    /**
     * URL that every retry path reloads. It is written by loadUrl, setUrl,
     * shouldOverrideUrlLoading and the first onPageFinished. loadUrl skips javascript and bundled
     * asset URLs so that retries target the real page.
     */
    private String currentUrl;

    private RefreshListener refreshListener;

    private Context context;

    private WebClient webClient;

    private ProgressChromeClient chromeClient;


    private LoadUrlListener loadUrlListener;

    private RestartListener restartListener;

    private PageFinishListener pageFinishListener;

    private ScrollChangedListener scrollListener;

    private boolean showLoadingView = true;

    private boolean progressFinished;

    /**
     * Set by destroyWebView; once true, showSslErrorDialog no longer shows its dialog.
     */
    private boolean destroyed;

    /**
     * 88 dp square popup holding loadingView, built by initLoadingPopup.
     */
    private BasePopupWindow loadingPopup;

    private View loadingView;

    /**
     * Inflated without a parent; it is on screen only after attachProgressBar adds it to a
     * container.
     */
    private View progressBarView;

    private ProgressBar progressBar;

    private ShimmerFrameLayout shimmerView;

    /**
     * Bar value read at the start of each onProgressChanged; animateProgressTo animates from it.
     */
    private int lastProgress;

    /**
     * Enables NativeBridge.resize; when false, height requests from the page are ignored.
     */
    private boolean resizeWb;

    private LoadingListener loadingListener;

    /**
     * When true, onPageFinished does not register this view as MainActivity's back key handler.
     */
    private boolean cantKeyBack;

    /**
     * With circle set and a connection present, load errors and the timeout show the not-found
     * page instead of the network error page.
     */
    public void setCircle(boolean circle) {
        this.circle = circle;
    }

    private boolean circle = false;

    /**
     * When non-empty, openMedia records a play under this name through downloadRecorder.
     */
    private String videoDocName;

    private DetailDownloadLoginListener detailDownloadLoginListener;

    /**
     * True between a canvas touchstart and touchend, as reported by CanvasTouchBridge;
     * onInterceptTouchEvent passes it on to the parent.
     */
    private boolean canvasTouching;

    private VideoFullscreenListener videoFullscreenListener;



    @Override
    @TargetApi(14)
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        if (null != scrollListener) {
            scrollListener.onScrolled(l, t, oldl, oldt);
        }

        // Rendered content height is getContentHeight() times getScale(), and the viewport bottom
        // is getHeight() plus getScrollY(). Their difference is the distance left to the bottom of
        // the content.
        float contentHeightDownware = getContentHeight() * getScale();
        float webViewHeightDownware = getHeight() + getScrollY();
        // Example: content 3000 px, view 1000 px and scrollY 1500 leave 500 px, so a downward step
        // of 4 px or more fires onNearBottom. At scrollY 1995 only 5 px remain, and onReachBottom
        // fires.
        if ((t - oldt >= 4) & (contentHeightDownware - webViewHeightDownware >= 200)) {
            if (null != restartListener)
                restartListener.onNearBottom();
        }
        if (contentHeightDownware - webViewHeightDownware <= 10) {
            LogUtil.info("WebView滑动到了底端");
            if (null != restartListener)
                restartListener.onReachBottom();
        }
        // An upward scroll of 4 px or more also calls onReachBottom, not onReachTop.
        if (oldt - t >= 4) {
            if (null != restartListener)
                restartListener.onReachBottom();
        }

        // Within 10 px of the top, onReachTop fires on every scroll event, so listeners can
        // receive it repeatedly.
        if (getScrollY() <= 10) {
            if (null != restartListener)
                restartListener.onReachTop();
        }
    }

    public void setOnScrollChangedListener(ScrollChangedListener scrollListener) {
        this.scrollListener = scrollListener;
    }

    public void setOnLoadAnotherUrl(LoadUrlListener loadUrlListener) {
        this.loadUrlListener = loadUrlListener;
    }

    public void setOnPageFinish(PageFinishListener pageFinishListener) {
        this.pageFinishListener = pageFinishListener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Both branches pass canvasTouching to the parent on every intercept check. While a canvas
        // gesture is active, the parent, such as a scrolling container, cannot take over the touch
        // stream.
        if (canvasTouching) {
            LogUtil.debug("lhw onInterceptTouchEvent true");
            getParent().requestDisallowInterceptTouchEvent(canvasTouching);
        } else {
            LogUtil.debug("lhw onInterceptTouchEvent false");
            getParent().requestDisallowInterceptTouchEvent(canvasTouching);
        }
        return super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Lets WebView handle the event but always reports it as consumed, so the parent's
        // onTouchEvent never receives it.
        super.onTouchEvent(event);
        return true;
    }

    public int getVerticalScrollRange() {
        // Exposes the protected computeVerticalScrollRange to callers outside the view.
        return super.computeVerticalScrollRange();
    }

    public interface ScrollChangedListener {
        void onScrolled(int horizontal, int vertical, int oldH, int oldV);
    }

    /**
     * onLoadFinished comes from notifyLoadingDone when progress reaches 100 and no error page is
     * showing. onLoadFailed comes from showNotFoundError and showNetworkError.
     */
    public interface LoadingListener {
        void onLoadFinished();

        void onLoadFailed();
    }

    /**
     * Called at the end of every onPageFinished with the finished URL and this view.
     */
    public interface LoadUrlListener {
        void onUrlLoaded(String url, WebView webview);
    }

    public static Intent createVideoIntent(String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("oneshot", 0);
        intent.putExtra("configchange", 0);
        final Uri data = Uri.parse(url);
        intent.setDataAndType(data, "video/*");
        return intent;
    }

    public String getVideoDocName() {
        return videoDocName;
    }

    public void setVideoDocName(String videoDocName) {
        this.videoDocName = videoDocName;
    }

    public void setIsCantKeyBack(boolean cantKeyBack) {
        this.cantKeyBack = cantKeyBack;
    }

    public void enableCache() {
        // Sets LOAD_NO_CACHE, so the next load skips the cache; the retry paths call it before
        // reloading.
        webSettings = this.getSettings();
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
    }

    public BaseWebview(Context context, AttributeSet attrs) {
        super(context, attrs);
        // context is stored before initWebView because every setup step reads it.
        this.context = context;
        initWebView();
    }

    public BaseWebview(Context context) {
        super(context);
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initWebView() {
        LogUtil.debug("BaseWebview.initWebView()");
        // Network state flag: 0 when a network is available, 1 otherwise.
        if (NetworkUtils.isNetworkAvailable(context.getApplicationContext())) {
            SCTApplication.setNetworkState(0);
        } else {
            SCTApplication.setNetworkState(1);
        }

        SCTApplication.getSessionManager().bindContext(context);
        // The progress bar and loading popup are inflated before the clients are set, because
        // WebClient and ProgressChromeClient use progressBar as soon as a load starts.
        this.initProgressBar();
        this.initLoadingPopup();

        this.downloadRecorder = DownloadRecorder.getInstance(context.getApplicationContext());

        // The same directory backs both the database storage and the app cache.
        String appCacheDir = context.getCacheDir().getAbsolutePath() + "/sct_web";
        webClient = new WebClient();
        chromeClient = new ProgressChromeClient();
        this.setWebViewClient(webClient);
        this.setWebChromeClient(chromeClient);
        this.setDownloadListener(this);
        this.setSaveEnabled(true);
        this.requestFocus();

        webSettings = this.getSettings();

        // 设置WebView缓存
        if (!ConnectionUtils.isConnected(context)) {
            // Offline, pages come only from the cache; online, the cache is bypassed.
            webSettings.setCacheMode(WebSettings.LOAD_CACHE_ONLY);
        } else {
            webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        }
        webSettings.setSupportZoom(false);
        webSettings.setBuiltInZoomControls(false);
        webSettings.setDisplayZoomControls(false);
        this.setVerticalScrollBarEnabled(false);
        this.setHorizontalScrollBarEnabled(false);
        webSettings.setDefaultZoom(WebSettings.ZoomDensity.CLOSE);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(true);
        // 打开H5本地缓存功能
        webSettings.setDomStorageEnabled(true);
        webSettings.setDatabaseEnabled(true);
        webSettings.setAppCacheEnabled(true);
        webSettings.setDatabasePath(appCacheDir);
        webSettings.setAppCachePath(appCacheDir);
        webSettings.setAllowFileAccess(false);
        // 8 MB, that is 1024 * 1024 * 8 = 8388608 bytes; onReachedMaxAppCacheSize can raise the
        // quota beyond it.
        webSettings.setAppCacheMaxSize(1024 * 1024 * 8);
        webSettings.setDefaultTextEncodingName("UTF-8");

        // Network images stay blocked until onPageFinished unblocks them, so text renders first;
        // onPageStarted blocks them again for each load.
        webSettings.setBlockNetworkImage(true);

        webSettings.setSavePassword(false);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setGeolocationEnabled(false);
        webSettings.setAllowContentAccess(false);
        webSettings.setGeolocationEnabled(false);
        webSettings.setAllowFileAccessFromFileURLs(false);
        webSettings.setAllowUniversalAccessFromFileURLs(false);
        if (Build.VERSION.SDK_INT >= 21) {
            // MIXED_CONTENT_COMPATIBILITY_MODE exists only from API 21, hence the version check.
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        // NativeBridge is exposed under two names, App and imagelistner, as separate instances
        // with the same methods, so page scripts may call either.
        this.addJavascriptInterface(new NativeBridge(), "App");
        this.addJavascriptInterface(new NativeBridge(), "imagelistner");
        this.addJavascriptInterface(new SourceBridge(), "local_obj");
        this.addJavascriptInterface(new RestartBridge(), "reLoadUrl");
        this.addJavascriptInterface(new CanvasTouchBridge(), "canvasMove");

        // On API 11 through 16, removes any interfaces the platform WebView registered under these
        // names.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB && Build.VERSION.SDK_INT < 17) {
            this.removeJavascriptInterface("searchBoxJavaBridge_");
            this.removeJavascriptInterface("accessibility");
            this.removeJavascriptInterface("accessibilityTraversal");
        }

        // The timeout starts here at construction, not on each loadUrl, so it checks progress only
        // once, 10 s after the view is built.
        startLoadTimeout();
        initOverlayView();
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    /**
     * Sets the URL that the retry paths reload, without loading it.
     */
    public void setUrl(String url) {
        currentUrl = url;
    }

    @Override
    public void onBackKeyHandled() {
        // Leaves the screen through the fragment controller without walking web history;
        // handleBack is the path that first goes back inside the page.
        if (context != null) {
            ((MainActivity) context).getFragmentController().back();
        }
    }

    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
        // Only the URL is used; startDownload takes the file name and size from its query.
        startDownload(url);
    }

    public class WebClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning true means this view has consumed the URL and WebView will not load it.
            // The checks run in order, and the first match wins.
            boolean ignorePageMax = true;
            LogUtil.debug("shouldOverrideUrlLoading+url=" + url);
            // A login URL is consumed only when a login listener is set; otherwise it falls
            // through to the later checks.
            if (url.contains("account/login?") && null != detailDownloadLoginListener) {
                detailDownloadLoginListener.onDownloadLogin();
                return ignorePageMax;
            } else if (url.contains("filename") || url.contains("filesize")) {
                startDownload(url);
                return ignorePageMax;
            } else if ((!url.contains("/product_ebg/") && !TextUtils.isEmpty(getUrl())
                    && getUrl().contains("/product_ebg/")) && toOtherPage) {
                Bundle bundle = new Bundle();
                bundle.putString("path", url);
                Message msg = Message.obtain();
                msg.what = 0x0f;
                msg.setData(bundle);
                EventBus.getDefault().post(msg);
                return ignorePageMax;
            }

            // This redirect URL is replaced by the bundled network error page. currentUrl is left
            // unchanged, so a retry reloads the previous page.
            if (url.contains("http://rd.go.10086.cn/go/redirect.do?")) {
                url = "file:///android_asset/html/networkError_CN.html";
            } else {
                // URLs with this scheme return false, so the WebView handles them itself, and the
                // settings below are not touched.
                if (url.startsWith("sinaweibo://")) {
                    return false;
                }
                currentUrl = url;
            }
            getSettings().setGeolocationEnabled(false);
            getSettings().setAllowContentAccess(false);

            getSettings().setAllowFileAccessFromFileURLs(false);
            getSettings().setAllowUniversalAccessFromFileURLs(false);

            // A URL equal to the one last started is reloaded through this view's loadUrl and
            // consumed; that path also records it and reports its load time.
            if (null != startedUrl && startedUrl.equals(url)) {
                view.loadUrl(url);
                return ignorePageMax;
            }
            return super.shouldOverrideUrlLoading(view, url);
        }

        /**
         * Last URL passed to onPageStarted.
         */
        private String startedUrl;

        @Override
        public void onPageFinished(WebView view, String url) {
            // Canvas handlers are injected on every finished page, error pages included, so canvas
            // touches are tracked again after each navigation.
            injectCanvasScripts(view);
            // isMaterialTips turns off in-page back navigation in handleBack for this one page.
            if (url.contains("http://materials.example/en/material/MaterialTips")) {
                isMaterialTips = true;
            } else {
                isMaterialTips = false;
            }
            // Unblocks the images that onPageStarted blocked, and forces automatic image loading
            // on in case it was turned off.
            webSettings.setBlockNetworkImage(false);
            if (!webSettings.getLoadsImagesAutomatically()) {
                webSettings.setLoadsImagesAutomatically(true);
            }
            super.onPageFinished(view, url);

            if (null != pageFinishListener) {
                pageFinishListener.onPageFinish();
            }
            LogUtil.debug("onPageFinished----------------" + url);

            // firstLoadTag starts at 0, so only the first finished page sets currentUrl here,
            // until setFirstLoadTag resets it.
            if (firstLoadTag == 0) {
                currentUrl = url;
                firstLoadTag++;
            }
            if (sourceCheckEnabled) {
                BaseWebview.super.getSettings().setAllowContentAccess(false);
                BaseWebview.super.getSettings().setGeolocationEnabled(false);
                // The injected script hands the page markup to SourceBridge.showSource, which may
                // reload currentUrl once while offline.
                BaseWebview.super.loadUrl("javascript:window.local_obj.showSource('<head>'+document.getElementsByTagName('html')[0].innerHTML+'</head>');");
                // onPageReady fires only when no error has been received since the last non-asset
                // page start.
                if (!hadError && null != refreshListener) {
                    refreshListener.onPageReady();
                }
            }
            // Registering the back key handler casts context to MainActivity.
            if (!cantKeyBack)
                ((MainActivity) context).setBackKeyHandler(BaseWebview.this);

            if (null != loadUrlListener)
                loadUrlListener.onUrlLoaded(url, view);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            startedUrl = url;
            // Starting a bundled error page keeps hadError set.
            if (!url.contains("android_asset/html/")) {
                hadError = false;
            }
            webSettings.setBlockNetworkImage(true);
            super.onPageStarted(view, url, favicon);
            LogUtil.debug("onPageStarted---------------onPageStarted+url=" + url);
            // Offline, the progress bar is hidden. Online, it is shown at full opacity, which
            // undoes any earlier fade-out.
            if (!ConnectionUtils.isConnected(context)) {
                progressBar.setVisibility(GONE);
            } else {
                progressBar.setVisibility(VISIBLE);
                progressBar.setAlpha(1.0f);
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // With circle set and a connection present, the failure is shown as the not-found
            // page; otherwise it is shown as the network error page. Both paths set showingError
            // and call onLoadFailed.
            if (circle && ConnectionUtils.isConnected(context)) {
                showNotFoundError(view);
            } else {
                LogUtil.debug("onReceivedError");
                showNetworkError(view);
            }
            if (null != refreshListener) {
                refreshListener.onPageError();
            }
            // The asset page's onPageStarted does not clear this flag, so it survives the error
            // page load.
            hadError = true;
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler,
                                       SslError error) {
            // Maps the primary SSL error to a localized tip, and any other code gets the untrusted
            // text. The handler is passed on, and the load waits until the user picks proceed or
            // cancel in showSslErrorDialog.
            String message;
            switch (error.getPrimaryError()) {
                case SslError.SSL_NOTYETVALID:
                    message = context.getResources().getString(
                            R.string.webview_ssl_safe_tips_notyetvalid);
                    break;
                case SslError.SSL_EXPIRED:
                    message = context.getResources().getString(
                            R.string.webview_ssl_safe_tips_expired);
                    break;
                case SslError.SSL_IDMISMATCH:
                    message = context.getResources().getString(
                            R.string.webview_ssl_safe_tips_idmismatch);
                    break;
                case SslError.SSL_UNTRUSTED:
                    message = context.getResources().getString(
                            R.string.webview_ssl_safe_tips_untrusted);
                    break;
                default:
                    message = context.getResources().getString(
                            R.string.webview_ssl_safe_tips_untrusted);
                    break;
            }
            BaseWebview.this.showSslErrorDialog(message, handler);
        }
    }

    public boolean isMobileNetwork() {
        // True for every network type except the value 2 from ConnectionUtils.getNetworkType;
        // openMedia starts playback directly when this is true.
        return 2 != ConnectionUtils.getNetworkType(context);
    }

    public void setFirstLoadTag(int firstLoadTag) {
        // Setting 0 makes the next onPageFinished overwrite currentUrl again.
        this.firstLoadTag = firstLoadTag;
    }

    private int firstLoadTag = 0;

    public void handleBack() {
        // Walks web history when it can, except on the material tips page; otherwise it leaves
        // through the fragment controller.
        if (canGoBack() && !isMaterialTips) {
            // Online, the cache is bypassed so that the previous page is fetched fresh.
            if (ConnectionUtils.isConnected(context)) {
                this.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
            }
            WebBackForwardList webBackForwardList = this.copyBackForwardList();
            // If the entry behind is a bundled network error page, or the current entry is a login
            // portal URL, it goes back and then calls itself to keep stepping back.
            if (webBackForwardList.getCurrentIndex() > 0) {
                if (webBackForwardList
                        .getItemAtIndex(webBackForwardList.getCurrentIndex() - 1)
                        .getUrl()
                        .contains("android_asset/html/networkError")
                        || webBackForwardList
                        .getCurrentItem()
                        .getUrl()
                        .contains(
                                "https://login.example/portal")) {
                    goBack();
                    handleBack();
                } else {
                    goBack();
                }
            }
        } else {
            LogUtil.info("back");
            ((MainActivity) context).getFragmentController().back();
        }
    }

    /**
     * Set by onPageFinished for one material tips URL; when true, handleBack skips history
     * navigation.
     */
    private boolean isMaterialTips = false;
    /**
     * 商城详情
     */
    private boolean isFromDetailFragment = false;

    /**
     * openImage opens images only while this flag is set.
     */
    public void setIsFromDetailFragment2(boolean isFromDetailFragment2) {
        this.isFromDetailFragment = isFromDetailFragment2;
    }

    /**
     * Methods that page scripts call; they run on the WebView's bridge thread, so UI work is
     * posted to the view or to the activity.
     */
    public class NativeBridge {
        @JavascriptInterface
        public void openImage(String img) {// 传入存储图片的信息的字符串
            LogUtil.info("img:" + img);
            // Only pages marked with setIsFromDetailFragment2(true) open the tapped image. The raw
            // string is passed in a WebImageFragment under the key image.
            if (isFromDetailFragment) {
                WebImageFragment fragment = new WebImageFragment();
                Bundle bundle = new Bundle();
                bundle.putString("image", img);
                fragment.setArguments(bundle);
                ((MainActivity) context).getFragmentController().addFragment(fragment,
                        "ShowWebImageFragment");
            }
        }

        @JavascriptInterface
        public void openMedia(final String mediaUrl) {
            // Posted to the view's message queue so that dialogs, toasts and activity starts
            // happen on the UI thread; an empty URL does nothing.
            BaseWebview.this.post(new Runnable() {
                @Override
                public void run() {
                    if (!StringUtils.isEmpty(mediaUrl)) {
                        LogUtil.info("QYL", "openMedia");
                        postLoadEvent();

                        if (ConnectionUtils.isConnected(context)) {
                            // When isMobileNetwork() is true, playback starts at once in an
                            // external player; otherwise showVideoPrompt asks first.
                            if (isMobileNetwork()) {
                                try {
                                    Intent intent = createVideoIntent(mediaUrl);
                                    context.startActivity(intent);
                                } catch (Exception e) {
                                    LogUtil.debug(e.getMessage());
                                }
                            } else {
                                showVideoPrompt(mediaUrl);
                            }
                            // The play is recorded whether or not it started, as long as
                            // videoDocName is set.
                            if (!StringUtils.isEmpty(videoDocName) && downloadRecorder != null) {
                                downloadRecorder.recordDownload(videoDocName, "",
                                        9000, 3,
                                        3000, "");

                            }
                        } else {
                            ToastUtil.showToast(context,
                                    R.string.setting_network_bad, true);
                        }
                    }
                }
            });
        }

        @JavascriptInterface
        public void resize(final float height) {
            // The page height is scaled by display density and applied with LinearLayout params at
            // full display width. For example, 400 at density 2.5 gives 1000 px. A height of 0 is
            // ignored, and activity must have been set through setActivity.
            if (resizeWb) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (0 != height) {
                            setLayoutParams(new LinearLayout.LayoutParams(
                                    getResources().getDisplayMetrics().widthPixels,
                                    (int) (height * getResources().getDisplayMetrics().density)));
                        }
                    }
                });
            }
        }
    }

    private void postLoadEvent() {
        // Acts only when MainActivity has a flow layout. It posts a sticky PlayerEvent of type 6,
        // which later subscribers also receive, then refreshes that layout.
        if (((MainActivity) context).getFlowLayout() != null) {
            PlayerEvent event = new PlayerEvent();
            event.setEventType(6);
            EventBus.getDefault().postSticky(event);
            ((MainActivity) context).getFlowLayout().refresh();
        }
    }

    /**
     * onPageError comes from onReceivedError; onPageReady comes from onPageFinished when no error
     * is pending.
     */
    public interface RefreshListener {
        void onPageError();

        void onPageReady();
    }

    public void setOnRefreshLayot(RefreshListener refreshListener) {
        this.refreshListener = refreshListener;
    }

    public void setOnloadLayout(LoadingListener listener) {
        this.loadingListener = listener;
    }

    public void setOnReStarWebview(RestartListener listener) {
        this.restartListener = listener;
    }

    /**
     * onReload follows every retry; the other three methods are scroll position signals from
     * onScrollChanged.
     */
    public interface RestartListener {
        void onReload();

        void onNearBottom();

        void onReachBottom();

        void onReachTop();
    }

    /**
     * When true, restarWebView skips reloading currentUrl but still resets the error state and
     * calls onReload.
     */
    private boolean fromCommandQueryToolFragment = false;

    /**
     * Decoded URL of the latest download, shared with the background task in startDownload.
     */
    private String downloadUrl = "";

    /**
     * Size parsed from the latest download URL, rounded to two decimals.
     */
    private float fileSize;

    public void setFromCommandQueryToolFragment(boolean d) {
        this.fromCommandQueryToolFragment = d;
    }

    public void setVideoFullscreen(VideoFullscreenListener videoFullscreenListener) {
        this.videoFullscreenListener = videoFullscreenListener;
    }

    public interface VideoFullscreenListener{
        void onShowVideo(View expandedView, WebChromeClient.CustomViewCallback callback);
        void onHideVideo();
    }

    /**
     * Exposed to page JavaScript as reLoadUrl, so a page can ask for a retry.
     */
    private class RestartBridge {

        @JavascriptInterface
        public void restarWebView() {
            // Posted to handler's thread. Nothing happens while offline, so showingError stays
            // set.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (ConnectionUtils.isConnected(context)) {
                        showingError = false;
                        enableCache();
                        if (!fromCommandQueryToolFragment) {
                            getSettings().setAllowContentAccess(false);
                            getSettings().setGeolocationEnabled(false);
                            loadUrl(currentUrl);
                        }
                        if (null != restartListener) {
                            restartListener.onReload();
                        }
                    }
                }
            });
        }
    }

    // 处理canvas点击
    private void injectCanvasScripts(WebView view) {
        // The three handlers are defined as globals in separate loads. They must come before the
        // fourth script, which binds them to every canvas present when the page finished. start
        // and move call preventDefault so that the page does not scroll during the gesture.
        String preDealCanvas = "javascript: var canvasstart = function(e){e.preventDefault();canvasMove.start();}";
        String preDealCanvas2 = "javascript: var canvasmove = function(e){e.preventDefault();canvasMove.move();}";
        String preDealCanvas3 = "javascript: var canvasend = function(e){canvasMove.end();}";
        String preDealCanvas4 = "javascript:(function(){" +
                "var objs = document.getElementsByTagName('canvas'); " +
                "for(var i=0;i<objs.length;i++)  " +
                "{" +
                "var canvas = objs[i];" +
                "    canvas.addEventListener('touchstart', canvasstart, false);" +
                "   canvas.addEventListener('touchmove', canvasmove, false);" +
                "   canvas.addEventListener('touchend', canvasend, false);" +
                "}})()";
        view.loadUrl(preDealCanvas);
        view.loadUrl(preDealCanvas2);
        view.loadUrl(preDealCanvas3);
        view.loadUrl(preDealCanvas4);
    }

    /**
     * Exposed as canvasMove. start and move set canvasTouching and ask the parent not to
     * intercept; end clears both.
     */
    private class CanvasTouchBridge {
        @JavascriptInterface
        public void move() {
            LogUtil.debug("lhw  CanvasOnTouchJS move");
            canvasTouching = true;
            BaseWebview.this.getParent().requestDisallowInterceptTouchEvent(canvasTouching);
        }

        @JavascriptInterface
        public void end() {
            LogUtil.debug("lhw  CanvasOnTouchJS end");
            canvasTouching = false;
            BaseWebview.this.getParent().requestDisallowInterceptTouchEvent(canvasTouching);
        }

        @JavascriptInterface
        public void start() {
            LogUtil.debug("lhw  CanvasOnTouchJS start");
            canvasTouching = true;
            BaseWebview.this.getParent().requestDisallowInterceptTouchEvent(canvasTouching);
        }
    }

    public void setDetailDownloadLogin(DetailDownloadLoginListener detailDownloadLoginListener) {
        this.detailDownloadLoginListener = detailDownloadLoginListener;
    }

    private void showVideoPrompt(final String url) {
        // Text size is the dimension value truncated to an int.
        int promptInquiryTextSize = Float.valueOf(getResources().getDimension(
                R.dimen.defualt_textsize_small)).intValue();

        // Built on activity, so setActivity must have been called first.
        downloadDialog = new ConfirmDialog(activity);
        downloadDialog.init();
        downloadDialog.setTitle(context.getResources().getString(R.string.shop_confirm_inquiry_dialog),
                getResources().getColor(R.color.more_tint_gray),
                promptInquiryTextSize);
        downloadDialog.setMessage(getResources().getString(R.string.playing_media));
        downloadDialog.setPositiveButton(getResources().getString(R.string.yes),
                new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The dialog stays open if no player can handle the intent; the exception
                        // is only logged.
                        try {
                            Intent intent = createVideoIntent(url);
                            context.startActivity(intent);
                            downloadDialog.dismiss();
                        } catch (Exception e) {
                            LogUtil.debug(e.getMessage());
                        }
                    }
                }
        );

        downloadDialog.setNegativeButton(getResources().getString(R.string.no),
                new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        downloadDialog.dismiss();
                    }
                }
        );
        downloadDialog.show();
    }

    private void showSslErrorDialog(String sslErrorTips, final SslErrorHandler handler) {
        int promptInquiryTextSize = Float.valueOf(getResources().getDimension(
                R.dimen.defualt_textsize_small)).intValue();

        sslDialog = new ConfirmDialog((MainActivity) context);
        sslDialog.init();
        sslDialog.setTitle(context.getResources().getString(R.string.shop_confirm_inquiry_dialog),
                getResources().getColor(R.color.white),
                promptInquiryTextSize);
        sslDialog.setMessage(sslErrorTips);
        sslDialog.setPositiveButton(getResources().getString(R.string.yes),
                new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // proceed continues the load despite the SSL error; cancel below stops it.
                        handler.proceed();
                        sslDialog.dismiss();
                    }
                }
        );

        sslDialog.setNegativeButton(getResources().getString(R.string.no),
                new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        handler.cancel();
                        sslDialog.dismiss();
                    }
                }
        );
        // Shown through post so that it appears on the UI thread; after destroyWebView it is not
        // shown.
        if (!destroyed) {
            post(new Runnable() {
                @Override
                public void run() {
                    sslDialog.show();
                }
            });
        }
    }

    private void startDownload(String url) {
        try {
            // The URL is decoded on the calling thread, and a decoding failure is logged with no
            // download message sent. Parsing runs on TaskExecutor and ends in an EventBus Message
            // with what 0x0b that carries path, fileSize and fileName.
            downloadUrl = URLDecoder.decode(url, "UTF-8");
            TaskExecutor.getInstance().execute(new Thread() {
                @Override
                public void run() {
                    Uri downloadUri = Uri.parse(downloadUrl);
                    Bundle bundle = new Bundle();
                    bundle.putString("path", downloadUrl);
                    if (downloadUrl.contains("?")) {
                        // Example: a/doc.pdf?filename=a.pdf&filesize=1.234 gives sizestr 1.234,
                        // and round(123.4) = 123, so fileSize is 1.23. A missing or unparsable
                        // size gives 0.
                        String sizestr = downloadUri.getQueryParameter("filesize");
                        try {
                            fileSize = StringUtils.isEmpty(sizestr) ? 0 : Float.valueOf(sizestr);
                        } catch (NumberFormatException e) {
                            fileSize = 0;
                        }
                        fileSize = Math.round(fileSize * 100) / 100f;
                        StringBuffer filBuffername = new StringBuffer();
                        String stringfileName = "";
                        // The name is the raw text between filename= and the last &filesize, so
                        // characters that query parsing splits on are kept. For example,
                        // filename=a&b.pdf&filesize=2 yields a&b.pdf.
                        if (downloadUrl.contains("filename")
                                && downloadUrl.contains("filesize")
                                && downloadUrl.lastIndexOf("&filesize") >= downloadUrl.lastIndexOf("filename=") + 9) {
                            stringfileName = downloadUrl.substring(
                                    downloadUrl.lastIndexOf("filename=") + 9,
                                    downloadUrl.lastIndexOf("&filesize"));
                        }
                        // Falls back to the filename query parameter when the substring rule found
                        // nothing.
                        if (TextUtils.isEmpty(stringfileName)) {
                            stringfileName = downloadUri
                                    .getQueryParameter("filename");
                        }

                        String urlEnd = "";
                        try {
                            // urlEnd is the last path segment before the first ?, for example
                            // doc.pdf. If the last / comes after the ?, substring throws and
                            // urlEnd stays empty.
                            urlEnd = downloadUrl.substring(downloadUrl.lastIndexOf("/") + 1, downloadUrl.indexOf("?"));
                        } catch (Exception e) {
                            LogUtil.debug(e.getMessage());
                        }
                        // Without a name and with no filename key, urlEnd is used if it has an
                        // extension, else the name is empty. With an empty filename value, the
                        // name is the current time in milliseconds followed by urlEnd's extension,
                        // such as .pdf.
                        if (StringUtils.isEmpty(stringfileName)) {
                            if (!downloadUrl.contains("filename")) {
                                filBuffername.append(urlEnd.contains(".") ? urlEnd : "");
                            } else {
                                String type = urlEnd.contains(".") ? urlEnd.substring(urlEnd.lastIndexOf(".")) : "";
                                filBuffername.append(System.currentTimeMillis()).append(type);
                            }
                        } else {
                            filBuffername.append(stringfileName);
                        }
                        bundle.putFloat("fileSize", fileSize);
                        bundle.putString("fileName", filBuffername.toString());
                        LogUtil.debug("MAX_@@##$$%%^^&&**文件下载路径为：" + downloadUrl);
                        Message msg = Message.obtain();
                        msg.what = 0x0b;
                        msg.setData(bundle);
                        EventBus.getDefault().post(msg);
                    } else {
                        // Without a query, the size is 0 and the name is the text after the last
                        // /, provided the URL contains any dot; for example, a/b/doc.pdf gives
                        // doc.pdf.
                        bundle.putFloat("fileSize", 0);
                        bundle.putString("fileName", downloadUrl.contains(".") ? downloadUrl.substring(downloadUrl.lastIndexOf("/") + 1) : "");
                        LogUtil.debug("MAX_@@##$$%%^^&&**文件下载路径为：" + downloadUrl);
                        Message msg = Message.obtain();
                        msg.what = 0x0b;
                        msg.setData(bundle);
                        EventBus.getDefault().post(msg);
                    }
                }
            });
        } catch (Exception e) {
            LogUtil.debug(e.getMessage());
        }
    }

    /**
     * Read by shouldOverrideUrlLoading to hand off links that leave /product_ebg/ pages.
     */
    private boolean toOtherPage = false;

    /**
     * 商城是否跳转其他H5页面
     */
    public void setToOtherPage(boolean toOtherPage) {
        this.toOtherPage = toOtherPage;
    }

    @Override
    public void loadUrl(String url) {
        // Every load goes through here, including the javascript: calls this class makes.
        loadUrlStartTime = System.currentTimeMillis();
        // javascript and bundled asset URLs are not recorded, so currentUrl keeps the last real
        // page for retries.
        if (null != url && !url.startsWith("javascript:") && !url.startsWith("file:///android_asset/html/")) {
            currentUrl = url;
        }
        super.getSettings().setGeolocationEnabled(false);
        super.getSettings().setAllowContentAccess(false);
        super.loadUrl(url);

        loadUrlEndTime = System.currentTimeMillis();
        // Reports the time spent in the call, capped at 3000 ms; for example, 4200 ms is reported
        // as 3000.
        long dtime = loadUrlEndTime - loadUrlStartTime <= 3000L ? (loadUrlEndTime - loadUrlStartTime) : 3000L;
        Map<String, String> map = new HashMap<>(1);
        map.put("ev_l", "goal");
        WebReportUtil.report(context, url, dtime, map);
    }

    private void fadeOutProgress(final int asIsProgress) {
        // Fades alpha from 1 to 0 over 1500 ms while the update listener moves the bar from
        // asIsProgress to 100. For example, with asIsProgress 80, a fraction of 0.5 shows 80 + 0.5
        // * 20 = 90.
        ObjectAnimator progressBarAlphaAnim = ObjectAnimator.ofFloat(progressBar, "alpha", 1.0f, 0.0f);
        progressBarAlphaAnim.setDuration(1500);
        progressBarAlphaAnim.setInterpolator(new DecelerateInterpolator());
        progressBarAlphaAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                Float value = valueAnimator.getAnimatedFraction() * (100 - asIsProgress) + asIsProgress;
                progressBar.setProgress(value.intValue());
            }
        });
        progressBarAlphaAnim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Resetting to 0 and clearing progressFinished lets the next load count up from
                // the start and reach the finish branch again.
                progressBar.setProgress(0);
                progressBar.setVisibility(GONE);
                progressFinished = false;
                progressBar.clearAnimation();
            }
        });
        progressBarAlphaAnim.start();
    }

    private void animateProgressTo(int progress) {
        // Animates the progress property from lastProgress to the new value over 300 ms with
        // deceleration.
        ObjectAnimator progressBarAnim = ObjectAnimator.ofInt(progressBar, "progress", lastProgress, progress);
        progressBarAnim.setDuration(300);
        progressBarAnim.setInterpolator(new DecelerateInterpolator());
        progressBarAnim.start();
    }

    public void setResizeWb(boolean resizeWb) {
        this.resizeWb = resizeWb;
    }


    private void initProgressBar() {
        // Inflated without a root, so it has no parent until attachProgressBar adds one.
        progressBarView = LayoutInflater.from(context).inflate(R.layout.webview_progressbar_layout, null);
        progressBar = (ProgressBar) progressBarView.findViewById(R.id.progress_bar_red);
    }

    private void initLoadingPopup() {
        loadingView = LayoutInflater.from(context).inflate(R.layout.progressbar_layout, null);
        shimmerView = (ShimmerFrameLayout) loadingView.findViewById(R.id.show_load_data_shimmer_view);
        // Casts context to Activity; the popup is 88 dp square, converted to pixels with
        // DensityUtil.dp2px.
        loadingPopup = new BasePopupWindow((Activity) context, loadingView, false, DensityUtil.dp2px(context, 88), DensityUtil.dp2px(context, 88));
    }

    public void setShowLoadingView(boolean showLoadingView) {
        this.showLoadingView = showLoadingView;
    }

    public void attachProgressBar(ViewGroup parent) {
        // A view can have only one parent, so the bar is removed from its previous container
        // before it is added to parent; calling this again moves the bar.
        ViewGroup oldParent = ((ViewGroup) progressBarView.getParent());
        if (null != oldParent)
            oldParent.removeView(progressBarView);
        parent.addView(progressBarView);
    }

    private void initOverlayView() {
        overlayView = new FrameLayout(context);
        FrameLayout.LayoutParams temp = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        overlayView.setLayoutParams(temp);
        // A click retries only while connected. It clears showingError, bypasses the cache,
        // reloads currentUrl, hides the overlay and calls onReload.
        overlayView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ConnectionUtils.isConnected(context)) {
                    showingError = false;
                    enableCache();
                    BaseWebview.this.getSettings().setGeolocationEnabled(false);
                    BaseWebview.this.getSettings().setAllowContentAccess(false);
                    BaseWebview.this.getSettings().setAllowFileAccess(false);
                    BaseWebview.this.getSettings().setAllowFileAccessFromFileURLs(false);
                    BaseWebview.this.getSettings().setAllowUniversalAccessFromFileURLs(false);
                    loadUrl(currentUrl);
                    overlayView.setVisibility(GONE);

                    if (null != restartListener)
                        restartListener.onReload();
                }
            }
        });
        // Added as a child of the WebView itself, and it starts hidden.
        addView(overlayView);
        overlayView.setVisibility(GONE);
    }


    public synchronized void showNotFoundError(WebView webview) {
        // Sets showingError before stopping the load, so a later 100% progress report, including
        // the error page's own, does not fire onLoadFinished.
        showingError = true;
        if (null != loadingListener) {
            loadingListener.onLoadFailed();
        }

        webview.stopLoading();
        getSettings().setAllowContentAccess(false);
        getSettings().setGeolocationEnabled(false);
        // The body is emptied first so that the failed page's content does not stay visible while
        // the bundled page loads; neither URL changes currentUrl.
        webview.loadUrl("javascript:document.body.innerHTML=\"" + "" + "\"");
        webview.loadUrl("file:///android_asset/html/network404Error_CN.html");
    }

    public synchronized void showNetworkError(WebView webview) {
        showingError = true;
        if (null != loadingListener) {
            loadingListener.onLoadFailed();
        }

        webview.stopLoading();
        getSettings().setAllowContentAccess(false);
        getSettings().setGeolocationEnabled(false);
        webview.loadUrl("javascript:document.body.innerHTML=\"" + "" + "\"");
        webview.loadUrl("file:///android_asset/html/networkError_CN.html");
    }

    private synchronized void notifyLoadingDone() {
        // Called once per load, from the 100% branch of onProgressChanged.
        if (!showingError && null != loadingListener) {
            loadingListener.onLoadFinished();
        }
    }

    public void startLoadTimeout() {
        // Sleeps on a TaskExecutor thread, then posts the check to handler. If destroyWebView has
        // nulled handler, the check is skipped.
        TaskExecutor.getInstance().execute(new Thread() {
            @Override
            public void run() {
                try {
                    sleep(timeoutMillis);
                    if (null != handler) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                // Progress below 40 after the wait counts as a failed load. For
                                // example, 35 after 10 s shows an error page, while 40 or more
                                // only logs.
                                if (getProgress() < 40) {
                                    if (circle && ConnectionUtils.isConnected(context)) {
                                        showNotFoundError(BaseWebview.this);
                                    } else {
                                        showNetworkError(BaseWebview.this);
                                    }
                                    LogUtil.info("loadTimeOutTimer:" + getProgress());
                                }
                                LogUtil.info("---------------progress:" + getProgress());
                            }
                        });
                    }
                } catch (InterruptedException e) {
                    LogUtil.info(e.getMessage());
                }
            }
        });
    }

    public void logResume() {
        LogUtil.info("onWebView Resume");
    }

    private long loadUrlStartTime, loadUrlEndTime;

    /**
     * Bound to the looper of the thread that constructs the view; bridge and timeout work is
     * posted through it.
     */
    private Handler handler = new Handler();

    public void destroyWebView() {
        progressBar.clearAnimation();
        // Nulling handler keeps a pending load-timeout check from being posted.
        handler = null;
        this.pauseTimers();
        this.stopLoading();
        this.clearMatches();
        this.clearSslPreferences();
        this.clearDisappearingChildren();
        this.clearHistory();
        this.clearAnimation();
        this.getSettings().setAllowContentAccess(false);
        this.getSettings().setGeolocationEnabled(false);
        // about:blank goes through this class's loadUrl, so it becomes currentUrl and is reported
        // like any other load.
        this.loadUrl("about:blank");
        this.removeAllViews();
        this.freeMemory();
        webClient = null;
        chromeClient = null;
        // destroyed stops later SSL dialogs from showing. super.destroy must stay last, because
        // the calls above still use the WebView.
        destroyed = true;
        super.destroy();
    }
}
