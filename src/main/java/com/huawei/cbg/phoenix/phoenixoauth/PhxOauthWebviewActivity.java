/*
 * Hosts the web step of sign-in. onCreate loads an allow-list of domains from the
 * writedomain.properties asset, locks down the WebView and exposes PhxOauthJsBridge to page script
 * under PHX_OAUTH_JS_BRIDGE_NAME. It then loads the URL built from the authorization code and
 * state passed in by PhxOauthLiteActivity. Each later navigation the page starts goes through
 * isAllowedUrl, and only allowed URLs are loaded.
 */
package com.huawei.cbg.phoenix.phoenixoauth;

import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.databinding.DataBindingUtil;

import com.huawei.cbg.phoenix.PhX;
import com.huawei.cbg.phoenix.phoenixoauth.databinding.PhxOauthBaseBinding;
import com.huawei.cbg.phoenix.phoenixoauth.model.PhxOauthJsBridge;
import com.huawei.cbg.phoenix.phoenixoauth.utils.PhxOauthUtils;

import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.HashSet;
import java.util.Properties;
import java.util.Set;

/**
 * 调用 oauth 接口的 activity
 */
public class PhxOauthWebviewActivity extends AppCompatActivity {
    static final String TAG = PhxOauthWebviewActivity.class.getSimpleName();

    /**
     * Holds property values from the asset, not keys, and is filled in onCreate before the first
     * page loads.
     */
    private final Set<String> allowedDomains = new HashSet<>();

    @SuppressWarnings("WeakerAccess")
    PhxOauthBaseBinding binding;

    /**
     * 判断跳转url的域名是否在白名单域名列表中
     *
     * @param url 跳转链接地址
     * @return true 在白名单域名列表中,false，不在
     */
    @SuppressWarnings("WeakerAccess")
    final boolean isAllowedUrl(String url) {
        // Only http and https URLs are considered. A host passes when it equals an entry or ends
        // with a dot plus the entry: with entry D, host D and host sso.D pass, but host xD does
        // not. A URI that fails to parse, or has no host, is rejected.
        if (url.startsWith("http://") || url.startsWith("https://")) {
            try {
                URI uri = new URI(url);
                String host = uri.getHost();
                for (String allowedUrl : allowedDomains) {
                    if (host != null && (host.endsWith("." + allowedUrl) || host.equals(allowedUrl))) {
                        return true;
                    }
                }
            } catch (URISyntaxException ignored) {
            }
        }
        return false;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_phx_oauth_webview);
        allowedDomains.clear();
        Properties properties = new Properties();
        try {
            // Properties.load reads the stream as ISO 8859-1. If the asset is missing or
            // unreadable, the error is logged and the set stays empty, so every navigation the
            // page starts is blocked.
            properties.load(getAssets().open("writedomain.properties"));
            for (String k : properties.stringPropertyNames()) {
                String v = properties.getProperty(k, "");
                PhX.log().i(TAG, k + ": " + v);
                allowedDomains.add(v);
            }
        } catch (IOException e) {
            PhX.log().e(TAG, e.getMessage());
        }
        // Script must run for the page to reach the bridge registered on the next line.
        binding.webView.getSettings().setJavaScriptEnabled(true);
        // js交互的支持
        binding.webView.addJavascriptInterface(new PhxOauthJsBridge(this), PhxOauthConstants.PHX_OAUTH_JS_BRIDGE_NAME);
        // 关闭自动获取地址功能
        binding.webView.getSettings().setGeolocationEnabled(false);
        // 禁止加载内容的存取
        binding.webView.getSettings().setAllowContentAccess(false);
        // 禁止文件的存取
        binding.webView.getSettings().setAllowFileAccess(false);
        //修改webview的useragent
        String userAgent = binding.webView.getSettings().getUserAgentString() + ";phoneservice";
        binding.webView.getSettings().setUserAgentString(userAgent);
        binding.webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                final String url = request.getUrl().toString();
                PhX.log().i(TAG, "shouldOverrideUrlLoading url = " + url);
                if (isAllowedUrl(url)) {
                    view.loadUrl(url);
                }
                // Returning true for every URL keeps the WebView from navigating on its own.
                // Allowed URLs are reloaded through loadUrl, and any other URL is dropped without
                // notice.
                return true;
            }
        });
        // Only the authorization code is URI-encoded; state is passed to
        // PhxOauthUtils.getCodeForAtUrl as received.
        final String code = Uri.encode(getIntent().getStringExtra(PhxOauthConstants.EXTRA_KEY_AUTH_CODE));
        final String state = getIntent().getStringExtra(PhxOauthConstants.EXTRA_KEY_STATE);
        final String finalUrl = PhxOauthUtils.getCodeForAtUrl(code, state);
        binding.webView.loadUrl(finalUrl);
    }
}
