/*
 * Shared base for detail screens that show a document in a web view. It drives a satellite menu
 * for collecting, praising or sharing the page, opening the buy-ask page and returning to the main
 * tab, and it drives downloads with a fly-in badge animation. Page scripts call two JavaScript
 * bridges, which post android.os.Message objects on EventBus; shareCallBack receives them on the
 * main thread and dispatches on Message.what. Collecting is a chain of asynchronous DaoExecuter
 * and network calls tied together by integer flags that come back through onExecuterCallBack and
 * onSuccess2. A subclass must set webView, satelliteMenu and the layouts before it calls
 * parseArguments, initWebView and initSatelliteMenu. onResume registers for EventBus and rebuilds
 * the Weibo, WeChat and Facebook share objects, and onStop unregisters.
 */
package com.huawei.hwebgappstore.control.core.fragment;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PointF;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnticipateInterpolator;
import android.view.animation.LinearInterpolator;
import android.webkit.JavascriptInterface;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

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
import com.huawei.hwebgappstore.common.interfaces.ObjectCallback;
import com.huawei.hwebgappstore.common.interfaces.PresenterLauncher;
import com.huawei.hwebgappstore.common.callback2.DataMarker;
import com.huawei.hwebgappstore.common.callback2.ResponseCallback;
import com.huawei.hwebgappstore.control.adapter.PopuWindowAdapter;
import com.huawei.hwebgappstore.control.callback.DataInfoCallback;
import com.huawei.hwebgappstore.control.core.compare.ProductCompareFragment;
import com.huawei.hwebgappstore.control.core.datacenter.DataCenterFragment;
import com.huawei.hwebgappstore.control.core.dealer.SearchDealerMapFragment;
import com.huawei.hwebgappstore.control.core.dealer.SearchEnglishFragment;
import com.huawei.hwebgappstore.control.core.download.DownloadCenterNewFragment;
import com.huawei.hwebgappstore.control.core.login.PrivacyPopupHelper;
import com.huawei.hwebgappstore.control.core.main.MainActivityHome;
import com.huawei.hwebgappstore.control.core.score.EmptyCallback;
import com.huawei.hwebgappstore.control.core.score.ScoreTaskLauncher;
import com.huawei.hwebgappstore.model.DownloadFileEvent;
import com.huawei.hwebgappstore.model.OrderStatusHelper;
import com.huawei.hwebgappstore.model.ParallelTaskExecutor;
import com.huawei.hwebgappstore.model.core.collect.CollectDataDao;
import com.huawei.hwebgappstore.model.core.download.DownloadTaskManager;
import com.huawei.hwebgappstore.model.core.download.FileDownloadTask;
import com.huawei.hwebgappstore.model.core.listing.DocInfoRequest;
import com.huawei.hwebgappstore.model.core.listing.PraiseDocRequest;
import com.huawei.hwebgappstore.model.core.shoppingcart.ShoppingDataDao;
import com.huawei.hwebgappstore.model.dao.CommonDataDao;
import com.huawei.hwebgappstore.model.dao.DaoExecuter;
import com.huawei.hwebgappstore.model.dao.DataExtAttrDao;
import com.huawei.hwebgappstore.model.dao.DataInfoDao;
import com.huawei.hwebgappstore.model.db.DatabaseManager;
import com.huawei.hwebgappstore.model.entity.BaseDomain;
import com.huawei.hwebgappstore.model.entity.CommonData;
import com.huawei.hwebgappstore.model.entity.DataInfo;
import com.huawei.hwebgappstore.model.entity.PopuWindowItemEnum;
import com.huawei.hwebgappstore.model.log.StatisticsManager;
import com.huawei.hwebgappstore.util.DensityUtil2;
import com.huawei.hwebgappstore.util.ListUtils;
import com.huawei.hwebgappstore.util.LogUtil2;
import com.huawei.hwebgappstore.util.NetworkUtils2;
import com.huawei.hwebgappstore.util.PreferenceUtil;
import com.huawei.hwebgappstore.util.StringUtil;
import com.huawei.hwebgappstore.util.ToastUtil;
import com.huawei.hwebgappstore.view.BasePopupWindow;
import com.huawei.hwebgappstore.view.baseview.BaseDialog;
import com.huawei.hwebgappstore.view.baseview.BaseWebview;
import com.huawei.hwebgappstore.view.satellite.SatelliteItem;
import com.huawei.hwebgappstore.view.satellite.SatelliteMenu;
import com.huawei.hwebgappstore.view.util.BrowseRecordReporter;
import com.huawei.hwebgappstore.view.util.DownloadHelper;
import com.huawei.hwebgappstore.view.util.ErrorLog;
import com.huawei.hwebgappstore.view.util.Utils;
import com.huawei.hwebgappstore.view.util.ViewUtil;
import com.huawei.hwebgappstore.view.util.image.ImageLoaderFactory;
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
import java.util.Locale;
import java.util.Map;

import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base class for web detail pages: sharing, collecting, praising and downloading.
 */
public abstract class BaseDetailFragment extends BaseSwipeBackFragment implements
    LoginCallback2, ResponseCallback, DataMarker, DaoExecuter.DaoExecuterCallBack,
    BaseWebview.LoginListener {
    /**
     * Static, so one value is shared by every detail page; onSatelliteMainClick sets it to true
     * when the user removes a collection.
     */
    public static boolean enshrineChanged;

    /**
     * Anchor view that the download/share popup is shown against when satellite main tag 2 is
     * clicked.
     */
    protected View popupAnchorView;

    protected BasePopupWindow popupWindow;

    protected BaseWebview webView;

    protected BaseWebview secondaryWebView;

    /**
     * Document shown on this page, read from the "entity" argument; most methods dereference it
     * without a null check, so parseArguments must have set it.
     */
    protected DataInfo dataInfo;

    protected ProductCartPopup detailHelper;

    /**
     * Created once by showDownloadPopup and rebound on later calls; onSatelliteMainClick tag 2
     * expects it to exist already.
     */
    protected SharePopup downloadPopup;

    protected Context context;

    protected Activity activity;

    protected LinearLayout bottomLayout;

    protected RelativeLayout priceLayout, compareLayout, askLayout, onlineBuyLayout;

    protected ImageView imageView;

    protected FrameLayout maskLayout, loadingLayout;

    /**
     * Popup menu entries built by buildPopupItems, each a map holding an "itemTag" and a "title".
     */
    protected List<Map<String, Object>> itemList;

    protected Bundle arguments;

    /**
     * Cart item count for userAccount in the current app language, reloaded in onResume while
     * countLoaded is false.
     */
    protected int shoppingCount;

    /**
     * Zero means the bottom action layouts may be made visible in buildPopupItems; any other value
     * keeps them as they are.
     */
    protected int hideActions;

    protected TextView titleView, subtitleView;

    protected WxShareHelper weChatShare;

    protected BrowseRecordReporter collectHelper;

    protected PopuWindowAdapter tipHelper;

    protected StatisticsManager scoreManager;

    protected OrderStatusHelper appDataManager;

    protected DownloadTaskManager fileProcessor;

    protected List<SatelliteItem> menuItems;

    protected SatelliteMenu satelliteMenu;

    private SatelliteMenu.SatelliteListener satelliteListener;

    /**
     * Output buffer for getLocationInWindow in computeFlyTarget; element 0 is x and element 1 is
     * y.
     */
    private int[] screenLocation;

    protected String userAccount;

    protected ViewGroup rootLayout;
    protected String sourceFrom;

    /**
     * One Thread object that is reused: it is handed to ParallelTaskExecutor as a Runnable on each
     * buy-ask click, and is never started itself.
     */
    private Thread buyAskThread = new BuyAskDelayThread();

    /**
     * Created on the first main-tab click and reused afterwards, in the same way as buyAskThread.
     */
    private Thread tabSwitchThread;

    protected ShoppingDataDao shoppingDataDao;

    protected DataInfoDao dataInfoDao;

    protected DataExtAttrDao dataExtAttrDao;

    /**
     * Filled from the "infoUrl" argument; stays empty when the argument is absent or is not a
     * String.
     */
    protected String infoUrl = "";

    protected CollectDataDao collectDataDao = null;

    protected int categoryId = 0;

    /**
     * 是否已点击收藏标记，默认为未收藏
     */
    private boolean isCollected = false;

    /**
     * 是否已点击赞标记，默认为未赞
     */
    protected boolean praised = false;

    /**
     * detail page titles keyed by data type
     */
    protected SparseArray<String> titleMap = new SparseArray<String>(15);

    /**
     * When true, onResume keeps the current shoppingCount and skips the database query.
     */
    protected boolean countLoaded = false;

    private DataInfo pendingDownloadInfo = null;

    protected boolean pageLoaded = false;

    /**
     * Final address loaded by initWebView, which is the document path plus any userType and
     * version query parameters added there.
     */
    protected String pageUrl = "";

    /**
     * Builds every DAO on the shared DatabaseManager, plus the singletons for statistics,
     * downloads and order status. The shopping DAO is built on the fragment activity, while the
     * others use the application context. titleMap is filled only while it is empty, so later
     * calls here keep the titles from the first language.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.context = activity;
        this.collectHelper = new BrowseRecordReporter(context);
        shoppingDataDao = new ShoppingDataDao(
            DatabaseManager.getInstance(getFragmentActivity()));

        dataInfoDao = new DataInfoDao(
            DatabaseManager.getInstance(activity.getApplicationContext()));

        collectDataDao = new CollectDataDao(
            DatabaseManager.getInstance(activity.getApplicationContext()));
        commonDataDao = new CommonDataDao(
            DatabaseManager.getInstance(activity.getApplicationContext()));
        dataExtAttrDao = new DataExtAttrDao(
            DatabaseManager.getInstance(activity.getApplicationContext()));
        daoExecuter = DaoExecuter.getNewInstance();
        scoreManager = StatisticsManager.getInstance(
            activity.getApplicationContext());
        fileProcessor = DownloadTaskManager.getInstance(
            (SCTApplication) application);
        if (titleMap.size() == 0) {
            initTitleMap();
        }
        activityHelper = new PresenterLauncher(getFragmentActivity());
        appDataManager = OrderStatusHelper
            .getInstance(activity.getApplicationContext());
    }

    /**
     * Picks the image that share messages will use. When online it loads on a worker thread
     * (ShareImageLoadThread), so shareBitmap may still be null when a share starts; the share
     * methods handle this by loading it themselves. When offline the app logo is decoded at once
     * on the calling thread.
     */
    private void loadImage() {

        if (NetworkUtils2
            .isNetworkConnected(activity.getApplicationContext())) {
            ParallelTaskExecutor.getInstance().execute(new ShareImageLoadThread());
        } else {
            shareBitmap = BitmapFactory.decodeResource(getResources(),
                R.drawable.app_logo);
        }
    }

    /**
     * 监听事件注册
     */
    @Override
    public void onResume() {
        // Lifecycle entry that prepares the page each time it becomes visible; satelliteMenu and
        // webView must already exist, because both are used without null checks.
        super.onResume();
        // EventBus throws if the same subscriber registers twice, so registration is checked
        // first; onStop undoes it.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);

        }

        webView.onWebViewResume();
        webView.resumeTimers();
        userAccount = shoppingDataDao
            .getUerAccount(2);
        // A missing account is normalised to the empty string so the cart count query always gets
        // a non-null account.
        if (StringUtil.isEmpty(userAccount)) {
            userAccount = "";
        }
        if (!countLoaded) {
            shoppingCount = shoppingDataDao.getShoppingCount(userAccount,
                SCTApplication.getAppLanguage());
        }
        webView.onResume();
        webView.setForceNetwork(true);
        satelliteMenu.setExpandEnabled(true);
        satelliteMenu.collapse();
        // The three helpers run on every resume, so the Weibo API, WeChat helper and Facebook
        // dialog are new for each visible period of the page.
        onRefresh();
        onErrorPage();
        onSourceReady();
    }

    /**
     * Creates a Weibo API for the current activity and hands it to the host, which must be a
     * MainActivityHome or the cast throws ClassCastException.
     */
    private void onRefresh() {
        weiboApi = WBAPIFactory.createWBAPI(getFragmentActivity());
        ((MainActivityHome) getFragmentActivity())
            .setWeiboApi(weiboApi);
        
    }

    /**
     * Takes the WeChat share helper singleton for the current activity; onInitListener later
     * attaches the share listener to it.
     */
    private void onErrorPage() {
        weChatShare = WxShareHelper
            .getInstance(getFragmentActivity());
    }

    /**
     * Initialises the Facebook SDK and creates a callback manager that is passed to the host
     * activity, then registers the share dialog's result callback on it. Success shows a toast
     * only when SCTApplication has no current common data, and always launches a score task with
     * value 60; cancel and error only show a toast.
     */
    private void onSourceReady() {
        FacebookSdk.sdkInitialize(getFragmentActivity());
        fbCallbackManager = CallbackManager.Factory.create();
        ((MainActivityHome) getFragmentActivity())
            .setCallbackManager(fbCallbackManager);
        fbShareDialog = new ShareDialog(getFragmentActivity());
        fbShareDialog.registerCallback(fbCallbackManager,
            new FacebookCallback<Sharer.Result>() {

                @Override
                public void onSuccess(Sharer.Result result) {
                    Sharer.Result newResult = result;
                    handleShareResult(newResult);
                }

                public void handleShareResult(Sharer.Result result) {
                    if (SCTApplication.getCurrentCommonData() == null) {
                        ToastUtil.show(
                            getFragmentActivity(),
                            R.string.share_success, true);
                    }
                    ScoreTaskLauncher.launch(getFragmentActivity(),
                        null,
                        60);
                }

                @Override
                public void onCancel() {
                    ToastUtil.show(getFragmentActivity(),
                        R.string.share_cancel, true);
                }

                @Override
                public void onError(FacebookException error) {
                    ToastUtil.show(getFragmentActivity(),
                        R.string.share_fail, true);
                }
            });
    }

    /**
     * Last value the "openimage" bridge set: 0 or 1, matching the "0" or "1" string the page sent.
     */
    protected int cancelImageFlag = 0;

    /**
     * Sets the popup dismiss listener and the WeChat share listener.
     */
    public void onInitListener() {
        // popupWindow must be set before this runs. Its dismiss listener hides the dark mask shown
        // with it.
        popupWindow.setOnDissmissListener(new BasePopupWindow.PopupDismissListener() {

            @Override
            public void onDismiss() {
                maskLayout.setVisibility(View.GONE);
            }
        });
        if (weChatShare == null) {
            weChatShare = WxShareHelper
                .getInstance(getFragmentActivity());
        }
        // Each outcome unregisters the helper again, which pairs with the register() call that
        // shareWeChatSession and shareWeChatTimeline make before every share. Success follows the
        // same toast and score rule as the Facebook callback.
        weChatShare.setListener(new ShareListener() {

            @Override
            public void onShareSuccess() {
                if (SCTApplication.getCurrentCommonData() == null) {
                    ToastUtil.show(getFragmentActivity(),
                        R.string.share_success, true);
                }
                ScoreTaskLauncher.launch(getFragmentActivity(),
                    null,
                    60);
                weChatShare.unregister();
            }

            @Override
            public void onShareFailure(String errorMessage) {
                ToastUtil.show(getFragmentActivity(),
                    errorMessage, true);
                weChatShare.unregister();
            }

            @Override
            public void onShareCancel() {
                ToastUtil.show(getFragmentActivity(), R.string.share_cancel,
                    true);
                weChatShare.unregister();
            }
        });
    }

    /**
     * Reads the fragment arguments and then loads the share image.
     */
    protected void parseArguments() {
        // Must run after webView is set, because setMediaReferer is called on it. A bundle that is
        // null or empty skips every field but still reaches loadImage.
        this.arguments = getArguments();
        Bundle bundle = arguments;
        if ((bundle != null) && !bundle.isEmpty()) {
            if (arguments.containsKey("infoUrl")) {
                try {
                    LogUtil2.logInfo("LOG");
                    // A value that is not a String makes the cast throw; the error is logged and
                    // infoUrl keeps its previous value.
                    infoUrl = (String) arguments
                        .getSerializable("infoUrl");
                } catch (Exception e) {
                    LogUtil2.logError(e.getMessage());
                }
            }
            if (arguments.containsKey("sourceMenuType")) {
                LogUtil2.logInfo("LOG");
                sourceMenuType = arguments.getInt("sourceMenuType");
            }
            if (arguments.containsKey("entity")) {
                try {
                    dataInfo = (DataInfo) arguments
                        .getSerializable("entity");
                } catch (Exception e) {
                    LogUtil2.logError(e.getMessage());
                }
                // A failed cast leaves the previous value, and a missing one yields a blank
                // DataInfo, so dataInfo is non-null after this branch. It is then stamped with the
                // app language and mapped to a statistics category.
                dataInfo = dataInfo != null ? dataInfo : new DataInfo();
                dataInfo.setLaguage(SCTApplication.getAppLanguage());
                dataInfo.setDocPath(dataInfo.getDocPath());
                categoryId = scoreManager
                    .getCategoryId(dataInfo.getType());

                webView.setMediaReferer(dataInfo.getDocName());

                // sourceFrom is read only when an entity is present; handleResponseList compares
                // it with "myCollect".
                sourceFrom = arguments.getString("isFrom", "");
            }
        }

        // Runs even without arguments; with dataInfo still null the worker thread does nothing and
        // shareBitmap stays null.
        loadImage();
    }

    /**
     * 新建js方法
     * @param webView
     */
    protected void addJsInterfaces(BaseWebview webView) {
        // Page JavaScript reaches these objects by the names "enterprise" and "openimage"; their
        // annotated methods run on the WebView's bridge thread, not the UI thread.
        webView.addJavascriptInterface(new ShareJsInterface(), "enterprise");
        webView.addJavascriptInterface(new ImageJsInterface(), "openimage");
    }

    /**
     * 分享需要调用的类
     */
    private static class ShareJsInterface {
        /**
         * Bridge for "enterprise". Integer.parseInt throws NumberFormatException for text that is
         * not a number. Values 1 to 7 become Message.what unchanged; any other number leaves what
         * at 0. A Message is posted in every case, and shareCallBack ignores what 0. Posting
         * through EventBus moves handling to the main thread.
         */
        @JavascriptInterface
        public void shareByWebHW(String shareTitle) {
            int shareType = Integer.parseInt(shareTitle);
            Message message = Message.obtain();
            switch (shareType) {
                case 1:
                    message.what = 1;
                    break;
                case 2:
                    message.what = 2;
                    break;
                case 3:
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
                    break;
                default:
                    break;
            }
            EventBus.getDefault().post(message);
        }
    }
    /**
     * Inner, not static, because it writes cancelImageFlag on the enclosing fragment.
     */
    private class ImageJsInterface {
        /**
         * "0" maps to what 13 and "1" to what 12, and shareCallBack turns these into
         * setSourceType(0) and setSourceType(1). Example: the page calls openCancleImage("1"), so
         * cancelImageFlag becomes 1 and the subclass receives setSourceType(1). Other numbers post
         * a what-0 message that nothing handles.
         */
        @JavascriptInterface
        public void openCancleImage(String cancelTitle) {
            int cancelType = Integer.parseInt(cancelTitle);
            Message message = Message.obtain();
            switch (cancelType) {
                case 0:
                    cancelImageFlag = 0;
                    message.what = 13;
                    break;
                case 1:
                    cancelImageFlag = 1;
                    message.what = 12;
                    break;
                default: 
                    break;
            }
            EventBus.getDefault().post(message);
        }
    }
    /**
     * Sets up the shopping cart popup.
     */
    protected void showProductCart(ProductCartPopup.CartChangeListener listener) {
        // Builds a new cart popup on each call, overlaying webView and the mask. It receives the
        // current dataInfo, so it should run after parseArguments.
        detailHelper = new ProductCartPopup(activity, activityHelper,
            shoppingDataDao);
        detailHelper.setOverlayLayout(webView , maskLayout);
        detailHelper.setReporter(scoreManager);
        if (listener != null) {
            detailHelper.setCartListener(listener);
        }
        detailHelper.setProductInfo(dataInfo);
        detailHelper.setup();
    }

    /**
     * Creates the popup only the first time; later calls rebind it to the current activity and
     * dataInfo instead of building it again.
     */
    protected void showDownloadPopup() {
        if (downloadPopup == null) {
            downloadPopup = new SharePopup(activity, dataInfo);
            downloadPopup.setup();
            downloadPopup.setDissmissListener(new BasePopupWindow.PopupDismissListener() {

                @Override
                public void onDismiss() {
                    maskLayout.setVisibility(View.GONE);
                }
            });
        } else {
            downloadPopup.bind(activity, dataInfo);
        }

    }

    /**
     * Keys differ by language: language 0 uses one type per category (for example 2 or 104) and
     * every other language uses its partner type (6 or 105). Each key is bound to the same string
     * resource as its partner. Clearing first means a second call replaces the map and does not
     * merge into it.
     */
    public void initTitleMap() {
        titleMap.clear();
        if (SCTApplication.getAppLanguage() == 0) {
            titleMap.put(2, getResources().getString(R.string.pagetitle_nomarl_choose4));
            titleMap.put(1, getResources().getString(R.string.pagetitle_nomarl_choose3));
            titleMap.put(13, getResources().getString(R.string.pagetitle_nomarl_choose5));
            titleMap.put(4, getResources().getString(R.string.pagetitle_nomarl_choose1));
            titleMap.put(3, getResources().getString(R.string.pagetitle_nomarl_choose7));
            titleMap.put(104, getResources().getString(R.string.pagetitle_nomarl_choose6));
            titleMap.put(9, getResources().getString(R.string.pagetitle_nomarl_choose2));
            titleMap.put(11, getResources().getString(R.string.pagetitle_nomarl_choose10));
            titleMap.put(19, getResources().getString(R.string.common_nomarl_choose19));
        } else {
            titleMap.put(6, getResources().getString(R.string.pagetitle_nomarl_choose4));
            titleMap.put(5, getResources().getString(R.string.pagetitle_nomarl_choose3));
            titleMap.put(14, getResources().getString(R.string.pagetitle_nomarl_choose5));
            titleMap.put(8, getResources().getString(R.string.pagetitle_nomarl_choose1));
            titleMap.put(7, getResources().getString(R.string.pagetitle_nomarl_choose7));
            titleMap.put(105, getResources().getString(R.string.pagetitle_nomarl_choose6));
            titleMap.put(10, getResources().getString(R.string.pagetitle_nomarl_choose2));
            titleMap.put(12, getResources().getString(R.string.pagetitle_nomarl_choose10));
            titleMap.put(20, getResources().getString(R.string.common_nomarl_choose19));
        }
    }

    /**
     * Builds the satellite menu; type 1 shows praise instead of share as second item.
     */
    protected void initSatelliteMenu(int type) {
        // Item ids are what the satellite listener receives: 1 collect, 2 share, 3 ask, 4 main
        // tab, 5 praise. Type 1 puts praise in the second slot and any other type puts share
        // there. List order matters, because updateEnshrineIcons uses position 0 and
        // updatePraiseIcons uses position 1.
        satelliteMenu.setMainImage(R.drawable.common_menu_point);
        SatelliteItem collectItem = new SatelliteItem(1,
            R.drawable.common_menu_point_unenshrine);
        SatelliteItem askItem = new SatelliteItem(3,
            R.drawable.common_menu_point_askbuy);
        SatelliteItem secondItem = type == 1
            ? new SatelliteItem(5, R.drawable.common_menu_point_unpraise)
            : new SatelliteItem(2, R.drawable.common_menu_point_share);
        SatelliteItem mainItem = new SatelliteItem(4,
            R.drawable.common_menu_point_mainact);
        menuItems = new ArrayList<>(15);
        menuItems.add(collectItem);
        menuItems.add(secondItem);
        menuItems.add(askItem);
        menuItems.add(mainItem);
        // The listener is built once and kept, so calling initSatelliteMenu again reuses the same
        // callbacks.
        if (satelliteListener == null) {
            createSatelliteListener();
        }
        satelliteMenu.setSatelliteListener(satelliteListener);
        satelliteMenu.addItems(menuItems);
        // The menu spreads 200 dp from the main button over a 90-degree arc.
        Float distance = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 200.0F, getResources().getDisplayMetrics());
        satelliteMenu.setSatelliteDistance(distance.intValue());
        satelliteMenu.setExpandDuration(200);
        satelliteMenu.setExpandEnabled(true);
        satelliteMenu.setTotalSpacingDegree(90.0F);
        satelliteMenu.setFocusable(true);
    }

    /**
     * dataInfo must be non-null here. The web view's scroll listener, activity, disabled file,
     * content and geolocation access and URL handling mode are set before anything loads. Types 11
     * and 12 turn on setSysDoWithUrl.
     */
    protected void initWebView(BaseWebview.ScrollListener listener) {
        webView.setScrollListener(listener);
        webView.setActivity(activity);
        webView.getSettings().setAllowFileAccess(false);
        webView.getSettings().setAllowContentAccess(false);
        webView.getSettings().setAllowUniversalAccessFromFileURLs(false);
        webView.getSettings().setAllowFileAccessFromFileURLs(false);
        webView.getSettings().setGeolocationEnabled(false);
        pageUrl = dataInfo.getDocPath();
        webView.setSysDoWithUrl(dataInfo.getType() == 11 || dataInfo.getType() == 12);
        if (!StringUtil.isEmpty(pageUrl)) {
            webView.stopLoading();
            webView.attachProgressBar(loadingLayout);
            CommonData userFromDB = commonDataDao.getUserFromDB();
            // userType is appended once, only when the stored user has a STR6 value and the
            // address is not the fixed blog address. Example: doc path "/doc" with STR6 "A"
            // becomes "/doc?userType=A", and the version step below then yields
            // "/doc?userType=A&version=V".
            if (userFromDB != null && !TextUtils.isEmpty(userFromDB.getValueSTR6()) && !pageUrl.contains("userType=")
                && !pageUrl.contains("https://portal.example/en/eblog")) {
                pageUrl = new StringBuilder(pageUrl).append(pageUrl.contains("?") ? "&" : "?").append("userType=")
                    .append(userFromDB.getValueSTR6()).toString();
            }
            // The "?" or "&" choice depends on whether a query already exists, so the parameters
            // are joined correctly whichever order they are added in.
            if (!TextUtils.isEmpty(pageUrl) && !pageUrl.contains("version=")
                && !pageUrl.contains("https://portal.example/en/eblog")) {
                pageUrl = new StringBuilder(pageUrl).append(pageUrl.contains("?") ? "&" : "?")
                    .append("version=" + SCTApplication.getAppVersion()).toString();
            }
            webView.loadUrl(pageUrl);
        } else {
            ToastUtil.show(activity, getResources().getString(R.string.detailurl_empty), true);
        }
        // The current URL is recorded even when it is empty, in which case nothing was loaded and
        // a toast was shown.
        webView.setCurrentUrl(pageUrl);
        addJsInterfaces(webView);
        webView.setLoginListener(this);
    }

    /**
     * Sets the page title according to the data type.
     */
    protected void setTitleByType() {
        // Types come in pairs, one per app language (1/5, 2/6 and so on), and each pair shares a
        // title. Types 104 and 105 also switch the web view to cache mode. Any type not matched
        // here goes on to onIndexChanged.
        int type = dataInfo.getType();
        switch (type) {
            case 1:
            case 5:
                titleView.setText(R.string.product_detail_title);
                break;
            case 2:
            case 6:
                titleView.setText(R.string.scheme_detail_title);
                break;
            case 3:
            case 7:
                titleView.setText(R.string.cases_detail_title);
                break;
            case 4:
            case 8:
                LogUtil2.logInfo("Log");
                titleView.setText(R.string.news_detail_title);
                // arguments must be non-null here; a "title" argument replaces the news title for
                // types 4 and 8.
                if (!arguments.isEmpty() && arguments.containsKey("title")) {
                    titleView.setText(arguments.getString("title"));
                }
                break;
            case 9:
            case 10:
                LogUtil2.logInfo("Log");
                titleView.setText(R.string.insight_detail);
                break;
            case 11:
            case 12:
                LogUtil2.logInfo("Log");
                titleView.setText(R.string.action_detail);
                break;
            case 13:
            case 14:
                titleView.setText(R.string.common_nomarl_choose5);
                LogUtil2.logInfo("Log");
                break;
            default:
                switch (type) {
                    case 104:// 图片库
                    case 105:// 视频库
                        webView.enableCacheMode();
                        titleView.setText(R.string.multimedia_center);
                        break;
                    default:
                        onIndexChanged(dataInfo.getType());
                        break;
                }
        }
    }

    /**
     * @param type
     */
    private void onIndexChanged(int type) {
        // Continues the pairwise title lookup. Types 26 and 27 leave the title unchanged, and any
        // type not listed gets the generic link detail title.
        switch (type) {
            case 15:
            case 16:
                titleView.setText(R.string.recommend_detail);
                break;
            case 17:
            case 18:
                titleView.setText(R.string.channel_detail);
                break;
            case 19:
            case 20:
                titleView.setText(R.string.common_nomarl_title_choose19);
                break;
            case 26:
            case 27:
                break;
            default:
                switch (type) {
                    case 1006:
                    case 1007:
                        titleView.setText(R.string.common_nomarl_choose9);
                        break;
                    case 1008:
                    case 1009:
                    LogUtil2.logInfo("Log");
                        titleView.setText(R.string.common_nomarl_choose11);
                        break;
                    default:
                        titleView.setText(R.string.lianjie_detail_title);
                        break;
                }
                break;
        }
    }

    /**
     * check type and decide to show which popupwindow.
     */
    protected void buildPopupItems() {
        // Builds a new item list and shows bottom layouts depending on type, language and
        // hideActions. Example: type 1, language 0, hideActions 0 gives four items (advantage
        // analysis, online buy, ask, buy-ask) and shows compare, ask, price and online-buy
        // layouts; the same type in language 1 gives three items and hides online buy.
        itemList = new ArrayList<Map<String, Object>>(15);
        switch (dataInfo.getType()) {
            case 1:
            case 5:
                itemList.add(buildPopupItem(
                    getResources().getString(
                        R.string.product_advantage_analyse),
                    PopuWindowItemEnum.PRODUCT_VS));
                if ((SCTApplication.getAppLanguage() == 0)
                    && (hideActions == 0)) {
                    itemList.add(buildPopupItem(
                        getResources().getString(R.string.online_buy),
                        PopuWindowItemEnum.ONLINE_BUY));
                }
                itemList.add(buildPopupItem(
                    getResources().getString(R.string.common_nomarl_choose18),
                    PopuWindowItemEnum.ONLINE_ASK));
                if (hideActions == 0) {
                    compareLayout.setVisibility(View.VISIBLE);
                    askLayout.setVisibility(View.VISIBLE);
                    priceLayout.setVisibility(View.VISIBLE);
                    if (SCTApplication
                        .getAppLanguage() == 0) {
                        onlineBuyLayout.setVisibility(View.VISIBLE);
                    } else {
                        onlineBuyLayout.setVisibility(View.GONE);
                    }
                }
                break;
            case 2:
            case 6:
                if (hideActions == 0) {
                    askLayout.setVisibility(View.VISIBLE);
                    priceLayout.setVisibility(View.VISIBLE);
                }
                itemList.add(buildPopupItem(
                    getResources().getString(R.string.common_nomarl_choose18),
                    PopuWindowItemEnum.ONLINE_ASK));
                break;
            default:
                break;
        }
        // Types 19 and 20 add no menu items of their own but still show the price layout.
        if (((dataInfo.getType() == 19)
            || (dataInfo.getType() == 20))
            && (hideActions == 0)) {
            priceLayout.setVisibility(View.VISIBLE);
        }
        // Added for every type, so the list always ends with the buy-ask entry and is never empty.
        itemList.add(buildPopupItem(
            getResources().getString(R.string.common_nomarl_choose11),
            PopuWindowItemEnum.PRODUCT_BUY_ASK));
    }

    /**
     * New map per item with the two keys "itemTag" and "title"; the initial capacity of 15 does
     * not limit its size.
     */
    protected Map<String, Object> buildPopupItem(String title, PopuWindowItemEnum itemTag) {
        Map<String, Object> itemMap = new HashMap<>(15);
        itemMap.put("itemTag", itemTag);
        itemMap.put("title", title);
        return itemMap;
    }

    private void createSatelliteListener() {
        satelliteListener = new SatelliteMenu.SatelliteListener() {
            @Override
            public void onMainClick(int tag) {
                onSatelliteMainClick(tag);
            }

            /**
             * 根据点击子按钮的不同 分别实现不同的功能
             */
            @Override
            public void onSubItemClick(int index) {
                // Sub-item ids come from initSatelliteMenu. 3 queues the buy-ask page through
                // hideCustomView, 4 returns to the main tab, and 5 records the action and then
                // praises. Both delayed actions open their page 500 ms later on the UI thread.
                switch (index) {
                    case 3:
                        hideCustomView();
                        break;
                    case 4:
                        startTabSwitchThread();
                        break;
                    // 点赞
                    case 5:
                        collectHelper.recordDataInfo(dataInfo, sourceMenuType, 3);
                        praise();
                        break;
                    default:
                        break;
                }

            }
        };
    }

    /**
     * Tag 1 toggles the collection. Removing one is done locally: icon, flag, an async database
     * write, a toast, the shared static flag and a "0" action record. Adding one starts the
     * asynchronous check chain in checkCollectState. Tag 2 opens the download/share popup with the
     * mask behind it.
     */
    private void onSatelliteMainClick(int index) {
        switch (index) {
            // 收藏
            case 1:
                if (isCollected) {
                    isCollected = false;
                    updateEnshrineIcons();
                    dataInfo.setIsCollectFlag(0);
                    try {
                        // Callback flag -1 matches no case in onExecuterCallBack, so the result of
                        // this write is ignored.
                        daoExecuter.add(dataExtAttrDao, "setEnshrineState",
                            this, -1, dataInfo, false);
                    } catch (Exception e) {
                        LogUtil2.logError(e.getMessage());
                    }
                    ToastUtil.show(activity, R.string.un_enshrine, true);
                    enshrineChanged = true;
                    scoreManager.recordAction(dataInfo.getDocName(), "0",
                        categoryId, 3, 1000);
                } else {
                    collectHelper.recordDataInfo(dataInfo, sourceMenuType, 4);
                    checkCollectState();
                }
                break;
            case 2:
                downloadPopup.showPopup(popupAnchorView);
                maskLayout.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    /**
     * opens the buy-ask page after a short delay.
     */
    private void hideCustomView() {
        // Same buyAskThread object on every call; its run() sleeps 500 ms, then adds the fragment
        // on the UI thread.
        ParallelTaskExecutor.getInstance().execute(buyAskThread);
    }

    /**
     * pop up & show main tab.
     */
    private void startTabSwitchThread() {
        // Lazy creation means every click after the first reuses one Runnable.
        if (tabSwitchThread == null) {
            tabSwitchThread = new MainTabDelayThread();
        }
        ParallelTaskExecutor.getInstance().execute(tabSwitchThread);
    }

    /**
     * check if current page data already exist in db.
     */
    private void checkCollectState() {
        // Starts the collect chain: the DAO result comes back with flag 3, goes to
        // handleResponseList, and ends either in enshrineItem or in a document info request. A
        // null dataInfo ends the chain here without feedback.
        if (dataInfo != null) {
            try {
                daoExecuter.add(collectDataDao, "isHaveCollectDataInfo", this,
                    3,
                    dataInfo.getDocName(),
                    SCTApplication.getAppLanguage(),
                    dataInfo.getDocPath());
            } catch (Exception e) {
                LogUtil2.logError(e.getMessage());
            }
        }
    }

    /**
     * enshrine current items to db and server.
     */
    protected void enshrineItem() {
        // The state, icon and flag change before the database write finishes, so the UI shows the
        // item as collected at once. The toast appears only when SCTApplication has no current
        // common data. A score task with value 30 and a "1" action record follow.
        isCollected = true;
        updateEnshrineIcons();
        dataInfo.setIsCollectFlag(1);
        try {
            daoExecuter.add(dataExtAttrDao, "setEnshrineState", this, -1, dataInfo, true);
        } catch (Exception e) {
            LogUtil2.logError(e.getMessage());
        }
        if (SCTApplication.getCurrentCommonData() == null) {
            ToastUtil.show(activity, R.string.enshrine, true);
        }
        ScoreTaskLauncher.launch(activity, new EmptyCallback(),
            30);
        scoreManager.recordAction(dataInfo.getDocName(), "1", categoryId,
            3, 1000);
    }

    /**
     * Position 0 is the collect item added first in initSatelliteMenu; both the expanded and
     * collapsed icons are changed so they match.
     */
    private void updateEnshrineIcons() {
        if (isCollected) {
            satelliteMenu.getMenuItems().get(0).getMainIcon().setImageResource(
                R.drawable.common_menu_point_enshrine);
            satelliteMenu.getMenuItems().get(0).getSubIcon().setImageResource(
                R.drawable.common_menu_point_enshrine);
        } else {
            satelliteMenu.getMenuItems().get(0).getMainIcon()
                .setImageResource(
                    R.drawable.common_menu_point_unenshrine);
            satelliteMenu.getMenuItems().get(0).getSubIcon()
                .setImageResource(
                    R.drawable.common_menu_point_unenshrine);
        }
    }

    /**
     * Returns quietly before the menu exists. Position 1 is the second item from
     * initSatelliteMenu, which holds praise only when the menu was built with type 1.
     */
    private void updatePraiseIcons() {
        if (satelliteMenu == null) {
            return;
        }
        if (praised) {
            satelliteMenu.getMenuItems().get(1).getMainIcon().setImageResource(
                R.drawable.common_menu_point_praise);
            satelliteMenu.getMenuItems().get(1).getSubIcon().setImageResource(
                R.drawable.common_menu_point_praise);
        } else {
            satelliteMenu.getMenuItems().get(1).getMainIcon()
                .setImageResource(
                    R.drawable.common_menu_point_unpraise);
            satelliteMenu.getMenuItems().get(1).getSubIcon()
                .setImageResource(
                    R.drawable.common_menu_point_unpraise);
        }
    }

    /**
     * Send a request to get download source path.
     */
    private void requestDownload() {
        // With no network only a hardcoded toast is shown and the collect chain stops.
        if (NetworkUtils2.isNetworkConnected(activity.getApplicationContext())) {
            requestLinkInfo();
        } else {
            ToastUtil.show(getFragmentActivity(), "网络不给力，请稍后重试");
        }
    }

    /**
     * The response arrives in onSuccess2 with flag 3, which continues the chain in
     * handleCollectJson.
     */
    private void requestLinkInfo() {
        DocInfoRequest req = new DocInfoRequest(
            dataInfo.getType(), dataInfo.getDocName(),
            this, activity, 3);
        req.requestDocInfo();
    }

    /**
     * The current user's STR2 value, or an empty string when SCTApplication has no current common
     * data.
     */
    protected String getAccountValue() {
        return SCTApplication.getCurrentCommonData() != null
            ? SCTApplication.getCurrentCommonData()
                .getValueSTR2() : "";
    }

    /**
     * Routes DaoExecuter results by the flag passed when the job was queued: 3 is the
     * collect-existence list, 5 the isEnshrineNew boolean, 6 the parsed DataInfo list. Other
     * flags, such as -1, are ignored. A wrong result type throws ClassCastException, which is
     * caught and logged with any handler error.
     */
    @Override
    public void onExecuterCallBack(Object dataResult, int flag) {
        try {
            switch (flag) {
                case 3:
                    handleResponseList((List<BaseDomain>) dataResult);
                    break;
                case 5:
                    isCollected = (Boolean) dataResult;
                    updateEnshrineIcons();
                    break;
                case 6:
                    handleDataInfoList((List<DataInfo>) dataResult);
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            LogUtil2.logError(e.getMessage());
        }
    }

    /**
     * An empty list sends a document info request. A non-empty list for types 11 or 12 opened from
     * "myCollect" is collected directly. Every other non-empty case also sends the request, so
     * only that one case skips the network.
     */
    private void handleResponseList(List<BaseDomain> dataResult) {
        if (ListUtils.isEmpty(dataResult)) {
            requestDownload();
        } else if ((dataInfo.getType() == 11)
            || (dataInfo.getType() == 12)) {
            if (StringUtil.isEqual(sourceFrom, "myCollect")) {
                enshrineItem();
            } else {
                requestDownload();
            }
        } else {
            requestDownload();
        }
    }

    /** dataInfo from http request */
    protected List<DataInfo> dataInfoList = null;

    
    /**
     * Chooses the first entry whose type Utils.getSourceMenuType accepts (not -1). Example: [A
     * unsupported, B supported] stops at i = 1 and uses B. When none is accepted the loop ends
     * with i == size and the candidate is the last entry, or entry 0 if the last is null. Its type
     * is then replaced by the page's type if accepted, or else by 1 for language 0 and 5
     * otherwise.
     */
    private void handleDataInfoList(List<DataInfo> dataResult) throws Exception {
        dataInfoList = null;
        dataInfoList = dataResult;
        if (ListUtils.isEmpty(dataInfoList)) {
            ToastUtil.show(activity, R.string.shrine_failure, true);
            return;
        }
        // a docName may refers to multiple dataInfoType,use the one that is supported by client app
        DataInfo enshrineDataInfo = null;
        int i = 0;
        for (; i < dataInfoList.size(); i++) {
            enshrineDataInfo = dataInfoList.get(i);
            if ((enshrineDataInfo != null)
                && Utils.getSourceMenuType(enshrineDataInfo.getType()) != -1) {
                break;
            }
        }
        if(enshrineDataInfo == null) {
            enshrineDataInfo = dataInfoList.get(0);
        }
        if ((i == dataInfoList.size()) && (enshrineDataInfo != null)) {
            if (Utils.getSourceMenuType(dataInfo.getType()) != -1) {
                enshrineDataInfo.setType(dataInfo.getType());
            } else {
                enshrineDataInfo.setType(
                    SCTApplication.getAppLanguage() == 0
                        ? 1
                        : 5);
            }
        }
        // The insert is queued with flag -1 and runs asynchronously; enshrineItem updates the UI
        // without waiting for it.
        daoExecuter.add(dataInfoDao, "insertCollectInfo", this, -1, enshrineDataInfo);
        enshrineItem();
    }


    /**
     * Flag 2 comes from requestPraise and flag 3 from requestLinkInfo.
     */
    @Override
    public void onSuccess2(JSONObject object, int flag) {
        switch (flag) {
            case 2:
                handlePraiseResult(object);
                break;
            case 3:
                handleCollectJson(object);
                break;
            default:
                break;
        }
    }

    @Override
    public void onError2(Throwable cause, int flag) {
    }

    /**
     * parse json data for enshrine.
     */
    private void handleCollectJson(JSONObject object) {
        try {
            daoExecuter.add(collectDataDao, "parseCollectJson", this,
                6, object,
                SCTApplication.getAppLanguage());
        } catch (Exception e) {
            LogUtil2.logError(e.getMessage());
        }
    }

    /**
     * Status "200" counts as a new praise and "501" as an earlier one; both set praised to true.
     * Any other status only shows a failure toast. The success toast appends msg_en, or msg_ch for
     * language 0, and either is empty when the field is missing. Icons are refreshed in all three
     * cases.
     */
    protected void handlePraiseResult(JSONObject statusObj) {
        try {
            String statusCode = getStatusCode(statusObj);
            if ("200".equals(statusCode)) {
                String praiseZH = statusObj.has("msg_ch")
                    ? statusObj.getString("msg_ch") : "";
                String praiseEN = statusObj.has("msg_en")
                    ? statusObj.getString("msg_en") : "";
                ToastUtil.show(activity,
                    getResources().getString(R.string.praise_success)
                        + (SCTApplication.getAppLanguage() != 0
                            ? praiseEN
                            : praiseZH),
                    true);
                praised = true;
            } else if ("501".equals(statusCode)) {
                ToastUtil.show(activity, R.string.praise_already, true);
                praised = true;
            } else {
                ToastUtil.show(activity, R.string.praise_failure, true);
            }
            updatePraiseIcons();
        } catch (JSONException e) {
            LogUtil2.logError(e.getMessage());
        }
    }

    /**
     * Expects "statuscode" to be a JSON string, as the cast requires; a missing key throws
     * JSONException, which the caller logs.
     */
    private String getStatusCode(JSONObject response) throws JSONException {
        return (String) response.get("statuscode");
    }

    /**
     * Filled on each progress event with the current file name of this page's download task;
     * compared with the event's file name.
     */
    private String downloadDocName;

    /**
     * Called with 1 or 0 when the "openimage" bridge reports "1" or "0".
     */
    public abstract void setSourceType(int demoSourceType);

    /**
     * Must run before showDownloadDialog or the confirm button setup, both of which use
     * progressDialog without a null check.
     */
    protected void initProgressDialog() {
        progressDialog = new BaseDialog(getFragmentActivity());
        progressDialog.createDialog();
    }

    /**
     * show prompt dialog of free traffic.
     */
    private void showDownloadDialog(final String url) {
        // Reuses progressDialog, so its title, text and buttons are replaced on each call.
        String fileSizeString = "";
        int firstLineTextSize = Float
            .valueOf(getResources().getDimension(R.dimen.defualt_textsize_small))
            .intValue();
        // A size of zero or less shows the "no size" string instead of a formatted megabyte value.
        if (fileSize > 0) {
            fileSizeString = ViewUtil.formatSize(fileSize, "MB");
        } else {
            fileSizeString = getFragmentActivity().getString(R.string.filesize_has_no);
        }

        // Stored "attr1" value; only a negative value is shown, as its absolute value. Example: -5
        // shows "5", and 3 or 0 shows "0".
        int docSize = PreferenceUtil.getInt(activity,
            "attr1", 0);

        // Network type 2 selects the no-WiFi text and any other type the WiFi text. Both formats
        // take the size text first and the score text second.
        if (NetworkUtils2.getNetworkType(activity) == 2) {
            String sizeText = "" + fileSizeString;
            String scoreText = docSize < 0 ? "" + Math.abs(docSize) : "0";
            String creditString = getResources().getString(R.string.no_wifi_notice);
            String noWiFiNotice = String.format(Locale.ROOT, creditString, sizeText, scoreText);
            progressDialog.setTitle(
                getResources().getString(R.string.shop_confirm_inquiry_dialog),
                activity.getResources().getColor(R.color.more_tint_gray),
                firstLineTextSize);
            progressDialog.setContent(noWiFiNotice);
        } else {
            String sizeText = "" + fileSizeString;
            String scoreText = docSize < 0 ? "" + Math.abs(docSize) : "0";
            String wiFiNotice = getResources().getString(R.string.wifi_notice);
            wiFiNotice = String.format(Locale.ROOT, wiFiNotice, sizeText, scoreText);
            progressDialog.setTitle(
                getResources().getString(R.string.shop_confirm_inquiry_dialog),
                activity.getResources().getColor(R.color.more_tint_gray),
                firstLineTextSize);
            progressDialog.setContent(wiFiNotice);
        }
        // 确认取消按钮
        setupConfirmButton(url);
        progressDialog.setCancelButton(
            getResources().getString(R.string.cancle_c),
            new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    progressDialog.dismissDialog();
                }
            });

        progressDialog.showDialog();
    }

    /**
     * download parameters of the confirmed file
     */
    private CommonData commonData = null;
    /**
     * On confirm it copies fileName, url and fileSize into the commonData field (size "0" when not
     * positive). It then launches a score task with value 1000 whose result reaches
     * handleScoreResult, and records the download action. The score callback is created once and
     * reused.
     */
    private void setupConfirmButton(final String url) {
        View.OnClickListener confirmButtonClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                commonData = new CommonData();
                commonData.setValueSTR1(fileName);
                commonData.setValueSTR2(url);
                commonData.setValueSTR4(fileName);
                if (fileSize > 0) {
                    commonData.setValueSTR5(Float.toString(fileSize));
                } else {
                    commonData.setValueSTR5("0");
                }

                try {
                    progressDialog.dismissDialog();
                    // 初始化ScoreCallback回调接口
                    if (scoreCallback == null) {
                        scoreCallback = new ObjectCallback() {
                            @Override
                            public void onObject(Object resultObject) {
                                handleScoreResult((Integer) resultObject);
                            }
                        };
                    }
                    ScoreTaskLauncher.launch(activity, scoreCallback,
                        1000);
                    scoreManager.recordAction(dataInfo.getDocName(),
                        url, categoryId,
                        3,
                        3000);
                } catch (Exception e) {
                    ToastUtil.show(activity,
                        R.string.thread_too_more, true);
                }
                progressDialog.dismissDialog();
            }
        };
        progressDialog.setOkButton(
            getResources().getString(R.string.confirm),
            confirmButtonClickListener);
    }

    /**
     * 请求网路成功后的回调
     */
    private ObjectCallback scoreCallback;

    /**
     * Does nothing until a confirm click has filled commonData. A null result makes the unboxing
     * throw; the exception is logged and code stays 0, which falls to the default network toast.
     * Only 200 starts the download; 500 and any unknown code show the network toast; 600 shows the
     * not-enough-score toast.
     */
    private void handleScoreResult(Integer resultCode) {
        if (commonData == null) {
            return;
        }
        int code = 0;
        try {
            code = resultCode;
        } catch (Exception e) {
            LogUtil2.logError(e.getMessage());
        }
        switch (code) {
            case 200:
                try {
                    fetchDownloadUrl();
                    scoreManager.recordAction(dataInfo.getDocName(),
                        commonData.getValueSTR2(),
                        categoryId,
                        3,
                        3000);
                } catch (Exception e) {
                    LogUtil2.logError(e.toString());
                }
                break;
            case 500:
                ToastUtil.show(activity,
                    R.string.setting_network_bad, true);
                break;
            case 600:
                ToastUtil.show(activity,
                    R.string.score_not_enough, true);
                break;
            default:
                ToastUtil.show(activity,
                    R.string.setting_network_bad, true);
                break;
        }
    }

    /**
     * Dialog reused for the download confirmation; created by initProgressDialog.
     */
    protected BaseDialog progressDialog;

    /**
     * Runs on a worker thread because the request is made there and blocks it. URL decoding turns
     * "%20" and "+" into spaces, and the remaining spaces become "%20". Example: "a%20b+c" decodes
     * to "a b c" and is sent as "a%20b%20c".
     */
    private void fetchDownloadUrl() {
        ParallelTaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    String urlStr = URLDecoder.decode(commonData.getValueSTR2(), "UTF-8");
                    String replace = urlStr.replaceAll(" ", "%20");
                    Response response = ViewUtil.requestDownload(replace, commonData);
                    handleDownloadResponse(response);
                } catch (Exception e) {
                    LogUtil2.logError(e.getMessage());
                }
            }
        });
    }

    /**
     * Task for this page's latest confirmed download; fileDownloadCallBack reads its file name to
     * pick matching progress events.
     */
    private FileDownloadTask dataResult;

    /**
     * Runs on the worker thread from fetchDownloadUrl, so every UI step is posted with
     * runOnUiThread; context must be a MainActivityHome. A null response shows a toast and creates
     * no task.
     */
    private void handleDownloadResponse(Response response) throws Exception {
        if (response == null) {
            ((MainActivityHome) context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ToastUtil.show(
                        context,
                        R.string.download_failture_get_resource);
                }
            });
            return;
        }
        // The task is created and queued in the download center, where it runs.
        dataResult = this.fileProcessor.createTaskWithCallback(
            commonData, this.fileProcessor);
        this.fileProcessor.addTask(dataResult);
        ((MainActivityHome) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    showFlyAnimation();
                } catch (Exception e) {
                    LogUtil2.logError(e.getMessage());
                }
            }
        });
    }

    /**
     * 下载完成之后，将下载完成图标飞入到主图标
     */
    private void showFlyAnimation() {
        // A 19 dp badge starts at the screen centre. X (linear) and Y (anticipate) move together
        // for 200 ms toward the menu button. Then scale to zero and fade to 0.3 run together for
        // another 200 ms, about 400 ms in all. The end listener removes the badge.
        try {
            if (activity == null) {
                return;
            }
            final View badgeView = createBadgeView(
                19);
            rootLayout.addView(badgeView);
            rootLayout.bringChildToFront(badgeView);

            PointF targalPointF = computeFlyTarget();
            ObjectAnimator objectAnimatorX = ObjectAnimator.ofFloat(
                badgeView,
                "x",
                DensityUtil2.getScreenSize(activity)[0] / 2F,
                targalPointF.x);
            objectAnimatorX.setDuration(
                200L);
            objectAnimatorX.setInterpolator(new LinearInterpolator());
            ObjectAnimator objectAnimatorY = ObjectAnimator.ofFloat(
                badgeView, "y",
                DensityUtil2.getScreenSize(activity)[1] / 2F,
                targalPointF.y);
            objectAnimatorY.setDuration(
                200L);
            objectAnimatorY.setInterpolator(new AnticipateInterpolator());
            AnimatorSet animatorSetAll = new AnimatorSet();
            ObjectAnimator objectAnimatorScaleX = ObjectAnimator.ofFloat(
                badgeView,
                "scaleX", 1.0F, 0.0F);
            objectAnimatorScaleX.setInterpolator(new LinearInterpolator());
            objectAnimatorScaleX.setDuration(
                200L);
            ObjectAnimator objectAnimatorScaleY = ObjectAnimator.ofFloat(
                badgeView,
                "scaleY", 1.0F, 0.0F);
            objectAnimatorScaleY.setInterpolator(new LinearInterpolator());
            objectAnimatorScaleY.setDuration(
                200L);
            ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(
                badgeView,
                "alpha", 1.0F, 0.3F);
            alphaAnimator.setDuration(
                200L);
            alphaAnimator.setInterpolator(new LinearInterpolator());
            animatorSetAll.play(objectAnimatorX).with(objectAnimatorY);
            animatorSetAll.play(objectAnimatorScaleX)
                .with(objectAnimatorScaleY).with(alphaAnimator).after(
                    objectAnimatorX);
            animatorSetAll.start();
            animatorSetAll.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator arg0) {

                }

                @Override
                public void onAnimationRepeat(Animator arg0) {

                }

                @Override
                public void onAnimationEnd(Animator arg0) {
                    onFlyAnimationEnd(badgeView);
                }

                @Override
                public void onAnimationCancel(Animator arg0) {

                }
            });
        } catch (Exception e) {
            LogUtil2.logError(e.getMessage());
        }
    }

    /**
     * Removes the badge from rootLayout once it has flown in. The satellite menu's text animation
     * then gets a click handler that opens the download center and collapses the menu.
     */
    private void onFlyAnimationEnd(View view) {
        view.clearAnimation();
        rootLayout.removeView(view);
        if (satelliteMenu == null) {
            return;
        }

        // show rotate & munch animation
        satelliteMenu.showTxtAnimation(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                DownloadCenterNewFragment downloadFragment = new DownloadCenterNewFragment();
                MainActivityHome mainAct = (MainActivityHome) activity;
                mainAct.addFragment(downloadFragment,
                    "DownloadCenterNewFragment");
                satelliteMenu.collapse();            }
        });
    }

    /**
     * Width and height are the same dp value converted to pixels, so the badge is square; it shows
     * the text "1".
     */
    private View createBadgeView(int height) {
        TextView textView = new TextView(activity);
        int pxHeight = DensityUtil2.dpToPx(activity,
            height);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(pxHeight, pxHeight);
        textView.setLayoutParams(params);
        textView.setX(DensityUtil2.getScreenSize(activity)[0] / 2F);
        textView.setY(DensityUtil2.getScreenSize(activity)[1] / 2F);
        textView.setBackground(
            getResources().getDrawable(R.drawable.message_count_point));
        textView.setText("1");
        textView.setGravity(Gravity.CENTER);
        return textView;
    }

    /**
     * x centres a 19-pixel offset under the main button with int arithmetic. Example: left 300 and
     * width 120 give 300 + 101 / 2 = 350. y is the button top minus half its height minus the
     * status bar height, because the animated view's y excludes the status bar.
     */
    private PointF computeFlyTarget() {
        screenLocation = new int[2];
        if (satelliteMenu != null) {
            satelliteMenu.getImgMain().getLocationInWindow(screenLocation);
        }
        PointF targetPoint = new PointF();
        targetPoint.x = screenLocation[0]
            + Math.abs(satelliteMenu.getImgMain().getWidth() - 19) / 2;
        targetPoint.y = screenLocation[1]
            - satelliteMenu.getImgMain().getHeight()
                / 2F
            - DensityUtil2.getStatusBarHeight((MainActivityHome) context)
                * 1.0F;
        return targetPoint;
    }

    /**
     * Sticky delivery means an event posted before registration still arrives on the next
     * register, so each one is removed once handled to stop it coming again. Type 1 is progress;
     * any other type collapses the menu. progressType is the same getType() value, so it is 1
     * whenever it is used.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void fileDownloadCallBack(DownloadFileEvent event) {
        int state = event.getType();
        String path = event.getFilename();
        if (state == 1) {
            int totalSize = event.getCount();
            int completeSize = event.getCurrent();
            int progressType = event.getType();
            EventBus.getDefault().removeStickyEvent(event);
            // Only events whose path matches downloadDocName move the progress; an empty
            // downloadDocName ignores every progress event. It is the name this page's download
            // works under now, as the task renames it (".hw", or the name the server gives).
            downloadDocName = dataResult != null ? dataResult.getData().getValueSTR1() : null;
            if (TextUtils.isEmpty(downloadDocName) || !downloadDocName.equals(path)) {
                return;
            }
            // Example: totalSize 10 with 5,242,880 completed bytes gives 5 MB out of 10, so
            // progress 50. The update is posted 50 ms later on the main thread's Handler.
            if (totalSize != 0) {
                // downloaded bytes in MB as a percentage of the total size
                int progress = Math.round(completeSize / 1.048576E06F * 100.0F / 100.0F / totalSize * 100.0F);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        satelliteMenu.setFlyProgress(progress, progressType);
                    }
                }, 50L);
            } else {
                satelliteMenu.setFlyProgress(0, progressType);
            }
        } else {
            // Non-progress events are also removed from the sticky cache, and the menu is
            // collapsed if it exists.
            EventBus.getDefault().removeStickyEvent(event);
            if (satelliteMenu != null) {
                satelliteMenu.collapse();
            }
        }
    }

    /**
     * File size in megabytes for the confirmation dialog and the CommonData size field; zero or
     * less means unknown.
     */
    private float fileSize;

    // fileName for network request
    private String fileName = "";

    /**
     * Menu source from the "sourceMenuType" argument, -1 when it is absent; passed with every
     * browse-record call.
     */
    protected int sourceMenuType = -1;

    /**
     * Opens product compare for the current docName, with the name in the fragment tag so each
     * product gets its own tag. When login is needed, the page opens from the login callback,
     * which does not check its result code.
     */
    protected void openCompare() {
        if (ViewUtil.needLogin()) {
            ToastUtil.show(getFragmentActivity(),R.string.is_login,true);
            PrivacyPopupHelper.getInstance().showPrivacyPopup(getFragmentActivity(), new LoginCallback2() {
                @Override
                public void loginCallback(int i, Object result) {
                    ProductCompareFragment fragment = new ProductCompareFragment();
                    Bundle bundle = new Bundle();
                    bundle.putString("docName", dataInfo.getDocName());
                    bundle.putInt("compareType", 1);
                    fragment.setArguments(bundle);
                    ((MainActivityHome) getFragmentActivity())
                            .addFragment(fragment, "ProductCompareFragment" + dataInfo.getDocName());
                }
            }, 0);
        } else {
            ProductCompareFragment fragment = new ProductCompareFragment();
            Bundle bundle = new Bundle();
            bundle.putString("docName", dataInfo.getDocName());
            bundle.putInt("compareType", 1);
            fragment.setArguments(bundle);
            ((MainActivityHome) getFragmentActivity())
                    .addFragment(fragment, "ProductCompareFragment" + dataInfo.getDocName());
        }
    }

    /**
     * Language 1 opens the English search and any other language the dealer map, both with the
     * argument 4. The entity is passed for every type except 2 and 6.
     */
    protected void openSearch() {
        BaseSwipeBackFragment fragment = null;
        if (1 == SCTApplication.getAppLanguage()) {
            fragment = new SearchEnglishFragment(
                4);
        } else {
            fragment = new SearchDealerMapFragment(
                4);
        }
        if ((dataInfo.getType() != 2)
            && (dataInfo.getType() != 6)) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("entity",
                dataInfo);
            fragment.setArguments(bundle);
        }
        MainActivityHome mainAct = (MainActivityHome) activity;
        mainAct.addFragment(fragment,
            "SearchDealerMapFragment");
    }

    /**
     * Comment input helper; when present its layout is hidden before the buy-ask page opens.
     */
    protected CommentInputHelper backHelper;

    /**
     * The host's resetFragment runs before the buy-ask page is added. Only product pages pass
     * their entity to it.
     */
    protected void openBuyAsk(boolean isProduct) {
        if (backHelper != null) {
            backHelper.setCommentLayoutVisible(false);
        }
        ((MainActivityHome) context).resetFragment();
        BuyAskFragment fragment = new BuyAskFragment();
        if (isProduct) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("entity",
                dataInfo);
            fragment.setArguments(bundle);
        }
        MainActivityHome mainAct = (MainActivityHome) activity;
        mainAct.addFragment(fragment, "BuyAskFragment");
    }

    /**
     * Queued with flag 5, so onExecuterCallBack stores the boolean result in isCollected and
     * refreshes the collect icon.
     */
    protected void checkEnshrineNew() {
        try {
            daoExecuter.add(dataExtAttrDao, "isEnshrineNew", this,
                5, SCTApplication.getAppLanguage(),
                dataInfo.getDocName(), dataInfo.getDocPath());
        } catch (Exception e) {
            LogUtil2.logError(e.getMessage());
        }
    }

    /**
     * Worker that fills shareBitmap for later shares. A null image URL, or any load failure, gives
     * the app logo; a null dataInfo leaves shareBitmap unchanged. Both branches of the
     * auto-download check load the same image with the default loader.
     */
    private class ShareImageLoadThread extends Thread {
        @Override
        public void run() {
            if (dataInfo != null) {
                if (dataInfo.getImageUrl() == null) {
                    shareBitmap = BitmapFactory.decodeResource(activity.getResources(),
                        R.drawable.app_logo);
                } else {
                    try {
                        if (((MainActivityHome) activity).app
                            .isAutoDownloadIcon()) {
                            shareBitmap = ImageLoaderFactory.createDefault()
                                .loadBitmap(context, dataInfo.getImageUrl());
                        } else {
                            shareBitmap = ImageLoaderFactory.createDefault()
                                .loadBitmap(context, dataInfo.getImageUrl());
                        }
                    } catch (Exception e) {
                        LogUtil2.logError(e.toString());
                        shareBitmap = BitmapFactory.decodeResource(activity.getResources(),
                            R.drawable.app_logo);
                    }
                }
            }
        }
    }

    /**
     * Used as a Runnable: waits 500 ms, then adds a BuyAskFragment with no arguments on the UI
     * thread. An interrupt during the wait is logged and the page is not opened.
     */
    private class BuyAskDelayThread extends Thread {
        @Override
        public void run() {
            try {
                Thread.sleep(500L);
                showBuyAskFragment();
            }
            catch (InterruptedException e) {
                ErrorLog.logError("InterruptedException", e);
            }
        }


        private void showBuyAskFragment() {
            BaseDetailFragment.this.activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ((MainActivityHome) activity).addFragment(new BuyAskFragment(), "BuyAskFragment");
                }
            });
        }
    }

    /**
     * Waits 500 ms, then on the UI thread sets the host's fragment theme and selected item to 0.
     * An interrupt is logged and nothing changes.
     */
    private class MainTabDelayThread extends Thread {
        @Override
        public void run() {
            try {
                Thread.sleep(500L);
                showMainTab();
            }
            catch (InterruptedException e) {
                ErrorLog.logError("InterruptedException", e);
            }
        }


        private void showMainTab() {
            BaseDetailFragment.this.activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ((MainActivityHome) activity).setFragmentTheme(0);
                    ((MainActivityHome) activity).setFragmentItem(0, false);
                }
            });
        }
    }

    /**
     * Unregisters from EventBus, the counterpart of registration in onResume, so messages from
     * bridges or downloads are not handled while the page is stopped.
     */
    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);
        satelliteMenu.collapse();
        super.onStop();
    }

    /**
     * Async DAO runner; queued jobs report back through onExecuterCallBack with the flag given to
     * add(). It is set to null in onDestroy.
     */
    protected DaoExecuter daoExecuter;
    protected CommonDataDao commonDataDao;

    /**
     * Created in onResume; shareWeibo needs it, so Weibo sharing only works after the first
     * resume.
     */
    private IWBAPI weiboApi;
    private ShareDialog fbShareDialog;
    private CallbackManager fbCallbackManager;
    /**
     * Image attached to WeChat, Weibo and WhatsApp shares; written by ShareImageLoadThread or
     * loaded on demand by the share methods.
     */
    private Bitmap shareBitmap = null;

    /**
     * Only drops the bitmap reference, without recycling it. It then releases the menu, tip
     * helper, web view and both popups if they exist.
     */
    @Override
    public void onDestroy() {
        daoExecuter = null;
        if ((shareBitmap != null) && !shareBitmap.isRecycled()) {
            shareBitmap = null;
        }
        satelliteMenu.collapse();
        satelliteMenu.release();
        if (tipHelper != null) {
            tipHelper.detach();
        }
        if (webView != null) {
            webView.destroyWebView();
        }
        if (detailHelper != null) {
            detailHelper.release();
        }
        if (downloadPopup != null) {
            downloadPopup.release();
        }

        Log.e("Orvel", "BaseDetailFragment_onDestroy()");
        super.onDestroy();

    }

    /**
     * Runs on the main thread for every posted Message. dataInfo must be non-null, because the
     * share text is built before the switch. Share ids 1 to 7 come from the "enterprise" bridge,
     * and 4 does nothing. 12 and 13 come from "openimage". 11 and 16 read values from the
     * message's Bundle.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void shareCallBack(Message message) {

        // Share body is the title, a space, then the document path; pathTag and topTag are the
        // path and title on their own.
        String titleTitgle = dataInfo.getDocTitle() + " " + dataInfo.getDocPath();

        String pathTag = dataInfo.getDocPath();
        String topTag = dataInfo.getDocTitle();

        switch (message.what) {
            // 朋友
            case 1:
                shareWeChatSession(titleTitgle, pathTag, topTag);
                break;
            // 朋友圈
            case 2:
                shareWeChatTimeline(titleTitgle, pathTag, topTag);
                break;
            // 分享新浪微博（图文分享）
            case 3:
                shareSina(pathTag, topTag);
                break;
            case 4:
                break;
            case 5:
                shareTwitter(titleTitgle, pathTag);
                break;
            case 6:
                shareFacebook(titleTitgle, pathTag, topTag);
                break;
            case 7:
                shareWhatsApp(pathTag, topTag);
                break;
            case 11:
                handleCollectShare(message);
                break;
            case 12:
                setSourceType(1);
                break;
            case 13:
                setSourceType(0);
                break;
            case 16:
                handleFileMessage(message);
                break;
            default:
                break;
        }

    }

    private void handleFileMessage(Message message) {
        // Expects the keys "fileSize", "path" and "fileName". The path is URL-decoded as UTF-8,
        // which every Java runtime supports.
        float size = message.getData().getFloat("fileSize");
        String docPath = message.getData().getString("path");
        String filename = message.getData().getString("fileName");
        final CommonData commonData = new CommonData();
        try {
            docPath = URLDecoder.decode(docPath, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            LogUtil2.logError(e.getMessage());
        }
        commonData.setValueSTR1(filename);
        commonData.setValueSTR2(docPath);
        // The size is stored as text in both STR3 and STR5. Example: 2.5F becomes "2.5".
        commonData.setValueSTR3(String.valueOf(size));
        commonData.setValueSTR5(String.valueOf(size));
        commonData.setHandler(null);

        DataInfo enshrineDataInfo = new DataInfo();
        enshrineDataInfo.setDownFileSize(size);
        enshrineDataInfo.setDownFileName(filename);
        DownloadHelper helper = new DownloadHelper(getFragmentActivity());
        // The helper gets a temporary DataInfo holding only the file size and name. Its callback
        // starts loading with the CommonData built above and ignores the DataInfo it is given.
        helper.handleDownloadClick(enshrineDataInfo,0, new DataInfoCallback() {
            @Override
            public void onDataInfo(DataInfo returnDataInfo) {
                DownloadHelper dhelper = new DownloadHelper(getFragmentActivity());
                dhelper.loadDetailAsync(commonData);
            }
        });
    }

    /**
     * Checks are ordered: WeChat installed, then network. A missing bitmap is loaded on the
     * calling thread. register() pairs with the unregister() in the listener from onInitListener.
     * Share code "13" goes into the link through buildShareUrl.
     */
    private void shareWeChatSession(String titleContent, String pathDetail, String title) {
        if (!ViewUtil.isWxInstalled(getFragmentActivity())) {
            ToastUtil.show(getFragmentActivity(), R.string.no_installed_wx, true);
            return;
        }
        if (NetworkUtils2.isNetworkConnected(getFragmentActivity())) {
            if (shareBitmap == null) {
                shareBitmap = ImageLoaderFactory.createDefault()
                    .loadBitmap(context, dataInfo.getImageUrl());
            }
            weChatShare.register();
            weChatShare.setTimelineScene(false);
            weChatShare.shareWebpage(title, titleContent,
                buildShareUrl(
                "13",
                pathDetail),
                shareBitmap);
        } else {
            ToastUtil.show(getFragmentActivity(), R.string.setting_network_bad, true);
        }

    }

    /**
     * Same as the session share except the timeline scene is turned on and share code "23" is
     * used.
     */
    private void shareWeChatTimeline(
        String titleContent, String pathDetail, String title) {
        if (!ViewUtil.isWxInstalled(getFragmentActivity())) {
            ToastUtil.show(getFragmentActivity(), R.string.no_installed_wx, true);
            return;
        }
        if (NetworkUtils2.isNetworkConnected(getFragmentActivity())) {
            if (shareBitmap == null) {
                shareBitmap = ImageLoaderFactory.createDefault()
                    .loadBitmap(context, dataInfo.getImageUrl());
            }
            weChatShare.register();
            weChatShare.setTimelineScene(true);
            weChatShare.shareWebpage(title, titleContent,
                buildShareUrl(
                    "23",
                    pathDetail),
                shareBitmap);
        } else {
            ToastUtil.show(getFragmentActivity(), R.string.setting_network_bad, true);
        }

    }

    // 微博分享
    private void shareSina(String path, String title) {
        // Unlike the WeChat shares, network is checked before the install check. A null
        // shareBitmap is handled in buildWeiboImage.
        if (NetworkUtils2.isNetworkConnected(getFragmentActivity())) {
            if (!ViewUtil.isSinaInstalled(getFragmentActivity())) {
                ToastUtil.show(getFragmentActivity(), R.string.no_installed_sina,
                    true);
                return;
            }

            shareWeibo(path, title, shareBitmap);
        } else {
            ToastUtil.show(getFragmentActivity(), R.string.setting_network_bad,
                true);
        }
    }

    /**
     * Makes no install check; the tweet link carries share code "53".
     */
    private void shareTwitter(String titleContent, String pathDetail) {
        if (NetworkUtils2.isNetworkConnected(getFragmentActivity())) {
            shareTweet(titleContent, buildShareUrl(
                "53", pathDetail));
        } else {
            ToastUtil.show(getFragmentActivity(), R.string.setting_network_bad,
                true);
        }

    }

    /**
     * Install check, then network. The dialog result arrives in the callback registered in
     * onSourceReady; share code "63".
     */
    private void shareFacebook(String titleContent, String pathDetail,
                               String title) {
        if (!ViewUtil.isFacebookInstalled(getFragmentActivity())) {
            ToastUtil.show(getFragmentActivity(), R.string.no_installed_fb, true);
            return;
        }
        if (NetworkUtils2.isNetworkConnected(getFragmentActivity())) {
            shareLink(title, titleContent,
                buildShareUrl(
                    "63",
                    pathDetail));
        } else {
            ToastUtil.show(getFragmentActivity(), R.string.setting_network_bad, true);
        }
    }

    /**
     * shareCallBack passes the path first and the title second, so tite holds the document path
     * and pathDetail the title. The text is the document title plus the built link (code "53");
     * the subject is the title. The intent targets the WhatsApp package and is started with
     * request code 10000.
     */
    private void shareWhatsApp(String tite, String pathDetail) {
        if (!ViewUtil.isWhatsAppInstalled(getFragmentActivity())) {
            ToastUtil.show(getFragmentActivity(), R.string.no_installed_whatsapp,
                true);
            return;
        }
        if (NetworkUtils2.isNetworkConnected(getFragmentActivity())) {
            if (shareBitmap == null) {
                shareBitmap = ImageLoaderFactory.createDefault()
                    .loadBitmap(context, dataInfo.getImageUrl());
            }
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("text/plain");
            shareIntent.setPackage("com.whatsapp");
            shareIntent.putExtra(Intent.EXTRA_TEXT,
                dataInfo.getDocTitle()
                    + " "
                    + buildShareUrl(
                        "53",
                        tite));
            shareIntent.putExtra(Intent.EXTRA_SUBJECT, pathDetail);
            MainActivityHome mainActivity = (MainActivityHome) getFragmentActivity();
            mainActivity.startActivityForResult(shareIntent, 10000);
        } else {
            ToastUtil.show(getFragmentActivity(), R.string.setting_network_bad,
                true);
        }

    }

    // 收藏分享处理
    private void handleCollectShare(Message message) {
            // When login is needed, the data center opens from the login callback and the message
            // is kept by the anonymous class until then.
            if (ViewUtil.needLogin()) {
                ToastUtil.show(getFragmentActivity(), R.string.is_login, true);
                PrivacyPopupHelper.getInstance().showPrivacyPopup(getFragmentActivity(),
                        new LoginCallback2() {
                            @Override
                            public void loginCallback(int requestCode, Object data) {
                                openDataCenter(message);
                            }
                        }, 0);
            } else {
                openDataCenter(message);
            }
    }

    /**
     * Overwrites the shared fileName field with the name after its last dot is cut off. Example:
     * "manual.v2.zip" becomes "manual.v2"; a name with no dot is kept whole. An empty name sends
     * the fragment without a "fileName" argument.
     */
    private void openDataCenter(Message message) {
        fileName = message.getData().getString("fileName");
        DataCenterFragment dataCenterFragment = new DataCenterFragment();
        Bundle bundle = new Bundle();
        if (!TextUtils.isEmpty(fileName)) {
            int dotIndex = fileName.lastIndexOf(".");
            if (dotIndex >= 0) {
                fileName = fileName.substring(0, dotIndex);
            }
            bundle.putString("fileName", fileName);
        }
        dataCenterFragment.setArguments(bundle);
        getSupportActivity()
            .startFragment(dataCenterFragment, "DataCenterFragment");
    }

    /**
     * 微博分享（图文分享）
     */
    private void shareWeibo(String path, String title, Bitmap thumb) {
        // weiboApi must have been created in onResume. The message carries the text with its link
        // and one image.
        WeiboMultiMessage shareMessage = new WeiboMultiMessage();
        shareMessage.textObject = buildWeiboText(path, title);
        shareMessage.imageObject = buildWeiboImage(thumb);
        // 发起分享请求
        weiboApi.shareMessage(shareMessage, true);
    }

    /**
     * The title is followed directly by the link with no separator; share code "33".
     */
    private TextObject buildWeiboText(String path, String title) {
        TextObject textObject = new TextObject();
        textObject.text = title + buildShareUrl(
            "33", path);
        return textObject;
    }

    /**
     * Falls back to loading the document image on the calling thread when no bitmap was prepared.
     */
    private ImageObject buildWeiboImage(Bitmap bitmap) {
        ImageObject imageObject = new ImageObject();
        if (bitmap != null) {
            imageObject.setImageData(bitmap);
        } else {
            imageObject.setImageData(ImageLoaderFactory.createDefault()
                .loadBitmap(context, dataInfo.getImageUrl()));
        }
        return imageObject;
    }

    /**
     * When the dialog cannot show link content nothing happens and no toast is shown. The image
     * URL is parsed from dataInfo's image address.
     */
    public void shareLink(String titleLink, String titleShare, String pathLink) {
        if (ShareDialog.canShow(ShareLinkContent.class)) {
            ShareLinkContent linkContent = new ShareLinkContent.Builder()
                .setContentUrl(Uri.parse(pathLink))
                .setContentTitle(titleLink)
                .setContentDescription(titleShare)
                .setImageUrl(Uri.parse(dataInfo.getImageUrl()))
                .build();
            fbShareDialog.show(linkContent);
        }
    }

    /**
     * A malformed link throws MalformedURLException, which is caught, so no composer appears and
     * no toast is shown.
     */
    public void shareTweet(String titleTweet, String pathTweet) {
        try {
            TweetComposer.Builder builder = new TweetComposer.Builder(getFragmentActivity())
                .image(Uri.parse(dataInfo.getImageUrl()))
                .text(titleTweet)
                .url(new URL(pathTweet));
            builder.show();
        } catch (MalformedURLException e) {
            e.getMessage();
        }
    }

    /**
     * Adds "p=" with the doc name minus its first and last characters, then "t=" with the
     * language, the share code and the data type run together. Example: path "/doc", name "abc",
     * language 0, code "13", type 1 gives "/doc?p=b&t=0131". docName needs at least two characters
     * for the substring.
     */
    private String buildShareUrl(String typesUrl, String pathTitle) {
        StringBuffer stringBuffer = new StringBuffer(pathTitle);
        stringBuffer.append((pathTitle.contains("?") ? "&" : "?"));
        String docName = dataInfo.getDocName();
        if (!StringUtil.isEmpty(docName)) {
            stringBuffer.append("p=");
            stringBuffer.append(docName.substring(1, docName.length() - 1));
            stringBuffer.append("&");
        }
        stringBuffer.append("t=");
        stringBuffer.append(SCTApplication.getAppLanguage());
        stringBuffer.append(typesUrl);
        stringBuffer.append(dataInfo.getType());
        return stringBuffer.toString();
    }

    /**
     * Needs a network and a logged-in user. A logged-out user sees the login popup with request
     * code 2, which loginCallback does not handle, so no praise is sent afterwards. The "1" action
     * is recorded whenever the network is up, even if not logged in or already praised.
     */
    protected void praise() {
        if (NetworkUtils2.isNetworkConnected(activity.getApplicationContext())) {
            if (ViewUtil.isLoggedIn()) {
                if (!praised) {
                    submitPraise();
                } else {
                    ToastUtil.show(activity, R.string.praise_already, true);
                }
                // Runs right after the request is sent, so the icon shows the state from before
                // the reply; handlePraiseResult refreshes it again.
                updatePraiseIcons();
            } else {
                ToastUtil.show(activity, R.string.is_login, true);
                PrivacyPopupHelper.getInstance().showPrivacyPopup(getFragmentActivity(),
                    BaseDetailFragment.this, 2);
            }
            scoreManager.recordAction(dataInfo.getDocName(), "1", categoryId,
                3,
                2000);
        } else {
            ToastUtil.show(activity, R.string.setting_network_bad, true);
        }


    }

    /**
     * submit to server to inform A resource upvode
     */
    protected void submitPraise() {
        // The only path to the praise request; its reply reaches handlePraiseResult through
        // onSuccess2 with flag 2.
        requestPraise(buildPraiseParams());
    }

    /**
     * Flag 2 routes the reply in onSuccess2; this fragment is passed for both callback arguments.
     */
    private void requestPraise(Map<String, String> unversalRequestParams) {
        PraiseDocRequest request = new PraiseDocRequest(
            activity,
            2,
            this,
            this,
            unversalRequestParams);
        request.requestPraise();
    }

    /**
     * 返回事件分发处理
     */
    @Override
    public boolean onBackPressed() {
        // Always returns true, so the host never handles back itself; handleBackPress decides
        // between web history and closing.
        handleBackPress();
        return true;
    }

    /**
     * One entry, "requestParamaters", whose value is a JSON text of account, docName and language.
     * Example: {"account":"u1","docName":"X","language":0}. If building the JSON fails the map is
     * returned empty.
     */
    @NonNull
    private Map<String, String> buildPraiseParams() {
        Map<String, String> requestParams = new HashMap<>(15);
        try {
            int language = SCTApplication.getAppLanguage();
            JSONObject keyValue = new JSONObject();
            keyValue.put("account", getAccountValue());
            keyValue.put("docName", dataInfo.getDocName());
            keyValue.put("language", language);
            requestParams.put("requestParamaters", keyValue.toString());
        } catch (Exception e) {
            LogUtil2.logError(e.toString());
        }
        return requestParams;
    }

    /**
     * Goes back in web history only when online and history exists. With a dataInfo it also stops
     * once the current URL equals the document path, so that page closes the fragment. Otherwise
     * the web view is paused before closeFragment.
     */
    private void handleBackPress() {
        if (dataInfo == null) {
            if ((webView != null) && webView.canGoBack()
                && NetworkUtils2.isNetworkConnected(getFragmentActivity())) {
                webView.goBackSafely();
            } else {
                webView.onPause();
                closeFragment();
                LogUtil2.logInfo("LOG");
            }
        } else {
            if (webView != null
                && webView.canGoBack()
                && !webView.getUrl().equals(dataInfo.getDocPath())
                && NetworkUtils2.isNetworkConnected(getFragmentActivity())) {
                LogUtil2.logInfo("LOG");
                webView.goBackSafely();
            } else {
                webView.onPause();
                closeFragment();
            }
        }
    }

    @Override
    public void onLoginRequired() {
        // Shows the login popup without a callback, using request code 101, which loginCallback
        // ignores.
        PrivacyPopupHelper.getInstance().showPrivacyPopup(activity, null, 101);
    }

    @Override
    public void onPause() {
        // Dismisses the download/share popup so it does not stay open while the page is paused.
        super.onPause();
        if (downloadPopup != null) {
            downloadPopup.dismissPopup();
        }

    }

    @Override
    public void loginCallback(int requestCode, Object result) {
        // Only code 100 is handled: it opens the download dialog for pendingDownloadInfo's path,
        // which must be set by then.
        if (requestCode == 100) {
            showDownloadDialog(pendingDownloadInfo.getDocPath());
        }
       
    }

    @Override
    public void onExecuterCallBack(int flag) {

    }

}
