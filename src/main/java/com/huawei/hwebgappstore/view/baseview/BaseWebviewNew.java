/*
 * A WebView that configures itself on construction, then drives three outputs while pages load.
 * The outputs are a progress bar that the host places with attachProgressBar, a loading indicator
 * through AnalyticsTracker, and WebViewStateListener callbacks. A load error replaces the page
 * with a bundled error page chosen by the language index and records the failed URL. Page script
 * can call reLoadUrl.restarWebView, which posts to the main handler and asks OnRestartListener to
 * restart if the network is connected. destroy clears pending messages and turns cookies back on.
 */
package com.huawei.hwebgappstore.view.baseview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.webkit.CookieManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.SCTApplication;
import com.huawei.hwebgappstore.util.AnalyticsTracker;
import com.huawei.hwebgappstore.util.BitmapUtil;
import com.huawei.hwebgappstore.util.LogUtil2;
import com.huawei.hwebgappstore.util.NetworkUtils2;
import com.huawei.hwebgappstore.util.StringUtil;

public class BaseWebviewNew extends WebView {

    private WebViewStateListener stateListener;

    /**
     * Holds the URL of the last real page that failed. Error pages and about:blank are never
     * stored here.
     */
    private String lastUrl = "about:blank";
    private ProgressBar progressBar;
    private int currentProgress;
    /**
     * Set when progress first reaches 100, so finishProgress runs once per load. The fade's end
     * listener clears it.
     */
    private boolean progressFinished;
    private View progressBarLayout;
    private Context context;

    /**
     * 是否显示Loading
     */
    private boolean pageLoadingEnabled = true;

    public BaseWebviewNew(Context context) {
        super(context);
        this.context = context;
        initWebView();
    }

    public BaseWebviewNew(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initWebView();
    }

    public BaseWebviewNew(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initWebView();
    }


    /**
     * Invoked only from the JavaScript bridge, and only while the network is connected.
     */
    private OnRestartListener restartListener;

    public void setOnReStarWebview(OnRestartListener restartself) {
        this.restartListener = restartself;
    }

    private void initWebView() {
        // Sets the language index to 0 on tablets and 1 otherwise. The error page later picks the
        // CN page for 0 and the EN page for any other value, so its language follows device type
        // here.
        if (BitmapUtil.isTablet(context.getApplicationContext())) {
            SCTApplication.setLanguageIndex(0);
        } else {
            SCTApplication.setLanguageIndex(1);
        }
        SCTApplication.getInstance().applyLanguage(context);
        // The progress bar is inflated before the clients are installed, so onProgressChanged
        // never sees a null progressBar.
        initProgressBar();
        initSettings();
        initWebViewClient();
        requestFocus();
        CookieManager cookieManager = CookieManager.getInstance();
        // CookieManager is shared by every WebView in the process, so cookies stay off app-wide
        // until destroy turns them back on.
        cookieManager.setAcceptCookie(false);
    }

    private void initSettings() {
        // The same directory serves as both the database path and the app cache path below.
        String cacheDir = getContext().getCacheDir().getAbsolutePath() + "/sct_web";
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        settings.setUseWideViewPort(true);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        settings.setLoadWithOverviewMode(true);
        settings.setDisplayZoomControls(false);
        settings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
        settings.setGeolocationEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(true);
        //允许webview使用缓存文件
        settings.setAppCacheEnabled(true);
        // 设置数据库缓存路径
        settings.setDatabasePath(cacheDir);
        // 设置Application Caches缓存目录
        settings.setAppCachePath(cacheDir);
        // 禁止用户在WebView中访问文件
        settings.setAllowFileAccess(false);
        // 禁止WebView访问Geolocation
        settings.setGeolocationEnabled(false);
        // 禁用Content Providers
        settings.setAllowContentAccess(false);
        //设置最大缓存空间
        settings.setAppCacheMaxSize((long) (1024 * 1024 * 8));
        // UTF-8 is used to decode pages that declare no charset.
        settings.setDefaultTextEncodingName("UTF-8");
        // setMediaPlaybackRequiresUserGesture exists only from API 17. Passing false lets media
        // start without a tap.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            settings.setMediaPlaybackRequiresUserGesture(false);
        }
        // Exposes JsInterface to page JavaScript as the global object reLoadUrl, so scripts call
        // reLoadUrl.restarWebView().
        addJavascriptInterface(new JsInterface(), "reLoadUrl");
    }

    private void initWebViewClient() {
        setWebViewClient(new WebViewClient() {

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // The state listener is notified before the loading indicator is shown.
                super.onPageStarted(view, url, favicon);
                if (stateListener != null) {
                    stateListener.onPageStarted();
                }
                if (pageLoadingEnabled) {
                    showLoading();
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Only this path calls onLoadingStateChanged, and it always passes true. Starting
                // a load uses onPageStarted instead.
                if (stateListener != null) {
                    stateListener.onLoadingStateChanged(true);
                }
                if (pageLoadingEnabled) {
                    hideLoading();
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                showNetworkErrorPage(view);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning false keeps every link loading inside this WebView rather than handing
                // it to another app.
                return false;
            }
        });
        initWebChromeClient();
    }

    private void showNetworkErrorPage(WebView view) {
        // 拦截目录穿越访问文件
        if (!TextUtils.isEmpty(view.getUrl()) && view.getUrl().contains("file:///sdcard/")) {
            return;
        }
        // Sequence: stop loading, blank the view, record the URL, reset settings, clear the DOM,
        // load the error page, notify the listener, hide the loading indicator.
        stopLoading();
        view.clearView();
        String curUrl = view.getUrl();
        LogUtil2.logDebug("log");
        // Example: a failure on a real page records that page's URL. A failure while showing an
        // error page or about:blank keeps the earlier value.
        if (!"file:///android_asset/html/networkError_CN.html".equals(curUrl)
                && !"file:///android_asset/html/networkError_EN.html".equals(curUrl)
                && !"about:blank".equals(curUrl)) {
            this.lastUrl = curUrl;
        }
        view.getSettings().setGeolocationEnabled(false);
        view.getSettings().setAllowContentAccess(false);
        view.getSettings().setAllowFileAccess(false);
        view.getSettings().setAllowUniversalAccessFromFileURLs(false);
        view.getSettings().setAllowFileAccessFromFileURLs(false);
        view.stopLoading();
        // Empties the current document body through script while the error page is requested.
        view.evaluateJavascript("javascript:document.body.innerHTML=\"" + "" + "\"", null);
        if (SCTApplication.getLanguageIndex() == 0) {
            // view is this WebView, so this goes through the overridden loadUrl. Error page URLs
            // bypass its same-URL check and can be shown again.
            view.loadUrl("file:///android_asset/html/networkError_CN.html");
        } else {
            view.loadUrl("file:///android_asset/html/networkError_EN.html");
        }
        if (stateListener != null) {
            stateListener.onError();
        }
        if (pageLoadingEnabled) {
            hideLoading();
        }
    }


    private void showNetworkErrorPageLater(WebView view) {
        if (view.getUrl().contains("file:///sdcard/")) {
            return;
        }
        stopLoading();
        view.clearView();
        String curUrl = view.getUrl();
        if (!"file:///android_asset/html/networkError_CN.html".equals(curUrl)
                && !"file:///android_asset/html/networkError_EN.html".equals(curUrl)
                && !"about:blank".equals(curUrl)) {
            this.lastUrl = curUrl;
        }
        view.getSettings().setGeolocationEnabled(false);
        view.getSettings().setAllowContentAccess(false);
        view.loadUrl("about:blank");
        handler.sendEmptyMessage(1);
        if (stateListener != null) {
            stateListener.onError();
        }
        if (pageLoadingEnabled) {
            hideLoading();
        }
    }

    private void initWebChromeClient() {
        setWebChromeClient(new WebChromeClient() {

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                if (stateListener != null) {
                    stateListener.onProgress(newProgress);
                }
                // Stored in the field because setProgressAnimated reads it as the animation's
                // start value.
                currentProgress = progressBar.getProgress();//当前进度
                if (currentProgress >= newProgress) {
                    //不做处理
                } else {//是否加载完毕
                    progressBar.setVisibility(View.VISIBLE);
                    if (newProgress >= 100 && !progressFinished) {
                        progressFinished = true;
                        progressBar.setProgress(newProgress);
                        progressBar.clearAnimation();
                        finishProgress(progressBar.getProgress());
                    } else {//没有记载完毕
                        setProgressAnimated(newProgress);
                    }
                }
            }

            @Override
            public void onReachedMaxAppCacheSize(long requiredStorage, long quota,
                    WebStorage.QuotaUpdater quotaUpdater) {
                super.onReachedMaxAppCacheSize(requiredStorage, quota, quotaUpdater);
                // Grants twice the requested storage each time the quota is hit. Example: a
                // request for 10MB gets 20MB.
                quotaUpdater.updateQuota(requiredStorage * 2);
            }


        });
    }

    //加载完成后，设置loading消失
    private void finishProgress(final int progress) {
        // Fades alpha from 1 to 0 over 1.5s while the bar fills from progress to 100. Example:
        // starting at 60, fraction 0.5 gives 60 + 40×0.5 = 80. When called with 100, the bar stays
        // at 100.
        ObjectAnimator animator = ObjectAnimator.ofFloat(progressBar, "alpha", 1f, 0f);
        animator.setDuration(1500);
        //动画插值器（先快后慢）
        animator.setInterpolator(new DecelerateInterpolator());
        //动画监听器
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // animation.getAnimatedFraction()返回一个0-1的值（加载进度百分比）
                Float fraction = progress + ((100 - progress) * animation.getAnimatedFraction());//传递真实的进度当前状态
                progressBar.setProgress(fraction.intValue());
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationEnd(Animator animation) {
                // Resets the bar to 0, hidden and fully opaque, so the next load starts from a
                // clean state.
                progressBar.setProgress(0);
                progressBar.setVisibility(View.GONE);
                progressBar.setAlpha(1f);
                // 重置是否完成进度
                progressFinished = false;
                progressBar.clearAnimation();
            }
        });
        animator.start();
    }

    private void setProgressAnimated(int newProgress) {
        // The "progress" property animates through ProgressBar.setProgress, from the last read
        // currentProgress to newProgress over 300ms.
        ObjectAnimator animator = ObjectAnimator.ofInt(progressBar, "progress", currentProgress, newProgress);
        animator.setDuration(300);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.start();
    }

    @Override
    public void loadUrl(String url) {
        // Skips a reload only when the URL equals the current one and is not an error page. Empty
        // or null URLs always pass through to super.loadUrl.
        if (!StringUtil.isEmpty(url) && url.equals(getUrl())
                && !"file:///android_asset/html/networkError_CN.html".equals(url)
                && !"file:///android_asset/html/networkError_EN.html".equals(url)) {//相同就不加载
            return;
        }

        updateCacheMode();//跟新缓存
        super.getSettings().setGeolocationEnabled(false);//禁止WebView访问Geolocation
        super.getSettings().setAllowContentAccess(false);// 禁用Content Providers
        super.loadUrl(url);
    }

    /**
     * 更新缓存
     */
    private void updateCacheMode() {
        WebSettings settings = getSettings();
        // Chosen on every loadUrl, not on connectivity changes. When offline, only cached content
        // is used. When online, the cache is bypassed and every request goes to the network.
        if (!NetworkUtils2.isNetworkConnected(getContext())) {
            settings.setCacheMode(WebSettings.LOAD_CACHE_ONLY);
        } else {
            settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        }
    }

    public void setStateListener(WebViewStateListener stateListener) {
        this.stateListener = stateListener;
    }

    @Override
    public void destroy() {
        Log.i("hczhang", "destroy");
        // Drops queued error-page messages and bridge runnables before the view is destroyed.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        CookieManager cookieManager = CookieManager.getInstance();
        // Restores process-wide cookie acceptance that initWebView turned off.
        cookieManager.setAcceptCookie(true);
        super.destroy();
    }

    public interface WebViewStateListener {

        void onPageStarted();

        void onLoadingStateChanged(boolean startOrEnd);

        void onProgress(int progress);

        void onError();

    }

    /**
     * The bar lives outside the WebView's own view tree. A View can have only one parent, so it is
     * detached first, otherwise addView throws IllegalStateException. Calling again moves the bar
     * to a new container.
     */
    public void attachProgressBar(ViewGroup container) {
        ViewGroup oldParent = (ViewGroup) progressBarLayout.getParent();
        if (oldParent != null) {
            oldParent.removeView(progressBarLayout);
        }
        container.addView(progressBarLayout);
    }

    private void initProgressBar() {
        // Inflated with no parent, so the bar shows nowhere until attachProgressBar adds it.
        progressBarLayout = LayoutInflater.from(getContext()).inflate(R.layout.webview_progressbar_layout, null);
        progressBar = (ProgressBar) progressBarLayout.findViewById(R.id.progress_bar_red);
    }

    public interface OnRestartListener {
        /**
         * A default no-op, so implementers override it only if they need it.
         */
        default void onRestart() {
        }
    }

    public void setPageLoadingEnabled(boolean enable) {
        this.pageLoadingEnabled = enable;
    }

    private void showLoading() {
        //显示loading
        AnalyticsTracker.getInstance().show(context);
    }

    private void hideLoading() {
        AnalyticsTracker.getInstance().dismiss();
    }

    /**
     * A Handler with no Looper argument binds to the looper of the thread constructing the view.
     * Message what 1 loads the language-specific error page, and other messages are ignored.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                getSettings().setGeolocationEnabled(false);
                getSettings().setAllowContentAccess(false);
                getSettings().setAllowFileAccessFromFileURLs(false);
                getSettings().setAllowUniversalAccessFromFileURLs(false);
                if (SCTApplication.getLanguageIndex() == 0) {
                    loadUrl("file:///android_asset/html/networkError_CN.html");
                } else {
                    loadUrl("file:///android_asset/html/networkError_EN.html");
                }
            }
        }
    };

    /**
     * Bridge methods run on a WebView background thread. Posting to the handler moves the
     * connectivity check and the restart call onto the handler's thread. With no connection, the
     * call does nothing.
     */
    private class JsInterface {
        @JavascriptInterface
        public void restarWebView() {
            handler.post(new Runnable() {

                @Override
                public void run() {
                    if (NetworkUtils2.isNetworkConnected(context)) {
                        if (restartListener != null) {
                            restartListener.onRestart();
                        }
                    }
                }
            });
        }
    }
}
