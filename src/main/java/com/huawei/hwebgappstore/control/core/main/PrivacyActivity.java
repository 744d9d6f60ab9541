/*
 * Shows a privacy page in a web view and keeps the user on it until they answer. The agree button
 * only acts while the checkbox is ticked, and either button sends an operation log through
 * StatisticsManager with this activity as the callback. The activity closes itself only from
 * onSuccess2, so a successful reply to either report ends it. onError2 posts a second record
 * instead and finishes only if that one succeeds. Agree writes preference flags and the accepted
 * version, and the back key is held off meanwhile.
 */
package com.huawei.hwebgappstore.control.core.main;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.SCTApplication;
import com.huawei.hwebgappstore.common.callback2.ResponseCallback;
import com.huawei.hwebgappstore.model.log.StatisticsManager;
import com.huawei.hwebgappstore.util.PreferenceUtil;
import com.huawei.hwebgappstore.view.baseview.BaseWebview;
import com.huawei.me.yokeyword.fragmentationswipeback.SwipeBackActivity;

import org.json.JSONObject;

public class PrivacyActivity extends SwipeBackActivity implements ResponseCallback, BaseWebview.ScrollListener {
    private RelativeLayout privacyLayout;
    private BaseWebview webView;
    private FrameLayout topbarLayout;
    private Button agreeButton;
    private Button disagreeButton;
    private CheckBox checkBox;
    /**
     * Both strings are filled from intent extras in initWebView and fall back to an empty string,
     * so neither is null afterwards.
     */
    private String privacyUrl;
    private SCTApplication application;
    private String privacyVersion;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.privacy_update_activity);
        application = (SCTApplication) getApplication();
        // findViews must run before initWebView and bindListeners, because both dereference the
        // view fields it fills.
        findViews();
        initWebView();
        bindListeners();
    }
    public synchronized void findViews() {
        privacyLayout = findViewById(R.id.privacy_rl);
        topbarLayout = findViewById(R.id.topbar_line_layout);
        webView = findViewById(R.id.webview);
        agreeButton = findViewById(R.id.privacy_agree);
        disagreeButton = findViewById(R.id.privacy_disagree);
        checkBox=findViewById(R.id.check_box);
    }
    public synchronized void initWebView() {
        // Set to true while this page is showing; the agree handler sets it back to false.
        SCTApplication.crashReporting = true;
        webView.setForceNetwork(true);
        webView.setSkipReload(true);
        webView.setScrollListener(this);
        webView.getSettings().setAllowFileAccess(false);
        webView.getSettings().setAllowContentAccess(false);
        //禁止js获取 file:// 下文件协议
        webView.getSettings().setAllowUniversalAccessFromFileURLs(false);
        webView.getSettings().setAllowFileAccessFromFileURLs(false);
        // The extras are read under the keys "pricacyUrl" and "pricacyVersion" exactly as spelled;
        // a missing extra becomes an empty string.
        privacyUrl = getIntent().getStringExtra("pricacyUrl") != null ? getIntent().getStringExtra("pricacyUrl") : "";
        privacyVersion = getIntent().getStringExtra("pricacyVersion") != null ? getIntent().getStringExtra("pricacyVersion") : "";
        if(privacyUrl!=null){
            webView.loadUrl(privacyUrl);
        }
        webView.attachProgressBar(topbarLayout);
        // The privacy layout is shown only once a page reports ready, and a cancelled load hides
        // it again.
        webView.setLifecycleListener(new BaseWebview.LifecycleListener() {
            @Override
            public void onLoadCancelled() {
                privacyLayout.setVisibility(View.GONE);
            }
            @Override
            public void onPageReady() {
                privacyLayout.setVisibility(View.VISIBLE);
            }

        });
    }
    public void bindListeners() {
        // Ticking only recolours the agree button, red when checked and gray otherwise; the button
        // stays clickable, and its click handler checks the box state itself.
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    agreeButton.setBackground(getResources().getDrawable(R.drawable.privacy_red_bg));
                } else {
                    agreeButton.setBackground(getResources().getDrawable(R.drawable.privacy_gray_bg));
                }
            }
        });
        agreeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(checkBox.isChecked()) {
                    // Agree does not finish the activity here. It clears isNeedShowPrivacy, sets
                    // display mode 1, and stores privacyVersion as the accepted version, then
                    // waits for the report reply to reach onSuccess2.
                    PreferenceUtil.putInt(PrivacyActivity.this, "isNeedShowPrivacy", 0);
                    SCTApplication.getInstance().setDisplayMode(1);
                    SCTApplication.crashReporting = false;
                    reportPrivacyStatus(1);
                    PreferenceUtil.putString(PrivacyActivity.this.getApplicationContext(), "sp_key_privacy_version", privacyVersion);
                }
            }
        });
        disagreeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The reported status is 0 here and 1 on agree; moveTaskToBack(true) sends the
                // whole task to the background whichever activity is its root.
                reportPrivacyStatus(0);
                //点击不同意则退出后台
                moveTaskToBack(true);
            }
        });
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning before super.onKeyDown means the default back handling, which would finish the
        // activity, never runs for this key.
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            //禁用隐私弹窗页面回退
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void reportPrivacyStatus(int status){
        // This activity is passed as the ResponseCallback, so the reply lands in onSuccess2 or
        // onError2 below.
        StatisticsManager.getInstance(this).sendOperationLog(2, privacyVersion, status, 0, "", "", "", "", 1, 0, true, this);
    }
    @Override
    public void onSuccess2(JSONObject response, int requestId) {
        finish();
    }

    @Override
    public void onError2(Throwable error, int requestId) {
        // Falls back to postRecordWithCallback with status 1, whichever button was pressed. If
        // this also fails, the inner onError2 does nothing and the page stays open.
        StatisticsManager.getInstance(this).postRecordWithCallback(2, privacyVersion, 1, 0, "", "", "", "", 1, 0, new ResponseCallback() {
            @Override
            public void onSuccess2(final JSONObject response, final int requestId) {
                finish();
            }
            @Override
            public void onError2(final Throwable error, final int requestId) {
            }
        });
    }

    @Override
    public void onReachedTop() {

    }

    @Override
    public void onScrollDownNear() {

    }

    @Override
    public void onNearBottom() {

    }

    /**
     * The only scroll callback with behaviour: each update reloads privacyUrl, while the other
     * three callbacks are empty.
     */
    @Override
    public void onScrollUpdate() {
        if(privacyUrl!=null){
            webView.loadUrl(privacyUrl);
        }

    }
    @Override
    protected void onDestroy() {
        // The web view is torn down and the field cleared before the superclass destroy runs; the
        // null check skips this when the field is already cleared.
        if (webView != null) {
            webView.destroyWebView();
            webView = null;
        }
        super.onDestroy();
    }

}
