/*
 * Shows a rules page inside a swipe-back fragment through an embedded web view with a progress
 * bar. onCreateView inflates the layout that initView later searches. initData configures the web
 * view and loads the page chosen by the app language, and initListener wires up the back control.
 * The web view's timers resume on each resume, loading and history are cleared on stop, and the
 * view is destroyed and released on destroy.
 */
package com.huawei.hwebgappstore.control.core.score;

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
import com.huawei.hwebgappstore.view.BtnClickLayout;
import com.huawei.hwebgappstore.view.baseview.BaseWebview;

public class RuleFragment extends BaseSwipeBackFragment implements View.OnClickListener{
    private View view;
    private BaseWebview webView;
    /**
     * Default page address, replaced in initData when the language index is 1.
     */
    private String url = "http://docs.example/unistar/mmc/res/mmc/doc/choujiang/rule.html";
    private BtnClickLayout backButton;
    private FrameLayout line_layout;

    @Override
    public void initView() {
        // Looks up children in the view inflated by onCreateView, so this must run after that
        // method has returned.
        webView = (BaseWebview) view.findViewById(R.id.rule_webview);
        backButton = (BtnClickLayout) view.findViewById(R.id.lottery_goback);
        line_layout = (FrameLayout) view.findViewById(R.id.rule_line_layout);
    }

    @Override
    public void initData() {
        // Layout and zoom settings are applied before any page loads, so the first load already
        // uses them.
        setSetting();
        // Language index 1 switches to the English page; any other index keeps the default.
        if (SCTApplication.getLanguageIndex() == 1) {
            url = "http://docs.example/unistar/mmc/res/mmc/doc/choujiang/rule_en.html";
        }
        webView.attachProgressBar(line_layout);
        // Stops the loaded page from reading local files or content providers through this web
        // view.
        webView.getSettings().setAllowFileAccess(false);
        webView.getSettings().setAllowContentAccess(false);
        webView.getSettings().setAllowUniversalAccessFromFileURLs(false);
        webView.getSettings().setAllowFileAccessFromFileURLs(false);
        if(SCTApplication.getLanguageIndex() == 0){
            webView.loadUrl(url);
        }else{
            webView.loadUrl(url);
        }
    }

    private void setSetting() {
        WebSettings settings = webView.getSettings();
        settings.setUseWideViewPort(true); //设定支持viewport
        settings.setSupportZoom(true);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        settings.setLoadWithOverviewMode(true);
        settings.setBuiltInZoomControls(true);
    }

    @Override
    public void initListener() {
        backButton.setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        webView.resumeTimers();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without a parent. The returned root is wrapped by wrapSwipeBackView so the
        // swipe-back gesture covers it, while the view field keeps the unwrapped layout for
        // lookups.
        view = inflater.inflate(R.layout.setting_my_rule_fragment, null);
        return wrapSwipeBackView(view);
    }

    @Override
    public void onStop() {
        super.onStop();
        webView.stopLoading();
        webView.clearFocus();
        // Clearing history on stop means that, after the user comes back, the web view cannot step
        // back to pages loaded earlier.
        webView.clearHistory();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.lottery_goback:
                getSupportActivity().goBack();
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (webView != null) {
            // pauseTimers and resumeTimers act on all web views in the process, not only this one.
            // The field is nulled after destroy so the null check skips a second teardown.
            webView.pauseTimers();
            webView.destroy();
            webView = null;
        }
    }
}
