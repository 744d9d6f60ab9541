/*
 * A WebView subclass that configures itself when built, shows an animated progress bar, and
 * replaces failed or timed-out loads with bundled error pages. loadUrl records the page to return
 * to and copies session cookies for one hard-coded domain. PageWebViewClient and
 * ProgressChromeClient handle navigation, errors, progress and SSL, and report to optional
 * listeners. Pages call back into the view through JavaScript bridges for images, media, source
 * checks, reloads and canvas touches. The fields currentUrl, loadFailed, loadErrorFlag and
 * historyClearPending link the error pages, retries and back/forward navigation, which steps over
 * bundled networkError entries. destroyWebView tears the view down and must be the last call made
 * on it.
 */
package com.huawei.hwebgappstore.view.baseview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebBackForwardList;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.SCTApplication;
import com.huawei.hwebgappstore.control.callback.RefreshLoadCallback;
import com.huawei.hwebgappstore.util.BitmapUtil;
import com.huawei.hwebgappstore.util.ListUtils;
import com.huawei.hwebgappstore.util.LogUtil2;
import com.huawei.hwebgappstore.util.NetworkUtils2;
import com.huawei.hwebgappstore.util.PreferenceUtil;
import com.huawei.hwebgappstore.util.StringUtil;
import com.huawei.hwebgappstore.view.detailscrollview.DetailScrollView;
import com.huawei.hwebgappstore.view.detailscrollview.ScrollBarShowListener;
import com.huawei.hwebgappstore.view.detailscrollview.ScrollWebCallback;
import com.huawei.hwebgappstore.view.detailscrollview.WebViewTouchHelper;
import com.huawei.hwebgappstore.view.util.ViewUtil;
import com.huawei.me.yokeyword.fragmentation.SupportActivity;

import java.util.Locale;

/**
 * Custom WebView wrapper with enhanced features: SSL handling, media playback,
 * JavaScript bridging, overscroll, caching control.
 */
@SuppressLint("HandlerLeak")
public class BaseWebview extends WebView implements DownloadListener, ScrollWebCallback {

    /**
     * Receives scroll-position events from onScrollChanged, and an onScrollUpdate call after the
     * loading overlay or the restart bridge triggers a retry.
     */
    private ScrollListener scrollListener;
    private Activity activity;
    /**
     * URL a retry reloads and getShareUrl returns. It is set by loadUrl, by
     * shouldOverrideUrlLoading for ordinary pages, and by the first onPageFinished. loadUrl leaves
     * it unchanged for javascript: URLs and the bundled network error page.
     */
    private String currentUrl;
    /**
     * Referer passed with every video opened through ImageBridge.openMedia.
     */
    private String mediaReferer;
    private View progressBarLayout;
    /**
     * Bar value read at the start of each progress callback. It is the starting point of the next
     * animation, and the timeout treats a value below 40 as a stalled load.
     */
    private int lastProgress;
    private ProgressBar progressBar;
    /**
     * Set when progress first reaches 100, so the fade-out runs once per load. The fade's end
     * listener clears it so the next load can finish again.
     */
    private boolean progressFinished;
    private boolean forceNetwork;
    private CountDownTimer timeoutTimer;
    private View loadingOverlay;
    private ScrollChangedListener scrollChangedListener;
    private WebSettings webSettings;
    private RefreshLoadCallback webViewChangeListener;
    private PageWebViewClient webViewClient;
    private ProgressChromeClient chromeClient;
    private MediaActionHandler mediaActionHandler;
    private PageStateListener pageStateListener;
    private LifecycleListener lifecycleListener;
    private PageFinishedListener pageFinishedListener;
    private PageFinishedCallback pageFinishedCallback;
    private CustomViewListener customViewListener;
    private LoginListener loginListener;
    private String pageImageUrl;
    private String pageTitle;
    private WebViewTouchHelper scrollHelper;
    private ScrollBarShowListener scrollBarListener;
    /**
     * While true, onPageFinished sends the page HTML to JsSourceBridge and fires onSourceReady.
     */
    private boolean sourceCheckEnabled = true;
    /**
     * Once this is 1, JsSourceBridge.showSource no longer reloads, so the offline reload happens
     * at most once per instance.
     */
    private int sourceCheckCount = 0;
    /**
     * Load timeout in milliseconds (20 s). The timer counts it down in 1 s ticks.
     */
    private long timeoutMillis = 20000;
    /**
     * Zero until the first onPageFinished stores its URL as currentUrl. setFirstLoadTag(0) makes
     * the next finished page do this again.
     */
    private int firstLoadTag = 0;
    /**
     * Set by onReceivedError and cleared by onPageStarted for non-asset pages. While set,
     * onPageFinished does not report onSourceReady.
     */
    private boolean loadErrorFlag = false;
    /**
     * Set by every error path. It blocks notifyPageReady and the title-driven onLoadMore. Only a
     * successful retry while online clears it.
     */
    private boolean loadFailed = false;
    private boolean showLoadingView = true;
    private Context context;
    /**
     * Bound to the thread that built the view. destroyWebView sets it to null, and
     * showNetworkError recreates it if needed.
     */
    private Handler mainHandler = new Handler();
    private boolean materialTipsPage = false;
    private boolean skipReload = false;
    private boolean sysHandlesUrl = false;
    private boolean circleEnabled = false;
    /**
     * One-shot request that the next doUpdateVisitedHistory clear history. While it is pending,
     * canGoBackSafely reports false.
     */
    private boolean historyClearPending = false;
    /**
     * Passed to the SSL error handler so it can tell that the view was torn down.
     */
    private boolean destroyed = false;
    /**
     * True between the canvas bridge's start/move calls and its end call. onInterceptTouchEvent
     * reasserts it to the parent.
     */
    private boolean canvasTouching = false;

    /**
     * Notified when navigation reaches a login URL while no current user or no string list is
     * available; that navigation is then cancelled.
     */
    public interface LoginListener {
        void onLoginRequired();
    }

    /**
     * When true and the device is online, a timeout or load error shows the 404 page instead of
     * the network error page.
     */
    public void setCircle(boolean circle) {
        this.circleEnabled = circle;
    }

    /**
     * When true, shouldOverrideUrlLoading lets the WebView load ordinary http(s) URLs itself
     * instead of reloading them through loadUrl.
     */
    public void setSysDoWithUrl(boolean sysDoWithUrl) {
        this.sysHandlesUrl = sysDoWithUrl;
    }

    /**
     * Bridges canvas touch events to prevent parent scroll interception.
     */
    private class CanvasTouchBridge {
        /**
         * Called by the injected canvas touchstart listener. Keeping the parent from intercepting
         * lets a drag on a canvas reach the page instead of scrolling the container.
         */
        @JavascriptInterface
        public void start() {
            LogUtil2.logError("csc  CanvasOnTouchJS start");
            canvasTouching = true;
            getParent().requestDisallowInterceptTouchEvent(canvasTouching);
        }

        @JavascriptInterface
        public void move() {
            LogUtil2.logError("csc  CanvasOnTouchJS move");
            canvasTouching = true;
            getParent().requestDisallowInterceptTouchEvent(canvasTouching);
        }

        @JavascriptInterface
        public void end() {
            // Called on touchend, so the parent may intercept touches again.
            LogUtil2.logError("csc  CanvasOnTouchJS end");
            canvasTouching = false;
            getParent().requestDisallowInterceptTouchEvent(canvasTouching);
        }
    }

    /**
     * Every load, including those started from the clients and bridges, passes through here before
     * reaching the WebView.
     */
    @Override
    public void loadUrl(String url) {
        // Only real page URLs are remembered, so a retry returns to the page that failed, not to a
        // script or the error page.
        if (!TextUtils.isEmpty(url) && !url.contains("javascript:")
                && !url.contains("file:///android_asset/html/networkError_CN.html")) {
            currentUrl = url;
        }

        // Cookies are copied only when the host is the hard-coded cookie domain; other URLs return
        // early.
        syncCookies(url);

        LogUtil2.logError("csc #### jumpurl = " + url);

        getSettings().setGeolocationEnabled(false);
        getSettings().setAllowContentAccess(false);
        super.loadUrl(url);
    }

    public void setMediaReferer(String referer) {
        this.mediaReferer = referer;
    }

    public void setForceNetwork(boolean force) {
        this.forceNetwork = force;
    }

    /**
     * Sets LOAD_NO_CACHE, so each following load goes to the network. The retry paths call it
     * before reloading.
     */
    public void enableCacheMode() {
        webSettings = getSettings();
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
    }

    /**
     * Runs once from each constructor, after context is set. Later steps need the progress bar,
     * the clients and the settings set up first.
     */
    @SuppressLint("SetJavaScriptEnabled")
    private void initWebView() {
        mediaActionHandler = new MediaActionHandler(context);
        // Resets the stored "ssl_url" preference to an empty string each time a view is built.
        PreferenceUtil.putString(context, "ssl_url", "");
        LogUtil2.logError("BaseWebview.initWebView()");

        // Display mode 0 is chosen for tablets and 1 for other devices, before the language is
        // applied.
        if (BitmapUtil.isTablet(context.getApplicationContext())) {
            SCTApplication.getInstance().setDisplayMode(0);
        } else {
            SCTApplication.getInstance().setDisplayMode(1);
        }

        SCTApplication.getInstance().applyLanguage(context);
        setOverScrollMode(OVER_SCROLL_NEVER);
        initProgressBar();

        // One directory under the app cache dir, ending in "/sct_web", holds both the web database
        // and the app cache.
        String cachePath = MediaActionHandler
                .getCanonicalPathOrEmpty(context.getCacheDir()) + "/sct_web";

        webViewClient = new PageWebViewClient();
        chromeClient = new ProgressChromeClient();
        setWebViewClient(webViewClient);
        setWebChromeClient(chromeClient);
        setDownloadListener(this);
        setSaveEnabled(true);
        requestFocus();

        webSettings = getSettings();
        // Offline, cached copies are used when present, so previously seen pages can still show.
        // Online, the cache is bypassed.
        if (!NetworkUtils2.isNetworkConnected(context)) {
            webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        } else {
            webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        }

        webSettings.setSupportZoom(false);
        webSettings.setBuiltInZoomControls(false);
        webSettings.setDisplayZoomControls(false);
        setVerticalScrollBarEnabled(false);
        setHorizontalScrollBarEnabled(false);
        webSettings.setDefaultZoom(WebSettings.ZoomDensity.CLOSE);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        // Fully transparent, so the container behind the page shows until content draws.
        setBackgroundColor(android.graphics.Color.parseColor("#00000000"));

        configureSettings(cachePath);
        // The timeout starts at construction, so the 20 s also covers the time before the first
        // loadUrl.
        startTimeoutTimer();
        addLoadingOverlay();
    }

    /**
     * Applies storage, access and script settings, then registers the JavaScript bridges under the
     * names that pages and injected scripts use.
     */
    private void configureSettings(String cachePath) {
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setDatabaseEnabled(true);
        webSettings.setAppCacheEnabled(true);
        webSettings.setDatabasePath(cachePath);
        webSettings.setAppCachePath(cachePath);
        webSettings.setAllowFileAccess(false);
        // Starting app cache quota of 0x800000 bytes (8,388,608, i.e. 8 MiB).
        // onReachedMaxAppCacheSize grows it on demand.
        webSettings.setAppCacheMaxSize(0x800000);
        webSettings.setDefaultTextEncodingName("UTF-8");
        // Network images stay blocked until onPageFinished unblocks them, so text lays out first.
        // onPageStarted blocks them again for each new page.
        webSettings.setBlockNetworkImage(true);
        webSettings.setSavePassword(false);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setGeolocationEnabled(false);
        webSettings.setAllowContentAccess(false);
        webSettings.setGeolocationEnabled(false);
        webSettings.setAllowFileAccessFromFileURLs(false);
        webSettings.setAllowUniversalAccessFromFileURLs(false);
        webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);

        // The same ImageBridge class is exposed under two names. "local_obj" is the target of the
        // source script in onPageFinished, and "canvasMove" is the target of injectCanvasScripts.
        addJavascriptInterface(new ImageBridge(), "App");
        addJavascriptInterface(new ImageBridge(), "imagelistner");
        addJavascriptInterface(new JsSourceBridge(), "local_obj");
        addJavascriptInterface(new RestartBridge(), "reLoadUrl");
        addJavascriptInterface(new CanvasTouchBridge(), "canvasMove");
    }

    /**
     * Each constructor stores the context before initWebView, because initialization reads it for
     * resources, network state and preferences.
     */
    public BaseWebview(Context context) {
        super(context);
        this.context = context;
        initWebView();
    }

    public BaseWebview(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initWebView();
    }

    public BaseWebview(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initWebView();
    }

    /**
     * Inner client for progress tracking and custom view management.
     */
    public class ProgressChromeClient extends WebChromeClient {

        /**
         * Moves the bar through progress callbacks. Any value below 100, and a repeated 100 while
         * fading, animates from lastProgress. The first 100 sets the bar full, starts the fade-out
         * and reports the page ready.
         */
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);

            // Read before any change, so the next animation starts from what the bar currently
            // shows.
            lastProgress = progressBar.getProgress();

            if (newProgress >= 100 && !progressFinished) {
                progressFinished = true;
                progressBar.setProgress(newProgress);
                progressBar.clearAnimation();
                // startProgress is the bar's value right after setProgress(100), so the fade keeps
                // the bar full: 100 + (100 - 100) * fraction = 100.
                animateProgressFinish(progressBar.getProgress());
                notifyPageReady();
            } else {
                animateProgressTo(newProgress);
            }
        }

        /**
         * Grants twice the requested storage; a 3 MB request sets the quota to 6 MB.
         */
        @Override
        public void onReachedMaxAppCacheSize(long requiredStorage, long quota,
                WebStorage.QuotaUpdater quotaUpdater) {
            super.onReachedMaxAppCacheSize(requiredStorage, quota, quotaUpdater);
            quotaUpdater.updateQuota(requiredStorage * 2);
        }

        /**
         * Full-screen content such as video is shown only if a CustomViewListener is set to place
         * the view.
         */
        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
            super.onShowCustomView(view, callback);
            if (customViewListener != null) {
                customViewListener.showCustomView(view, callback);
            }
        }

        @Override
        public void onHideCustomView() {
            super.onHideCustomView();
            if (customViewListener != null) {
                customViewListener.hideCustomView();
            }
        }

        /**
         * An empty full-size frame stands in while video buffers, instead of the default loading
         * view.
         */
        @Override
        public View getVideoLoadingProgressView() {
            FrameLayout layout = new FrameLayout(context);
            layout.setLayoutParams(new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            return layout;
        }
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public void setCurrentUrl(String url) {
        this.currentUrl = url;
    }

    /**
     * Downloads whose URL contains ".apk" in any case go to openUrlAction. Other files are posted
     * with their size and a file name taken from Content-Disposition.
     */
    @Override
    public void onDownloadStart(String downloadUrl, String userAgent,
            String contentDisposition, String mimeType, long contentLength) {
        if (downloadUrl.toLowerCase(Locale.ROOT).contains(".apk")) {
            mediaActionHandler.openUrlAction(downloadUrl);
        } else {
            // Bytes to megabytes; 5,242,880 bytes gives 5.0.
            float sizeInMb = contentLength / (1024f * 1024);
            mediaActionHandler.postFileInfo(downloadUrl, sizeInMb,
                    ViewUtil.getFileName(contentDisposition));
        }
    }

    /**
     * Once a scroll view is set, touches and overscroll speeds pass through the helper, which
     * coordinates this page with the DetailScrollView.
     */
    @Override
    public void setScrollView(DetailScrollView scrollView) {
        scrollHelper = new WebViewTouchHelper(scrollView, this);
    }

    @Override
    public void scrollByDelta(int dy) {
        scrollBy(0, dy);
    }

    /**
     * Content height is in CSS pixels, so it is multiplied by the zoom scale: 1000 at scale 2.0
     * gives 2000 view pixels.
     */
    @Override
    public int getScaledContentHeight() {
        return (int) (getContentHeight() * getScale());
    }

    @Override
    public int getBaseScrollRange() {
        return super.computeVerticalScrollRange();
    }

    @Override
    public void flingByDelta(int velocity) {
        flingScroll(0, velocity);
    }

    @Override
    public void setOnScrollBarShowListener(ScrollBarShowListener listener) {
        scrollBarListener = listener;
    }

    /**
     * Returns the WebView's own result unchanged. On every call it also shows the scroll bar
     * through the listener and feeds the helper the vertical delta, position and range.
     */
    @Override
    protected boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY,
            int scrollRangeX, int scrollRangeY, int maxOverScrollX, int maxOverScrollY,
            boolean isTouchEvent) {
        boolean result = super.overScrollBy(deltaX, deltaY, scrollX, scrollY,
                scrollRangeX, scrollRangeY, maxOverScrollX, maxOverScrollY, isTouchEvent);
        if (scrollBarListener != null) {
            scrollBarListener.onScrollBarShow();
        }
        if (scrollHelper != null) {
            scrollHelper.trackScrollSpeed(deltaY, scrollY, scrollRangeY, isTouchEvent);
        }
        return result;
    }

    public void setShowPageStateListener(PageStateListener listener) {
        pageStateListener = listener;
    }

    public void setLifecycleListener(LifecycleListener listener) {
        lifecycleListener = listener;
    }

    public void setScrollListener(ScrollListener listener) {
        scrollListener = listener;
    }

    /**
     * Builds and starts a new one-shot countdown. Only onFinish acts; the 1 s ticks are ignored.
     * onPageFinished, showNetworkError and destroyWebView cancel it.
     */
    public void startTimeoutTimer() {
        timeoutTimer = new CountDownTimer(timeoutMillis, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // not used
            }

            @Override
            public void onFinish() {
                // No error is shown if no URL was ever recorded or the bar had reached 40. For
                // example, a bar at 35 after 20 s leads to an error page.
                if (TextUtils.isEmpty(currentUrl) || lastProgress >= 40) {
                    return;
                }
                // With circle mode on and the network up, the failure is shown as a 404. Otherwise
                // it is treated as a network error.
                if (circleEnabled && NetworkUtils2.isNetworkConnected(context)) {
                    show404Error(BaseWebview.this);
                } else {
                    showNetworkError(BaseWebview.this);
                }
            }
        };
        timeoutTimer.start();
    }

    /**
     * Adds a transparent full-size child, initially hidden, that retries the current URL when
     * tapped.
     */
    private void addLoadingOverlay() {
        loadingOverlay = new FrameLayout(context);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        loadingOverlay.setLayoutParams(layoutParams);
        loadingOverlay.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap while offline does nothing, so the overlay stays in place.
                if (NetworkUtils2.isNetworkConnected(context)) {
                    // loadFailed is cleared before reloading, so the retried page can report ready
                    // and trigger onLoadMore.
                    loadFailed = false;
                    enableCacheMode();
                    getSettings().setGeolocationEnabled(false);
                    getSettings().setAllowContentAccess(false);
                    getSettings().setAllowFileAccess(false);
                    getSettings().setAllowFileAccessFromFileURLs(false);
                    getSettings().setAllowUniversalAccessFromFileURLs(false);
                    loadUrl(currentUrl);
                    loadingOverlay.setVisibility(View.GONE);
                    if (scrollListener != null) {
                        scrollListener.onScrollUpdate();
                    }
                }
            }
        });
        addView(loadingOverlay);
        loadingOverlay.setVisibility(View.GONE);
    }

    /**
     * Synchronized on this view, together with show404Error and notifyPageReady, so the failure
     * flag and the ready report do not interleave.
     */
    public synchronized void showNetworkError(WebView webView) {
        if (timeoutTimer != null) {
            // Cancels the timer so a later timeout cannot show the error page a second time.
            timeoutTimer.cancel();
        }
        loadFailed = true;
        if (lifecycleListener != null) {
            lifecycleListener.onLoadCancelled();
        }
        webView.stopLoading();
        webView.getSettings().setAllowContentAccess(false);
        webView.getSettings().setGeolocationEnabled(false);
        // Blanks the current page at once, so partial content is not shown during the 100 ms
        // before the error page loads.
        webView.evaluateJavascript("javascript:document.body.innerHTML=\"\"", null);
        // destroyWebView sets the handler to null, so it is rebuilt here if an error arrives
        // afterwards.
        if (mainHandler == null) {
            mainHandler = new Handler();
        }
        // Loading the error page is posted after a delay, not done immediately after stopLoading.
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                webView.getSettings().setAllowContentAccess(false);
                webView.getSettings().setGeolocationEnabled(false);
                webView.loadUrl("file:///android_asset/html/networkError_CN.html");
            }
        }, 100);
    }

    /**
     * Like showNetworkError, but it leaves the timer running and loads the 404 page straight away
     * without a delay.
     */
    public synchronized void show404Error(WebView webView) {
        loadFailed = true;
        if (lifecycleListener != null) {
            lifecycleListener.onLoadCancelled();
        }
        String script = "javascript:document.body.innerHTML=\"" + "" + "\"";
        webView.stopLoading();
        webView.getSettings().setAllowContentAccess(false);
        webView.getSettings().setGeolocationEnabled(false);
        webView.evaluateJavascript(script, null);
        webView.loadUrl("file:///android_asset/html/network404Error_CN.html");
    }

    /**
     * Client for page lifecycle, SSL error handling, and URL interception.
     */
    public class PageWebViewClient extends WebViewClient {

        /**
         * Decides per link whether to cancel, hand off, download or reload. Returning true means
         * this code handled the URL and the WebView must not load it itself.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            LogUtil2.logError("csc #### shouldOverrideUrlLoading jumpurl = " + url);

            // Any scheme other than http(s), such as tel: or mailto:, goes to openExternalUrl and
            // never loads here.
            if (!url.startsWith("http://") && !url.startsWith("https://")) {
                mediaActionHandler.openExternalUrl(url);
                return true;
            }

            // The target is merged with currentUrl's query parameters before any of the checks
            // below.
            String processedUrl = mediaActionHandler.mergeQueryParams(currentUrl, url);
            // With a logged-in user and a non-empty string list, cookies are synced and loading
            // continues. Otherwise a set LoginListener is notified and the link is cancelled. With
            // no listener, loading simply continues.
            if (processedUrl.contains("account/login?")) {
                if (SCTApplication.getCurrentUser() != null
                        && !ListUtils.isEmpty(SCTApplication.getInstance().getStringList())) {
                    syncCookies(processedUrl);
                } else if (loginListener != null) {
                    loginListener.onLoginRequired();
                    return true;
                }
            }

            // Any URL containing "filename" is treated as a file download and cancelled as a page
            // load.
            if (processedUrl.contains("filename")) {
                mediaActionHandler.postDownloadRequest(processedUrl);
                return true;
            } else if (processedUrl.contains("http://rd.go.10086.cn/go/redirect.do?")) {
                processedUrl = "file:///android_asset/html/networkError_CN.html";
            } else {
                if (processedUrl.startsWith("sinaweibo://")) {
                    return false;
                }
                currentUrl = processedUrl;
            }

            // Unless the system is meant to handle URLs, the link is reloaded through this view's
            // loadUrl so currentUrl and cookies stay in step. The error page is always loaded this
            // way.
            if (!sysHandlesUrl || "file:///android_asset/html/networkError_CN.html".equals(processedUrl)) {
                view.getSettings().setGeolocationEnabled(false);
                view.getSettings().setAllowContentAccess(false);
                view.getSettings().setAllowFileAccessFromFileURLs(false);
                view.getSettings().setAllowUniversalAccessFromFileURLs(false);
                view.loadUrl(processedUrl);
                return true;
            }

            return false;
        }

        /**
         * Runs the end-of-load work. It cancels the timeout, fetches the image and title
         * asynchronously, wires canvas touch forwarding, unblocks images and then notifies
         * listeners.
         */
        @Override
        public void onPageFinished(WebView view, String url) {
            if (timeoutTimer != null) {
                timeoutTimer.cancel();
            }

            getWebPageImg();
            getWebPageTitle();
            injectCanvasScripts(view);

            // While the tips page is showing, goBackSafely and goBackOrReload act as if there were
            // no history to go back to.
            if (url.contains("http://e.vendor.example/en/material/MaterialTips")) {
                materialTipsPage = true;
            } else {
                materialTipsPage = false;
            }

            // Undoes the image block set in onPageStarted, so images load once the document is
            // done.
            webSettings.setBlockNetworkImage(false);
            if (!webSettings.getLoadsImagesAutomatically()) {
                webSettings.setLoadsImagesAutomatically(true);
            }

            super.onPageFinished(view, url);

            if (pageFinishedCallback != null) {
                pageFinishedCallback.onPageFinishedCallback();
            }

            // The first finished page's URL, which may be a redirect target, replaces the one
            // loadUrl stored.
            if (firstLoadTag == 0) {
                currentUrl = url;
                firstLoadTag++;
            }

            if (sourceCheckEnabled) {
                view.getSettings().setAllowContentAccess(false);
                view.getSettings().setGeolocationEnabled(false);
                // Sends the whole document HTML to JsSourceBridge.showSource. onSourceReady below
                // fires right away and does not wait for that callback.
                view.evaluateJavascript("javascript:window.local_obj.showSource('<head>'+"
                        + "document.getElementsByTagName('html')[0].innerHTML"
                        + "+'</head>');", null);
                if (!loadErrorFlag && pageStateListener != null) {
                    pageStateListener.onSourceReady();
                }
            }

            if (pageFinishedListener != null) {
                pageFinishedListener.onPageLoaded(url, view);
            }
        }

        /**
         * Resets the per-page error state, blocks images again and shows the bar only when online.
         */
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // Loads of bundled asset pages keep loadErrorFlag, so the error page's own load still
            // counts as an error.
            if (!url.contains("android_asset/html/")) {
                loadErrorFlag = false;
            }
            if (webViewChangeListener != null) {
                webViewChangeListener.onRefresh();
            }

            webSettings.setBlockNetworkImage(true);
            super.onPageStarted(view, url, favicon);

            if (!NetworkUtils2.isNetworkConnected(context)) {
                progressBar.setVisibility(View.GONE);
            } else {
                progressBar.setVisibility(View.VISIBLE);
                progressBar.setAlpha(1.0f);
            }
        }

        /**
         * Flags are set before the error page is chosen, so notifyPageReady and onSourceReady are
         * suppressed for this load.
         */
        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            loadErrorFlag = true;
            loadFailed = true;

            if (circleEnabled && NetworkUtils2.isNetworkConnected(context)) {
                show404Error(view);
            } else {
                showNetworkError(view);
            }

            if (pageStateListener != null) {
                pageStateListener.onErrorPage();
            }
        }

        /**
         * Maps the primary SSL error to a localized message; any unlisted error uses the
         * "untrusted" text. What to do with the connection is left to handleSslError.
         */
        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            String errorMessage;
            switch (error.getPrimaryError()) {
                case SslError.SSL_EXPIRED:
                    errorMessage = context.getResources().getString(R.string.webview_ssl_safe_tips_expired);
                    break;
                case SslError.SSL_IDMISMATCH:
                    errorMessage = context.getResources().getString(R.string.webview_ssl_safe_tips_idmismatch);
                    break;
                case SslError.SSL_NOTYETVALID:
                    errorMessage = context.getResources().getString(R.string.webview_ssl_safe_tips_notyetvalid);
                    break;
                case SslError.SSL_UNTRUSTED:
                    errorMessage = context.getResources().getString(R.string.webview_ssl_safe_tips_untrusted);
                    break;
                default:
                    errorMessage = context.getResources().getString(R.string.webview_ssl_safe_tips_untrusted);
                    break;
            }
            mediaActionHandler.handleSslError(BaseWebview.this,
                    errorMessage, handler, view.getUrl(), destroyed);
        }

        /**
         * The clear runs after the new entry is recorded, so the page just loaded becomes the only
         * history entry. The flag is reset first, so only one clear happens per request.
         */
        @Override
        public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
            super.doUpdateVisitedHistory(view, url, isReload);
            if (historyClearPending) {
                historyClearPending = false;
                view.clearHistory();
            }
        }
    }

    public void setFirstLoadTag(int tag) {
        firstLoadTag = tag;
    }

    /**
     * Goes back while stepping over bundled error pages. With no history, or on the tips page, an
     * error page at the current entry pops the fragment or finishes the activity, provided the
     * context is a SupportActivity.
     */
    public void goBackSafely() {
        if (!canGoBack() || materialTipsPage) {
            WebBackForwardList list = copyBackForwardList();
            if (list.getSize() > 0) {
                String url = list.getItemAtIndex(list.getCurrentIndex()).getUrl();
                if (url.contains("android_asset/html/networkError")) {
                    if (context instanceof SupportActivity) {
                        ((SupportActivity) context).popOrFinish();
                    }
                }
            }
        } else {
            // Online, going back fetches a fresh copy instead of the cached page.
            if (NetworkUtils2.isNetworkConnected(context)) {
                this.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
            }

            WebBackForwardList list = copyBackForwardList();
            if (list.getCurrentIndex() > 0) {
                // When the previous entry is an error page, or the current one is the login
                // portal, the method goes back and calls itself again to look at the next entry.
                if (list.getItemAtIndex(list.getCurrentIndex() - 1).getUrl()
                        .contains("android_asset/html/networkError")
                        || list.getCurrentItem().getUrl().contains("https://uniportal.vendor.example/uniportal")) {
                    goBack();
                    goBackSafely();
                } else {
                    goBack();
                }
            }
        }
    }

    /**
     * Same walk as goBackSafely, but a current entry that is an error page with nothing to go back
     * to reloads currentUrl and asks for the history to be cleared.
     */
    public void goBackOrReload() {
        if (!canGoBack() || materialTipsPage) {
            WebBackForwardList list = copyBackForwardList();
            if (list.getSize() > 0) {
                String url = list.getItemAtIndex(list.getCurrentIndex()).getUrl();
                if (url.contains("android_asset/html/networkError")) {
                    historyClearPending = true;
                    if (!StringUtil.isEmpty(currentUrl)) {
                        loadUrl(currentUrl);
                    } else {
                        // With no URL to reload, this only marks the error state.
                        loadErrorFlag = true;
                    }
                }
            }
        } else {
            if (NetworkUtils2.isNetworkConnected(context)) {
                this.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
            }

            WebBackForwardList list = copyBackForwardList();
            if (list.getCurrentIndex() > 0) {
                if (list.getItemAtIndex(list.getCurrentIndex() - 1).getUrl()
                        .contains("android_asset/html/networkError")
                        || list.getCurrentItem().getUrl().contains("https://uniportal.vendor.example/uniportal")) {
                    goBack();
                    goBackOrReload();
                } else {
                    String url = list.getItemAtIndex(list.getCurrentIndex()).getUrl();
                    // A two-entry history whose current entry is an error page is cleared on the
                    // next update, but only when no scrollListener is set.
                    if (list.getSize() == 2 && url.contains("android_asset/html/networkError")) {
                        if (scrollListener == null) {
                            historyClearPending = true;
                        }
                    }
                    goBack();
                }
            }
        }
    }

    /**
     * True when forward navigation is possible, except when the only entry ahead is the last one
     * and is an error page. For example, size 3 at index 1 with an error page at index 2 gives
     * false.
     */
    public boolean goForwardSafelyCheck() {
        if (canGoForward()) {
            WebBackForwardList list = copyBackForwardList();
            if (list.getSize() <= 0 || list.getSize() <= list.getCurrentIndex() + 1) {
                return true;
            } else {
                String url = list.getItemAtIndex(list.getCurrentIndex() + 1).getUrl();
                return (list.getSize() - 1 != list.getCurrentIndex() + 1)
                        || !url.contains("android_asset/html/networkError");
            }
        }
        return false;
    }

    /**
     * False while a history clear is pending; otherwise the result follows canGoBack.
     */
    public boolean canGoBackSafely() {
        if (historyClearPending) {
            return false;
        }
        if (canGoBack()) {
            WebBackForwardList list = copyBackForwardList();
            if (list.getSize() <= 0 || list.getCurrentIndex() - 1 <= 0) {
                return true;
            } else {
                String url = list.getItemAtIndex(list.getCurrentIndex() - 1).getUrl();
                return (list.getCurrentIndex() - 1 != 0)
                        || !url.contains("android_asset/html/networkError");
            }
        }
        return false;
    }

    /**
     * Moves forward, stepping over error and login portal entries. It stops without moving when
     * the next entry is the last one and is an error page.
     */
    public void goForwardSafely() {
        if (canGoForward()) {
            WebBackForwardList list = copyBackForwardList();
            if (list.getSize() > 0 && list.getSize() > list.getCurrentIndex() + 1) {
                String url = list.getItemAtIndex(list.getCurrentIndex() + 1).getUrl();
                if (list.getSize() - 1 == list.getCurrentIndex() + 1
                        && url.contains("android_asset/html/networkError")) {
                    return;
                }
                if (url.contains("android_asset/html/networkError")
                        || list.getCurrentItem().getUrl().contains("https://uniportal.vendor.example/uniportal")) {
                    goForward();
                    goForwardSafely();
                } else {
                    goForward();
                }
            }
        }
    }

    /**
     * Public access to the protected computeVerticalScrollRange.
     */
    public int getVerticalScrollRange() {
        return super.computeVerticalScrollRange();
    }

    public void setLoginListener(LoginListener listener) {
        loginListener = listener;
    }

    public void setSkipReload(boolean skip) {
        skipReload = skip;
    }

    public void setCustomViewListener(CustomViewListener listener) {
        customViewListener = listener;
    }

    /**
     * The layout is inflated without a parent, so the bar is not shown until attachProgressBar
     * places it in a container.
     */
    private void initProgressBar() {
        progressBarLayout = LayoutInflater.from(context)
                .inflate(R.layout.webview_progressbar_layout, null);
        progressBar = (ProgressBar) progressBarLayout.findViewById(R.id.progress_bar_red);
    }

    public void setShowLoadingView(boolean show) {
        showLoadingView = show;
    }

    /**
     * Detaches the layout from any previous container first, because a view can have only one
     * parent and addView would otherwise throw.
     */
    public void attachProgressBar(ViewGroup container) {
        ViewGroup parent = (ViewGroup) progressBarLayout.getParent();
        if (parent != null) {
            parent.removeView(progressBarLayout);
        }
        container.addView(progressBarLayout);
    }

    /**
     * Fades the bar out over 1500 ms while filling it toward 100: startProgress 70 at fraction 0.5
     * shows 85. At the end the bar is reset to 0 and hidden, and the next load may finish again.
     */
    private void animateProgressFinish(final int startProgress) {
        LogUtil2.logInfo("log");
        ObjectAnimator alphaAnim = ObjectAnimator.ofFloat(progressBar, "alpha", 1.0f, 0.0f);
        alphaAnim.setDuration(1500);
        alphaAnim.setInterpolator(new DecelerateInterpolator());

        alphaAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                LogUtil2.logInfo("log");
                float fraction = animation.getAnimatedFraction();
                Float currentProgress = (startProgress + (100 - startProgress) * fraction);
                progressBar.setProgress(currentProgress.intValue());
            }
        });

        alphaAnim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                LogUtil2.logInfo("log");
                progressBar.setProgress(0);
                progressBar.setVisibility(View.GONE);
                progressFinished = false;
                progressBar.clearAnimation();
            }
        });

        alphaAnim.start();
    }

    /**
     * Animates the bar from lastProgress to the new value over 300 ms, decelerating.
     */
    private void animateProgressTo(int progress) {
        LogUtil2.logInfo("log");
        ObjectAnimator progressAnim = ObjectAnimator.ofInt(progressBar, "progress",
                new int[]{lastProgress, progress});
        progressAnim.setDuration(300);
        progressAnim.setInterpolator(new DecelerateInterpolator());
        progressAnim.start();
    }

    public void onWebViewResume() {
        LogUtil2.logInfo("log");
        LogUtil2.logInfo("onWebView Resume");
    }

    /**
     * Stops the timer, loading and animations, clears history and state, loads a blank page and
     * releases the view. The handler is set to null here, and the destroyed flag is read later by
     * SSL handling.
     */
    public void destroyWebView() {
        LogUtil2.logInfo("log");
        if (timeoutTimer != null) {
            timeoutTimer.cancel();
        }
        progressBar.clearAnimation();
        mainHandler = null;
        onPause();
        stopLoading();
        clearMatches();
        clearSslPreferences();
        clearDisappearingChildren();
        clearHistory();
        clearAnimation();
        LogUtil2.logInfo("log");
        getSettings().setAllowContentAccess(false);
        getSettings().setGeolocationEnabled(false);
        // This goes through the overridden loadUrl, so currentUrl becomes "about:blank". The
        // cookie sync skips it because that URL has no host.
        loadUrl("about:blank");
        removeAllViews();
        freeMemory();
        webViewClient = null;
        chromeClient = null;
        destroyed = true;
        super.destroy();
    }

    /**
     * Turns scroll positions into listener events; more than one can fire per call. With content
     * 3000 px, height 1000 and scrollY 1500, 500 px remain, so a 4 px or larger downward step
     * reports onNearBottom.
     */
    @Override
    @TargetApi(14)
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        if (scrollChangedListener != null) {
            scrollChangedListener.onScrolled(l, t, oldl, oldt);
        }

        float contentHeight = getContentHeight() * getScale();
        float viewportBottom = getHeight() + getScrollY();

        if (t - oldt >= 4 && contentHeight - viewportBottom >= 200) {
            if (scrollListener != null) {
                scrollListener.onNearBottom();
            }
        }

        // Within 10 px of the end of the content.
        if (contentHeight - viewportBottom <= 10) {
            if (scrollListener != null) {
                scrollListener.onScrollDownNear();
            }
        }

        // An upward step of 4 px or more also reports onScrollDownNear.
        if (oldt - t >= 4) {
            if (scrollListener != null) {
                scrollListener.onScrollDownNear();
            }
        }

        if (getScrollY() <= 10) {
            if (scrollListener != null) {
                scrollListener.onReachedTop();
            }
        }
    }

    public void setOnWebViewChangeListener(RefreshLoadCallback listener) {
        webViewChangeListener = listener;
    }

    public void setOnScrollChangedListener(ScrollChangedListener listener) {
        scrollChangedListener = listener;
    }

    public void setPageFinishedListener(PageFinishedListener listener) {
        pageFinishedListener = listener;
    }

    public void setPageFinishedCallback(PageFinishedCallback listener) {
        this.pageFinishedCallback = listener;
    }

    /**
     * Defines global touch handlers that call the canvasMove bridge and attaches them to canvases
     * present when the page finished. preventDefault on start and move keeps the page itself from
     * scrolling.
     */
    private void injectCanvasScripts(WebView view) {
        view.getSettings().setGeolocationEnabled(false);
        view.getSettings().setAllowContentAccess(false);
        view.evaluateJavascript("javascript: var canvasstart = function(error){error.preventDefault();"
                + "canvasMove.start();}", null);
        view.evaluateJavascript("javascript: var canvasmove = function(error){error.preventDefault();"
                + "canvasMove.move();}", null);
        view.evaluateJavascript("javascript: var canvasend = function(error){canvasMove.end();}", null);
        view.evaluateJavascript("javascript:(function(){var objs = document.getElementsByTagName('canvas'); "
                + "for(var i=0;i<objs.length;i++)  {var canvas = objs[i];    "
                + "canvas.addEventListener('touchstart', canvasstart, false);   "
                + "canvas.addEventListener('touchmove', canvasmove, false);   "
                + "canvas.addEventListener('touchend', canvasend, false);}})()", null);
    }

    /**
     * On every intercept check, passes the current canvas touch state to the parent's
     * disallow-intercept flag. Whether to intercept is left to WebView.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (canvasTouching) {
            LogUtil2.logError("csc onInterceptTouchEvent true");
            getParent().requestDisallowInterceptTouchEvent(canvasTouching);
        } else {
            LogUtil2.logError("csc onInterceptTouchEvent false");
            getParent().requestDisallowInterceptTouchEvent(canvasTouching);
        }
        return super.onInterceptTouchEvent(ev);
    }

    /**
     * With a helper set, the WebView sees the event only when the helper returns true. Because of
     * &&, super.onTouchEvent is not called at all when the helper returns false.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (scrollHelper == null) {
            return super.onTouchEvent(event);
        }
        boolean scrollConsumed = scrollHelper.onTouchEvent(event);
        return scrollConsumed && super.onTouchEvent(event);
    }

    /**
     * Reports readiness only for loads that did not fail.
     */
    private synchronized void notifyPageReady() {
        if (loadFailed || lifecycleListener == null) {
            return;
        }
        lifecycleListener.onPageReady();
    }

    /**
     * Bridge for opening images and media from JavaScript.
     */
    public class ImageBridge {

        @JavascriptInterface
        public void openImage(String imageUrl) {
            mediaActionHandler.showWebImage(imageUrl);
        }

        /**
         * Opens a gallery of the given image URLs starting at the index passed from the page.
         */
        @JavascriptInterface
        public void openImage(int index, String[] urls) {
            mediaActionHandler.showPreviewGallery(index, urls);
            LogUtil2.logError("index = " + index + "picList = " + urls[0]);
        }

        /**
         * Bridge methods are not called on the UI thread, so playback is posted to the view's
         * thread.
         */
        @JavascriptInterface
        public void openMedia(final String videoUrl) {
            post(new Runnable() {
                @Override
                public void run() {
                    mediaActionHandler.playVideo(videoUrl, activity, mediaReferer);
                }
            });
        }

        @JavascriptInterface
        public void resize(float width) {
        }
    }

    /**
     * Bridge for DOM source verification callback from JavaScript.
     */
    private final class JsSourceBridge {

        /**
         * When offline and the received HTML has no viewport meta tag, currentUrl is reloaded once
         * on the handler's thread. For example, a cached copy without that tag triggers a single
         * reload.
         */
        @JavascriptInterface
        public void showSource(String html) {
            if (!NetworkUtils2.isNetworkConnected(context) && html.indexOf("meta name=\"viewport\"") < 0
                    && sourceCheckCount < 1) {
                sourceCheckCount = 1;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        getSettings().setAllowContentAccess(false);
                        getSettings().setGeolocationEnabled(false);
                        getSettings().setAllowFileAccess(false);
                        getSettings().setAllowUniversalAccessFromFileURLs(false);
                        getSettings().setAllowFileAccessFromFileURLs(false);
                        loadUrl(currentUrl);
                    }
                });
            }
        }
    }

    /**
     * Bridge for receiving restart/reload requests from JavaScript.
     */
    private class RestartBridge {

        /**
         * On the handler's thread, retries only when online and the last load failed. The page
         * reloads through goBackOrReload unless skipReload is set, but scrollListener is notified
         * either way.
         */
        @JavascriptInterface
        public void restarWebView() {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (NetworkUtils2.isNetworkConnected(context) && loadFailed) {
                        loadFailed = false;
                        enableCacheMode();
                        if (!skipReload) {
                            getSettings().setAllowContentAccess(false);
                            getSettings().setGeolocationEnabled(false);
                            goBackOrReload();
                        }
                        if (scrollListener != null) {
                            scrollListener.onScrollUpdate();
                        }
                    }
                }
            });
        }
    }

    /**
     * Every method has an empty default, so implementers override only the events they need.
     */
    public interface ScrollListener {

        default void onScrollUpdate() {
            // empty default implementation
        }

        default void onNearBottom() {
            // empty default implementation
        }

        default void onScrollDownNear() {
            // empty default implementation
        }

        default void onReachedTop() {
            // empty default implementation
        }
    }

    public interface ScrollChangedListener {
        void onScrolled(int l, int t, int oldl, int oldt);
    }

    /**
     * onLoadCancelled comes from the error paths; onPageReady comes from progress reaching 100 on
     * a load that did not fail.
     */
    public interface LifecycleListener {
        void onLoadCancelled();

        void onPageReady();
    }

    public interface PageFinishedListener {
        void onPageLoaded(String url, WebView view);
    }

    public interface PageFinishedCallback {
        void onPageFinishedCallback();
    }

    public interface PageStateListener {
        void onErrorPage();

        void onSourceReady();
    }

    public interface CustomViewListener {
        void showCustomView(View view, WebChromeClient.CustomViewCallback callback);

        void hideCustomView();
    }

    /**
     * Splits the stored cookie string on ";" and sets each piece for the URL. "a=1; b=2" sets
     * "a=1" and " b=2", keeping the leading space. Two fixed Domain and Path strings are then set,
     * and the store is persisted.
     */
    private void syncCookies(String url) {
        if (!isCookieDomainUrl(url)) {
            return;
        }
        String cookieString = ViewUtil.getCookies();
        if (TextUtils.isEmpty(cookieString)) {
            return;
        }

        String[] individualCookies = cookieString.split(";");
        CookieSyncManager.createInstance(context);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);

        if (individualCookies != null && individualCookies.length > 0) {
            for (String individualCookie : individualCookies) {
                cookieManager.setCookie(url, individualCookie);
            }
        }

        cookieManager.setCookie(url, "Domain=.vendor.example");
        cookieManager.setCookie(url, "Path=/");

        // API 21 and later flush CookieManager directly; older versions go through
        // CookieSyncManager.
        if (Build.VERSION.SDK_INT >= 21) {
            cookieManager.flush();
        } else {
            CookieSyncManager.getInstance().sync();
        }
    }

    /**
     * Case-insensitive match of the URL host against the domain itself or any subdomain. The dot
     * in the suffix check rejects hosts that merely end with the same letters. Empty or hostless
     * URLs return false.
     */
    private static boolean isCookieDomainUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        String host = Uri.parse(url).getHost();
        if (host == null) {
            return false;
        }
        host = host.toLowerCase(Locale.ROOT);
        return "vendor.example".equals(host) || host.endsWith(".vendor.example");
    }

    /**
     * Filled asynchronously after each finished page, so it may be null or belong to the previous
     * page until the script returns.
     */
    public String getPageImageUrl() {
        return pageImageUrl;
    }

    public String getPageTitle() {
        return pageTitle;
    }

    public String getShareUrl() {
        return currentUrl;
    }

    /**
     * Reads the src of the first element with class "replaceimg". The result arrives JSON-encoded,
     * so its quotes are removed.
     */
    private void getWebPageImg() {
        this.evaluateJavascript("javascript:document.getElementsByClassName(\"replaceimg\")[0].src;",
                new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String value) {
                        handleImageUrl(value);
                    }

                    public void handleImageUrl(String url) {
                        pageImageUrl = url.replace("\"", "");
                    }
                });
    }

    /**
     * Reads document.title and strips its JSON quotes. A non-empty title on a load that did not
     * fail also triggers onLoadMore.
     */
    private void getWebPageTitle() {
        this.evaluateJavascript("javascript:document.title;", new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String value) {
                handleTitle(value);
            }

            public void handleTitle(String title) {
                pageTitle = title.replace("\"", "");
                if (!TextUtils.isEmpty(pageTitle) && webViewChangeListener != null
                        && !loadFailed) {
                    webViewChangeListener.onLoadMore();
                }
            }
        });
    }

}
