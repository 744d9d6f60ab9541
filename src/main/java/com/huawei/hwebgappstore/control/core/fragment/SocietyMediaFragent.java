/*
 * Shows one social-media page at a time in a web view and lets the user switch pages through a
 * popup. Language index 0 uses a two-item popup; any other index uses a four-item popup, and the
 * same choice drives view lookup, click binding, start page and popup size. Opening the popup
 * shows a gray overlay, which the dismiss listener hides again. Choosing a different target loads
 * its URL, stores it in currentUrl for refresh, and sets a flag so the custom web client clears
 * history once, making the new site the start of back navigation. Back press steps back through
 * web history until a start page is reached, then closes.
 */
package com.huawei.hwebgappstore.control.core.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.SCTApplication;
import com.huawei.hwebgappstore.common.BaseSwipeBackFragment;
import com.huawei.hwebgappstore.common.DebouncedClickListener;
import com.huawei.hwebgappstore.control.core.main.MainActivityHome;
import com.huawei.hwebgappstore.model.log.StatisticsManager;
import com.huawei.hwebgappstore.util.DensityUtil2;
import com.huawei.hwebgappstore.util.NetworkUtils2;
import com.huawei.hwebgappstore.view.BasePopupWindow;
import com.huawei.hwebgappstore.view.baseview.BaseWebview;

import java.util.ArrayList;

public class SocietyMediaFragent extends BaseSwipeBackFragment implements BaseWebview.ScrollListener {
    /**
     * 屏幕顶部滚动时的webview
     */
    private BaseWebview webView;

    /**
     * Root inflated in onCreateView; initView finds the top bar and web view children in it.
     */
    private View rootView;

    /**
     * popupwindow中社交媒体图标的父view控件
     */
    private View popupView;

    /**
     * 中文界面时，popupwindow中社交媒体的logo集合
     */
    private LinearLayout weiboItem, linkedinCnItem;

    /**
     * 英文界面时，popupwindow中社交媒体的logo集合
     */
    private LinearLayout facebookItem, linkedinItem, twitterItem, googleItem;

    /**
     * popupwindow
     */
    private BasePopupWindow sharePopup;
    /**
     * 弹出popupwindow时置灰画面的halfTrans
     */
    private FrameLayout grayOverlay;

    /**
     * Passed to the web view as the host of its loading progress bar.
     */
    private FrameLayout dividerLayout;
    /**
     * Shows the current target's label; checkSwitchTarget compares taps against this text, so the
     * labels set here and in the click handlers must match exactly.
     */
    private TextView switchText;

    /**
     * Anchor that the popup is shown beside, with right gravity.
     */
    private TextView anchorText;

    /**
     * 社交媒体页面url
     */
    private String weiboUrl = "http://m.weibo.cn/u/1000000000",

    linkedinCnUrl = "http://www.linkedin.com/company/example-company",

    facebookUrl = "http://www.facebook.com/ExampleCompany",

    linkedinUrl = "http://www.linkedin.com/company/example-company",

    twitterUrl = "http://twitter.com/#!/ExampleCo",

    googleUrl = "http://plus.google.com/100000000000000000000/posts";

    /**
     * 当前webview加载的url 默认为第一个url
     */
    private String currentUrl = weiboUrl;

    /**
     * 标识是否为首次加载
     */
    private boolean needInitialLoad;

    /**
     * 原始页面的url集合，处于这些页面时返回键直接关闭界面
     */
    private ArrayList<String> officialUrls;

    private StatisticsManager analyticsManager;

    private View backButton;
    private View switchClickView;
    private TextView titleText;

    /**
     * The back button pops the fragment directly, without walking web history as onBackPressed
     * does.
     */
    private View.OnClickListener backClickListener = new View.OnClickListener() {
        public void onClick(View view) {
            SocietyMediaFragent.this.getSupportActivity().popBackFragment();
        }
    };

    /**
     * Pages whose original URL contains this address are closed instead of stepped back from in
     * onBackPressed.
     */
    private static final String LINKEDIN_AUTHWALL = "http://www.linkedin.com/authwall";

    /**
     * 点击导航后清除一次历史
     */
    private boolean pendingClearHistory = false;

    /**
     * Client installed in initData; it clears web history right after a history update while a
     * target switch has the pending flag set.
     */
    private class HistoryClearWebViewClient extends BaseWebview.PageWebViewClient {
        private HistoryClearWebViewClient() {
            // PageWebViewClient is an inner class of BaseWebview, so it needs an enclosing
            // instance; webView must already be assigned by initView when this runs.
            webView.super();
        }

        @Override
        public void doUpdateVisitedHistory(WebView view, String url,
                                           boolean isReload) {
            super.doUpdateVisitedHistory(view, url, isReload);
            // The flag is reset before clearing, so only the first history update after a switch
            // wipes history, and later navigation inside the site builds history normally.
            if (pendingClearHistory) {
                pendingClearHistory = false;
                view.clearHistory();
            }
        }
    }

    /**
     * Shows the gray overlay before the popup; the dismiss listener set in initListener hides it
     * again.
     */
    private View.OnClickListener popupClickListener = new DebouncedClickListener() {
        @Override
        public void onDebouncedClick(View arg0, int arg1) {
            grayOverlay.setVisibility(View.VISIBLE);
            sharePopup.setAnimationStyle(R.style.overflow_Animation);
            sharePopup.showAtGravity(anchorText, BasePopupWindow.Gravitys.RIGHT);
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.society_fragment, null);
        // Index 0 fills only the two item fields of the first layout, and any other index fills
        // only the four of the second, so the other set stays null and click binding must follow
        // the same branch.
        if (SCTApplication.getLanguageIndex() == 0) {
            popupView = inflater.inflate(R.layout.societymedia_popupwindow, null);
            weiboItem = (LinearLayout) popupView.findViewById(R.id.ll_sinaweibo);
            linkedinCnItem = (LinearLayout) popupView.findViewById(R.id.ll_lingying);
        } else {
            popupView = inflater.inflate(R.layout.societymedia_english_popupwindow, null);
            facebookItem = (LinearLayout) popupView.findViewById(R.id.ll_facebook);
            linkedinItem = (LinearLayout) popupView.findViewById(R.id.ll_linkedin);
            twitterItem = (LinearLayout) popupView.findViewById(R.id.ll_twitter);
            googleItem = (LinearLayout) popupView.findViewById(R.id.ll_google);
        }
        return getFragmentActivityView(rootView);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set on creation so that the first onResume loads the start page while later resumes keep
        // the current page.
        needInitialLoad = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Timers are resumed on every resume, undoing the pauseTimers call made in initListener's
        // index 0 branch.
        webView.resumeTimers();
        if (!needInitialLoad) {
            return;
        }

        // Same language rule as initData: index 0 starts on the first two-item target, other
        // indexes on the first four-item target.
        if (SCTApplication.getLanguageIndex() == 0) {
            webView.loadUrl(weiboUrl);
            currentUrl = weiboUrl;
        } else {
            webView.loadUrl(facebookUrl);
            currentUrl = facebookUrl;
        }
        needInitialLoad = false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The null check and reset make a second destroy do nothing; onBackPressed also tests
        // webView for null.
        if (null != webView) {
            webView.pauseTimers();
            webView.stopLoading();
            webView.destroy();
            webView = null;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void initView() {
        webView = (BaseWebview) rootView.findViewById(R.id.society_webview);
        dividerLayout = (FrameLayout) rootView.findViewById(R.id.socity_media_fujinhuopan_divede_layout);
        backButton = rootView.findViewById(R.id.socity_media_topbar_back);
        titleText = (TextView) rootView.findViewById(R.id.topbar_tv);
        int menuTitle = ((MainActivityHome) getFragmentActivity()).getMenuTitle();
        titleText.setText(menuTitle);

        switchClickView = rootView.findViewById(R.id.tex_switch_click);

        switchText = (TextView) rootView.findViewById(R.id.tex_switch_socity_media);
        anchorText = (TextView) rootView.findViewById(R.id.socity_media_fujinhuopan_divede);

        grayOverlay = (FrameLayout) rootView.findViewById(R.id.socity_gray_framelayout);
    }

    @Override
    public void initData() {
        // Must be filled before any back press is handled, since onBackPressed checks against it.
        officialUrls = new ArrayList<String>(15);
        addOfficialUrls();

        // Routes scroll callbacks to this fragment, replaces the web client with the
        // history-clearing one and attaches the progress bar to the divider layout.
        webView.setScrollListener(this);
        webView.setForceNetwork(true);
        webView.setWebViewClient(new HistoryClearWebViewClient());
        webView.setActivity(getFragmentActivity());
        webView.attachProgressBar(dividerLayout);
        webView.setSkipReload(true);



        // Popup sizes differ only in 96 dp versus 192 dp, matching the two-item and four-item
        // layouts; the start page and its label are set together so checkSwitchTarget sees the
        // loaded target.
        if (SCTApplication.getLanguageIndex() == 0) {
            sharePopup = new BasePopupWindow(getFragmentActivity(), popupView, false, DensityUtil2.dip2px(getFragmentActivity(), 176.0F), DensityUtil2.dip2px(getFragmentActivity(), 96.0F));
            webView.loadUrl(weiboUrl);
            currentUrl = weiboUrl;
            switchText.setText("新浪微博");
        } else {
            sharePopup = new BasePopupWindow(getFragmentActivity(), popupView, false, DensityUtil2.dip2px(getFragmentActivity(), 176.0F), DensityUtil2.dip2px(getFragmentActivity(), 192.0F));
            webView.loadUrl(facebookUrl);
            currentUrl = facebookUrl;
            switchText.setText("FaceBook");
        }

        // Records an action and a report with fixed codes each time initData runs.
        analyticsManager = StatisticsManager.getInstance(getFragmentActivity().getApplicationContext());
        analyticsManager.recordAction("", "", 11000, 2, 0);
        analyticsManager.report(1, "", 16, 0, "", "", "", "", 1, 0);
    }

    /**
     * 添加原始的url，用来在网页不能后退时重新加载原始页面
     */
    private void addOfficialUrls() {
        // Start pages for both languages are listed, so a back press closes the screen from any
        // start page.
        officialUrls.add(weiboUrl);
        officialUrls.add(linkedinCnUrl);
        officialUrls.add(facebookUrl);
        officialUrls.add(linkedinUrl);
        officialUrls.add(twitterUrl);
        officialUrls.add(googleUrl);
    }

    @Override
    public void onScrollUpdate() {
        // 拉新逻辑
        if (NetworkUtils2.isNetworkConnected(getFragmentActivity())) {
            webView.loadUrl(currentUrl);
        }
    }

    @Override
    public void onScrollDownNear() {
    }

    @Override
    public void onReachedTop() {
    }

    @Override
    public void onNearBottom() {

    }

    @Override
    public boolean onBackPressed() {
        // Steps back only when the web view exists, is not on a start page, has history and the
        // network is connected; if any check fails, the fragment closes. Example: two pages into a
        // site while online, back goes one page; on the start page it closes.
        if (webView != null && !officialUrls.contains(webView.getOriginalUrl()) && webView.canGoBack()
                && NetworkUtils2.isNetworkConnected(getFragmentActivity())) {
            // A page at the auth-wall address closes the screen rather than going back.
            if (webView.getOriginalUrl().contains(LINKEDIN_AUTHWALL)) {
                closeFragment();
            } else {
                webView.goBackSafely();
            }
        } else {
            closeFragment();
        }
        // Always true, so the back event never reaches the default handling.
        return true;
    }


    @Override
    public void initListener() {
        backButton.setOnClickListener(backClickListener);

        switchClickView.setOnClickListener(popupClickListener);

        // Uses sharePopup built in initData, so initData must run before initListener.
        sharePopup.setOnDissmissListener(new BasePopupWindow.PopupDismissListener() {

            @Override
            public void onDismiss() {
                grayOverlay.setVisibility(View.GONE);
            }
        });

        // Turns off file access, content-provider access and cross access from file URLs for pages
        // shown in this web view.
        webView.getSettings().setAllowFileAccess(false);
        webView.getSettings().setAllowContentAccess(false);
        webView.getSettings().setAllowUniversalAccessFromFileURLs(false);
        webView.getSettings().setAllowFileAccessFromFileURLs(false);

        // Binding follows the same language index as onCreateView, because only that branch's item
        // views were looked up.
        if (SCTApplication.getLanguageIndex() == 0) {
            webView.pauseTimers();
            webView.stopLoading();
            bindChinesePopupListeners();
        } else {
            // The first item of the four-item popup is bound here and the other three in
            // bindEnglishPopupListeners.
            facebookItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (checkSwitchTarget("FaceBook")) {
                        webView.loadUrl(facebookUrl);
                        webView.setCurrentUrl(facebookUrl);
                        currentUrl = facebookUrl;
                        switchText.setText("FaceBook");
                    }
                    sharePopup.dismissPopup();
                }
            });
            bindEnglishPopupListeners();
        }
    }

    /**
     * 中文版图标绑定点击事件
     */
    private void bindChinesePopupListeners() {
        weiboItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (checkSwitchTarget("新浪微博")) {
                    // The load, the web view's current URL, the field and the label are updated
                    // together; the label drives the next checkSwitchTarget comparison and
                    // currentUrl drives refresh.
                    webView.loadUrl(weiboUrl);
                    webView.setCurrentUrl(weiboUrl);
                    currentUrl = weiboUrl;
                    switchText.setText("新浪微博");
                }
                sharePopup.dismissPopup();
            }
        });

        linkedinCnItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (checkSwitchTarget("领英")) {
                    webView.loadUrl(linkedinCnUrl);
                    webView.setCurrentUrl(linkedinCnUrl);
                    currentUrl = linkedinCnUrl;
                    switchText.setText("领英");
                }
                sharePopup.dismissPopup();
            }
        });
    }

    /**
     * 英文版图标绑定点击事件
     */
    private void bindEnglishPopupListeners() {
        linkedinItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (checkSwitchTarget("Linkedin")) {
                    webView.loadUrl(linkedinUrl);
                    webView.setCurrentUrl(linkedinUrl);
                    currentUrl = linkedinUrl;
                    switchText.setText("Linkedin");
                }
                sharePopup.dismissPopup();
            }
        });

        twitterItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (checkSwitchTarget("Twitter")) {
                    webView.loadUrl(twitterUrl);
                    webView.setCurrentUrl(twitterUrl);
                    currentUrl = twitterUrl;
                    switchText.setText("Twitter");
                }
                sharePopup.dismissPopup();
            }
        });

        googleItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (checkSwitchTarget("Google+")) {
                    webView.loadUrl(googleUrl);
                    webView.setCurrentUrl(googleUrl);
                    currentUrl = googleUrl;
                    switchText.setText("Google+");
                }
                sharePopup.dismissPopup();
            }
        });
    }

    /**
     * 判断当前显示的标题与点击事件指定的标题是否一致
     * 一致时webview不做重新加载，并返回false，否则标记清除一次历史并返回true
     *
     * @param targetTitle 当前点击事件的title
     * @return 是否加载指定的url
     */
    private boolean checkSwitchTarget(String targetTitle) {
        if (switchText.getText().toString().equals(targetTitle)) {
            return false;
        } else {
            pendingClearHistory = true;
            return true;
        }
    }
}
