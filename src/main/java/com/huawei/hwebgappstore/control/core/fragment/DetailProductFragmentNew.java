/*
 * Shows one content item (a product, solution or similar entry held in dataInfo) in a web view,
 * with a top bar, a sliding bottom comment bar and action buttons chosen by the item's numeric
 * type. onCreateView inflates the layout, initView looks up the views that initData and
 * initListener then rely on, initData reads the arguments and configures the page, and
 * initListener wires clicks, touches and web view callbacks. Back presses first leave fullscreen
 * video, then walk the web history, then close the detail. Video position passes between the
 * page's script, a sticky EventBus payload and currentVideoTime, and updateNavButtons refreshes
 * the back and forward icons after each history move.
 */
package com.huawei.hwebgappstore.control.core.fragment;

import com.huawei.hwebgappstore.common.callback2.DataMarker;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.ValueCallback;
import android.webkit.WebBackForwardList;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.SCTApplication;
import com.huawei.hwebgappstore.control.callback.IndexChangeListener;
import com.huawei.hwebgappstore.control.callback.RefreshLoadCallback;
import com.huawei.hwebgappstore.control.core.ict.ItemState;
import com.huawei.hwebgappstore.control.core.main.MainActivityHome;
import com.huawei.hwebgappstore.model.JsonPayload;
import com.huawei.hwebgappstore.model.entity.CommonData;
import com.huawei.hwebgappstore.model.entity.DataInfo;
import com.huawei.hwebgappstore.model.log.StatisticsManager;
import com.huawei.hwebgappstore.common.DebouncedClickListener;
import com.huawei.hwebgappstore.util.DensityUtil2;
import com.huawei.hwebgappstore.util.LogUtil2;
import com.huawei.hwebgappstore.util.NetworkUtils2;
import com.huawei.hwebgappstore.util.ToastUtil;
import com.huawei.hwebgappstore.util.StringUtil;
import com.huawei.hwebgappstore.util.ListUtils;
import com.huawei.hwebgappstore.view.BasePopupWindow;
import com.huawei.hwebgappstore.view.BtnClickLayout;
import com.huawei.hwebgappstore.view.baseview.BaseWebview;
import com.huawei.hwebgappstore.view.detailscrollview.DetailScrollView;
import com.huawei.hwebgappstore.view.my.MyVideoPlayer;
import com.huawei.hwebgappstore.view.satellite.SatelliteMenu;
import com.huawei.hwebgappstore.view.util.ViewUtil;
import com.huawei.hwebgappstore.view.util.RippleAnimation;
import com.huawei.hwebgappstore.view.util.RippleExitAnimation;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;

/**
 * Registers itself with BaseWebview for scroll, page-finished, page-state and fullscreen
 * custom-view callbacks, and with the detail helper for comment-count changes through
 * onIndexChanged.
 */
public class DetailProductFragmentNew extends BaseDetailFragment implements View.OnClickListener, DataMarker, IndexChangeListener, RefreshLoadCallback, BaseWebview.ScrollListener, BaseWebview.PageFinishedListener, BaseWebview.PageStateListener, BaseWebview.CustomViewListener {

    private int scrollOffset = 0;
    protected int contentOffset = 0;
    protected int topOffset ;
    private int lastTouchY = 0;
    /**
     * onClick drops any click within 1000 ms of the last accepted one: clicks at 0 ms and 600 ms
     * run only the first, and a click at 1200 ms runs again.
     */
    private long lastClickTime;

    /**
     * Static, so it is shared by every instance; it is set to null when writing the logo file
     * fails.
     */
    private static String appLogoPath;

    /**
     * Match-parent layout used when the fullscreen video view is inserted into the root layout.
     */
    protected static final FrameLayout.LayoutParams paramst500 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);

    protected DetailScrollView detailScrollView;
    private int savedOffset = 0;
    /**
     * Set to true by setBottomBarVisible for types 1, 2, 5, 6, 26 and 27, and initData registers
     * the page-finished listener only when it is already true.
     */
    private boolean topBarHidden = false;
    /**
     * When false, the web view touch listener consumes ACTION_MOVE before reaching the gesture
     * detector, so moves neither hide the comment input nor update lastTouchY.
     */
    private boolean interceptTouch = false;
    /**
     * While true, setBottomBarVisible keeps the comment layout gone even when asked to show it.
     */
    private boolean bottomBarHidden = false;


    protected View topbarImageBg;
    protected View topBarBg;
    protected LinearLayout topShareLayout;
    private View showDetailBg;
    protected View redLineView;
    protected DetailInteractionHelper detailController;
    protected LinearLayout commentLayout;
    protected LinearLayout topBackLayout;
    protected TextView projectConsulting;
    private RelativeLayout commentCountLayout;
    private BtnClickLayout topMenuLayout;
    private ObjectAnimator commentShowAnimator;
    private ObjectAnimator commentHideAnimator;
    /**
     * Records whether the comment bar is slid down; each slide animation runs only from the
     * opposite state, so repeated calls do not stack offsets.
     */
    private boolean commentHidden;
    private int screenHeight;
    private final String videoCurrentTimeKey = "get_video_currentTime";
    /**
     * Stays -1 until the sticky payload or the page's getvideocurrenttime result supplies a
     * position in whole seconds.
     */
    private int currentVideoTime = -1;
    private MyVideoPlayer videoPlayer;
    /**
     * Read from the "isContinuePlayback" argument; when true, page-ready resumes the first video
     * at currentVideoTime.
     */
    private boolean continuePlayback = false;
    /**
     * True from showCustomView until hideCustomView, so onBackPressed leaves fullscreen instead of
     * navigating.
     */
    private boolean webViewFullscreen = false;
    private View customView;
    private WebChromeClient.CustomViewCallback customViewCallback;

    private LinearLayout webviewBackLayout;
    private LinearLayout webviewForwardLayout;
    private ImageView forwardImage;
    private ImageView backImage;

    private RelativeLayout commentTitleLayout;
    /**
     * When true, buildPopupItems leaves the buttons and title of types 1, 2, 5 and 6 untouched.
     */
    private boolean isOrderHidden = false;
    private boolean isBridge = false;
    private boolean onlyWebPage = false;

    protected ImageView productCompareBg;
    protected ImageView productCompareIcon;
    protected ImageView onLineBuyBg;
    protected ImageView onLineBuyIcon;
    protected ImageView findDealerBg;
    protected ImageView findDealerIcon;
    protected ImageView orderBg;
    protected ImageView orderIcon;
    private LinearLayout collectLayout;

    /**
     * Set on ACTION_DOWN only when the touch starts less than 80 px from the screen's left edge;
     * only such touches are passed to gestureDetector.
     */
    private boolean touchedLeftEdge = false;
    private GestureDetector gestureDetector;

    private boolean initialized = false;
    /**
     * createSatelliteListener plays its ripple only while this is non-null.
     */
    private Rect animationRect;

    /**
     * Turns a rightward fling into a step back in the web history.
     */
    private class SwipeFlingListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {

            // The fling must move more than 100 px to the right while drifting less than 100 dp
            // vertically; x from 20 to 200 with 30 dp vertical drift qualifies, a leftward or
            // steep diagonal fling does not.
            if (e2.getX() - e1.getX() > 100 && Math.abs(e2.getY() - e1.getY()) < ViewUtil.dpToPx(context, 100)) {
                goBackInWebView(true);
                LogUtil2.logInfo("test");
            }
            return super.onFling(e1, e2, velocityX, velocityY);
        }
    }

    /**
     * Controls whether web view moves reach the comment-input and fragment-reset logic in the
     * touch listener.
     */
    public void setTouchInterceptEnabled(final boolean intercept) {
        interceptTouch = intercept;
    }

    /**
     * On tablets with animationRect set, plays a 250 ms exit ripple over that rectangle before the
     * detail closes; otherwise it only logs.
     */
    private void createSatelliteListener() {
        final int left;
        final int top;
        final int right;
        final int bottom;
        LogUtil2.logInfo("showBackAnim");
        if(animationRect!=null && ViewUtil.isTablet()){
            left = animationRect.left;
            top = animationRect.top;
            right = animationRect.right;
            bottom = animationRect.bottom;
            RippleAnimation animation = RippleExitAnimation.create(context, left, top, right, bottom)
                    .setDuration(250);
            animation.start();
        }
    }

    /**
     * Clears the base class's page-loaded, hidden-actions and praise state so values from an
     * earlier attach do not carry over.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        pageLoaded = false;
        hideActions = 0;
        praised = false;
    }

    /**
     * Writes the bundled app_logo drawable as a quality-100 JPEG, into the external downloads
     * directory when storage is mounted and otherwise into the app's internal files directory.
     * This runs on the calling thread, and an existing file is kept as it is. Any Throwable,
     * including a missing activity, leaves appLogoPath null.
     */
    private void startTabSwitchThread() {
        try {
            if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                    && Environment.getExternalStorageDirectory().exists()) {
                appLogoPath = getActivity().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS)
                        .getAbsolutePath()
                        + "/app_logo" + ".jpg";
            } else {
                appLogoPath = getActivity().getApplication().getFilesDir().getAbsolutePath() + "/app_logo" + ".jpg";
            }

            File appLogoFile = new File(appLogoPath);
            if (!appLogoFile.exists()) {
                boolean rs = appLogoFile.createNewFile();
                if (!rs) {
                    LogUtil2.logError("createNewFile failed");
                }
                Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.app_logo);
                FileOutputStream fos =new FileOutputStream(appLogoFile);
                try {
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                    fos.flush();
                } catch (Exception e) {
                    LogUtil2.logError(e.getMessage());
                } finally {
                    // Closing in finally releases the stream even if compress throws; an exception
                    // from close itself reaches the outer catch and clears appLogoPath.
                    fos.close();
                }
            }
        } catch (Throwable e) {
            appLogoPath = null;
            LogUtil2.logError(e.toString());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        // Inflated without a parent; this root serves every findViewById in initView and anchors
        // the share popup.
        popupAnchorView = inflater.inflate(R.layout.common_detail_product_new, null);
        activity = getActivity();
        return createRootView(popupAnchorView);
    }

    /**
     * Steps run in order: screen size, satellite menu, then parseArguments, and only after that
     * are sourceMenuType and the argument flags used.
     */
    @Override
    public void initData() {
        LogUtil2.logInfo("initData");
        initialized = false;
        lastTouchY = 0;
        requestLinkInfo();
        initSatelliteMenu(1);
        parseArguments();

        if (detailController != null) {
            detailController.setSourceMenuType(sourceMenuType);
        }
        updatePraiseIcons();

        // Bridge pages and web-only pages both drop the comment and collect views; web-only pages
        // also drop the consulting and share buttons.
        isBridge = (arguments.getBoolean("isBridge"));
        onlyWebPage = (arguments.getBoolean("bOnlyWebPage"));

        if (isBridge) {
            detailController.hideCommentViews();
            detailController.hideCollectViews();
            commentCountLayout.setVisibility(View.GONE);
            commentTitleLayout.setVisibility(View.GONE);
        }
        if (onlyWebPage) {
            detailController.hideCommentViews();
            detailController.hideCollectViews();
            commentCountLayout.setVisibility(View.GONE);
            commentTitleLayout.setVisibility(View.GONE);
            projectConsulting.setVisibility(View.GONE);
            topShareLayout.setVisibility(View.GONE);
        }
        // Without a dataInfo only a toast appears, and checkCollectState and buildPopupItems are
        // skipped, so initWebView and the progress dialog are never set up through this path.
        if (dataInfo == null) {
            ToastUtil.showToast(activity, getResources().getString(R.string.detailurl_empty), true);
        } else {
            checkCollectState();
            buildPopupItems();
        }
        // topBarHidden becomes true only inside checkCollectState, when the network is up and the
        // type is one of 1, 2, 5, 6, 26 or 27, so only then does the fragment hear page-finished
        // events.
        if (topBarHidden) {
            webView.setPageFinishedListener(this);
        }
        continuePlayback = arguments.getBoolean("isContinuePlayback", false);
        // When the page reports ready, updateEnshrineIcons restores video playback and loads
        // comments; cancelled loads need no handling here.
        webView.setLifecycleListener(new BaseWebview.LifecycleListener() {
            @Override
            public void onPageReady() {
                updateEnshrineIcons();
            }

            @Override
            public void onLoadCancelled() {

            }
        });
    }

    /**
     * Hands dataInfo to the comment and input helpers, decides between the normal layout and the
     * home-banner layout, and starts the web view.
     */
    private void checkCollectState() {
        detailController.setupCommentList(dataInfo);

        detailController.setSourceMenuType(sourceMenuType);
        backHelper.setDocInfo(dataInfo);
        backHelper.setPosition(sourceMenuType);
        if (activity != null) {
            // Top offset is 48 dp plus 2 dp converted to pixels; at density 3 that is 150 px.
            topOffset = DensityUtil2.dpToPx(activity, 48) + DensityUtil2.dpToPx(activity, 2);
        }
        //此处增加一个规避方案:若是首页的导航图,进入后隐藏相关按钮
        if (StringUtil.isEmpty(dataInfo.getDocName()) || !dataInfo.getDocName()
                .equals("is_new_home_data")) {
            showProductCart(null);
            showDownloadPopup();
            // The comment bar and count request need the network; offline, the bar keeps its
            // previous visibility.
            if (NetworkUtils2.isNetworkConnected(activity.getApplicationContext())) {
                setBottomBarVisible(true);
                detailController.requestCommentCount(activityHelper, SCTApplication.getLanguageIndex());
            }
            // The bar has just been placed at rest, so the next slide has to be the hide
            // animation.
            commentHidden = false;
            startTabSwitchThread();
            requestDownload();
        } else {
            if (satelliteMenu != null) {
                satelliteMenu.setVisibility(View.GONE);
            }
            commentLayout.setVisibility(View.GONE);
            topMenuLayout.setVisibility(View.GONE);
            titleView.setVisibility(View.GONE);
        }
        // Only types 104 and 105 get fullscreen video through showCustomView and hideCustomView.
        if (dataInfo.getType() == 104 || dataInfo.getType() == 105) {
            webView.setCustomViewListener(this);
        }
        initWebView(this);
        initProgressDialog();
        // Every source except menu type 55 records this item with the collect helper.
        if (55 != sourceMenuType) {
            collectHelper.recordDataInfo(dataInfo, sourceMenuType, 2);
        }

    }

    /**
     * When continuing playback, seeks the first video to currentVideoTime, plays it, and defines
     * the page function getvideocurrenttime that buildShareParams calls later. Comments then load
     * only for items with a real document name, and are hidden for the home-banner marker.
     */
    private void updateEnshrineIcons() {
        if (continuePlayback) {
            webView.getSettings().setGeolocationEnabled(false);
            webView.getSettings().setAllowContentAccess(false);

            webView.evaluateJavascript("javascript: var video = document.getElementsByTagName(\"video\"); video[0].pause();video[0].currentTime = " + currentVideoTime + ";video[0].play();", null);
            webView.loadUrl(
                    "javascript: function getvideocurrenttime(){var video = document.getElementsByTagName('video');video[0].pause();var currentTime = video[0].currentTime; return currentTime;}");
        }

        if (dataInfo != null) {
            if (!onlyWebPage) {
                if (StringUtil.isEmpty(dataInfo.getDocName()) || dataInfo.getDocName().equals("is_new_home_data")) {
                    detailController.hideCommentViews();
                } else if (dataInfo.getDocName() != null) {
                    detailController.loadComments();
                    detailController.showCommentViews();
                }
            }
        }
    }

    /**
     * Consumes only sticky payloads named after this class: optInt gives 0 when "currentTime" is
     * missing, and removing the sticky event keeps a later subscriber from receiving it again.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void doMessageEvent(JsonPayload jsonPayload) {
        if (jsonPayload != null && jsonPayload.getName().equals(DetailProductFragmentNew.class.getSimpleName())) {
            currentVideoTime = jsonPayload.getJson().optInt("currentTime");
            try {
                // A missing "MyVideoPlayer" entry throws JSONException, which is only logged, so
                // videoPlayer keeps its old value.
                videoPlayer = (MyVideoPlayer) jsonPayload.getJson().get("MyVideoPlayer");
            } catch (JSONException e) {
                LogUtil2.logError(e.getMessage());
            }
            LogUtil2.logInfo("doMessageEvent");
            EventBus.getDefault().removeStickyEvent(jsonPayload);
        }
    }

    /**
     * Lets the base class handle the result first, then the detail helper.
     */
    @Override
    public void handleActivityResult(int requestCode, int resultCode, Bundle bundle) {
        super.handleActivityResult(requestCode, resultCode, bundle);
        if (detailController != null) {
            detailController.handleActivityResult(requestCode, resultCode, bundle);
        }
    }

    /**
     * Filled on first use with the six types whose document path receives version and user-type
     * query parameters.
     */
    private List<Integer> productTypes = new ArrayList<>(15);

    /**
     * For types 1, 5, 2, 6, 26 and 27, appends version and userType at most once each. With a path
     * ending in /p, the result is /p?version=V, and with a stored user it becomes
     * /p?version=V&userType=X. userType is skipped for the fixed blog address and when no user row
     * exists.
     */
    private void updatePraiseIcons() {
        if (ListUtils.isEmpty(productTypes)) {
            productTypes.add(1);
            productTypes.add(5);
            productTypes.add(2);
            productTypes.add(6);
            productTypes.add(26);
            productTypes.add(27);
        }

        if (productTypes.contains(dataInfo.getType())) {
            String docPath = dataInfo.getDocPath();
            // A path that already carries "version=" is left as it is, so calling this twice does
            // not duplicate the parameter.
            if (docPath == null || !docPath.contains("version=")) {
                if (docPath.contains("?")) {
                    docPath += "&version=" + SCTApplication.getVersionName();
                } else {
                    docPath += "?version=" + SCTApplication.getVersionName();
                }
            }
            if (docPath == null || !docPath.contains("userType=")) {
                if (!docPath.contains("https://e.example/en/eblog")) {
                    CommonData data = commonDataDao.getUserFromDB();
                    if (data != null) {
                        docPath += (docPath.contains("?") ? "&" : "?") + "userType=" + data.getValueSTR6();
                    }
                }
            }
            dataInfo.setDocPath(docPath);
        }
    }

    @Override
    protected void buildPopupItems() {
        priceLayout.setVisibility(View.VISIBLE);
        if (dataInfo.getType() == 1 || dataInfo.getType() == 5) {
            if (!isOrderHidden) {
                if (hideActions == 0) {
                    compareLayout.setVisibility(View.VISIBLE);
                    askLayout.setVisibility(View.VISIBLE);
                    priceLayout.setVisibility(View.VISIBLE);
                    // The online-buy button appears only for language index 0.
                    if (SCTApplication.getLanguageIndex() == 0) {
                        onlineBuyLayout.setVisibility(View.VISIBLE);
                    } else {
                        onlineBuyLayout.setVisibility(View.GONE);
                    }
                }
                titleView.setVisibility(View.GONE);
            }
        }
        if (dataInfo.getType() == 2 || dataInfo.getType() == 6) {
            if (!isOrderHidden) {
                if (hideActions == 0) {
                    askLayout.setVisibility(View.VISIBLE);
                    priceLayout.setVisibility(View.VISIBLE);
                }
                titleView.setVisibility(View.GONE);
            }
        }
        if (dataInfo.getType() == 19 || dataInfo.getType() == 20) {
            if (hideActions == 0) {
                priceLayout.setVisibility(View.VISIBLE);
            }
        }
        // Types 26 and 27 hide both the price button and the title; types 104 and 105 show both.
        if (dataInfo.getType() == 26 || dataInfo.getType() == 27) {
            priceLayout.setVisibility(View.GONE);
            titleView.setVisibility(View.GONE);
        }
        if (dataInfo.getType() == 104 || dataInfo.getType() == 105) {
            priceLayout.setVisibility(View.VISIBLE);
            titleView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Reports one view statistic, category 3 for the product list source and 4 for the solution
     * list source; any other infoUrl reports nothing.
     */
    private void requestDownload() {
        if ("productInfo/findProductList".equals(infoUrl)) {
            StatisticsManager.getInstance(application).report(5, "", 3, 0, dataInfo.getDocName(), "", "", "", 1, 0);
            LogUtil2.logInfo("PRODUCT_INFO_URL");
        } else if ("solutionInfo/findSolutionList".equals(infoUrl)) {
            StatisticsManager.getInstance(application).report(5, "", 4, 0, dataInfo.getDocName(), "", "", "", 1, 0);
        }
    }

    /**
     * Stores the second entry of getScreenSize as screenHeight.
     */
    private void requestLinkInfo() {
        screenHeight = DensityUtil2.getScreenSize(getActivity())[1];
    }

    /**
     * Types 1, 2, 5, 6, 26 and 27 toggle the top menu and always hide the top bar background;
     * types 19 and 20 toggle the price button. The satellite menu is hidden in both branches, and
     * the comment layout is shown only when visible is true and bottomBarHidden is false.
     */
    protected void setBottomBarVisible(final boolean visible) {
        if (dataInfo != null) {
            if (dataInfo.getType() == 2 || dataInfo.getType() == 6 || dataInfo.getType() == 1 || dataInfo
                    .getType() == 5 || dataInfo.getType() == 26 || dataInfo.getType() == 27) {
                if (visible) {
                    topMenuLayout.setVisibility(View.VISIBLE);
                } else {
                    topMenuLayout.setVisibility(View.GONE);
                }
                topBarBg.setVisibility(View.GONE);
                topBarHidden = true;
            }

            if (dataInfo.getType() == 19 || dataInfo.getType() == 20) {
                if (visible) {
                    priceLayout.setVisibility(View.VISIBLE);
                } else {
                    priceLayout.setVisibility(View.GONE);
                }
            }
        }

        if (visible && !bottomBarHidden) {
            if (satelliteMenu != null) {
                satelliteMenu.setVisibility(View.GONE);
            }
            commentLayout.setVisibility(View.VISIBLE);
        } else {
            if (satelliteMenu != null) {
                satelliteMenu.setVisibility(View.GONE);
            }
            commentLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void initView() {
        rootLayout = popupAnchorView.findViewById(R.id.parent_view);
        detailScrollView = popupAnchorView.findViewById(R.id.detail_scrolview);
        webView = popupAnchorView.findViewById(R.id.common_detail_basewbv);
        secondaryWebView = popupAnchorView.findViewById(R.id.common_detail_basewbv2);
        topBarBg = popupAnchorView.findViewById(R.id.detail_topbar_layout_bg);
        satelliteMenu = popupAnchorView.findViewById(R.id.menu);
        topBackLayout = popupAnchorView.findViewById(R.id.top_back_ll);
        titleView = popupAnchorView.findViewById(R.id.title_tv);
        projectConsulting = popupAnchorView.findViewById(R.id.project_consulting);
        maskLayout = popupAnchorView.findViewById(R.id.gray_framelayout);
        compareLayout = popupAnchorView.findViewById(R.id.product_compare_rl);
        askLayout = popupAnchorView.findViewById(R.id.findDealer_rl);
        priceLayout = popupAnchorView.findViewById(R.id.order_rl);
        onlineBuyLayout = popupAnchorView.findViewById(R.id.onLineBuy_rl);
        commentLayout = popupAnchorView.findViewById(R.id.detail_comment_layout);
        topbarImageBg = popupAnchorView.findViewById(R.id.topbar_image_bg);
        showDetailBg = popupAnchorView.findViewById(R.id.show_detail_fragment_bg);
        redLineView = popupAnchorView.findViewById(R.id.image_redline);
        loadingLayout = popupAnchorView.findViewById(R.id.webview_top_view_layout);
        topMenuLayout = popupAnchorView.findViewById(R.id.detail_top_menu_layout);
        imageView = popupAnchorView.findViewById(R.id.comment_count_iv);
        commentCountLayout = popupAnchorView.findViewById(R.id.comment_count_rl);
        commentTitleLayout = popupAnchorView.findViewById(R.id.rl_comment_title);

        detailController = new DetailInteractionHelper(popupAnchorView, activity);
        // The detail helper starts with collecting disabled and reports comment counts back
        // through onIndexChanged.
        detailController.setCollectDisabled(true);
        detailController.setWebview(webView);
        detailController.setCommentCountListener(this);
        backHelper = new CommentInputHelper(popupAnchorView, activity);
        subtitleView = popupAnchorView.findViewById(R.id.comment_count_tv);
        topShareLayout = popupAnchorView.findViewById(R.id.top_share_ll);
        webviewBackLayout = popupAnchorView.findViewById(R.id.webview_back);
        webviewForwardLayout = popupAnchorView.findViewById(R.id.webview_forward);
        forwardImage = popupAnchorView.findViewById(R.id.forward_img);
        backImage = popupAnchorView.findViewById(R.id.back_img);

        productCompareBg = popupAnchorView.findViewById(R.id.iv_product_compare_bg);
        productCompareIcon = popupAnchorView.findViewById(R.id.iv_product_compare);
        onLineBuyBg = popupAnchorView.findViewById(R.id.iv_onLineBuy_bg);
        onLineBuyIcon = popupAnchorView.findViewById(R.id.iv_onLineBuy);
        findDealerBg = popupAnchorView.findViewById(R.id.iv_findDealer_bg);
        findDealerIcon = popupAnchorView.findViewById(R.id.iv_findDealer);
        orderBg = popupAnchorView.findViewById(R.id.iv_order_bg);
        orderIcon = popupAnchorView.findViewById(R.id.iv_order);
        collectLayout = popupAnchorView.findViewById(R.id.ll_collect_btn);
    }

    /**
     * Slides the comment bar from its current offset back to translationY 0 over 800 ms, only when
     * it is currently hidden.
     */
    private void decodeAndFetch() {
        if (commentHidden) {
            float y = commentLayout.getTranslationY();
            commentShowAnimator = ObjectAnimator.ofFloat(commentLayout, "translationY", y, 0);
            commentShowAnimator.setDuration(800);
            commentShowAnimator.start();
            commentHidden = false;
        }
    }

    /**
     * Slides the comment bar down by 50 dp over 800 ms, from 0 to that offset; at density 2 and
     * rest offset 0 it ends at 100 px.
     */
    private void showFlyAnimation() {
        if (!commentHidden) {
            float y = commentLayout.getTranslationY();
            commentHideAnimator = ObjectAnimator.ofFloat(commentLayout, "translationY", 0,
                    y + DensityUtil2.dpToPx(activity, 50));
            commentHideAnimator.setDuration(800);
            commentHideAnimator.start();
            commentHidden = true;
        }
    }

    @Override
    public void initListener() {
        webviewBackLayout.setOnClickListener(this);
        webviewForwardLayout.setOnClickListener(this);
        webView.setScrollListener(this);
        webView.setShowPageStateListener(this);
        topBackLayout.setOnClickListener(this);
        projectConsulting.setOnClickListener(this);
        priceLayout.setOnClickListener(this);
        onlineBuyLayout.setOnClickListener(this);
        askLayout.setOnClickListener(this);
        compareLayout.setOnClickListener(this);
        commentCountLayout.setOnClickListener(this);
        webView.setOnWebViewChangeListener(this);

        setWebViewTouchListener(true);
        setTouchInterceptEnabled(true);
        topShareLayout.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View view, int i) {
                // Shares a copy of the item marked "nc" and carrying the currently shown page's
                // address, so the original dataInfo is not altered; the mask shown here is hidden
                // again by the popup's dismiss listener.
                DataInfo dataInfo = buildDataInfo(DetailProductFragmentNew.this.dataInfo, webView, true);
                downloadPopup.bind(activity, dataInfo);
                downloadPopup.showPopup(popupAnchorView);
                maskLayout.setVisibility(View.VISIBLE);
            }
        });
        computeFlyTarget();
    }

    /**
     * Attaches the progress-dialog dismiss listener only if initProgressDialog has already created
     * the dialog.
     */
    private void computeFlyTarget() {
        if(progressDialog!=null){
            progressDialog.setBaseDialogDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    topBarBg.setVisibility(View.GONE);
                }
            });
        }
        if(downloadPopup!=null){
            downloadPopup.setDissmissListener(new BasePopupWindow.PopupDismissListener() {
                @Override
                public void onDismiss() {
                    maskLayout.setVisibility(View.GONE);
                }
            });
        }
        //初始化
        gestureDetector = new GestureDetector(new SwipeFlingListener());
        // After each page finishes, tightens file, content, universal-file, file-URL and
        // geolocation access, then calls the page's own onPageFinished function.
        webView.setPageFinishedCallback(new BaseWebview.PageFinishedCallback() {
            @Override
            public void onPageFinishedCallback() {
                webView.getSettings().setAllowFileAccess(false);
                webView.getSettings().setAllowContentAccess(false);
                webView.getSettings().setAllowUniversalAccessFromFileURLs(false);
                webView.getSettings().setAllowFileAccessFromFileURLs(false);
                webView.getSettings().setGeolocationEnabled(false);
                webView.loadUrl("javascript:onPageFinished()");
            }
        });

    }

    /**
     * Pauses the first video element and the web view, closes any open popup, and records the stay
     * time for this document.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (webView != null) {
            webView.loadUrl("javascript: var video = document.getElementsByTagName(\"video\"); video[0].pause()");
            webView.onPause();
        }
        if (popupWindow != null) {
            popupWindow.dismissPopup();
        }
        if (scoreManager != null) {
            scoreManager.recordActionWithDetail(dataInfo.getDocName(), "", categoryId, 3, stayTime, 0);
        }
    }

    /**
     * Set by onStop and cleared by onResume, which then calls the page's onPageFinished again.
     */
    private boolean stopped = false;
    @Override
    public void onStop() {
        super.onStop();
        webView.loadUrl("javascript:stopVideo()");
        stopped = true;
    }


    private void buildShareParams() {
        // Asks the page for the first video's time; the result string is parsed as a float and
        // truncated, so "12.7" becomes 12 and the handed-over player seeks to 12. Empty or "null"
        // results leave everything unchanged.
        webView.evaluateJavascript("javascript:getvideocurrenttime()", new ValueCallback() {
            @Override
            public void onReceiveValue(Object value) {
                applyCurrentTime((String) value);
            }

            public void applyCurrentTime(String value) {
                if (!TextUtils.isEmpty(value) && !"null".equalsIgnoreCase(value)) {
                    currentVideoTime = ((int) Float.parseFloat(value));
                    if (videoPlayer != null) {
                        videoPlayer.seekTo(currentVideoTime);
                    }
                    LogUtil2.logInfo("continuePlayback");
                }
            }
        });
    }

    /**
     * A 404 page clears the history so back closes the detail instead of returning into it.
     * Navigation goes back inside the web view only when there is history, the current address
     * does not contain the original document path, it is not the bundled network-error page, and
     * the network is up; otherwise the exit ripple plays, the video time is read, and the detail
     * closes.
     */
    private void handleBackPress() {
        if (webView != null && !StringUtil.isEmpty(webView.getUrl()) && webView.getUrl().indexOf("/404?") > 0) {
            webView.clearHistory();
            LogUtil2.logInfo("test");
        }
        if (dataInfo != null) {
            if (webView != null && webView.canGoBack() && !ViewUtil.normalizeUrl(webView.getUrl()).contains(ViewUtil.normalizeUrl(dataInfo.getDocPath())) && !webView.getUrl().equals("file:///android_asset/html/networkError_CN.html")
                    && NetworkUtils2.isNetworkConnected(getActivity())) {
                goBackInWebView(false);
            } else {
                createSatelliteListener();
                LogUtil2.logInfo("test");
                buildShareParams();
                closeDetail();
            }
        } else if (webView != null && webView.canGoBack() && !webView.getUrl().equals("file:///android_asset/html/networkError_CN.html") && NetworkUtils2.isNetworkConnected(getActivity())) {
            goBackInWebView(false);
        } else {
            createSatelliteListener();
            buildShareParams();
            closeDetail();
            LogUtil2.logInfo("test");
        }
    }

    /**
     * Always returns true, so the host never applies its own back handling to this fragment.
     */
    @Override
    public boolean onBackPressed() {
        if (webViewFullscreen) {
            hideCustomView();
        } else {
            if (backHelper != null) {
                backHelper.hideEmojiPanel();
            }
            handleBackPress();
            LogUtil2.logInfo("test");
        }
        return true;
    }

    /**
     * On scroll, hides the detail background and, when online, shows the bars for real items and
     * refreshes the comment count.
     */
    @Override
    public void onScrollUpdate() {
        showDetailBg.setVisibility(View.GONE);
        if (NetworkUtils2.isNetworkConnected(getActivity())) {
            if(!StringUtil.isEmpty(dataInfo.getDocName()) && !dataInfo.getDocName().equals("is_new_home_data")){
                setBottomBarVisible(true);
                LogUtil2.logInfo("test");
                setTouchInterceptEnabled(true);
            }
            detailController.requestCommentCount(activityHelper, SCTApplication.getLanguageIndex());
        }
    }

    /**
     * Returns false so the web view still handles each event itself, except moves consumed while
     * interceptTouch is false.
     */
    private void setWebViewTouchListener(final boolean down2Up) {
        webView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                int touchY = (int) event.getRawY();
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // touches starting near the left edge feed the swipe-back gesture
                        touchedLeftEdge = false;
                        if (event.getRawX() < 80) {
                            touchedLeftEdge = true;
                        }
                        LogUtil2.logInfo("test");
                        break;
                    case MotionEvent.ACTION_MOVE:
                        if (!interceptTouch) {
                            return true;
                        }
                        backHelper.setCommentLayoutVisible(false);
                        ((MainActivityHome) getFragmentActivity()).resetFragment();
                        break;

                    case MotionEvent.ACTION_UP:
                        LogUtil2.logInfo("test");
                        break;
                    default:
                        break;
                }
                // Only gestures that began at the left edge reach the fling detector, so
                // swipe-back does not fire during normal horizontal scrolling.
                if (touchedLeftEdge) {
                    gestureDetector.onTouchEvent(event);
                }
                lastTouchY = touchY;
                return false;
            }
        });
    }

    /**
     * On an error page, hides the bars and turns off touch interception, so moves are consumed by
     * the listener.
     */
    @Override
    public void onErrorPage() {
        LogUtil2.logInfo("doMessageEvent");
        setBottomBarVisible(false);
        LogUtil2.logInfo("test");
        setTouchInterceptEnabled(false);
    }

    @Override
    public void onSourceReady() {
        if (dataInfo != null && !StringUtil.isEmpty(dataInfo.getDocName()) && !dataInfo.getDocName().equals("is_new_home_data")) {
            setBottomBarVisible(true);
        }
    }

    /**
     * Request code 2 retries the praise after login, 100 is passed to the base class, and any
     * other code is ignored.
     */
    @Override
    public void loginCallback(int requestCode, Object mObj) {
        switch (requestCode) {
            case 2:
                LogUtil2.logInfo("test");
                praise();
                break;
            case 100:
                super.loginCallback(requestCode, mObj);
                break;
            default:
                break;
        }
    }

    /**
     * Source type 1 slides the comment bar away and any other value slides it back; the satellite
     * menu is hidden either way.
     */
    @Override
    public void setSourceType(int sourceType) {
        if (sourceType == 1) {
            showFlyAnimation();
            satelliteMenu.setVisibility(View.GONE);
        } else {
            decodeAndFetch();
            satelliteMenu.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View view) {
        if ((System.currentTimeMillis() - lastClickTime) < 1000) {
            return;
        }
        lastClickTime = System.currentTimeMillis();
        switch (view.getId()) {
            case R.id.top_back_ll:
                closeDetail();
                break;
            // The consulting button and the price button trigger the same consult flow.
            case R.id.project_consulting:
            case R.id.order_rl:
                consult();
                break;
            case R.id.onLineBuy_rl:
                onOnLineBuyClick();
                break;
            case R.id.findDealer_rl:
                openSearch();
                break;
            case R.id.product_compare_rl:
                openCompare();
                break;
            case R.id.comment_write_ll:
                backHelper.setCommentLayoutVisible(true);
                LogUtil2.logInfo("test");
                break;
            case R.id.comment_count_rl:
                if (detailController != null) {
                    detailController.openCommentPage();
                }
                break;
            case R.id.webview_back:
                goBackInWebView(false);
                break;
            case R.id.webview_forward:
                goForwardInWebView();
                LogUtil2.logInfo("test");
                break;
            default:
                break;
        }
    }

    /**
     * Only types 1 and 5 open the buy-or-ask screen with true; every other type, or a missing
     * dataInfo, passes false.
     */
    private void consult() {
        if (dataInfo != null) {
            LogUtil2.logInfo("test");
            if (dataInfo.getType() == 1 || dataInfo.getType() == 5) {
                openBuyAsk(true);
            } else {
                openBuyAsk(false);
            }
        } else {
            openBuyAsk(false);
        }
    }

    /**
     * Only types 1 and 5 show the online-buy panel, passing whether the page has finished loading.
     */
    private void onOnLineBuyClick() {
        if (dataInfo.getType() == 1 || dataInfo.getType() == 5) {
            LogUtil2.logInfo("test");
            maskLayout.setVisibility(View.VISIBLE);
            detailHelper.show(onlineBuyLayout, pageLoaded);
        }
    }

    /**
     * The navigation buttons are refreshed even when there was no history to go back to.
     */
    private void goBackInWebView(boolean isFling) {
        if (webView != null && webView.canGoBack()) {
            webView.goBackSafely();
        }
        LogUtil2.logInfo("test");
        updateNavButtons();
    }

    private void goForwardInWebView() {
        if (webView != null && webView.canGoForward()) {
            webView.goForwardSafely();
        }
        updateNavButtons();
    }

    /**
     * While the web view has history, swipe-back is disabled so the swipe belongs to the page;
     * with no history it is re-enabled. Afterwards the collect state is checked again for the
     * currently shown page, except for local file pages.
     */
    private void updateNavButtons() {
        if (webView != null && webView.canGoBackSafely()) {
            backImage.setImageResource(R.drawable.webview_back);
            setSwipeBackEnable(false);
        } else {
            setSwipeBackEnable(true);
            backImage.setImageResource(R.drawable.webview_back_unclick);
        }
        if (webView != null && webView.goForwardSafelyCheck()) {
            forwardImage.setImageResource(R.drawable.webview_forward_click);
        } else {
            forwardImage.setImageResource(R.drawable.webview_forward_unclick);
        }
        DataInfo pageDataInfo = buildDataInfo(dataInfo, webView, true);

        if (pageDataInfo != null && detailController != null && !TextUtils.isEmpty(pageDataInfo.getDocPath()) && !pageDataInfo.getDocPath().contains("file://")) {
            detailController.checkEnshrineNewForInfo(pageDataInfo);
        }
    }

    /**
     * Destroys both web views and drops the references, then reports RESULT_CANCELED with an empty
     * bundle.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (webView != null) {
            webView.destroyWebView();
            webView = null;
        }
        if (secondaryWebView != null) {
            secondaryWebView.destroyWebView();
            secondaryWebView = null;
        }
        satelliteMenu = null;
        notifyResult(Activity.RESULT_CANCELED, new Bundle());
    }

    @Override
    public void onResume() {
        super.onResume();
        // A stop followed by a resume re-runs the page's onPageFinished, because onStop called
        // stopVideo.
        if(stopped){
            LogUtil2.logInfo("test");
            webView.evaluateJavascript("javascript:onPageFinished()",null);
            stopped = false;
        }
        updateNavButtons();
    }

    /**
     * The top bar background stays hidden on the original document and appears once the user
     * navigates to any other page.
     */
    @Override
    public void onPageLoaded(String url, WebView view) {
        if (url.contains(dataInfo.getDocPath())) {
            topBarBg.setVisibility(View.GONE);
        } else {
            topBarBg.setVisibility(View.VISIBLE);
        }
    }

    /**
     * A second fullscreen request while one is already showing is refused at once through its
     * callback. Otherwise all page chrome is hidden, the video view is added at index 0 and
     * brought to the front, and setFullscreen(false) sets the window's fullscreen flag.
     */
    @Override
    public void showCustomView(View view, WebChromeClient.CustomViewCallback callback) {
        if (customView != null) {
            callback.onCustomViewHidden();
            return;
        }
        //视屏全屏
        LogUtil2.logInfo("test");
        webViewFullscreen = true;
        detailScrollView.setVisibility(View.GONE);
        topMenuLayout.setVisibility(View.GONE);
        topBackLayout.setVisibility(View.GONE);
        topBarBg.setVisibility(View.GONE);
        commentLayout.setVisibility(View.GONE);
        satelliteMenu.setVisibility(View.GONE);
        detailController.hideCommentViews();
        rootLayout.addView(view, 0, paramst500);
        view.bringToFront();
        LogUtil2.logInfo("test");
        customView = view;
        setFullscreen(false);
        customViewCallback = callback;
    }

    /**
     * Reverses showCustomView: clears the fullscreen flag, removes the view, tells the web view it
     * was hidden, and restores the chrome while the satellite menu stays hidden.
     */
    @Override
    public void hideCustomView() {
        if (customView == null) {
            return;
        }
        LogUtil2.logInfo("test");
        setFullscreen(true);
        rootLayout.removeView(customView);
        this.customView = null;
        webViewFullscreen = false;
        customViewCallback.onCustomViewHidden();

        detailScrollView.setVisibility(View.VISIBLE);
        topMenuLayout.setVisibility(View.VISIBLE);
        topBackLayout.setVisibility(View.VISIBLE);
        topBarBg.setVisibility(View.VISIBLE);
        LogUtil2.logInfo("test");
        commentLayout.setVisibility(View.VISIBLE);
        detailController.showCommentViews();
        satelliteMenu.setVisibility(View.GONE);
    }

    /**
     * Only FLAG_FULLSCREEN is in the mask: true clears it by writing 0, and false sets it.
     */
    private void setFullscreen(boolean enabled) {
        int bits = enabled ? 0 : WindowManager.LayoutParams.FLAG_FULLSCREEN;
        getActivity().getWindow()
                .setFlags(bits, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /**
     * Receives the comment count from the detail helper and shows it in formatted form.
     */
    @Override
    public void onIndexChanged(final int subCount) {
        LogUtil2.logInfo("test");
        String countStr = ViewUtil.formatCount(subCount, context);
        if (subtitleView != null) {
            subtitleView.setText(countStr);
        }
    }

    /**
     * Load-more re-enables the collect button and refreshes the navigation state.
     */
    @Override
    public void onLoadMore() {
        collectLayout.setEnabled(true);
        updateNavButtons();
    }

    /**
     * Refresh disables the collect button until load-more runs, and scrolls the detail view back
     * to its start.
     */
    @Override
    public void onRefresh() {
        collectLayout.setEnabled(false);
        detailScrollView.resetScroll();
        updateNavButtons();
    }

    /**
     * High-priority sticky subscriber: position 5 pauses the first video and consumes the event,
     * while any other position stays sticky for later subscribers.
     */
    @Subscribe(priority = 100, sticky = true, threadMode = ThreadMode.MAIN)
    public void trackControl(ItemState tracked) {
        if (tracked.getPosition() == 5) {
            if (webView != null) {
                webView.evaluateJavascript("javascript: var video = document.getElementsByTagName(\"video\"); video[0].pause()", null);
            }
            EventBus.getDefault().removeStickyEvent(tracked);
        }
    }

    /**
     * Returns null for a null input, otherwise a copy of the item (the same instance if cloning
     * fails) marked "nc" when requested. Its document path always follows the web view's current
     * or previous address; the title and image come from the page when there is history, and
     * without history the page image fills only an empty image.
     */
    public static DataInfo buildDataInfo(@Nullable DataInfo dataInfo, BaseWebview webView, boolean ncFlag) {
        if (dataInfo == null) {
            return null;
        }
        try {
            dataInfo = dataInfo.clone();
        } catch (CloneNotSupportedException exception) {
            // keep the original instance
        }
        if (ncFlag) {
            dataInfo.setDataOne("nc");
        }
        if (webView != null) {
            if (webView.canGoBack()) {
                dataInfo.setDocTitle(webView.getPageTitle());
                dataInfo.setImageUrl(webView.getPageImageUrl());
                dataInfo.setDocPath(getPreviousUrl(webView));
            } else {
                if (TextUtils.isEmpty(dataInfo.getImageUrl())) {
                    dataInfo.setImageUrl(webView.getPageImageUrl());
                }
                dataInfo.setDocPath(getPreviousUrl(webView));
            }
        }
        return dataInfo;
    }

    /**
     * For a null address or a local file page, such as the network-error page, returns the
     * previous history entry: with history [A, error] at index 1 it returns A. Otherwise it
     * returns the current address.
     */
    private static String getPreviousUrl(BaseWebview webview) {
        if (webview.getUrl() == null || webview.getUrl().contains("file://")) {
            WebBackForwardList backForwardList = webview.copyBackForwardList();
            if (backForwardList.getSize() > 0) {
                return backForwardList.getItemAtIndex(backForwardList.getCurrentIndex() - 1).getUrl();
            }
        }
        return webview.getUrl();
    }

}
