/*
 * Shows one of several web pages in a swipe-back web view, chosen by the "tagType" argument.
 * configureByType maps that tag to a top-bar title, a start URL and a request code that initData
 * reports. The inner web client tracks the page in currentUrl and intercepts some links: non-web
 * schemes go to an external activity, one price-info path opens a native fragment, and single
 * sign-on redirects run login or logout before loading their target. currentUrl is shared by the
 * client callbacks, the scroll listener reload and the back handling. onDestroy destroys the web
 * view and nulls it.
 */
package com.huawei.hwebgappstore.control.core.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.annotation.Nullable;

import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.SCTApplication;
import com.huawei.hwebgappstore.common.BaseSwipeBackFragment;
import com.huawei.hwebgappstore.common.callback.LoginCallback2;
import com.huawei.hwebgappstore.control.core.login.PrivacyPopupHelper;
import com.huawei.hwebgappstore.control.core.main.MainActivityHome;
import com.huawei.hwebgappstore.model.log.StatisticsManager;
import com.huawei.hwebgappstore.util.NetworkUtils2;
import com.huawei.hwebgappstore.util.ToastUtil;
import com.huawei.hwebgappstore.view.baseview.BaseWebview;
import com.huawei.hwebgappstore.view.custom.CommonTopBar;
import com.huawei.hwebgappstore.view.util.LogoutManager;
import com.huawei.hwebgappstore.view.util.ViewUtil;

public class MarketPlaceFragment extends BaseSwipeBackFragment implements BaseWebview.ScrollListener {
    private Context context;
    private View rootView;
    private CommonTopBar topBar;
    /**
     * Default start page, replaced by configureByType and then by each page the client sees start
     * or get intercepted.
     */
    private String currentUrl = "http://marketplace.vendor.example/?lang=zh_CN";
    /**
     * Read from the arguments; tag 77 also turns off the logout step in sign-on redirects.
     */
    private int tagType = 0;
    private BaseWebview webView;
    private StatisticsManager dataManager;
    /**
     * Only sent in the report at the end of initData, after configureByType has set it.
     */
    private int requestType = 58;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // Kept as the activity because it is later cast to MainActivityHome and used to start
        // activities.
        context = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.solution_design_fragment, null);
        return attachToSwipeBack(rootView);
    }

    @Override
    public void onResume() {
        super.onResume();
        // WebView timers are process-wide, so this resumes them for every web view after onDestroy
        // paused them.
        webView.resumeTimers();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Because webView is set to null after destroy, a repeated call skips the teardown.
        if (this.webView != null) {
            webView.pauseTimers();
            webView.stopLoading();
            webView.destroy();
            webView = null;
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        webView.stopLoading();
        webView.clearFocus();
        // Clearing history here means canGoBack is false after the fragment is restarted.
        webView.clearHistory();
    }

    @Override
    public void onPause() {
        super.onPause();
        dataManager = StatisticsManager.getInstance(getFragmentActivity().getApplicationContext());
        // Records the time spent (stayTime, from the base class) under the same 22000 code that
        // initData uses.
        dataManager.recordActionWithDetail("", "", 22000, 2, stayTime, 0);
    }

    @Override
    public void initView() {
        webView = (BaseWebview) rootView.findViewById(R.id.society_webview);
        topBar = (CommonTopBar) rootView.findViewById(R.id.topbar);
        topBar.setLeftImageView(R.drawable.topbar_comment_back_up);
        int menuTitle = ((MainActivityHome) context).getMenuTitle();
        topBar.setLeftBackText(menuTitle);
        Bundle bundle = this.getArguments();
        // getInt returns 0 for a missing key, which falls through to the default case in
        // configureByType.
        tagType = bundle.getInt("tagType");
        int centerTextID = configureByType(tagType);
        topBar.setCenterTextView(centerTextID);

        topBar.addRightTextView(R.string.formun_detail_tobar_close, R.color.topbar_left_text_color, R.dimen.defualt_textsize_2);

    }

    /**
     * Sets requestType and currentUrl as side effects and returns only the title. For example, tag
     * 47 with language index 0 gives title choose47, requestType 59 and the first of its two URLs,
     * while any unknown tag gets the same setup as 46.
     */
    private int configureByType(int tagType) {
        int centerTextID = R.string.common_nomarl_choose46;
        switch (tagType) {
            case 46:
                requestType = 58;
                centerTextID = R.string.common_nomarl_choose46;
                currentUrl = SCTApplication.getLanguageIndex() == 0 ? "http://marketplace.vendor.example/?lang=zh_CN"
                        : "http://marketplace.vendor.example/?lang=en_US";
                break;
            case 77:
                centerTextID = R.string.common_nomarl_choose51;
                requestType = 74;
                currentUrl = "http://support.vendor.example/livechat/chatClient/chatbox.jsp?companyID=COMPANY_ID&configID=59&live800_ud_sq=sqfw&syslanguage=0";
                break;
            case 47:
                centerTextID = R.string.common_nomarl_choose47;
                requestType = 59;
                currentUrl = SCTApplication.getLanguageIndex() == 0 ? "http://support.vendor.example/onlinetoolsweb/tsrev/cn/index.html"
                        : "http://support.vendor.example/onlinetoolsweb/tsrev/en/index.html";
                break;
            case 79:
                centerTextID = R.string.common_nomarl_choose53;
                requestType = 75;
                currentUrl = "http://e-campaign.vendor.example/cn/dhtyd/index.html";
                break;
            default:
                centerTextID = R.string.common_nomarl_choose46;
                requestType = 58;
                currentUrl = SCTApplication.getLanguageIndex() == 0 ? "http://marketplace.vendor.example/?lang=zh_CN"
                        : "http://marketplace.vendor.example/?lang=en_US";
                break;
        }
        return centerTextID;
    }

    @SuppressWarnings("deprecation")
    @Override
    public void initData() {

        webView.setWebViewClient(new MarketWebClient());
        // With this fragment as scroll listener, onScrollUpdate reloads currentUrl whenever the
        // web view reports a scroll update.
        webView.setSkipReload(true);
        webView.setScrollListener(this);
        webView.setActivity(getFragmentActivity());
        webView.getSettings().setAllowContentAccess(false);
        webView.getSettings().setAllowFileAccess(false);
        webView.getSettings().setAllowUniversalAccessFromFileURLs(false);
        webView.getSettings().setAllowFileAccessFromFileURLs(false);
        dataManager = StatisticsManager.getInstance(getFragmentActivity());
        dataManager.recordActionWithTag("", "", 22000, 2, 0, stayTime);
        loadCurrentUrl();
        webView.attachProgressBar(topBar.getTopBarLineLayout());
        webView.setForceNetwork(true);
        // Reports the requestType picked by configureByType, for example 74 for tag 77.
        StatisticsManager.getInstance(application).report(1, "", requestType, 0, "", "", "",
                "", 1, 0);

    }

    private void loadCurrentUrl() {
        webView.loadUrl(currentUrl);
    }

    @Override
    public void onScrollUpdate() {
        // Reloads the last URL the client recorded, which may be a page reached later and not the
        // start page.
        webView.loadUrl(currentUrl);
    }

    @Override
    public boolean onBackPressed() {
        handleBackPress();
        return true;
    }

    /**
     * Null gives false. Otherwise only an http or https scheme passes, in any letter case, so a
     * javascript: or intent: target is rejected.
     */
    private static boolean isWebUrl(String url) {
        if (url == null) {
            return false;
        }
        String scheme = Uri.parse(url).getScheme();
        return "http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme);
    }

    /**
     * The callback loads the URL whatever loginStatus it receives.
     */
    private void loadUrlAfterLogin(final String url) {
        ToastUtil.showToast(getFragmentActivity(), R.string.is_login, true);
        PrivacyPopupHelper.getInstance().showPrivacyPopup(getFragmentActivity(), new LoginCallback2() {
            @Override
            public void loginCallback(int loginStatus, Object object) {
                webView.loadUrl(url);
            }
        }, 0);
    }

    @Override
    public void initListener() {
        topBar.setleftOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleBackPress();
            }
        });
        topBar.setRightOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes only this fragment, unlike a back press, which may step back in the page
                // first.
                closeFragment();
            }
        });
    }

    /**
     * Branches on the fragment's tag string, not on tagType. Each branch goes back in the page
     * only when the web view exists, the network is connected, currentUrl differs from that
     * branch's fixed start URL and history exists; otherwise it closes the fragment.
     */
    private void handleBackPress() {
        if (String.valueOf(46).equals(getTag())) {
            if (webView != null && NetworkUtils2.isNetworkConnected(context)
                    && !"http://marketplace.vendor.example/?lang=zh_CN".equals(currentUrl) && webView.canGoBack())
                webView.goBackSafely();
            else
                closeFragment();
        } else if (String.valueOf(47).equals(getTag())) {
            if (webView != null && NetworkUtils2.isNetworkConnected(context)
                    && !"http://support.vendor.example/onlinetoolsweb/tsrev/cn/index.html".equals(currentUrl) && webView.canGoBack())
                webView.goBackSafely();
            else
                closeFragment();
        } else {
            if (webView != null && NetworkUtils2.isNetworkConnected(context)
                    && !"http://support.vendor.example/livechat/chatClient/chatbox.jsp?companyID=COMPANY_ID&configID=59&live800_ud_sq=sqfw&syslanguage=0"
                            .equals(currentUrl) && webView.canGoBack())
                webView.goBackSafely();
            else
                closeFragment();
        }
    }

    private final class MarketWebClient extends BaseWebview.PageWebViewClient {
        private MarketWebClient() {
            MarketPlaceFragment.this.webView.super();
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // The local error page is never stored, so reloads and back checks keep the last real
            // page.
            if (!url.contains("android_asset/html/networkError")) {
                currentUrl = url;
            }
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Any non-web scheme is handed to an external activity with the browsable category.
            // Component and selector are cleared so it resolves only through normal intent
            // filters. A failure shows a toast, and the URL is always consumed so the web view
            // never loads it.
            if (!url.startsWith("http://") && !url.startsWith("https://")) {
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    intent.addCategory(Intent.CATEGORY_BROWSABLE);
                    intent.setComponent(null);
                    intent.setSelector(null);
                    context.startActivity(intent);
                } catch (Exception e) {
                    ToastUtil.showToastText(context, context.getResources().getString(R.string.eirobot_brows_can_not_open), true);
                }
                return true;
            }
            // This path opens the native BuyAskFragment in place of the web page.
            if (url.contains("e.vendor.example/cn/get-price-info")) {
                ((MainActivityHome) context).addFragment(new BuyAskFragment(), "BuyAskFragment");
                return true;
            }

            if (!url.contains("android_asset/html/networkError")) {
                currentUrl = url;
            }
            // When offline, the error page is shown and the load is consumed; the URL was already
            // recorded above.
            if (!NetworkUtils2.isNetworkConnected(context)) {
                webView.showNetworkError(view);
                return true;
            } else if (url.contains("vendorSSOLogin.jsp?redirect=")) {
                String redirectKey = "redirect=";
                int tempIndex = url.indexOf(redirectKey);
                String tempUrl = url.substring(tempIndex + redirectKey.length());
                final String redirectUrl = ViewUtil.decodeUrl(tempUrl);
                // A decoded target that is not http or https is dropped and nothing loads.
                if (!isWebUrl(redirectUrl)) {
                    return true;
                }
                // With no user, login runs first and then loads the target. With a user and a tag
                // other than 77, the page's loginOut script runs, the native logout follows, and
                // the target loads in the logout callback. With a user and tag 77, nothing loads.
                if (SCTApplication.getCurrentUser() == null) {
                    loadUrlAfterLogin(redirectUrl);
                } else {
                	if(77 != tagType){
	                	webView.evaluateJavascript("javascript:loginOut()", null);
	                    LogoutManager logoutManager = new LogoutManager(context);
	                    logoutManager.logout(new LogoutManager.LogoutCallback() {
	                        @Override
	                        public void onLogoutResult(boolean result) {
	                        	webView.loadUrl(redirectUrl);
	                        }
	                    });
                	}
                }
                return true;
            }
            // Every other web URL is loaded by the web view itself.
            return false;
        }
    }
}
