/*
 * Fragment that shows one document's detail page in a BaseWebview, with a top bar, a comment
 * count, share, cart and price-inquiry popups, and an in-page image viewer. onCreateView inflates
 * the layout. initView binds the views and creates the comment helpers. initData reads the
 * arguments, sets up popups and comments, sizes the page, loads it and reports the click.
 * initListener wires the buttons and web callbacks. initData and initListener use fields that
 * initView assigns, so initView has to run before both. Back presses either close an enlarged
 * image through JavaScript or step back through web history before closing the page.
 */
package com.huawei.hwebgappstore.control.core.fragment;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.SCTApplication;
import com.huawei.hwebgappstore.common.DebouncedClickListener;
import com.huawei.hwebgappstore.control.core.main.MainActivityHome;
import com.huawei.hwebgappstore.model.entity.CommonData;
import com.huawei.hwebgappstore.model.log.StatisticsManager;
import com.huawei.hwebgappstore.util.DensityUtil2;
import com.huawei.hwebgappstore.util.LogUtil2;
import com.huawei.hwebgappstore.util.NetworkUtils2;
import com.huawei.hwebgappstore.util.StringUtil;
import com.huawei.hwebgappstore.view.BasePopupWindow;
import com.huawei.hwebgappstore.view.BtnClickLayout;
import com.huawei.hwebgappstore.view.baseview.BaseWebview;
import com.huawei.hwebgappstore.view.custom.CommonAllModesGallery;
import com.huawei.hwebgappstore.view.detailscrollview.DetailScrollView;
import com.huawei.hwebgappstore.view.util.ViewUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * <产品方案详情页面Fragment>
 */
public class DetailFragmentTwo
        extends BaseProductDetailFragment
        implements ProductCartPopup.CartChangeListener, BaseWebview.ScrollListener, BaseWebview.PageStateListener, Runnable {

    /**
     * 应用图标的本地路径
     */
    public static String appLogoPath;

    /**
     * 返回按钮
     */
    protected BtnClickLayout backButton;

    /**
     * 更多按钮
     */
    private BtnClickLayout moreButton;

    /**
     * 初始化webview高度时的保存值
     */
    protected int savedHeight = -100;  

    private boolean loadingFlag = false;  

    /**
     * 主线程的handler
     */
    private Handler uiHandler = new Handler();

    /**
     * 加入购物车的点击动画
     */
    private Animation addCartAnimation;

    /**
     * 当前选中的数据
     */
    private CommonData selectedData = null;

    /**
     * 页面按钮点击监听
     */
    private DebouncedClickListener clickListener = new DebouncedClickListener() {
        @Override
        public void onDebouncedClick(View view, int times) {
            // Each branch reacts to one view id; ids not listed fall through to default and do
            // nothing.
            switch (view.getId()) {
                case R.id.comment_count_rl:
                    if (moduleController != null) {
                        moduleController.openCommentPage();
                    }
                    break;
                case R.id.ll_input:
                    scrollStateHelper.setCommentLayoutVisible(true);
                    break;
                case R.id.two_comment:
                    if (moduleController != null) {
                        moduleController.openCommentPage();
                    }
                    break;
                case R.id.two_comment_write_ll:
                    // Only logged-in users get the comment input; everyone else is sent to
                    // onLoginRequired.
                    if (ViewUtil.isLoggedIn()) {
                        scrollStateHelper.setCommentLayoutVisible(true);
                        break;
                    }
                    onLoginRequired();
                    break;
                case R.id.two_incart:
                    // While the comment input layout is visible the cart button is ignored;
                    // otherwise the gray mask is shown under the detail popup, opened with 0 here
                    // and 1 for the price button below.
                    if (tipLayout.getVisibility() == View.VISIBLE) {
                        return;
                    }
                    popupMaskLayout.setVisibility(View.VISIBLE);
                    detailHelper.showFrom(rootView, isLoadingFinished, 0);
                    break;
                case R.id.two_more_ll_red:
                    ((MainActivityHome) getFragmentActivity()).resetFragment();
                    showPopupAt(moreButton);
                    break;
                case R.id.two_seek_price:
                    if (tipLayout.getVisibility() == View.VISIBLE) {
                        return;
                    }
                    popupMaskLayout.setVisibility(View.VISIBLE);
                    detailHelper.showFrom(rootView, isLoadingFinished, 1);
                    break;
                case R.id.two_topbarb_back:
                    // The top-bar back button shares the back-key logic: it closes an open image,
                    // or else goes back or closes the page.
                    setupWebScrollListener();
                    break;
                default:
                    break;
            }
        }
    };

    private LinearLayout shareLayout;

    /**
     * 评论数
     */
    private TextView priceTextView;

    /**
     * Pixel height of the top bar counted into totalHeight; it stays 0 unless updateHeights(true)
     * runs for a document of type 1, 2, 5 or 6.
     */
    protected int topBarHeight;

    private RelativeLayout commentCountLayout;

    /**
     * Bottom bar height in pixels: 48dp plus 2dp, set by updateHeights.
     */
    protected int bottomBarHeight;
    protected int totalHeight;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Set before any view exists; isLoadingFinished is what the cart and price buttons later
        // pass to detailHelper.showFrom.
        visibilityFlag = 1;
        isLoadingFinished = true;
    }

    /**
     * Points appLogoPath at app_logo.jpg in the app's external Downloads folder when external
     * storage is mounted, or else in the internal files folder. It then writes the bundled logo as
     * a quality-100 JPEG to the path DetailFragment.createSatelliteListener() returns, if no file
     * exists there. Any Throwable, including a null from getExternalFilesDir, sets appLogoPath to
     * null so readers see no path rather than a half-made one.
     */
    private void ensureAppLogo() {
        try {
            if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                    && Environment.getExternalStorageDirectory()
                    .exists()) {  
                appLogoPath = getFragmentActivity().getExternalFilesDir(
                        Environment.DIRECTORY_DOWNLOADS).getAbsolutePath()
                        + "/app_logo.jpg";
            } else {
                appLogoPath = getFragmentActivity().getApplication().getFilesDir()
                        .getAbsolutePath() + "/app_logo.jpg";
            }

            File file = new File(DetailFragment.createSatelliteListener());
            if (!file.exists()) {  
                // A failed createNewFile is only logged; the FileOutputStream below still tries to
                // open and write the file.
                if (!file.createNewFile()) {
                    LogUtil2.logError("createNewFile failed");
                }
                Bitmap bitmap = BitmapFactory.decodeResource(getResources(),
                        R.drawable.app_logo);
                FileOutputStream fileOutputStream = new FileOutputStream(file);
                try {
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100,
                            fileOutputStream);
                    fileOutputStream.flush();
                } catch (IOException e) {
                    LogUtil2.logError(e.getMessage());
                } finally {
                    // Closing in finally releases the stream even if compress or flush throws; an
                    // IOException from close itself reaches the outer catch.
                    fileOutputStream.close();
                }
            }
        } catch (Throwable throwable) {
            LogUtil2.logError(throwable.toString());
            appLogoPath = null;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
            @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.common_detail_two, null);
        activity = getFragmentActivity();
        return buildContentView(rootView);
    }

    @Override
    public void initData() {
        // Runs before anything else so the count view never keeps text from an earlier page.
        if (priceTextView != null) {
            // The count view shows 0 until onIndexChanged replaces it.
            priceTextView.setText(String.valueOf(0));
        }

        shoppingCountLoaded = true;

        // Reset first so that, without a network, the top bar is not counted in totalHeight.
        topBarHeight = 0;
        readArguments();
        updateTitleByType();
        buildPopupItems();
        initPopupWindow();
        // The comment helpers, popups and comment-count request need the document that
        // readArguments found; without one they are skipped, but the page is still loaded below.
        if (dataInfo != null) {
            moduleController.setupCommentList(dataInfo);
            moduleController.checkEnshrineNew();
            moduleController.setSourceMenuType(sourceMenuType);
            scrollStateHelper.setDocInfo(dataInfo);
            scrollStateHelper.setPosition(sourceMenuType);
            initDetailHelper(this);
            showDetailPopup();
            if (NetworkUtils2.isNetworkConnected(activity.getApplicationContext())) {
                moduleController.requestCommentCount(activityHelper,
                        SCTApplication.getLanguageIndex());
            }
        }
        // Heights are only computed here when online; offline they wait for onErrorPage or
        // onSourceReady, and savedHeight keeps its -100 marker until then.
        if (NetworkUtils2.isNetworkConnected(activity
                .getApplicationContext())) {
            updateHeights(true);
        }
        loadDetailPage(this);
        initLoadingView();
        ensureAppLogo();
        addCartAnimation = AnimationUtils.loadAnimation(getFragmentActivity(), R.anim.shoppingcart_add_anim_click);
        reportListClick();

        // Overwritten only after the argument value was handed to moduleController and
        // scrollStateHelper above, so those keep the original value while webLayoutHelper gets 28.
        sourceMenuType = 28;
        webLayoutHelper.recordDataInfo(dataInfo, sourceMenuType, 2);
        setupGalleryListener();
    }

    /**
     * 上报发现列表点击事件
     */
    private void reportListClick() {
        // Posts one statistics record whose third argument depends on the list the page was opened
        // from: 3 for products, 4 for solutions, 1 for insights and 9 for media. Any other infoUrl
        // posts nothing.
        if (dataInfo == null) {
            return;
        }
        if ("productInfo/findProductList".equals(infoUrl)) {
            StatisticsManager
                    .getInstance(context)
                    .postRecord(5, "", 3, 0, dataInfo.getDocName(), "", "", "", 1, 0);
        } else if ("solutionInfo/findSolutionList".equals(infoUrl)) {
            StatisticsManager
                    .getInstance(context)
                    .postRecord(5, "", 4, 0, dataInfo.getDocName(), "", "", "", 1, 0);
        } else if ("insights/findInsightsList".equals(infoUrl)) {
            StatisticsManager
                    .getInstance(context)
                    .postRecord(5, "", 1, 0, dataInfo.getDocName(), "", "", "", 1, 0);
            LogUtil2.logInfo("LOG");
        } else if ("mediaInfo/findMediaList".equals(infoUrl)) {
            StatisticsManager
                    .getInstance(context)
                    .postRecord(5, "", 9, 0, dataInfo.getDocName(), "", "", "", 1, 0);
        }
    }

    @Override
    public void initView() {
        tipLayout = (LinearLayout) rootView.findViewById(R.id.layout_comment_ll);
        alphaLayout = (RelativeLayout) rootView.findViewById(R.id.rl_h_sv);
        modeGallery = (CommonAllModesGallery) rootView.findViewById(R.id.baseTypeDoc_list_definedgallery);
        // The gallery is shown without its page indicator.
        modeGallery.setShowIndicator(false);
        tabScrollView = (HorizontalScrollView) rootView.findViewById(R.id.baseTypeDoc_list_hsv);
        detailScrollView = (DetailScrollView) rootView.findViewById(R.id.detail_scrolview);
        shareLayout = (LinearLayout) rootView.findViewById(R.id.share_ll);
        commentCountLayout = (RelativeLayout) rootView.findViewById(R.id.comment_count_rl);
        priceTextView = (TextView) rootView.findViewById(R.id.comment_count_tv);
        mainWebView = (BaseWebview) rootView.findViewById(R.id.two_common_detail_basewbv);
        moduleController = new DetailInteractionHelper(rootView,
                activity);
        // The fragment receives the fetched comment count through onIndexChanged.
        moduleController.setCommentCountListener(this);
        scrollStateHelper = new CommentInputHelper(rootView, activity);
        containerView = (RelativeLayout) rootView.findViewById(R.id.parent_view);
        backButton = (BtnClickLayout) rootView.findViewById(R.id.two_topbarb_back);
        titleTextView = (TextView) rootView.findViewById(R.id.two_title_tv);
        popupMaskLayout = (FrameLayout) rootView.findViewById(R.id.two_gray_framelayout);
        moreButton = (BtnClickLayout) rootView.findViewById(R.id.two_more_ll_red);
        errorLayout = (FrameLayout) rootView.findViewById(R.id.two_webview_top_view_layout);
    }

    /**
     * <高度适配>
     * 
     * @param isWifi
     *            <是否计入顶部栏高度>
     */
    protected void updateHeights(boolean isWifi) {
        if (dataInfo != null
                && (dataInfo.getType() == 2 || dataInfo
                        .getType() == 6 || dataInfo.getType() == 1 || dataInfo.getType() == 5)) {
            if (isWifi) {
                topBarHeight = DensityUtil2.dip2px(activity, 52.0F);
            } else {
                topBarHeight = 0;
            }
        }
        bottomBarHeight = DensityUtil2.dip2px(context, 48.0F);// 48dp
        bottomBarHeight += DensityUtil2.dip2px(context, 2.0F);
        totalHeight = topBarHeight + bottomBarHeight;
        // -100 marks "not yet saved", so savedHeight holds the first totalHeight ever computed and
        // later calls leave it alone.
        if (savedHeight == -100) {
            savedHeight = totalHeight;
        }

    }

    @Override
    public void initListener() {
        // Both popups hide the gray mask when dismissed, since the click handlers show it when
        // they open a popup.
        popupWindow.setOnDissmissListener(new BasePopupWindow.PopupDismissListener() {

            @Override
            public void onDismiss() {
                popupMaskLayout.setVisibility(View.GONE);
            }
        });

        backButton.setOnClickListener(clickListener);

        mainWebView.setScrollListener(this);
        mainWebView.setShowPageStateListener(this);
        mainWebView.setSkipReload(true);
        loadingFlag = false;
        moreButton.setOnClickListener(clickListener);

        commentCountLayout.setOnClickListener(clickListener);
        // The share popup is bound to the activity and document on first use, when it has no
        // context yet; it is then shown with the gray mask behind it.
        shareLayout.setOnClickListener(new DebouncedClickListener(){
            @Override
            public void onDebouncedClick(View v, int times) {
                if(detailPopupWindow.getContext() == null) {
                    detailPopupWindow.bind(getFragmentActivity(), dataInfo);
                }
                detailPopupWindow.showPopup(rootView);
                popupMaskLayout.setVisibility(View.VISIBLE);
            }
        });
        if (detailPopupWindow != null) {
            detailPopupWindow.setDissmissListener(new BasePopupWindow.PopupDismissListener() {

                @Override
                public void onDismiss() {
                    popupMaskLayout.setVisibility(View.GONE);
                }
            });
        }
    }

    @Override
    public void handleResult(int requestCode, int resultCode, Bundle data) {
        // After the base handling, activity results go on to the comment controller, if it exists.
        super.handleResult(requestCode, resultCode, data);
        if (moduleController != null) {
            moduleController.handleActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onResume() {
        // Queues the cart-count query 50 ms ahead, then sends the last selection back into the
        // page and resets the home activity's fragment state; the cast needs context to be
        // MainActivityHome.
        queryShoppingCountDelayed();
        super.onResume();
        onItemSelected(selectedData);
        ((MainActivityHome)context).resetFragment();
    }

    /**
     * 延迟50ms执行run()查询购物车数量
     */
    private void queryShoppingCountDelayed() {
        // A Handler made on this thread posts to its looper, so run() executes on the thread that
        // called onResume.
        Handler handler = new Handler();
        handler.postDelayed(this, 50);
    }

    @Override
    public void onPause() {
        super.onPause();

        if (popupWindow != null) {
            // Dismissing here means no popup is left over the page when it comes back.
            popupWindow.dismissPopup();
        }
        mainWebView.onPause();
        if (dataManager != null) {
            String url = "";
            // Records the visit with an empty URL, the page state and the stay time; this block
            // needs dataInfo as well as dataManager.
            dataManager.recordActionWithDetail(
                    dataInfo.getDocName(), url,
                    pageState,
                    3,
                    stayTime,
                    0);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        shoppingCountLoaded = false;
        mainWebView.clearFocus();
        // With the history cleared, canGoBack is false after the page returns, so the next back
        // press closes the page instead of stepping back.
        mainWebView.clearHistory();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (detailPopupWindow != null) {
            detailPopupWindow.release();
        }
        if (mainWebView != null) {
            // Detaching the listener stops scroll callbacks from reaching a destroyed fragment.
            mainWebView.setScrollListener(null);
        }
    }

    private void setupWebScrollListener() {
        // imageOpenState 0 means no enlarged image is open, so back navigation runs. Otherwise
        // file, content and geolocation access are turned off, the page's cancleImage() is called,
        // and the state goes back to 0.
        if (imageOpenState == 0) {
            onWebPageLoaded();
        } else {
            mainWebView.getSettings().setAllowFileAccess(false);
            mainWebView.getSettings().setAllowUniversalAccessFromFileURLs(false);
            mainWebView.getSettings().setAllowFileAccessFromFileURLs(false);
            mainWebView.getSettings().setGeolocationEnabled(false);
            mainWebView.getSettings().setAllowContentAccess(false);//禁止js调用ContentProvider数据内幕，禁止应用程序访问、存取ContentProvider提供的数据。
            mainWebView.evaluateJavascript("javascript:cancleImage()", null);
            imageOpenState = 0;
        }
    }

    public void updateAlphaByScroll(int alpha) {
    }

    /**
     * These scroll callbacks from BaseWebview are left empty on this page.
     */
    @Override
    public void onNearBottom() {
    }

    @Override
    public void onScrollDownNear() {
    }

    @Override
    public void onReachedTop() {
    }

    @Override
    public void onScrollUpdate() {
        // Offline this does nothing. Online it lets the web view grow to its content, refetches
        // the comment count when the document has a path, counts the top bar, and reloads docUrl.
        if (NetworkUtils2.isNetworkConnected(getFragmentActivity())) {
            mainWebView.setLayoutParams(new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            if (!StringUtil.isBlankOrNullText(dataInfo.getDocPath())) {
                moduleController
                        .requestCommentCount(activityHelper,
                                SCTApplication.getLanguageIndex());
            }
            updateHeights(true);
            mainWebView.loadUrl(docUrl);
        }
    }

    @Override
    public void onErrorPage() {
        // The error page is sized without the top bar for types 1, 2, 5 and 6; onSourceReady below
        // counts it again.
        updateHeights(false);
    }

    @Override
    public void onSourceReady() {
        updateHeights(true);
    }

    @Override
    public void run() {
        // Reads the stored account and the cart count for the current language; a blank account
        // becomes an empty string before the count is queried.
        userAccount = shoppingDataDao
                .getUerAccount(2);
        if (StringUtil.isBlankOrNullText(userAccount)) {
            userAccount = "";
        }
        shoppingCount = shoppingDataDao.getShoppingCount(userAccount,
                SCTApplication.getLanguageIndex());
    }

    @Override
    public void onIndexChanged(int commentCount) {
        // The count is formatted by ViewUtil.formatCount before being shown.
        String count = ViewUtil.formatCount(commentCount, context);
        if (priceTextView != null) {
            priceTextView.setText(count);
        }
    }

    /**
     * The cart popup saved an item: the cart count it read back is kept as the page's count.
     */
    @Override
    public void onCountChanged(int count) {
        shoppingCount = count;
    }

    /**
     * Calls the page's changeSelected(text, index). No selection sends ('', '-1'). An index of 0
     * is sent as '1', and any other index is sent unchanged. Example: text A with valueNum1 3
     * sends ('A','3'). A null text arrives as the literal null through string concatenation.
     */
    @Override
    public void onItemSelected(CommonData data) {
        mainWebView.getSettings().setAllowFileAccess(false);
        mainWebView.getSettings().setGeolocationEnabled(false);
        selectedData = data;
        if (null == selectedData) {
            mainWebView.evaluateJavascript("javascript:changeSelected('','-1')", null);// 没有选中项
        } else {
            String text = escapeJsString(selectedData.getValueSTR2());
            int index = selectedData.getValueNum1();
            if (0 == index) {
                mainWebView.evaluateJavascript(
                        "javascript:changeSelected('" + text + "','1')", null);// 选中项
            } else {
                mainWebView.evaluateJavascript(
                        "javascript:changeSelected('" + text + "','" + index
                                + "')", null);
            }
        }
    }

    /**
     * 转义拼入单引号JS字符串中的文本
     */
    private static String escapeJsString(String value) {
        if (value == null) {
            return null;
        }
        return value.replace("\\", "\\\\").replace("'", "\\'")
                .replace("\n", "\\n").replace("\r", "\\r");
    }

    @Override
    public boolean onBackPressed() {
        // Returns true on every path, so the activity never handles this back press itself; it
        // also hides the comment input before navigating.
        if (imageOpenState == 0) {
            if (scrollStateHelper != null) {
                scrollStateHelper.setCommentLayoutVisible(false);
            }
            onWebPageLoaded();
        } else {
            mainWebView.getSettings().setAllowFileAccess(false);
            mainWebView.getSettings().setGeolocationEnabled(false);
            mainWebView.evaluateJavascript("javascript:cancleImage()", null);
            imageOpenState = 0;
        }
        return true;
    }

    private void onWebPageLoaded() {
        LogUtil2.logInfo("LOG");
        if (null != dataInfo) {
            // Goes back in the web history only when there is history, the page shown is neither
            // the document's own page nor the network-error page, and the network is up; otherwise
            // the page closes.
            if (null != mainWebView
                    && mainWebView.canGoBack()
                    && !mainWebView.getUrl().equals(dataInfo.getDocPath())
                    && !mainWebView.getUrl().equals(
                            "file:///android_asset/html/networkError_CN.html")
                    && NetworkUtils2.isNetworkConnected(getFragmentActivity())) {
                mainWebView.goBackSafely();
            } else {
                LogUtil2.logInfo("LOG");
                closePage();
            }
        } else {
            // Without a document there is no own page to compare against, so only the history,
            // error-page and network checks decide between going back and closing.
            if (null != mainWebView
                    && mainWebView.canGoBack()
                    && !mainWebView.getUrl().equals(
                            "file:///android_asset/html/networkError_CN.html")
                    && NetworkUtils2.isNetworkConnected(getFragmentActivity())) {
                LogUtil2.logInfo("LOG");
                mainWebView.goBackSafely();
            } else {
                closePage();
            }
        }
    }

    /**
     * Called last in initData; with an empty body it registers nothing.
     */
    private void setupGalleryListener() {
    }

}
