/*
 * Runs the app's home screen: a fragment task stack rooted at a CommonUseFragment, with a bottom
 * bar of five tabs. Each tab push-opens its own fragment and highlights itself with a scale and
 * alpha animation. onCreate fixes the locale, installs the root fragment, schedules an upgrade
 * check and starts push work. Each onResume registers with EventBus, re-applies the locale, sends
 * push tags, recounts unread messages and consumes any pending share intent. The upgrade response
 * may show a dialog, then downloads agreement texts in the background into preferences. Static
 * SCTApplication flags and the fields pendingMenuIndex, commonUseMode, messageMode and
 * commonMenuOpen keep the tab highlight in step with the root fragment's own menu.
 */
package com.huawei.hwebgappstore.control.core.main;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.content.DialogInterface.OnKeyListener;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.android.pushservice.BasicPushNotificationBuilder;
import com.baidu.android.pushservice.PushManager;
import com.facebook.CallbackManager;
import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.SCTApplication;
import com.huawei.hwebgappstore.addition.SCTParentApplication;
import com.huawei.hwebgappstore.common.cmc.CmcManager;
import com.huawei.hwebgappstore.common.cmc.LoginCallback;
import com.huawei.hwebgappstore.common.cmc.SessionUtils;
import com.huawei.hwebgappstore.common.http.ResponseCallback;
import com.huawei.hwebgappstore.common.interfaces.DataCallback;
import com.huawei.hwebgappstore.common.interfaces.DataFetcher;
import com.huawei.hwebgappstore.control.common.BaseFragmentActivity;
import com.huawei.hwebgappstore.control.core.circlesocial.circles.CirclesMainFragment;
import com.huawei.hwebgappstore.control.core.common.CommonUseFragment;
import com.huawei.hwebgappstore.control.core.data_center.DataCenterFragment;
import com.huawei.hwebgappstore.control.core.datacenter.beans.CatalogItemDataCenter;
import com.huawei.hwebgappstore.control.core.detail.DetailFragment;
import com.huawei.hwebgappstore.control.core.detail.DetailFragmentAlt;
import com.huawei.hwebgappstore.control.core.detail.DetailInputFragment;
import com.huawei.hwebgappstore.control.core.detail.PlayerEvent;
import com.huawei.hwebgappstore.control.core.ecatalog.Download.DownloadCallback;
import com.huawei.hwebgappstore.control.core.forum.ForumTypeFragment;
import com.huawei.hwebgappstore.control.core.login.LoginFragment;
import com.huawei.hwebgappstore.control.core.login.SplashActivity;
import com.huawei.hwebgappstore.control.core.scoremall.LotteryFragment;
import com.huawei.hwebgappstore.control.core.scoremall.ShareUtils;
import com.huawei.hwebgappstore.control.core.setting.MessageFragment;
import com.huawei.hwebgappstore.control.core.setting.SettingLegalAndPrivacy;
import com.huawei.hwebgappstore.control.core.setting.SettingMainFragment;
import com.huawei.hwebgappstore.control.core.shopping.ShoppingStorageFragment;
import com.huawei.hwebgappstore.control.reciver.BootStrapReceiver;
import com.huawei.hwebgappstore.control.service.SCTService;
import com.huawei.hwebgappstore.model.DAO.CommonDataDao;
import com.huawei.hwebgappstore.model.DAO.DaoExecuter;
import com.huawei.hwebgappstore.model.DAO.DataInfoDao;
import com.huawei.hwebgappstore.model.DO.CommonData;
import com.huawei.hwebgappstore.model.DO.DataInfo;
import com.huawei.hwebgappstore.model.DownloadEvent;
import com.huawei.hwebgappstore.model.TaskExecutor;
import com.huawei.hwebgappstore.model.UpdateUIEvent;
import com.huawei.hwebgappstore.model.cache.ApiCache;
import com.huawei.hwebgappstore.model.core.doc.DocIndexArg;
import com.huawei.hwebgappstore.model.core.language.LanguageSwitcher;
import com.huawei.hwebgappstore.model.core.language.LocaleManager;
import com.huawei.hwebgappstore.model.core.message.MessageDao;
import com.huawei.hwebgappstore.model.core.push.MessageManager;
import com.huawei.hwebgappstore.model.db.DbHelper;
import com.huawei.hwebgappstore.model.db.PrefFlags;
import com.huawei.hwebgappstore.model.listener.PhysicalBackKeyListener;
import com.huawei.hwebgappstore.model.network.ApiRequest;
import com.huawei.hwebgappstore.model.stats.StatsManager;
import com.huawei.hwebgappstore.util.AppUtils;
import com.huawei.hwebgappstore.util.ConnectionUtils;
import com.huawei.hwebgappstore.util.DensityUtil;
import com.huawei.hwebgappstore.util.FileUtil;
import com.huawei.hwebgappstore.util.LogUtil;
import com.huawei.hwebgappstore.util.SpUtils;
import com.huawei.hwebgappstore.util.StringUtils;
import com.huawei.hwebgappstore.util.SystemUtils;
import com.huawei.hwebgappstore.util.ToastUtil;
import com.huawei.hwebgappstore.view.BtnClickLayout;
import com.huawei.hwebgappstore.view.ICTFlowLayout;
import com.huawei.hwebgappstore.view.OrderDeliverySearchLayout;
import com.huawei.hwebgappstore.view.ProgressView;
import com.huawei.hwebgappstore.view.util.LayoutUtils;
import com.huawei.unistart.fragment_jar.FragmentStack;
import com.huawei.unistart.fragment_jar.SCTFragmentActivity;
import com.sina.weibo.sdk.share.WbShareCallback;
import com.sina.weibo.sdk.share.WbShareHandler;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;
import java.util.UUID;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own listener for several roles: API responses (callBack), DAO results
 * (onExecuterCallBack), task-stack size and visibility changes, Weibo share results, login
 * results, and the shrink animation. It is also the Runnable that opens a delayed document
 * preview.
 */
public class MainActivity extends BaseFragmentActivity implements ResponseCallback, DaoExecuter.DaoExecuterCallBack,
    SCTFragmentActivity.TaskChangeListener, WbShareCallback, Runnable, Animator.AnimatorListener,
    LanguageSwitcher.LanguageCallback, FragmentStack.VisibilityListener, LoginCallback {
    /**
     * Built once when the class loads, from SCTApplication.ROOT_DIR.
     */
    public final static String DOWNLOAD_DIR = SCTApplication.ROOT_DIR + "/EBG/download";

    /**
     * Request code passed to ApiRequest by checkAppUpgrade and matched in callBack, which hands
     * the response to handleUpgradeResponse.
     */
    private final int REQUEST_UPGRADE = 1001;

    /**
     * Request code that callBack routes to handleImAccountResponse.
     */
    private final int REQUEST_IM_ACCOUNT = 1002;

    /**
     * The mustUpgrade value that makes the upgrade dialog ignore the back key and turns its cancel
     * button into an app exit.
     */
    private final int FORCE_UPGRADE = 2;

    /**
     * When true, the next Weibo share callback (success, cancel or fail) resets it to false and
     * shows nothing.
     */
    public static boolean skipWbShareCallback = false;

    /**
     * Set to true in onResume and to false in onDestroy. onPause does not touch it, so it stays
     * true while the activity is only paused.
     */
    private static boolean isResumed = false;

    private StatsManager statsManager;

    private int statusBarHeight;

    /**
     * Time of the last back press that showed the exit toast; handleBackKey compares against it
     * with a 3000 ms window.
     */
    private long lastBackPressTime;

    private ApiRequest request;

    private DataFetcher dataFetcher;

    private Dialog upgradeDialog;

    /**
     * Compared in loginCallback. The LoginFragment pushed by openLoginForDocDelayed uses the
     * literal 1003, which equals this value.
     */
    private final int OPEN_LOTTERY = 1003;

    /**
     * Compared in loginCallback. The shopping tab pushes a LoginFragment with the literal 1004,
     * which equals this value, so a successful login there opens shopping storage.
     */
    private final int OPEN_SCOREMALL = 1004;

    /**
     * Not assigned anywhere in this class.
     */
    private Timer timer = null;

    private LinearLayout mainMenuLayout;

    private LinearLayout newCharacteristicsLayout;

    private TextView menuTwoLabel;

    private CommonDataDao commonDataDao;

    private Bitmap secondBitmap;

    private Bitmap newVersionBitmap;

    private ImageView newVersionImage;

    private ImageView knowNewVersionButton, newVersionLayoutImage, newVersionCheckButton;

    /**
     * 判断是不是分享进来的
     */
    private boolean fromShare;

    /**
     * Set by updateEmptyStateWithFlag and reset to false by every updateEmptyState call that gets
     * a non-null view, so it affects a single call.
     */
    private boolean noNetworkBackground; // 判断界面是有否是因为wifi没网

    private Dialog circleDialog;

    private DbHelper dbHelper;

    private MessageDao messageDao;

    private DaoExecuter daoExecuter;

    /**
     * Last unread count delivered by onExecuterCallBack with flag 1.
     */
    private int messageCount;

    private String account;

    private ImageView testIcon;

    private ICTFlowLayout flowLayout;

    private OrderDeliverySearchLayout searchLayout;

    private DrawerLayout drawerLayout;

    private InputMethodManager inputMethodManager;

    /**
     * Index into menuImages and menuTexts of the highlighted tab. It is -1 until the first
     * selectFragmentTab call in initViews, which is why deselection is skipped at that point.
     */
    private int selectedMenuIndex = -1;

    private TextView commonUseMenuText, menuTwoText, menuThreeText, menuFourText, menuFiveText, messageBadgeText;

    /**
     * Filled in initViews in tab order, not in layout-name order: 0 common use, 1 two, 2 five, 3
     * three, 4 four.
     */
    private ImageView[] menuImages;

    private TextView[] menuTexts;

    /**
     * Root-menu index to restore. selectCommonMenu falls back to it for any index other than 0 or
     * 1, and the open* methods set it to 0 when they push a tab fragment.
     */
    private int pendingMenuIndex;

    private FrameLayout commonUseMenuLayout, menuTwoLayout, menuThreeLayout, menuFourLayout, menuFiveLayout,
        fragmentContainer;

    private ImageView commonUseMenuImage, menuTwoImage, menuThreeImage, menuFourImage, menuFiveImage,
        settingRedPoint;

    private RelativeLayout voiceGuideLayout;

    private TextView voiceGuideKnowText;

    /**
     * Static, so it is shared by every instance. showUpgradeDialog sets it, and updateRedPoint
     * keeps the settings red dot visible while it is true.
     */
    private static boolean forumFlag;

    private int pageIndex = 0;

    /**
     * Returned by getFragmentTags.
     */
    private String[] fragmentClassNames = new String[]{CommonUseFragment.class.getName()};

    /**
     * Second in line for the back key in onKeyDown. It is used only when no
     * PhysicalBackKeyListener is set.
     */
    private MainActivity.OnBackKeyHandler backKeyHandler;

    private PhysicalBackKeyListener physicalBackKeyListener;

    /**
     * Stamped on each back key that reaches the listener chain. menuClickListener ignores taps
     * that come within 300 ms of it.
     */
    private long lastBackKeyTime = 0L;

    /**
     * Rebuilt on every resume by initMenuCodes, according to the current language.
     */
    private List<Integer> menuCodes = new ArrayList<Integer>(15);

    private CommonUseFragment commonUseFragment;

    /**
     * Carries the 10 ms delayed upgrade check posted from onCreate.
     */
    private Handler upgradeHandler = new Handler();

    /**
     * Created in onCreate. openMessageWithType checks it for null before posting the tab
     * highlight.
     */
    private Handler mainHandler;

    private SCTApplication app;

    private MainActivity.OnDataLoadedListener dataLoadedListener;

    /**
     * Holds width then height in pixels, as filled by DensityUtil.getScreenSize in initData.
     */
    private int[] screenSize = new int[]{0, 0};

    /**
     * Decides in handleBackKey between app.exitProcess() and finish() when the user confirms exit.
     */
    private boolean killProcessOnExit = false;

    /**
     * Document name taken from a share intent or set by openDocumentDelayed. run() later passes it
     * to openDocPreview.
     */
    private String docName = "";

    private CirclesMainFragment circlesMainFragment = null;

    /**
     * Loaded from the "isNeedShowPrivacy" preference (default 1) in handleUpgradeResponse and set
     * to 0 by the dialog buttons. It is passed to fetchPrivacyTexts.
     */
    private int needShowPrivacy = 0;

    /**
     * Server value "updatePricacyFlag", default 1, pushed to the app manager. updateRedPoint hides
     * the dot only when the flag is non-zero.
     */
    private int privacyUpdateFlag = 1;

    /**
     * Empty until an upgrade response arrives. fetchPrivacyTexts does nothing while it is empty.
     */
    private String privacyUrl = "";

    /**
     * Source URLs for the three agreement downloads, indexes 0, 1 and 2 in downloadAgreement.
     */
    private String privacyUrlCn = "";

    private String privacyUrlEn = "";

    private String privacyUrlMs = "";

    private String privacyVersion = "";

    private String privacyLang = "";

    private LanguageSwitcher languageSwitcher;

    private LocaleManager localeManager;

    private View loadingView;

    private ProgressView progressView;

    /**
     * Read once from the launching intent's "isShowCharety" extra. shouldShowCharety starts from
     * the same value.
     */
    private boolean showCharity;

    /**
     * Set through setWeiboShareHandlerWithType. The value "CirClePart" suppresses the share award
     * in onWbShareSuccess.
     */
    private String shareType = "";

    /**
     * Test icon view looked up in initViews.
     */
    public ImageView getTestIcon() {
        return testIcon;
    }

    /**
     * Search overlay sized in initViews to fill the screen below a 56 dp bar.
     */
    public OrderDeliverySearchLayout getSearchLayout() {
        return searchLayout;
    }

    /**
     * Share parameters filled by parseShareIntent. When nType is non-empty, handleShareIntent
     * passes them to DataCenterFragment.
     */
    private String shareNType = "";

    private String shareFilter = "";

    private String shareKeyWord = "";

    private String shareDocType = "";

    /**
     * Set by the sharing code through the setters below. onNewIntent and onActivityResult forward
     * result intents to it.
     */
    private WbShareHandler wbShareHandler = null;

    private CallbackManager callbackManager = null;

    /**
     * Registered in onCreate and unregistered in onDestroy.
     */
    private BootStrapReceiver bootReceiver;

    private boolean shouldShowCharety = false;

    /**
     * Set when checkAppUpgrade finds no network. An UpdateUIEvent with id 6 then retries the
     * check, and handleUpgradeResponse clears it when mustUpgrade is 0.
     */
    private boolean pendingUpgradeCheck = false;

    private List<CatalogItemDataCenter> catalogItems = new ArrayList<CatalogItemDataCenter>(15);

    /**
     * Static setter that affects every instance, because forumFlag is static.
     */
    public static void setForumFlag(boolean flag) {
        forumFlag = flag;
    }

    public void setShouldShowCharety(boolean shouldShowCharety) {
        this.shouldShowCharety = shouldShowCharety;
    }

    /**
     * Reports the static flag described at isResumed, so it is also true between onPause and
     * onDestroy.
     */
    public static boolean isActivityResumed() {
        return isResumed;
    }

    public Dialog getCircleDialog() {
        return circleDialog;
    }

    /**
     * Re-applies the app's chosen language, so resources keep that locale after a configuration
     * change.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        applyLocale();
    }

    /**
     * Pops the stack to the root, then clears the registered listener so one tap acts once.
     */
    private OnClickListener clearStackClickListener = new OnClickListener() {
        @Override
        public void onClick(View view) {
            getTaskStack().popToRoot();
            setClearStackListener(null);
        }
    };

    public View.OnClickListener getClearStackClickListener() {
        return clearStackClickListener;
    }

    private static String KEY_NEW_INTRODUCE = "is_mainnewlyintroduce";

    private static String KEY_VOICE_GUIDE_KNOWN = "is_voice_guide_know";

    /**
     * Marks the intro as seen, hides the overlay and frees its bitmap. Nulling the field after
     * recycle lets later calls and onDestroy skip the recycle.
     */
    private void hideNewVersionTip() {
        if (SpUtils.getBoolean(this, KEY_NEW_INTRODUCE, true)) {
            SpUtils.putBoolean(this, KEY_NEW_INTRODUCE, false);
        }
        newCharacteristicsLayout.setVisibility(View.GONE);
        if (newVersionBitmap != null && !newVersionBitmap.isRecycled()) {
            newVersionBitmap.recycle();
            newVersionBitmap = null;
        }
    }

    /**
     * addFragmentIfNeeded reports whether the fragment was shown. If the stack then holds more
     * than the root, tab 4 is highlighted and pendingMenuIndex is set to 0, so coming back to the
     * root selects root menu 0; otherwise tab 0 stays highlighted.
     */
    private void openSettingFragment() {
        SettingMainFragment settingFragment = new SettingMainFragment();
        settingFragment.setFromMain(true);
        boolean success = addFragmentIfNeeded(settingFragment, "SettingMainFragment");
        if (success) {
            if (getTaskStack().size() != 1) {
                selectFragmentTab(4, true);
                pendingMenuIndex = 0;
            } else {
                selectFragmentTab(0, true);
            }
        }
    }

    /**
     * Same pattern as openSettingFragment, using tab 3 for messages.
     */
    private void openMessageFragment() {
        MessageFragment messageFragment = new MessageFragment(true);
        messageFragment.setFromMain(true);
        boolean success = addFragmentIfNeeded(messageFragment, "MessageFragment");
        if (success) {
            if (getTaskStack().size() != 1) {
                selectFragmentTab(3, true);
                pendingMenuIndex = 0;
            } else {
                selectFragmentTab(0, true);
            }
        }
    }

    /**
     * Same pattern using tab 2, which is the fifth layout in menuImages. Here pendingMenuIndex is
     * set before the highlight.
     */
    private void openShoppingStorageFragment() {
        ShoppingStorageFragment shoppingStorageFragment = new ShoppingStorageFragment();
        shoppingStorageFragment.setFromMain(true);
        boolean push = addFragmentIfNeeded(shoppingStorageFragment, "ShoppingStorageFragment");
        if (push) {
            if (getTaskStack().size() != 1) {
                pendingMenuIndex = 0;
                selectFragmentTab(2, true);
            } else {
                selectFragmentTab(0, true);
            }
        }
        // The stats event and the tracking parameters are sent whether or not the fragment was
        // pushed.
        statsManager.reportEvent("", "", 26000, 10, 0);
        applyTrackingParams(26000, 10, 0);
    }

    /**
     * Highlights tab 1 when a fragment sits above the root, and records that the circles page is
     * not the one visible.
     */
    private void openForumTypeFragment() {
        ForumTypeFragment forumTypeFragment = new ForumTypeFragment(true);
        forumTypeFragment.setFromMain(true);
        boolean isShowing = addFragmentIfNeeded(forumTypeFragment, "ForumTypeFragment");
        if (isShowing) {
            if (getTaskStack().size() != 1) {
                selectFragmentTab(1, true);
                // Inside this branch the size is already known not to be 1, so the expression
                // yields 0.
                pendingMenuIndex = getTaskStack().size() != 1 ? 0 : pendingMenuIndex;
            } else {
                selectFragmentTab(0, true);
            }
        }
        SCTApplication.isCircleVisible = false;
    }

    /**
     * Reuses one CirclesMainFragment instance. If that page was already on top, it is refreshed
     * after being re-added.
     */
    private void openCirclesFragment() {
        boolean needRefresh = false;
        if (getTaskStack().getTop() instanceof CirclesMainFragment) {
            needRefresh = true;
        }
        if (circlesMainFragment == null) {
            circlesMainFragment = new CirclesMainFragment(true);
        }
        circlesMainFragment.setFromMain(true);
        boolean isShowing = addFragmentIfNeeded(circlesMainFragment, "CirclesMainFragment");
        if (isShowing) {
            if (getTaskStack().size() != 1) {
                selectFragmentTab(1, true);
                // As in the forum method, inside this branch the expression yields 0.
                pendingMenuIndex = getTaskStack().size() == 1 ? pendingMenuIndex : 0;
            } else {
                selectFragmentTab(0, true);
            }
            if (needRefresh && circlesMainFragment != null) {
                circlesMainFragment.refreshCircles();
            }
        }
        SCTApplication.isCircleVisible = true;
    }

    /**
     * Only 0 and 1 pass through. Any other index becomes pendingMenuIndex; for example
     * selectCommonMenu(3) with pendingMenuIndex 1 selects root menu 1. The root check runs before
     * the fragment changes its menu, and only at the root is tab 0 highlighted and the index
     * saved.
     */
    public void selectCommonMenu(int menuIndex) {
        if (menuIndex != 0 && menuIndex != 1) {
            menuIndex = pendingMenuIndex;
        }
        boolean atRoot = isStackAtRoot();
        if (commonUseFragment != null) {
            commonUseFragment.selectMenu(menuIndex);
        }
        if (atRoot) {
            selectFragmentTab(0, true);
            pendingMenuIndex = menuIndex;
        }
    }

    @Override
    protected String[] getFragmentTags() {
        return fragmentClassNames;
    }

    /**
     * Order matters. The locale is applied before setContentView so inflated text uses it. The
     * root fragment is installed before the stack listeners are attached. The upgrade check is
     * posted 10 ms later and skipped for Google Play builds. Push work starts with the "api_key"
     * meta-data value.
     */
    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // A "changeLanguage" extra makes a LanguageSwitcher run the switch and report back through
        // the LanguageCallback methods below.
        if (getIntent().getBooleanExtra("changeLanguage", false)) {
            languageSwitcher = new LanguageSwitcher(this);
            languageSwitcher.setCallback(this);
            languageSwitcher.switchLanguage();
        }

        showCharity = getIntent().getBooleanExtra("isShowCharety", false);
        shouldShowCharety = showCharity;

        LogUtil.debug("MainActivity -- onCreate");
        app = (SCTApplication) getApplication();
        localeManager = new LocaleManager(this);
        applyLocale();
        commonDataDao = new CommonDataDao(DbHelper.getInstance(this));
        // Empties the API response cache on every create, so nothing cached survives into a new
        // main screen.
        ApiCache.CACHE.clear();
        setContentView(R.layout.main_activity);

        // On a fresh instance the field is always null, so a new root fragment with tag
        // "CommonUseFragment" is created here.
        if (commonUseFragment == null) {
            commonUseFragment = new CommonUseFragment();
            commonUseFragment.setFragmentTag("CommonUseFragment");
        }
        initRootFragment(commonUseFragment, "CommonUseFragment");
        mainHandler = new Handler();
        setTaskChangeListener(this);
        getTaskStack().setListener(this);
        saveNavBarHeight();
        deleteOldApk();
        Log.i("jdoe", "isGooglePlay " + SCTApplication.isGooglePlay());
        if (!SCTApplication.isGooglePlay()) {
            upgradeHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    checkAppUpgrade();
                }
            }, 10);
        }
        // Opens the message list when the activity was launched from a push notification.
        openMessageFromIntent(getIntent());
        PushManager.startWork(getApplicationContext(), 0, LayoutUtils.getMetaData(MainActivity.this, "api_key"));
        initPushNotificationBuilder();
        registerBootReceiver();
    }

    /**
     * Removes an installer file left from an earlier in-app upgrade in the public Downloads
     * folder.
     */
    private void deleteOldApk() {
        File filePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        FileUtil.deleteFile(filePath.getAbsolutePath() + "/ebgapp.apk");

    }

    /**
     * Sets the status-bar icon that the push library uses for its default notifications.
     */
    private void initPushNotificationBuilder() {
        BasicPushNotificationBuilder builder = new BasicPushNotificationBuilder();
        builder.setStatusbarIcon(R.drawable.jpush_icon);
        PushManager.setDefaultNotificationBuilder(this, builder);
    }

    /**
     * Set by fragments through setApiRequest. The no-network placeholder re-executes it with its
     * saved params when tapped.
     */
    private ApiRequest retryRequest;

    /**
     * Reads the account from the current session and requests its encrypted form with request code
     * 3. callBack then opens LotteryFragment, or shows a network toast if no encAccount comes
     * back.
     */
    private void requestUserScoreInfo() {
        Map<String, String> paramaters = new HashMap<String, String>(1);
        account = SCTApplication.getSessionId().getValueSTR2();
        paramaters.put("account", account);
        request = new ApiRequest("userScoreInfo/encAccount", this, this, 3, true);
        request.execute(paramaters);
    }

    /**
     * Pushes a plain DataCenterFragment with no share filters.
     */
    public void openDataCenterFragment() {
        DataCenterFragment dataCenterFragment = new DataCenterFragment();
        dataCenterFragment.setFragmentTag("DataCenterFragment");
        getTaskStack().push(dataCenterFragment, "DataCenterFragment");
    }

    /**
     * Drops the first and last characters of url, so "[abc]" becomes "abc"; url therefore needs at
     * least two characters. Without a session, a LoginFragment (code 9) carries the preview path
     * as an argument. With a session, SettingLegalAndPrivacy is started with it as an extra.
     */
    private void openDocPreview(String url) {
        if (SCTApplication.getSessionId() == null) {
            LoginFragment loginFragment = new LoginFragment(this, 9, true);
            Bundle bundle = new Bundle();
            bundle.putString("previewUrl", "http://app.example/unistar/mmc/res/mmc/doc/"
                + url.substring(1, url.length() - 1));
            loginFragment.setArguments(bundle);
            loginFragment.setFragmentTag(LoginFragment.class.getSimpleName());
            getTaskStack().push(loginFragment, LoginFragment.class.getSimpleName());
        } else {
            String previewDocPath = "http://app.example/unistar/mmc/res/mmc/doc/"
                + url.substring(1, url.length() - 1);
            Intent intent = new Intent(MainActivity.this, SettingLegalAndPrivacy.class);
            intent.setAction("");
            intent.putExtra("previewUrl", previewDocPath);
            startActivity(intent);
        }
    }

    /**
     * Called by LoginFragment after a login. 1003 pops to the root and requests score info for the
     * lottery; 1004 leaves common-use and message mode and opens shopping storage. Other codes are
     * ignored.
     */
    @Override
    public void loginCallback(int requestCode, Object result) {
        if (requestCode == OPEN_LOTTERY) {
            getTaskStack().popToRoot();
            requestUserScoreInfo();
        } else if (requestCode == OPEN_SCOREMALL) {
            commonUseMode = false;
            messageMode = false;
            openShoppingStorageFragment();
        }
    }

    /**
     * Chat takes priority over system messages, and a muted chat is skipped. Both need
     * messageClickPending. The flags are cleared so the same notification does not open the list
     * twice.
     */
    private void gotoMessage() {
        LogUtil.debug("--->gotoMsg");
        if (SCTApplication.chatPending && !SCTApplication.chatMuted && SCTApplication.messageClickPending) {
            openMessageWithType("CHAT");
            SCTApplication.chatPending = false;
            SCTApplication.messageClickPending = false;
        } else if (SCTApplication.systemPending && SCTApplication.messageClickPending) {
            SCTApplication.systemPending = false;
            SCTApplication.messageClickPending = false;
            openMessageWithType("SYSTEM");
        }
    }

    /**
     * Stays -1 unless setDownloadState is called. Only at -1 does fileDownloadCallBack consume
     * download events.
     */
    private int downloadState = -1;

    public void setDownloadState(int state) {
        downloadState = state;
    }

    /**
     * 下载状态的回调
     *
     * @param event 下载状态
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void fileDownloadCallBack(DownloadEvent event) {
        // The subscription is sticky, so the last DownloadEvent posted before registration in
        // onResume is delivered at once. It is removed so it is handled one time, and statuses 2
        // and 5 show a result and store the "satelliteMenu_dismiss" flag.
        if (downloadState == -1) {
            int state = event.getStatus();
            EventBus.getDefault().removeStickyEvent(event);
            if (2 == state || 5 == state) {
                LayoutUtils.getInstance().showDownloadResult(this, event.getDownloadInfo(), statusBarHeight);
                SpUtils.putBoolean(this, "satelliteMenu_dismiss", true);
            }
        }

    }

    /**
     * Runs on every resume. A pending share opens either the data center with its filters or the
     * doc result, then the flag and the share intent are cleared so it does not repeat.
     */
    private void handleShareIntent() {
        // Parsing must come first because it may set the "isFromShare" flag read on the next line.
        parseShareIntent(getIntent());
        fromShare = PrefFlags.getBoolean(this, "isFromShare");
        if (!fromShare) {
            // With no share pending, a resume on the root page just refreshes its data.
            if (getCurrentFragment() instanceof CommonUseFragment && commonUseFragment != null) {
                commonUseFragment.refreshData();
            }
        } else {
            LogUtil.info("isFromShare" + fromShare);
            // A non-empty nType means a data-center share. An existing DataCenterFragment on top
            // is popped first, so the new one with the shared filters is pushed from the root.
            if (!TextUtils.isEmpty(shareNType) && fromShare) {
                if (getCurrentFragment() instanceof DataCenterFragment) {
                    getTaskStack().popToRoot();
                }
                Bundle bundle = new Bundle();
                bundle.putString("nType", shareNType);
                bundle.putString("filter", shareFilter);
                bundle.putString("docName", docName);
                bundle.putString("keyWord", shareKeyWord);
                bundle.putString("type", shareDocType);
                DataCenterFragment dataCenterFragment = new DataCenterFragment();
                dataCenterFragment.setArguments(bundle);
                getTaskStack().push(dataCenterFragment, "DataCenterFragment");
            } else {
                // Without nType, the shared document type decides the target in handleDocResult.
                handleDocResult(docName, SCTApplication.language, shareDocType);
            }
            PrefFlags.putBoolean(this, "isFromShare", false);
            setIntent(new Intent());
        }
    }

    /**
     * The type strings "-1", "-2" and "-3" pick settings plus a delayed login or score request,
     * the data center, or a delayed document preview. Any other type must parse as an integer,
     * because the first fetched result gets Integer.parseInt(t) as its type before it opens. An
     * empty result list opens nothing.
     */
    private void handleDocResult(String n, int p, final String t) {
        if (("-1").equals(t)) {
            openSettingFragment();
            openLoginForDocDelayed();
        } else if (String.valueOf(-2).equals(t)) {
            openDataCenterDelayed();
        } else if (String.valueOf(-3).equals(t)) {
            openDocumentDelayed(n);
        } else {
            DocIndexArg docIndexArg = new DocIndexArg(n, p, t);
            dataFetcher = new DataFetcher(this);
            dataFetcher.fetch(docIndexArg, new DataCallback() {
                @Override
                public void onResult(Object data) {
                    if (data != null) {
                        List list = (List) data;
                        if (list.size() >= 1) {
                            DataInfo entity = (DataInfo) list.get(0);
                            entity.setType(Integer.parseInt(t));
                            openDataInfo(entity, "");
                        }
                    }
                }

            }, new HashMap(15));
        }
    }

    /**
     * Stores the name for run(), then posts this activity as the Runnable, so openDocPreview runs
     * 300 ms later on the current thread's looper.
     */
    private void openDocumentDelayed(String n) {
        docName = n;
        new Handler().postDelayed(this, 300);
    }

    /**
     * Opens the data center after 300 ms, giving the settings or root transition time to settle
     * first.
     */
    private void openDataCenterDelayed() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {

                openDataCenterFragment();
            }
        }, 300);
    }

    /**
     * After 300 ms, asks for login with code 1003 (the same value as OPEN_LOTTERY) when there is
     * no user id. Otherwise it requests score info directly; both paths end in the lottery.
     */
    private void openLoginForDocDelayed() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (StringUtils.isEmpty(SCTApplication.getUserId())) {
                    LoginFragment loginFragment = new LoginFragment(MainActivity.this, 1003, true);
                    addFragment(loginFragment, "mainActivity2LoginActivity");
                } else {
                    requestUserScoreInfo();
                }

            }
        }, 300);
    }

    /**
     * Runnable entry used by openDocumentDelayed, reading docName at run time.
     */
    @Override
    public void run() {
        openDocPreview(docName);
    }

    /**
     * Passes the menu helper's current selection back to setSelectedIndex, so the setter runs
     * again with the same index. reloadMenuState does the same.
     */
    @Override
    public void refreshMenuState() {
        if (commonUseFragment != null) {
            commonUseFragment.getMenuHelper().setSelectedIndex(commonUseFragment.getMenuHelper().getSelectedIndex());
        }

    }

    @Override
    public void reloadMenuState() {
        if (commonUseFragment != null) {
            commonUseFragment.getMenuHelper().setSelectedIndex(commonUseFragment.getMenuHelper().getSelectedIndex());
        }
    }

    /**
     * Appends "?version=" plus the app version to the entity's own docPath, so the same entity
     * opened twice gets the suffix twice. Types 1 and 5 open a detail page: DetailFragmentAlt for
     * language 0, DetailFragment otherwise. Other types open DetailFragment with entityType 1003
     * and the fixed tag "DetailFragment1003". A first open also writes the click flag to the
     * database.
     */
    public void openDataInfo(DataInfo entity, String pdfName) {
        if (entity != null) {
            Bundle bundle = new Bundle();
            entity.setDocPath(entity.getDocPath() + "?version=" + SCTApplication.appVersion);
            bundle.putSerializable("entity", entity);
            if (!TextUtils.isEmpty(pdfName)) {
                bundle.putString("title", pdfName);
            }
            if (entity.getType() == 1 || entity.getType() == 5) {
                // The "detail" preference counter makes tags unique. With a stored 2, the tag
                // becomes "toDetail3" and 3 is saved. onDestroy resets it to 0.
                int detailPosition = SpUtils.getInt(this, "detail", 0);
                if (SCTApplication.language == 0) {
                    DetailFragmentAlt detailFragment = new DetailFragmentAlt();
                    detailFragment.setArguments(bundle);
                    SpUtils.putInt(this, "detail", ++detailPosition);
                    addFragment(detailFragment, "toDetail" + detailPosition);
                } else {
                    DetailFragment detailFragment = new DetailFragment();
                    detailFragment.setArguments(bundle);
                    SpUtils.putInt(this, "detail", ++detailPosition);
                    addFragment(detailFragment, "toDetail" + detailPosition);
                }

            } else {
                bundle.putInt("entityType", 1003);
                bundle.putString("url", entity.getDocPath());
                bundle.putString("docName", entity.getDocName());
                DetailFragment detailFragment = new DetailFragment();
                detailFragment.setArguments(bundle);
                addFragment(detailFragment, "DetailFragment1003");
            }
            if (entity.getIsClickFlag() == 0) {
                entity.setIsClickFlag(1);
                dataInfoDao = new DataInfoDao(DbHelper.getInstance(this));
                dataInfoDao.updateClickFlag(entity);
            }
        }
    }

    /**
     * Re-applies the language the same way applyLocale does, then stores the new intent so the
     * next onResume parses it as a share. A pending notification click pops a message or detail
     * page back to the root before opening the list again.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        int language = SCTApplication.language;
        Resources resources = getResources();
        Configuration config = resources.getConfiguration();
        DisplayMetrics dm = resources.getDisplayMetrics();
        switch (language) {
            case 0:
                SCTApplication.setLocale(config, Locale.SIMPLIFIED_CHINESE);
                break;
            case 1:
                SCTApplication.setLocale(config, Locale.US);
                break;
        }
        resources.updateConfiguration(config, dm);
        setIntent(intent);
        // Chat is checked first. Its pending flag is cleared after the list opens, while the
        // system branch clears its flags before opening.
        if (SCTApplication.chatPending && SCTApplication.messageClickPending) {
            SCTApplication.messageClickPending = false;
            if (getCurrentFragment().getClass().equals(MessageFragment.class)) {
                getTaskStack().popToRoot();
            }
            if (getCurrentFragment().getClass().equals(DetailFragment.class)) {
                getTaskStack().popToRoot();
            }
            openMessageWithType("CHAT");
            SCTApplication.chatPending = false;
        } else if (SCTApplication.systemPending && SCTApplication.messageClickPending) {
            SCTApplication.systemPending = false;
            SCTApplication.messageClickPending = false;
            if (getCurrentFragment().getClass().equals(MessageFragment.class)) {
                getTaskStack().popToRoot();
            }
            if (getCurrentFragment().getClass().equals(DetailFragment.class)) {
                getTaskStack().popToRoot();
            }
            openMessageWithType("SYSTEM");
        }
        // Lets the Weibo handler read a share result that arrives as a new intent.
        if (wbShareHandler != null) {
            wbShareHandler.doResultIntent(intent, this);
        }
    }

    /**
     * A DetailInputFragment on top is popped to the root first. The tab highlight is posted so it
     * runs after addFragment, and it leaves common-use and message mode; index 3 is the messages
     * tab.
     */
    private void openMessageWithType(String type) {
        if (getCurrentFragment() != null) {
            if (DetailInputFragment.class.equals(getCurrentFragment().getClass())) {
                getTaskStack().popToRoot();
            }
        }
        MessageFragment messageFragment = new MessageFragment();

        Bundle bundle = new Bundle();
        bundle.putString("TYPE", type);
        messageFragment.setArguments(bundle);
        addFragment(messageFragment, "MessageFragment");
        if (mainHandler != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    selectFragmentTab(3, false);
                    commonUseMode = false;
                    messageMode = false;
                }
            });
        }
    }

    /**
     * The "messageTag" boolean extra marks a launch from a push message. Then the message list is
     * added if it is not already shown.
     */
    private void openMessageFromIntent(Intent intent) {
        if (intent != null) {
            boolean fromPush = intent.getBooleanExtra("messageTag", false);
            if (fromPush) {
                addFragmentIfNeeded(new MessageFragment(), "MessageFragment");
            }
        }
    }

    /**
     * Looks up every view, sizes the search overlay and builds the tab arrays. The arrays must
     * exist before selectFragmentTab(0) runs at the end.
     */
    @Override
    public void initViews() {
        testIcon = (ImageView) findViewById(R.id.test_icon);
        searchLayout = (OrderDeliverySearchLayout) findViewById(R.id.search_layout);
        FrameLayout.LayoutParams layoutS = (FrameLayout.LayoutParams) searchLayout.getLayoutParams();
        layoutS.setMargins(0, DensityUtil.dip2px(this, 56), 0, 0);
        // Height is screen height minus status bar minus 56 dp. For example, a 1920 px screen with
        // a 72 px status bar at 3x density (168 px) gives 1680 px.
        layoutS.height = DensityUtil.getScreenSize(this)[1] - DensityUtil.getStatusBarHeight(this)
            - DensityUtil.dip2px(this, 56);
        layoutS.width = DensityUtil.getScreenSize(this)[0];
        searchLayout.setLayoutParams(layoutS);
        commonUseMenuLayout = (FrameLayout) findViewById(R.id.layout_mainmenu_commonuse);
        menuTwoLayout = (FrameLayout) findViewById(R.id.layout_mainmenu_two);
        menuThreeLayout = (FrameLayout) findViewById(R.id.layout_mainmenu_three);
        menuFourLayout = (FrameLayout) findViewById(R.id.layout_mainmenu_four);
        menuFiveLayout = (FrameLayout) findViewById(R.id.layout_mainmenu_five);
        commonUseMenuImage = (ImageView) findViewById(R.id.image_mainmenu_commonuse);
        menuTwoImage = (ImageView) findViewById(R.id.image_mainmenu_two);
        menuThreeImage = (ImageView) findViewById(R.id.image_mainmenu_three);
        menuFourImage = (ImageView) findViewById(R.id.image_mainmenu_four);
        menuFiveImage = (ImageView) findViewById(R.id.image_mainmenu_five);
        mainMenuLayout = (LinearLayout) findViewById(R.id.main_menu_layout);
        fragmentContainer = (FrameLayout) findViewById(R.id.layout_fragment);
        commonUseMenuText = (TextView) findViewById(R.id.text_mainmenu_commonuse);
        menuTwoText = (TextView) findViewById(R.id.text_mainmenu_two);
        menuThreeText = (TextView) findViewById(R.id.text_mainmenu_three);
        menuFourText = (TextView) findViewById(R.id.text_mainmenu_four);
        menuFiveText = (TextView) findViewById(R.id.text_mainmenu_five);
        settingRedPoint = (ImageView) findViewById(R.id.setting_redpoint_imageView);
        messageBadgeText = (TextView) findViewById(R.id.message_redpoint_imageView);
        voiceGuideLayout = (RelativeLayout) findViewById(R.id.voice_guide_rl);
        voiceGuideKnowText = (TextView) findViewById(R.id.voice_guide_know_tv);
        // 中文版且尚未确认过时显示语音引导
        if (!SpUtils.getBoolean(this, KEY_VOICE_GUIDE_KNOWN, false) && (SCTApplication.language == 0)) {
            voiceGuideLayout.setVisibility(View.VISIBLE);
        } else {
            voiceGuideLayout.setVisibility(View.GONE);
        }
        // Array slots follow the tab indices used by the open* methods, so slot 2 holds the fifth
        // layout's icon and slots 3 and 4 the third and fourth.
        menuImages = new ImageView[5];
        menuImages[0] = commonUseMenuImage;
        menuImages[1] = menuTwoImage;
        menuImages[2] = menuFiveImage;
        menuImages[3] = menuThreeImage;
        menuImages[4] = menuFourImage;

        menuTexts = new TextView[5];
        menuTexts[0] = commonUseMenuText;
        menuTexts[1] = menuTwoText;
        menuTexts[2] = menuFiveText;
        menuTexts[3] = menuThreeText;
        menuTexts[4] = menuFourText;
        // Highlights the root tab without animation. selectedMenuIndex is -1 before this, so
        // nothing is deselected.
        selectFragmentTab(0, false);
        newCharacteristicsLayout = (LinearLayout) findViewById(R.id.version_new_characteristics);
        newVersionLayoutImage = (ImageView) findViewById(R.id.one_layour_me_know_new_version);
        knowNewVersionButton = (ImageView) findViewById(R.id.me_know_new_version);
        newVersionImage = (ImageView) findViewById(R.id.one_me_know_new_version);
        newVersionCheckButton = (ImageView) findViewById(R.id.two_layout_new_version_chick_button);
        // Looks up the same view as menuTwoText. onKeyDown makes it visible again after the intro
        // overlay closes.
        menuTwoLabel = (TextView) findViewById(R.id.text_mainmenu_two);
        drawerLayout = (DrawerLayout) findViewById(R.id.dl_menu_main_activity);
        // Swipe gestures cannot open the drawer, so a menu added through setMenu appears only when
        // opened from code.
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED); // 屏蔽侧滑菜单手势滑动

    }

    /**
     * A back key while the new-version overlay shows closes it, frees its bitmap and returns false
     * without calling super. Otherwise the key time is stamped and the back key goes to the
     * PhysicalBackKeyListener, then the OnBackKeyHandler, and only then to super.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean flag = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (newCharacteristicsLayout.isShown()) {
                if (SpUtils.getBoolean(this, KEY_NEW_INTRODUCE, true)) {
                    SpUtils.putBoolean(this, KEY_NEW_INTRODUCE, false);
                }
                newCharacteristicsLayout.setVisibility(View.GONE);
                menuTwoLabel.setVisibility(View.VISIBLE);
                if (newVersionBitmap != null && !newVersionBitmap.isRecycled()) {
                    newVersionBitmap.recycle();
                    newVersionBitmap = null;
                }
            } else {
                lastBackKeyTime = System.currentTimeMillis();
                if (physicalBackKeyListener != null) {
                    physicalBackKeyListener.onBackKey();
                } else if (backKeyHandler != null) {
                    backKeyHandler.onBackKeyHandled();
                } else {
                    flag = super.onKeyDown(keyCode, event);
                }
            }
        } else {
            flag = super.onKeyDown(keyCode, event);
        }
        return flag;
    }

    /**
     * Listener that takes precedence over backKeyHandler in onKeyDown.
     */
    public void setOnPhysicalBackKeyListener(PhysicalBackKeyListener listener) {
        physicalBackKeyListener = listener;
    }

    public void setBackKeyHandler(MainActivity.OnBackKeyHandler backKeyHandler) {
        this.backKeyHandler = backKeyHandler;
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Registration is guarded because finish(), not onPause, unregisters, so repeated resumes
     * would otherwise register twice. Locale and menu codes are refreshed before the share intent
     * is handled.
     */
    @Override
    protected void onResume() {
        super.onResume();
        isResumed = true;
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // Pairs with stopRefresh in onStop.
        if (SCTApplication.getAppManager().getUpdater() != null) {
            SCTApplication.getAppManager().getUpdater().getConfig().refreshState();
        }
        commonUseMenuLayout.setOnClickListener(menuClickListener);
        menuTwoLayout.setOnClickListener(menuClickListener);
        menuThreeLayout.setOnClickListener(menuClickListener);
        menuFourLayout.setOnClickListener(menuClickListener);
        menuFiveLayout.setOnClickListener(menuClickListener);
        applyLocale();
        initMenuCodes();
        reportDeviceInfo();
        refreshMessageCount();
        handleShareIntent();

        // Page-view report sent on every resume.
        StatsManager.getInstance(app).reportPageView(6, "", 0, 0, "", "", "", "", 1, 0);

    }

    /**
     * Refreshes the root view and the locale when the activity comes back from being stopped.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        commonUseFragment.refreshView();
        applyLocale();
    }

    /**
     * 设置推送标签
     */
    public void reportDeviceInfo() {
        // Builds the push tags: the language number (for example "1" in debug mode or "1test"
        // otherwise), the saved user name if any, the device model, the version with dots turned
        // into underscores ("3.2.1" becomes "3_2_1"), and the user type or "NormalUser".
        List<String> tags = new ArrayList<String>(15);
        SCTApplication application = baseApplication;
        if (SCTApplication.isDebugMode) {
            tags.add("" + SCTApplication.language);
        } else {
            tags.add(SCTApplication.language + "test");
        }
        String userName = SpUtils.readString(this, "SCTUserName");
        if (!StringUtils.isEmpty(userName)) {
            tags.add(userName);
        }
        tags.add(application.getDeviceModel());
        tags.add(AppUtils.getVersion(this).replace(".", "_"));
        String userType = SpUtils.readString(this, "UserType");
        if (!StringUtils.isEmpty(userType)) {
            tags.add(userType);
        } else {
            tags.add("NormalUser");
        }
        PushManager.setTags(this, tags);
    }

    /**
     * Language 0 sets simplified Chinese and 1 sets US English. Any other value leaves the
     * configuration's locale as it is, but updateConfiguration still runs.
     */
    private void applyLocale() {
        int language = SCTApplication.language;
        Resources resources = getResources();
        Configuration config = resources.getConfiguration();
        DisplayMetrics dm = resources.getDisplayMetrics();
        switch (language) {
            case 0:
                SCTApplication.setLocale(config, Locale.SIMPLIFIED_CHINESE);
                break;
            case 1:
                SCTApplication.setLocale(config, Locale.US);
                break;
            default:
                break;
        }
        resources.updateConfiguration(config, dm);
    }

    /**
     * Shared by the five tab layouts and the three overlay buttons bound in bindListeners. Taps
     * within 300 ms of a back key are dropped, and every accepted tap refreshes the root view
     * first.
     */
    private OnClickListener menuClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // 返回键之后的短时间内忽略菜单点击
            if (System.currentTimeMillis() - lastBackKeyTime >= 300) {

                commonUseFragment.refreshView();
                int i = v.getId();
                if (i == R.id.layout_mainmenu_commonuse) {
                    // A second tap on the common-use tab while its menu is open closes it and
                    // scrolls the helper to item 0. Otherwise common-use mode is entered and root
                    // menu 0 is selected.
                    if (commonUseMode && commonMenuOpen) {
                        setCommonMenuOpen(false);
                        commonUseFragment.getMenuHelper().scrollToItem(0, 0);
                    } else {
                        commonUseMode = true;
                        selectCommonMenu(0);
                    }

                } else if (i == R.id.layout_mainmenu_two) {
                    commonUseMode = false;
                    messageMode = false;
                    openForumTypeFragment();

                } else if (i == R.id.layout_mainmenu_five) {
                    commonUseMode = false;
                    messageMode = false;

                    // When a login is needed, LoginFragment gets code 1004. loginCallback then
                    // opens shopping storage after the user signs in.
                    if (LayoutUtils.needLogin()) {
                        LoginFragment loginFragment = new LoginFragment(MainActivity.this, 1004, true);
                        getTaskStack().push(loginFragment, LoginFragment.class.getSimpleName());
                    } else {
                        openShoppingStorageFragment();
                    }
                } else if (i == R.id.layout_mainmenu_three) {
                    commonUseMode = false;
                    messageMode = false;
                    openMessageFragment();
                } else if (i == R.id.layout_mainmenu_four) {

                    commonUseMode = false;
                    messageMode = false;
                    openSettingFragment();
                } else if (i == R.id.me_know_new_version) {
                    hideNewVersionTip();
                } else if (i == R.id.voice_guide_know_tv) {
                    voiceGuideLayout.setVisibility(View.GONE);
                    SpUtils.putBoolean(MainActivity.this, KEY_VOICE_GUIDE_KNOWN, true);
                }
            }

        }
    };

    /**
     * Reuses an existing receiver instance and registers it for connectivity-change broadcasts. It
     * must stay paired with unregisterBootReceiver in onDestroy.
     */
    private void registerBootReceiver() {
        if (bootReceiver == null) {
            bootReceiver = new BootStrapReceiver();
        }
        // 动态注册广播接收器
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        registerReceiver(bootReceiver, intentFilter);
        LogUtil.info("csc 注册");
    }

    /**
     * Called from onDestroy. It expects that registerBootReceiver ran in onCreate.
     */
    private void unregisterBootReceiver() {
        unregisterReceiver(bootReceiver);
        LogUtil.info("csc 取消注册");
    }

    /**
     * Tab layouts get menuClickListener in onResume; only the overlay buttons are bound here.
     */
    @Override
    public void bindListeners() {
        knowNewVersionButton.setOnClickListener(menuClickListener);
        newVersionCheckButton.setOnClickListener(menuClickListener);
        voiceGuideKnowText.setOnClickListener(menuClickListener);
    }

    /**
     * menuIndex must be 0 to 4. The old tab is greyed, the new one is selected and coloured and,
     * when animated, pulses to 1.5x scale over 200 ms while alpha goes from 0.5 to 1 over 150 ms.
     * menuAnimatorListener may open the common menu once the pulse ends. Any tab above 0 closes
     * the common menu.
     */
    public void selectFragmentTab(int menuIndex, boolean animation) {
        if (selectedMenuIndex > -1) {
            menuImages[selectedMenuIndex].setSelected(false);
            menuTexts[selectedMenuIndex].setTextColor(getResources().getColor(R.color.hint_gray));

        }
        menuImages[menuIndex].setSelected(true);
        menuTexts[menuIndex].setTextColor(getResources().getColor(R.color.data_center_read_or_send_color));
        if (animation) {
            menuImages[menuIndex].clearAnimation();
            AnimatorSet set = new AnimatorSet();
            ObjectAnimator animScaleX = ObjectAnimator.ofFloat(menuImages[menuIndex], "scaleX", 1f, 1.5f, 1f);
            animScaleX.setDuration(200);
            ObjectAnimator animScaleY = ObjectAnimator.ofFloat(menuImages[menuIndex], "scaleY", 1f, 1.5f, 1f);
            animScaleY.setDuration(200);
            ObjectAnimator aphaScale = ObjectAnimator.ofFloat(menuImages[menuIndex], "alpha", 0.5f, 1f);
            aphaScale.setDuration(150);
            set.addListener(menuAnimatorListener);
            set.setInterpolator(new AccelerateDecelerateInterpolator());
            set.play(animScaleX).with(animScaleY).with(aphaScale);
            set.start();
        }
        selectedMenuIndex = menuIndex;
        if (selectedMenuIndex > 0) {
            setCommonMenuOpen(false);
        }

    }

    public List<CatalogItemDataCenter> getCatalogItems() {
        return catalogItems;
    }

    public void setCatalogItems(List<CatalogItemDataCenter> catalogItems) {
        this.catalogItems = catalogItems;
    }

    /**
     * Runs display and stats setup before the message handling. Pending chat or system
     * notifications open the message list through gotoMessage, and the settings red dot is
     * recomputed last by checkFirstLaunch.
     */
    @Override
    public void initData() {
        statusBarHeight = DensityUtil.getStatusBarHeight(this);
        screenSize = DensityUtil.getScreenSize(this);
        statsManager = StatsManager.getInstance(getApplicationContext());
        MessageManager.getInstance(baseApplication).init();
        reportDeviceStats();
        updateMenuVisibility();
        // Pending chat or system notifications are handled after a 1 s delay, on the main thread.
        if (SCTApplication.chatPending || SCTApplication.systemPending) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    gotoMessage();
                }
            }, 1000);
        }
        menuTwoText.setText(R.string.home_forum);

        refreshMessageCount();
        checkFirstLaunch();
    }

    /**
     * Returns a copy, so callers cannot change the stored size; a null field yields an empty
     * array.
     */
    public int[] getScreenSize() {
        return screenSize == null ? new int[0] : screenSize.clone();
    }

    /**
     * The bar height passed to SCTApplication is 0 if the bar has not been laid out yet, since
     * View.getHeight() is 0 before layout. The shopping tab is shown only for language 0.
     */
    private void updateMenuVisibility() {
        int length = mainMenuLayout.getHeight();
        SCTApplication.setNavBarHeight(length);
        if (SCTApplication.language == 0) {
            menuFiveLayout.setVisibility(View.VISIBLE);
        } else {
            menuFiveLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Fills 15 fixed codes, one list for language 0 and another for any other language. The list
     * is replaced rather than appended on each resume.
     */
    private void initMenuCodes() {
        menuCodes = new ArrayList<Integer>(15);
        if (SCTApplication.language == 0) {
            menuCodes.add(2);
            menuCodes.add(1);
            menuCodes.add(4);
            menuCodes.add(3);
            menuCodes.add(104);
            menuCodes.add(106);
            menuCodes.add(9);
            menuCodes.add(11);
            menuCodes.add(13);
            menuCodes.add(17);
            menuCodes.add(15);
            menuCodes.add(1010);
            menuCodes.add(1012);
            menuCodes.add(1014);
            menuCodes.add(19);
        } else {
            menuCodes.add(6);
            menuCodes.add(5);
            menuCodes.add(8);
            menuCodes.add(7);
            menuCodes.add(105);
            menuCodes.add(107);
            menuCodes.add(10);
            menuCodes.add(12);
            menuCodes.add(14);
            menuCodes.add(18);
            menuCodes.add(16);
            menuCodes.add(1011);
            menuCodes.add(1013);
            menuCodes.add(1015);
            menuCodes.add(20);
        }
    }

    public void setMainMenuVisible(boolean visible) {
        if (visible) {
            mainMenuLayout.setVisibility(View.VISIBLE);
        } else {
            mainMenuLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Per-version first-launch flag. checkFirstLaunch reads it, and it keeps the settings red dot
     * on.
     */
    private boolean firstIn;

    private boolean scoreMallNewChar;

    /**
     * The stored key includes the app version, so each new version starts with its own first-run
     * flag. The read with default true is the one kept, so firstIn stays true until that key is
     * stored as false.
     */
    public void checkFirstLaunch() {
        firstIn = SpUtils.getBoolean(this, "isFirstIn" + AppUtils.getVersion(this), false);
        firstIn = SpUtils.getBoolean(this, "isFirstIn" + AppUtils.getVersion(this), true);
        scoreMallNewChar = SpUtils.getBoolean(this, "isScoreMallNewChar", true);

        updateRedPoint();
    }

    /**
     * Creates the database helper, DAO and executor on first use; clearUserData also relies on
     * daoExecuter from here. Without an IM account of type 2 the plain count runs, otherwise the
     * IM-specific count. The result returns with flag 1 to onExecuterCallBack.
     */
    public void refreshMessageCount() {
        if (dbHelper == null) {
            dbHelper = DbHelper.getInstance(this);
        }
        if (messageDao == null) {
            messageDao = new MessageDao(dbHelper);
        }
        if (daoExecuter == null) {
            daoExecuter = DaoExecuter.getNewInstance();
        }
        String imAccount = messageDao.getUerAccount(2);
        if (StringUtils.isEmpty(imAccount)) {
            try {
                daoExecuter.add(messageDao, "getMessageCount", this, 1, SCTApplication.language);
            } catch (Exception e) {
                LogUtil.debug(e.getMessage());
            }
        } else {
            try {
                daoExecuter.add(messageDao, "getMsgIMCount", this, 1, SCTApplication.language, imAccount);
            } catch (Exception e) {
                LogUtil.debug(e.getMessage());
            }
        }
    }

    /**
     * Adds a CMC login callback that only logs. handleImAccountResponse calls this when the result
     * is "1".
     */
    private void registerCmcCallback() {
        CmcManager.getInstance(getApplicationContext()).addCallback(new LoginCallback() {
            @Override
            public void loginCallback(int code, Object result) {
                LogUtil.verbose("cmc loginCallback");
            }
        });
    }

    public static boolean isForumFlagSet() {
        return forumFlag;
    }

    /**
     * The dot is hidden only when all four hold: no forum flag, not a first launch of this
     * version, score-mall intro seen, and a non-zero privacy flag. For example, showing the
     * upgrade dialog sets forumFlag and keeps it visible.
     */
    private void updateRedPoint() {
        if (!forumFlag && !firstIn && !scoreMallNewChar && SCTApplication.getAppManager().getPrivacyFlag() != 0) {
            settingRedPoint.setVisibility(View.GONE);
        } else {
            settingRedPoint.setVisibility(View.VISIBLE);
        }
    }

    /**
     * A count of 5 shows "5" on the 19 dp round background. A count of 42 shows "42" on the 28 dp
     * background, and 150 shows "99+" at 28 dp. Zero or negative counts hide the badge.
     */
    private void updateMessageBadge(int messageCount) {
        if (messageCount > 0) {
            messageBadgeText.setVisibility(View.VISIBLE);
            messageBadgeText.setText("" + messageCount);
            if (messageCount >= 100) {
                messageBadgeText.setText("99+");
            }
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) messageBadgeText.getLayoutParams();
            if (messageCount <= 9) {
                params.width = DensityUtil.dip2px(this, 19);
                messageBadgeText.setBackgroundResource(R.drawable.message_count_point);
            } else {
                params.width = DensityUtil.dip2px(this, 28);
                messageBadgeText.setBackgroundResource(R.drawable.message_point_bg);
            }
            messageBadgeText.setLayoutParams(params);
        } else {
            messageBadgeText.setVisibility(View.GONE);
        }
    }

    /**
     * 隐藏软键盘
     */
    @SuppressLint("NewApi")
    public void hideSoftKeyboard() {
        // Needs the window's decor view to exist, since peekDecorView's result is used directly
        // for the window token.
        View v = getWindow().peekDecorView();
        inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);

    }

    /**
     * 切换软键盘的显示状态
     */
    public void toggleSoftKeyboard() {
        // Toggles the keyboard; HIDE_NOT_ALWAYS keeps it up if the user opened it explicitly.
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);

    }

    /**
     * The static resume flag is cleared first. Then the shared database is closed, the
     * connectivity receiver is unregistered, the bitmaps are freed and the per-session counters
     * reset. A running track service gets a sticky PlayerEvent of type 9, which EventBus delivers
     * even to subscribers that register later.
     */
    @Override
    protected void onDestroy() {
        isResumed = false;
        super.onDestroy();
        DbHelper dbHelper = DbHelper.getInstance(this);
        dbHelper.close();
        unregisterBootReceiver();
        if (newVersionBitmap != null && !newVersionBitmap.isRecycled()) {
            newVersionBitmap.recycle();
            newVersionBitmap = null;
        }
        if (secondBitmap != null && !secondBitmap.isRecycled()) {
            secondBitmap.recycle();
            secondBitmap = null;
        }
        SpUtils.putInt(this, "detail", 0);
        SpUtils.putInt(this, "shoppingfragment", 0);
        if (LayoutUtils.isServiceRunning(MainActivity.this,
            "com.huawei.hwebgappstore.control.service.ICTPlayTrackService")) {
            PlayerEvent playerEvent = new PlayerEvent();
            playerEvent.setEventType(9);
            EventBus.getDefault().postSticky(playerEvent);
        }
    }

    /**
     * EventBus is unregistered here rather than in onPause or onDestroy, so the activity keeps
     * receiving events while stopped. The root fragment is torn down and nulled before
     * super.finish().
     */
    @Override
    public void finish() {
        EventBus.getDefault().unregister(this);
        MessageManager.getInstance(baseApplication).release();
        // 退出应用需要注销的资源
        if (!DownloadCallback.isDownloading()) {
            DownloadCallback.getInstance(this).setDownloading(false);
        }
        if (commonUseFragment != null) {
            commonUseFragment.onDestroyFragment();
            commonUseFragment = null;
        }
        super.finish();

    }

    /**
     * Saves the current language as "appLanguage" so fetchPrivacyTexts can later confirm it has
     * not changed. A UUID is generated once and stored, so later checks send the same sysUniqueId.
     * Without a network the check is marked pending for a later retry.
     */
    public void checkAppUpgrade() {
        try {
            if (ConnectionUtils.isNetworkConnected(this)) {
                SpUtils.putInt(this, "appLanguage", SCTApplication.language);
                String simpleString = SCTParentApplication.getSessionId() != null ? SCTParentApplication.getSessionId()
                    .getValueSTR2() : "";
                Map<String, String> paramaters = new HashMap<String, String>(15);
                // sysUniqueId 已保存则直接上送，否则生成一个 UUID 保存后再上送
                JSONObject object = new JSONObject();
                object.put("type", "1");
                object.put("version", AppUtils.getVersion(this));
                object.put("account", simpleString);
                object.put("language", SCTApplication.language);
                String uid = SpUtils.getString(getApplicationContext(), "uuid_key_name", "");
                if (StringUtils.isEmpty(uid)) {
                    uid = UUID.randomUUID().toString();
                    SpUtils.putString(getApplicationContext(), "uuid_key_name", uid);
                }
                object.put("sysUniqueId", uid);
                object.put("syslang", SystemUtils.getSysLang());
                paramaters.put("paramaters", object.toString());
                request = new ApiRequest("upgrade/appUpgrade", MainActivity.this, this, REQUEST_UPGRADE, false);
                request.execute(paramaters);
            } else {
                pendingUpgradeCheck = true;
                LogUtil.debug("");
            }
        } catch (Exception e) {
            LogUtil.info(e.getMessage());
        }
    }

    /**
     * Routes each API response by the request code it was sent with. Code 3 comes from
     * requestUserScoreInfo.
     */
    @Override
    public void callBack(JSONObject jsonInfo, int requestCode) {
        switch (requestCode) {
            case 3:
                String encAccount = getEncAccountFromResponse(jsonInfo);
                if (encAccount != null) {
                    LotteryFragment lotteryFragment = new LotteryFragment();
                    Bundle bundle = new Bundle();
                    bundle.putString("encAccount", encAccount);
                    lotteryFragment.setArguments(bundle);

                    getTaskStack().push(lotteryFragment, "LotteryFragment");
                } else {
                    ToastUtil.show(this, R.string.setting_network_bad);
                }
                break;
            // An upgrade response that arrives while another package's activity is on top is
            // dropped. pendingUpgradeCheck is not changed here.
            case REQUEST_UPGRADE:
                if (!isAppInBackground(MainActivity.this)) {
                    handleUpgradeResponse(jsonInfo);
                }
                break;
            case REQUEST_IM_ACCOUNT:
                handleImAccountResponse(jsonInfo);
                break;

            default:
                break;
        }

    }

    /**
     * The status starts at 500, so a response without "statuscode" yields null. For example
     * {"statuscode":200,"encAccount":"x"} returns "x", while {"encAccount":"x"} returns null.
     */
    private String getEncAccountFromResponse(JSONObject result) {
        int statuscode = 500;
        try {
            if (result.has("statuscode")) {
                statuscode = result.getInt("statuscode");
            }
        } catch (JSONException e) {
            LogUtil.info(e.getMessage());
        }
        if (statuscode == 200 && result.has("encAccount")) {
            try {
                return result.getString("encAccount");
            } catch (JSONException e) {
                LogUtil.info(e.getMessage());
            }
        }
        return null;
    }

    /**
     * 设置升级类型
     *
     * @param status 1.提示升级，可取消 2。强制升级，不可取消
     */
    public void setMustUpgradeFlag(int status) {
        mustUpgrade = status;
    }

    /**
     * 0 means no upgrade, 1 an optional one and 2 (FORCE_UPGRADE) a forced one. The dialog's
     * buttons read it when tapped.
     */
    private int mustUpgrade = 0;

    /**
     * Missing keys fall back to defaults: mustUpgrade to 0, the privacy flag to 1 and the strings
     * to "". The description follows the app language (CN for 0, EN otherwise), and the newest
     * version name is stored before any dialog appears. The action is dispatched either way; the
     * pending flag is cleared only for a no-upgrade response to a pending check.
     */
    private void handleUpgradeResponse(JSONObject result) {
        mustUpgrade = result.optInt("mustUpgrade", 0);
        final String localUrl = result.optString("localUrl");
        final String marketUrl = result.optString("marketUrl");
        final String versionName = result.optString("version");
        final String newAppSize = result.optString("newAppSize");
        privacyUpdateFlag = result.optInt("updatePricacyFlag", 1);
        privacyVersion = result.optString("pricacyVersion");
        privacyUrl = result.optString("pricacyUrl");
        privacyUrlCn = result.optString("pricacyUrlCN");
        privacyUrlEn = result.optString("pricacyUrlEN");
        privacyUrlMs = result.optString("pricacyUrlMS");
        privacyLang = result.optString("pricacyLang");
        final String bescribedInfo;
        if (SCTApplication.language == 0) {
            bescribedInfo = result.optString("bescribedCN");
        } else {
            bescribedInfo = result.optString("bescribedEN");
        }
        needShowPrivacy = SpUtils.getInt(this, "isNeedShowPrivacy", 1);
        SCTApplication.getAppManager().setPrivacyFlag(privacyUpdateFlag);

        // 最新版本号
        SpUtils.putString(this, "version_code", versionName);

        if (mustUpgrade == 0 && pendingUpgradeCheck) {
            dispatchUpgradeAction(mustUpgrade, marketUrl, bescribedInfo, versionName, localUrl, newAppSize);
            pendingUpgradeCheck = false;
        } else {
            dispatchUpgradeAction(mustUpgrade, marketUrl, bescribedInfo, versionName, localUrl, newAppSize);
        }
        // Recomputed after dispatch, so a shown dialog (forumFlag) and the new privacy flag both
        // take effect on the red dot.
        updateRedPoint();
    }

    /**
     * 根据升级状态，处理不同的升级事件
     */
    private void dispatchUpgradeAction(int status, String marketUrl, String bescribedInfo, String versionName,
        String localUrl, String newAppSize) {
        // With no upgrade, the agreement texts are fetched right away. Both upgrade levels prefer
        // marketUrl and fall back to localUrl. In that case the texts are fetched when the dialog
        // is dismissed.
        switch (status) {
            case 0:
                fetchPrivacyTexts(needShowPrivacy, privacyUrl, privacyVersion, privacyLang);
                break;
            case 1:
                if (!StringUtils.isEmpty(marketUrl)) {
                    showUpgradeDialog(marketUrl, bescribedInfo, versionName, newAppSize);
                    break;
                }
                showUpgradeDialog(localUrl, bescribedInfo, versionName, newAppSize);
                break;
            case 2:
                if (!StringUtils.isEmpty(marketUrl)) {
                    showUpgradeDialog(marketUrl, bescribedInfo, versionName, newAppSize);
                    break;
                }
                showUpgradeDialog(localUrl, bescribedInfo, versionName, newAppSize);
                break;
            default:
                break;
        }
    }

    /**
     * Unlike showUpgradeDialog, this does not set forumFlag, so the settings red dot is not forced
     * on.
     */
    public void setNeedShowPrivacyAndShow(String marketUrl, String bescribedInfo, String versionName, String newAppSize,
        int isneedShowPrivacy) {
        needShowPrivacy = isneedShowPrivacy;
        createUpgradeDialog(marketUrl, bescribedInfo, versionName, newAppSize);
    }

    public void showUpgradeDialog(String marketUrl, String bescribedInfo, String versionName, String newAppSize) {
        setForumFlag(true);
        createUpgradeDialog(marketUrl, bescribedInfo, versionName, newAppSize);
    }

    /**
     * A second dialog is not created while one is showing. Any dismissal, including the forced
     * exit path, triggers the agreement fetch. The OK button dismisses except for forced upgrades,
     * asks for install permission on Android O and later, then starts the download with marketUrl,
     * which is the URL the caller passed in.
     */
    public void createUpgradeDialog(final String marketUrl, String bescribedInfo, String versionName, String newAppSize) {
        if ((upgradeDialog == null) || (!upgradeDialog.isShowing())) { // 当第一个对话框显示的时候不弹出第二个对话框
            View umeng_update_dialog = LayoutInflater.from(this).inflate(R.layout.umeng_update_dialog, null);
            upgradeDialog = new Dialog(this, R.style.loading_dialog);
            final LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            upgradeDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            upgradeDialog.setContentView(umeng_update_dialog, layoutParams);
            upgradeDialog.setCancelable(false);
            upgradeDialog.setOnDismissListener(new OnDismissListener() {

                @Override
                public void onDismiss(DialogInterface dialog) {
                    fetchPrivacyTexts(needShowPrivacy, privacyUrl, privacyVersion, privacyLang);

                }
            });

            TextView textContent = (TextView) umeng_update_dialog.findViewById(R.id.umeng_update_content);
            textContent.setText(bescribedInfo);

            TextView textView = (TextView) umeng_update_dialog.findViewById(R.id.umeng_update_version);
            textView.setText(getResources().getString(R.string.update_version, versionName));

            textView = (TextView) umeng_update_dialog.findViewById(R.id.umeng_update_size);
            textView.setText(getResources().getString(R.string.update_version_size, newAppSize));

            umeng_update_dialog.findViewById(R.id.umeng_update_id_ok).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    needShowPrivacy = 0;
                    if (mustUpgrade != FORCE_UPGRADE) {
                        upgradeDialog.dismiss();
                    }

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        if (!getPackageManager().canRequestPackageInstalls()) {
                            ActivityCompat.requestPermissions(MainActivity.this, new String[]{Manifest.permission.REQUEST_INSTALL_PACKAGES}, 272);
                        }
                    }
                    SCTApplication.getAppManager().getUpdater().getConfig().startDownload(marketUrl);
                }
            });
            // A forced dialog consumes the back key and turns cancel into an exit. That exit
            // dismisses the dialog, stops SCTService and finishes the activity.
            if (mustUpgrade == FORCE_UPGRADE) {
                upgradeDialog.setCanceledOnTouchOutside(false);
                upgradeDialog.setOnKeyListener(new OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        if (keyCode == KeyEvent.KEYCODE_BACK) {
                            return true;
                        }
                        return false;
                    }

                });
                ((Button) umeng_update_dialog.findViewById(R.id.umeng_update_id_cancel)).setText(R.string.UMExit);
                umeng_update_dialog.findViewById(R.id.umeng_update_id_cancel).setOnClickListener(
                    new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            needShowPrivacy = 0;
                            upgradeDialog.dismiss();
                            stopService(new Intent(app, SCTService.class));
                            finish();
                            statsManager.reportEvent("", "", -2000, 0, 0);
                        }
                    });
            } else {
                // Dialog.setCanceledOnTouchOutside(true) also makes the dialog cancelable, which
                // lifts the earlier setCancelable(false) for optional upgrades.
                upgradeDialog.setCanceledOnTouchOutside(true);
                upgradeDialog.setOnKeyListener(null);
                ((Button) umeng_update_dialog.findViewById(R.id.umeng_update_id_cancel)).setText(R.string.UMNotNow);
                umeng_update_dialog.findViewById(R.id.umeng_update_id_cancel).setOnClickListener(
                    new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            upgradeDialog.dismiss();
                        }
                    });
            }
            upgradeDialog.show();
        }
    }

    /**
     * Runs only when a privacy URL arrived and the language saved by checkAppUpgrade still matches
     * the current one. It then starts three background downloads: Chinese, English and the third
     * language, in that order.
     */
    private void fetchPrivacyTexts(int showPrivacy, String url, final String versionName, String lang) {
        int language = SpUtils.getInt(MainActivity.this, "appLanguage", 0);
        if (!url.isEmpty() && (language == SCTApplication.language)) {
            TaskExecutor.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    downloadAgreement(0, privacyUrlCn, versionName);
                }
            });
            TaskExecutor.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    downloadAgreement(1, privacyUrlEn, versionName);
                }
            });
            TaskExecutor.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    downloadAgreement(2, privacyUrlMs, versionName);
                }
            });
        }

    }

    /**
     * Runs on a TaskExecutor thread. Only an HTTP 200 stores anything, and exceptions are logged
     * and dropped. Lines are joined without separators, so a body of "a" then "b" is saved as
     * "ab". The version is stored for each download, and any version other than "1.0.1" also sets
     * "isNeedShowAgreement" to 0.
     */
    private void downloadAgreement(int index, String agreementUrl, String versionCode) {
        try {
            URL url = new URL(agreementUrl);
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            int responseCode = connection.getResponseCode();
            if (responseCode == HttpURLConnection.HTTP_OK) {
                InputStream inputStream = connection.getInputStream();
                InputStreamReader isReader = new InputStreamReader(inputStream, "UTF-8");
                BufferedReader bufReader = new BufferedReader(isReader);
                StringBuffer result = new StringBuffer();
                String line = "";
                while ((line = bufReader.readLine()) != null)
                    result.append(line);
                bufReader.close();
                if (!"1.0.1".equals(versionCode)) {
                    SpUtils.putInt(this, "isNeedShowAgreement", 0);
                }
                SpUtils.putString(this, "pricacyVersion", versionCode);
                switch (index) {
                    case 0:
                        SpUtils.putString(this, "agreement_url_cn", result.toString());
                        break;
                    case 1:
                        SpUtils.putString(this, "agreement_url_en", result.toString());
                        break;
                    case 2:
                        SpUtils.putString(this, "agreement_url_ms", result.toString());
                        break;
                }

            }
        } catch (Exception e) {
            LogUtil.info(e.getMessage());
        }

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * The result "1" registers the CMC callback. Any other value, or one that failed to parse,
     * clears the user's login data, and with no "result" key neither happens. The IM name and
     * password are stored only when no value is saved yet.
     */
    private void handleImAccountResponse(JSONObject jsonInfo) {
        if (jsonInfo != null) {
            if (jsonInfo.has("result")) {
                String result = null;
                try {
                    result = jsonInfo.getString("result");
                } catch (JSONException e) {
                    LogUtil.info(e.getMessage());
                }
                if (result != null && "1".equals(result)) {
                    registerCmcCallback();
                } else if (result != null && "3".equals(result)) {
                    clearUserData();
                } else if (result != null && "2".equals(result)) {
                    clearUserData();
                } else {
                    clearUserData();
                }
            }
            try {
                if (jsonInfo.has("accountIMName")) {
                    saveIfAbsent("accountIMName", (String) jsonInfo.get("accountIMName"));
                }
                if (jsonInfo.has("accountIMPSW")) {
                    saveIfAbsent("accountIMPSW", (String) jsonInfo.get("accountIMPSW"));
                }
            } catch (JSONException e) {
                LogUtil.info(e.getMessage());
            }
        }
    }

    /**
     * Returns null if the package info lookup fails.
     */
    public String getVersionName() {
        String versionNameString = null;
        try {
            versionNameString = getPackageManager().getPackageInfo(this.getPackageName(), 0).versionName;
        } catch (Exception e) {
            LogUtil.info(e.getMessage());
        }
        return versionNameString;
    }

    /**
     * 清除相应的登录数据.
     */
    private void clearUserData() {
        CommonData logReturnObj = SCTApplication.getSessionId();
        if (logReturnObj != null) {
            logReturnObj.setValueNum1(0);
            try {
                daoExecuter.add(commonDataDao, "updateOne", this, 2, logReturnObj);
                daoExecuter.add(commonDataDao, "deleteAll", this, 2, 2, SCTApplication.language);
            } catch (Exception e) {
                LogUtil.debug(e.getMessage());
            }
            SCTApplication.setSessionId(0);
            SpUtils.putString(this, "a123", "");
            SpUtils.putString(this, "builj", "");
            SpUtils.putString(this, "accountIMName", "");
            SpUtils.putString(this, "accountIMPSW", "");
            SessionUtils.clear();
            CmcManager.getInstance(getApplicationContext()).logout();
            CmcManager.getInstance(getApplicationContext()).refresh();
        }
    }

    /**
     * A stored empty string counts as present; only a null read lets the value be written.
     */
    private void saveIfAbsent(String key, String value) {
        if (value != null) {
            String savedValue = SpUtils.readString(this, key);
            if (savedValue == null) {
                SpUtils.putString(this, key, value);
            }
        }
    }

    /**
     * The setters share one try block, so an exception in an earlier one skips the rest.
     */
    private void reportDeviceStats() {
        try {
            baseApplication.setResolution(getScreenResolution());
            baseApplication.setOsVersion(getOsVersion());
            baseApplication.setLanguageCode(getLanguageCode());
            baseApplication.setIpAddress(getWifiIp());
        } catch (Exception e) {
            LogUtil.info(e.getMessage());
        }
    }

    /**
     * Produces strings such as "1080 * 1920", or null if reading the metrics throws.
     */
    private String getScreenResolution() {
        String resolution = null;
        try {
            resolution = this.getResources().getDisplayMetrics().widthPixels + " * "
                + this.getResources().getDisplayMetrics().heightPixels;
        } catch (Exception e) {
        }
        return resolution;
    }

    private String getLanguageCode() {
        String codeString = null;
        codeString = this.getResources().getConfiguration().locale.getLanguage();
        return codeString;
    }

    private String getWifiIp() {
        String ipString = null;
        try {
            WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            if (wifiInfo == null) {
                return ipString;
            }
            int ipAddress = wifiInfo.getIpAddress();
            ipString = formatIpAddress(ipAddress);
            if ("0.0.0.0".equals(ipString)) {
                ipString = getLocalIpAddress();
            }
        } catch (Exception e) {
            LogUtil.info(e.toString());
            ipString = null;
        }
        return ipString;
    }

    private String formatIpAddress(int ipInt) {
        StringBuffer sb = new StringBuffer();
        sb.append(ipInt & 0xFF).append('.');
        sb.append((ipInt >> 8) & 0xFF).append('.');
        sb.append((ipInt >> 16) & 0xFF).append('.');
        sb.append((ipInt >> 24) & 0xFF);
        return sb.toString();
    }

    /**
     * Returns the first address on any interface that is neither loopback nor link-local, which
     * may be IPv6. It returns null if there is none or the scan fails.
     */
    private String getLocalIpAddress() {
        try {
            for (Enumeration en = NetworkInterface.getNetworkInterfaces(); en != null && en.hasMoreElements(); ) {
                NetworkInterface nif = (NetworkInterface) en.nextElement();
                for (Enumeration inet = nif.getInetAddresses(); inet != null && inet.hasMoreElements(); ) {
                    InetAddress ip = (InetAddress) inet.nextElement();
                    if (!ip.isLoopbackAddress() && !ip.isLinkLocalAddress()) {
                        return ip.getHostAddress();
                    }
                }
            }
        } catch (SocketException ex) {
            LogUtil.info("WifiPreference IpAddress" + ex.toString());
        }
        return null;
    }

    private String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * Request failures get no handling here, so for example a failed upgrade check leaves
     * pendingUpgradeCheck unchanged.
     */
    @Override
    public void callError(Throwable ex, int requestCode) {
    }

    /**
     * Flag 1 carries the unread count from refreshMessageCount. It updates the badge and then
     * notifies the data-loaded listener. Other flags, such as 2 from clearUserData, are ignored.
     */
    @Override
    public void onExecuterCallBack(Object resultObj, int flag) {
        switch (flag) {
            case 1:
                messageCount = ((Integer) resultObj).intValue();
                updateMessageBadge(messageCount);
                if (dataLoadedListener != null) {
                    dataLoadedListener.onDataLoaded();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onExecuterCallBack(int flag) {

    }

    /**
     * When the stack is back to just the root, the root tab is highlighted without animation.
     */
    @Override
    public void onTaskChange(int taskSize) {
        if (getTaskStack().size() == 1) {
            selectFragmentTab(0, false);
        }
    }

    public int getPendingMenuIndex() {
        return pendingMenuIndex;
    }

    public void setPendingMenuIndex(int menuIndex) {
        pendingMenuIndex = menuIndex;
    }

    /**
     * Stores the request that the no-network placeholder in updateNetworkState re-executes when
     * tapped.
     */
    public void setApiRequest(ApiRequest apiRequest) {
        retryRequest = apiRequest;
    }

    /**
     * Acts only when loadingView has been set, and then also dismisses progressView.
     */
    public void hideLoadingView() {
        if (loadingView != null) {
            progressView.dismiss();
            loadingView.setVisibility(View.GONE);
        }
    }

    /**
     * Hides the loading view first. With data the placeholder is hidden. Without data it is shown,
     * and the no-data image is set unless noNetworkBackground is true, in which case the
     * background is cleared instead. For example, count 0, flag false and language 1 show the
     * English image, while language 2 keeps whatever background it had. The flag is reset either
     * way.
     */
    public void updateEmptyState(View emptyView, int dataCount) {
        hideLoadingView();
        if (emptyView != null) {
            if (dataCount > 0) {
                if (noNetworkBackground) {
                    emptyView.setBackgroundDrawable(null);
                }
                noNetworkBackground = false;
                emptyView.setVisibility(View.GONE);
            } else {
                if (noNetworkBackground) {
                    emptyView.setBackgroundDrawable(null);
                }
                emptyView.setVisibility(View.VISIBLE);
                if (!noNetworkBackground) {
                    if (SCTApplication.language == 0) {
                        emptyView.setBackgroundDrawable(getResources().getDrawable(R.drawable.default_nodata_image_china));
                    } else if (SCTApplication.language == 1) {
                        emptyView.setBackgroundDrawable(getResources().getDrawable(R.drawable.default_nodata_image_en));
                    }
                }
                noNetworkBackground = false;
            }
        }
    }

    /**
     * Stores the boolean as noNetworkBackground for the next call only. True makes the no-data
     * image stay off.
     */
    public void updateEmptyStateWithFlag(View emptyView, int dataCount, boolean hasNetwork) {
        noNetworkBackground = hasNetwork;
        updateEmptyState(emptyView, dataCount);
    }

    /**
     * updateEmptyState runs first and resets the flag. Then, when there is no data and the boolean
     * is true, the placeholder shows the no-network image. Tapping it while connected hides it and
     * re-runs retryRequest with its saved params, marked as retrying.
     */
    public void updateNetworkState(final View emptyView, int dataCount, boolean hasNetwork) {
        updateEmptyState(emptyView, dataCount);
        if (emptyView != null) {
            if (dataCount > 0) {
                emptyView.setVisibility(View.GONE);
            } else {
                if (hasNetwork) {
                    emptyView.setVisibility(View.VISIBLE);
                    if (SCTApplication.language == 0) {
                        emptyView.setBackgroundDrawable(getResources().getDrawable(R.drawable.default_no_network_pressed));
                    } else if (SCTApplication.language == 1) {
                        emptyView.setBackgroundDrawable(getResources().getDrawable(
                            R.drawable.default_no_network_en_pressed));
                    }
                    emptyView.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (ConnectionUtils.isNetworkConnected(MainActivity.this) && retryRequest != null) {
                                emptyView.setVisibility(View.GONE);
                                retryRequest.setRetrying(true);
                                retryRequest.execute(retryRequest.params);
                            }
                        }
                    });
                }
            }
        }
    }

    /**
     * The container is shown whenever there is data, and hidden only when there is none and the
     * boolean is true. With no data and false, its visibility is left as it was.
     */
    public void updateNetworkStateWithContainer(View container, View emptyView, int dataCount, boolean hasNetwork) {
        updateNetworkState(emptyView, dataCount, hasNetwork);
        if (emptyView != null && container != null) {
            if (dataCount > 0) {
                container.setVisibility(View.VISIBLE);
            } else {
                if (hasNetwork) {
                    container.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Unlike the methods above, every language other than 0 gets the English images here. True
     * makes the placeholder clickable with the no-network image, false non-clickable with the
     * no-data image.
     */
    public void updateClickableState(View emptyView, int dataCount, boolean hasNetwork) {
        if (emptyView != null) {
            if (dataCount > 0) {
                emptyView.setVisibility(View.GONE);
                emptyView.setClickable(false);
            } else {
                emptyView.setVisibility(View.VISIBLE);
                int drawableId;
                if (hasNetwork) {
                    // 无网络的时候，根据切换语言手动切换国内和国际站背景样式
                    emptyView.setClickable(true);
                    if (SCTApplication.language == 0) {
                        drawableId = R.drawable.default_no_network_pressed;
                    } else {
                        drawableId = R.drawable.default_no_network_en_pressed;
                    }
                } else {
                    emptyView.setClickable(false);
                    if (SCTApplication.language == 0) {
                        drawableId = R.drawable.default_nodata_image_china;
                    } else {
                        drawableId = R.drawable.default_nodata_image_en;
                    }
                }
                emptyView.setBackgroundDrawable(getResources().getDrawable(drawableId));
            }
        }
    }

    /**
     * Container the fragment stack uses for its fragments.
     */
    @Override
    public int getFragmentContainerId() {
        return R.id.layout_fragment;
    }

    /**
     * Starts the splash screen and closes this one.
     */
    @Override
    protected void restartToSplash() {
        startActivity(new Intent(this, SplashActivity.class));
        finish();
    }

    /**
     * One-shot: onFragmentVisibilityChanged resets it after every call.
     */
    private boolean keepSoftKeyboard;

    /**
     * A page becoming visible hides the keyboard unless keepSoftKeyboard was set just before. At
     * the root, the root tab is highlighted.
     */
    @Override
    public void onFragmentVisibilityChanged(boolean visibility) {
        LayoutUtils.getInstance().refresh();
        if (visibility) {
            if (!keepSoftKeyboard) {
                hideSoftKeyboard();
            }
        }
        keepSoftKeyboard = false;
        if (getTaskStack().size() == 1) {
            selectFragmentTab(0, false);
        }
    }

    @Override
    public void refreshAppState() {
        LayoutUtils.getInstance().refresh();
    }

    /**
     * Without a session a success toast is shown. The award call with 60 runs unless the share
     * came from the circles part.
     */
    @Override
    public void onWbShareSuccess() {
        if (skipWbShareCallback) {
            skipWbShareCallback = false;
        } else {
            if (SCTApplication.getSessionId() == null) {
                ToastUtil.showToast(this, R.string.share_success, true);
            }
            if (!"CirClePart".equals(shareType)) {
                ShareUtils.award(this, null, 60);
            }
        }
    }

    @Override
    public void onWbShareCancel() {
        if (skipWbShareCallback) {
            skipWbShareCallback = false;
        } else {
            ToastUtil.showToast(this, R.string.share_cancel, true);
        }
    }

    @Override
    public void onWbShareFail() {
        if (skipWbShareCallback) {
            skipWbShareCallback = false;
        } else {
            ToastUtil.showToast(this, R.string.share_fail, true);
        }
    }

    /**
     * Notified after every unread-count update delivered with flag 1.
     */
    public void setOnDataLoadedListener(MainActivity.OnDataLoadedListener dataLoadedListener) {
        this.dataLoadedListener = dataLoadedListener;
    }

    /**
     * Does nothing until onCreate has created the LocaleManager.
     */
    public void applyTrackingParams(int type, int order, int from) {
        if (localeManager != null) {
            localeManager.setTrackingParams(type, order, from);
        }
    }

    public interface OnDataLoadedListener {
        void onDataLoaded();
    }

    public interface OnBackKeyHandler {
        public void onBackKeyHandled();
    }

    /**
     * Stores 0 when the device has no navigation bar.
     */
    private void saveNavBarHeight() {
        int navBarHeight = 0;
        if (LayoutUtils.hasNavBar(this)) {
            navBarHeight = LayoutUtils.getNavBarHeight(this);
        }
        SpUtils.putInt(this, "navBarHeight", navBarHeight);
    }

    /**
     * A visible voice guide is dismissed and marked as known first. Otherwise two presses within
     * 3000 ms exit: a press at 0 ms shows the toast, a press at 2500 ms exits, and one at 3500 ms
     * would show the toast again and restart the window.
     */
    @Override
    public void handleBackKey(int keyCode, KeyEvent event) {
        if (voiceGuideLayout.getVisibility() == View.VISIBLE) {
            voiceGuideLayout.setVisibility(View.GONE);
            SpUtils.putBoolean(MainActivity.this, KEY_VOICE_GUIDE_KNOWN, true);
        } else {
            if ((System.currentTimeMillis() - lastBackPressTime) < 3000) {
                StatsManager.getInstance(getApplicationContext()).reportEvent("", "", -2000, 0, 0);
                if (killProcessOnExit) {
                    Log.i("jdoe", "kill process");
                    app.exitProcess();
                } else {
                    Log.i("jdoe", "dont kill process");
                    finish();
                }

                SCTApplication.isCircleVisible = true;
            } else {
                ToastUtil.showToast(this, R.string.back_qiute, true);
                lastBackPressTime = System.currentTimeMillis();
            }
        }

    }

    /**
     * Treats the drawer's child at index 1 as the menu, replacing it while index 0 stays as
     * content. It does nothing before initViews has found the drawer.
     */
    public void setMenu(View menu) {
        if (drawerLayout != null) {
            View oldMenu = drawerLayout.getChildAt(1);
            if (oldMenu != null) {
                drawerLayout.removeView(oldMenu);
            }
            drawerLayout.addView(menu);
        }
    }

    public DrawerLayout getDrawerLayout() {
        return drawerLayout;
    }

    public void removeMenuView() {
        if (drawerLayout != null) {
            View oldMenu = drawerLayout.getChildAt(1);
            if (oldMenu != null) {
                drawerLayout.removeView(oldMenu);
            }
        }
    }

    /**
     * Looks at the top activity of the most recent task and reports background when it belongs to
     * another package. An empty task list counts as foreground.
     */
    private boolean isAppInBackground(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> runningTaskInfos = am.getRunningTasks(1);
        if (!runningTaskInfos.isEmpty()) {
            ComponentName topActivity = runningTaskInfos.get(0).topActivity;
            if (!topActivity.getPackageName().equals(context.getPackageName())) {
                return true;
            }
        }
        return false;
    }

    public boolean isCommonUseMode() {
        return commonUseMode;
    }

    public void setMessageMode(boolean enabled) {
        messageMode = enabled;
    }

    /**
     * Cleared whenever a tab other than common use is opened. getBackTextResId reads it.
     */
    private boolean messageMode = false;

    /**
     * True while the common-use tab is active. The tab tap toggles its menu only when this and
     * commonMenuOpen are both true.
     */
    private boolean commonUseMode = true;

    /**
     * The root-menu label is returned only when exactly two fragments are stacked and message mode
     * is on; every other case gets the generic back text.
     */
    public int getBackTextResId() {
        if (getTaskStack().size() != 2 || !messageMode) {
            return R.string.common_back_text;
        }
        return R.string.menu_common_nomarl;
    }

    /**
     * Resets shareType, so a success from this handler earns the award in onWbShareSuccess.
     */
    public void setWeiboShareHandler(WbShareHandler handler) {
        wbShareHandler = handler;
        shareType = "";
    }

    public void setWeiboShareHandlerWithType(WbShareHandler handler, String type) {
        wbShareHandler = handler;
        shareType = type;
    }

    public void setFacebookCallbackManager(CallbackManager callbackManager) {
        this.callbackManager = callbackManager;
    }

    /**
     * Forwards results to the Facebook callback manager and the Weibo handler when they have been
     * set.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (callbackManager != null) {
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }
        if (wbShareHandler != null) {
            wbShareHandler.doResultIntent(data, this);
        }
    }

    public FrameLayout getFragmentContainer() {
        return fragmentContainer;
    }

    /**
     * Stops the updater refresh started in onResume, and passes the stop to the root fragment when
     * it is on screen and to the flow layout when one is set.
     */
    @Override
    protected void onStop() {
        super.onStop();

        if (SCTApplication.getAppManager().getUpdater() != null) {
            SCTApplication.getAppManager().getUpdater().getConfig().stopRefresh();
        }
        if (getCurrentFragment() instanceof CommonUseFragment && commonUseFragment != null) {
            commonUseFragment.onStopFragment();
        }

        if (flowLayout != null) {
            flowLayout.onStop();
        }
    }

    /**
     * End of the shrink animation from setCommonMenuOpen. When the common menu is closed or
     * common-use mode is off, tab 0 goes back to its normal icon and label. Then the selected tab
     * grows back, so each toggle looks like a shrink followed by a grow.
     */
    @Override
    public void onAnimationEnd(Animator animation) {
        if (!commonMenuOpen || !commonUseMode) {
            menuImages[0].setImageResource(R.drawable.common_menu_normal_style);
            menuTexts[0].setText(R.string.menu_common_nomarl);
        }

        buildGrowAnimator(selectedMenuIndex).start();
    }

    @Override
    public void onAnimationRepeat(Animator arg0) {
    }

    @Override
    public void onAnimationStart(Animator arg0) {
    }

    @Override
    public void onAnimationCancel(Animator animation) {
    }

    /**
     * Changed only through setCommonMenuOpen, which animates only when the value actually changes.
     */
    private boolean commonMenuOpen = false;

    /**
     * One-shot: when set, the end of the next selectFragmentTab pulse opens the common menu and
     * clears the flag.
     */
    private boolean pendingMenuAnimation = false;

    /**
     * Attached only to the tab pulse built in selectFragmentTab.
     */
    private Animator.AnimatorListener menuAnimatorListener = new Animator.AnimatorListener() {
        @Override
        public void onAnimationStart(Animator animator) {
        }

        @Override
        public void onAnimationEnd(Animator animator) {
            if (pendingMenuAnimation) {
                setCommonMenuOpen(true);
                pendingMenuAnimation = false;
            }
        }

        @Override
        public void onAnimationCancel(Animator animator) {
        }

        @Override
        public void onAnimationRepeat(Animator animator) {
        }
    };

    /**
     * Needs selectedMenuIndex to be 0 or above, which initViews ensures. A change runs the shrink
     * with this activity as listener, so onAnimationEnd then plays the grow.
     */
    public void setCommonMenuOpen(boolean open) {
        if (commonMenuOpen != open) {
            commonMenuOpen = open;
            menuImages[selectedMenuIndex].clearAnimation();
            AnimatorSet set = buildShrinkAnimator(selectedMenuIndex);
            set.addListener(this);
            set.start();
        }

    }

    public void setPendingMenuAnimation(boolean enabled) {
        this.pendingMenuAnimation = enabled;
    }

    /**
     * Grows the icon from 0.5 to 1.5 and settles at 1 over 200 ms, with alpha rising from 0.5 to 1
     * over 100 ms. The parameter is a tab index.
     */
    private AnimatorSet buildGrowAnimator(int fragmentTag) {
        AnimatorSet set = new AnimatorSet();
        ObjectAnimator animScaleX = ObjectAnimator.ofFloat(menuImages[fragmentTag], "scaleX", 0.5f, 1.5f, 1f);
        animScaleX.setDuration(200);
        ObjectAnimator animScaleY = ObjectAnimator.ofFloat(menuImages[fragmentTag], "scaleY", 0.5f, 1.5f, 1f);
        animScaleY.setDuration(200);
        ObjectAnimator aphaScale = ObjectAnimator.ofFloat(menuImages[fragmentTag], "alpha", 0.5f, 1f);
        aphaScale.setDuration(100);
        set.setInterpolator(new AccelerateDecelerateInterpolator());
        set.playTogether(animScaleX, animScaleY, aphaScale);
        return set;
    }

    /**
     * The reverse of buildGrowAnimator: scale goes 1 to 1.5 to 0.5 and alpha 1 to 0.5.
     */
    private AnimatorSet buildShrinkAnimator(int fragmentTag) {
        AnimatorSet set = new AnimatorSet();
        ObjectAnimator animScaleX = ObjectAnimator.ofFloat(menuImages[fragmentTag], "scaleX", 1f, 1.5f, 0.5f);
        animScaleX.setDuration(200);
        ObjectAnimator animScaleY = ObjectAnimator.ofFloat(menuImages[fragmentTag], "scaleY", 1f, 1.5f, 0.5f);
        animScaleY.setDuration(200);
        ObjectAnimator aphaScale = ObjectAnimator.ofFloat(menuImages[fragmentTag], "alpha", 1f, 0.5f);
        aphaScale.setDuration(100);
        set.setInterpolator(new AccelerateDecelerateInterpolator());
        set.playTogether(animScaleX, animScaleY, aphaScale);
        return set;
    }

    /**
     * docName and shareDocType are taken from extras on every call. The other share fields change
     * only in the branches below, so otherwise they keep earlier values. Without an "nType" extra,
     * a data URI with query n supplies the type, a decoded name (p), the filter, the keyword (k)
     * and a doc type taken from t.
     */
    private void parseShareIntent(Intent intent) {
        if (intent != null) {
            docName = LayoutUtils.nullToEmpty(intent.getStringExtra("docName"));
            shareDocType = LayoutUtils.nullToEmpty(intent.getStringExtra("type"));
            if (intent.hasExtra("nType")) {
                shareNType = LayoutUtils.nullToEmpty(intent.getStringExtra("nType"));
                shareFilter = LayoutUtils.nullToEmpty(intent.getStringExtra("filter"));
                shareKeyWord = LayoutUtils.nullToEmpty(intent.getStringExtra("keyWord"));

            } else {
                try {
                    Uri uri = intent.getData();
                    if (uri != null && !TextUtils.isEmpty(uri.getQueryParameter("n"))) {
                        shareNType = uri.getQueryParameter("n");
                        docName = uri.getQueryParameter("p");
                        docName = LayoutUtils.decodeUrl(docName);
                        String type = uri.getQueryParameter("t");
                        shareFilter = uri.getQueryParameter("filter");
                        shareKeyWord = uri.getQueryParameter("k");
                        shareDocType = "";
                        // Keeps what follows the first three characters of t, so "abc12" gives
                        // "12". A t of three characters or fewer gives "".
                        if (!TextUtils.isEmpty(type) && type.length() > 3) {
                            shareDocType = type.substring(3, type.length());
                        }
                        PrefFlags.putBoolean(this, "isFromShare", true);
                    }
                } catch (Exception e) {
                    LogUtil.info("MainActivity praseUrl" + e.getMessage());
                }
            }
            // A document type with no nType also counts as a share, which sends handleShareIntent
            // down the document path.
            if (!TextUtils.isEmpty(shareDocType) && TextUtils.isEmpty(shareNType)) {
                PrefFlags.putBoolean(this, "isFromShare", true);
            }
        }
    }

    /**
     * 272 is the code used by the upgrade dialog's install-permission request. A denial on Android
     * O and later sends event 6 through LayoutUtils.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 272) {
            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    if (grantResults.length > 0 && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                        LayoutUtils.sendEvent(6, this, null);
                    }
                }
            } catch (Exception e) {
                LogUtil.info(e.getMessage());
            }
        }

    }

    public ICTFlowLayout getFlowLayout() {
        return flowLayout;
    }

    public void setFlowLayout(ICTFlowLayout f) {
        flowLayout = f;

    }

    public LinearLayout getMainMenuLayout() {
        return mainMenuLayout;
    }

    public boolean isPendingUpgradeDialog() {
        return pendingUpgradeCheck;
    }

    /**
     * Builds the dialog once, two thirds of the screen wide (720 px on a 1080 px screen) and
     * anchored top-start, but does not show it. Callers show it through getCircleDialog.
     */
    public void showCircleDialog() {
        if (circleDialog == null) {
            circleDialog = new Dialog(this, R.style.loading_dialog);
            View circleView = LayoutInflater.from(this).inflate(R.layout.dialog_circle, null);
            BtnClickLayout dialogCircleBtn = (BtnClickLayout) circleView.findViewById(R.id.dialog_circle_btn);
            BtnClickLayout dialogForumBtn = (BtnClickLayout) circleView.findViewById(R.id.dialog_forum_btn);
            dialogCircleBtn.setOnClickListener(circleClickListener);
            dialogForumBtn.setOnClickListener(forumClickListener);
            int width = DensityUtil.getScreenSize(this)[0];
            final LayoutParams layoutParams = new LayoutParams(width * 2 / 3, LayoutParams.WRAP_CONTENT);
            circleDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            circleDialog.setContentView(circleView, layoutParams);
            circleDialog.setCanceledOnTouchOutside(true);
            circleDialog.getWindow().setGravity(Gravity.TOP | Gravity.START);
        }
    }

    /**
     * Opens the circles page, then closes the chooser dialog.
     */
    private OnClickListener circleClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            openCirclesFragment();
            circleDialog.dismiss();
        }
    };

    /**
     * Opens the forum page, then closes the chooser dialog.
     */
    private OnClickListener forumClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            openForumTypeFragment();
            circleDialog.dismiss();
        }
    };

    /**
     * Created in openDataInfo each time a document's click flag is first written.
     */
    private DataInfoDao dataInfoDao;

    /**
     * An event with id 6 retries the upgrade check only when an earlier one lacked a network. The
     * event is removed from the sticky cache in every case, so a sticky copy is not redelivered on
     * the next registration.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateHomeData(UpdateUIEvent updateUIEvent) {
        if (updateUIEvent != null && updateUIEvent.getEventId() == 6 && isPendingUpgradeDialog()) {
            checkAppUpgrade();
        }
        EventBus.getDefault().removeStickyEvent(updateUIEvent);
    }

}
