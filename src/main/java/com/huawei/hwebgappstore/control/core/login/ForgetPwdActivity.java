/*
 * Shows a password-recovery web page inside a swipe-back fragment. onCreateView inflates the
 * layout, initView binds the top bar and web view, initData restricts the WebView's file and
 * content access and then loads the page, and initListener makes the back arrow close the
 * fragment. initView has to run after onCreateView and before initData and initListener, because
 * those read the fields it sets. Each onPause clears the WebView's cache, history and focus.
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
import com.huawei.hwebgappstore.common.BaseSwipeBackFragment;
import com.huawei.hwebgappstore.control.core.main.MainActivityHome;
import com.huawei.hwebgappstore.view.baseview.BaseWebview;
import com.huawei.hwebgappstore.view.custom.CommonTopBar;

/**
 * 忘记密码页面，用webview显示
 */
public class ForgetPwdActivity extends BaseSwipeBackFragment {
    private View rootView;
    private CommonTopBar topBar;
    private BaseWebview webView;
    private FrameLayout webContainer;

    @SuppressLint("InflateParams")
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with no parent, which is why the InflateParams lint check is suppressed;
        // rootView keeps this inner layout for later lookups, while the view returned is whatever
        // wrapView builds around it.
        rootView = inflater.inflate(R.layout.forgetpwd_activity, null);
        return wrapView(rootView);
    }

    @Override
    public void initView() {
        topBar = rootView.findViewById(R.id.login_topbar);
        webView = rootView.findViewById(R.id.webview_forget_pwd);

        topBar.setLeftImageView(R.drawable.topbar_comment_back_up);
        // The host activity must be a MainActivityHome or this cast throws ClassCastException; the
        // int it returns is handed unchanged to the top bar as the back-button text.
        int menuTitleIndex = ((MainActivityHome) getFragmentActivity()).getMenuTitle();
        topBar.setLeftBackText(menuTitleIndex);
        topBar.setCenterTextView(R.string.forget_pwd);
        webContainer = rootView.findViewById(R.id.two_webview_top_view_layout);
        webView.attachProgressBar(webContainer);
    }

    @Override
    public void initData() {
        //增加防任意文件访问的方法
        webView.getSettings().setAllowContentAccess(false);
        // With LOAD_NO_CACHE the page and its resources are always fetched from the network rather
        // than from the HTTP cache.
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.getSettings().setAllowFileAccess(false);
        webView.getSettings().setAllowUniversalAccessFromFileURLs(false);
        webView.getSettings().setAllowFileAccessFromFileURLs(false);

        // The page is loaded only after all the settings above, so it never runs with the
        // WebView's default access rules.
        webView.loadUrl("https://portal.example/uniportal/modifyInfo.do?actionFlag=toGetPassword");
    }

    @Override
    public void initListener() {
        topBar.setleftOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                getSupportActivity().finishFragment();
            }
        });

    }

    @Override
    public void onPause() {
        super.onPause();
        // clearCache(true) also deletes on-disk cache files, and clearHistory empties back
        // navigation, so every pause discards what the page had loaded.
        webView.clearCache(true);
        webView.clearHistory();
        webView.clearFocus();
    }
}
