/*
 * Runs the app's launch screen. On the first launch of each app version it shows a swipeable guide
 * whose last page has an enter button. On later launches it shows one splash image picked from
 * cached URLs and leaves by itself once the image has played or a timer fires. Either way it
 * requests storage and location permissions, and the permission answer starts services, binds a
 * service, asks for push-message dates and, on later launches, the server's splash settings.
 * Network replies come into onSuccess2 and database results into onExecuterCallBack, matched by
 * integer action codes. The handler, jumpRunnable, keepWaiting, downloadTask and imageLoaded are
 * shared by the Glide listeners, a polling task and the fade animation, and the home activity is
 * only ever started from goToMainActivity.
 */
package com.huawei.hwebgappstore.control.core.login;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.huawei.cbg.phoenix.callback.Callback;
import com.huawei.cbg.phoenix.phoenixoauth.model.IphxOauth;
import com.huawei.cbg.phoenix.phoenixoauth.model.PhxOauthLiteManager;
import com.huawei.hae.mcloud.bundle.base.util.CookieUtils;
import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.SCTApplication;
import com.huawei.hwebgappstore.common.BaseActivity;
import com.huawei.hwebgappstore.common.callback2.ResponseCallback;
import com.huawei.hwebgappstore.control.adapter.ViewPagerAdapter;
import com.huawei.hwebgappstore.control.core.ecatalog.download.EcatalogExecutor;
import com.huawei.hwebgappstore.control.core.main.MainActivityHome;
import com.huawei.hwebgappstore.control.service.InitService;
import com.huawei.hwebgappstore.control.service.LocationService;
import com.huawei.hwebgappstore.control.service.SCTService;
import com.huawei.hwebgappstore.model.HomeDataInfoCore;
import com.huawei.hwebgappstore.model.ParallelTaskExecutor;
import com.huawei.hwebgappstore.model.core.common.CommonModleStore;
import com.huawei.hwebgappstore.model.core.common.CommonUseDataLoader;
import com.huawei.hwebgappstore.model.core.homefunction.PageLoader;
import com.huawei.hwebgappstore.model.core.message.MessageDao;
import com.huawei.hwebgappstore.model.dao.CatalogueDao;
import com.huawei.hwebgappstore.model.dao.CommonDataDao;
import com.huawei.hwebgappstore.model.dao.DaoExecuter;
import com.huawei.hwebgappstore.model.dao.DataInfoDao;
import com.huawei.hwebgappstore.model.db.DatabaseManager;
import com.huawei.hwebgappstore.model.db.PreferenceHelper;
import com.huawei.hwebgappstore.model.entity.CommonUseModle;
import com.huawei.hwebgappstore.model.factory.FragmentFactory;
import com.huawei.hwebgappstore.model.log.StatisticsManager;
import com.huawei.hwebgappstore.model.network.NetworkRequest;
import com.huawei.hwebgappstore.util.AppVersionUtil;
import com.huawei.hwebgappstore.util.BitmapUtil;
import com.huawei.hwebgappstore.util.DateUtil;
import com.huawei.hwebgappstore.util.DensityUtil2;
import com.huawei.hwebgappstore.util.LogUtil2;
import com.huawei.hwebgappstore.util.NetworkUtils2;
import com.huawei.hwebgappstore.util.PermissionRequest;
import com.huawei.hwebgappstore.util.PreferenceUtil;
import com.huawei.hwebgappstore.util.StringUtil;
import com.huawei.hwebgappstore.view.util.ViewUtil;
import com.huawei.hwebgappstore.view.util.image.ImageLoadCallback;
import com.huawei.hwebgappstore.view.util.image.ImageLoaderFactory;

import java.io.File;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Future;

import org.json.JSONObject;

/**
 * Also serves as the page listener for the guide dots, the network callback for three requests,
 * the DAO callback and the permission callback, so every result below comes back into this same
 * instance.
 */
public class SplashActivity<T extends Activity> extends BaseActivity
        implements ViewPager.OnPageChangeListener, ResponseCallback, DaoExecuter.DaoExecuterCallBack,
        PermissionRequest.PermissionCallback {

    private LinearLayout pointGroup;
    /**
     * Emptied by loadBannerImages before pages are built; onDestroy recycles any bitmaps it holds,
     * but only on a first launch.
     */
    private ArrayList<Bitmap> bitmapCache = new ArrayList<Bitmap>(15);
    private ImageView contentImage;
    private ImageView contentImageTwo;

    /**
     * Index of the dot that onPageSelected last enabled; it starts at 0, matching currentPage when
     * the dots are built.
     */
    private int previousPage;
    /**
     * Computed once in onCreate. It picks the layout, which views initView looks up, guide versus
     * splash image, whether background first-run work runs, and whether onPause stops the timers.
     */
    private boolean isFirstLaunch;

    private CommonUseDataLoader commonUseHelper;
    private CommonModleStore commonUsePresenter;
    private DaoExecuter daoExecuter;
    private DataInfoDao dataInfoDao;
    private CatalogueDao catalogueDao;
    private DatabaseManager databaseHelper;
    private CommonDataDao commonDataDao;
    private HomeDataInfoCore homeDataInfo;
    private NetworkRequest pushMsgRequest;
    private MessageDao messageDao;
    private PageLoader pageLoader;
    /**
     * Gif URL saved for the current language. loadSplashImage reads it, and message 100 reuses it
     * when the static image fails to load.
     */
    private String cachedGifUrl;
    private boolean isChineseLanguage;
    private long startTime = 0;
    /**
     * Future of the polling task started when a gif is ready; goToMainActivity cancels it and
     * clears keepWaiting so the loop exits.
     */
    private Future downloadTask;
    /**
     * Set true by ImageLoadListener when a newly fetched splash image arrives in contentImageTwo.
     * jumpRunnable reads it to choose between fading that image in and leaving.
     */
    private boolean imageLoaded;
    /**
     * The no-argument Handler binds to the looper of the thread that creates it, the main thread
     * during activity construction, so jumpRunnable and message 100 run on the UI thread. Message
     * 100 is sent only by bitmapLoadListener when the static image fails.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 100:
                    // Passing a null png URL makes chooseSplashSource fall back to the cached gif,
                    // or to the bundled default when no gif is cached, so a failed static image is
                    // not retried.
                    chooseSplashSource(cachedGifUrl, null);
                    break;
                default:
                    break;
            }
        }
    };
    private boolean isPaused = false;
    private ViewPager splashPager;//启动页的viewpager
    private int currentPage;//引导页当前选中页
    /**
     * Taken from the launching intent in onCreate. buildShareIntent may replace it with a saved
     * share string and sets it back to null after a successful parse.
     */
    private Uri shareUri = null;//分享内容的Uri
    /**
     * These five share fields start empty, are filled only by parseShareUri, and are copied into
     * the extras for the home activity.
     */
    private String docName = "";
    private String languageCode = "";
    private String docType = "";
    private String nType = "";
    private String filterParam = "";
    private String keyWord = "";
    /**
     * Set when leaving for the home screen; the enter button checks it so a second tap cannot
     * start the home activity again.
     */
    private boolean isClickedEnter = false;
    /**
     * Read on a background thread in initData and forwarded to the home activity as an extra.
     */
    private boolean messageTag = false;
    /**
     * Holds the result of bindService, so onDestroy unbinds only when a bind actually succeeded.
     */
    private boolean serviceBound = false;

    /**
     * Stores the local binder in the application. handleSplashResponse reaches the service's
     * downloadFile through that binder and skips the gif download while it is null. Binders of
     * other types are ignored, and disconnection changes nothing.
     */
    private ServiceConnection sctServiceConnection = new ServiceConnection() {
        public void onServiceConnected(ComponentName className, IBinder service) {
            if (service instanceof SCTService.LocalBinder) {
                SCTService.LocalBinder binder = (SCTService.LocalBinder) service;
                SCTApplication.getInstance().setServiceCallback(binder);
            }
        }

        public void onServiceDisconnected(ComponentName className) {
        }
    };
    /**
     * Loop condition for the gif polling tasks; it is reset to true when a gif becomes ready and
     * cleared when the gif stops or the activity leaves.
     */
    private boolean keepWaiting = true;
    /**
     * Two-step exit. If a new splash image has loaded, the first run fades it in; the fade's end
     * clears imageLoaded and posts this runnable again after 1500 ms, and that second run goes to
     * the home screen. With no new image it leaves at once.
     */
    private Runnable jumpRunnable = new Runnable() {
        @Override
        public void run() {
            if (imageLoaded) {
                contentImageTwo.clearAnimation();
                contentImageTwo.startAnimation(createFadeInAnimation());
            } else {
                goToMainActivity();
            }
        }
    };
    /**
     * Rebuilt on every createFadeInAnimation call; kept in a field only as the latest instance.
     */
    private Animation fadeInAnimation = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        SCTApplication.getInstance().initEnterpriseSdks();
        super.onCreate(savedInstanceState);
        // 修改是否允许读写文件的标志位
        PreferenceUtil.putBoolean(this, "banExternalWriteAndRead", false);
        // 初始化第三方sdk
        initApplication();

        // The check below finishes an activity that is not its task's root and was started without
        // link data, before any layout is set. A launch that carries a URI continues, so the share
        // content can reach the home activity.
        shareUri = getIntent().getData();
        // 非任务栈根且不是通过链接打开时直接关闭
        if (!isTaskRoot() && shareUri == null) {
            finish();
            return;
        }

        // Set isFirstLaunch value.
        isFirstLaunch = isFirstLaunch();

        // Must run before the preference key below, because that key's language part comes from
        // the language index set here.
        initAppSettings();

        // 重置目录最后更新时间
        PreferenceUtil.putLong(this,
                (SCTApplication.getLanguageIndex() == 0 ? "directorylastupdatetimechinese"
                        : "directorylastupdatetimeenglish") + SCTApplication.getVersionName(),
                0L);

        // 首次启动显示引导页
        if (isFirstLaunch) {
            // First launch of this version: cookies and the saved avatar URLs are cleared before
            // the guide layout is shown.
            CookieUtils.removeAllCookie();
            //移除用户登录的头像地址
            PreferenceUtil.putString(this, "userImageUrl", "");
            PreferenceUtil.putString(this, "imageUrl", "");
            // initView looks up the guide pager and dot group, which exist only in this layout;
            // the other layout holds the two splash image views.
            setContentView(R.layout.splash_banner_activity);
        } else {
            setContentView(R.layout.splash_activity);
        }

        // DAO work queued through this executor reports back through onExecuterCallBack with the
        // action code given when it was added.
        daoExecuter = DaoExecuter.getNewInstance();
        databaseHelper = DatabaseManager.getInstance(this);
        messageDao = new MessageDao(databaseHelper);

    }

    /**
     * 初始化相应的第三方sdk
     */
    private void initApplication() {
        SCTApplication.getInstance().initFacebookAndTwitter();
        SCTApplication.getInstance().initBaiduMap();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Returning to this screen asks for permissions again, so onPermissionsReady runs again.
        // On a later launch onPause has set isPaused and removed the timers, so that rerun
        // schedules the 2-second jump to the home screen in their place.
        PermissionRequest.with(this).requestCode(0).permissions(new String[] {
                "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE",
                "android.permission.ACCESS_COARSE_LOCATION"}).request();
    }

    /**
     * 判断当前版本是否第一次启动app
     */
    private boolean isFirstLaunch() {
        // The key is "_" plus the version name and is written only by the enter button on the
        // guide's last page, so the guide returns on every start of this version until that button
        // is tapped. If the version lookup fails the key is just "_".
        boolean value = PreferenceUtil.contains(this, "_" + getAppVersionName());
        LogUtil2.logInfo("_" + getAppVersionName() + "=" + value);

        return !value;
    }

    //获取app的版本号
    private String getAppVersionName() {
        // Returns an empty string when the package lookup fails, whereas getVersionName returns
        // null in that case.
        String packname = getPackageName();
        //版本号
        String version = "";
        //获取包的信息
        PackageInfo package_info = null;
        try {
            package_info = getPackageManager().getPackageInfo(packname, 0);
            version = package_info.versionName;

        } catch (PackageManager.NameNotFoundException e) {
            LogUtil2.logError(e.toString());
        }
        return version;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void initListener() {

    }

    private void loadPageData() {
        // Starts the push-date check and the page loader's function load. pageLoader must already
        // have been created in initData.
        requestNewPushMessages();
        pageLoader.loadFunctions();
    }

    /**
     * Runs on the background thread started in initData and does anything only on a first launch.
     * It blanks the stored update times and the six top-image preferences for both languages, then
     * queues deletion of the home background data.
     */
    private void resetHomeDataCache() {
        //  如果是第一次加载当前版本 需要清除首页数据更新相关信息
        if (isFirstLaunch) {
            //重置目录最后更新时间
            PreferenceUtil.putLong(this,
                    (SCTApplication.getLanguageIndex() == 0 ? "directorylastupdatetimechinese"
                            : "directorylastupdatetimeenglish") + SCTApplication.getVersionName(),
                    0L);
            PreferenceUtil.putString(this, "home_data_lastupdatedate_ch", "");
            PreferenceUtil.putString(this, "home_data_lastupdatedate_en", "");
            String prefKeyZh = ViewUtil.getPrefKey(this, "TOPIMGINFOPATH_ZH");
            PreferenceUtil.putString(this, prefKeyZh, "");
            prefKeyZh = ViewUtil.getPrefKey(this, "TOPIMGINFOPNG_ZH");
            PreferenceUtil.putString(this, prefKeyZh, "");
            prefKeyZh = ViewUtil.getPrefKey(this, "TOPIMGINFOCOLOR_ZH");
            PreferenceUtil.putString(this, prefKeyZh, "");
            prefKeyZh = ViewUtil.getPrefKey(this, "TOPIMGINFOPATH_EN");
            PreferenceUtil.putString(this, prefKeyZh, "");
            prefKeyZh = ViewUtil.getPrefKey(this, "TOPIMGINFOPNG_EN");
            PreferenceUtil.putString(this, prefKeyZh, "");
            prefKeyZh = ViewUtil.getPrefKey(this, "TOPIMGINFOCOLOR_EN");
            PreferenceUtil.putString(this, prefKeyZh, "");
            //删除首页数据

            homeDataInfo = new HomeDataInfoCore(this);
            try {
                daoExecuter.add(homeDataInfo, "deleteNewHomeBgDatas", this, 1005, 4);
            } catch (Exception e) {
                LogUtil2.logError(e.getMessage());
            }
        }
    }

    private void startServiceCompat(Context context, Class<?> clazz) {
        Intent service = new Intent(context, clazz);
        // From API 26 a background-started service must go through startForegroundService, and the
        // platform then expects that service to call startForeground promptly.
        if (Build.VERSION.SDK_INT >= 26) {
            startForegroundService(service);
        } else {
            startService(service);
        }
    }

    /**
     * 请求系统消息
     */
    private void requestPushMessages() {
        // Without a connection nothing is sent and no reply reaches onSuccess2.
        if (NetworkUtils2.isNetworkConnected(getApplicationContext())) {
            Map<String, String> paramater = new HashMap<String, String>(15);
            try {
                // installDate is the last-modified time of the installed package file, so the
                // server returns messages since install. If the package cannot be found, the
                // exception is logged and no request is sent.
                JSONObject requestParams = new JSONObject();
                //传入app安装日期，查询安装以后的所有系统消息
                requestParams.put("installDate", DateUtil
                        .format(new File(getPackageManager()
                                .getApplicationInfo("com.huawei.hwebgappstore", 0).sourceDir)
                                .lastModified(), DateUtil.dateTimeFormat));

                requestParams.put("systemType", 1);
                requestParams.put("currentPage", 1);
                // Page 1 with Integer.MAX_VALUE as page size asks for every matching message in a
                // single reply.
                requestParams.put("pageSize", Integer.MAX_VALUE);
                requestParams.put("account", SCTApplication.getLoginUserId());
                paramater.put("requestParamaters", requestParams.toString());
                // The pushMsgRequest field is reused by all three requests; only the action code
                // passed here (1001) routes the reply to parseSysMsg.
                pushMsgRequest = new NetworkRequest("msg/getPushMsgListByDate",
                        this, this, 1001, false);
                pushMsgRequest.sendRequest(paramater);
            } catch (Exception e) {
                LogUtil2.logError(e.getMessage());
            }
        }
    }

    /**
     * 请求最新系统消息的时间
     */
    private void requestNewPushMessages() {
        // First step of the message sync: it asks only for the newest push date, and
        // handleNewPushDate fetches the full list only when that date has changed.
        if (NetworkUtils2.isNetworkConnected(getApplicationContext())) {
            Map<String, String> paramater = new HashMap<String, String>(15);
            try {
                JSONObject requestParams = new JSONObject();
                requestParams.put("systemType", 1);
                requestParams.put("language", SCTApplication.getLanguageIndex());
                paramater.put("requestParamaters", requestParams.toString());
                pushMsgRequest = new NetworkRequest("msg/getNewPushMsgDate", this,
                        this, 1002, false);
                pushMsgRequest.sendRequest(paramater);
            } catch (Exception e) {
                LogUtil2.logError(e.getMessage());
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // On a first launch the guide waits for the user, so there is no timer to stop.
        if (isFirstLaunch) {
            // do nothing
        } else {
            // Drops every pending post and message, including delayed jumpRunnable posts and
            // message 100. isPaused then lets onPermissionsReady schedule a fresh jump.
            handler.removeCallbacksAndMessages(null);
            isPaused = true;
        }
    }

    @Override
    public void initView() {
        if (isFirstLaunch) {
            splashPager = (ViewPager) findViewById(R.id.splash_viewpager);
            pointGroup = (LinearLayout) findViewById(R.id.splash_point_group_ll);
        } else {
            contentImage = findViewById(R.id.content_iv);
            contentImageTwo = findViewById(R.id.content_iv_two);
        }
    }

    @Override
    public void initData() {
        // 初始化是否允许发送统计数据
        StatisticsManager.setUploadEnabled(true);

        commonUseHelper = new CommonUseDataLoader(this);
        commonUsePresenter = new CommonModleStore(this);
        commonDataDao = new CommonDataDao(DatabaseManager.getInstance(this));

        // Created before the permission request below, whose callbacks reach loadPageData and use
        // pageLoader.
        pageLoader = new PageLoader(this);

        //申请相关存取权限
        PermissionRequest.with(this).requestCode(0).permissions(new String[] {
                "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE",
                "android.permission.ACCESS_COARSE_LOCATION"}).request();

        //展示启动页图片，如果是第一次启动app则设置viewpager
        if (isFirstLaunch) {
            // Set before loadBannerImages builds the dots, so the first dot is the enabled one.
            currentPage = 0;
            //设置轮播的图片
            loadBannerImages();
            //如果是第一次启动app则在后台处理数据
            initDataInBackground();
        } else {
            loadSplashImage();
        }

        // 数据上报
        StatisticsManager.getInstance(getApplicationContext()).report(
                6,
                "", 0, 0, "",
                "", "",
                "", 1, 0);

        // Runs on the parallel executor, so messageTag is written off the main thread while
        // goToMainActivity reads it later. It also saves the version-check flag, clears the home
        // cache on a first launch and mutes the music stream.
        Runnable runnable = new Runnable() {

            @Override
            public void run() {
                messageTag = getIntent() != null && getIntent().getBooleanExtra("messageTag", false);

                boolean isNeedChVersion = true;
                // 标记需要检查版本更新
                PreferenceUtil.putBoolean(SplashActivity.this,
                        "isNeedCheckVersion", isNeedChVersion);

                ViewUtil.setFastClickEnabled(false);
                application.setForeground(true);
                // 清空首页数据缓存

                resetHomeDataCache();
                AudioManager audioMgr = null;
                try {
                    audioMgr = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
                    if (audioMgr != null) {
                        // Any failure while getting or adjusting the audio service is logged and
                        // ignored.
                        audioMgr.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_MUTE,
                                0);
                    }
                } catch (Exception e) {
                    LogUtil2.logError(e.getMessage());
                }
            }
        };
        ParallelTaskExecutor.getInstance().execute(runnable);
    }

    /**
     * Runs only on a first launch and on the parallel executor, so it can overlap with the
     * permission callbacks and the guide UI.
     */
    private void initDataInBackground() {

        Runnable runnable = new Runnable() {

            @Override
            public void run() {

                catalogueDao = new CatalogueDao(DatabaseManager.getInstance(SplashActivity.this));
                catalogueDao.setUpdateFlagToDB(104, 104, 1);
                catalogueDao.setUpdateFlagToDB(105, 105, 1);

                //删除SP_COMMON_DATA_T 表中的Type=11的数据，每次启动后进行删除处理。
                deleteCommonData();

                //请求常用页面的数据
                loadCommonUse();

                // A new DAO is made for this background step and not shared with other methods.
                dataInfoDao = new DataInfoDao(DatabaseManager.getInstance(SplashActivity.this));
                dataInfoDao.updateIctCatalogueId();

                // 首页数据更新时间置空
                PreferenceUtil.putString(SplashActivity.this,
                        "home_data_lastupdatedate_en", "");
                PreferenceUtil.putString(SplashActivity.this,
                        "home_data_lastupdatedate_ch", "");

                // 清空Catalog的最后更新时间
                String key = "data_center_catalog_last_update_time_cn";
                PreferenceUtil.putString(SplashActivity.this, key, "");
                key = "data_center_catalog_last_update_time_en";
                PreferenceUtil.putString(SplashActivity.this, key, "");

                // 仅首次设置通用数据的初始值
                boolean needInitFinalDate = PreferenceUtil
                        .getBoolean(SplashActivity.this, "data_center_need_init_final_date", true);
                if (needInitFinalDate) {
                    PreferenceUtil.putBoolean(SplashActivity.this, "data_center_need_init_final_date",
                            false);
                    commonDataDao.setInitialValue();
                }

                // 初始化FragmentFactory
                FragmentFactory.migrateLegacyHistory();
            }
        };
        ParallelTaskExecutor.getInstance().execute(runnable);
    }

    /*
      删除SP_COMMON_DATA_T 表中的Type=11的数据
     */
    private void deleteCommonData() {
        // Replaces the commonDataDao created in initData with a new instance each time it runs.
        commonDataDao = new CommonDataDao(DatabaseManager.getInstance(this));
        String sql = "delete from SP_COMMON_DATA_T where TYPE = ? ";
        commonDataDao.deleteByWhere(sql, new Object[] {11});
    }

    /**
     * 请求常用页面数据
     */
    private void loadCommonUse() {

        // 获取指定type的常用页面数据
        List<CommonUseModle> commonUseList = commonUseHelper.loadHomeModleList(0);

        // 存入数据库
        commonUsePresenter.saveCommonUses(commonUseList, 0);

        // The same load and save as above, repeated for type 1. Each type is read through
        // commonUseHelper and stored through commonUsePresenter.
        List<CommonUseModle> commonUseListForTraffic = commonUseHelper.loadHomeModleList(1);
        commonUsePresenter.saveCommonUses(commonUseListForTraffic, 1);

    }

    @SuppressLint("InflateParams")
    private void loadBannerImages() {
        ArrayList<View> view = new ArrayList<View>(15);
        int[] resIdes = new int[] {R.drawable.ydy1_ch, R.drawable.ydy2_ch, R.drawable.ydy3_ch,};
        int[] resIdes2 = new int[] {R.drawable.ydy1_en, R.drawable.ydy2_en, R.drawable.ydy3_en,};
        // Language index 0 selects the first drawable set, any other index selects the second;
        // both sets have three pages.
        resIdes2 = (SCTApplication.getLanguageIndex() == 0) ? resIdes : resIdes2;
        int size = resIdes2.length;
        bitmapCache.clear();
        buildPages(view, resIdes2, size);
    }

    /**
     * Every page except the last is a plain full-size ImageView. The last page is inflated from a
     * layout holding the same kind of image plus the enter button. Adapter, dots and page listener
     * are attached only after the list is complete.
     */
    private void buildPages(ArrayList<View> pageList, int[] resIdes, int count) {
        for (int i = 0; i < count; i++) {
            if (i != count - 1) {
                ImageView imageView = new ImageView(this);
                imageView.setAdjustViewBounds(true);
                imageView.setLayoutParams(
                        new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                                LinearLayout.LayoutParams.MATCH_PARENT));
                Bitmap bitmap = BitmapUtil.decodeResource(getApplicationContext(), resIdes[i]);
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                imageView.setImageBitmap(bitmap);
                pageList.add(imageView);
            } else {
                View view = LayoutInflater.from(this).inflate(R.layout.splash_last_pager, null);
                Bitmap bitmap = BitmapUtil.decodeResource(getApplicationContext(), resIdes[i]);
                ImageView lastPageIv = (ImageView) view.findViewById(R.id.show_three_pic);
                lastPageIv.setScaleType(ImageView.ScaleType.FIT_XY);
                lastPageIv.setImageBitmap(bitmap);
                view.findViewById(R.id.goto_mainactivity_iv)
                        .setBackgroundResource(
                                SCTApplication.getLanguageIndex() == 0 ? R.drawable.start_cn
                                        : R.drawable.start_en);
                view.findViewById(R.id.goto_mainactivity_iv).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        // Taps within 1000 ms of the previous one are ignored, and once
                        // isClickedEnter is set further taps do nothing.
                        if (ViewUtil.isFastClick(1000)) {
                            return;
                        }
                        if (isClickedEnter) {
                            return;
                        }
                        // Writing this key before leaving is what makes isFirstLaunch false on the
                        // next start of this version.
                        PreferenceUtil
                                .putBoolean(SplashActivity.this, "_" + getAppVersionName(), true);
                        goToMainActivity();
                    }
                });
                pageList.add(view);
            }
        }
        ViewPagerAdapter adpter = new ViewPagerAdapter(pageList, this);
        splashPager.setAdapter(adpter);
        buildPointIndicators(count);
        splashPager.setOnPageChangeListener(this);
    }

    private void buildPointIndicators(int pageSize) {
        pointGroup.removeAllViews();
        // Each dot is 15 by 15 pixels. setMargins gives a 6 dp right margin and then leftMargin is
        // set to 19 pixels, replacing the 0 left margin; all dots share this one params object.
        LinearLayout.LayoutParams layoutParmas = new LinearLayout.LayoutParams(15, 15);
        layoutParmas.setMargins(0, 0, DensityUtil2.dp2px(this, 6.0F), 0);
        layoutParmas.leftMargin = 19;
        for (int i = 0; i < pageSize; i++) {
            View v = new View(this);
            v.setBackgroundResource(R.drawable.point_banner_background);
            v.setLayoutParams(layoutParmas);
            // Only the dot at currentPage starts enabled; onPageSelected moves the enabled state
            // as pages change.
            if (i == currentPage) {
                v.setEnabled(true);
            } else {
                v.setEnabled(false);
            }
            pointGroup.addView(v);
        }

    }

    /**
     * Stores the current version code, builds the intent carrying any share data and adds
     * isShowCharety (true only on a first launch) and messageTag. It then stops the gif polling
     * task and finishes this activity.
     */
    public void goToMainActivity() {
        isClickedEnter = true;
        PreferenceHelper.setInt(getApplicationContext(), "currentVersionCode",
                AppVersionUtil.getVersionCode(getApplicationContext()));
        Intent i = buildShareIntent();
        i.setClass(this, MainActivityHome.class);
        i.putExtra("isShowCharety", isFirstLaunch);
        i.putExtra("messageTag", messageTag);
        startActivity(i);
        // downloadTask is non-null only after a gif became ready; clearing keepWaiting stops the
        // loop even if cancel cannot interrupt it.
        if (null != downloadTask) {
            keepWaiting = false;
            downloadTask.cancel(true);
        }
        finish();
    }

    /**
     * A saved share string takes precedence over the URI that launched the activity. After a
     * successful parse the saved string and shareUri are cleared so the share is delivered once,
     * and isFromShare is written as true or false on every call.
     */
    private Intent buildShareIntent() {
        Intent intent = new Intent();
        //读取保存的分享内容，处理后清空
        String shareContent = PreferenceUtil.getString(this, "shareContent");
        if (!TextUtils.isEmpty(shareContent)) {
            shareUri = Uri.parse(shareContent);
        }
        if (shareUri != null && parseShareUri(shareUri)) {
            // Only links in the form with n also carry the filter and keyword extras; both forms
            // carry name, language and type.
            if (!TextUtils.isEmpty(nType)) {
                intent.putExtra("nType", nType);
                intent.putExtra("filter", filterParam);
                intent.putExtra("keyWord", keyWord);
                intent.putExtra("docName", docName);
                intent.putExtra("language", Integer.valueOf(languageCode));
                intent.putExtra("type", docType);
            } else {
                intent.putExtra("docName", docName);
                intent.putExtra("language", Integer.valueOf(languageCode));
                intent.putExtra("type", docType);
            }
            PreferenceHelper.setBoolean(this, "isFromShare", true);
            PreferenceUtil.putString(this, "shareContent", "");
            shareUri = null;
        } else {
            PreferenceHelper.setBoolean(this, "isFromShare", false);
        }

        return intent;
    }

    /**
     * Links with a non-empty n parameter supply n, a decoded p, filter, k and an optional t. Other
     * links need p, which is wrapped in braces. t is split into languageCode from its first
     * character and docType from index 3 on: t of 1xxabc gives languageCode 1 and docType abc. Any
     * exception makes the result false, so no share is forwarded.
     */
    private boolean parseShareUri(Uri uri) {
        try {
            if (!TextUtils.isEmpty(uri.getQueryParameter("n"))) {
                nType = uri.getQueryParameter("n");
                docName = uri.getQueryParameter("p");
                docName = ViewUtil.decodeParam(docName);
                String t = uri.getQueryParameter("t");
                filterParam = uri.getQueryParameter("filter");
                keyWord = uri.getQueryParameter("k");
                if (!TextUtils.isEmpty(t) && t.length() > 3) {
                    languageCode = t.substring(0, 1);
                    docType = t.substring(3, t.length());
                }
                return true;
            }
            String p = uri.getQueryParameter("p");
            if (TextUtils.isEmpty(p)) {
                return false;
            }
            docName = "{" + p + "}";
            String t = uri.getQueryParameter("t");
            if (!TextUtils.isEmpty(t)) {
                languageCode = t.substring(0, 1);
                docType = t.substring(3, t.length());
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        isClickedEnter = false;
        // Guide bitmaps exist only on a first launch, so recycling is limited to that case.
        if (isFirstLaunch) {
            if (bitmapCache != null) {
                int size = bitmapCache.size();
                for (int i = 0; i < size; i++) {
                    Bitmap bitmap = bitmapCache.get(i);
                    if (bitmap != null && !bitmap.isRecycled()) {
                        bitmap.recycle();
                    }
                }
            }
        }

        if (homeDataInfo != null) {
            homeDataInfo.destory();
        }

        // Unbinds only after a successful bind and clears the flag so a second unbind cannot
        // follow.
        if (serviceBound) {
            unbindService(sctServiceConnection);
            serviceBound = false;
        }
    }

    /**
     * A Chinese device language maps to index 0 and anything else to 1. The index is applied to
     * this activity and saved under sct_language for other screens.
     */
    private void initAppSettings() {

        // 初始化语言环境
        isChineseLanguage = BitmapUtil.isChineseLanguage(getApplicationContext());
        if (isChineseLanguage) {
            SCTApplication.setLanguageIndex(0);
        } else {
            SCTApplication.setLanguageIndex(1);
        }

        SCTApplication.getInstance().applyLanguage(this);
        PreferenceHelper.setInt(getApplicationContext(), "sct_language",
                SCTApplication.getLanguageIndex());
    }

    // ----------------------------------------------------------------------
    // DAO回调方法
    // ----------------------------------------------------------------------
    @Override
    public void onExecuterCallBack(Object result, int actionType) {
        // Code 1003 is the result of the parseSysMsg DAO call and code 1004 is the result of the
        // message insert queued here.
        switch (actionType) {

            case 1003:
                List messageList = (List) result;
                if (!messageList.isEmpty()) {
                    // 解析新消息并存入数据库
                    try {
                        daoExecuter
                                .add(messageDao, "insertMessage", this, 1004,
                                        messageList);
                    } catch (Exception e) {
                        LogUtil2.logError(SplashActivity.class.getSimpleName()
                                + " onExecuterCallBack-->PARSE_MESSAGE error: " + e.getMessage());
                    }
                }
                // The broadcast goes out even when the list is empty, right after the insert is
                // queued, so listeners may run before the insert finishes.
                Intent intent = new Intent("com.huawei.hwebgappstore.SAVE_JPUSH_MESSAGE");
                LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
                break;

            case 1004:
                if (SCTApplication.modelHolder.getListener() != null) {
                    // Reports progress 1 to the registered listener only after the insert has
                    // completed.
                    SCTApplication.modelHolder.getListener().onProgress(1);
                }
                break;
            default:
                break;
        }
    }

    /**
     * The cache keys are gifUrl or pngUrl followed by 0 for Chinese or 1 otherwise, matching the
     * keys written by handleSplashResponse.
     */
    private void loadSplashImage() {
        String gifUrlKey = "gifUrl" + (isChineseLanguage ? 0 : 1);
        String pngUrlKey = "pngUrl" + (isChineseLanguage ? 0 : 1);
        cachedGifUrl = PreferenceUtil.getString(this, gifUrlKey, "");
        String cachedPngUrl = PreferenceUtil.getString(this, pngUrlKey, "");

        chooseSplashSource(cachedGifUrl, cachedPngUrl);
    }

    /**
     * A png URL wins over a gif URL, and with both empty the bundled default gif is shown. For
     * example, with no png and a cached gif, type 2 loads the gif.
     */
    private void chooseSplashSource(String gifUrl, String pngUrl) {
        if (TextUtils.isEmpty(pngUrl)) {
            if (TextUtils.isEmpty(gifUrl)) {
                loadSplashByType(0, "");
            } else {
                loadSplashByType(2, gifUrl);
            }
        } else {
            loadSplashByType(1, pngUrl);
        }
    }

    private void loadSplashByType(int type, String url) {
        RequestOptions requestOptions = new RequestOptions();
        // DATA caches the original downloaded bytes on disk so a later launch can show the image
        // without the network; dontTransform keeps Glide from applying transformations.
        requestOptions.diskCacheStrategy(DiskCacheStrategy.DATA).dontTransform();
        switch (type) {
            case 0:
                // The bundled default gif, used when no splash URL has been cached.
                Glide.with(this).asGif().load(R.drawable.splash_default_bg)
                        .listener(defaultGifLoadListener())
                        .apply(requestOptions)
                        .transition(DrawableTransitionOptions.withCrossFade())
                        .into(contentImage);
                break;
            case 1:
                LogUtil2.logInfo("log");
                // Static images load as bitmaps. A failure sends message 100, which falls back to
                // the gif path.
                Glide.with(this).asBitmap().load(url)
                        .listener(bitmapLoadListener())
                        .apply(requestOptions)
                        .into(contentImage);
                break;
            case 2:
                Glide.with(this).asGif().load(url)
                        .listener(gifLoadListener())
                        .apply(requestOptions)
                        .transition(DrawableTransitionOptions.withCrossFade())
                        .into(contentImage);
                break;
            default:
                break;
        }
    }

    @NonNull
    private RequestListener<GifDrawable> gifLoadListener() {
        return new RequestListener<GifDrawable>() {
            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model,
                    Target<GifDrawable> target, boolean isFirstResource) {
                handler.postDelayed(jumpRunnable, 500);
                return false;
            }

            @Override
            public boolean onResourceReady(final GifDrawable drawable, Object model,
                    Target<GifDrawable> target, DataSource dataSource, boolean isFirstResource) {
                drawable.setLoopCount(1);
                drawable.start();
                keepWaiting = true;
                // Runs on the catalogue executor and spins on isRunning until the gif stops or
                // goToMainActivity clears keepWaiting.
                downloadTask = EcatalogExecutor.getInstance().submit(new Thread(new Runnable() {
                    @Override
                    public void run() {
                        while (keepWaiting) {
                            if (!drawable.isRunning()) {
                                keepWaiting = false;
                                handler.post(jumpRunnable);
                            }
                        }
                    }
                }));
                handler.postDelayed(jumpRunnable, 5000);
                return false;
            }
        };
    }

    @NonNull
    private RequestListener<Bitmap> bitmapLoadListener() {
        return new RequestListener<Bitmap>() {
            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model,
                    Target<Bitmap> target, boolean isFirstResource) {
                handler.sendEmptyMessage(100);
                LogUtil2.logInfo("log");
                return false;
            }

            @Override
            public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target,
                    DataSource dataSource, boolean isFirstResource) {
                handler.postDelayed(jumpRunnable, 3000);
                return false;
            }
        };
    }

    @NonNull
    private RequestListener<GifDrawable> defaultGifLoadListener() {
        return new RequestListener<GifDrawable>() {
            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model,
                    Target<GifDrawable> target, boolean isFirstResource) {
                handler.postDelayed(jumpRunnable, 500);
                LogUtil2.logInfo("log");
                return false;
            }

            @Override
            public boolean onResourceReady(final GifDrawable drawable, Object model,
                    Target<GifDrawable> target, DataSource dataSource, boolean isFirstResource) {

                drawable.setLoopCount(1);
                LogUtil2.logInfo("log");
                drawable.start();
                keepWaiting = true;
                downloadTask = EcatalogExecutor.getInstance().submit(new Thread(new Runnable() {
                    @Override
                    public void run() {
                        while (keepWaiting) {
                            if (!drawable.isRunning()) {
                                keepWaiting = false;
                                handler.post(jumpRunnable);
                            }
                        }
                    }
                }));
                LogUtil2.logInfo("log");
                handler.postDelayed(jumpRunnable, 5000);
                return false;
            }
        };
    }

    /**
     * Called when the server returns a new static image URL. It loads that URL into
     * contentImageTwo, and ImageLoadListener sets imageLoaded, which jumpRunnable uses to fade it
     * in. contentImageTwo exists only in the non-first-launch layout, hence the null return.
     */
    private void showSplashImage(final String url) {
        setLanguageMode(isChineseLanguage);
        if (contentImageTwo == null) {
            return;
        }
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                ImageLoaderFactory.createDefault()
                        .loadImage(getApplicationContext(), contentImageTwo, url, 10,
                                new ImageLoadListener());
            }
        });
    }

    /**
     * set language
     *
     * @param isChinese
     */
    public void setLanguageMode(boolean isChinese) {
        if (isChinese) {
            SCTApplication.setLanguageIndex(0);
        } else {
            SCTApplication.setLanguageIndex(1);
        }
    }

    /**
     * 创建淡入动画
     */
    private Animation createFadeInAnimation() {
        // Each call builds a new animation. fillAfter keeps contentImageTwo in its faded-in state,
        // the start makes it visible, and the end hides the first image, clears imageLoaded and
        // posts jumpRunnable after 1500 ms for the final exit.
        fadeInAnimation = AnimationUtils.loadAnimation(this, R.anim.splash_fade_in);
        fadeInAnimation.setFillAfter(true);
        fadeInAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                contentImageTwo.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                contentImage.setVisibility(View.GONE);
                imageLoaded = false;
                handler.postDelayed(jumpRunnable, 1500);
            }
        });
        return fadeInAnimation;
    }

    /**
     * Removes any pending jumpRunnable first so the delayed plain runnable is the one that leaves;
     * onPermissionsReady calls it with 2000 ms after a pause.
     */
    private void jumpToMainDelayed(long delay) {
        handler.removeCallbacks(jumpRunnable);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                goToMainActivity();
            }
        }, delay);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // Turns off the previously enabled dot and turns on the dot for the selected page, then
        // remembers the new index.
        int childCount = pointGroup.getChildCount();
        if (childCount > previousPage) {
            pointGroup.getChildAt(previousPage).setEnabled(false);
            pointGroup.getChildAt(position).setEnabled(true);
            previousPage = position;
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    /**
     * 请求启动页设置信息
     */
    private void requestHomeSetInfo() {
        // Without a connection the cached splash stays in use. The reply, code 1000, is handled by
        // handleSplashResponse.
        if (!NetworkUtils2.isNetworkConnected(getApplicationContext())) {//没网则不请求
            return;
        }
        Map<String, String> paramater = new HashMap<String, String>(15);
        try {
            JSONObject requestParams = new JSONObject();
            requestParams.put("language",
                    BitmapUtil.isChineseLocale(getApplicationContext()) == true ? "0" : "1");
            requestParams.put("type", 5);
            requestParams.put("version", getVersionName());
            paramater.put("requestParamaters", requestParams.toString());
            pushMsgRequest = new NetworkRequest("baseInfo/findAppHomeSetInfo",
                    this, this, 1000, false);
            pushMsgRequest.sendRequest(paramater);
        } catch (Exception e) {
            LogUtil2.logError(e.getMessage());
        }
    }

    //获取版本名
    private String getVersionName() {
        // Returns null when the lookup fails; requestHomeSetInfo puts the result straight into its
        // request.
        try {
            PackageInfo packInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            return packInfo.versionName;
        } catch (Exception e) {
            LogUtil2.logError(e.getMessage());
            return null;
        }
    }

    @Override
    public void onSuccess2(JSONObject result, int actionType) {
        // Dispatches by the code given when each request was built: 1000 splash settings, 1001
        // full message list, 1002 newest push date.
        if (1000 == actionType) { // 启动页设置信息解析
            handleSplashResponse(result);
        }
        //系统消息接口的处理
        else if (1001 == actionType) {
            parseSysMsg(result);
        } else if (1002 == actionType) {
            handleNewPushDate(result);
        }
    }

    /**
     * The per-language first-load flag is passed to the DAO and is then switched off even if
     * queueing threw. The DAO result comes back as code 1003.
     */
    private void parseSysMsg(JSONObject result) {
        try {
            boolean isFirst;
            if (SCTApplication.getLanguageIndex() == 0) {
                isFirst = PreferenceUtil.getBoolean(this, "isFirstLoadSysMsgCN", true);
            } else {
                isFirst = PreferenceUtil.getBoolean(this, "isFirstLoadSysMsgEN", true);
            }
            // 解析消息并存入数据库
            daoExecuter
                    .add(messageDao, "parseSysMsg", this, 1003, result, isFirst);
        } catch (Exception e) {
            LogUtil2.logError("parseSysMsgData" + e.getMessage());
        }
        PreferenceUtil.putBoolean(this,
                SCTApplication.getLanguageIndex() == 0 ? "isFirstLoadSysMsgCN" : "isFirstLoadSysMsgEN",
                false);
    }

    /**
     * Only a status code of "200" counts. The date is cut at its first dot when the dot is not the
     * first character, removing a fraction part. When it differs from the stored per-language
     * time, the full list is requested and the new time is saved right away, before that reply
     * arrives.
     */
    private void handleNewPushDate(JSONObject result) {
        if (result == null) {
            return;
        }
        if (!"200".equals(result.optString("statuscode"))) {
            return;
        }

        // 解析获取返回的数据
        String latestPushDate = result.optString("latestPushDate");
        if (!TextUtils.isEmpty(latestPushDate) && latestPushDate.indexOf(".") > 0) {
            latestPushDate = latestPushDate.substring(0, latestPushDate.indexOf("."));
        }

        if (!PreferenceUtil.getString(this,
                SCTApplication.getLanguageIndex() == 0 ? "SysMsgUpdateTimeCN" : "SysMsgUpdateTimeEN",
                "1979-01-01 00:00:00").equals(latestPushDate)) {
            requestPushMessages();
            PreferenceUtil.putString(this,
                    SCTApplication.getLanguageIndex() == 0 ? "SysMsgUpdateTimeCN" : "SysMsgUpdateTimeEN",
                    latestPushDate);
        }
    }

    /**
     * The local cache values hide the cachedGifUrl field. An empty URL clears the png cache. A new
     * gif is downloaded through the bound service under the gif key and the png key is cleared, so
     * the next launch prefers the gif. A new static image is shown now and stored for the next
     * launch.
     */
    private void handleSplashResponse(JSONObject result) {

        String gifUrlKey = "gifUrl" + (isChineseLanguage ? 0 : 1);
        String pngUrlKey = "pngUrl" + (isChineseLanguage ? 0 : 1);
        String cachedGifUrl = PreferenceUtil.getString(this, gifUrlKey, "");
        String cachedPngUrl = PreferenceUtil.getString(this, pngUrlKey, "");

        if (result != null) {
            String url = pickSplashUrl(result);

            if (StringUtil.isEmpty(url)) {
                PreferenceUtil.putString(this, pngUrlKey, "");
            } else if (url.contains(".gif")) {
                if (!url.equals(cachedGifUrl) && SCTApplication.getInstance().getServiceCallback() != null) {
                    SCTApplication.getInstance().getServiceCallback().getService().downloadFile(url, gifUrlKey);
                }
                PreferenceUtil.putString(this, pngUrlKey, "");
            } else {
                if (!url.equals(cachedPngUrl)) {
                    showSplashImage(url);
                    PreferenceUtil.putString(this, pngUrlKey, url);
                }
            }
        }
    }

    /**
     * The height-to-width ratio is rounded to 4 decimals and compared with 16:9. A 1280 by 800
     * screen gives 1.6000, which prefers small_imageUrl and falls back to image_url. A 2340 by
     * 1080 screen gives 2.1667, which prefers large_imageUrl, then the small image, then
     * image_url.
     */
    private String pickSplashUrl(JSONObject result) {
        String chooseUrl;

        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int phoneHeight = dm.heightPixels;
        int phoneWidth = dm.widthPixels;

        BigDecimal phoneRatio = new BigDecimal(String.valueOf(phoneHeight))
                .divide(new BigDecimal(String.valueOf(phoneWidth)), 4, RoundingMode.HALF_UP);
        String smallUrl = result.optString("small_imageUrl");
        // 屏幕高宽比不超过16:9时优先使用小图
        if (phoneRatio.doubleValue() <= 1.7777777777777777) {
            if (!TextUtils.isEmpty(smallUrl)) {
                chooseUrl = smallUrl;
            } else {
                chooseUrl = result.optString("image_url");
            }
        } else {
            if (!TextUtils.isEmpty(result.optString("large_imageUrl"))) {
                chooseUrl = result.optString("large_imageUrl");
            } else {
                if (!TextUtils.isEmpty(smallUrl)) {
                    chooseUrl = smallUrl;
                } else {
                    chooseUrl = result.optString("image_url");
                }
            }
        }

        return chooseUrl;
    }

    @Override
    public void onError2(Throwable error, int actionType) {
    }

    @Override
    public void onExecuterCallBack(int actionType) {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
            @NonNull int[] grantResults) {
        // Hands the result to PermissionRequest, which reports back through onPermissionsGranted
        // or onPermissionsDenied.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionRequest.with(this).handleRequestResult(requestCode, permissions, grantResults);
    }

    /**
     * Only called when a connection exists. On success the cookies are synced through
     * NetworkRequest; failures and exceptions are logged or ignored.
     */
    private void autoLoginPhoenix() {
        try {
            PhxOauthLiteManager.get().autoLogin(new Callback() {
                @Override
                public void onSuccess(Object user) {
                    handleUser((IphxOauth.PxUser) user);
                }

                private void handleUser(IphxOauth.PxUser pxUser) {
                    new NetworkRequest(SplashActivity.this).syncCookies();
                }

                @Override
                public void onFailure(int errorCode, String msg) {

                }
            });
        } catch (Exception e) {
            LogUtil2.logError(e.getMessage());
        }
    }

    @Override
    public void onPermissionsGranted(int requestCode, String... permissions) {
        onPermissionsReady();
        if (Arrays.asList(permissions).contains("android.permission.ACCESS_COARSE_LOCATION")) {
            if (Build.VERSION.SDK_INT >= 26) {
                startServiceCompat(this, LocationService.class);
            } else {
                startService(new Intent(this, LocationService.class));
            }
        }
    }

    /**
     * Reached from both permission callbacks and again after onRestart. It sets the external
     * storage flag, starts InitService and binds SCTService through the application context, and
     * records startTime. If the screen was paused on a later launch, it schedules the 2-second
     * jump to the home screen.
     */
    private void onPermissionsReady() {
        initAfterPermission();
        PreferenceUtil.putBoolean(this, "banExternalWriteAndRead", true);
        if (Build.VERSION.SDK_INT >= 26) {
            startServiceCompat(this, InitService.class);
            serviceBound = bindService(new Intent(SCTApplication.getInstance(), SCTService.class),sctServiceConnection,BIND_AUTO_CREATE);
        } else {
            startService(new Intent(this, InitService.class));
            serviceBound = bindService(new Intent(SCTApplication.getInstance(), SCTService.class),sctServiceConnection,BIND_AUTO_CREATE);
        }
        startTime = System.currentTimeMillis();
        if (!isFirstLaunch && isPaused) {
            jumpToMainDelayed(2000);
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, String... permissions) {
        if (Arrays.asList(permissions).contains("android.permission.READ_EXTERNAL_STORAGE")
                && Arrays.asList(permissions).contains("android.permission.WRITE_EXTERNAL_STORAGE")) {
            // 修改是否允许读写文件的标志位
            PreferenceUtil.putBoolean(this, "banExternalWriteAndRead", false);
        }
        onPermissionsReady();
        // The location service starts when location is not in the denied list.
        if (!Arrays.asList(permissions).contains("android.permission.ACCESS_COARSE_LOCATION")) {
            if (Build.VERSION.SDK_INT >= 26) {
                startServiceCompat(this, LocationService.class);
            } else {
                startService(new Intent(this, LocationService.class));
            }
        }
    }

    /**
     * Splash settings are requested only on later launches, since the first-launch layout has no
     * splash image views; page data loads in both cases.
     */
    private void initAfterPermission() {
        if (NetworkUtils2.isNetworkConnected(this)) {
            autoLoginPhoenix();
        }
        if (!isFirstLaunch) {
            // 请求启动页设置信息
            requestHomeSetInfo();
        }

        loadPageData();
    }

    /**
     * Reports the outcome of the image load started by showSplashImage by setting imageLoaded,
     * which jumpRunnable reads.
     */
    private final class ImageLoadListener implements ImageLoadCallback {

        @Override
        public void onLoadFailed(String url, View view, String failReason) {
            imageLoaded = false;
        }

        @Override
        public void onBitmapLoaded(String uri, View view, Bitmap bitmap) {
            imageLoaded = true;
        }
    }
}
