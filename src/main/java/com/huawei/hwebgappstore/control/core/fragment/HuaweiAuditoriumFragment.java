/*
 * Shows one fixed remote page in a swipe-back web view fragment, with a top bar whose left button
 * steps back through web history and whose right text button closes all fragments. The base class
 * drives the setup in order: onCreateView inflates rootView, initView finds the views in it,
 * initData configures the web view and starts the load, and initListener wires the buttons. The
 * inner web client records each finished page in currentUrl. handleBackPress reads currentUrl to
 * decide between going back in the page and closing the fragment. Pausing clears the web view's
 * cache, form data and history.
 */
package com.huawei.hwebgappstore.control.core.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.annotation.Nullable;

import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.common.BaseSwipeBackFragment;
import com.huawei.hwebgappstore.control.core.main.MainActivityHome;
import com.huawei.hwebgappstore.model.log.StatisticsManager;
import com.huawei.hwebgappstore.view.baseview.BaseWebview;
import com.huawei.hwebgappstore.view.custom.CommonTopBar;

public class HuaweiAuditoriumFragment extends BaseSwipeBackFragment {
    private View rootView;
    private CommonTopBar topBar;
    private BaseWebview webView;
    private String auditoriumUrl = "http://webinar.vendor.example/cn";
    private String networkErrorUrl = "file:///android_asset/html/networkError_CN.html";
    /**
     * Stays empty until the first page finishes, so an early back press is decided by canGoBack
     * alone.
     */
    private String currentUrl = "";

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without a parent because attachToSwipeBack supplies the container the fragment
        // returns.
        rootView = inflater.inflate(R.layout.hua_wei_auditorium_layout, null);
        return attachToSwipeBack(rootView);
    }

    @Override
    public void initView() {
        topBar = (CommonTopBar) rootView.findViewById(R.id.huawei_auditorum_topbar);
        webView = (BaseWebview) rootView.findViewById(R.id.huawei_auditorum_basewebview);

        topBar.addRightTextView(R.string.intelligent_robot_tool_close, R.color.topbar_left_text_color,
                R.dimen.defualt_textsize_2);
    }

    @Override
    public void initData() {
        Log.e("Dobo", "在线大讲堂");

        StatisticsManager.getInstance(getFragmentActivity().getApplicationContext()).recordActionWithTag("",
                "", 30000, 3, 0, "");
        topBar.setLeftImageView(R.drawable.topbar_comment_back_up);
        // Requires the hosting activity to be a MainActivityHome, or the cast throws.
        int menuTitle = ((MainActivityHome) getFragmentActivity()).getMenuTitle();
        topBar.setLeftBackText(menuTitle);
        topBar.setCenterTextView(R.string.huawei_auditorium_name);
        // The client must be set before loadUrl so that the first page's onPageFinished already
        // updates currentUrl.
        webView.setWebViewClient(new AuditoriumWebClient());
        webView.setForceNetwork(true);
        webView.setCurrentUrl(auditoriumUrl);
        webView.getSettings().setAllowContentAccess(false);
        webView.getSettings().setAllowFileAccess(false);
        webView.getSettings().setAllowUniversalAccessFromFileURLs(false);
        webView.getSettings().setAllowFileAccessFromFileURLs(false);
        // Loads the same URL just passed to setCurrentUrl, so the view and the fragment agree on
        // the start page.
        webView.loadUrl(auditoriumUrl);
        webView.attachProgressBar(topBar.getTopBarLineLayout());

        StatisticsManager.getInstance(application).report(1, "", 27, 0, "", "", "",
                "", 1, 0);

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
                getSupportActivity().closeAllFragments();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        webView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        webView.onPause();
        // clearHistory empties the back list, so after a pause and resume canGoBack is false and
        // the next back press closes the fragment.
        webView.clearCache(true);
        webView.clearFormData();
        webView.clearHistory();
        webView.clearMatches();
        webView.clearFocus();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onBackPressed() {
        handleBackPress();
        // Returning true tells the host that the back press was consumed here.
        return true;
    }

    private void handleBackPress() {
        boolean canGoBack = webView.canGoBack();
        // The fragment closes when the start page or the error page is showing, or when there is
        // no history; for example, a linked page reached from the start page goes back instead.
        if (currentUrl.equals(auditoriumUrl) || !canGoBack || currentUrl.equals(networkErrorUrl)) {
            closeFragment();
        } else {
            webView.goBackSafely();
        }
    }

    private final class AuditoriumWebClient extends BaseWebview.PageWebViewClient {
        private AuditoriumWebClient() {
            // Qualified superclass constructor call that binds this inner client to the fragment's
            // webView, so webView must already be set by initView.
            HuaweiAuditoriumFragment.this.webView.super();
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning false lets the web view load every link itself.
            return false;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);

        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);

            // Recorded only on finish, so a page that never finishes loading leaves the previous
            // URL in place.
            currentUrl = url;
        }
    }
}
