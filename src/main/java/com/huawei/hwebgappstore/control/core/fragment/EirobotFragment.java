/*
 * Shows a web-based assistant page in a WebView. Every navigation passes through PageLoadClient
 * and handleUrl, which decide what loads. Pages on the support host load in place. Login-redirect
 * links go through a privacy/login prompt before the target opens. Any other URL opens in an
 * external browser only after the user confirms in a dialog. currentUrl, set on each page start,
 * and returnToHome, set when the content-box page opens, together decide whether back returns to
 * the home page or leaves the screen. onCreate must build the handler, and initView the web view,
 * before initData attaches the client.
 */
package com.huawei.hwebgappstore.control.core.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager.LayoutParams;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.annotation.Nullable;

import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.SCTApplication;
import com.huawei.hwebgappstore.common.BaseSwipeBackFragment;
import com.huawei.hwebgappstore.common.callback.LoginCallback2;
import com.huawei.hwebgappstore.control.core.login.LoginActivity;
import com.huawei.hwebgappstore.control.core.login.PrivacyPopupHelper;
import com.huawei.hwebgappstore.control.core.main.MainActivityHome;
import com.huawei.hwebgappstore.model.log.StatisticsManager;
import com.huawei.hwebgappstore.util.NetworkUtils2;
import com.huawei.hwebgappstore.util.ToastUtil;
import com.huawei.hwebgappstore.view.baseview.BaseDialog;
import com.huawei.hwebgappstore.view.baseview.BaseWebview;
import com.huawei.hwebgappstore.view.custom.CommonTopBar;
import com.huawei.hwebgappstore.view.util.ViewUtil;

/**
 * As the scroll listener, only the update callback acts: it reloads the home page.
 */
public class EirobotFragment extends BaseSwipeBackFragment implements
        LoginCallback2, BaseWebview.ScrollListener {

    private CommonTopBar topBar;

    private BaseWebview webView;

    /**
     * A single dialog built in initData and reused by every showOpenDialog call.
     */
    private BaseDialog dialog;

    /**
     * Used to run UI work on the main thread when URL handling arrives on another thread.
     */
    private Handler handler;

    private View rootView;

    private String homeUrl = "http://support.vendor.example/eirobot/index5.html?from=app";

    private String supportUrl = "http://support.vendor.example/eirobot/index5.html";

    /**
     * Last URL reported by onPageStarted; null until the first page starts.
     */
    private String currentUrl;

    private StatisticsManager reporter;

    /**
     * Starts at 0 and is set to 1 by a successful login callback; onStop logs out when it is 2.
     */
    private int loginState = 0;

    /**
     * True only after the content-box page is opened, so back returns home instead of leaving.
     */
    private boolean returnToHome = false;

    private String logoutUrl = "http://support.vendor.example/eirobot/hLogout.action?indexName=index5.html";

    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.solution_design_fragment, null);
        return wrapSwipeView(rootView);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Built in onCreate, which runs on the main thread, so posted runnables run there.
        handler = new Handler();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (null != webView) {
            // Timers are paused and loading stopped before destroy; the field is then nulled.
            webView.pauseTimers();
            webView.stopLoading();
            webView.destroy();
            webView = null;
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        webView.resumeTimers();
        // While visible, the keyboard starts hidden and the window resizes for it; onStop switches
        // to pan mode.
        getFragmentActivity().getWindow().setSoftInputMode(
                LayoutParams.SOFT_INPUT_STATE_HIDDEN
                        | LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Each pause records the stay time kept by the base fragment under action code 27000.
        reporter = StatisticsManager
                .getInstance(getFragmentActivity().getApplicationContext());
        reporter.recordActionWithDetail("", "", 27000, 3,
                stayTime, 0);
    }

    @Override
    public void initView() {
        webView = ((BaseWebview) rootView
                .findViewById(R.id.society_webview));
        topBar = ((CommonTopBar) rootView.findViewById(R.id.topbar));
        topBar.setLeftImageView(R.drawable.topbar_comment_back_up);
        // set backBtn text
        int menuTitle = ((MainActivityHome) getFragmentActivity()).getMenuTitle();
        topBar.setLeftBackText(menuTitle);
        topBar.setCenterTextView(R.string.common_nomarl_choose24);
        topBar.addRightTextView(R.string.intelligent_robot_tool_close,
                R.color.topbar_left_text_color,
                R.dimen.defualt_textsize_2);
    }

    @Override
    public void initData() {
        // The web view ignores its cache and always loads from the network.
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.setScrollListener(this);
        webView.setForceNetwork(true);
        // From here on the page cannot navigate by itself, because PageLoadClient always overrides
        // loading.
        webView.setWebViewClient(new PageLoadClient());
        webView.setActivity(getFragmentActivity());
        webView.setCurrentUrl(homeUrl);
        webView.getSettings().setAllowContentAccess(false);
        webView.getSettings().setAllowFileAccess(false);
        webView.getSettings().setAllowUniversalAccessFromFileURLs(false);
        webView.getSettings().setAllowFileAccessFromFileURLs(false);
        // The dialog must exist before any navigation can call showOpenDialog.
        initDialog();
        if (SCTApplication.getLanguageIndex() == 0) {
            webView.loadUrl(homeUrl);
        } else {
            webView.loadUrl(homeUrl);
        }
        webView.attachProgressBar(topBar.getTopBarLineLayout());
        StatisticsManager.getInstance(application).report(1, "", 24, 0, "",
                "", "", "",
                1, 0
        );
    }

    private void initDialog() {
        dialog = new BaseDialog(getFragmentActivity());
        dialog.createDialog();
    }

    @Override
    public void onStop() {
        super.onStop();
        getFragmentActivity().getWindow().setSoftInputMode(
                LayoutParams.SOFT_INPUT_ADJUST_PAN);
        // A login state of 2 triggers a logout each time the screen stops.
        if (2 == loginState) {
            LoginActivity l = new LoginActivity(this,
                    1, false);
            l.logout(getFragmentActivity());
        }
    }

    /**
     * For example, on the content-box page opened from home, with history, the home URL is loaded
     * again and the flag cleared; otherwise the fragment is popped. The press is always consumed.
     */
    @Override
    public boolean onBackPressed() {
        boolean isBack = webView.canGoBack();
        if (!homeUrl.equals(currentUrl) && returnToHome && isBack) {
            webView.loadUrl(homeUrl);
            returnToHome = false;
        } else {
            popBack();
        }
        return true;
    }

    @Override
    public void onReachedTop() {
    }

    @Override
    public void onNearBottom() {
    }

    /**
     * Each scroll-update callback from the web view reloads the home page.
     */
    @Override
    public void onScrollUpdate() {
        webView.loadUrl(homeUrl);
    }

    @Override
    public void onScrollDownNear() {
    }

    /**
     * Routes a URL into one of three cases: login redirect, known support page, or external link.
     * Matching uses normalised forms on both sides, but the original URL is what loads.
     */
    private void handleUrl(final String distUrl) {
        String tempDistUrl = ViewUtil.normalizeUrl(distUrl);
        if (null != distUrl
                && distUrl
                .contains("uniportal.vendor.example/uniportal/?redirect=")) {
            returnToHome = false;
            // The 9 skips the text "redirect=", so "...?redirect=abc" gives "abc" before decoding.
            String temp = distUrl.substring(distUrl.indexOf("redirect=") + 9);
            final String decoded = ViewUtil.decodeUrl(temp);
            // After the login redirect, only a target on the support host is loaded in the view;
            // anything else, if not null, goes to the external-browser prompt.
            if (!isSupportPage(decoded)) {
                // ask before opening the page in an external browser
                if (null != decoded) {
                    showOpenDialog(decoded);
                }
                return;
            }
            // loginThenLoad shows a toast and a popup, so it must run on the main thread; from
            // other threads it is posted through the handler.
            if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
                loginThenLoad(decoded);
            } else {
                handler.post(new Runnable() {

                    @Override
                    public void run() {
                        loginThenLoad(decoded);
                    }
                });
            }

        } else if (tempDistUrl != null
                && (tempDistUrl
                .equalsIgnoreCase(ViewUtil.normalizeUrl("http://support.vendor.example/eirobot/content-box.html"))
                || tempDistUrl.contains(ViewUtil.normalizeUrl(supportUrl)) || tempDistUrl.equalsIgnoreCase(ViewUtil.normalizeUrl(homeUrl)) || tempDistUrl.equalsIgnoreCase(
                ViewUtil.normalizeUrl(logoutUrl)))) {

            // The logout page is matched but not loaded, so the current page stays.
            if (tempDistUrl.equalsIgnoreCase(ViewUtil.normalizeUrl(logoutUrl))) {
                return;
            } else if (tempDistUrl.equalsIgnoreCase(ViewUtil.normalizeUrl("http://support.vendor.example/eirobot/content-box.html"))) {
                returnToHome = true;
            } else {
                returnToHome = false;
            }
            // Loads the URL as given, not its normalised form.
            webView.loadUrl(distUrl);
        } else {
            // ask before opening the page in an external browser
            if (null != distUrl) {
                showOpenDialog(distUrl);
            }
        }
    }

    @Override
    public void initListener() {
        topBar.setleftOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same check as the back key, but the fallback closes every fragment instead of
                // popping one.
                boolean isBack = webView.canGoBack();
                if (!homeUrl.equals(currentUrl) && returnToHome && isBack) {
                    webView.loadUrl(homeUrl);
                    returnToHome = false;
                } else {
                    getSupportActivity().closeAllFragments();
                }
            }
        });
        topBar.setRightOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getSupportActivity().closeAllFragments();
            }
        });
    }

    @Override
    public void onLazyLoad() {
        super.onLazyLoad();
    }

    /**
     * Accepts a URL only when it has a host, uses http or https, and its host matches the support
     * URL's host ignoring case. Anything that fails to parse gives false.
     */
    private boolean isSupportPage(String target) {
        if (null == target) {
            return false;
        }
        try {
            Uri uri = Uri.parse(target);
            String scheme = uri.getScheme();
            String host = uri.getHost();
            return host != null
                    && ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme))
                    && host.equalsIgnoreCase(Uri.parse(supportUrl).getHost());
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * The target is loaded whatever result the privacy popup reports.
     */
    private void loginThenLoad(final String decoded) {
        ToastUtil.showToast(getFragmentActivity(), R.string.is_login, true);
        PrivacyPopupHelper.getInstance().showPrivacyPopup(getFragmentActivity(), new LoginCallback2() {

            @Override
            public void loginCallback(int result, Object extra) {
                webView.loadUrl(decoded);
            }
        }, 0);
    }

    @Override
    public void loginCallback(int result, Object extra) {
        // Only result 1 counts as a login; it records state 1 and reloads home.
        if (result == 1) {
            loginState = 1;
            if (SCTApplication.getLanguageIndex() == 0) {
                webView.loadUrl(homeUrl);
            } else {
                webView.loadUrl(homeUrl);
            }
        }
    }

    /**
     * The parent client is an inner class of BaseWebview, so webView.super() passes the web view
     * as its enclosing instance; webView must be set before this is built.
     */
    private final class PageLoadClient extends BaseWebview.PageWebViewClient {

        private PageLoadClient() {
            webView.super();
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Offline handling applies only to URLs that are not login redirects. The logout link
            // shows a network toast and is blocked, and support pages are blocked silently.
            // Everything else still reaches handleUrl. The method always returns true, so pages
            // load only through explicit loadUrl calls.
            if (!NetworkUtils2.isNetworkConnected(getFragmentActivity())
                    && null != url && !(url.contains("uniportal.vendor.example/uniportal/?redirect="))) {
                if (url.equalsIgnoreCase(logoutUrl)) {
                    // 退出
                    if (Thread.currentThread() == Looper.getMainLooper()
                            .getThread()) {
                        ToastUtil.showTextToast(getFragmentActivity(),
                                getFragmentActivity().getResources().getString(
                                        R.string.setting_network_bad), true
                        );
                    } else {
                        handler.post(new Runnable() {

                            @Override
                            public void run() {
                                ToastUtil.showTextToast(getFragmentActivity(),
                                        getFragmentActivity().getResources()
                                                .getString(
                                                        R.string.setting_network_bad),
                                        true
                                );
                            }
                        });
                    }
                    return true;
                }
                if (url.contains(supportUrl)) {
                    return true;
                }
            }
            handleUrl(url);
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // Recorded at page start, so back handling sees a page even if it never finishes
            // loading.
            currentUrl = url;
        }
    }

    /**
     * Fills the shared dialog and shows it only if it is not already showing. The title size is
     * the dimension truncated to an int.
     */
    private void showOpenDialog(final String source) {
        int titleTextSize = Float
                .valueOf(
                        getFragmentActivity().getResources().getDimension(
                                R.dimen.defualt_textsize_small)).intValue();
        dialog.setTitle(getFragmentActivity().getString(
                R.string.shop_confirm_inquiry_dialog),
                getFragmentActivity().getResources().getColor(
                        R.color.more_tint_gray), titleTextSize);
        dialog.setContent(getFragmentActivity().getResources().getString(
                R.string.eirobot_fragment_browsetips));
        dialog.setOkButton(
                getFragmentActivity().getResources().getString(R.string.yes),
                new View.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        // If no activity can open the URL, startActivity throws and a can-not-open
                        // toast appears; the dialog closes either way.
                        try {
                            Intent it = new Intent();
                            it.setAction("android.intent.action.VIEW");
                            it.setData(Uri.parse(source));
                            getFragmentActivity().startActivity(it);
                        } catch (Exception ex) {
                            ToastUtil.showTextToast(getFragmentActivity(),
                                    getFragmentActivity().getResources()
                                            .getString(
                                                    R.string.eirobot_brows_can_not_open),
                                    true
                            );
                        }
                        dialog.dismissDialog();
                    }
                });
        dialog.setCancelButton(
                getFragmentActivity().getResources().getString(R.string.no),
                new View.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        dialog.dismissDialog();
                    }
                });
        if (!dialog.isDialogShowing()) {
            dialog.showDialog();
        }
    }
}
