/*
 * Shows one forum web page inside a fragment, with an optional top bar. The constructor stores the
 * title, the top-bar flag and the context, and hands the URL to the parent. onCreateView must run
 * before initView, because initView finds the top bar and web view inside the inflated root.
 * initView must run before initData, which configures and loads the web view. loginCallback reruns
 * initData to reload the page, and goBack walks back through the web history, stepping over
 * network-error pages, or closes the given fragment when it cannot go back.
 */
package com.huawei.hwebgappstore.control.core.forum;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebBackForwardList;

import androidx.annotation.Nullable;

import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.common.BaseSwipeBackFragment;
import com.huawei.hwebgappstore.common.callback.LoginCallback2;
import com.huawei.hwebgappstore.control.core.main.MainActivityHome;
import com.huawei.hwebgappstore.util.NetworkUtils2;
import com.huawei.hwebgappstore.view.baseview.BaseWebview;
import com.huawei.hwebgappstore.view.custom.CommonTopBar;

@SuppressLint("ValidFragment")
public class ForumSpaceTypeFragment extends ForumParentFragment implements LoginCallback2 {
    private String title;
    private boolean showTopBar;
    private CommonTopBar topBar;
    private View rootView;

    /**
     * The URL goes to the parent through super(url), and the context is kept in the inherited
     * field that the network checks use.
     */
    public ForumSpaceTypeFragment(Context context, String title, boolean showTopBar, String url, BaseSwipeBackFragment fragment) {
        super(url);
        this.title = title;
        this.showTopBar = showTopBar;
        this.context = context;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void initView() {
        initTopBar(title, showTopBar);
        // webView is an inherited field assigned only here, so initData, goBack and
        // resumeWebTimers all depend on initView having run first.
        webView = (BaseWebview) rootView.findViewById(R.id.webview);
    }

    @Override
    public void initListener() {

    }

    @Override
    public void initData() {
        super.initData();
        webView.setActivity(getFragmentActivity());
        webView.setForceNetwork(true);
        webView.setCurrentUrl(url);
        //限制内部资源访问
        webView.getSettings().setAllowFileAccess(false);
        webView.getSettings().setAllowContentAccess(false);
        webView.getSettings().setAllowUniversalAccessFromFileURLs(false);
        webView.getSettings().setAllowFileAccessFromFileURLs(false);
        // When offline, the web view shows its own error page instead of loading the URL, and
        // goBack later skips such error pages.
        if (NetworkUtils2.isNetworkConnected(context)) {
            webView.loadUrl(url);
        } else {
            webView.showNetworkError(webView);
        }
        // topBar is looked up only when showTopBar is true, so the progress bar is attached only
        // in that case; otherwise topBar would be null here.
        if (showTopBar) {
            webView.attachProgressBar(topBar.getTopBarLineLayout());
        }
    }

    @Override
    public void loginCallback(int requestCode, Object data) {
        initData();
    }

    public void goBack(BaseSwipeBackFragment fragment) {
        if (webView != null && NetworkUtils2.isNetworkConnected(context) && webView.canGoBack()) {
            WebBackForwardList list = webView.copyBackForwardList();
            // The index must be above 1, not just above 0. With history [A, B] at index 1, the
            // fragment closes even though canGoBack is true. With history [A, error, C] at index
            // 2, the previous item is the error page.
            if (list.getCurrentIndex() > 1) {
                String url = list.getItemAtIndex(list.getCurrentIndex() - 1).getUrl();
                // Going back twice steps over a local network-error asset page. In the [A, error,
                // C] case, the view lands on A instead of the error page.
                if (url.contains("file:///android_asset/html/networkError_CN.html") || url.contains("file:///android_asset/html/networkError_EN.html")) {
                    webView.goBack();
                    webView.goBack();
                } else {
                    webView.goBack();
                }
            } else {
                fragment.closeFragment();
            }
        } else {
            // With no web view, no network or no history left, back closes the fragment instead of
            // navigating.
            fragment.closeFragment();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        // The root is inflated with a null parent and kept so that initView can find child views
        // in it.
        rootView = inflater.inflate(R.layout.forum_space_type_fragment, null);
        return rootView;
    }

    private void initTopBar(String title, boolean showTopBar) {
        if (showTopBar) {
            topBar = (CommonTopBar) rootView.findViewById(R.id.topbar);
            topBar.setVisibility(View.VISIBLE);
            topBar.setLeftImageView(R.drawable.topbar_comment_back_up);
            // This assumes the host activity is MainActivityHome; its menu title resource becomes
            // the back label.
            int leftBackText = ((MainActivityHome) getFragmentActivity()).getMenuTitle();
            topBar.setLeftBackText(leftBackText);
            topBar.setCenterTextView(title);
            // The back arrow and the right-hand close text both pop this fragment off the host
            // activity.
            topBar.setleftOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getSupportActivity().popFragment();
                }
            });
            topBar.setRightTextView(R.string.formun_detail_tobar_close);
            topBar.setRightOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    getSupportActivity().popFragment();
                }
            });
        }
    }

    public void resumeWebTimers() {
        // WebView.resumeTimers resumes timers for every WebView in the process, not only this one.
        webView.resumeTimers();
    }
}
