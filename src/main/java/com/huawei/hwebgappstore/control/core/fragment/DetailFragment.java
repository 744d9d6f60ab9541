/*
 * Runs a document detail screen around a WebView. initView binds the views, initListener wires the
 * touch, click and page callbacks, and initData takes the document from the arguments, adds a
 * version query to some paths and chooses per document type which action buttons, comment bar and
 * menus to show. While the user drags the page, the shared scrollY field, kept between 0 and
 * topBarHeight, drives a fade between the image header with white icons and the solid top bar with
 * black icons. Back presses walk the web view's history until it reaches the document's own URL,
 * then ask the page for the video position and finish with result 123. Sticky EventBus handlers
 * bring in a video time and player, and WebChromeClient custom views switch the window into and
 * out of fullscreen.
 */
package com.huawei.hwebgappstore.control.core.fragment;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.SCTApplication;
import com.huawei.hwebgappstore.common.DebouncedClickListener;
import com.huawei.hwebgappstore.common.callback2.DataMarker;
import com.huawei.hwebgappstore.control.callback.IndexChangeListener;
import com.huawei.hwebgappstore.control.core.ict.ItemState;
import com.huawei.hwebgappstore.control.core.main.MainActivityHome;
import com.huawei.hwebgappstore.model.JsonPayload;
import com.huawei.hwebgappstore.model.log.StatisticsManager;
import com.huawei.hwebgappstore.util.DensityUtil2;
import com.huawei.hwebgappstore.util.ListUtils;
import com.huawei.hwebgappstore.util.LogUtil2;
import com.huawei.hwebgappstore.util.NetworkUtils2;
import com.huawei.hwebgappstore.util.StringUtil;
import com.huawei.hwebgappstore.util.ToastUtil;
import com.huawei.hwebgappstore.view.BasePopupWindow;
import com.huawei.hwebgappstore.view.BtnClickLayout;
import com.huawei.hwebgappstore.view.baseview.BaseWebview;
import com.huawei.hwebgappstore.view.detailscrollview.DetailScrollView;
import com.huawei.hwebgappstore.view.my.MyVideoPlayer;
import com.huawei.hwebgappstore.view.util.RippleExitAnimation;
import com.huawei.hwebgappstore.view.util.ViewUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;

/**
 * Implements the web view's scroll, page-finished, page-state and custom-view callbacks and the
 * comment count listener, so this one object reacts to all of them. webView, dataInfo,
 * satelliteMenu, priceLayout and the helpers are fields not declared here, and initView fills them
 * in.
 */
public class DetailFragment extends BaseDetailFragment implements View.OnClickListener, DataMarker, IndexChangeListener, BaseWebview.ScrollListener, BaseWebview.PageFinishedListener, BaseWebview.PageStateListener, BaseWebview.CustomViewListener {
    protected RelativeLayout topBarBack;
    protected LinearLayout topBarBackWhite;
    protected View topBarImageBg;
    protected View detailTopBarBg;
    protected ImageView topBarIvGrey;
    protected LinearLayout commentLayout;
    protected ImageView ivProductCompare;
    protected ImageView ivOnLineBuy;
    protected ImageView ivFindDealer;
    protected ImageView ivOrder;
    protected ImageView ivProductCompareBg;
    protected ImageView ivOnLineBuyBg;
    protected ImageView ivFindDealerBg;
    protected ImageView ivOrderBg;
    /**
     * Pixel distance over which the top bar fades. updateEnshrineIcons sets it to 48 dp plus 2 dp,
     * which is 150 px on a density-3 screen.
     */
    protected int topBarHeight;
    protected View redLine;
    protected DetailScrollView detailScrollView;
    protected DetailInteractionHelper commentController;
    /**
     * Reset to 0 in onAttach. buildPopupItems turns the action buttons on only while it is 0.
     */
    private int scrollOffset = 0;
    /**
     * Drag position built up from touch moves. onLoadMoreAlpha keeps it within 0..topBarHeight,
     * and onLoadMore divides it by topBarHeight to get the fade alpha.
     */
    protected int scrollY = 0;
    /**
     * Shared match-parent params that stretch a page's fullscreen custom view across rootLayout.
     */
    protected static final FrameLayout.LayoutParams fullScreenParams = new FrameLayout.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
    /**
     * Static, so the static createSatelliteListener can return it. checkCollectState sets it, and
     * sets it back to null if writing the logo fails.
     */
    private static String appLogoPath;
    private int statusBarHeight;
    /**
     * The fullscreen custom view currently added to rootLayout. It is set together with callback
     * in showCustomView and cleared in hideCustomView.
     */
    private View mCustomView;
    private WebChromeClient.CustomViewCallback callback;
    private BtnClickLayout detailTopMenuLayout;
    private RelativeLayout commentCountLayout;
    private ObjectAnimator hideAnimator;
    private ObjectAnimator showAnimator;
    /**
     * True means computeFlyTarget has slid the comment bar down. showFlyAnimation slides it back
     * and clears the flag, so each animation runs at most once per state change.
     */
    private boolean commentsShown;
    private View showDetailBg;
    private MyVideoPlayer videoPlayer;
    private Rect clickRect;
    /**
     * Time of the last accepted click. onClick drops any click that comes within 1000 ms of it.
     */
    private long lastClickTime;
    private int touchDownY = 0;
    /**
     * Raw screen Y of the previous touch event. Each ACTION_MOVE uses the difference from it as
     * the drag delta, and initData resets it to 0.
     */
    private int lastTouchY = 0;
    /**
     * While it is above 0, the scroll fade is frozen and the top-bar back button cancels an image
     * view in the page instead of navigating. The cancel sets it back to 0.
     */
    private int pendingImageState = 0;
    /**
     * setCommentLayoutVisible sets it for types 1, 2, 5, 6, 26 and 27. initData registers the
     * page-finished listener only when it is already true.
     */
    private boolean bottomBarHidden = false;
    /**
     * Once onRefresh sets this, setCommentLayoutVisible always hides the comment bar, even when
     * asked to show it.
     */
    private boolean commentLayoutDisabled = false;
    /**
     * When false, the touch listener consumes move events without changing scrollY, so the fade
     * stops and the page does not scroll.
     */
    private boolean touchScrollEnabled = false;
    /**
     * Stays -1 until a time arrives from the sticky JsonPayload event or from the page on exit.
     * updatePraiseIcons seeks the page video to this second.
     */
    private int videoCurrentTime = -1;
    /**
     * Read from the isContinuePlayback argument in initData. It decides whether the page video is
     * resumed once the page is ready.
     */
    private boolean continuePlayback = false;
    /**
     * True while a custom view is showing. onBackPressed then leaves fullscreen instead of
     * navigating.
     */
    private boolean fullScreen = false;
    /**
     * When true, buildPopupItems neither turns on the action buttons nor hides the title for types
     * 1, 2, 5 and 6.
     */
    private boolean hidecompared = false;
    private boolean loadingFinished = false;
    /**
     * Document types whose path receives a version query. requestDownload fills it on its first
     * call, and 15 is only the initial capacity.
     */
    private List<Integer> versionedTypes = new ArrayList<>(15);

    /**
     * Plays a ripple exit animation from the rectangle given to setClickRect. It runs only on
     * tablets, and only if a rectangle was supplied.
     */
    private void startTabSwitchThread() {
        LogUtil2.logInfo("Log");
        if (null != clickRect && ViewUtil.isTablet()) {
            RippleExitAnimation.create(context, clickRect.left, clickRect.top, clickRect.right, clickRect.bottom).setDuration(250).start();
        }
    }

    public void setTouchScrollEnabled(boolean touchScrollEnabled) {
        this.touchScrollEnabled = touchScrollEnabled;
    }

    public void setHideCompare(boolean hideCompare) {
        hidecompared = hideCompare;
    }

    /**
     * Null leaves startTabSwitchThread without an exit ripple.
     */
    public void setClickRect(Rect clickRect) {
        this.clickRect = clickRect;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        LogUtil2.logInfo("Log");
        // Clears per-attach state, so a reused fragment starts unloaded and unpraised.
        // scrollOffset 0 lets buildPopupItems show the action buttons again.
        pageLoaded = false;
        scrollOffset = 0;
        praised = false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without a parent so that attachToSwipeBack can wrap it. popupAnchorView stays
        // the anchor for popups and the root that every lookup in initView searches.
        popupAnchorView = inflater.inflate(R.layout.common_detail_new, null);
        activity = this.getFragmentActivity();
        return attachToSwipeBack(popupAnchorView);
    }

    // Copies the bundled app logo to a file once, so its path can be handed out
    private void checkCollectState() {
        LogUtil2.logInfo("Log");

        try {
            // Uses the app-specific Downloads directory when external storage is mounted, and
            // internal app files otherwise. Either way the file is named app_logo.jpg.
            if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                    && Environment.getExternalStorageDirectory().exists()) {
                appLogoPath = getFragmentActivity().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath() + "/app_logo.jpg";
            } else {
                appLogoPath = getFragmentActivity().getApplication().getFilesDir().getAbsolutePath() + "/app_logo.jpg";
            }
            File appLogoFile = new File(appLogoPath);
            // The logo is encoded only when no file exists at that path, so later calls just reuse
            // the path.
            if (!appLogoFile.exists()) {
                boolean isSuccess = appLogoFile.createNewFile();
                if (!isSuccess) {
                    LogUtil2.logError("createNewFile failed");
                }
                Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.app_logo);
                FileOutputStream fileOutputStream = new FileOutputStream(appLogoFile);
                try {
                    // JPEG at quality 100. The finally block closes the stream even if compress or
                    // flush throws.
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
                    fileOutputStream.flush();
                } catch (Exception e) {
                    LogUtil2.logError(e.getMessage());
                } finally {
                    fileOutputStream.close();
                }
            }
        } catch (Throwable t) {
            LogUtil2.logError(t.toString());
            appLogoPath = null;
        }

    }

    @Override
    public void initData() {

        loadingFinished = false;
        lastTouchY = 0;
        // decodeAndFetch, the satellite menu setup with value 1 and parseArguments all run before
        // requestDownload, which reads dataInfo's type and path.
        decodeAndFetch();
        initSatelliteMenu(1);
        parseArguments();
        requestDownload();

        // With a document, parseArguments runs a second time. The action buttons, comment list,
        // comment input helper and top-bar icons are then set up for it. Without a document, a
        // toast reports an empty detail URL.
        if (dataInfo != null) {
            parseArguments();
            buildPopupItems();
            LogUtil2.logInfo("log");
            commentController.setupCommentList(dataInfo);
            commentController.setSourceMenuType(sourceMenuType);
            backHelper.setDocInfo(dataInfo);
            backHelper.setPosition(sourceMenuType);
            updateEnshrineIcons();
        } else {
            ToastUtil.showToast(activity, getResources().getString(R.string.detailurl_empty), true);
            LogUtil2.logInfo("log");
        }
        // updateEnshrineIcons may set bottomBarHidden through setCommentLayoutVisible, so this
        // check has to come after the block above.
        if (bottomBarHidden) {
            webView.setPageFinishedListener(this);
        }
        continuePlayback = arguments.getBoolean("isContinuePlayback", false);
        // onPageReady resumes video and shows the comments through updatePraiseIcons.
        // onLoadCancelled hides the comment views.
        webView.setLifecycleListener(new BaseWebview.LifecycleListener() {

            @Override
            public void onPageReady() {
                updatePraiseIcons();
            }

            @Override
            public void onLoadCancelled() {
                if (commentController != null) {
                    commentController.hideCommentViews();
                }
            }
        });

    }

    private void updateEnshrineIcons() {
        if (null != activity) {
            // 48 dp of bar plus 2 dp. At density 3 this gives 144 + 6 = 150 px.
            topBarHeight = DensityUtil2.dpToPx(activity, 48.0f) + DensityUtil2.dpToPx(activity, 2.0f);
        }
        // The marker name is_new_home_data hides the satellite menu, comment bar, top menu and
        // title, and skips comments, the logo file and the statistics report.
        if (!StringUtil.isEmpty(dataInfo.getDocName()) && dataInfo.getDocName().equals("is_new_home_data")) {
            if (null != satelliteMenu) {
                LogUtil2.logInfo("log");
                satelliteMenu.setVisibility(View.GONE);
            }
            commentLayout.setVisibility(View.GONE);
            detailTopMenuLayout.setVisibility(View.GONE);
            titleView.setVisibility(View.GONE);
        } else {
            // Regular documents get the enshrine check, the cart and the download popup. The
            // comment bar and its count are requested only when the network is connected. The logo
            // file is prepared and the visit is reported.
            checkEnshrineNew();
            LogUtil2.logInfo("log");
            showProductCart(null);
            showDownloadPopup();
            if (NetworkUtils2.isNetworkConnected(activity.getApplicationContext())) {
                setCommentLayoutVisible(true);
                commentController.resetComments();
                commentController.requestCommentCount(activityHelper, SCTApplication.getLanguageIndex());
            }
            LogUtil2.logInfo("log");
            commentsShown = false;
            checkCollectState();
            requestLinkInfo();
        }

        // Only types 104 and 105 register this fragment for fullscreen custom views here.
        if (dataInfo.getType() == 104 ||
                dataInfo.getType() == 105) {
            webView.setCustomViewListener(this);
        }
        initWebView(this);
        LogUtil2.logInfo("log");
        initProgressDialog();
        // Documents opened from source menu type 55 are not passed to recordDataInfo. All other
        // sources record the document with the value 2.
        if (55 != sourceMenuType) {
            collectHelper.recordDataInfo(dataInfo, sourceMenuType, 2);
        }
    }

    private void updatePraiseIcons() {
        // With continuePlayback, the first script seeks the page's first video to videoCurrentTime
        // and plays it. The second defines getvideocurrenttime(), which handleBackPress calls
        // later and which pauses the video as it reads the position.
        if (continuePlayback) {
            webView.getSettings().setGeolocationEnabled(false);
            webView.getSettings().setAllowContentAccess(false);
            webView.evaluateJavascript("javascript: var video = document.getElementsByTagName(\"video\"); "
                    + "video[0].pause();" + "video[0].currentTime = " + videoCurrentTime + ";video[0].play();", null);
            webView.evaluateJavascript("javascript: function getvideocurrenttime(){"
                    + "var video = document.getElementsByTagName('video');" + "video[0].pause();" + "var currentTime = video[0].currentTime; " + "return currentTime;"
                    + "}", null);

        }
        if (dataInfo != null) {
            // Comments load and show for any named document other than is_new_home_data. An empty
            // name or the marker hides them.
            if (!StringUtil.isEmpty(dataInfo.getDocName()) && !dataInfo.getDocName().equals("is_new_home_data")) {
                if (dataInfo.getDocName() != null) {
                    commentController.loadComments();
                    commentController.showCommentViews();
                }
            } else {
                commentController.hideCommentViews();
            }
        }
    }

    private final String currentTimeKey = "get_video_currentTime";

    /**
     * Sticky, so a payload posted before this subscriber was registered is still delivered. Only
     * payloads named after this class are used. optInt gives 0 when currentTime is absent, and the
     * MyVideoPlayer entry is cast from the JSON. The event is then removed so it is handled once.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void doMessageEvent(final JsonPayload jsonPayload) {
        if (null != jsonPayload) {
            if (jsonPayload.getName().equals(DetailFragment.class.getSimpleName())) {
                videoCurrentTime = jsonPayload.getJson().optInt("currentTime");
                try {
                    videoPlayer = (MyVideoPlayer) jsonPayload.getJson().get("MyVideoPlayer");
                } catch (JSONException e) {
                    LogUtil2.logError(e.getMessage());
                }
                EventBus.getDefault().removeStickyEvent(jsonPayload);
            }
        }
    }

    @Subscribe(priority = 100, sticky = true, threadMode = ThreadMode.MAIN)
    public void trackControl(final ItemState itemState) {
        if (5 == itemState.getPosition()) {
            if (webView != null) {
                webView.evaluateJavascript("javascript: var video = document.getElementsByTagName(\"video\"); "
                        + "video[0].pause()", null);
            }
            EventBus.getDefault().removeStickyEvent(itemState);
        }
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Bundle result) {
        super.onActivityResult(requestCode, resultCode, result);
        // The comment controller is only created in initView, hence the null check.
        if (null != commentController) {
            commentController.handleActivityResult(requestCode, resultCode, result);
        }
    }

    // Documents of these types get the app version appended to their URL
    private void requestDownload() {
        // Filled only once per instance, because later calls find the list non-empty.
        if (ListUtils.isEmpty(versionedTypes)) {
            versionedTypes.add(1);
            versionedTypes.add(5);
            versionedTypes.add(2);
            versionedTypes.add(6);
            versionedTypes.add(26);
            versionedTypes.add(27);
        }
        if (versionedTypes.contains(dataInfo.getType())) {
            String path = dataInfo.getDocPath();
            // A path such as '/doc?id=3' gets '&version=' plus the version name. A path without
            // '?' gets '?version=' instead, so the query stays well formed.
            if (path.contains("?")) {
                path += ("&version=" + SCTApplication.getVersionName());
            } else {
                path += ("?version=" + SCTApplication.getVersionName());
            }
            dataInfo.setDocPath(path);
        }
    }

    @Override
    protected void buildPopupItems() {
        // The price layout starts visible, and the type checks below adjust it.
        priceLayout.setVisibility(View.VISIBLE);
        // Types 1 and 5 show compare, ask and price, plus online buy only for language index 0,
        // and they hide the title. All of this is skipped when hidecompared is set, and the
        // buttons are only switched on while scrollOffset is 0.
        if (dataInfo.getType() == 1
                || dataInfo.getType() == 5) {
            if (!hidecompared) {
                if (scrollOffset == 0) {
                    LogUtil2.logInfo("log");
                    compareLayout.setVisibility(View.VISIBLE);
                    askLayout.setVisibility(View.VISIBLE);
                    priceLayout.setVisibility(View.VISIBLE);
                    if (SCTApplication.getLanguageIndex() == 0) {
                        onlineBuyLayout.setVisibility(View.VISIBLE);
                    } else {
                        onlineBuyLayout.setVisibility(View.GONE);
                    }
                    LogUtil2.logInfo("log");
                }
                titleView.setVisibility(View.GONE);
            }
        }

        // Types 2 and 6 get ask and price but no compare or online buy.
        if (dataInfo.getType() == 2
                || dataInfo.getType() == 6) {
            if (!hidecompared) {
                if (scrollOffset == 0) {
                    askLayout.setVisibility(View.VISIBLE);
                    priceLayout.setVisibility(View.VISIBLE);
                    LogUtil2.logInfo("log");
                }
                titleView.setVisibility(View.GONE);
            }
        }

        // Types 19 and 20 only re-show price, and they keep the title.
        if (dataInfo.getType() == 19
                || dataInfo.getType() == 20) {
            if (scrollOffset == 0) {
                priceLayout.setVisibility(View.VISIBLE);
                LogUtil2.logInfo("log");
            }
        }

        // Types 26 and 27 hide price and title, overriding the visible price set at the start.
        if (dataInfo.getType() == 26
                || dataInfo.getType() == 27) {
            priceLayout.setVisibility(View.GONE);
            titleView.setVisibility(View.GONE);
            LogUtil2.logInfo("log");
        }
        // Types 104 and 105 keep both price and title visible.
        if(dataInfo.getType() == 104 ||
                dataInfo.getType() == 105){
            priceLayout.setVisibility(View.VISIBLE);
            titleView.setVisibility(View.VISIBLE);
        }
    }

    private void requestLinkInfo() {
        // Maps the list endpoint in infoUrl to the category code passed as the third report
        // argument. All the other arguments are the same in every branch, and an infoUrl that
        // matches none of them reports nothing.
        if ("productInfo/findProductList".equals(infoUrl)) {
            LogUtil2.logInfo("log");
            StatisticsManager.getInstance(application).report(5, "", 3,
                    0, dataInfo.getDocName(), "", "", "", 1, 0);
        } else if ("solutionInfo/findSolutionList".equals(infoUrl)) {
            StatisticsManager.getInstance(application).report(5, "", 4,
                    0, dataInfo.getDocName(), "", "", "", 1, 0);
        } else if ("insights/findInsightsList".equals(infoUrl)) {
            LogUtil2.logInfo("Log");
            StatisticsManager.getInstance(application).report(5, "", 1,
                    0, dataInfo.getDocName(), "", "", "", 1, 0);
            LogUtil2.logInfo("Log");
        } else if ("mediaInfo/findMediaList".equals(infoUrl)) {
            LogUtil2.logInfo("Log");
            StatisticsManager.getInstance(application).report(5, "", 9,
                    0, dataInfo.getDocName(), "", "", "", 1, 0);
            LogUtil2.logInfo("Log");
        } else if ("dailySpeciaInfo/findDailySpeciaList".equals(infoUrl)) {
            StatisticsManager.getInstance(application).report(5, "", 15,
                    0, dataInfo.getDocName(), "", "", "", 1, 0);
        } else if ("newsInfo/findNewsList".equals(infoUrl)) {
            StatisticsManager.getInstance(application).report(5, "", 8,
                    0, dataInfo.getDocName(), "", "", "", 1, 0);
        } else if ("eventInfo/findEventList".equals(infoUrl)) {
            StatisticsManager.getInstance(application).report(5, "", 2,
                    0, dataInfo.getDocName(), "", "", "", 1, 0);
        } else if ("servingInfo/findServingList".equals(infoUrl)) {
            StatisticsManager.getInstance(application).report(5, "", 23,
                    0, dataInfo.getDocName(), "", "", "", 1, 0);
        } else if ("successCaseInfo/findSuccessCaseList".equals(infoUrl)) {
            StatisticsManager.getInstance(application).report(5, "", 10,
                    0, dataInfo.getDocName(), "", "", "", 1, 0);
        }
    }

    private void decodeAndFetch() {
        // Stores element 1 of DensityUtil2.getScreenSize in statusBarHeight.
        statusBarHeight = DensityUtil2.getScreenSize(getFragmentActivity())[1];
        LogUtil2.logInfo("log");
    }

    public void onRefresh() {
        // Only ever set to true in this class, so the comment bar stays hidden from then on.
        commentLayoutDisabled = true;
    }

    protected void setCommentLayoutVisible(boolean visible) {
        LogUtil2.logInfo("log");
        if (dataInfo != null) {
            // For types 1, 2, 5, 6, 26 and 27, the top menu follows visible, the top bar
            // background is hidden and bottomBarHidden becomes true.
            if (dataInfo.getType() == 2
                    || dataInfo.getType() == 6
                    || dataInfo.getType() == 1
                    || dataInfo.getType() == 5
                    || dataInfo.getType() == 26
                    || dataInfo.getType() == 27) {
                LogUtil2.logInfo("log");
                if (visible) {
                    detailTopMenuLayout.setVisibility(View.VISIBLE);
                } else {
                    detailTopMenuLayout.setVisibility(View.GONE);
                }
                detailTopBarBg.setVisibility(View.GONE);
                bottomBarHidden = true;
                LogUtil2.logInfo("log");
            }

            // Types 19 and 20 toggle the price layout instead.
            if (dataInfo.getType() == 19
                    || dataInfo.getType() == 20) {
                if (visible) {
                    priceLayout.setVisibility(View.VISIBLE);
                } else {
                    priceLayout.setVisibility(View.GONE);
                    LogUtil2.logInfo("log");
                }
            }
        }
        // The satellite menu is hidden on both branches. Only the comment bar depends on visible
        // and commentLayoutDisabled.
        if (visible && !commentLayoutDisabled) {
            if (satelliteMenu != null) {
                satelliteMenu.setVisibility(View.GONE);
                LogUtil2.logInfo("log");
            }
            commentLayout.setVisibility(View.VISIBLE);
        } else {
            if (satelliteMenu != null) {
                satelliteMenu.setVisibility(View.GONE);
            }
            LogUtil2.logInfo("log");
            commentLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void initView() {
        LogUtil2.logInfo("log");
        // Must run before initListener and initData, which dereference these fields. The comment
        // controller gets this fragment as its count listener, so onIndexChanged updates
        // subtitleView.
        rootLayout = popupAnchorView.findViewById(R.id.parent_view);
        detailScrollView = popupAnchorView.findViewById(R.id.detail_scrolview);
        webView = popupAnchorView.findViewById(R.id.common_detail_basewbv);
        secondaryWebView = popupAnchorView.findViewById(R.id.common_detail_basewbv2);
        detailTopBarBg = popupAnchorView.findViewById(R.id.detail_topbar_layout_bg);
        satelliteMenu = popupAnchorView.findViewById(R.id.menu);
        topBarBack = popupAnchorView.findViewById(R.id.topbarb_back);
        topBarBackWhite = popupAnchorView.findViewById(R.id.topbarb_back_white);
        titleView = popupAnchorView.findViewById(R.id.title_tv);
        maskLayout = popupAnchorView.findViewById(R.id.gray_framelayout);
        compareLayout = popupAnchorView.findViewById(R.id.product_compare_rl);
        askLayout = popupAnchorView.findViewById(R.id.findDealer_rl);
        priceLayout = popupAnchorView.findViewById(R.id.order_rl);
        onlineBuyLayout = popupAnchorView.findViewById(R.id.onLineBuy_rl);
        commentLayout = popupAnchorView.findViewById(R.id.detail_comment_layout);
        redLine = popupAnchorView.findViewById(R.id.image_redline);
        topBarImageBg = popupAnchorView.findViewById(R.id.topbar_image_bg);
        showDetailBg = popupAnchorView.findViewById(R.id.show_detail_fragment_bg);
        loadingLayout = popupAnchorView.findViewById(R.id.webview_top_view_layout);
        detailTopMenuLayout = popupAnchorView.findViewById(R.id.detail_top_menu_layout);
        imageView = popupAnchorView.findViewById(R.id.comment_count_iv);
        commentCountLayout = popupAnchorView.findViewById(R.id.comment_count_rl);
        commentController = new DetailInteractionHelper(popupAnchorView, activity);
        commentController.setCommentCountListener(this);
        backHelper = new CommentInputHelper(popupAnchorView, activity);
        subtitleView = popupAnchorView.findViewById(R.id.comment_count_tv);
        bottomLayout = popupAnchorView.findViewById(R.id.share_ll);
        topBarIvGrey = popupAnchorView.findViewById(R.id.topbar_iv_grey);
        ivProductCompareBg = popupAnchorView.findViewById(R.id.iv_product_compare_bg);
        ivProductCompare = popupAnchorView.findViewById(R.id.iv_product_compare);
        ivOnLineBuyBg = popupAnchorView.findViewById(R.id.iv_onLineBuy_bg);
        ivOnLineBuy = popupAnchorView.findViewById(R.id.iv_onLineBuy);
        ivFindDealerBg = popupAnchorView.findViewById(R.id.iv_findDealer_bg);
        ivFindDealer = popupAnchorView.findViewById(R.id.iv_findDealer);
        ivOrderBg = popupAnchorView.findViewById(R.id.iv_order_bg);
        ivOrder = popupAnchorView.findViewById(R.id.iv_order);
    }

    private void showFlyAnimation() {
        // Slides the comment bar from its current offset back to 0 over 800 ms. It acts only after
        // computeFlyTarget has moved it.
        if (commentsShown) {
            float transY = commentLayout.getTranslationY();
            showAnimator = ObjectAnimator.ofFloat(commentLayout, "translationY", transY, 0);
            showAnimator.setDuration(800);
            showAnimator.start();
            commentsShown = false;
        }
    }

    private void computeFlyTarget() {
        // Animates the comment bar from 0 to its current offset plus 50 dp over 800 ms, for
        // example 0 to 150 px at density 3. The flag keeps repeated calls from adding further
        // offsets.
        if (!commentsShown) {
            float transY = commentLayout.getTranslationY();
            hideAnimator = ObjectAnimator.ofFloat(commentLayout, "translationY", 0, transY + DensityUtil2.dpToPx(activity, 50.0f));
            hideAnimator.setDuration(800);
            hideAnimator.start();
            commentsShown = true;
        }
    }

    @Override
    public void initListener() {
        webView.setScrollListener(this);
        webView.setShowPageStateListener(this);
        topBarBackWhite.setOnClickListener(this);
        topBarBack.setOnClickListener(this);
        priceLayout.setOnClickListener(this);
        onlineBuyLayout.setOnClickListener(this);
        askLayout.setOnClickListener(this);
        compareLayout.setOnClickListener(this);
        commentCountLayout.setOnClickListener(this);
        // Installs the drag handler that drives the top bar fade and enables it.
        setTouchListener(true);
        setTouchScrollEnabled(true);
        // The first tap binds the download popup, since it has no context yet, and later taps
        // reuse it. Each tap shows the popup over the root view and dims the screen with
        // maskLayout, and the dismiss listener below removes the dim.
        bottomLayout.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View view, int clickCount) {
                if (downloadPopup.getContext() == null) {
                    downloadPopup.bind(getFragmentActivity(), dataInfo);
                }
                downloadPopup.showPopup(popupAnchorView);
                maskLayout.setVisibility(View.VISIBLE);
            }
        });
        if (null != downloadPopup) {
            downloadPopup.setDissmissListener(new BasePopupWindow.PopupDismissListener() {
                @Override
                public void onDismiss() {
                    maskLayout.setVisibility(View.GONE);
                }
            });
        }
        buildShareParams();
    }

    private void buildShareParams() {
        // Closing the progress dialog hides the top bar background.
        if (progressDialog != null) {
            progressDialog.setBaseDialogDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    detailTopBarBg.setVisibility(View.GONE);
                    LogUtil2.logInfo("log");
                }
            });
        }
        // After each finished page, file, content, universal-file and geolocation access are
        // switched off before the page's onPageFinished() script is called.
        webView.setPageFinishedCallback(new BaseWebview.PageFinishedCallback() {
            @Override
            public void onPageFinishedCallback() {
                LogUtil2.logInfo("log");
                webView.getSettings().setAllowFileAccess(false);
                webView.getSettings().setAllowContentAccess(false);
                webView.getSettings().setAllowUniversalAccessFromFileURLs(false);
                webView.getSettings().setAllowFileAccessFromFileURLs(false);
                webView.getSettings().setGeolocationEnabled(false);
                webView.evaluateJavascript("javascript:onPageFinished()", null);
            }
        });
    }

    /**
     * Set in onStop so that onResume calls the page's onPageFinished() script once when the
     * fragment comes back.
     */
    private boolean reloadOnResume = false;

    @Override
    public void onStop() {
        super.onStop();
        LogUtil2.logInfo("Log");
        // Asks the page to stop its video before the fragment stops.
        webView.evaluateJavascript("javascript:stopVideo()", null);
        reloadOnResume = true;
    }

    @Override
    public void onPause() {
        LogUtil2.logInfo("Log");
        super.onPause();
        // Pauses the page's first video and the web view itself, closes the popup, pauses the
        // native player and records the stay time for the document through scoreManager.
        if (webView != null) {
            webView.evaluateJavascript("javascript: var video = document.getElementsByTagName(\"video\"); "
                    + "video[0].pause()", null);
            webView.onPause();
        }
        if (null != popupWindow) {
            popupWindow.dismissPopup();
        }
        if (videoPlayer != null) {
            videoPlayer.pause();
        }
        if (scoreManager != null) {
            scoreManager.recordActionWithDetail(dataInfo.getDocName(), "", categoryId, 3, stayTime, 0);
            LogUtil2.logInfo("Log");
        }
    }

    private void handleBackPress() {
        // Reads the video position through getvideocurrenttime(), which updatePraiseIcons defines.
        // evaluateJavascript delivers the value later, so the caller does not wait for it.
        webView.evaluateJavascript("javascript:getvideocurrenttime()", new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String value) {
                onVideoTime(value);
            }

            public void onVideoTime(String time) {
                // An empty result or the text null is ignored. Otherwise a value such as 12.7 is
                // truncated to 12 seconds, and the native player seeks there.
                if (TextUtils.isEmpty(time) || "null".equalsIgnoreCase(time)) {
                    return;
                }
                videoCurrentTime = (int) Float.parseFloat(time);
                if (videoPlayer != null) {
                    videoPlayer.seekTo(videoCurrentTime);
                }
            }

        });
    }

    private void goBackOrExit() {
        if (null != webView && !StringUtil.isEmpty(webView.getUrl())) {
            // indexOf above 0 means /404? appears after the start of the URL. Clearing the history
            // makes canGoBack below fail, so the fragment exits.
            if (webView.getUrl().indexOf("/404?") > 0) {
                webView.clearHistory();
            }
        }
        if (null != dataInfo) {
            // Going back inside the web view needs history, a current URL that does not contain
            // the document's own path (both normalised by normalizeUrl), a page other than the
            // bundled network error page and a connected network. Otherwise the detail closes.
            if (webView != null && webView.canGoBack()
                    && !(ViewUtil.normalizeUrl(webView.getUrl()).contains(ViewUtil.normalizeUrl(dataInfo.getDocPath())))
                    && !(webView.getUrl().equals("file:///android_asset/html/networkError_CN.html")) && NetworkUtils2.isNetworkConnected(getFragmentActivity())) {
                webView.goBackSafely();
            } else {
                exitDetail();
            }
        } else {
            // Without a document, the same rules apply minus the document-path check.
            if (webView != null && webView.canGoBack() && !(webView.getUrl().equals("file:///android_asset/html/networkError_CN.html"))
                    && NetworkUtils2.isNetworkConnected(getFragmentActivity())) {
                webView.goBackSafely();
            } else {
                exitDetail();
            }
        }
    }

    private void exitDetail() {
        // The ripple and the video-time query start first. The comment controller's document is
        // then returned under DataInfo with result code 123 before the fragment finishes.
        startTabSwitchThread();
        handleBackPress();
        Bundle bundle = new Bundle();
        bundle.putSerializable("DataInfo", commentController.getDataInfo());
        setResult(123, bundle);
        finishFragment();
    }

    @Override
    public boolean onBackPressed() {
        // Back first leaves fullscreen when a custom view is showing. Otherwise it closes the
        // emoji panel and navigates back or exits. It returns true in both cases.
        if (fullScreen) {
            hideCustomView();
        } else {
            if (null != backHelper) {
                backHelper.hideEmojiPanel();
            }
            goBackOrExit();
        }
        return true;
    }

    @Override
    public void onScrollUpdate() {
        // Hides the placeholder background. When the network is connected, it reloads pageUrl and
        // requests the comment count again. Named documents other than is_new_home_data also get
        // the comment bar and the drag fade back.
        showDetailBg.setVisibility(View.GONE);
        if (NetworkUtils2.isNetworkConnected(getFragmentActivity())) {
            if (!StringUtil.isEmpty(dataInfo.getDocName()) && !(dataInfo.getDocName().equals("is_new_home_data"))) {
                setCommentLayoutVisible(true);
                setTouchScrollEnabled(true);
            }
            webView.loadUrl(pageUrl);
            commentController.requestCommentCount(activityHelper, SCTApplication.getLanguageIndex());
        }
    }

    private void onLoadMoreAlpha(int scrollY) {
        // Frozen while an image view is pending.
        if (pendingImageState > 0) {
            return;
        }
        // Clamps the field, not the parameter; the only caller passes the field itself. With
        // topBarHeight 150, 170 becomes 150 and -20 becomes 0.
        if (scrollY >= topBarHeight) {
            this.scrollY = topBarHeight;
        }
        if (this.scrollY < 0) {
            this.scrollY = 0;
        }
        onLoadMore();
        // The red line shows whenever the bar is not fully transparent.
        if (this.scrollY == 0) {
            redLine.setVisibility(View.GONE);
        } else {
            redLine.setVisibility(View.VISIBLE);
        }
    }

    protected void onLoadMore() {
        LogUtil2.logInfo("LOG");
        if (scrollY >= 0 && scrollY <= topBarHeight) {
            // alpha is the scrolled fraction: scrollY 75 of 150 gives 0.5.
            float alpha = new Float(scrollY) / new Float(topBarHeight);
            // Except for types 26 and 27, the image header and grey icon fade out as the top bar
            // background and title fade in.
            if (dataInfo.getType() != 26
                    && dataInfo.getType() != 27) {
                topBarImageBg.setAlpha(1.0f - alpha);
                topBarIvGrey.setAlpha(1.0f - alpha);
                detailTopBarBg.setAlpha(alpha);
                titleView.setAlpha(alpha);
                // The back button alpha only follows alpha below 0.2 or above 0.8, and keeps its
                // last value in between.
                if (alpha < 0.2f || alpha > 0.8f) {
                    topBarBack.setAlpha(alpha);
                }
            }
            // Types 1, 2, 5 and 6 fade the buttons and their backgrounds out. Above 0.8 the icons
            // switch to black and fade in, below 0.2 they switch to white, and both cases return
            // before updateOrderAlpha.
            if (dataInfo.getType() == 2
                    || dataInfo.getType() == 6
                    || dataInfo.getType() == 1
                    || dataInfo.getType() == 5) {
                setBottomIconsAlpha(1.0f - alpha);
                if (alpha > 0.8f) {
                    ivProductCompare.setImageResource(R.drawable.detail_compare_black);
                    ivOnLineBuy.setImageResource(R.drawable.detail_shop_black);
                    ivFindDealer.setImageResource(R.drawable.detail_find_near_black);
                    ivOrder.setImageResource(R.drawable.detail_order_black);
                    setCompareIconsAlpha(alpha);
                    return;
                }
                if (alpha < 0.2f) {
                    ivProductCompare.setImageResource(R.drawable.detail_compare_white);
                    ivOnLineBuy.setImageResource(R.drawable.detail_shop_white);
                    ivFindDealer.setImageResource(R.drawable.detail_find_near_white);
                    ivOrder.setImageResource(R.drawable.detail_order_white);
                    setCompareIconsAlpha(1.0f - alpha);
                    return;
                }
            }
            // Reached for the 0.2 to 0.8 band of those types and for every other type.
            updateOrderAlpha(alpha);
        }
    }

    private void updateOrderAlpha(float alpha) {
        // In the middle band the background and icon both use 1 - alpha. Above 0.8 the icon turns
        // black at alpha with no background, so alpha 0.9 gives background 0 and icon 0.9. Below
        // 0.2 the icon turns white over a solid background.
        ivOrderBg.setAlpha(1.0f - alpha);
        ivOrder.setAlpha(1.0f - alpha);
        if (alpha > 0.8f) {
            ivOrderBg.setAlpha(0f);
            ivOrder.setImageResource(R.drawable.detail_order_black);
            ivOrder.setAlpha(alpha);
        } else if (alpha < 0.2f) {
            ivOrderBg.setAlpha(1.0f);
            ivOrder.setImageResource(R.drawable.detail_order_white);
            ivOrder.setAlpha(1.0f - alpha);
        }
    }

    private void setBottomIconsAlpha(float alpha) {
        ivProductCompareBg.setAlpha(alpha);
        ivProductCompare.setAlpha(alpha);
        ivOnLineBuyBg.setAlpha(alpha);
        ivOnLineBuy.setAlpha(alpha);
        ivFindDealerBg.setAlpha(alpha);
        ivFindDealer.setAlpha(alpha);
        ivOrderBg.setAlpha(alpha);
        ivOrder.setAlpha(alpha);
    }

    private void setCompareIconsAlpha(float alpha) {
        // Unlike setBottomIconsAlpha, this leaves the background circles as they are.
        ivProductCompare.setAlpha(alpha);
        ivOnLineBuy.setAlpha(alpha);
        ivFindDealer.setAlpha(alpha);
        ivOrder.setAlpha(alpha);
        LogUtil2.logInfo("LOG");
    }

    private void setTouchListener(final boolean isAttach) {
        webView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int eventY = ((int) event.getRawY());
                LogUtil2.logInfo("Log");
                switch (event.getAction()) {
                    case MotionEvent.ACTION_MOVE:
                        // Returning true consumes the move, so the web view does not scroll while
                        // dragging is disabled.
                        if (!touchScrollEnabled) {
                            LogUtil2.logInfo("Log");
                            return true;
                        }
                        // Moving the finger up makes dy negative and raises scrollY. For example,
                        // lastTouchY 800 to 780 gives dy -20, and scrollY goes from 30 to 50.
                        int dy = eventY - lastTouchY;
                        // Outside 0..topBarHeight the fade is not updated. onLoadMoreAlpha pulls
                        // the value back into range whenever it runs.
                        if (scrollY >= 0 && scrollY <= topBarHeight) {
                            scrollY = scrollY - dy;
                            onLoadMoreAlpha(scrollY);
                        }
                        // Any drag also hides the comment input and calls resetFragment on the
                        // host. The cast requires the host to be MainActivityHome.
                        backHelper.setCommentLayoutVisible(false);
                        LogUtil2.logInfo("Log");
                        ((MainActivityHome)getFragmentActivity()).resetFragment();
                        break;
                    default:
                        break;
                }
                // Updated for every action, including ACTION_DOWN, so the first move measures from
                // the touch-down point.
                lastTouchY = eventY;
                LogUtil2.logInfo("Log");
                // Returning false lets the web view handle the event and scroll as usual.
                return false;
            }
        });
    }

    @Override
    public void onErrorPage() {
        // An error page hides the comment bar and stops the drag fade.
        setCommentLayoutVisible(false);
        setTouchScrollEnabled(false);
    }

    @Override
    public void onSourceReady() {
        // Shows the comment bar once the page is ready, but only for named documents other than
        // is_new_home_data.
        if (dataInfo != null && !StringUtil.isEmpty(dataInfo.getDocName()) && !(dataInfo.getDocName().equals("is_new_home_data"))) {
            setCommentLayoutVisible(true);
        }
    }

    @Override
    public void loginCallback(final int state, final Object data) {
        // Login state 2 performs the praise, state 100 goes to the base class, and other states
        // are ignored.
        switch (state) {
            case 2:
                praise();
                break;
            case 100:
                super.loginCallback(state, data);
                break;
            default:
                break;
        }
    }

    @Override
    public void setSourceType(final int state) {
        // State 1 slides the comment bar out, and any other value slides it back. The satellite
        // menu is hidden either way.
        if (state == 1) {
            computeFlyTarget();
            satelliteMenu.setVisibility(View.GONE);
            LogUtil2.logInfo("LOG");
        } else {
            showFlyAnimation();
            satelliteMenu.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View view) {
        LogUtil2.logInfo("LOG");
        // One 1-second debounce shared by every button routed here.
        if ((System.currentTimeMillis() - lastClickTime) < 1000L) {
            return;
        }
        lastClickTime = System.currentTimeMillis();
        switch (view.getId()) {
            case R.id.comment_count_rl:
                if (null != commentController)
                    commentController.openCommentPage();
                break;

            case R.id.topbarb_back:
            case R.id.topbarb_back_white:
                onTopBarBackClick();
                break;
            case R.id.product_compare_rl:
                openCompare();
                break;
            case R.id.findDealer_rl:
                openSearch();
                break;
            case R.id.order_rl:
                onOrderClick();
                break;
            case R.id.onLineBuy_rl:
                onOnLineBuyClick();
                break;
            case R.id.comment_write_ll:
                backHelper.setCommentLayoutVisible(true);
                break;
            default:
                break;
        }
    }

    private void onOrderClick() {
        // Types 1 and 5 call openBuyAsk with true. Every other type, or no document at all, calls
        // it with false.
        if (dataInfo != null) {
            if (dataInfo.getType() == 1
                    || dataInfo.getType() == 5) {
                openBuyAsk(true);
            } else {
                openBuyAsk(false);
            }
        } else {
            openBuyAsk(false);
        }
    }
    private void onOnLineBuyClick() {
        // Only types 1 and 5 open the online buy helper. The screen is dimmed and the helper is
        // told whether the page has loaded.
        if (dataInfo.getType() == 1
                || dataInfo.getType() == 5) {
            maskLayout.setVisibility(View.VISIBLE);
            detailHelper.show(onlineBuyLayout, pageLoaded);
        }
    }

    private void onTopBarBackClick() {
        // When ViewUtil.isFastClick(1000) reports a fast click, page history is skipped and the
        // user goes straight home. Otherwise the click goes back or exits, or it cancels a pending
        // image view in the page and brings the comment bar back.
        if (ViewUtil.isFastClick(1000)) {
            startTabSwitchThread();
            handleBackPress();
            getSupportActivity().backToHome();
        } else {
            if (pendingImageState == 0) {
                goBackOrExit();
            } else {
                webView.evaluateJavascript("javascript:cancleImage()", null);
                showFlyAnimation();
                satelliteMenu.setVisibility(View.GONE);
                pendingImageState = 0;
            }
        }
    }

    @Override
    public void onDestroy() {
        // Both web views are destroyed and set to null before the base teardown. satelliteMenu is
        // cleared afterwards.
        if (webView != null) {
            webView.destroyWebView();
            webView = null;
        }
        if (secondaryWebView != null) {
            secondaryWebView.destroyWebView();
            secondaryWebView = null;
        }
        super.onDestroy();
        satelliteMenu = null;
    }

    @Override
    public void onResume() {
        Log.e("Morgan", "DetailFragment.ON_RESUME()_satelliteMenu = " + (satelliteMenu == null));
        super.onResume();
        // Runs the page's onPageFinished() script once after a stop, then clears the flag.
        if (reloadOnResume) {
            webView.evaluateJavascript("javascript:onPageFinished()", null);
            reloadOnResume = false;
        }
    }

    @Override
    public void onPageLoaded(String url, WebView webView) {
        // While the loaded URL contains the document path, the top bar background stays hidden.
        // Pages reached from it show the background.
        if (url.contains(dataInfo.getDocPath())) {
            detailTopBarBg.setVisibility(View.GONE);
        } else {
            detailTopBarBg.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onIndexChanged(int index) {
        // Called through the listener registered in initView, and shows the value formatted by
        // ViewUtil.formatCount.
        String countText = ViewUtil.formatCount(index, context);
        if (null != subtitleView) {
            subtitleView.setText(countText);
        }
    }


    /**
     * Returns the logo path that checkCollectState wrote, or null if it was never written or
     * writing failed.
     */
    public static String createSatelliteListener() {
        return appLogoPath;
    }

    @Override
    public void showCustomView(View view, WebChromeClient.CustomViewCallback callback) {
        // A second custom view that arrives while one is showing is turned down at once through
        // its own callback.
        if (this.mCustomView != null) {
            callback.onCustomViewHidden();
            return;
        }
        // Hides every detail element and adds the view at index 0, then brings it to the front.
        // The window goes fullscreen, and the callback is kept so hideCustomView can notify the
        // page.
        fullScreen = true;
        commentLayout.setVisibility(View.GONE);
        detailScrollView.setVisibility(View.GONE);
        topBarBackWhite.setVisibility(View.GONE);
        detailTopMenuLayout.setVisibility(View.GONE);
        topBarBack.setVisibility(View.GONE);
        detailTopBarBg.setVisibility(View.GONE);
        satelliteMenu.setVisibility(View.GONE);
        commentController.hideCommentViews();
        rootLayout.addView(view, 0, fullScreenParams);
        view.bringToFront();
        this.mCustomView = view;
        setFullScreenFlag(false);
        this.callback = callback;
    }

    @Override
    public void hideCustomView() {
        // Does nothing unless a custom view is showing.
        if (mCustomView == null) {
            return;
        }
        // Restores the window flag, removes the view and notifies the page, then shows the detail
        // elements and comments again while the satellite menu stays hidden.
        setFullScreenFlag(true);
        rootLayout.removeView(mCustomView);
        mCustomView = null;
        fullScreen = false;
        callback.onCustomViewHidden();
        detailScrollView.setVisibility(View.VISIBLE);
        topBarBackWhite.setVisibility(View.VISIBLE);
        detailTopMenuLayout.setVisibility(View.VISIBLE);
        topBarBack.setVisibility(View.VISIBLE);
        detailTopBarBg.setVisibility(View.VISIBLE);
        commentLayout.setVisibility(View.VISIBLE);
        commentController.showCommentViews();
        satelliteMenu.setVisibility(View.GONE);
    }

    // true clears the fullscreen window flag, false sets it
    private void setFullScreenFlag(boolean restore) {
        // setFlags with mask FLAG_FULLSCREEN changes only that bit: value 0 clears it and the flag
        // value sets it.
        int flag = restore ?
                0 : WindowManager.LayoutParams.FLAG_FULLSCREEN;
        int mask = WindowManager.LayoutParams.FLAG_FULLSCREEN;
        this.getFragmentActivity().getWindow().setFlags(flag, mask);
    }
}
