/*
 * Shows a web page inside a swipe-back fragment. The page address and optional title come from the
 * fragment arguments; onCreateView inflates the layout, initView binds the top bar and web view
 * from it, and initData configures the web view, optionally writes language cookies and loads the
 * page. The inner web view client records the last real page address in lastUrl, and
 * handleBackPress compares it with the starting url and a bundled 404 page to choose between going
 * back in web history and closing. The back button, a rightward fling and the system back key all
 * end in handleBackPress, while the close button closes at once. initData and initListener read
 * the views that initView binds, so initView must run first.
 */
package com.huawei.hwebgappstore.control.core.support;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.annotation.Nullable;

import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.SCTApplication;
import com.huawei.hwebgappstore.common.BaseSwipeBackFragment;
import com.huawei.hwebgappstore.common.DebouncedClickListener;
import com.huawei.hwebgappstore.control.core.main.MainActivityHome;
import com.huawei.hwebgappstore.model.log.StatisticsManager;
import com.huawei.hwebgappstore.util.LogUtil2;
import com.huawei.hwebgappstore.util.NetworkUtils2;
import com.huawei.hwebgappstore.view.baseview.BaseWebview;
import com.huawei.hwebgappstore.view.custom.CommonTopBar;

/**
 * The constructor takes a Context argument, so the lint check on fragment constructors is
 * suppressed; the stored context is used for the cache path, cookie syncing, network checks,
 * dialing and statistics.
 */
@SuppressLint("ValidFragment")
public class SupportWebViewFragment  extends BaseSwipeBackFragment implements BaseWebview.ScrollListener {

    private CommonTopBar topBar;
    private BaseWebview webView;
    /**
     * Built with no Looper argument, so it posts to the thread that created the fragment; the back
     * button uses it to run back handling after the click callback returns.
     */
    private Handler handler = new Handler();
    /**
     * Address of the latest page started or followed, leaving out the bundled network error pages;
     * it starts empty so handleBackPress can call equals before any page has loaded.
     */
    private String lastUrl = "";
    private String url = "";
    /**
     * Bundled error pages that handleBackPress compares against lastUrl.
     */
    private String networkErrorPageCN = "file:///android_asset/html/networkError_CN.html";
    private String networkErrorPageEN = "file:///android_asset/html/networkError_EN.html";
    private String network404ErrorPageCN = "file:///android_asset/html/network404Error_CN.html";
    private Context context;
    private View rootView;
    private GestureDetector gestureDetector;
    /**
     * Read only in initData, so a call to setShouldSetCookies after initData has no effect on the
     * current page.
     */
    private boolean shouldSetCookies = true;

    public void setShouldSetCookies(boolean shouldSetCookies) {
        this.shouldSetCookies = shouldSetCookies;
    }

    public SupportWebViewFragment(Context context) {
        this.context = context;
    }

    @Override
    public void initView() {
        topBar = rootView.findViewById(R.id.intelligent_robot_tool_command_topbar);
        webView = rootView.findViewById(R.id.initligent_tool_command_basewebview);
    }

    @Override
    public void initData() {
        final WebSettings webSettings = webView.getSettings();
        webSettings.setDomStorageEnabled(true);
        // 8 * 1024 * 1024 is 8,388,608 bytes, stored under the app's cache directory in sct_web.
        webSettings.setAppCacheMaxSize(8 * 1024 * 1024);
        String appCachePath = context.getCacheDir().getAbsolutePath() + "/sct_web";
        webSettings.setAppCachePath(appCachePath);
        // 禁用文件访问
        webSettings.setAllowFileAccess(false);
        webSettings.setAppCacheEnabled(true);
        // 不使用缓存
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.setForceNetwork(true);
        webView.setWebViewClient(new SupportWebViewClient());
        //增加scrollListener监听
        webView.setScrollListener(this);
        topBar.setLeftImageView(R.drawable.topbar_comment_back_up);
        topBar.addRightTextView(R.string.intelligent_robot_tool_close, R.color.topbar_left_text_color,
                R.dimen.defualt_textsize_2);
        // 进度条
        webView.attachProgressBar(topBar.getTopBarLineLayout());
        // The arguments must be set before this runs and must carry "url"; "title" and the
        // "SupportWebViewFragment" marker are optional.
        Bundle bundle = getArguments();
        url = bundle.getString("url");
        // 支持界面的超链接
        if (bundle.containsKey("SupportWebViewFragment")
                && "MyURLSpan".equals(bundle.getString("SupportWebViewFragment"))) {
            // setCircle(true) is applied only when the arguments carry the value MyURLSpan under
            // the "SupportWebViewFragment" key.
            webView.setCircle(true);
        }

        if (bundle.containsKey("title")) {
            topBar.setCenterTextView(bundle.getString("title"));
        }
        
        // 进入webview同步cookies
        if(shouldSetCookies) {
            // Cookies are written before loadUrl so that the first request for the page already
            // carries them.
            syncCookies();
        }
        
        webView.getSettings().setAllowFileAccess(false); // 禁用文件访问
        webView.getSettings().setAllowContentAccess(false); // 禁用内容访问权限
        webView.getSettings().setAllowUniversalAccessFromFileURLs(false); // 禁止从 file URL 执行 JavaScript
        webView.getSettings().setAllowFileAccessFromFileURLs(false); // 禁止 JavaScript 访问 file URLs
        webView.loadUrl(url);
        // 统计
        StatisticsManager.getInstance(context).report(1, "",
                61, 0, "", "", "", "",
                1, 0);
    }

    /**
     * Writes three language cookies for the page address, each "zh" when the app language index is
     * 0 and "en" for any other index, so index 1 gives lang=en; then it flushes them through
     * CookieSyncManager when an application context exists.
     */
    private void syncCookies() {
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        cookieManager.setCookie(url, "enterpriselang=" + (SCTApplication.getLanguageIndex() == 0 ? "zh" : "en"));
        cookieManager.setCookie(url, "lang=" + (SCTApplication.getLanguageIndex() == 0 ? "zh" : "en"));
        cookieManager.setCookie(url, "supportelang=" + (SCTApplication.getLanguageIndex() == 0 ? "zh" : "en"));
        if (context.getApplicationContext() != null) {
            final CookieSyncManager cookieSyncManager = CookieSyncManager
                    .createInstance(context.getApplicationContext());
            if (cookieSyncManager != null) {
                synchronized (cookieSyncManager) {
                    cookieSyncManager.sync();
                }
            }
        }
    }
    
    @Override
    public void initListener() {
        topBar.setleftOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View view, int position) {
                // Back handling is posted instead of called directly, so it runs on a later pass
                // of the message loop rather than inside the click callback.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        handleBackPress();
                    }
                });
            }
        });

        topBar.setRightOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View view, int position) {
                closePage();
            }
        });
        gestureDetector = new GestureDetector(new SwipeGestureListener());
        webView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Each event goes to the fling detector and then to the web view itself; returning
                // true consumes the event, so the web view is not handed it a second time.
                gestureDetector.onTouchEvent(event);
                if(webView!=null){
                    webView.onTouchEvent(event);
                }
                return true;
            }
        });
    }
    private class SwipeGestureListener extends GestureDetector.SimpleOnGestureListener {
        /**
         * A fling counts as a back swipe when it ends more than 100 px right of where it began and
         * moved less than 100 px vertically; for example, from (10,200) to (150,250) gives dx 140
         * and dy 50, so back runs.
         */
        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            // 检测向右滑动（从左到右）
            if (e2.getX() - e1.getX() > 100 && Math.abs(e2.getY() - e1.getY()) < 100) {
                // 调用返回事件的方法
                handleBackPress();
            }
            return super.onFling(e1, e2, velocityX, velocityY);
        }
    }
    /**
     * Goes back in web history only when the web view exists, lastUrl differs from the starting
     * url, there is an earlier history entry, the device is online and lastUrl is not the Chinese
     * 404 page; otherwise it closes the page. Example: start at A, follow a link to B, and back
     * returns to A; at A lastUrl equals url, so the next back closes.
     */
    private void handleBackPress() {
        if(webView!=null){
            boolean canGoBack = webView.canGoBack();
            // lastUrl is assigned from client callbacks, so a null there is turned into "" so the
            // equals calls below cannot throw.
            if (lastUrl == null) {
                lastUrl = "";
            }
            if (webView != null &&!lastUrl.equals(url)&&canGoBack
                && (!lastUrl.equals(networkErrorPageCN) || !lastUrl.equals(networkErrorPageEN))
                    && NetworkUtils2.isNetworkConnected(getFragmentActivity())
                    && !lastUrl.equals(network404ErrorPageCN)) {
                webView.goBackSafely();
            } else {
                closePage();
            }
        }else{
            closePage();
        }

    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without a parent; rootView is kept for initView, and the swipe-back wrapper is
        // what the fragment returns.
        rootView = inflater.inflate(R.layout.intelligent_robot_tool_command_query_layout, null);
        return wrapSwipeBackView(rootView);
    }
    
    // webview类
    private final class SupportWebViewClient extends BaseWebview.PageWebViewClient {
        private SupportWebViewClient() {
            // The client is an inner class of a BaseWebview instance, so webView must already be
            // bound by initView when it is built.
            webView.super();
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // Error pages are not recorded, so lastUrl keeps the real page that the error
            // replaced.
            if (!url.contains("android_asset/html/networkError")) {
                lastUrl = url;
            }
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Phone links go to the dialer, and returning true stops the web view from loading
            // them itself.
            if(url.contains("tel:")){
                dialPhoneNumber(url);
                return true;
            }
            if (!url.contains("android_asset/html/networkError")) {
                lastUrl = url;
            }
            // When offline, the error page is shown and the navigation is cancelled; when online,
            // returning false lets the web view load the address normally.
            if (!NetworkUtils2.isNetworkConnected(context)) {
                webView.showNetworkError(view);
                return true;
            }
            else {
                return false;
            }
        }
    }
    @Override
    public boolean onBackPressed() {
        handleBackPress();
        // The back key is always consumed; handleBackPress alone decides between history
        // navigation and closing.
        return true;
    }

    /**
     * 打开拨号界面
     * @param phoneNum 电话链接
     */
    private void dialPhoneNumber(String phoneNum) {
        // ACTION_DIAL opens the dialer with the number filled in but does not place the call; any
        // exception, including a failed cast of context or the lack of a dialer, is only logged.
        try {
            //用intent启动拨号界面
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(phoneNum));
        ((MainActivityHome)context).startActivity(intent);
        } catch (Exception e){
            LogUtil2.logError(e.getMessage());
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();

        // Setting the field to null afterwards makes handleBackPress fall through to closePage if
        // it runs after destruction.
        if(webView!=null){
            // 停止JS
            webView.pauseTimers();
            // 销毁webview
            webView.destroy();
            webView=null;
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        int mode = ((MainActivityHome) getFragmentActivity()).getMenuTitle();
        topBar.setLeftBackText(mode);
        // Restarts the web view timers that onDestroy pauses.
        webView.resumeTimers();
    }

    @Override
    public void onStop() {
        super.onStop();
        webView.stopLoading();
        // 清除view
        webView.clearFocus();
        // With the history cleared, canGoBack is false after the fragment stops, so the next back
        // press closes the page.
        webView.clearHistory();
    }
    @Override
    public void onPause() {
        super.onPause();
        // 取消屏蔽cookies
        CookieManager.getInstance().setAcceptCookie(true);
    }

    @Override
    public void onFragmentVisible() {
        super.onFragmentVisible();
        refreshVisibleState();
    }

    /**
     * The back text of the top bar follows the module the page was opened from.
     */
    private void refreshVisibleState() {
        topBar.setLeftBackText(((MainActivityHome) getFragmentActivity()).getMenuTitle());
    }

    /**
     * The four ScrollListener callbacks do nothing, so scroll events reported by the web view have
     * no effect on this page.
     */
    @Override
    public void onScrollUpdate() {

    }

    @Override
    public void onNearBottom() {

    }

    @Override
    public void onScrollDownNear() {

    }

    @Override
    public void onReachedTop() {

    }
}
