/*
 * Shows the privacy policy in a WebView, with a top-bar back button that closes the screen.
 * onCreate calls initViews to configure the WebView, language and top bar, then loads the page.
 * The page is a language-specific path saved in preferences if one exists, otherwise a bundled
 * HTML asset. The language index is recomputed and persisted here by the same rule the consent
 * screen uses.
 */
package com.huawei.hwebgappstore.control.core.main;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.SCTApplication;
import com.huawei.hwebgappstore.model.db.PreferenceHelper;
import com.huawei.hwebgappstore.util.BitmapUtil;
import com.huawei.hwebgappstore.util.PreferenceUtil;
import com.huawei.hwebgappstore.util.StringUtil;
import com.huawei.hwebgappstore.view.custom.CommonTopBar;
import com.huawei.me.yokeyword.fragmentationswipeback.SwipeBackActivity;

public class AgreementPrivacyActivity extends SwipeBackActivity {
    private CommonTopBar topBar;
    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.agreement_privacy_activity);
        initViews();
        loadPrivacyUrl();
        setListeners();
    }


    public void initViews() {
        topBar = (CommonTopBar) findViewById(R.id.topbar);
        webView = (WebView) findViewById(R.id.wv);
        // These settings are applied here, before loadPrivacyUrl runs in onCreate.
        webView.getSettings().setAllowFileAccess(false);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setAllowFileAccessFromFileURLs(false);
        webView.getSettings().setAllowUniversalAccessFromFileURLs(false);
        // initLanguage runs before initTopBar, so applyLanguage has been called before the top bar
        // reads its strings.
        initLanguage();
        initTopBar();
    }

    /**
     * "ms" is checked first, then language index 0, and everything else uses the English entries.
     * Each branch pairs a stored preference path with a bundled asset fallback.
     */
    public void loadPrivacyUrl() {
        String privacyUrl = "";
        String privacyPath = "";
        if ("ms".equalsIgnoreCase(BitmapUtil.getLanguage())) {
            privacyUrl = PreferenceUtil.getString(this, "agreement_url_ms", "");
            privacyPath = "file:///android_asset/html/privacy_ms.html";
        } else if (SCTApplication.getLanguageIndex() == 0) {
            privacyUrl = PreferenceUtil.getString(this, "agreement_url_cn", "");
            privacyPath = "file:///android_asset/html/privacy_cn.html";
        } else {
            privacyUrl = PreferenceUtil.getString(this, "agreement_url_en", "");
            privacyPath = "file:///android_asset/html/privacy_en.html";
        }
        if (StringUtil.isEmpty(privacyUrl)) {
            webView.getSettings().setGeolocationEnabled(false);
            webView.getSettings().setAllowContentAccess(false);
            webView.loadUrl(privacyPath);
        } else {
            String fileUrl = "file://" + privacyUrl;
            webView.getSettings().setGeolocationEnabled(false);
            webView.getSettings().setAllowContentAccess(false);
            webView.loadUrl(fileUrl);
        }
    }

    /**
     * Index 0 for a Chinese locale and 1 otherwise, applied and saved as "sct_language";
     * loadPrivacyUrl then reads this index to choose a branch.
     */
    private void initLanguage() {
        if (BitmapUtil.isChineseLanguage(getApplicationContext())) {
            SCTApplication.setLanguageIndex(0);
        } else {
            SCTApplication.setLanguageIndex(1);
        }
        SCTApplication.getInstance().applyLanguage(this);
        PreferenceHelper.setInt(getApplicationContext(), "sct_language", SCTApplication.getLanguageIndex());
    }

    /**
     * The left button only finishes the activity, returning to whichever screen opened it.
     */
    private void initTopBar() {
        topBar.setVisibility(View.VISIBLE);
        topBar.setLeftImageView(R.drawable.topbar_comment_back_up);
        topBar.setLeftBackText(R.string.common_back_text);
        topBar.setCenterTextView(getString(R.string.setting_privacy));
        topBar.setleftOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    public void setListeners() {
    }
}
