/*
 * Shows the account-registration web page inside a swipe-back fragment. It works like the
 * password-recovery screen: onCreateView inflates, initView binds the top bar and web view,
 * initData restricts the WebView and loads a page, initListener wires the back arrow, and onPause
 * clears cache and history. The page is picked from the application's language index: a
 * Chinese-language address for 0, an English-language address for 1, and nothing at all for any
 * other value. initView must run before initData and initListener, because they use the views it
 * finds.
 */
package com.huawei.hwebgappstore.control.core.login;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.SCTApplication;
import com.huawei.hwebgappstore.common.BaseSwipeBackFragment;
import com.huawei.hwebgappstore.control.core.main.MainActivityHome;
import com.huawei.hwebgappstore.view.baseview.BaseWebview;
import com.huawei.hwebgappstore.view.custom.CommonTopBar;

/**
 * 注册页面，用webview显示
 */
public class RegisterActivity extends BaseSwipeBackFragment {
    private View rootView;
    private CommonTopBar topBar;
    private BaseWebview webView;
    private FrameLayout webContainer;

    @SuppressLint("InflateParams")
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        //根布局
        rootView = inflater.inflate(R.layout.register_activity, null);
        // The caller gets the wrapped view, while rootView keeps the inflated layout that initView
        // searches by id.
        return wrapView(rootView);
    }

    @Override
    public void initView() {
        topBar = rootView.findViewById(R.id.login_topbar);
        webView = rootView.findViewById(R.id.webview_register);

        topBar.setLeftImageView(R.drawable.topbar_comment_back_up);
        // Needs a MainActivityHome host; with any other activity the cast throws
        // ClassCastException.
        int menuTitleIndex = ((MainActivityHome) getFragmentActivity()).getMenuTitle();
        topBar.setLeftBackText(menuTitleIndex);
        topBar.setCenterTextView(R.string.register);
        webContainer = rootView.findViewById(R.id.two_webview_top_view_layout);
        // The progress bar is attached to this container, so the container must exist in
        // register_activity as well as the web view.
        webView.attachProgressBar(webContainer);
    }

    @Override
    public void initData() {
        // The index is read once per initData call, so a language change takes effect the next
        // time initData runs.
        int languageIndex = SCTApplication.getLanguageIndex();
        // No-cache mode means each visit fetches the registration form from the network.
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.getSettings().setAllowFileAccess(false);

        //增加防任意文件访问的方法
        webView.getSettings().setAllowContentAccess(false);
        webView.getSettings().setAllowUniversalAccessFromFileURLs(false);
        webView.getSettings().setAllowFileAccessFromFileURLs(false);

        // 0: 中文, 1: 英文
        switch (languageIndex) {
            case 0:
                webView.loadUrl("https://portal.example/accounts/phone/register?redirect=http://support.example/enterprise-appserver/index.jsp&nls=zh");
                break;
            case 1:
                webView.loadUrl("https://portal.example/accounts/phone/register?nls=en&redirect=http://support.example/enterprise-appserver/index.jsp&nls=");
                break;
            default:
                break;
        }
    }

    @Override
    public void initListener() {
        topBar.setleftOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The back arrow ends only this fragment, through the host's finishFragment.
                getSupportActivity().finishFragment();
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        // Passing true also removes disk-cached files, so a return to this page loads everything
        // afresh.
        webView.clearCache(true);
        webView.clearHistory();
        webView.clearFocus();
    }
}
