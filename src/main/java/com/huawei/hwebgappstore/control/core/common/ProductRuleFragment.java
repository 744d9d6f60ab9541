/*
 * Shows a prize rules web page for a lottery activity inside a swipe-back fragment. onCreateView
 * inflates the root view, and initView finds the WebView, the back button and the progress
 * container in it. initData configures the WebView and loads a page chosen by the app language,
 * and onResume, onStop and onDestroy resume, halt and release the WebView. The init methods read
 * fields set earlier, so root must be inflated before initView, and initView must run before
 * initData and initListener.
 */
package com.huawei.hwebgappstore.control.core.common;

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

/**
 * 超级抽奖活动的奖品规则
 */

public class ProductRuleFragment extends BaseSwipeBackFragment implements View.OnClickListener {
    private View root;
    private BaseWebview webView;
    private String ruleUrl;
    private BtnClickLayout goBack;
    private FrameLayout ruleLineLayout;

    @Override
    public void initView() {
        webView = (BaseWebview) root.findViewById(R.id.rule_webview);
        goBack = (BtnClickLayout) root.findViewById(R.id.lottery_goback);
        ruleLineLayout = (FrameLayout) root.findViewById(R.id.rule_line_layout);
    }

    @Override
    public void initData() {
        setWebviewInitProperity();
        // Index 0 selects the Chinese page; any other index falls back to the English page.
        if (SCTApplication.getLanguageIndex() == 0) {//中文
            ruleUrl = "http://portal.example/unistar/mmc/res/mmc/doc/choujiang/product_rule.html";
        } else {//英文
            ruleUrl = "http://portal.example/unistar/mmc/res/mmc/doc/choujiang/product_rule_en.html";
        }
        // Every setting is applied before loadUrl, so it already holds for the first page load.
        webView.attachProgressBar(ruleLineLayout);
        webView.getSettings().setAllowFileAccess(false);
        webView.getSettings().setAllowUniversalAccessFromFileURLs(false);
        webView.getSettings().setAllowFileAccessFromFileURLs(false);
        webView.loadUrl(ruleUrl);

    }
    private void setWebviewInitProperity() {
        WebSettings settings = webView.getSettings();
            //设置对图片的适应
        settings.setUseWideViewPort(true);//调整到适合webview的大小，
        settings.setSupportZoom(true);//设置支持缩放
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);//自适应屏幕
        settings.setAllowFileAccess(false);//安全漏洞防护策略
        settings.setGeolocationEnabled(false);//安全漏洞防护策略
        settings.setAllowContentAccess(false);//安全漏洞防护策略
        settings.setLoadWithOverviewMode(true);//加载页面的时候按照适合屏幕的大小显示
        settings.setBuiltInZoomControls(true);
    }
    @Override
    public void initListener() {
        goBack.setOnClickListener(this);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without a parent; the swipe-back wrapper returned below is what the fragment
        // actually shows.
        root = inflater.inflate(R.layout.setting_my_rule_fragment, null);
        return attachToSwipeBack(root);
    }
    @Override
    public void onResume() {
        super.onResume();
        // resumeTimers here and pauseTimers in onDestroy act on every WebView in the process, not
        // just this one.
        webView.resumeTimers();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A destroyed WebView must not be used again, so the field is cleared after destroy and
        // the check skips a repeat.
        if (webView != null) {
            webView.pauseTimers();
            webView.destroy();
            webView = null;
        }
    }
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.lottery_goback) {
            this.getSupportActivity().popFragment();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stops any page still loading and drops back history when the fragment leaves the screen;
        // the WebView itself is kept for a later onResume.
        webView.stopLoading();
        webView.clearFocus();
        webView.clearHistory();

    }
}
