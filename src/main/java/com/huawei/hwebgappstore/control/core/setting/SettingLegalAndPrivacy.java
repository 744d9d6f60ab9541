/*
 * Shows one legal or privacy web page inside a swipe-back screen, chosen from the launching
 * intent's action. onCreate runs initView, loadContent and setListeners in that order. initView
 * sets pageType, the title bar and the web view, which loadContent then uses to pick or fetch a
 * URL. The privacy page's URL comes from an asynchronous ContentRequest. The other pages use fixed
 * or intent-supplied URLs. When there is no network, or the fetch fails, a tappable placeholder
 * image is shown and tapping it calls loadContent again.
 */
package com.huawei.hwebgappstore.control.core.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.android.volley.NetworkError;
import com.android.volley.TimeoutError;
import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.SCTApplication;
import com.huawei.hwebgappstore.common.interfaces.ObjectCallback;
import com.huawei.hwebgappstore.common.interfaces.PresenterLauncher;
import com.huawei.hwebgappstore.model.core.feedback.ContentRequest;
import com.huawei.hwebgappstore.util.AnalyticsTracker;
import com.huawei.hwebgappstore.util.NetworkUtils2;
import com.huawei.hwebgappstore.view.baseview.BaseWebview;
import com.huawei.hwebgappstore.view.custom.CommonTopBar;
import com.huawei.me.yokeyword.fragmentationswipeback.SwipeBackActivity;

import java.util.HashMap;

/**
 * SettingLegalAndPrivacy
 */
public class SettingLegalAndPrivacy extends SwipeBackActivity implements BaseWebview.ScrollListener {

    /** privacy type */
    private int TYPE_PRIVACY = 0;

    /** legal type */
    private int TYPE_LEGAL = 1;

    /** disclaimer type */
    private int TYPE_DISCLAIMER = 2;

    /** other type */
    private int TYPE_CUSTOM = 3;

    /** webview */
    private BaseWebview webView;

    /** top bar */
    private CommonTopBar topBar;

    /** page type */
    private int pageType = 0;

    /** progress bar layout */
    private View progressLayout;

    /** progress bar */
    private ProgressBar progressBar;

    /** page url */
    private String pageUrl = "";

    /** no data image */
    private ImageView noDataImage;

    /** intent */
    private Intent intent;

    /**
     * The order matters because loadContent reads pageType, webView, noDataImage and topBar, all
     * of which initView assigns first.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.private_law_activity);
        initView();
        loadContent();
        setListeners();
    }

    /**
     * init view
     */
    public void initView() {
        // Each of three fixed action strings maps to privacy, legal or disclaimer, and a missing
        // or empty action maps to custom. Any other action leaves pageType at its initial 0, which
        // is the privacy type.
        intent = getIntent();
        String action = "";
        if (intent.getAction() != null) {
            action = intent.getAction();
        }
        if ("隐私保护".equals(action)) {
            pageType = TYPE_PRIVACY;
        } else if ("法律申明".equals(action)) {
            pageType = TYPE_LEGAL;
        } else if ("免责声明".equals(action)) {
            pageType = TYPE_DISCLAIMER;
        } else if ("".equals(action)) {
            pageType = TYPE_CUSTOM;
        }
        noDataImage = (ImageView) findViewById(R.id.default_bg);
        // The layout is inflated with no parent, and nothing here adds it to the screen.
        progressLayout = LayoutInflater.from(this).inflate(R.layout.webview_progressbar_layout, null);
        progressBar = ((ProgressBar) progressLayout.findViewById(R.id.progress_bar_red));
        // pageType can only be one of the four type values, so one branch always runs initTopBar
        // and topBar is set before loadContent uses it.
        if (pageType == TYPE_LEGAL) {
            initTopBar(getString(R.string.setting_legal));
        } else if (pageType == TYPE_PRIVACY) {
            initTopBar(getString(R.string.setting_privacy));
        } else if (pageType == TYPE_DISCLAIMER) {
            initTopBar(getString(R.string.login_declare_pt4));
        } else if (pageType == TYPE_CUSTOM) {
            // The title comes from the "title" extra and falls back to an empty string when the
            // extra is absent.
            initTopBar(intent.getStringExtra("title") == null ? "" : intent.getStringExtra("title"));
        }

        webView = (BaseWebview) findViewById(R.id.webview);
        webView.setForceNetwork(true);
        webView.setScrollListener(this);
    }

    /**
     * load content
     */
    public void loadContent() {
        // The privacy path returns at once, skipping the settings and progress-bar setup below,
        // because its URL arrives later in the fetchPreviewUrl callback.
        if (pageType == TYPE_PRIVACY) {
            fetchPreviewUrl();
            return;
        } else if (pageType == TYPE_LEGAL) {
            if (SCTApplication.getLanguageIndex() == 0) {
                pageUrl = "http://docs.example/unistar/mmc/res/mmc/terms_of_use/termsOfUse_zh.html";
            } else {
                pageUrl = "http://docs.example/unistar/mmc/res/mmc/terms_of_use/termsOfUse_en.html";
            }
        } else if (pageType == TYPE_DISCLAIMER) {
            if (SCTApplication.getLanguageIndex() == 0) {
                pageUrl = "http://docs.example/unistar/mmc/res/mmc/terms_of_use/termsOfUse_zh.html";
            } else {
                pageUrl = "http://docs.example/unistar/mmc/res/mmc/terms_of_use/termsOfUse_en.html";
            }
        } else if (pageType == TYPE_CUSTOM) {
            // A custom page is shown only when common data exists and its getValueNum9 value
            // equals 1. The URL then comes from the "previewUrl" extra, or an empty string when
            // that extra is absent.
            boolean isValid = SCTApplication.loadCommonData() != null
                    && SCTApplication.loadCommonData().getValueNum9() == 1;
            if (isValid) {
                pageUrl = intent.getStringExtra("previewUrl") == null ? "" : intent.getStringExtra("previewUrl");
            } else {
                finish();
            }

        }
        webView.setSkipReload(true);
        webView.getSettings().setAllowFileAccess(false);
        webView.getSettings().setAllowContentAccess(false);
        webView.getSettings().setAllowUniversalAccessFromFileURLs(false);
        webView.getSettings().setAllowFileAccessFromFileURLs(false);

        // When offline, the page is not loaded and the placeholder is shown instead. A language
        // index of 0 selects the first image variant, and any other index selects the English one.
        if (!NetworkUtils2.isNetworkConnected(SettingLegalAndPrivacy.this)) {
            noDataImage.setImageResource(
                    SCTApplication.getLanguageIndex() == 0 ? R.drawable.default_no_network
                            : R.drawable.default_no_network_en);
            noDataImage.setVisibility(View.VISIBLE);
        } else {
            webView.loadUrl(pageUrl);
        }
        webView.attachProgressBar(topBar.getTopBarLineLayout());
    }

    /**
     * 设置监听
     */
    public void setListeners() {
        noDataImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hiding the image first lets loadContent show it again if the retry still finds
                // no network. For the privacy type, the retry sends a new request.
                noDataImage.setVisibility(View.GONE);
                loadContent();
            }
        });
    }

    /**
     * init top bar
     *
     * @param title title
     */
    private void initTopBar(String title) {
        topBar = (CommonTopBar) findViewById(R.id.topbar);
        topBar.setVisibility(View.VISIBLE);

        // 后退按钮
        topBar.setLeftImageView(R.drawable.topbar_comment_back_up);
        topBar.setLeftBackText(R.string.common_back_text);

        // 居中标题
        topBar.setCenterTextView(title);
        topBar.setleftOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The top-bar back button steps back through web history and closes the screen
                // only when there is no page to return to.
                if (webView.canGoBackSafely()) {
                    webView.goBackSafely();
                } else {
                    finish();
                }
            }
        });

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware back key closes the screen directly, without walking the web history the
        // top-bar button uses.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        AnalyticsTracker.getInstance().dismiss();
        // Setting webView to null lets the fetch callback see that the screen is gone and ignore a
        // late result.
        if (webView != null) {
            webView.destroyWebView();
            webView = null;
        }
        super.onDestroy();
    }

    /**
     * 请求隐私保护页面地址并加载
     */
    private void fetchPreviewUrl() {

        new PresenterLauncher(this).launch(new ContentRequest(), new ObjectCallback() {

            @Override
            public void onObject(Object result) {
                if (webView == null) {
                    return;
                }
                // Any non-null result that is not a Throwable is taken as the URL through its
                // toString.
                if (result != null && !(result instanceof Throwable)) {
                    pageUrl = result.toString();
                    webView.loadUrl(pageUrl);
                } else {

                    // A null result, a TimeoutError or a NetworkError shows the no-network image.
                    // Any other Throwable shows the no-data image.
                    boolean isNetworkError = result == null
                            || result instanceof TimeoutError
                            || result instanceof NetworkError;
                    if (isNetworkError) {
                        noDataImage
                                .setImageResource(
                                        SCTApplication.getLanguageIndex() == 0 ? R.drawable.default_no_network
                                                : R.drawable.default_no_network_en);

                    } else {
                        noDataImage
                                .setImageResource(
                                        SCTApplication.getLanguageIndex() == 0 ? R.drawable.default_nodata_image_china
                                                : R.drawable.default_nodata_image_en);

                    }
                    noDataImage.setVisibility(View.VISIBLE);
                }

            }
        }, new HashMap(15));

    }

    @Override
    public void onScrollUpdate() {
        // This reloads pageUrl on each scroll update while connected. For the privacy type,
        // pageUrl is still the empty string until the fetch succeeds.
        if (NetworkUtils2.isNetworkConnected(this)) {
            webView.loadUrl(pageUrl);
        }
    }

}
