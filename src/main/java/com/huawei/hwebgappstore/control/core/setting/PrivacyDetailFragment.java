/*
 * Shows a privacy statement page: a label with the version it was given and a web view that loads
 * the given URL with file, content and location access turned off. The back control pops this
 * fragment from the host activity.
 */
package com.huawei.hwebgappstore.control.core.setting;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.common.BaseSwipeBackFragment;
import com.huawei.hwebgappstore.view.BtnClickLayout;
import com.huawei.hwebgappstore.view.baseview.BaseWebview;

/**
 *PrivacyDetailFragment
 */
@SuppressLint("ValidFragment")
public class PrivacyDetailFragment extends BaseSwipeBackFragment {
    /**
     * rootView
     */
    private View rootView;

    /**
     * back Btn
     */
    private BtnClickLayout backLayout;

    /**
     * text version show the current version
     */
    private TextView versionText;

    /**
     * divide layout
     */
    private FrameLayout divideLayout;

    /**
     * webView
     */
    private BaseWebview webView;

    /**
     * current version
     */
    private String version = "";

    /**
     * current url
     */
    private String url = "";

    /**
     * constructer with version
     * @param version versionFlag
     * @param url url
     */
    public PrivacyDetailFragment(String version, String url) {
        // Both values live only in fields, so they are set only on an instance built through this
        // constructor.
        this.version = version;
        this.url = url;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // rootView keeps the inflated layout for the lookups in initView, while the framework gets
        // the swipe-back wrapper from attachSwipeBack.
        rootView = inflater.inflate(R.layout.privacy_detail_fragment, null);
        return attachSwipeBack(rootView);
    }

    @Override
    public void initView() {
        backLayout = (BtnClickLayout) rootView.findViewById(R.id.ll_back);
        versionText = (TextView) rootView.findViewById(R.id.privacy_detail_version_tv);
        divideLayout = (FrameLayout) rootView.findViewById(R.id.privacy_divede_layout);
        webView = (BaseWebview) rootView.findViewById(R.id.privacy_detail_webview);
    }

    @Override
    public void initData() {
        // privacy_version is a format string, and version fills its argument; this uses
        // versionText, which initView looks up.
        versionText.setText(getFragmentActivity().getResources().getString(R.string.privacy_version, version));
        // Loading progress of the page is shown in divideLayout.
        webView.attachProgressBar(divideLayout);

        // These settings are applied before loadUrl, so the page loads with local files, content
        // URIs and geolocation all off.
        webView.getSettings().setAllowFileAccess(false);
        webView.getSettings().setAllowUniversalAccessFromFileURLs(false);
        webView.getSettings().setAllowFileAccessFromFileURLs(false);
        webView.getSettings().setGeolocationEnabled(false);
        webView.getSettings().setAllowContentAccess(false);

        webView.loadUrl(url);
    }

    @Override
    public void initListener() {
        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removes this fragment from the host's stack, returning to the previous screen.
                getSupportActivity().popFragment();
            }
        });
    }
}
