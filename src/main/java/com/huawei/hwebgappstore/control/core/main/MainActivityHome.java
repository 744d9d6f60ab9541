/*
 * Runs the home screen as one activity that hosts a root MainFragment in fl_container and gives it
 * the window, the drawer and the search overlay. onCreate picks the language, installs the crash
 * handler, registers with the Weibo SDK, sizes the search overlay and attaches the fragment once.
 * Most public methods then forward to that fragment. While the field is null they do nothing or
 * return null, false, 0 or an empty array. setMenu and removeMenu swap a menu view kept at drawer
 * child index 1. Weibo share results arrive through onActivityResult at the three WbShareCallback
 * methods, which read the static shareHandled flag and shareSource.
 */
package com.huawei.hwebgappstore.control.core.main;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Process;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentationMagician;

import com.facebook.CallbackManager;
import com.huawei.hae.mcloud.bundle.base.Lark;
import com.huawei.hwebgappstore.CrashHandler;
import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.SCTApplication;
import com.huawei.hwebgappstore.control.callback.RefreshCallback;
import com.huawei.hwebgappstore.control.core.common.VolumeChangeMonitor;
import com.huawei.hwebgappstore.control.core.ict.ItemState;
import com.huawei.hwebgappstore.control.core.login.LoginActivity;
import com.huawei.hwebgappstore.control.core.productsolution.history.ProductSolutionHistory;
import com.huawei.hwebgappstore.control.core.score.ScoreTaskLauncher;
import com.huawei.hwebgappstore.control.reciver.BootStrapReceiver;
import com.huawei.hwebgappstore.model.VolumeChangeEvent;
import com.huawei.hwebgappstore.model.network.NetworkRequest;
import com.huawei.hwebgappstore.util.BitmapUtil;
import com.huawei.hwebgappstore.util.DensityUtil2;
import com.huawei.hwebgappstore.util.LogUtil2;
import com.huawei.hwebgappstore.util.ToastUtil;
import com.huawei.hwebgappstore.view.ICTFlowLayout;
import com.huawei.hwebgappstore.view.order.OrderDeliverySearchLayout;
import com.huawei.me.yokeyword.fragmentation.ISupportFragment;
import com.huawei.me.yokeyword.fragmentation.SupportActivity;
import com.huawei.me.yokeyword.fragmentation.SupportFragment;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.common.UiError;
import com.sina.weibo.sdk.openapi.IWBAPI;
import com.sina.weibo.sdk.openapi.WBAPIFactory;
import com.sina.weibo.sdk.share.WbShareCallback;

import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;

public class MainActivityHome extends SupportActivity
    implements VolumeChangeMonitor.VolumeListener, WbShareCallback
{
    /**
     * Set only in onCreate when no MainFragment is already attached. While it stays null, every
     * forwarding method below does nothing or returns its fallback value.
     */
    private MainFragment mainFragment;
    private ImageView testIcon;
    private OrderDeliverySearchLayout searchLayout;
    private DrawerLayout drawerLayout;
    public SCTApplication app;
    /**
     * Registered in onResume and unregistered in onPause, so it listens only while this activity
     * is in the foreground.
     */
    private VolumeChangeMonitor pageHelper;
    /**
     * Tells the home page that the network is back (it reloads what it could not fetch).
     */
    private BootStrapReceiver networkReceiver;
    /**
     * Static, so every instance shares it and it outlives activity recreation within the process;
     * setSearchActive writes it.
     */
    public static boolean searchActive = false;
    /**
     * Stays null until setWeiboApi or setWeiboApiWithSource hands in an instance. While it is
     * null, onActivityResult passes nothing to the SDK.
     */
    private IWBAPI weiboApi = null;
    /**
     * setWeiboApi resets it to "". onComplete compares it with "CirClePart" to decide whether to
     * launch the score task.
     */
    private String shareSource = "";
    /**
     * When true, the next onComplete, onCancel or onError consumes it. That callback resets the
     * flag to false and shows no toast and launches nothing.
     */
    public static boolean shareHandled = false;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState)
    {
        // The saved pages are not rebuilt (most take their data through constructors), since a
        // restored instance is discarded below.
        super.onCreate(null);

        // onNewIntent maps index 0 to Locale.SIMPLIFIED_CHINESE and index 1 to Locale.US, so any
        // device language that is not Chinese falls to US English.
        if (BitmapUtil.isChineseLanguage(this)) {
            SCTApplication.setLanguageIndex(0);
        } else {
            SCTApplication.setLanguageIndex(1);
        }

        // The chosen language is applied before setContentView inflates the layout.
        SCTApplication.getInstance().applyLanguage(this);
        setContentView(R.layout.main_activity_home);
        // Replaces the process-wide default handler for uncaught exceptions on every thread, and
        // does so again each time this activity is created.
        Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(
            this.getApplication()));
        app = (SCTApplication) getApplication();

        // a restored instance is discarded and the app is relaunched
        if (savedInstanceState != null) {
            finish();
            restartApp();
        }

        Lark.initWelink("YOUR_WELINK_APP_ID", "YOUR_WELINK_APP_SECRET");

        registerWeibo();

        this.searchLayout =
            (OrderDeliverySearchLayout) this.findViewById(R.id.search_layout);
        this.testIcon = (ImageView) this.findViewById(R.id.test_icon);
        this.drawerLayout =
            (DrawerLayout) this.findViewById(R.id.dl_menu_main_activity);
        // Users cannot swipe the drawer open, but toggleDrawer can still open it from code.
        this.drawerLayout
            .setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);

        // The cast needs the search layout's parent to be a FrameLayout, otherwise this throws
        // ClassCastException.
        FrameLayout.LayoutParams searchParams =
            (FrameLayout.LayoutParams) this.searchLayout.getLayoutParams();
        searchParams.setMargins(0, DensityUtil2.dipToPx(this, 56.0F), 0, 0);
        // Example: a screen is 1920 px tall, the status bar is 72 px and dipToPx(56) gives 168 px.
        // The overlay is then 1920 − 72 − 168 = 1680 px tall and starts 168 px down. Index [1] of
        // getScreenSize is used as the height and [0] as the width.
        searchParams.height =
            DensityUtil2.getScreenSize(this)[1] - DensityUtil2.getStatusBarHeight(this)
                - DensityUtil2.dipToPx(this, 56.0F);
        searchParams.width = DensityUtil2.getScreenSize(this)[0];
        this.searchLayout.setLayoutParams(searchParams);

        // Prevents a second root page. When a MainFragment is already attached, the field is left
        // null.
        if (findFragment(MainFragment.class) == null) {
            mainFragment = new MainFragment();
            Bundle bundle = new Bundle();
            // Forwards the launching intent's changeLanguage extra to the fragment, with false
            // when the extra is absent.
            bundle.putBoolean("changeLanguage",
                this.getIntent().getBooleanExtra("changeLanguage", false));
            mainFragment.setArguments(bundle);
            loadRootFragment(R.id.fl_container, mainFragment);
        }

        SCTApplication.getInstance().clearActivities();
        SCTApplication.getInstance().addActivity(this);
        ProductSolutionHistory.migrateHistoryFiles(this);
        // The listener is set here, before onResume registers the monitor, so the first change
        // already reaches onVolumeChanged.
        pageHelper = new VolumeChangeMonitor(this);
        pageHelper.setListener(this);
        // Paired with the unregister call in onDestroy. The CONNECTIVITY_CHANGE action still
        // reaches receivers registered at runtime like this one.
        networkReceiver = new BootStrapReceiver();
        registerReceiver(networkReceiver, new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"));
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Unregistering a receiver that is not registered throws IllegalArgumentException, so this
        // call must stay paired with the one registration in onCreate.
        unregisterReceiver(networkReceiver);
    }

    private void restartApp()
    {
        // The package's launch intent with FLAG_ACTIVITY_CLEAR_TOP. The process is ended right
        // after the start request, so the relaunch runs in a fresh process.
        Intent intent = getPackageManager().getLaunchIntentForPackage(getPackageName());
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        this.startActivity(intent);
        Process.killProcess(Process.myPid());
    }

    @Override
    protected void onResume()
    {
        super.onResume();

        if (mainFragment != null) {
            // The fragment is told about the host resume before the volume monitor is registered.
            mainFragment.onHostResume();
        }
        if (pageHelper != null) {
            pageHelper.register();
        }
    }

    @Override
    protected void onPause()
    {
        super.onPause();

        if (pageHelper != null) {
            pageHelper.unregister();
        }
    }

    public static void setSearchActive(boolean isActive)
    {
        searchActive = isActive;
    }

    public ImageView getTestIcon()
    {
        return this.testIcon;
    }

    public OrderDeliverySearchLayout getSearchLayout()
    {
        return this.searchLayout;
    }

    public void setHomeFlag(boolean isFixed)
    {
        if (mainFragment != null) {
            mainFragment.setHomeFlag(isFixed);
        }
    }

    public static boolean isHomeShown()
    {
        return MainFragment.isHomeShown();
    }

    /**
     * The circle/forum chooser made by showCategoryView, or null when there is none yet.
     */
    public Dialog dismissDialog()
    {
        // Only returns the dialog; dismissing it is left to the caller.
        if (mainFragment != null) {
            return mainFragment.getCircleDialog();
        }
        return null;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        // The fragment sees the new configuration before the activity's super call handles it.
        if (mainFragment != null) {
            mainFragment.onConfigurationChanged(newConfig);
        }

        super.onConfigurationChanged(newConfig);
    }

    public void setPage(int position)
    {
        if (mainFragment != null) {
            mainFragment.setPage(position);
        }
    }

    @Override
    protected void onNewIntent(Intent intent)
    {
        super.onNewIntent(intent);
        int languageId = SCTApplication.getLanguageIndex();
        Resources resources = this.getResources();
        Configuration configuration = resources.getConfiguration();
        DisplayMetrics dm = resources.getDisplayMetrics();

        // Index 0 sets Locale.SIMPLIFIED_CHINESE and index 1 sets Locale.US. Any other value
        // leaves the configuration's locale as it was, though updateConfiguration still runs.
        switch (languageId) {
            case 0:
                SCTApplication.setLocale(configuration, Locale.SIMPLIFIED_CHINESE);
                break;
            case 1:
                SCTApplication.setLocale(configuration, Locale.US);
                break;
        }
        resources.updateConfiguration(configuration, dm);

        // Stores the new intent so that later getIntent calls return it instead of the intent that
        // first launched the activity.
        this.setIntent(intent);
        // The chat branch wins when the messageTag extra is true or when showBanner and
        // pushEnabled are both set. Only otherwise is enableShare checked. Example: showBanner
        // false, pushEnabled true, enableShare true and no messageTag open "SYSTEM" and clear
        // enableShare and pushEnabled.
        if ((SCTApplication.showBanner && SCTApplication.pushEnabled)
            || intent.getBooleanExtra("messageTag", false)) {
            // The flags are cleared even when mainFragment is null, so a message missed here is
            // not opened on a later intent.
            SCTApplication.pushEnabled = false;
            if (mainFragment != null) {
                mainFragment.openMessage("CHAT");
            }
            SCTApplication.showBanner = false;
        } else if (SCTApplication.enableShare && SCTApplication.pushEnabled) {
            SCTApplication.enableShare = false;
            SCTApplication.pushEnabled = false;
            if (mainFragment != null) {
                mainFragment.openMessage("SYSTEM");
            }
        }
    }

    public void refreshMain()
    {
        if (mainFragment != null) {
            mainFragment.refresh(this);
        }
    }

    public void setFragmentItem(int position, boolean isLoggedIn)
    {
        if (mainFragment != null) {
            mainFragment.switchTab(position, isLoggedIn);
        }
    }

    /**
     * 获取栈顶的处理event监听的Fragment
     */
    @Override
    public ISupportFragment getTopFragment()
    {
        ISupportFragment topFragment = super.getTopFragment();

        // When the top page is the hub, the event handler is looked for among its child pages. It
        // is the first active child, in list order, that is not hidden and implements
        // ISupportFragment.
        if (topFragment != null && topFragment instanceof MainFragment) {
            try {
                List<Fragment> fs = FragmentationMagician
                    .getActiveFragments(((MainFragment) topFragment).getChildFragmentManager());

                for (int i = 0; i < fs.size(); i++) {
                    if (fs.get(i) != null && !fs.get(i).isHidden()
                        && fs.get(i) instanceof ISupportFragment) {
                        return (ISupportFragment) fs.get(i);
                    }
                }
            } catch (Exception e) {
                // A failure while reading the child list is only logged, and the method falls back
                // to the stack top.
                LogUtil2.logInfo(e.getMessage());
            }
        }

        // Reached when the top page is not a MainFragment, when the lookup failed, or when no
        // child qualified.
        topFragment = super.getTopFragment();

        return topFragment;
    }

    public int[] getFragmentBounds()
    {
        if (mainFragment != null) {
            return mainFragment.getFragmentBounds();
        }
        // Returns an empty array, not null, so callers must check its length before indexing.
        return new int[] {};
    }

    public void setFragmentLocked(boolean isLocked)
    {
        if (mainFragment != null) {
            mainFragment.setLocked(isLocked);
        }
    }

    public void clearFragment()
    {
        if (mainFragment != null) {
            mainFragment.clearFragment();
        }
    }

    public void reloadFragment()
    {
        if (mainFragment != null) {
            mainFragment.loadFirstInFlags();
        }
    }

    public static boolean isMainScrollable()
    {
        return MainFragment.isMainScrollable();
    }

    @SuppressLint("NewApi")
    public void resetFragment()
    {
        if (mainFragment != null) {
            mainFragment.resetFragment();
        }
    }

    public void stopFragment()
    {
        if (mainFragment != null) {
            mainFragment.stopFragment();
        }
    }

    @Override
    public void finish()
    {
        // In onCreate's restore path, finish() runs before mainFragment is assigned, so release is
        // skipped there.
        if (mainFragment != null) {
            mainFragment.release();
        }
        super.finish();
    }

    public void setFragmentMode(int mode)
    {
        if (mainFragment != null) {
            mainFragment.setMode(mode);
        }
    }

    public void showShareDialog(String title, String desc, String imageIcon,
        String url, int action)
    {
        if (mainFragment != null) {
            mainFragment.showShareDialog(title, desc, imageIcon, url, action);
        }
    }

    @Override
    public void onBackPressedSupport()
    {
        super.onBackPressedSupport();
    }

    public String getAppVersion()
    {
        // Returns this package's versionName, or null when the lookup throws; the exception
        // message is logged.
        try {
            PackageManager manager = this.getPackageManager();
            PackageInfo info =
                manager.getPackageInfo(this.getPackageName(), 0);
            String version = info.versionName;
            return version;
        } catch (Exception e) {
            LogUtil2.logError(e.getMessage());
        }
        return null;
    }

    public int getFragmentIndex()
    {
        if (mainFragment != null) {
            return mainFragment.getCurrentTab();
        }
        return 0;
    }

    public void setFragmentTheme(int index)
    {
        if (mainFragment != null) {
            mainFragment.setCurrentTab(index);
        }
    }

    public void setFragmentMargin(int limit)
    {
        if (mainFragment != null) {
            mainFragment.setCommonUseTab(limit);
        }
    }

    public void setFragmentSearchTarget(NetworkRequest networkRequest)
    {
        if (mainFragment != null) {
            mainFragment.setRequestHelper(networkRequest);
        }
    }

    public void showEmptyOrError(View view, int type)
    {
        if (mainFragment != null) {
            mainFragment.showEmptyOrError(view, type);
        }
    }

    public void animateView(View view, int type, boolean isVisible)
    {
        if (mainFragment != null) {
            mainFragment.animateView(view, type, isVisible);
        }
    }

    public void updateView(View view, int type, boolean isSuccess)
    {
        if (mainFragment != null) {
            mainFragment.updateView(view, type, isSuccess);
        }
    }

    public void swapViews(View view1, View view2, int index, boolean isSwap)
    {
        if (mainFragment != null) {
            mainFragment.swapViews(view1, view2, index, isSwap);
        }
    }

    public void toggleView(View view, int type, boolean isToggled)
    {
        if (mainFragment != null) {
            mainFragment.toggleView(view, type, isToggled);
        }
    }

    /**
     * Static final, so it is built once when the class is initialized and later changes to
     * SCTApplication.cacheDirPath do not reach it.
     */
    public static final String downloadPath =
        SCTApplication.cacheDirPath + "/EBG/download";

    public void handleCallback(RefreshCallback callback)
    {
        if (mainFragment != null) {
            mainFragment.handleCallback(callback);
        }
    }

    public void setMenu(View view)
    {
        // The menu sits at child index 1, after the content at index 0. Whatever is at index 1 is
        // removed before the new view is appended, so one menu is kept while the content is the
        // only other child. A null view leaves the current menu in place.
        if (drawerLayout != null && view != null) {
            View oldView = drawerLayout.getChildAt(1);
            if (oldView != null) {
                drawerLayout.removeView(oldView);
            }
            drawerLayout.addView(view);
        }
    }

    public DrawerLayout getDrawerLayout()
    {
        return this.drawerLayout;
    }

    /**
     * Opens the menu set with setMenu, or closes it when it is open.
     */
    public void toggleDrawer()
    {
        // The view at child index 1 must be a drawer view with a drawer layout gravity, otherwise
        // isDrawerOpen and openDrawer throw IllegalArgumentException. Nothing happens when setMenu
        // has not added a menu.
        View menu = drawerLayout != null ? drawerLayout.getChildAt(1) : null;
        if (menu == null) {
            return;
        }
        if (drawerLayout.isDrawerOpen(menu)) {
            drawerLayout.closeDrawer(menu);
        } else {
            drawerLayout.openDrawer(menu);
        }
    }

    public void removeMenu()
    {
        if (drawerLayout != null) {
            View view = drawerLayout.getChildAt(1);
            if (view != null) {
                drawerLayout.removeView(view);
            }
        }
    }

    public void setFragmentPaused(boolean isPaused)
    {
        if (mainFragment != null) {
            mainFragment.setPendingRefresh(isPaused);
        }
    }

    public int getMenuTitle()
    {
        if (mainFragment != null) {
            return mainFragment.getBackTextRes();
        }

        // Falls back to the menu_common_nomarl string resource id when there is no fragment.
        return R.string.menu_common_nomarl;
    }

    public void setWeiboApi(IWBAPI api)
    {
        weiboApi = api;
        // Clearing the source stops a "CirClePart" value left from an earlier share from skipping
        // the score task for this share.
        shareSource = "";
    }

    public void setWeiboApiWithSource(IWBAPI api, String source)
    {
        weiboApi = api;
        shareSource = source;
    }

    public void setCallbackManager(CallbackManager callbackManager)
    {
        if (mainFragment != null) {
            mainFragment.setCallbackManager(callbackManager);
        }
    }

    public void registerWeibo()
    {
        AuthInfo auth = new AuthInfo(this, "YOUR_WEIBO_APP_KEY",
            "http://www.sharesdk.cn",
            "email,direct_messages_read,direct_messages_write,friendships_groups_read,"
                + "friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write");
        // The IWBAPI created here only registers the app and is not stored, so weiboApi keeps its
        // current value.
        WBAPIFactory.createWBAPI(this).registerApp(this, auth);
    }

    public void noop()
    {
    }

    public FrameLayout getFragmentLayout()
    {
        if (mainFragment != null) {
            return mainFragment.getFragmentContainer();
        }
        return null;
    }

    public void setFragmentScrollable(boolean isScrollable)
    {
        if (mainFragment != null) {
            mainFragment.setCommonUseSelected(isScrollable);
        }
    }

    public boolean isFragmentActive()
    {
        // This overload without a tag reports the fragment's common-use selection, with false when
        // there is no fragment. isFragmentActive(String) checks the page stack instead.
        if (mainFragment != null) {
            return mainFragment.isCommonUseSelected();
        }
        return false;
    }

    public void setFragmentSearchable(boolean isSearchable)
    {
        if (mainFragment != null) {
            mainFragment.setPendingUpdate(isSearchable);
        }
    }

    public ICTFlowLayout getScrollLayout()
    {
        if (mainFragment != null) {
            return mainFragment.getFlowLayout();
        }

        return null;
    }

    public void setScrollLayout(ICTFlowLayout layout)
    {
        if (mainFragment != null) {
            mainFragment.setFlowLayout(layout);
        }
    }

    public void showCategoryView()
    {
        if (mainFragment != null) {
            mainFragment.createCircleDialog();
        }
    }

    public boolean isFragmentLoaded()
    {
        if (mainFragment != null) {
            return mainFragment.isPendingRefresh();
        }
        return false;
    }

    public void setFragmentCollapsed(boolean isCollapsed)
    {
        if (mainFragment != null) {
            mainFragment.setCollapsed(isCollapsed);
        }
    }

    public void setTitleView(TextView titleView)
    {
        if (mainFragment != null) {
            mainFragment.setBadgeText(titleView);
        }
    }

    public TextView getTitleView()
    {
        if (mainFragment != null) {
            return mainFragment.getBadgeText();
        }
        return null;
    }

    @Override
    public void onComplete()
    {
        if (shareHandled) {
            shareHandled = false;
            return;
        }
        // A success toast is shown only when no user is signed in. The score task, with a value of
        // 60, is skipped only for the "CirClePart" source.
        if (SCTApplication.getSessionId() == null) {
            ToastUtil.showToast(this, R.string.share_success, true);
        }
        // Example: after setWeiboApiWithSource(api, "CirClePart"), no score task starts. After
        // setWeiboApi(api), the source is "" and the task starts.
        if (!"CirClePart".equals(shareSource)) {
            ScoreTaskLauncher.launch(this, null, 60);
        }
    }

    @Override
    public void onCancel()
    {
        if (shareHandled) {
            shareHandled = false;
            return;
        }
        // Unlike onComplete, the cancel and failure toasts do not depend on the session id, and no
        // score task follows.
        ToastUtil.showToast(this, R.string.share_cancel, true);
    }

    @Override
    public void onError(UiError error)
    {
        if (shareHandled) {
            shareHandled = false;
            return;
        }
        ToastUtil.showToast(this, R.string.share_fail, true);
    }

    @Override
    public boolean start(SupportFragment fragment, String tag)
    {
        // The result of getTopFragment() is checked against LoginActivity, and on a match
        // startWithPop is used instead of the superclass path.
        if (getTopFragment() instanceof LoginActivity) {
            startWithPop(fragment, tag);
            return true;
        }

        return super.start(fragment, tag);
    }

    @Override
    protected void onStop()
    {
        super.onStop();
    }

    @Override
    protected void onUserLeaveHint()
    {
        super.onUserLeaveHint();
        // The system calls onUserLeaveHint when the user sends the activity to the background by
        // choice, such as by pressing Home, and not when a call covers it. The hub is collapsed at
        // that point.
        setFragmentCollapsed(true);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Every activity result is passed on, whatever its requestCode. The SDK reports back
        // through onComplete, onCancel or onError on this activity.
        if (weiboApi != null) {
            weiboApi.doResultIntent(data, this);
        }
    }

    @Override
    public void onVolumeChanged(int volume)
    {
        VolumeChangeEvent event = new VolumeChangeEvent();
        event.setVolume(volume);
        // Posted as a normal, non-sticky event, so only subscribers registered at that moment
        // receive it.
        EventBus.getDefault().post(event);
    }

    public void showScrollLayout()
    {
        if (getScrollLayout() != null) {
            ItemState state = new ItemState();
            state.setPosition(6);
            // A sticky post: EventBus keeps this ItemState and delivers it to subscribers that
            // register later, until it is replaced or removed.
            EventBus.getDefault().postSticky(state);
            getScrollLayout().pauseAnimations();
        }
    }

    public void hideScrollLayout()
    {
        if (getScrollLayout() == null) {
            return;
        }
        // GONE also frees the space the layout took, unlike INVISIBLE.
        getScrollLayout().setVisibility(View.GONE);

    }

    public void displayScrollLayout()
    {
        if (getScrollLayout() == null) {
            return;
        }
        getScrollLayout().setVisibility(View.VISIBLE);
    }

    /**
     * The request the list screen on top loads with (the no-network view retries it); the names
     * below are the ones the screens call it by.
     */
    public void handleMessage(NetworkRequest networkRequest)
    {
        setFragmentSearchTarget(networkRequest);
    }

    public void registerRequest(NetworkRequest networkRequest)
    {
        setFragmentSearchTarget(networkRequest);
    }

    public void addRequest(NetworkRequest networkRequest)
    {
        setFragmentSearchTarget(networkRequest);
    }

    public void setNetworkRequest(NetworkRequest networkRequest)
    {
        setFragmentSearchTarget(networkRequest);
    }

    public void handleCallback(NetworkRequest networkRequest)
    {
        setFragmentSearchTarget(networkRequest);
    }

    public void bindView(View view, int count)
    {
        // bindView, showDefaultBackground, showLoadState and switchContentView are other names for
        // existing forwarding methods. Here the count argument becomes the fragment's type
        // parameter.
        showEmptyOrError(view, count);
    }

    public void showDefaultBackground(View view, int count, boolean isError)
    {
        toggleView(view, count, isError);
    }

    public void showLoadState(View contentView, View emptyView, int count, boolean isError)
    {
        // showLoadState and switchContentView behave identically: count becomes the index and
        // isError becomes the swap flag.
        swapViews(contentView, emptyView, count, isError);
    }

    public void switchContentView(View contentView, View emptyView, int count, boolean isError)
    {
        swapViews(contentView, emptyView, count, isError);
    }

    public int getBackTextId()
    {
        // Resolves through getMenuTitle to the fragment's back text resource, or to the default
        // menu string id.
        return getMenuTitle();
    }

    public int[] getScreenSize()
    {
        // Despite its name, this returns getFragmentBounds rather than DensityUtil2's screen size,
        // so it is an empty array when there is no fragment.
        return getFragmentBounds();
    }

    public static boolean shouldShowRedPoint()
    {
        // Reads MainFragment's static state, so no activity instance is needed.
        return isMainScrollable();
    }

    /**
     * After a sign-in from a screen above the hub.
     */
    public void refreshUserInfo()
    {
        // refreshUserInfo, updateLoginState and reloadData all end in refreshMain, which passes
        // this activity to the fragment's refresh.
        refreshMain();
    }

    public void updateLoginState()
    {
        refreshMain();
    }

    public void reloadData()
    {
        refreshMain();
    }

    /**
     * A page the signed-in user may not open was asked for: the user is taken back to the hub,
     * closing the pages (a login page among them) opened on the way.
     */
    public void onPermissionDenied()
    {
        backToFragment(MainFragment.class, false);
    }

    /**
     * Closes the comparison on top, before another one is started.
     */
    public void clearCompareFragment()
    {
        pop();
    }

    /**
     * Whether a page with this tag is in the page stack.
     */
    public boolean isFragmentActive(String tag)
    {
        // Looks only in this activity's fragment manager, so pages nested in MainFragment's child
        // manager are not found.
        return getSupportFragmentManager().findFragmentByTag(tag) != null;
    }

    /**
     * Goes back to the page with this tag (with includeSelf, to the page below it).
     */
    public void setFragmentActive(String tag, boolean includeSelf)
    {
        // The tag only locates the page; popTo is then given that page's class.
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(tag);
        if (fragment != null) {
            popTo(fragment.getClass(), includeSelf);
        }
    }

    /**
     * Pops the pages above the page of the given class, then starts the fragment.
     */
    public void showFragment(SupportFragment fragment, Class<?> targetFragmentClass, boolean includeTarget)
    {
        // showFragment and replaceFragment behave the same.
        startWithPopTo(fragment, targetFragmentClass, includeTarget);
    }

    public void replaceFragment(SupportFragment fragment, Class<?> targetFragmentClass, boolean includeTarget)
    {
        startWithPopTo(fragment, targetFragmentClass, includeTarget);
    }

    /**
     * Starts the fragment in the standard launch mode (0).
     */
    public void openFragment(SupportFragment fragment, int launchMode)
    {
        // Goes through the start override above, so its LoginActivity check applies here too.
        start(fragment, null);
    }
}
