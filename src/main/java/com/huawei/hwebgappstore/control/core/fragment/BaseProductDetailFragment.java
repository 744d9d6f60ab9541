/*
 * Hosts a detail page in a WebView and layers native controls over it: a title chosen by content
 * type, an overflow menu, share targets, comments and anchor tabs. Arguments are read into
 * dataInfo. loadDetailPage then builds and loads the page URL and wires the scroll, gallery and
 * keyboard listeners, and the page-ready callback pushes parameters into the page and shows
 * comments. Two JavaScript bridges turn numeric codes into android.os.Message objects posted on
 * EventBus. shareCallBack, registered between onResume and onStop, receives them on the main
 * thread and turns each code into a share, download or navigation action. Share clients are
 * recreated on each resume, and the share image in shareBitmap is fetched in the background once
 * arguments are read.
 */
package com.huawei.hwebgappstore.control.core.fragment;

import com.huawei.hwebgappstore.view.util.image.ImageLoaderFactory;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.webkit.CookieManager;
import android.webkit.JavascriptInterface;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.SCTApplication;
import com.huawei.hwebgappstore.common.BaseSwipeBackFragment;
import com.huawei.hwebgappstore.common.callback.LoginCallback2;
import com.huawei.hwebgappstore.common.callback2.DataMarker;
import com.huawei.hwebgappstore.common.callback2.ResponseCallback;
import com.huawei.hwebgappstore.control.adapter.PopuWindowAdapter;
import com.huawei.hwebgappstore.control.callback.DataInfoCallback;
import com.huawei.hwebgappstore.control.callback.IndexChangeListener;
import com.huawei.hwebgappstore.control.core.ict.ICTCommentFragment;
import com.huawei.hwebgappstore.control.core.compare.ProductCompareFragment;
import com.huawei.hwebgappstore.control.core.datacenter.DataCenterFragment;
import com.huawei.hwebgappstore.control.core.dealer.SearchDealerMapFragment;
import com.huawei.hwebgappstore.control.core.dealer.SearchEnglishFragment;
import com.huawei.hwebgappstore.control.core.login.PrivacyPopupHelper;
import com.huawei.hwebgappstore.control.core.main.MainActivityHome;
import com.huawei.hwebgappstore.control.core.score.ScoreTaskLauncher;
import com.huawei.hwebgappstore.control.core.support.SupportWebViewFragment;
import com.huawei.hwebgappstore.model.ParallelTaskExecutor;
import com.huawei.hwebgappstore.model.core.shoppingcart.ShoppingDataDao;
import com.huawei.hwebgappstore.model.core.download.DownloadTaskManager;
import com.huawei.hwebgappstore.model.dao.CommonDataDao;
import com.huawei.hwebgappstore.model.dao.DaoExecuter;
import com.huawei.hwebgappstore.model.dao.DataExtAttrDao;
import com.huawei.hwebgappstore.model.db.DatabaseManager;
import com.huawei.hwebgappstore.model.entity.CommonData;
import com.huawei.hwebgappstore.model.entity.DataInfo;
import com.huawei.hwebgappstore.model.entity.PopuWindowItemEnum;
import com.huawei.hwebgappstore.model.network.NetworkRequest;
import com.huawei.hwebgappstore.model.log.StatisticsManager;
import com.huawei.hwebgappstore.util.DensityUtil2;
import com.huawei.hwebgappstore.util.LogUtil2;
import com.huawei.hwebgappstore.util.ListUtils;
import com.huawei.hwebgappstore.util.NetworkUtils2;
import com.huawei.hwebgappstore.util.PreferenceUtil;
import com.huawei.hwebgappstore.util.AppVersionUtil;
import com.huawei.hwebgappstore.util.ToastUtil;
import com.huawei.hwebgappstore.util.StringUtil;
import com.huawei.hwebgappstore.view.BasePopupWindow;
import com.huawei.hwebgappstore.view.BtnClickLayout;
import com.huawei.hwebgappstore.view.baseview.BaseDialog;
import com.huawei.hwebgappstore.view.baseview.BaseWebview;
import com.huawei.hwebgappstore.view.custom.CommonAllModesGallery;
import com.huawei.hwebgappstore.view.detailscrollview.DetailScrollView;
import com.huawei.hwebgappstore.view.util.BrowseRecordReporter;
import com.huawei.hwebgappstore.view.util.DownloadHelper;
import com.huawei.hwebgappstore.view.util.ViewUtil;
import com.huawei.hwebgappstore.wxapi.ShareListener;
import com.huawei.hwebgappstore.wxapi.WxShareHelper;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.openapi.IWBAPI;
import com.sina.weibo.sdk.openapi.WBAPIFactory;
import com.twitter.sdk.android.tweetcomposer.TweetComposer;

import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Abstract base for detail screens. Subclasses assign the views (mainWebView, alphaLayout,
 * modeGallery, tabScrollView, moduleController and others), which the helpers here dereference
 * without null checks. Call order matters: buildPopupItems must run before initPopupWindow,
 * because the adapter indexes popupItems. initPopupWindow must run before initListener, because
 * that method attaches to popupWindow.
 */
public abstract class BaseProductDetailFragment extends BaseSwipeBackFragment implements ResponseCallback, DataMarker,
        IndexChangeListener, BaseWebview.LoginListener {
    public static boolean sDetailShowing;
    protected Context context;
    protected View rootView;
    protected Activity activity;
    protected BaseWebview mainWebView;
    protected BaseWebview subWebView;
    protected FrameLayout errorLayout;
    protected ViewGroup containerView;

    protected RelativeLayout bottomBarLayout;
    protected DataInfo dataInfo;
    protected Bundle arguments;
    /**
     * Category id that readArguments looks up from dataInfo's type; it stays 0 when no entity
     * argument is given.
     */
    protected int pageState = 0;
    protected String infoUrl = "";
    protected TextView titleTextView;
    protected ImageView shareImageView;
    protected ImageView moreImageView;
    protected StatisticsManager dataManager;
    protected DownloadTaskManager productManager;
    protected ProductCartPopup detailHelper;
    protected SharePopup detailPopupWindow;
    protected ShoppingDataDao shoppingDataDao;
    protected WxShareHelper weChatApi;
    private IWBAPI weiboApi;
    protected BasePopupWindow popupWindow;
    protected PopuWindowAdapter popupAdapter;
    protected List<Map<String, Object>> popupItems;

    /**
     * Maps content type ids to title strings. The ids differ by language, for example 2 in
     * language 0 and 6 otherwise both get the same string; initTitleMap fills it.
     */
    protected SparseArray<String> typeTitles = new SparseArray<String>(15);
    protected CommonDataDao commonDataDao;
    protected DataExtAttrDao dataExtAttrDao;
    protected DaoExecuter daoExecuter;
    /**
     * While this is false, each onResume re-reads shoppingCount from the database for the current
     * account and language.
     */
    protected boolean shoppingCountLoaded = false;
    protected int shoppingCount;
    protected FrameLayout popupMaskLayout;
    protected RelativeLayout overlayLayout;
    protected BaseDialog loadingView;
    protected boolean isLoadingFinished = false;
    protected BrowseRecordReporter webLayoutHelper;
    private Bitmap shareBitmap = null;
    protected String fromSource;
    /**
     * The openimage bridge sets this to 1 or 0. Any value above 0 makes updateAlpha return without
     * touching the floating layer.
     */
    protected int imageOpenState = 0;
    /**
     * Stays -1 unless the arguments carry sourceMenuType; it is passed on to the comment page.
     */
    protected int sourceMenuType = -1;

    protected DetailScrollView detailScrollView;
    protected RelativeLayout consultLayout;
    protected BtnClickLayout leftButtonLayout, rightButtonLayout;
    protected TextView leftTextView, bottomTextView;
    protected TextView rightTextView, buttonTextView;
    protected RelativeLayout compareLayout, bottomLayout;
    protected PopuWindowAdapter.OnPopuItemClickListener popupItemListener;
    protected LinearLayout contentLayout;

    protected RelativeLayout alphaLayout;
    protected RelativeLayout floatingLayout;

    protected LinearLayout tipLayout;

    protected CommentInputHelper scrollStateHelper;
    protected LinearLayout slideLayout;
    /**
     * The value 0 enables the consult, bottom-bar and compare views and the online-buy item in
     * buildPopupItems; any other value leaves those views as they are.
     */
    protected int visibilityFlag;
    protected String userAccount;
    //图片模式滑动图库
    protected CommonAllModesGallery modeGallery;
    protected boolean needSlideIn;
    private ObjectAnimator slideAnimator;

    protected LinearLayout linearLayoutB, linearLayoutC;

    private CallbackManager facebookCallbackManager;
    private ShareDialog facebookShareDialog;
    protected HorizontalScrollView tabScrollView;

    protected DetailInteractionHelper moduleController;

    /**
     * Section names kept alongside anchorOffsets, one entry per anchor tab.
     */
    protected ArrayList<String> anchorNames = new ArrayList<String>(15);
    /**
     * Vertical page offsets of the anchor sections in CSS pixels, index-aligned with the gallery
     * tabs. updateAlphaByScroll multiplies them by screenDensity to compare against WebView scroll
     * positions, and a gallery tap scrolls the page to them.
     */
    protected ArrayList<Double> anchorOffsets = new ArrayList<Double>(15);
    protected int anchorIndex = 0;
    /**
     * Display density captured in onAttach; while it is still 0, every anchor threshold collapses
     * to 0.
     */
    private float screenDensity = 0;
    protected String docUrl = "";
    /**
     * Flipped on every page-ready callback, so its value alternates with each completed load.
     */
    private boolean toggleFlag = false;
    private boolean navBarVisible = false;
    protected int scrollTopOffset = 0;
    /**
     * Keyboard state seen by the global-layout listener, kept so each hide action runs once per
     * transition. Both flags start true, so the first layout measured at navigation-bar height
     * already hides the tip and floating layers.
     */
    private boolean bottomBarShown = true,
            navBarHidden = true;
    protected boolean webVisible = false;
    private boolean hasPendingSlide = false;


    //分享文件名
    private String fileNameCache = "";

    /**
     * activity绑定Fragment
     *
     * @param activity
     */
    @Override
    public void onAttach(Activity activity) {
        // Builds the database-backed DAOs and shared managers before any view work. readArguments
        // needs dataManager and onResume needs shoppingDataDao, so both must exist by the time
        // those run.
        super.onAttach(activity);
        this.context = activity;
        webLayoutHelper = new BrowseRecordReporter(context);
        // The density is cached here for the scroll thresholds in updateAlphaByScroll.
        screenDensity = getFragmentActivity().getResources().getDisplayMetrics().density;
        shoppingDataDao = new ShoppingDataDao(DatabaseManager.getInstance(getFragmentActivity()));
        LogUtil2.logInfo("BaseProductDetailFragment");
        commonDataDao = new CommonDataDao(DatabaseManager.getInstance(activity.getApplicationContext()));
        dataExtAttrDao = new DataExtAttrDao(DatabaseManager.getInstance(activity.getApplicationContext()));
        daoExecuter = DaoExecuter.getNewInstance();
        dataManager = StatisticsManager.getInstance(activity.getApplicationContext());
        productManager = DownloadTaskManager.getInstance((SCTApplication) application);
        // The title map is filled only once per fragment instance. After a language change the old
        // keys stay until initTitleMap is called again, which clears the map first.
        if (typeTitles.size() == 0) {
            initTitleMap();
        }
        LogUtil2.logInfo("BaseProductDetailFragment");
    }

    @Override
    public void onResume() {
        super.onResume();
        // Guarded because EventBus rejects registering the same subscriber twice. onStop
        // unregisters, so messages posted by the page reach shareCallBack only while the fragment
        // is started.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        mainWebView.onWebViewResume();
        mainWebView.resumeTimers();
        // A missing account becomes the empty string, so the shopping-count query below never
        // receives null.
        userAccount = shoppingDataDao.getUerAccount(2);
        boolean accountEmpty = StringUtil.isEmpty(userAccount);
        LogUtil2.logInfo("BaseProductDetailFragment");
        if (accountEmpty) {
            userAccount = "";
        }
        // Skipped once a subclass has marked the count as loaded, which avoids a database read on
        // every resume.
        if (!shoppingCountLoaded) {
            shoppingCount = shoppingDataDao.getShoppingCount(userAccount, SCTApplication.getLanguageIndex());
        }
        mainWebView.onResume();
        mainWebView.setForceNetwork(true);
        // The Weibo, WeChat and Facebook clients are recreated on every resume, and the Weibo and
        // Facebook objects are handed to MainActivityHome.
        initWeiboApi();
        LogUtil2.logInfo("BaseProductDetailFragment");
        initWeChatApi();
        initFacebookShare();
    }

    /**
     * When online, LoadImageThread fetches the share image on ParallelTaskExecutor. When offline,
     * the bundled app logo is decoded at once, so shareBitmap is ready without network.
     */
    private void loadShareBitmap() {
        if (NetworkUtils2.isNetworkConnected(activity.getApplicationContext())) {
            ParallelTaskExecutor.getInstance().execute(new LoadImageThread());
            LogUtil2.logInfo("BaseProductDetailFragment");
        } else {
            shareBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.app_logo);
        }
    }

    private void initWeiboApi() {
        weiboApi = WBAPIFactory.createWBAPI(getFragmentActivity());
        ((MainActivityHome) getFragmentActivity()).setWeiboApi(weiboApi);
    }

    private void initWeChatApi() {
        weChatApi = WxShareHelper.getInstance(getFragmentActivity());
    }

    private void initFacebookShare() {
        FacebookSdk.sdkInitialize(getFragmentActivity());
        facebookCallbackManager = CallbackManager.Factory.create();
        ((MainActivityHome) getFragmentActivity()).setCallbackManager(facebookCallbackManager);
        facebookShareDialog = new ShareDialog(getFragmentActivity());
        LogUtil2.logInfo("BaseProductDetailFragment");
        // Facebook share results arrive through facebookCallbackManager. Cancel and error only
        // show a toast; success goes on to handleShareSuccess.
        facebookShareDialog.registerCallback(facebookCallbackManager, new FacebookCallback() {
            @Override
            public void onSuccess(Object result) {
                handleShareSuccess((Sharer.Result) result);
            }

            @Override
            public void onCancel() {
                ToastUtil.show(getFragmentActivity(), R.string.share_cancel, true);
            }

            @Override
            public void onError(FacebookException e) {
                ToastUtil.show(getFragmentActivity(), R.string.share_fail, true);
            }

            public void handleShareSuccess(Sharer.Result result) {
                // The success toast appears only when SCTApplication holds no common data. The
                // score task is launched with 60 either way, the same as the WeChat success path.
                if (SCTApplication.getCommonData() == null) {
                    ToastUtil.show(getFragmentActivity(), R.string.share_success, true);
                }
                // 分享成功后任务
                LogUtil2.logInfo("BaseProductDetailFragment");
                ScoreTaskLauncher.launch(getFragmentActivity(), null, 60);
            }
        });
    }


    @Override
    public void initListener() {
        // popupWindow must already exist, which initPopupWindow ensures. Dismissing it also hides
        // the dimming mask that showPopupAt made visible.
        popupWindow.setOnDissmissListener(new BasePopupWindow.PopupDismissListener() {
            @Override
            public void onDismiss() {
                popupMaskLayout.setVisibility(View.GONE);
            }
        });
        // The WeChat helper can still be unset if initListener runs before the first onResume.
        if (weChatApi == null) {
            weChatApi = WxShareHelper.getInstance(getFragmentActivity());
        }
        LogUtil2.logInfo("BaseProductDetailFragment");
        // Every outcome calls unregister, which pairs with the register call the WeChat share
        // methods make before each share.
        weChatApi.setListener(new ShareListener() {
            @Override
            public void onShareSuccess() {
                if (SCTApplication.getCommonData() == null) {
                    ToastUtil.show(getFragmentActivity(), R.string.share_success, true);
                }
                // 分享成功后任务
                LogUtil2.logInfo("BaseProductDetailFragment");
                ScoreTaskLauncher.launch(getFragmentActivity(), null, 60);
                weChatApi.unregister();
            }

            @Override
            public void onShareCancel() {
                ToastUtil.show(getFragmentActivity(), R.string.share_cancel, true);
                weChatApi.unregister();
            }

            @Override
            public void onShareFailure(String msg) {
                ToastUtil.show(getFragmentActivity(), msg, true);
                weChatApi.unregister();
            }
        });
    }

    /**
     * 读取传入参数
     */
    protected void readArguments() {
        // Needs mainWebView and dataManager already set, because an entity argument leads to
        // setMediaReferer and getCategoryId.
        arguments = getArguments();
        if (null != arguments && !arguments.isEmpty()) {
            if (arguments.containsKey("infoUrl")) {// 请求url
                // A value of another type makes the cast throw; the error is logged and infoUrl
                // keeps its empty default.
                try {
                    infoUrl = (String) arguments.getSerializable("infoUrl");
                } catch (Exception e) {
                    LogUtil2.logError(e.getMessage());
                }
            }

            if (arguments.containsKey("sourceMenuType")) {
                sourceMenuType = arguments.getInt("sourceMenuType");
            }
            LogUtil2.logInfo("BaseProductDetailFragment");
            if (arguments.containsKey("entity")) {
                try {
                    dataInfo = (DataInfo) arguments.getSerializable("entity");
                } catch (Exception e) {
                    LogUtil2.logError(e.getMessage());
                }
                // An absent or unreadable entity is replaced by an empty DataInfo, so later code
                // can dereference dataInfo safely from here on.
                if (dataInfo == null) {
                    dataInfo = new DataInfo();
                }
                dataInfo.setLaguage(SCTApplication.getLanguageIndex());
                pageState = dataManager.getCategoryId(dataInfo.getType());
                LogUtil2.logInfo("BaseProductDetailFragment");
                mainWebView.setMediaReferer(dataInfo.getDocName());
                fromSource = arguments.getString("isFrom", "");
                LogUtil2.logInfo("BaseProductDetailFragment");
                // logBrowseRecord returns at once when offline and acts only on types 104 and 105.
                logBrowseRecord(dataInfo);
            }
        }
        // Runs even when there are no arguments. If dataInfo is still null, the background loader
        // leaves shareBitmap unset and the share methods load the image on demand.
        loadShareBitmap();
    }

    /**
     * Page script reaches the share bridge as window.enterprise and the image bridge as
     * window.openimage.
     */
    protected void addJsInterfaces() {
        mainWebView.addJavascriptInterface(new ShareJsInterface(), "enterprise");
        mainWebView.addJavascriptInterface(new OpenImageJsInterface(), "openimage");
    }

    /**
     * Lets the page report that an image viewer opened (1) or closed (0). It records
     * imageOpenState and posts message 12 or 13 on EventBus. The call arrives on the WebView's
     * bridge thread, so only a field write and an EventBus post happen here.
     */
    private class OpenImageJsInterface {
        @JavascriptInterface
        public void openCancleImage(final String action) {
            LogUtil2.logInfo("BaseProductDetailFragment");
            // A non-numeric action throws NumberFormatException before anything is posted. Codes
            // other than 0 and 1 still post a message whose what stays 0.
            int imageOpenMessage = Integer.parseInt(action);
            Message message = Message.obtain();
            switch (imageOpenMessage) {
                case 0:
                    LogUtil2.logInfo("BaseProductDetailFragment");
                    imageOpenState = 0;
                    message.what = 13;
                    break;
                case 1:
                    imageOpenState = 1;
                    message.what = 12;
                    break;
                default:
                    break;
            }
            EventBus.getDefault().post(message);
        }

    }


    /**
     * Maps the page's share action string to Message.what. Codes 1 to 7 pass through unchanged,
     * and any other number posts what 0. Delivery through EventBus in main-thread mode moves the
     * actual sharing off the bridge thread.
     */
    private static class ShareJsInterface {
        @JavascriptInterface
        public void shareByWebHW(final String action) {
            int actionCode = Integer.parseInt(action);
            Message message = Message.obtain();
            LogUtil2.logInfo("BaseProductDetailFragment");
            switch (actionCode) {
                case 1:
                    message.what = 1;
                    break;
                case 2:
                    message.what = 2;
                    break;
                case 3:
                    LogUtil2.logInfo("BaseProductDetailFragment");
                    message.what = 3;
                    break;
                case 4:
                    message.what = 4;
                    break;
                case 5:
                    message.what = 5;
                    break;
                case 6:
                    message.what = 6;
                    break;
                case 7:
                    message.what = 7;
                    LogUtil2.logInfo("BaseProductDetailFragment");
                    break;
                default:
                    break;
            }
            EventBus.getDefault().post(message);
        }
    }

    /**
     * Creates the cart popup bound to mainWebView and popupMaskLayout. dataInfo must be set first,
     * because it is handed over before setup. A null listener simply leaves the cart listener
     * unset.
     */
    protected void initDetailHelper(ProductCartPopup.CartChangeListener detailListener) {
        detailHelper = new ProductCartPopup(activity, activityHelper, shoppingDataDao);
        detailHelper.setOverlayLayout(mainWebView, popupMaskLayout);
        detailHelper.setReporter(dataManager);
        LogUtil2.logInfo("BaseProductDetailFragment");
        if (detailListener != null) {
            detailHelper.setCartListener(detailListener);
        }
        detailHelper.setProductInfo(dataInfo);

        detailHelper.setup();
    }

    /**
     * The share popup is built once. Later calls rebind it to the current activity and dataInfo
     * instead of creating another window.
     */
    protected void showDetailPopup() {
        if (null == detailPopupWindow) {
            detailPopupWindow = new SharePopup(activity, dataInfo);
            detailPopupWindow.setup();
            LogUtil2.logInfo("BaseProductDetailFragment");
            detailPopupWindow.setDissmissListener(new BasePopupWindow.PopupDismissListener() {

                @Override
                public void onDismiss() {
                    popupMaskLayout.setVisibility(View.GONE);
                }

            });
        } else {
            detailPopupWindow.bind(activity, dataInfo);
        }
    }


    /**
     * Language 0 and the other languages use separate type ids for the same nine titles. For
     * example, type 1 in language 0 and type 5 otherwise both map to choose3.
     */
    public void initTitleMap() {
        LogUtil2.logInfo("BaseProductDetailFragment");
        typeTitles.clear();
        if (SCTApplication.getLanguageIndex() == 0) {
            typeTitles.put(2, getResources().getString(R.string.pagetitle_nomarl_choose4));
            typeTitles.put(1, getResources().getString(R.string.pagetitle_nomarl_choose3));
            typeTitles.put(13, getResources().getString(R.string.pagetitle_nomarl_choose5));
            typeTitles.put(4, getResources().getString(R.string.pagetitle_nomarl_choose1));
            typeTitles.put(3, getResources().getString(R.string.pagetitle_nomarl_choose7));
            LogUtil2.logInfo("BaseProductDetailFragment");
            typeTitles.put(104, getResources().getString(R.string.pagetitle_nomarl_choose6));
            typeTitles.put(9, getResources().getString(R.string.pagetitle_nomarl_choose2));
            typeTitles.put(11, getResources().getString(R.string.pagetitle_nomarl_choose10));
            typeTitles.put(19, getResources().getString(R.string.common_nomarl_choose19));
        } else {
            typeTitles.put(6, getResources().getString(R.string.pagetitle_nomarl_choose4));
            typeTitles.put(5, getResources().getString(R.string.pagetitle_nomarl_choose3));
            LogUtil2.logInfo("BaseProductDetailFragment");
            typeTitles.put(14, getResources().getString(R.string.pagetitle_nomarl_choose5));
            LogUtil2.logInfo("BaseProductDetailFragment");
            typeTitles.put(8, getResources().getString(R.string.pagetitle_nomarl_choose1));
            typeTitles.put(7, getResources().getString(R.string.pagetitle_nomarl_choose7));
            typeTitles.put(105, getResources().getString(R.string.pagetitle_nomarl_choose6));
            typeTitles.put(10, getResources().getString(R.string.pagetitle_nomarl_choose2));
            typeTitles.put(12, getResources().getString(R.string.pagetitle_nomarl_choose10));
            typeTitles.put(20, getResources().getString(R.string.common_nomarl_choose19));
        }
    }


    /**
     * 加载详情页面
     *
     * @param mScrollListener
     */
    protected void loadDetailPage(BaseWebview.ScrollListener mScrollListener) {
        // File access, content access and geolocation are switched off in the page settings before
        // anything loads.
        mainWebView.setScrollListener(mScrollListener);
        mainWebView.setActivity(activity);
        //关闭 file 访问
        LogUtil2.logInfo("BaseProductDetailFragment");
        mainWebView.getSettings().setAllowUniversalAccessFromFileURLs(false);
        mainWebView.getSettings().setAllowFileAccessFromFileURLs(false);
        mainWebView.getSettings().setAllowFileAccess(false);
        mainWebView.getSettings().setAllowContentAccess(false);
        mainWebView.getSettings().setGeolocationEnabled(false);

        //加载详情链接
        docUrl = dataInfo.getDocPath();
        // An empty document path loads nothing and only shows a toast. The listeners below are
        // still wired, and setCurrentUrl receives the empty string.
        if (!StringUtil.isEmpty(docUrl)) {
            mainWebView.stopLoading();
            mainWebView.attachProgressBar(errorLayout);

            CommonData commonData = commonDataDao.getUserFromDB();
            // If the stored user record has a user type, that type and the app version name are
            // appended, except for documents under the one excluded address prefix. Example:
            // page?id=7 with user type 2 becomes page?id=7&userType=2&version=<versionName>. A
            // path without "?" gets "?" as the separator instead of "&".
            if (commonData != null && !TextUtils.isEmpty(commonData.getValueSTR6())) {
                if (!docUrl.contains("https://e.vendor.example/en/eblog")) {
                    docUrl = new StringBuilder(docUrl).append(docUrl.contains("?") ? "&" : "?").
                            append("userType=").append(commonData.getValueSTR6())
                            .append("&")
                            .append("version=")
                            .append(AppVersionUtil.getVersionName(getFragmentActivity()))
                            .toString();
                }
            }
            // Cookies are refused while this page loads; onStop turns acceptance back on for the
            // whole app.
            CookieManager.getInstance().setAcceptCookie(false);
            mainWebView.loadUrl(docUrl);
        } else {
            ToastUtil.show(activity, getResources().getString(R.string.detailurl_empty), true);
        }

        mainWebView.setCurrentUrl(docUrl);
        addJsInterfaces();
        mainWebView.setLoginListener(this);
        LogUtil2.logInfo("BaseProductDetailFragment");
        setupWebScrollListener();
        setupGalleryListener();
        setupKeyboardListener();
    }

    /**
     * 设置WebView滚动监听器
     */
    private void setupWebScrollListener() {
        /**
         * 设置滑动监听
         * 通过滑动位置，调整浮动层标题和显示状态，动态滑动锚点导航tab
         */
        mainWebView.setOnScrollChangedListener(new BaseWebview.ScrollChangedListener() {

            @Override
            public void onScrolled(int l, int t, int oldl, int oldt) {
                // Only the new top offset t is used; horizontal positions and the old offset are
                // ignored.
                updateAlphaByScroll(t);
            }
        });

        /**
         * 页面加载完成之后得事件监听
         */
        mainWebView.setLifecycleListener(new BaseWebview.LifecycleListener() {

            @Override
            public void onLoadCancelled() {
                // When a load is cancelled, the WebView is resized to the full screen size and the
                // comment views are hidden if a controller exists.
                mainWebView.setLayoutParams(new LinearLayout.LayoutParams(
                        context.getResources().getDisplayMetrics().widthPixels,
                        context.getResources().getDisplayMetrics().heightPixels));
                if (moduleController != null) {
                    moduleController.hideCommentViews();
                }
            }

            @Override
            public void onPageReady() {
                onWebPageLoaded();
            }

        });

    }

    /**
     * 设置图库点击回调监听器
     */
    private void setupGalleryListener() {
        // Tapping a tab hides the comment and floating layers, scrolls the tab strip by that tab's
        // centre offset, resets the outer scroll view and animates the page to the matching
        // anchor.
        modeGallery.setOnItemsClickListener(new CommonAllModesGallery.OnItemsClickListener() {
            @Override
            public void onItemClick(View view, int pos) {
                scrollStateHelper.setCommentLayoutVisible(false);
                if (null != floatingLayout) {
                    floatingLayout.setVisibility(View.GONE);
                }
                ((MainActivityHome) getFragmentActivity()).resetFragment();

                int version = modeGallery.getItemCenterX(pos);
                tabScrollView.smoothScrollBy(version, 0);

                detailScrollView.resetScroll();

                // Page-side jQuery animates html and body to the anchor offset plus 3 CSS pixels
                // over 500 ms. Landing just past the anchor makes updateAlphaByScroll match
                // section pos rather than the previous section, whose range ends exactly at that
                // anchor. anchorOffsets must hold an entry for every tab index.
                String jsJq = "javascript:$(\"html, body\").animate({scrollTop: (" + String.valueOf(anchorOffsets.get(pos)) + "+ 3)}, {duration: 500,easing: \"swing\"});";
                mainWebView.getSettings().setGeolocationEnabled(false);
                mainWebView.getSettings().setAllowContentAccess(false);
                mainWebView.evaluateJavascript(jsJq, null);
            }
        });
    }

    /**
     * 设置键盘弹出监听器
     */
    private void setupKeyboardListener() {
        // Compares the strip hidden below the visible frame with the stored navigation-bar height
        // to tell whether the soft keyboard is up.
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                // While the emoji panel is open, layout changes are not treated as keyboard
                // transitions.
                if (scrollStateHelper.ismEmojShow()) {
                    return;
                }
                Rect r = new Rect();
                rootView.getRootView().getWindowVisibleDisplayFrame(r);
                // Example: a decor height of 2000 and a visible bottom of 1200 give 800. With
                // navBarHeight 120 that exceeds the bar, so the keyboard counts as shown. When the
                // visible bottom returns to 1880, the difference is exactly 120 and the tip and
                // floating layers are hidden.
                int hh = ((MainActivityHome) context).getWindow().getDecorView().getRootView().getHeight() - r.bottom;
                // A missing preference yields 0, so any gap above 0 then counts as the keyboard.
                final int navBarHeight = PreferenceUtil.getInt(context, "navBarHeight", 0);
                if (hh > navBarHeight) {
                    if (navBarHidden) {
                        navBarHidden = false;
                        bottomBarShown = true;
                    }
                }
                // Equality, not "less than", marks the keyboard as gone. The flags make the hide
                // run only on the first such layout after a show.
                if (hh == navBarHeight) {
                    if (bottomBarShown) {
                        bottomBarShown = false;
                        navBarHidden = true;
                        tipLayout.setVisibility(View.GONE);
                        if (null != floatingLayout) {
                            floatingLayout.setVisibility(View.GONE);
                        }
                    }
                }
            }
        });
    }

    /**
     * 根据滚动位置更新标题和状态
     */
    private void updateAlphaByScroll(int scrollTop) {
        // Example with density 2 and offsets 100, 300 and 600. A scroll of 250 lies between 200
        // and 600, so tab 0 is selected and the layer is fully opaque. A scroll of 150 is before
        // the first anchor, so the layer fades to 150/200 = 0.75. A scroll of 1300 is past the
        // last anchor, so the layer becomes transparent.
        try {
            if (!ListUtils.isEmpty(anchorOffsets)) {
                int t = scrollTop;
                if (t <= anchorOffsets.get(anchorOffsets.size() - 1) * screenDensity) {
                    // Ranges are inclusive at both ends. A position exactly on an anchor therefore
                    // matches the earlier section first, and the loop returns there.
                    for (int i = 0; i < anchorOffsets.size() - 1; i++) {
                        //根据滚动距离动态滚动tab
                        if (t >= anchorOffsets.get(i) * screenDensity && t <= anchorOffsets.get(i + 1) * screenDensity) {
                            alphaLayout.setAlpha(1);
                            modeGallery.selectItem(i, false);
                            int version = modeGallery.getItemCenterX(i);
                            tabScrollView.smoothScrollBy(version, 0);
                            return;
                        }
                        // Above the first anchor the alpha follows the scroll distance through
                        // updateAlpha instead of being fixed.
                        if (t <= anchorOffsets.get(0) * screenDensity) {
                            updateAlpha(t, anchorOffsets.get(0) * screenDensity);
                        }
                    }
                } else if (t > anchorOffsets.get(anchorOffsets.size() - 1) * screenDensity) {
                    alphaLayout.setAlpha(0);
                }
            }
        } catch (Exception ex) {
            // Any failure, such as an unset view, is only logged, so the scroll callback never
            // throws into the WebView.
            LogUtil2.logError(ex.getMessage());
        }
    }

    /**
     * 加载网址
     *
     * @param url
     */
    protected void loadWebUrl(String url) {
        // Does nothing when there is no secondary WebView. Otherwise webVisible decides between
        // showing and loading it, or hiding it without loading.
        if (subWebView == null) {
            return;
        }
        if (webVisible) {
            subWebView.setVisibility(View.VISIBLE);
            subWebView.loadUrl(url);
        } else {
            subWebView.setVisibility(View.GONE);
        }
    }

    /**
     * 根据滚动距离调整浮动层透明度
     */
    private void updateAlpha(double scrollY, double maxY) {
        // While an image viewer is open, the floating layer keeps its current alpha.
        if (imageOpenState > 0) {
            return;
        }
        // scrollY is clamped to the range 0 to maxY, so the ratio stays between 0 and 1. For
        // example, 300 against a maximum of 200 becomes 1.
        if (scrollY >= maxY) {
            scrollY = maxY;
        }
        if (scrollY < 0.0) {
            scrollY = 0.0;
        }
        float ratio = (float) (scrollY / maxY);
        if (scrollY >= 0.0 && scrollY <= maxY) {
            alphaLayout.setAlpha(ratio);
        } else {
            alphaLayout.setAlpha(1.0F - ratio);
        }
    }


    /**
     * Builds the browse-record parameters only when connected and only for types 104 and 105.
     * createdBy falls back to -1 when SCTApplication holds no common data.
     */
    private void logBrowseRecord(final DataInfo originalEntity) {
        if (!NetworkUtils2.isNetworkConnected(getFragmentActivity())) {
            return;
        }

        if (originalEntity.getType() == 104 || originalEntity.getType() == 105) {
            try {
                NetworkRequest request = new NetworkRequest(
                        "operatelogservice/browseRecordInfos", this, getFragmentActivity(), 0);
                request.setLoadingEnabled(false);
                final Map<String, Object> params = new HashMap<String, Object>(15);
                JSONObject jobParamasContent = new JSONObject();
                LogUtil2.logInfo("BaseProductDetailFragment");
                jobParamasContent.put("sourceId", "");
                jobParamasContent.put("sourceName", originalEntity.getDocName());
                jobParamasContent.put("operateType", "2");
                jobParamasContent.put("languageType", SCTApplication.getLanguageIndex() + "");
                jobParamasContent.put("createdBy", SCTApplication.getCommonData() == null ? "-1" : SCTApplication.getCommonData().getValueSTR2());
                jobParamasContent.put("sourceMenu", "1001");
                jobParamasContent.put("appType", "0");
                jobParamasContent.put("interfaceVersion", "3.0.0.001");
                Log.e("ROWAN","增加阅读记录请求参数："+jobParamasContent.toString());
                params.put("requestParamaters", jobParamasContent.toString());
            } catch (JSONException ex) {
                LogUtil2.logError(ex.toString());
            }
        }

    }


    protected void updateTitleByType() {
        LogUtil2.logInfo("BaseProductDetailFragment");
        // Each case pairs a language-0 type id with its counterpart from the other language set,
        // as in typeTitles. Ids without a case here go on to updateTitleByTypeExtra.
        switch (dataInfo.getType()) {
            case 1:
            case 5:
                titleTextView.setText(R.string.product_detail_title);
                break;
            case 2:
            case 6:
                titleTextView.setText(R.string.scheme_detail_title);
                break;
            case 3:
            case 7:
                titleTextView.setText(R.string.cases_detail_title);
                LogUtil2.logInfo("BaseProductDetailFragment");
                break;
            case 4:
            case 8:
                titleTextView.setText(R.string.news_detail_title);
                // On news pages a title argument replaces the default text. This relies on
                // arguments being non-null, which readArguments sets.
                if (!arguments.isEmpty()) {
                    if (arguments.containsKey("title")) {
                        titleTextView.setText(arguments.getString("title"));
                    }
                }
                break;
            case 9:
            case 10:
                titleTextView.setText(R.string.insight_detail);
                LogUtil2.logInfo("BaseProductDetailFragment");
                break;
            case 11:
            case 12:
                titleTextView.setText(R.string.action_detail);
                break;
            case 13:
            case 14:
                titleTextView.setText(R.string.common_nomarl_choose5);
                break;
            case 104:
            case 105:
                // Types 104 and 105 also switch the WebView into its cache mode before the title
                // is set.
                mainWebView.enableCacheMode();
                titleTextView.setText(R.string.multimedia_center);
                break;
            default:
                updateTitleByTypeExtra(dataInfo.getType());
                break;
        }
    }

    /**
     * 根据类型设置标题文字
     */
    private void updateTitleByTypeExtra(int type) {
        switch (type) {
            case 15:
            case 16:
                titleTextView.setText(R.string.recommend_detail);
                break;
            case 17:
            case 18:
                titleTextView.setText(R.string.channel_detail);
                break;
            case 19:
            case 20:
                titleTextView.setText(R.string.common_nomarl_title_choose19);
                LogUtil2.logInfo("BaseProductDetailFragment");
                break;
            // Types 26 and 27 leave whatever title text is already shown.
            case 26:
            case 27:
                break;
            case 1006:
            case 1007:
                titleTextView.setText(R.string.common_nomarl_choose9);
                break;
            case 1008:
            case 1009:
                titleTextView.setText(R.string.common_nomarl_choose11);
                LogUtil2.logInfo("BaseProductDetailFragment");
                break;
            // Any id not listed in either switch falls back to the generic link title.
            default:
                titleTextView.setText(R.string.lianjie_detail_title);
                break;
        }
    }


    /**
     * Rebuilds the overflow list from scratch. Example: type 1 in language 0 with visibilityFlag 0
     * yields four items in the order PRODUCT_VS, ONLINE_BUY, ONLINE_ASK, PRODUCT_BUY_ASK, and
     * shows the consult, bottom and compare views. Type 6 yields ONLINE_ASK and PRODUCT_BUY_ASK.
     */
    protected void buildPopupItems() {
        popupItems = new ArrayList<Map<String, Object>>(15);
        /**
         * 设置产品&SKU功能弹框显示数据项
         */
        if (dataInfo.getType() == 1 || dataInfo.getType() == 5) {
            popupItems.add(createPopupItem(getResources().getString(R.string.product_advantage_analyse),
                    PopuWindowItemEnum.PRODUCT_VS));

            LogUtil2.logInfo("BaseProductDetailFragment");
            //产品SKU->网上购买 (只有中文版才有)
            if (SCTApplication.getLanguageIndex() == 0 && visibilityFlag == 0) {
                popupItems.add(createPopupItem(getResources().getString(R.string.online_buy),
                        PopuWindowItemEnum.ONLINE_BUY));
            }

            //产品SKU->在线询问
            popupItems.add(createPopupItem(getResources().getString(R.string.common_nomarl_choose18),
                    PopuWindowItemEnum.ONLINE_ASK));
            if (visibilityFlag == 0) {
                consultLayout.setVisibility(View.VISIBLE);
                bottomBarLayout.setVisibility(View.VISIBLE);
                bottomLayout.setVisibility(View.VISIBLE);
                //只有中文版出现对比按钮
                if (SCTApplication.getLanguageIndex() == 0) {
                    LogUtil2.logInfo("BaseProductDetailFragment");
                    compareLayout.setVisibility(View.VISIBLE);
                } else {
                    compareLayout.setVisibility(View.GONE);
                }
            }
        }
        LogUtil2.logInfo("BaseProductDetailFragment");
        /**
         * 设置方案&应用功能弹框显示数据项
         */
        if (dataInfo.getType() == 2 || dataInfo.getType() == 6) {

            if (visibilityFlag == 0) {
                bottomBarLayout.setVisibility(View.VISIBLE);
                bottomLayout.setVisibility(View.VISIBLE);
            }
            //添加“在线咨询”选项
            popupItems.add(createPopupItem(getResources().getString(R.string.common_nomarl_choose18),
                    PopuWindowItemEnum.ONLINE_ASK));
        }
        if ((dataInfo.getType() == 19) || (dataInfo.getType() == 20)) {
            if (visibilityFlag == 0) {
                bottomLayout.setVisibility(View.VISIBLE);
            }
        }

        // Every type ends with PRODUCT_BUY_ASK, so the list is never empty.
        popupItems.add(createPopupItem(getResources().getString(R.string.common_nomarl_choose11),
                PopuWindowItemEnum.PRODUCT_BUY_ASK));

    }

    /**
     * Each item map carries the display text under "title" and the action enum under "itemTag",
     * the key the click listener reads back.
     */
    protected Map<String, Object> createPopupItem(String title, PopuWindowItemEnum itemTag) {
        Map<String, Object> storage = new HashMap<String, Object>(15);
        storage.put("title", title);
        LogUtil2.logInfo("BaseProductDetailFragment");
        storage.put("itemTag", itemTag);
        return storage;
    }

    protected void initPopupWindow() {
        // Used as the adapter's type only when dataInfo is null.
        int cType = 60;
        if (dataInfo != null) {
            cType = dataInfo.getType();
        }
        // The click listener is created once and reused whenever the window is rebuilt.
        if (null == popupItemListener)
            initPopupListener();
        LogUtil2.logInfo("BaseProductDetailFragment");
        // popupItems must already be built, because the adapter and the click listener both index
        // into that same list.
        popupAdapter = new PopuWindowAdapter(activity, popupItems, cType, popupItemListener);
        View parentView = LayoutInflater.from(activity).inflate(
                R.layout.filter_parent_layout, null);
        ListView adaptersourcedata = (ListView) parentView
                .findViewById(R.id.adaptersourcedata);
        adaptersourcedata.setAdapter(popupAdapter);
        LogUtil2.logInfo("BaseProductDetailFragment");
        popupWindow = new BasePopupWindow(activity, parentView, false);
    }


    protected void initLoadingView() {
        loadingView = new BaseDialog(getFragmentActivity());
        loadingView.createDialog();
    }

    private void initPopupListener() {
        popupItemListener = new PopuWindowAdapter.OnPopuItemClickListener() {

            @Override
            public void onItemClick(int position) {
                // position indexes popupItems, and the stored itemTag chooses the action.
                PopuWindowItemEnum tag = (PopuWindowItemEnum) popupItems.get(position).get("itemTag");

                switch (tag) {
                    /**
                     * 产品SKU-添加至对比
                     */
                    case PRODUCT_VS:
                        ((MainActivityHome) getFragmentActivity()).resetFragment();
                        openCompare();
                        LogUtil2.logInfo("BaseProductDetailFragment");
                        break;
                    case NEAR_DEALER:
                        ((MainActivityHome) getFragmentActivity()).resetFragment();
                        openDealerSearch();
                        LogUtil2.logInfo("BaseProductDetailFragment");
                        break;
                    /**
                     * 在线咨询，在线询问
                     *
                     */
                    case ONLINE_ASK:
                        ((MainActivityHome) getFragmentActivity()).resetFragment();
                        openDealerSearch();
                        break;
                    /**
                     * 我要购买
                     *
                     */
                    case PRODUCT_BUY_ASK:
                        ((MainActivityHome) getFragmentActivity()).resetFragment();
                        openBuyAsk(true);
                        LogUtil2.logInfo("BaseProductDetailFragment");
                        break;
                    // ONLINE_BUY and any other unlisted tag land here and only close the window.
                    default:
                        break;
                }
                //popupwindow消失
                popupWindow.dismissPopup();
                LogUtil2.logInfo("BaseProductDetailFragment");
            }
        };
    }

    /**
     * Only language indexes 0 and 1 show the window, both in the same way; other indexes leave it
     * hidden. The height is 48 dp per item plus 5, so four items give 197 dp, at a fixed width of
     * 184 dp.
     */
    protected void showPopupAt(View view) {
        switch (SCTApplication.getLanguageIndex()) {
            case 0:
                popupMaskLayout.setVisibility(View.VISIBLE);
                popupWindow.setAnimationStyle(R.style.overflow_Animation);
                popupWindow.showDropDownOffset(DensityUtil2.dipToPx(activity, 184), DensityUtil2.dipToPx(activity, popupItems.size() * 48 + 5),
                        view, 1, 0);
                LogUtil2.logInfo("BaseProductDetailFragment");
                break;
            case 1:
                popupMaskLayout.setVisibility(View.VISIBLE);
                popupWindow.setAnimationStyle(R.style.overflow_Animation);
                popupWindow.showDropDownOffset(DensityUtil2.dipToPx(activity, 184), DensityUtil2.dipToPx(activity, popupItems.size() * 48 + 5),
                        view, 1, 0);
                break;
        }
    }

    /**
     * 打开对比页面
     *
     */
    protected void openCompare() {
        LogUtil2.logInfo("BaseProductDetailFragment");
        // When ViewUtil.isLogin() returns true, a toast and the privacy popup come first, and the
        // compare page opens from the popup callback whatever result it reports. Otherwise the
        // page opens directly.
        if (ViewUtil.isLogin()) {
            ToastUtil.show(getFragmentActivity(), R.string.is_login, true);
            PrivacyPopupHelper.getInstance()
                    .showPrivacyPopup(getFragmentActivity(), new LoginCallback2() {

                        @Override
                        public void loginCallback(int result, Object object) {
                            ProductCompareFragment compare = new ProductCompareFragment();
                            Bundle bundle = new Bundle();
                            bundle.putString("docName", dataInfo.getDocName());
                            bundle.putBoolean("isFromBaseDetailFragment", true);
                            bundle.putInt("compareType", 1);
                            LogUtil2.logInfo("BaseProductDetailFragment");
                            compare.setArguments(bundle);
                            ((MainActivityHome) getFragmentActivity()).showFragment(compare,
                                    "ProductCompareFragment" + dataInfo.getDocName());

                        }
                    }, 0);
            return;
        }
        // The fragment tag includes the document name, so compare pages for different products get
        // distinct tags.
        ProductCompareFragment compare = new ProductCompareFragment();
        Bundle bundle = new Bundle();
        bundle.putString("docName", dataInfo.getDocName());
        bundle.putBoolean("isFromBaseDetailFragment", true);
        bundle.putInt("compareType", 1);
        LogUtil2.logInfo("BaseProductDetailFragment");
        compare.setArguments(bundle);
        ((MainActivityHome) getFragmentActivity()).showFragment(compare, "ProductCompareFragment" + dataInfo.getDocName());
    }

    /**
     * 打开经销商查询
     *
     */
    protected void openDealerSearch() {
        BaseSwipeBackFragment fragment = null;

        // Language index 1 gets the English search page and every other index gets the map page;
        // both are constructed with 4.
        if (1 == SCTApplication.getLanguageIndex()) {
            fragment = new SearchEnglishFragment(4);
        } else {
            fragment = new SearchDealerMapFragment(4);
        }

        // Types 2 and 6 open the search without the current entity; every other type passes
        // dataInfo along.
        if (dataInfo.getType() != 2 && dataInfo.getType() != 6) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("entity", dataInfo);
            fragment.setArguments(bundle);
            LogUtil2.logInfo("BaseProductDetailFragment");
        }
        ((MainActivityHome) activity).showFragment(fragment, "SearchDealerMapFragment");
    }

    /**
     * 打开购买询问页面
     *
     */
    protected void openBuyAsk(boolean hasParam) {
        BuyAskFragment buyAskFragment = new BuyAskFragment();
        // With hasParam false, the page opens without any entity argument.
        if (hasParam) {
            Bundle args = new Bundle();
            args.putSerializable("entity", dataInfo);
            buyAskFragment.setArguments(args);
            LogUtil2.logInfo("BaseProductDetailFragment");
        }
        ((MainActivityHome) activity).showFragment(buyAskFragment, "BuyAskFragment");
    }


    /**
     * 打开评论页面
     *
     * @param IsShowInput true：直接让输入框获取焦点
     */
    protected void openComment(boolean IsShowInput) {
        // Passes the document name, entity and source menu type to the comment page; IsShowInput
        // asks that page to focus its input straight away.
        LogUtil2.logInfo("BaseProductDetailFragment");
        Bundle bundle = new Bundle();
        bundle.putString("docName", dataInfo.getDocName());
        bundle.putBoolean("isShowInputMethod", IsShowInput);
        bundle.putInt("sourceMenuType", sourceMenuType);
        bundle.putSerializable("entity", dataInfo);
        ICTCommentFragment commentFragment = new ICTCommentFragment();
        commentFragment.setArguments(bundle);
        ((MainActivityHome) activity).showFragment(commentFragment,
                "ICTCommentFragment");
    }


    @Override
    public void onStop() {

        // Mirrors the guarded registration in onResume. Cookie acceptance, turned off before
        // loading the detail URL, is restored here.
        EventBus.getDefault().unregister(this);
        CookieManager.getInstance().setAcceptCookie(true);
        LogUtil2.logInfo("BaseProductDetailFragment");
        super.onStop();
    }


    @Override
    public void onDestroy() {
        LogUtil2.logInfo("BaseProductDetailFragment");
        // Drops references and destroys both WebViews and the popup helpers. The share bitmap is
        // only dereferenced, not recycled.
        this.daoExecuter = null;
        if (null != shareBitmap && !shareBitmap.isRecycled()) {
            shareBitmap = null;
        }
        if (null != popupAdapter) {
            popupAdapter.detach();
        }
        LogUtil2.logInfo("BaseProductDetailFragment");
        if (mainWebView != null) {
            mainWebView.destroyWebView();
        }
        if (subWebView != null) {
            subWebView.destroyWebView();
        }
        if (detailHelper != null) {
            detailHelper.release();
        }
        if (detailPopupWindow != null) {
            detailPopupWindow.release();
        }
        LogUtil2.logInfo("BaseProductDetailFragment");
        super.onDestroy();
    }

    /**
     * Runs on the main thread for every android.os.Message posted on EventBus while registered,
     * including messages from both JavaScript bridges. Codes 1, 2, 3, 5, 6 and 7 share; 16
     * downloads; 11 opens the data center; 15 opens the support page. Other codes, such as 4 and
     * the image bridge's 12 and 13, match no case in this method, and resetFragment still runs
     * first for every message.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void shareCallBack(Message msg) {
        LogUtil2.logInfo("BaseProductDetailFragment");
        // 清掉不必要的fragment
        ((MainActivityHome) getFragmentActivity()).resetFragment();

        // The summary is the title, a space and the document path; the per-channel methods add
        // their parameters through buildShareUrl.
        String shareSummary = dataInfo.getDocTitle() + " " + dataInfo.getDocPath();
        String shareLink = dataInfo.getDocPath();
        String shareTitle = dataInfo.getDocTitle();

        switch (msg.what) {

            //分享给微信好友
            case 1:
                shareWeChatFriend(shareSummary, shareLink, shareTitle);
                break;

            //分享至微信朋友圈
            case 2:
                shareWeChatTimeline(shareSummary, shareLink, shareTitle);
                break;

            //分享到新浪微博
            case 3:
                shareWeibo(shareLink, shareTitle);
                break;

            //分享WhatApp
            case 7:
                shareWhatsApp(shareLink, shareTitle);
                break;
            //分享twitter
            case 5:
                shareTwitter(shareSummary, shareLink);
                break;
            //分享facebook
            case 6:
                shareFacebook(shareSummary, shareLink, shareTitle);
                break;
            // 下载附件
            case 16:
                handleFileDownload(msg);
                break;
            case 11: //数据中心
                openDataCenterWithLogin(msg);
                break;
            case 15: //服务支持
                openSupportWebView(msg);
                break;
        }
    }

    /**
     * 处理文件下载消息
     */
    private void handleFileDownload(Message msg) {
        // Expects fileSize, path and fileName in the message bundle. The path arrives URL-encoded
        // and is decoded as UTF-8; if decoding fails, path stays empty.
        float downloadFileSizne = msg.getData().getFloat("fileSize");
        String jsonPath = msg.getData().getString("path");
        String jsonFileName = msg.getData().getString("fileName");

        //先组装CommonData数据
        final CommonData commonData = new CommonData();
        String path = "";
        try {
            path = URLDecoder.decode(jsonPath, "UTF-8");
        } catch (UnsupportedEncodingException ex) {
            LogUtil2.logError(ex.getMessage());
        }
        commonData.setValueSTR1(jsonFileName);
        commonData.setValueSTR2(path);
        // The size is stored as text in two slots of the CommonData record; for example, 2.5
        // becomes "2.5".
        commonData.setValueSTR3(String.valueOf(downloadFileSizne));
        commonData.setValueSTR5(String.valueOf(downloadFileSizne));
        commonData.setHandler(null);

        // This local DataInfo shadows the field and carries only the file name and size for the
        // download prompt.
        DataInfo dataInfo = new DataInfo();
        dataInfo.setDownFileSize(downloadFileSizne);
        dataInfo.setDownFileName(jsonFileName);
        DownloadHelper downloadHelper = new DownloadHelper(getFragmentActivity());
        // Once handleDownloadClick reports back, a second helper starts the download from the
        // CommonData assembled above.
        downloadHelper.handleDownloadClick(dataInfo, 0, new DataInfoCallback() {
            @Override
            public void onDataInfo(DataInfo dataInfo) {
                DownloadHelper internalHelper = new DownloadHelper(getFragmentActivity());
                internalHelper.loadDetailAsync(commonData);
            }
        });
    }

    /**
     * Checks that WeChat is installed before checking the network. If the background fetch has not
     * produced a share image yet, it is loaded synchronously here.
     */
    private void shareWeChatFriend(String shareSummary, String shareLink, String shareTitle) {
        if (!ViewUtil.isWxInstalled(getFragmentActivity())) {
            ToastUtil.show(getFragmentActivity(), R.string.no_installed_wx, true);
            return;
        }
        LogUtil2.logInfo("BaseProductDetailFragment");
        if (NetworkUtils2.isNetworkConnected(getFragmentActivity())) {
            if (shareBitmap == null) {
                shareBitmap = ImageLoaderFactory.createDefault().loadBitmap(context, dataInfo.getImageUrl());
            }

            LogUtil2.logInfo("BaseProductDetailFragment");
            // register pairs with the unregister call that every listener outcome in initListener
            // makes.
            weChatApi.register();
            weChatApi.setTimelineScene(false);
            // The friend share uses tag 13, where the timeline share uses 23.
            String shareLinkWithParams = buildShareUrl("13", shareLink);

            weChatApi.shareWebpage(shareTitle, shareSummary, shareLinkWithParams, shareBitmap);
        } else {
            ToastUtil.show(getFragmentActivity(), R.string.setting_network_bad, true);
        }

    }

    private void shareWeChatTimeline(String shareSummary, String shareLink, String shareTitle) {
        LogUtil2.logInfo("BaseProductDetailFragment");
        if (!ViewUtil.isWxInstalled(getFragmentActivity())) {
            ToastUtil.show(getFragmentActivity(), R.string.no_installed_wx, true);
            return;
        }
        if (NetworkUtils2.isNetworkConnected(getFragmentActivity())) {
            if (shareBitmap == null) {
                shareBitmap = ImageLoaderFactory.createDefault().loadBitmap(context, dataInfo.getImageUrl());
            }
            weChatApi.register();
            // Same flow as the friend share, except for the timeline scene and tag 23.
            weChatApi.setTimelineScene(true);
            String shareLinkWithParams = buildShareUrl("23", shareLink);

            weChatApi.shareWebpage(shareTitle, shareSummary, shareLinkWithParams, shareBitmap);
        } else {

            ToastUtil.show(getFragmentActivity(), R.string.setting_network_bad, true);
        }
    }

    /**
     * Unlike WeChat, the network is checked before the client install. The bitmap passed on may
     * still be null, in which case buildWeiboImage loads one.
     */
    private void shareWeibo(String shareLink, String shareTitle) {
        LogUtil2.logInfo("BaseProductDetailFragment");
        if (NetworkUtils2.isNetworkConnected(getFragmentActivity())) {
            if (!ViewUtil.isSinaInstalled(getFragmentActivity())) {
                ToastUtil.show(getFragmentActivity(), R.string.no_installed_sina, true);
                return;
            }

            shareWeiboMessage(shareLink, shareTitle, shareBitmap);
        } else {
            ToastUtil.show(getFragmentActivity(), R.string.setting_network_bad, true);
        }
    }

    private void shareTwitter(String shareSummary, String shareLink) {
        LogUtil2.logInfo("BaseProductDetailFragment");
        if (NetworkUtils2.isNetworkConnected(getFragmentActivity())) {
            // Twitter gets tag 53 and no install check; composeTweet opens the composer.
            String shareLinkWithParams = buildShareUrl("53", shareLink);
            composeTweet(shareSummary, shareLinkWithParams);
        } else {
            ToastUtil.show(getFragmentActivity(), R.string.setting_network_bad, true);
        }
    }

    private void shareFacebook(String shareSummary, String shareLink, String shareTitle) {
        // Requires the Facebook app; the link is built with tag 63.
        if (!ViewUtil.isFbInstalled(getFragmentActivity())) {
            ToastUtil.show(getFragmentActivity(), R.string.no_installed_fb, true);
            return;
        }
        if (NetworkUtils2.isNetworkConnected(getFragmentActivity())) {
            String shareLinkWithParams = buildShareUrl("63", shareLink);
            shareFacebookLink(shareTitle, shareSummary, shareLinkWithParams);
        } else {
            ToastUtil.show(getFragmentActivity(), R.string.setting_network_bad, true);
        }
    }

    private void shareWhatsApp(String shareLink, String shareTitle) {
        LogUtil2.logInfo("BaseProductDetailFragment");
        // The share text is the document title plus the link built with tag 53, the same tag as
        // Twitter. It is sent as plain text to the WhatsApp package, started with request code
        // 10000.
        if (!ViewUtil.isWhatsAppInstalled(getFragmentActivity())) {
            ToastUtil.show(getFragmentActivity(), R.string.no_installed_whatsapp, true);
            return;
        }
        if (NetworkUtils2.isNetworkConnected(getFragmentActivity())) {
            if (shareBitmap == null) {
                shareBitmap = ImageLoaderFactory.createDefault().loadBitmap(context, dataInfo.getImageUrl());
            }

            LogUtil2.logInfo("BaseProductDetailFragment");
            Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
            shareIntent.setPackage("com.whatsapp");
            shareIntent.setType("text/plain");
            shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, dataInfo.getDocTitle() + " " + buildShareUrl("53", shareLink));
            shareIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, shareTitle);
            ((MainActivityHome) getFragmentActivity()).startActivityForResult(shareIntent, 10000);
        } else {

            ToastUtil.show(getFragmentActivity(), R.string.setting_network_bad, true);
        }
    }

    /**
     * Uses the same gate as openCompare: when ViewUtil.isLogin() returns true, the privacy popup
     * appears and the data center opens from its callback regardless of the result.
     */
    private void openDataCenterWithLogin(Message data) {
        LogUtil2.logInfo("BaseProductDetailFragment");
        if (ViewUtil.isLogin()) {
            ToastUtil.show(getFragmentActivity(), R.string.is_login, true);
            PrivacyPopupHelper.getInstance()
                    .showPrivacyPopup(getFragmentActivity(), new LoginCallback2() {
                        @Override
                        public void loginCallback(int result, Object object) {
                            openDataCenter(data);
                        }
                    }, 0);
        } else {
            openDataCenter(data);
        }
    }


    private void openSupportWebView(Message data) {
        LogUtil2.logInfo("BaseProductDetailFragment");
        // An empty path is only logged; otherwise the support page opens on that path under a
        // fixed tag.
        String path = data.getData().getString("path");
        if (!StringUtil.isEmpty(path)) {
            SupportWebViewFragment supportWebViewFragment = new SupportWebViewFragment(getFragmentActivity());
            Bundle arguments = new Bundle();
            arguments.putString("url", data.getData().getString("path"));
            supportWebViewFragment.setArguments(arguments);
            getSupportActivity().showFragment(supportWebViewFragment, "SupportWebViewFragmentFromICT");
        } else {
            LogUtil2.logError("url is empty");

        }
    }


    private void openDataCenter(Message data) {
        // When offline, this only shows a toast and opens nothing.
        if (!NetworkUtils2.isNetworkConnected(getFragmentActivity())) {
            com.huawei.hwebgappstore.util.ToastUtil.show(getFragmentActivity(), getFragmentActivity().getResources().getString(R.string.setting_network_bad));
            return;
        }

        //数据中心首页
        fileNameCache = data.getData().getString("fileName");
        DataCenterFragment adDetailpage = new DataCenterFragment();
        Bundle args = new Bundle();
        // The extension is cut at the last dot only when the first dot is not at index 0, so
        // guide.v2.pdf becomes guide.v2 while .pdf stays as is. loadCatalog is set false only
        // alongside a name. Without a fileName the page opens with empty arguments.
        if (!TextUtils.isEmpty(fileNameCache)) {
            if (fileNameCache.indexOf(".") > 0) {
                String fileNameShow = fileNameCache;
                fileNameCache = fileNameShow.substring(0, fileNameShow.lastIndexOf("."));
            }
            args.putString("fileName", fileNameCache);
            args.putBoolean("loadCatalog", false);
        }
        adDetailpage.setArguments(args);
        getSupportActivity().showFragment(adDetailpage, "DataCenterFragment");
    }

    private void shareWeiboMessage(String shareLink, String shareTitle, Bitmap shareBitmap) {
        // 初始化一个 WeiboMultiMessage 对象
        WeiboMultiMessage weiboMessage = new WeiboMultiMessage();

        // The text is the title followed directly by the tagged link, with no separator; the image
        // comes from buildWeiboImage.
        weiboMessage.textObject = buildWeiboText(shareLink, shareTitle);
        weiboMessage.imageObject = buildWeiboImage(shareBitmap);

        LogUtil2.logInfo("BaseProductDetailFragment");
        // 分享消息
        weiboApi.shareMessage(weiboMessage, true);
    }

    private TextObject buildWeiboText(String shareLink, String shareTitle) {
        TextObject textObject = new TextObject();
        textObject.text = shareTitle + buildShareUrl("33", shareLink);
        LogUtil2.logInfo("BaseProductDetailFragment");
        return textObject;
    }

    private ImageObject buildWeiboImage(Bitmap shareBitmap) {
        LogUtil2.logInfo("BaseProductDetailFragment");
        ImageObject imageObject = new ImageObject();
        if (shareBitmap != null) {
            imageObject.setImageData(shareBitmap);
        } else {
            // With no cached bitmap, the image is loaded synchronously on the calling thread.
            imageObject.setImageData(ImageLoaderFactory.createDefault().loadBitmap(context, dataInfo.getImageUrl()));
        }

        return imageObject;
    }

    public void shareFacebookLink(String title, String description, String link) {
        LogUtil2.logInfo("BaseProductDetailFragment");
        // Shows the dialog only when the SDK reports it can display link content; otherwise
        // nothing happens and no share callback fires.
        if (ShareDialog.canShow(ShareLinkContent.class)) {
            ShareLinkContent linkContent = new ShareLinkContent.Builder()
                    .setContentUrl(Uri.parse(link))
                    .setContentTitle(title)
                    .setContentDescription(description)
                    .setImageUrl(Uri.parse(dataInfo.getImageUrl()))
                    .build();
            facebookShareDialog.show(linkContent);
            LogUtil2.logInfo("BaseProductDetailFragment");
        }
    }

    /**
     * 分享到Twitter
     */
    public void composeTweet(String text, String link) {
        // If the link is malformed, new URL throws MalformedURLException and no composer opens.
        try {
            LogUtil2.logInfo("BaseProductDetailFragment");
            TweetComposer.Builder builder = new TweetComposer.Builder(getFragmentActivity())
                    .image(Uri.parse(dataInfo.getImageUrl()))
                    .text(text)
                    .url(new URL(link));
            builder.show();
        } catch (MalformedURLException ee) {
            ee.getMessage();
        }
    }

    /**
     * 构建分享链接
     */
    private String buildShareUrl(String tag, String shareLink) {
        // Appends p, the document name without its first and last characters, and t, which joins
        // the language index, the channel tag and the type as text. Example: link page?id=7, name
        // [ABC], language 0, tag 13 and type 1 give page?id=7&p=ABC&t=0131. The name needs at
        // least two characters for the substring.
        StringBuffer shareLinkWithParams = new StringBuffer(shareLink);
        shareLinkWithParams.append(shareLink.contains("?") ? "&" : "?");
        String docName = dataInfo.getDocName();
        if (!StringUtil.isEmpty(docName)) {
            shareLinkWithParams.append("p="+docName.substring(1, docName.length() - 1) + "&");
        }
        shareLinkWithParams.append("t="+SCTApplication.getLanguageIndex() + tag + dataInfo.getType());

        LogUtil2.logInfo("BaseProductDetailFragment");
        return shareLinkWithParams.toString();
    }


    @Override
    public boolean onBackPressed() {
        // Always consumes the back press; handleBack decides between in-page navigation and
        // closing the fragment.
        if (null != scrollStateHelper) {
            scrollStateHelper.hideEmojiPanel();
        }
        handleBack();
        return true;
    }

    /**
     * Without dataInfo, WebView history is walked back while online. With dataInfo, going back
     * also requires the current URL to differ from the document path. Reaching that page, or going
     * offline, pauses the WebView and closes the fragment.
     */
    private void handleBack() {
        if (dataInfo == null) {
            if (mainWebView != null && mainWebView.canGoBack()
                    && NetworkUtils2.isNetworkConnected(getFragmentActivity())) {

                mainWebView.goBackSafely();
                LogUtil2.logInfo("BaseProductDetailFragment");
            } else {
                mainWebView.onPause();
                closePage();
            }
        } else {
            if (mainWebView != null && mainWebView.canGoBack()
                    && !mainWebView.getUrl().equals(dataInfo.getDocPath())
                    && NetworkUtils2.isNetworkConnected(getFragmentActivity())) {
                mainWebView.goBackSafely();
            } else {
                mainWebView.onPause();
                closePage();
            }
        }
    }


    @Override
    public void onLoginRequired() {
        // Uses code 101 with no callback, so the page's login request is answered only by the
        // popup.
        PrivacyPopupHelper.getInstance().showPrivacyPopup(activity, null, 101);
        LogUtil2.logInfo("BaseProductDetailFragment");
    }

    @Override
    public void onSuccess2(JSONObject response, int taskCode) {

    }

    @Override
    public void onError2(Throwable error, int taskCode) {

    }

    /**
     * 页面加载完成后向页面传递设备参数并刷新评论区
     */
    private void onWebPageLoaded() {
        // Types 1, 5, 2 and 6 get the document name, account, language and app type pushed into
        // the page's barListDeviceList function.
        if (isProductOrSchemeType()) {
            JSONObject deviceParams = new JSONObject();
            try {
                deviceParams.put("docName", dataInfo.getDocName());
                // A missing account is sent as the string "null".
                deviceParams.put("account", SCTApplication.getAccount() == null ? "null" : SCTApplication.getAccount());
                deviceParams.put("language", "" + SCTApplication.getLanguageIndex());
                deviceParams.put("appType", "0");
                deviceParams.put("interfaceVersion", "3.0.0.003");
            } catch (JSONException ex) {
                LogUtil2.logError(ex.getMessage());
            }
            mainWebView.getSettings().setGeolocationEnabled(false);
            mainWebView.getSettings().setAllowContentAccess(false);
            // 转义后放入单引号字符串，避免破坏脚本
            String escapedParams = deviceParams.toString().replace("\\", "\\\\").replace("'", "\\'");
            // Backslashes are doubled before quotes are escaped, so the backslash added in front
            // of each quote is not doubled again. The JSON is wrapped in square brackets as a
            // one-element array string.
            mainWebView.evaluateJavascript("javascript:barListDeviceList('[" + escapedParams + "]')", null);
        }
        if (dataInfo != null) {
            // Comments are shown and loaded for any non-empty document name other than
            // is_new_home_data. moduleController must have been assigned by the subclass before
            // the page finishes loading.
            if (!StringUtil.isEmpty(dataInfo.getDocName())
                    && (StringUtil.isEmpty(dataInfo.getDocName()) || !dataInfo.getDocName().equals("is_new_home_data"))) {
                moduleController.showCommentViews();
                moduleController.loadComments();
            } else {
                moduleController.hideCommentViews();
            }
        }
        toggleFlag ^= true;
        // If the WebView is still at zero height after loading, the URL goes to the secondary
        // WebView, which loadWebUrl loads only when webVisible is set.
        if (mainWebView.getHeight() == 0) {
            loadWebUrl(docUrl);
        }
    }

    protected boolean isProductType() {
        // True only for type 1 in language 0; the other-language counterpart, type 5, is excluded.
        return (dataInfo != null && dataInfo.getType() == 1 && SCTApplication.getLanguageIndex() == 0);
    }

    protected boolean isProductOrSchemeType() {
        // Covers both language variants of the types titled as product details (1 and 5) and
        // scheme details (2 and 6) in updateTitleByType.
        return (dataInfo != null && (1 == dataInfo.getType() || 5 == dataInfo.getType() || 2 == dataInfo.getType() || 6 == dataInfo.getType()));
    }

    protected void animateSlideIn() {
        LogUtil2.logInfo("BaseProductDetailFragment");
        // Runs once per request: it animates slideLayout from its current translationY to 0 over
        // 800 ms, then clears needSlideIn so later calls do nothing until it is set again.
        if (needSlideIn) {
            float y = slideLayout.getTranslationY();
            slideAnimator = ObjectAnimator.ofFloat(slideLayout, "translationY", y, 0);
            slideAnimator.setDuration(800);
            slideAnimator.start();
            needSlideIn = false;
            LogUtil2.logInfo("BaseProductDetailFragment");
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // The share popup is dismissed on every pause; showDetailPopup rebinds it the next time it
        // is needed.
        if (null != detailPopupWindow) {
            detailPopupWindow.dismissPopup();
        }
    }


    /**
     * Runs on the executor and writes shareBitmap directly. A missing image URL or any load error
     * falls back to the app logo, and a null dataInfo leaves shareBitmap untouched. The share
     * methods may read the field before this finishes, which is why they load synchronously when
     * it is still null.
     */
    private class LoadImageThread extends Thread {

        @Override
        public void run() {
            if (dataInfo != null) {
                if (dataInfo.getImageUrl() == null) {
                    shareBitmap = BitmapFactory.decodeResource(activity.getResources(),
                            R.drawable.app_logo);
                } else {
                    try {
                        LogUtil2.logInfo("BaseProductDetailFragment");
                        if (((MainActivityHome) activity).app.isAutoDownloadIcon()) {
                            shareBitmap = ImageLoaderFactory.createDefault()
                                    .loadBitmap(context, dataInfo.getImageUrl());
                        } else {
                            shareBitmap = ImageLoaderFactory.createDefault()
                                    .loadBitmap(context, dataInfo.getImageUrl());
                        }
                    } catch (Exception ex) {
                        LogUtil2.logError(ex.toString());
                        shareBitmap = BitmapFactory.decodeResource(activity.getResources(),
                                R.drawable.app_logo);
                    }
                }
            }
        }
    }

}
