/*
 * Shows one partner page in a web view under a top bar that has a back action and a close action.
 * initData reads the page URL and title from the arguments. It depends on topBar and webView,
 * which initView sets, so it must run after initView. DetailWebViewClient then keeps url in step
 * with each navigation, so every later reload (scroll update, login or logout) targets the latest
 * real page. Back steps through web history only when online and possible; otherwise it closes the
 * fragment.
 */
package com.huawei.hwebgappstore.control.core.cooperativepartner;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.annotation.Nullable;

import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.common.BaseSwipeBackFragment;
import com.huawei.hwebgappstore.common.callback.LoginCallback2;
import com.huawei.hwebgappstore.control.core.login.PrivacyPopupHelper;
import com.huawei.hwebgappstore.control.core.main.MainActivityHome;
import com.huawei.hwebgappstore.util.NetworkUtils2;
import com.huawei.hwebgappstore.view.baseview.BaseWebview;
import com.huawei.hwebgappstore.view.custom.CommonTopBar;
import com.huawei.hwebgappstore.view.util.LogoutManager;

public class CooperativePartnerDetailFragment extends BaseSwipeBackFragment implements BaseWebview.ScrollListener {
    private View rootView;
    private Bundle arguments;
    private CommonTopBar topBar;
    private BaseWebview webView;
    /**
     * Starts empty, is replaced by the argument, then by each non-error URL the client sees; it is
     * the target of every reload.
     */
    private String url = "";
    private String title = "";

    @Override
    public void initView() {
        topBar = rootView.findViewById(R.id.topbar);
        topBar.setLeftImageView(R.drawable.topbar_comment_back_up);
        topBar.addRightTextView(R.string.intelligent_robot_tool_close, R.color.topbar_left_text_color, R.dimen.defualt_textsize_2);
        // The host must be a MainActivityHome, or this cast throws ClassCastException.
        int menuTitle = ((MainActivityHome) getFragmentActivity()).getMenuTitle();
        topBar.setLeftBackText(menuTitle);
        webView = rootView.findViewById(R.id.cooperative_partner_detail_webview);
    }

    @Override
    public void initData() {
        arguments = getArguments();
        // Without arguments, url and title stay empty strings; with arguments but a missing key,
        // Bundle.getString returns null instead.
        if (arguments != null) {
            url = arguments.getString("detai_url");
            title = arguments.getString("detai_title");

        }
        topBar.setCenterTextView(title);
        webView.setScrollListener(this);
        webView.setActivity(getFragmentActivity());
        webView.setForceNetwork(true);
        // The client is installed before loadUrl, so the first navigation already passes through
        // it.
        webView.setWebViewClient(new DetailWebViewClient());
        webView.getSettings().setAllowFileAccess(false);
        webView.attachProgressBar(topBar.getTopBarLineLayout());

        webView.setCurrentUrl(url);
        webView.getSettings().setAllowFileAccess(false);
        webView.getSettings().setAllowContentAccess(false);

        webView.getSettings().setAllowUniversalAccessFromFileURLs(false);
        webView.getSettings().setAllowFileAccessFromFileURLs(false);
        webView.loadUrl(url);
    }

    @Override
    public void onResume() {
        super.onResume();
        // WebView.resumeTimers is process-wide, restarting the timers that onDestroy pauses.
        webView.resumeTimers();
    }

    @Override
    public void initListener() {
        topBar.setleftOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleBack();
            }
        });
        topBar.setRightOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Closing skips web history entirely, unlike the back action.
                finishFragment();
            }
        });
    }


    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_cooperative_partner_detail, null);
        return wrapSwipeBackView(rootView);
    }

    @Override
    public boolean onBackPressed() {
        handleBack();
        // The press is always reported as handled, because handleBack either navigates the web
        // view or closes the fragment.
        return true;
    }

    private void handleBack() {
        // While offline, back closes the fragment even when history exists; after onDestroy the
        // null webView also leads to finishFragment.
        if (webView != null
                && NetworkUtils2.isNetworkConnected(getActivity())
                && webView.canGoBackSafely()) {
            webView.goBackSafely();
        } else {
            finishFragment();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (webView != null) {
            webView.pauseTimers();
            // The field is nulled after destroy, so handleBack no longer touches the destroyed
            // view.
            webView.destroy();
            webView = null;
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
        webView.clearFocus();
        // Clearing history here means that after the fragment returns from being stopped, back
        // closes it instead of stepping back.
        webView.clearHistory();
    }

    @Override
    public void onScrollDownNear() {
    }

    @Override
    public void onScrollUpdate() {
        // Reloads the last tracked URL, which may differ from the one passed in the arguments.
        webView.loadUrl(url);
    }

    @Override
    public void onNearBottom() {
    }

    @Override
    public void onReachedTop() {
    }

    // Keeps track of the current page URL and handles login/logout redirects
    private final class DetailWebViewClient extends BaseWebview.PageWebViewClient {
        private DetailWebViewClient() {
            // This qualified super call binds the inner client to webView, so webView must already
            // be set when the client is built.
            CooperativePartnerDetailFragment.this.webView.super();
        }

        @Override
        public void onPageStarted(WebView view, String callbackUrl, Bitmap favicon) {
            // URLs containing the local networkError asset path are never stored, so url keeps the
            // last real page.
            if(!callbackUrl.contains("android_asset/html/networkError")) {
                url = callbackUrl;
            }
            super.onPageStarted(view, callbackUrl, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String callbackUrl) {
            if(!callbackUrl.contains("android_asset/html/networkError")) {
                url = callbackUrl;
            }

            // url is updated before this check, so a link tapped while offline becomes the reload
            // target while the error view is shown. Returning true stops the WebView loading the
            // link.
            if (!NetworkUtils2.isNetworkConnected(getActivity())) {
                webView.showNetworkError(view);
                return true;
            }
            // The load is blocked and a privacy popup is shown. After the callback, whatever
            // resultCode it gets, url reloads; url was just set to this redirect URL.
            if (callbackUrl.contains("sso.portal.example/portal/?redirect=")) {
                // check login state
                PrivacyPopupHelper.getInstance().showPrivacyPopup(getActivity(), new LoginCallback2() {
                    @Override
                    public void loginCallback(int resultCode, Object data) {
                        webView.loadUrl(url);
                    }

                }, 0);
                return true;
            }else if(callbackUrl.contains("logout?redirect=")){
                LogoutManager manager = new LogoutManager(getActivity());
                manager.logout(new LogoutManager.LogoutCallback() {
                    @Override
                    public void onLogoutResult(boolean success) {
                        webView.loadUrl(url);
                    }
                });
                return true;
            }

            // Any other URL is loaded by the WebView itself.
            return false;
        }
    }


}
