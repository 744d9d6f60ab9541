/*
 * Turns a pull-to-refresh web view into one whose pull-start and pull-end readiness are read from
 * two atomic flags. Each check first asks the loaded page, through a javascript: URL, to run a
 * matching script function. Page script can reach the web view's bridge object under the name ptr.
 */
package com.huawei.echannel.utils.widget.library.extras;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebView;

import com.huawei.echannel.utils.widget.library.PullToRefreshWebView;

import java.util.concurrent.atomic.AtomicBoolean;

public class PullToRefreshWebView2 extends PullToRefreshWebView {

    /**
     * Both flags start false, and the readiness checks return whatever value is stored in them.
     */
    private final AtomicBoolean readyForPullDown = new AtomicBoolean(false);

    private final AtomicBoolean readyForPullUp = new AtomicBoolean(false);

    private JsBridge jsBridge;

    @Override
    protected View createRefreshableView(Context context, AttributeSet attrs) {
        WebView wv = createWebView(context, attrs);
        return wv;
    }

    public PullToRefreshWebView2(Context context) {
        super(context);
    }

    public PullToRefreshWebView2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected WebView createWebView(Context context, AttributeSet attrs) {
        WebView wv = super.createWebView(context, attrs);
        jsBridge = new JsBridge();
        wv.addJavascriptInterface(jsBridge, "ptr");
        // From API 16, pages opened from file URLs may not read other files or content from any
        // other origin.
        if (Build.VERSION.SDK_INT >= 16) {
            wv.getSettings().setAllowFileAccessFromFileURLs(false);
            wv.getSettings().setAllowUniversalAccessFromFileURLs(false);
        }
        return wv;
    }

    @Override
    protected boolean isReadyForPullStart() {
        WebView wv = getRefreshableView();
        // loadUrl returns before the script runs, so this returns the flag as it stood before the
        // call.
        wv.loadUrl("javascript:isReadyForPullDown();");
        return readyForPullDown.get();
    }

    @Override
    protected boolean isReadyForPullEnd() {
        WebView wv = getRefreshableView();
        wv.loadUrl("javascript:isReadyForPullUp();");
        return readyForPullUp.get();
    }

    final class JsBridge {

    }

}
