/*
 * Wraps a WebView that shows a bundled network-error page when a load fails and reloads the last
 * failing address when that page is touched. init sets the language flag, builds the progress bar
 * and the loading popup, configures settings and installs the view and chrome clients. Those
 * clients then drive the LoadStateListener, the shimmer popup and the progress bar as pages start,
 * progress, finish or fail. lastUrl is shared between the two error callbacks, which record it,
 * and onTouch, which reloads it. The overridden loadUrl skips a repeat of the current address
 * unless it is an error page, and picks the cache mode on every load.
 */
package com.huawei.hwebgappstore.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.SCTApplication;
import com.huawei.hwebgappstore.util.ConnectionUtils;
import com.huawei.hwebgappstore.util.DensityUtil;
import com.huawei.hwebgappstore.util.LogUtil;
import com.huawei.hwebgappstore.util.NetworkUtils;
import com.huawei.hwebgappstore.util.StringUtils;

public class BaseWebviewNew extends WebView implements View.OnTouchListener {
    /**
     * Kept from the constructor for the language check in init; getContext() is cast to Activity
     * elsewhere, so this view must be built with an Activity context.
     */
    private Context context;
    // 最近一次加载失败的链接，用于在点击网络异常界面时重新加载
    private String lastUrl = "about:blank";
    // 是否显示默认的loadingView
    private boolean showLoadingView = true;
    /**
     * May stay null; every client callback checks it before use.
     */
    private LoadStateListener loadStateListener;
    private ProgressBar progressBar;
    /**
     * Root of the inflated progress layout; it has no parent until attachProgressBar adds it to
     * one.
     */
    private View progressBarLayout;
    /**
     * Value the bar showed just before the latest progress report; used as the start value of
     * animateProgress.
     */
    private int lastProgress;
    /**
     * Set when progress reaches 100 and cleared only when the fade in finishProgress ends, so a
     * second report of 100 during the fade does not start another fade.
     */
    private boolean progressComplete;
    private View loadingView;
    private BasePopupWindow loadingPopup;
    private ShimmerFrameLayout shimmerView;

    /**
     * Built with the no-argument Handler constructor, so it runs on the looper of the thread that
     * created the view. Message 1 is sent by onReceivedSslError, so the error page is loaded on a
     * later pass of that loop, after the about:blank load already made there.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    // Access settings are turned off again before the error page is loaded.
                    getSettings().setGeolocationEnabled(false);
                    getSettings().setAllowContentAccess(false);
                    getSettings().setAllowFileAccessFromFileURLs(false);
                    getSettings().setAllowUniversalAccessFromFileURLs(false);
                    // languageType 0 is what init sets when NetworkUtils reports Chinese; any
                    // other value gives the English page.
                    if (SCTApplication.languageType == 0) {// 中文
                        loadUrl("file:///android_asset/html/networkError_CN.html");
                    } else {
                        loadUrl("file:///android_asset/html/networkError_EN.html");
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Both constructors store the context and run init.
     */
    public BaseWebviewNew(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public BaseWebviewNew(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    /**
     * The progress bar and the popup are built before the clients are installed, because
     * onProgressChanged uses progressBar with no null check.
     */
    private void init() {
        if (NetworkUtils.isChinese(context.getApplicationContext())) {
            SCTApplication.setLanguageType(0);
        } else {
            SCTApplication.setLanguageType(1);
        }
        initProgressBar();
        initLoadingPopup();
        initWebSettings();
        initWebClients();
        this.setOnTouchListener(this);
        this.requestFocus();
    }

    private void initWebSettings() {

        // Database storage and the app cache share one folder under the app's cache directory.
        String cacheDir = this.getContext().getCacheDir().getAbsolutePath() + "/sct_web";

        WebSettings settings = this.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setSupportZoom(false);
        settings.setBuiltInZoomControls(true);
        settings.setDisplayZoomControls(false);
        settings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
        settings.setGeolocationEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(true);
        settings.setAppCacheEnabled(true);
        settings.setDatabasePath(cacheDir);
        settings.setAppCachePath(cacheDir);
        settings.setAllowFileAccess(false);
        settings.setGeolocationEnabled(false);
        settings.setAllowContentAccess(false);

        // Parsed to 8388608 bytes (8 MiB) as the first app cache limit; onReachedMaxAppCacheSize
        // below raises it when it is reached.
        String maxCacheSize = "8388608";
        settings.setAppCacheMaxSize(Long.parseLong(maxCacheSize));
        settings.setDefaultTextEncodingName("UTF-8");

        // setMediaPlaybackRequiresUserGesture exists from API 17, so older devices keep their
        // default.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            settings.setMediaPlaybackRequiresUserGesture(false);
        }
    }

    private void initWebClients() {
        this.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String s) {
                // Returning false makes this WebView load every link itself instead of passing it
                // to another app.
                return false;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                if (loadStateListener != null) {
                    loadStateListener.onPageStarted2();
                }
                // The popup is shown only while setShowLoadingView has not turned it off;
                // onPageFinished and both error callbacks hide it under the same flag.
                if (showLoadingView) {
                    showLoading();
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if (loadStateListener != null) {
                    loadStateListener.onPageFinished2();
                }
                if (showLoadingView) {
                    hideLoading();
                }

            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // 本地sd卡页面出错时不处理
                if (!view.getUrl().contains("file:///sdcard/")) {
                    // The load is stopped and the view cleared before the URL is read. The two
                    // error pages and about:blank are never stored in lastUrl, so a touch on the
                    // error page never reloads an error page or a blank page.
                    BaseWebviewNew.this.stopLoading();
                    view.clearView();// 加载出错时清除当前页面
                    String url = view.getUrl();
                    if (!"file:///android_asset/html/networkError_CN.html".equals(url)
                            && !"file:///android_asset/html/networkError_EN.html".equals(url) && !"about:blank".equals(url)) {
                        lastUrl = url;
                    }
                    view.getSettings().setGeolocationEnabled(false);
                    view.getSettings().setAllowContentAccess(false);
                    view.getSettings().setAllowFileAccess(false);
                    view.getSettings().setAllowUniversalAccessFromFileURLs(false);
                    view.getSettings().setAllowFileAccessFromFileURLs(false);
                    view.stopLoading();
                    // Empties the document body by script before the error page is requested.
                    view.loadUrl("javascript:document.body.innerHTML=\"" + "" + "\"");
                    // view is this object, so these calls go through the overridden loadUrl, whose
                    // repeat check always lets the error pages through.
                    if (SCTApplication.languageType == 0) {// 中文
                        view.loadUrl("file:///android_asset/html/networkError_CN.html");
                    } else {
                        view.loadUrl("file:///android_asset/html/networkError_EN.html");
                    }

                    // The listener hears onError after the error page has been requested.
                    if (loadStateListener != null) {
                        loadStateListener.onError();
                    }
                    if (showLoadingView) {
                        hideLoading();
                    }
                }
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler sslErrorHandler, SslError error) {
                // 本地sd卡页面出错时不处理
                if (!view.getUrl().contains("file:///sdcard/")) {
                    BaseWebviewNew.this.stopLoading();
                    view.clearView();// 加载出错时清除当前页面
                    String url = view.getUrl();
                    if (!"file:///android_asset/html/networkError_CN.html".equals(url)
                            && !"file:///android_asset/html/networkError_EN.html".equals(url) && !"about:blank".equals(url)) {
                        lastUrl = url;
                    }
                    // Unlike onReceivedError, this path only blanks the view here and leaves the
                    // error page to handler message 1.
                    view.loadUrl("about:blank");
                    BaseWebviewNew.this.handler.sendEmptyMessage(1);
                    if (loadStateListener != null) {
                        loadStateListener.onError();
                    }
                    if (showLoadingView) {
                        hideLoading();
                    }
                }
            }
        });

        this.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // The listener gets every raw value, even one lower than the bar shows.
                if (loadStateListener != null) {
                    loadStateListener.onProgress(newProgress);
                }
                // Only forward moves are drawn. With the bar at 30, a report of 60 animates 30 to
                // 60; a report of 100 jumps to 100 and starts the fade; a report of 20 is ignored
                // by the bar.
                lastProgress = progressBar.getProgress();
                if (lastProgress < newProgress) {
                    if (newProgress >= 100 && !progressComplete) {
                        progressComplete = true;
                        progressBar.setProgress(newProgress);
                        progressBar.clearAnimation();
                        finishProgress(progressBar.getProgress());
                    } else {
                        // The bar is made visible again here, since the end of the previous fade
                        // left it GONE.
                        progressBar.setVisibility(View.VISIBLE);
                        animateProgress(newProgress);
                    }
                }

            }

            @Override
            public void onReachedMaxAppCacheSize(long quotaUsed, long quotaUnused, WebStorage.QuotaUpdater quotaUpdater) {
                super.onReachedMaxAppCacheSize(quotaUsed, quotaUnused, quotaUpdater);
                // Each time the limit is hit the quota becomes twice the amount used, so 8 MiB
                // used grants 16 MiB.
                quotaUpdater.updateQuota(quotaUsed * 2);
            }
        });

    }

    /**
     * Fades the bar from opaque to clear over 1500 ms while pushing its value from the given start
     * toward 100. When the fade ends it resets value, visibility, alpha and progressComplete, so
     * the next page starts from an empty bar.
     */
    private void finishProgress(final int progress) {
        ObjectAnimator alpha = ObjectAnimator.ofFloat(progressBar, "alpha", 1.0f, 0.0f);
        alpha.setDuration(1500);
        alpha.setInterpolator(new DecelerateInterpolator());
        alpha.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Called with 100 from onProgressChanged, the value stays at 100; a start of 80 at
                // fraction 0.5 would give 80 + 20 * 0.5 = 90.
                Float value = progress + (100 - progress) * animation.getAnimatedFraction();
                progressBar.setProgress(value.intValue());
            }
        });
        alpha.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationEnd(Animator animation) {
                progressBar.setProgress(0);
                progressBar.setVisibility(View.GONE);
                progressBar.setAlpha(1.0f);
                progressComplete = false;
                progressBar.clearAnimation();
            }
        });
        alpha.start();
    }

    private void animateProgress(int newProgress) {
        // Animates the bar's progress property from lastProgress to the new value in 300 ms.
        ObjectAnimator animation = ObjectAnimator.ofInt(progressBar, "progress", lastProgress, newProgress);
        animation.setDuration(300);
        animation.setInterpolator(new DecelerateInterpolator());
        animation.start();
    }

    @Override
    public void loadUrl(String url) {
        // 相同链接不重复加载，网络错误页除外
        if (StringUtils.isEmpty(url) || !url.equals(this.getUrl())
                || "file:///android_asset/html/networkError_CN.html".equals(url)
                || "file:///android_asset/html/networkError_EN.html".equals(url)) {
            // The cache mode is chosen again on every load, so a load made while offline reads
            // only the cache even if an earlier load used no cache.
            updateCacheMode();
            super.getSettings().setGeolocationEnabled(false);
            super.getSettings().setAllowContentAccess(false);
            super.loadUrl(url);
        }
    }

    /**
     * 无网络时只读取缓存，有网络时不使用缓存
     */
    private void updateCacheMode() {
        WebSettings settings = this.getSettings();
        if (!ConnectionUtils.isNetworkAvailable(this.getContext())) {
            settings.setCacheMode(WebSettings.LOAD_CACHE_ONLY);
        } else {
            settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        }
    }

    /**
     * 点击网络错误页时重新加载上次失败的链接
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Only ACTION_DOWN is checked. On an error page it reloads lastUrl, which is still
        // about:blank if no failure has been recorded.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            Log.i("hczhang", "onTouchEvent");
            if ("file:///android_asset/html/networkError_CN.html".equals(getUrl())
                    || "file:///android_asset/html/networkError_EN.html".equals(getUrl())) {
                Log.i("hczhang", "loadUrl " + lastUrl);
                loadUrl(lastUrl);
            }

        }
        // The event is passed to the WebView's own onTouchEvent and its result returned, so the
        // page still gets scrolls and taps.
        return super.onTouchEvent(event);
    }

    public void setLoadStateListener(LoadStateListener loadStateListener) {
        this.loadStateListener = loadStateListener;
    }

    @Override
    public void destroy() {
        Log.i("hczhang", "destroy");
        // Pending error-page messages are removed before the view is released; a second destroy
        // call skips this step because the handler is already null.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        super.destroy();
    }

    /**
     * Load callbacks from the clients: onPageStarted2 and onPageFinished2 around each page,
     * onProgress with each raw progress value, and onError after either error path.
     */
    public interface LoadStateListener {
        void onProgress(int progress);

        void onPageFinished2();

        void onPageStarted2();

        void onError();
    }

    /**
     * Moves the progress layout into the given parent, detaching it first from any earlier parent
     * because a view can have only one. The bar is not visible until this is called.
     */
    public void attachProgressBar(ViewGroup parent) {
        ViewGroup viewGroup = (ViewGroup) progressBarLayout.getParent();
        if (viewGroup != null) {
            viewGroup.removeView(progressBarLayout);
        }
        parent.addView(progressBarLayout);
    }

    private void initProgressBar() {
        progressBarLayout = LayoutInflater.from(getContext()).inflate(R.layout.webview_progressbar_layout, null);
        progressBar = (ProgressBar) progressBarLayout.findViewById(R.id.progress_bar_red);
    }

    private void initLoadingPopup() {
        loadingView = LayoutInflater.from(getContext()).inflate(R.layout.progressbar_layout, null);
        shimmerView = (ShimmerFrameLayout) loadingView.findViewById(R.id.show_load_data_shimmer_view);
        // The popup needs an Activity; it is 88 dp square, converted to pixels.
        loadingPopup = new BasePopupWindow((Activity) getContext(), loadingView, false,
                DensityUtil.dip2px(getContext(), 88.0F), DensityUtil.dip2px(getContext(), 88.0F));
    }

    public void setShowLoadingView(boolean show) {
        showLoadingView = show;
    }

    private void showLoading() {
        try {
            if (shimmerView != null) {
                // A running shimmer is stopped first so that it restarts; any exception from
                // showing the popup is logged and not rethrown.
                if (shimmerView.isAnimationStarted()) {
                    shimmerView.stopShimmerAnimation();
                }
                shimmerView.startShimmerAnimation();
            }
            loadingPopup.showPopup();
        } catch (Exception e) {
            LogUtil.error(e.getMessage());
        }
    }

    private void hideLoading() {
        if (shimmerView != null) {
            shimmerView.stopShimmerAnimation();
        }
        // Dismisses only while the activity is not finishing and the popup is showing.
        if (!(((Activity) getContext()).isFinishing()) && loadingPopup != null && loadingPopup.isPopupShowing()) {
            loadingPopup.dismissPopup();
        }
    }
}
