/*
 * Shows the company About page in a web view, picking the Chinese or English address by app
 * language, under a top bar whose back label is the host's menu title. AboutWebViewClient records
 * each page that starts in currentUrl. The back key uses it to step back through web history until
 * one of the two start pages is reached, and then closes the fragment. Scroll updates reload the
 * start page, and the stop and destroy callbacks clear history and release the web view.
 */
package com.huawei.hwebgappstore.control.core.setting;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.annotation.Nullable;

import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.SCTApplication;
import com.huawei.hwebgappstore.common.BaseSwipeBackFragment;
import com.huawei.hwebgappstore.control.core.main.MainActivityHome;
import com.huawei.hwebgappstore.util.NetworkUtils2;
import com.huawei.hwebgappstore.view.baseview.BaseWebview;
import com.huawei.hwebgappstore.view.custom.CommonTopBar;
import com.huawei.hwebgappstore.view.util.ViewUtil;

public class SettingAboutNew extends BaseSwipeBackFragment implements BaseWebview.ScrollListener {
    /**
     * rootView
     */
    private View rootView;
    /**
     * 顶部栏
     */
    private CommonTopBar topBar;

    /**
     * 当前页面的Url
     */
    private String currentUrl;

    /**
     * 网页加载控件
     */
    private BaseWebview webView;

    /**
     * 网页加载链接(ch)
     */
    private String urlCn = "http://enterprise.example/cn/about/company";
    /**
     * 网页加载链接(en)
     */
    private String urlEn = "http://enterprise.example/en/about/company";
    /**
     * Context
     */
    private Context context;
    /**
     * Created on first use by getWebClient and cleared in onDestroy.
     */
    private AboutWebViewClient webClient;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Kept for the network check in handleBack.
        context = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.setting_about_activity_new, null);
        return attachSwipeBack(rootView);
    }

    @Override
    public void onResume() {
        super.onResume();
        // resumeTimers restarts the JavaScript and layout timers of every WebView in the process,
        // not only this one.
        webView.resumeTimers();
    }

    @Override
    public void initView() {
        topBar = (CommonTopBar) rootView.findViewById(R.id.setting_about_topbar);
        webView = (BaseWebview) rootView.findViewById(R.id.setting_about_webview);
    }


    /**
     * 初始化TopBar
     */
    private void initTopBar() {
        topBar.setLeftImageView(R.drawable.topbar_comment_back_up);

        // The cast requires the host activity to be MainActivityHome.
        int menuTitle = ((MainActivityHome) getFragmentActivity()).getMenuTitle();
        topBar.setLeftBackText(menuTitle);
        topBar.setCenterTextView(R.string.setting_about);
    }

    /**
     * 设置公司webview
     */
    private void initWebView() {
        // The client is set before loadUrl so that onPageStarted records the first page in
        // currentUrl.
        webView.setWebViewClient(getWebClient());
        webView.setActivity(getFragmentActivity());
        webView.setShowLoadingView(true);

        webView.getSettings().setAllowFileAccess(false);
        webView.getSettings().setAllowContentAccess(false);
        webView.getSettings().setAllowUniversalAccessFromFileURLs(false);
        webView.getSettings().setAllowFileAccessFromFileURLs(false);
        webView.setSkipReload(false);
        // With this fragment as scroll listener, onScrollUpdate reloads the start page.
        webView.setScrollListener(SettingAboutNew.this);
        // 0 为中文
        if (SCTApplication.getLanguage() == 0) {
            webView.loadUrl(urlCn);
        } else {
            webView.loadUrl(urlEn);
        }
        webView.attachProgressBar(topBar.getTopBarLineLayout());
    }

    /**
     * Returns one shared client, creating it on the first call.
     */
    private AboutWebViewClient getWebClient() {
        if (webClient == null) {
            webClient = new AboutWebViewClient();
        }
        return webClient;
    }

    /**
     * Built through webView.super(), so it is bound to the WebView held at that moment and must be
     * created after initView has found webView.
     */
    private final class AboutWebViewClient extends BaseWebview.PageWebViewClient {
        private AboutWebViewClient() {
            // PageWebViewClient is an inner class of BaseWebview
            webView.super();
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // currentUrl holds the most recently started page, which handleBack compares with the
            // two start URLs.
            currentUrl = url;
        }
    }

    @Override
    public void initData() {
        initTopBar();
        initWebView();
    }

    @Override
    public void initListener() {
        topBar.setleftOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getSupportActivity().popFragment();
            }
        });
    }

    /**
     * Reloads the start page for the current language whatever page is shown, so a scroll update
     * brings the web view back to the start page.
     */
    @Override
    public void onScrollUpdate() {
        if (SCTApplication.getLanguage() == 0) {
            webView.loadUrl(urlCn);
        } else {
            webView.loadUrl(urlEn);
        }
    }

    @Override
    public boolean onBackKeyPressed() {
        // Returning true means the back key is consumed here whether the web view goes back or the
        // fragment closes.
        handleBack();
        return true;
    }


    /**
     * 点击退出键的时候
     */
    private void handleBack() {
        // The web view goes back only when the device is online, history exists and the current
        // page, after normalizeUrl, is neither start URL. For example, on a page opened from urlCn
        // it goes back, but on urlCn itself the fragment closes.
        if (webView != null) {
            // 如果专门提示没有连接网络，则让其点击退出
            boolean isNetWorkConnected = NetworkUtils2.isNetworkAvailable(context);
            if (isNetWorkConnected && webView.canGoBack() && !ViewUtil.normalizeUrl(urlCn).equals(ViewUtil.normalizeUrl(currentUrl))
                    && !ViewUtil.normalizeUrl(urlEn).equals(ViewUtil.normalizeUrl(currentUrl))) {
                webView.goBackSafely();
            } else {
                finishFragment();
            }
        } else {
            finishFragment();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
        webView.stopLoading();
        // 清除视线焦点
        webView.clearFocus();
        // Clearing history makes canGoBack false after the fragment comes back from a stop, so
        // until new pages are opened the next back press closes it.
        webView.clearHistory();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (webView != null) {
            // Pauses only this WebView; timers are shared by every WebView in the process and stay running.
            webView.onPause();
            webView.destroy();
            // Nulled so that a later handleBack closes the fragment instead of using a destroyed
            // view.
            webView = null;
        }
        webClient = null;
    }

    /**
     * Left empty; only onScrollUpdate changes what this fragment shows.
     */
    public void onScrollUp() {

    }

    public void onScrollDown() {

    }

    public void onScrollStop() {

    }
}
