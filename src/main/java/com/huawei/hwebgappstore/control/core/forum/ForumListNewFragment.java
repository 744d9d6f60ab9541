/*
 * Shows a forum page in a web view under a top bar, reuses the parent fragment's file-chooser
 * setup, and keeps the title and back behaviour in step with the loaded page. When the cookie
 * check says the user is signed in, the web view starts hidden and is revealed after script hides
 * the site's popups, when the popup timer ends, or when a load is cancelled. An inner web client
 * blocks offline navigation and turns sign-in links into a login prompt, and a finished login
 * reloads the page.
 */
package com.huawei.hwebgappstore.control.core.forum;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebBackForwardList;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.annotation.Nullable;

import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.common.callback.LoginCallback2;
import com.huawei.hwebgappstore.control.core.login.PrivacyPopupHelper;
import com.huawei.hwebgappstore.control.core.main.MainActivityHome;
import com.huawei.hwebgappstore.model.log.StatisticsManager;
import com.huawei.hwebgappstore.util.LogUtil2;
import com.huawei.hwebgappstore.util.NetworkUtils2;
import com.huawei.hwebgappstore.util.StringUtil;
import com.huawei.hwebgappstore.util.ToastUtil;
import com.huawei.hwebgappstore.view.baseview.BaseWebview;
import com.huawei.hwebgappstore.view.custom.CommonTopBar;
import com.huawei.hwebgappstore.view.util.ViewUtil;

@SuppressLint("ValidFragment")
public class ForumListNewFragment extends ForumParentFragment implements LoginCallback2, BaseWebview.ScrollListener, BaseWebview.LifecycleListener {
    private CommonTopBar topBar;

    private View rootView;
    private Context activity;

    private String title;
    // 当前是否处于我的帖子或我的回复页面
    private boolean onMyListPage;

    /**
     * Matched as whole substrings in updateTitle, so a loaded URL counts as one of these pages
     * only if it contains the full string, query parameters and their order included.
     */
    private String myTopicUrl = "http://support.example/connect/enterprise/site/m/TopicList.html?type=myTopic&container=webview&navBar=0&lang=zh";
    private String myReplyUrl = "http://support.example/connect/enterprise/site/m/TopicList.html?type=myReply&container=webview&navBar=0&lang=zh";

    public ForumListNewFragment() {
    }

    public ForumListNewFragment(String title, String url) {
        super(url);
        this.title = title;
    }

    public ForumListNewFragment(String title, String url, boolean isOpenAttach) {
        super(url, isOpenAttach);
        this.title = title;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (webView != null) {
            webView.pauseTimers(); // 小心这里，全局暂停所有webview
            webView.stopLoading(); // 最好设置为 about:blank
            webView.clearFocus();
            webView.clearHistory();
            webView.destroy();

            webView = null;
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onResume() {
        super.onResume();
        // resumeTimers undoes pauseTimers, which in the WebView API halts timers for every web
        // view in the process, not just this one.
        webView.resumeTimers();
    }

    @Override
    public boolean onBackPressed() {
        // Always reports the press as handled, so the host never applies its own back handling to
        // this fragment.
        goBackOrClose();
        return true;
    }

    @Override
    public void onLoadCancelled() {
        // Counterpart to the hiding in initData: without it a cancelled load would leave a
        // signed-in user facing a hidden page.
        if (isSsoLoggedIn()) {
            webView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onScrollUpdate() {
        // Re-running initData reapplies the settings and loads url again, or shows the network
        // error, so a signed-in user gets a fresh page.
        if (isSsoLoggedIn()) {
            initData();
        }
    }

    @Override
    public void loginCallback(int returnCode, Object object) {
        // Reached after the login flow that showLoginDialog starts with this fragment as callback;
        // the return code is not checked.
        if (webView != null) {
            webView.reload();
        }
    }

    private void hideWebPopups(String url) {
        // Runs only for signed-in users on forum pages. The timer ticks about every 500 ms over 5
        // s, roughly ten tries; each tick runs script hiding the popup and its backdrop, and the
        // page is shown when the script result equals the expected string exactly, or at the end
        // of the run.
        if (isSsoLoggedIn() && url.contains("support.example/connect")) {
            new CountDownTimer(5000, 500) {
                @Override
                public void onTick(long millisUntilFinished) {
                    if (webView != null) {
                        webView.evaluateJavascript("javascript:$('.mui-popup').css('display','none');"
                                        + "$('.mui-popup-backdrop').css('display','none');",
                                new ValueCallback() {
                                    @Override
                                    public void onReceiveValue(Object value) {
                                        checkPopupState((String) value);
                                    }

                                    public void checkPopupState(String result) {
                                        if ("{\"0\":{},\"length\":1,\"prevObject\":{\"0\":{},\"length\":1}}".equals(result)) {
                                            if (webView != null) {
                                                webView.setVisibility(View.VISIBLE);
                                            }
                                            cancel();
                                        }
                                    }
                                });
                    }
                }

                @Override
                public void onFinish() {
                    if (webView != null) {
                        webView.setVisibility(View.VISIBLE);
                    }
                }
            }.start();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.forum_list_new_fragment, null);
        return wrapWithSwipeBack(rootView);
    }

    @Override
    public void initView() {
        // Needs rootView from onCreateView, and the host activity must be MainActivityHome or the
        // cast for the menu title fails.
        webView = (BaseWebview) rootView.findViewById(R.id.forum_detail_webview);
        topBar = (CommonTopBar) rootView.findViewById(R.id.forum_detail_topbar);

        topBar.setLeftImageView(R.drawable.topbar_comment_back_up);
        int menuTitleResId = ((MainActivityHome) getFragmentActivity()).getMenuTitle();
        topBar.setLeftBackText(menuTitleResId);
        topBar.addRightTextView(R.string.intelligent_robot_tool_close, R.color.topbar_left_text_color,
                R.dimen.defualt_textsize_mormin);
    }

    @Override
    public void initData() {
        // The parent call installs the chrome client used for file uploads; the web client set
        // below is a separate handler, so both stay in place.
        super.initData();
        topBar.setCenterTextView(title);
        webView.setForceNetwork(true);
        webView.setWebViewClient(new ForumWebViewClient());
        webView.setActivity(getFragmentActivity());
        webView.setCurrentUrl(url);
        webView.enableCacheMode();

        // Signed-in users start with a hidden page; hideWebPopups, its timer's onFinish or
        // onLoadCancelled make it visible again.
        if (isSsoLoggedIn()) {
            webView.setVisibility(View.GONE);
        }

        webView.setLifecycleListener(this);
        webView.setScrollListener(this);

        // 禁止加载系统文件
        webView.getSettings().setAllowFileAccess(false);
        webView.getSettings().setAllowUniversalAccessFromFileURLs(false);
        webView.getSettings().setAllowFileAccessFromFileURLs(false);
        webView.getSettings().setAllowContentAccess(false);

        // Offline, nothing is loaded: the first-load tag is set to -1 and the web view's own error
        // view is shown instead.
        if (!NetworkUtils2.isNetworkConnected(activity)) {
            webView.setFirstLoadTag(-1);
            webView.showNetworkError(webView);
        } else {
            webView.loadUrl(url);
        }
        webView.attachProgressBar(topBar.getTopBarLineLayout());

        // A statistics event is reported only when the title is one of the two personal list
        // titles, with a different event code for each.
        if(getString(R.string.forum_my_post).equals(title)) {
            StatisticsManager.getInstance(application).report(1, "", 48, 0, "", "", "", "", 1, 0);
        }else if(getString(R.string.forum_my_reply).equals(title)) {
            StatisticsManager.getInstance(application).report(1, "", 49, 0, "", "", "", "", 1, 0);
        }
    }

    @Override
    public void initListener() {
        topBar.setleftOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtil2.logInfo("LOG");
                goBackOrClose();
            }
        });
        topBar.setRightOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                restartApp();
            }
        });
    }

    private void goBackOrClose() {
        // Steps back only when there is history and the current page is not a personal list page;
        // otherwise the forum closes. Example: history [start, detail] at index 1 on detail steps
        // back to start, while [other, start] at index 1 on start closes, because the current
        // entry equals url.
        if (webView != null && webView.canGoBack() && !onMyListPage) {
            WebBackForwardList webBackForwardList = webView.copyBackForwardList();
            if (webBackForwardList.getCurrentIndex() > 0
                    && webBackForwardList.getItemAtIndex(webBackForwardList.getCurrentIndex()).getUrl().equals(url)) {
                restartApp();
            } else {
                webView.goBackSafely();
            }
        } else {
            restartApp();
        }
    }

    /**
     * Leaves the forum pages for the app's first screen.
     */
    private void restartApp() {
        getSupportActivity().closeAllFragments();
    }

    private void updateTitle(String url) {
        onMyListPage = false;
        // onMyListPage is reset for each finished page and set again only for the two personal
        // list URLs, which goBackOrClose reads; for any other page the bar keeps its title unless
        // the web page has no title.
        if (url.contains("http://support.example/connect/enterprise/site/m/GroupTopicList.html?")) {
            topBar.setCenterTextView(title);
        } else if (url.contains(myTopicUrl)) {
            onMyListPage = true;
            topBar.setCenterTextView(R.string.forum_my_post);
        } else if (url.contains(myReplyUrl)) {
            onMyListPage = true;
            topBar.setCenterTextView(R.string.forum_my_reply);
        } else {
            if (webView != null && StringUtil.isEmpty(webView.getTitle())) {
                topBar.setCenterTextView(title);
            }
        }

    }

    private final class ForumWebViewClient extends BaseWebview.PageWebViewClient {

        private ForumWebViewClient() {
            // Qualified superclass constructor call: the base client is an inner class of
            // BaseWebview, so it binds to this fragment's webView, which must already be set, as
            // it is after initView.
            ForumListNewFragment.this.webView.super();
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning true cancels the navigation: offline a toast is shown, and a link to the
            // single sign-on portal opens the login prompt instead of loading.
            if (!NetworkUtils2.isNetworkConnected(getFragmentActivity())) {
                ToastUtil.showToast(getFragmentActivity(), getResources().getString(R.string.setting_network_bad),
                        true);
                return true;
            } else {
                if (url.contains("https://login.example/uniportal")) {
                    showLoginDialog();
                    return true;
                }
                // Switches this web view to the default cache mode for the navigation that
                // follows, then hands over to the base client.
                view.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
                return super.shouldOverrideUrlLoading(view, url);
            }

        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            hideWebPopups(url);
            // 修改topbar上的title;
            updateTitle(url);
            if (ForumListNewFragment.this.webView != null) {
                ForumListNewFragment.this.webView.evaluateJavascript("javascript:$(\"#loader\").css(\"display\",\"none\")", null);
            }

        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

    }

    private void showLoginDialog() {
        // Signed in, a dialog asks for confirmation first and the privacy popup is opened with a
        // null callback; not signed in, it opens at once with this fragment as callback, whose
        // loginCallback reloads the page.
        if (isSsoLoggedIn()) {
            AlertDialog.Builder build = new AlertDialog.Builder(activity);
            build.setMessage(activity.getResources().getString(R.string.forum_login_tip));
            build.setPositiveButton(activity.getResources().getString(R.string.confirm), new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    PrivacyPopupHelper.getInstance().showPrivacyPopup(activity,null,0);
                }
            });
            build.show();
        } else {
            PrivacyPopupHelper.getInstance().showPrivacyPopup(activity,this,0);
        }
    }

    private boolean isSsoLoggedIn() {
        String cookies = ViewUtil.getCookies();

        // True only for a non-empty cookie string that contains the first marker and not the
        // second; a string holding both markers counts as signed out.
        return !TextUtils.isEmpty(cookies) && cookies.contains("hwsso_login") && !cookies.contains("hwsso_uniportal");
    }

    @Override
    public void onPageReady() {
        // no-op
    }
}
