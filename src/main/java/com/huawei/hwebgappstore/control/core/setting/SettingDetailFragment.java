/*
 * Builds and runs the settings page. Each row's click goes to onClick, which opens a child page in
 * the host activity or flips a preference toggle. Other rows clear the cache, log out or check for
 * an upgrade. initView must run before initListener, because initView builds confirmDialog and
 * initListener wires that dialog's buttons. onResume re-reads the cache size, the exit button, the
 * language and the notification state on every return to the page. Upgrade checks send request id
 * 0 (user-started, shows progress) or id 1 (silent, from initData), and onSuccess2 uses that id to
 * choose handleUpgradeResponse or handleVersionResponse.
 */
package com.huawei.hwebgappstore.control.core.setting;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.core.app.NotificationManagerCompat;

import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.SCTApplication;
import com.huawei.hwebgappstore.common.BaseSwipeBackFragment;
import com.huawei.hwebgappstore.common.callback2.ResponseCallback;
import com.huawei.hwebgappstore.control.core.main.MainActivityHome;
import com.huawei.hwebgappstore.model.log.StatisticsManager;
import com.huawei.hwebgappstore.model.ParallelTaskExecutor;
import com.huawei.hwebgappstore.model.core.feedback.CacheSizeCalculator;
import com.huawei.hwebgappstore.model.dao.CommonDataDao;
import com.huawei.hwebgappstore.model.dao.DaoExecuter;
import com.huawei.hwebgappstore.model.db.DatabaseManager;
import com.huawei.hwebgappstore.model.entity.CommonData;
import com.huawei.hwebgappstore.model.network.NetworkRequest;
import com.huawei.hwebgappstore.util.AppVersionUtil;
import com.huawei.hwebgappstore.util.BitmapUtil;
import com.huawei.hwebgappstore.util.LogUtil2;
import com.huawei.hwebgappstore.util.NetworkUtils2;
import com.huawei.hwebgappstore.util.PreferenceUtil;
import com.huawei.hwebgappstore.util.StringUtil;
import com.huawei.hwebgappstore.util.ToastUtil;
import com.huawei.hwebgappstore.view.baseview.BaseDialog;
import com.huawei.hwebgappstore.view.custom.CommonTopBar;
import com.huawei.hwebgappstore.view.util.EventTracker;
import com.huawei.hwebgappstore.view.util.LogoutManager;
import com.huawei.hwebgappstore.view.util.ViewUtil;
import com.huawei.hwebgappstore.view.util.image.ImageLoaderFactory;

import java.io.File;
import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fragment is its own click listener for every row and the top bar's back view, and its own
 * network callback, so requestUpgrade passes this to NetworkRequest.
 */
public class SettingDetailFragment extends BaseSwipeBackFragment implements View.OnClickListener,
        ResponseCallback, DaoExecuter.DaoExecuterCallBack {
    /**
     * Holds the layout as inflated, not the swipe-back wrapper, and every findViewById and
     * rootView.getContext() call goes through it.
     */
    private View rootView;
    private CommonTopBar topBar;
    private RelativeLayout languageLayout;
    // 当前语言
    private TextView currentLanguageText;
    private RelativeLayout dropCacheLayout;
    private RelativeLayout shareLayout;
    private ImageView autoDownloadIcon;
    private ImageView wifiPlayVideoIcon;
    private RelativeLayout aboutLayout;
    private RelativeLayout privacyLayout;
    private RelativeLayout bannerLayout;
    private RelativeLayout versionLayout;
    private View versionBottomLine;
    private TextView exitButton;
    private TextView cacheSizeText;
    private TextView newVersionText;
    private TextView versionNameText;
    private ImageView newIcon;
    /**
     * Holds the Activity given to onAttach; it is cast to MainActivityHome throughout, so the page
     * works only inside that host.
     */
    private Context activity;
    private String currentVersion = "";
    /**
     * Built once in initConfirmDialog and reused for every clear-cache request; its OK and cancel
     * buttons are attached in initListener.
     */
    private BaseDialog confirmDialog;
    /**
     * Created in onResume and used again by the dialog's OK handler, so it must exist before that
     * handler runs.
     */
    private CacheSizeCalculator cacheCalculator;
    private long pageEndTime;
    private long pageStartTime;
    private Float textSize;
    /**
     * Time of the last click isClickAllowed accepted; 0 means none has been accepted yet.
     */
    private long lastClickTime;
    /**
     * The "datacache" preferences; key "abc" stores the cache size measured at the last clear and
     * serves as the baseline onResume subtracts.
     */
    private SharedPreferences cachePrefs;

    /**
     * Read from SCTApplication in onResume; the exit button is shown only when this is non-null
     * and its valueNum1 is 1.
     */
    private CommonData commonData = null;
    private CommonDataDao commonDataDao = null;
    /**
     * 控制是否显示通知设置的RelativeLayout
     */
    private RelativeLayout pushLayout;
    /**
     * 控制是否显示通知设置内容的TextView
     */
    private TextView pushStateText;
    private StatisticsManager statManager;
    private DaoExecuter daoExecuter;
    /**
     * Upgrade level parsed from the latest reply. 0 means no update, 1 and 2 both mark a newer
     * version, and the value is passed to the host in showUpgradeDialog.
     */
    private int mustUpgrade;

    /**
     * Stores the host and creates the data-access, statistics and DAO executor objects the
     * fragment holds.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
        commonDataDao = new CommonDataDao(
                DatabaseManager.getInstance(getFragmentActivity()));
        statManager = StatisticsManager
                .getInstance(getFragmentActivity().getApplicationContext());
        daoExecuter = DaoExecuter.getNewInstance();
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflates with a null parent, so the layout's root parameters do not apply until
        // attachSwipeBack wraps the view and that wrapper is returned.
        rootView = inflater.inflate(R.layout.setting_main_fragment_detail,
                null);
        return attachSwipeBack(rootView);
    }

    @Override
    public void initView() {
        // Taken before the view lookups so that initData's load-time event covers them.
        pageStartTime = System.currentTimeMillis();
        topBar = (CommonTopBar) rootView.findViewById(R.id.topbar);
        languageLayout = (RelativeLayout) rootView
                .findViewById(R.id.setting_switch_language_ll);
        currentLanguageText = (TextView) rootView
                .findViewById(R.id.current_language_tv);

        dropCacheLayout = (RelativeLayout) rootView
                .findViewById(R.id.setting_droplocalcache_ll);
        shareLayout = (RelativeLayout) rootView
                .findViewById(R.id.setting_share_ll);
        aboutLayout = (RelativeLayout) rootView
                .findViewById(R.id.setting_about_ll);
        privacyLayout = (RelativeLayout) rootView
                .findViewById(R.id.setting_privacy_ll);
        autoDownloadIcon = (ImageView) rootView
                .findViewById(R.id.setting_autodownloadicon_ig);
        wifiPlayVideoIcon = (ImageView) rootView
                .findViewById(R.id.setting_wifi_playvideo_ig);
        bannerLayout = (RelativeLayout) rootView
                .findViewById(R.id.setting_banner_ll);
        newIcon = (ImageView) rootView.findViewById(R.id.new_iv);
        versionLayout = (RelativeLayout) rootView
                .findViewById(R.id.setting_version_ll);
        versionBottomLine = rootView.findViewById(R.id.version_bottom_line);
        versionNameText = (TextView) rootView.findViewById(R.id.setting_version_name_tv);
        newVersionText = (TextView) rootView.findViewById(R.id.setting_new_name_tv);
        cacheSizeText = (TextView) rootView.findViewById(R.id.showcachedata);
        exitButton = (TextView) rootView.findViewById(R.id.setting_exit_bt);
        pushLayout = (RelativeLayout) rootView
                .findViewById(R.id.setting_push);
        pushStateText = (TextView) rootView
                .findViewById(R.id.push_state_tv);
        initTopBar();
        // Builds confirmDialog here so that initListener, which adds its buttons, finds it already
        // created.
        initConfirmDialog();
        // The key includes the installed version name, so the "new" badge appears again after each
        // version change until openBanner sets the flag to false.
        if (PreferenceUtil.getBoolean(getFragmentActivity(),
                "isFirstIn" + getVersionName(), true)) {
            newIcon.setVisibility(View.VISIBLE);
        } else {
            newIcon.setVisibility(View.GONE);
        }
    }

    private void initConfirmDialog() {
        // getDimension returns pixels as a float, and intValue truncates them, so 13.5 becomes 13.
        textSize = getResources().getDimension(R.dimen.defualt_textsize_small);
        int size = textSize.intValue();
        confirmDialog = new BaseDialog(getFragmentActivity());
        confirmDialog.createDialog();
        confirmDialog.setTitle(
                getFragmentActivity().getString(R.string.shop_confirm_inquiry_dialog),
                getResources().getColor(R.color.more_tint_gray), size);
        confirmDialog.setContent(getResources().getString(
                R.string.setting_confirm_dropcache));
    }

    @Override
    public void initListener() {
        // The back view is not among the onClick cases, so its clicks reach the default branch.
        topBar.setleftOnClickListener(this);
        languageLayout.setOnClickListener(this);
        dropCacheLayout.setOnClickListener(this);
        aboutLayout.setOnClickListener(this);
        shareLayout.setOnClickListener(this);
        autoDownloadIcon.setOnClickListener(this);
        bannerLayout.setOnClickListener(this);
        versionLayout.setOnClickListener(this);
        exitButton.setOnClickListener(this);
        wifiPlayVideoIcon.setOnClickListener(this);
        pushLayout.setOnClickListener(this);
        privacyLayout.setOnClickListener(this);
        initDropCacheDialog();
        confirmDialog.setCancelButton(
                getResources().getString(R.string.cancle_c),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        confirmDialog.dismissDialog();
                    }
                }
        );
    }

    /**
     * Sets the OK action. It measures the cache, saves that size as the new baseline, clears
     * stored data and files, shows 0.00MB, shows a toast, closes the dialog and reports a fixed
     * statistics event.
     */
    private void initDropCacheDialog() {
        confirmDialog.setOkButton(
                getResources().getString(R.string.confirm),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        // The size taken here becomes the baseline in "abc", so onResume later
                        // shows only the growth since this clear. It relies on onResume having
                        // created cacheCalculator, and the dialog opens only from a click on the
                        // resumed page.
                        long cacheSize = cacheCalculator.walkPath(
                                "/data/data/com.huawei.hwebgappstore/",
                                1);
                        cachePrefs = getFragmentActivity()
                                .getSharedPreferences("datacache", Context.MODE_PRIVATE);
                        SharedPreferences.Editor edit = cachePrefs.edit();
                        edit.putLong("abc", cacheSize);
                        // commit writes synchronously, so the baseline is on disk before
                        // clearCacheData starts.
                        edit.commit();
                        clearCacheData();
                        // formatSize(0L) yields "0.00MB". The label is set at once, even though
                        // clearCacheData's file deletion is still running on another thread.
                        cacheSizeText.setText(formatSize(0L));
                        ToastUtil.showToast(rootView.getContext(),
                                R.string.setting_dropcache_ok, true);
                        confirmDialog.dismissDialog();
                        StatisticsManager.getInstance(application).report(
                                1, "", 53, 0, "", "", "", "", 1, 0);
                    }
                });
    }

    @Override
    public void initData() {
        // Also sets the tag that toggleWifiPlayVideo reads, so this must run before the icon can
        // be clicked.
        updateWifiPlayVideoState();
        topBar.setTopBarLineVisible(false);
        bannerLayout.setVisibility(View.VISIBLE);
        versionLayout.setVisibility(View.VISIBLE);
        versionBottomLine.setVisibility(View.VISIBLE);
        currentVersion = AppVersionUtil.getVersionName(rootView.getContext());
        // The newest version recorded by an earlier silent check; handleVersionResponse writes it
        // only when the reply reports level 1 or 2.
        String version_code = PreferenceUtil.getString(activity,
                "version_code", "");
        versionNameText.setText(activity.getResources().getString(
                R.string.setting_current_version)
                + currentVersion);
        newVersionText.setText(activity.getResources().getString(
                R.string.setting_new_version)
                + version_code);
        // A stored version equal to the installed one, ignoring case, is shown in gray; any other
        // value is shown in red.
        if (version_code.equalsIgnoreCase(currentVersion)) {
            newVersionText.setTextColor(activity.getResources().getColor(
                    R.color.hint_gray));
        } else {
            newVersionText.setTextColor(activity.getResources().getColor(
                    R.color.new_btn_red_normal));
        }
        pageEndTime = System.currentTimeMillis();
        long loadDuration;
        // Caps the reported load time at 3000 ms, so 4200 ms is reported as 3000 and 850 ms as
        // 850.
        if ((pageEndTime - pageStartTime) <= 3000L) {
            loadDuration = pageEndTime - pageStartTime;
        } else {
            loadDuration = 3000L;
        }
        Map<String, String> eventValues = new HashMap<String, String>(1);
        eventValues.put("ev_l", "goal");
        EventTracker.onEventDuration(application, "SettingDetailFragment",
                loadDuration, eventValues);
        // The silent check runs only when a network is connected; offline, the labels keep the
        // stored values.
        boolean isNetworkAvailable = NetworkUtils2.isNetworkConnected(getFragmentActivity());
        if (isNetworkAvailable == true) {
            requestUpgrade(false);
            StatisticsManager.getInstance(application).report(
                    1, "", 60, 0, "", "", "", "", 1, 0);
        }
    }

    /**
     * Maps the preference (default true) onto the icon. A "select" tag goes with true and the
     * seting_switch_off drawable; "unselect" goes with false and seting_switch_on.
     */
    private void updateWifiPlayVideoState() {
        boolean flag = PreferenceUtil.getBoolean(activity,
                "is_wifi_play_video", true);
        if (flag) {
            wifiPlayVideoIcon.setTag("select");
            wifiPlayVideoIcon.setImageResource(R.drawable.seting_switch_off);
            // Writes back the value just read, so the default true is stored explicitly the first
            // time the page opens.
            PreferenceUtil.putBoolean(activity, "is_wifi_play_video", true);
        } else {
            wifiPlayVideoIcon.setTag("unselect");
            wifiPlayVideoIcon.setImageResource(R.drawable.seting_switch_on);
            PreferenceUtil.putBoolean(activity, "is_wifi_play_video", false);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        EventTracker.onEventStart(activity, "设置", null);
        // Re-fetched here because the dialog's OK handler replaces the field with its own lookup.
        cachePrefs = getFragmentActivity().getSharedPreferences("datacache", Context.MODE_PRIVATE);
        refreshAutoDownloadIcon();
        // A fresh calculator is made on each resume, and the OK handler later uses this same
        // instance.
        cacheCalculator = new CacheSizeCalculator(rootView.getContext());
        long nowCacheSize = cacheCalculator.walkPath(
                "/data/data/com.huawei.hwebgappstore/",
                2);
        long setCacheSize = cachePrefs.getLong("abc", 0);
        // The shown size is the current size minus the baseline, clamped at zero. With 5,242,880
        // now and a 6,291,456 baseline, the difference is negative, so the page shows 0.00MB.
        long cache = nowCacheSize - setCacheSize;
        if (cache < 0) {
            cache = 0;
        }
        cacheSizeText.setText(formatSize(cache));

        commonData = SCTApplication.getCommonData();
        if (commonData != null && commonData.getValueNum1() == 1) {
            exitButton.setVisibility(View.VISIBLE);
        } else {
            exitButton.setVisibility(View.GONE);
        }
        // Language index 0 shows the Chinese label; any other index shows the English label.
        if (SCTApplication.getLanguageIndex() == 0) {
            currentLanguageText.setText(R.string.setting_switch_language_cn);
        } else {
            currentLanguageText.setText(R.string.setting_switch_language_en);
        }
        // Re-read on every resume, because the user may have changed notifications in the system
        // screen that openNotificationSettings opens.
        updateNotificationState();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Closes the "设置" event that onResume opened, so each visible period is timed once.
        EventTracker.onEventEnd(activity, "设置", null);
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the view id. Rows that lead to sub-pages go through the host's
        // showFragment with a tag string, and the toggles and actions call the private helpers
        // below.
        switch (v.getId()) {

            case R.id.setting_about_ll:
                ((MainActivityHome) activity).showFragment(new SettingAboutNew(), "SettingAboutNew");
                break;

            case R.id.setting_autodownloadicon_ig:
                toggleAutoDownloadIcon();
                break;

            case R.id.setting_banner_ll:
                openBanner();
                break;

            case R.id.setting_droplocalcache_ll:
                // Only opens the confirmation; the clearing happens in the OK handler set by
                // initDropCacheDialog.
                confirmDialog.showDialog();
                break;

            case R.id.setting_exit_bt:
                exitAccount();
                break;

            case R.id.setting_privacy_ll:
                ((MainActivityHome) activity).showFragment(new SettingPrivacyMain(), "SettingPrivacyMain");
                break;
            case R.id.setting_push:
                openNotificationSettings();
                break;
            case R.id.setting_share_ll:
                ((MainActivityHome) activity).showFragment(new SettingShareFragment(activity), "SettingShareFragment");
                break;

            case R.id.setting_switch_language_ll:
                ((MainActivityHome) activity).showFragment(new SwitchLanguage(), "SwitchLanguage");
                break;

            case R.id.setting_version_ll:
                checkUpgrade();
                break;

            case R.id.setting_wifi_playvideo_ig:
                toggleWifiPlayVideo();
                break;

            // The top bar's back (the only other view that reports here) leaves the page and reloads
            // the hub's data.
            default:
                getSupportActivity().popFragment();
                ((MainActivityHome) activity).reloadData();
                break;
        }
    }

    private void updateNotificationState() {
        // The null check skips the update when the layout provides no such view.
        // NotificationManagerCompat reports the app-wide setting, not a per-channel one.
        if (pushStateText != null) {
            boolean enabled = NotificationManagerCompat.
                    from(activity).areNotificationsEnabled();
            if (enabled) {
                pushStateText.setText(R.string.enabled);
            } else {
                pushStateText.setText(R.string.unset);
            }
        }
    }

    private void openNotificationSettings() {
        // A click that ViewUtil.isFastClick(1000) reports as a repeat opens nothing.
        if (ViewUtil.isFastClick(1000)) {
            return;
        }
        Intent intent = new Intent();
        intent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
        // The check is strictly greater than O, so API 26 itself takes the else branch and gets
        // the "app_package"/"app_uid" extras; API 27 and later get the Settings extras.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.O) {
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, activity.getApplicationContext().getPackageName());
            intent.putExtra(Settings.EXTRA_CHANNEL_ID, activity.getApplicationInfo().uid);
        } else {
            intent.putExtra("app_package", getActivity().getPackageName());
            intent.putExtra("app_uid", getActivity().getApplicationInfo().uid);
        }

        startActivity(intent);
    }


    private void openBanner() {
        // Clearing the flag for this version hides the badge now and keeps initView from showing
        // it again until the version changes.
        PreferenceUtil.putBoolean(getFragmentActivity(),
                "isFirstIn" + getVersionName(), false);
        newIcon.setVisibility(View.GONE);
        ((MainActivityHome) activity).showFragment(new SettingBannerFragment(), "SettingBannerFragment");
        ((MainActivityHome) activity).reloadFragment();
    }

    private void exitAccount() {
        // Clicks within 400 ms of the last accepted one are ignored, and the button stays disabled
        // until LogoutManager calls back.
        if (isClickAllowed()) {
            exitButton.setEnabled(false);
            LogoutManager logoutManager = new LogoutManager(activity);
            logoutManager.logout(new LogoutManager.LogoutCallback() {
                @Override
                public void onLogoutResult(boolean success) {
                    // The callback re-enables and hides the button and reloads the host's data
                    // whatever success holds.
                    exitButton.setEnabled(true);
                    exitButton.setVisibility(View.GONE);

                    ((MainActivityHome) activity).reloadData();
                }
            });
        }
    }

    private void toggleWifiPlayVideo() {
        // The tag must already be set (by updateWifiPlayVideoState); the flip keeps the same tag,
        // drawable and preference pairing as that method.
        if ("select".equals(wifiPlayVideoIcon.getTag().toString())) {
            wifiPlayVideoIcon.setTag("unselect");
            wifiPlayVideoIcon.setImageResource(R.drawable.seting_switch_on);
            PreferenceUtil.putBoolean(activity, "is_wifi_play_video", false);
        } else {
            wifiPlayVideoIcon.setTag("select");
            wifiPlayVideoIcon.setImageResource(R.drawable.seting_switch_off);
            PreferenceUtil.putBoolean(activity, "is_wifi_play_video", true);
        }
    }

    private void toggleAutoDownloadIcon() {
        ((MainActivityHome) activity).setHomeFlag(true);
        // The R.id.data tag holds a Boolean set by refreshAutoDownloadIcon; when no tag is present
        // yet, the click turns the preference on.
        if (autoDownloadIcon.getTag(R.id.data) != null) {
            // The cast unboxes the stored Boolean; a false tag becomes true with the
            // seting_switch_off drawable, the same pairing refreshAutoDownloadIcon uses.
            if (!((boolean) autoDownloadIcon.getTag(R.id.data))) {
                autoDownloadIcon.setTag(R.id.data, true);
                autoDownloadIcon.setImageResource(R.drawable.seting_switch_off);
                PreferenceUtil.putBoolean(rootView.getContext(),
                        "is_auto_download_icon", true);
            } else {
                autoDownloadIcon.setTag(R.id.data, false);
                autoDownloadIcon.setImageResource(R.drawable.seting_switch_on);
                PreferenceUtil.putBoolean(rootView.getContext(),
                        "is_auto_download_icon", false);
            }
        } else {
            autoDownloadIcon.setTag(R.id.data, true);
            autoDownloadIcon.setImageResource(R.drawable.seting_switch_off);
            PreferenceUtil.putBoolean(rootView.getContext(),
                    "is_auto_download_icon", true);
        }
    }

    /**
     * The user-started check: online, it sends request id 0 with progress shown and reports a
     * fixed statistics event; offline, it only shows the network toast.
     */
    private void checkUpgrade() {
        boolean isNetworkAvailable = NetworkUtils2
                .isNetworkConnected(getFragmentActivity());
        if (isNetworkAvailable == true) {
            requestUpgrade(true);
            StatisticsManager.getInstance(application).report(
                    1, "", 54, 0, "", "", "", "", 1, 0);
        } else {
            ToastUtil.showToast(getFragmentActivity(),
                    getResources().getString(R.string.setting_network_bad),
                    true);
        }
    }

    @Override
    public void onSuccess2(JSONObject response, int requestId) {
        try {
            // The request id comes from requestUpgrade: 0 is the user's check, which may open the
            // upgrade dialog, and 1 is the silent check, which only updates the label.
            switch (requestId) {
                case 0:
                    handleUpgradeResponse(response);
                    break;
                case 1:
                    handleVersionResponse(response);
                    break;
                default:
                    break;
            }
        } catch (JSONException | NumberFormatException e) {
            LogUtil2.logError(e.getMessage());
            versionLayout.setClickable(true);
        }
    }

    @Override
    public void onError2(Throwable error, int requestId) {
        // On failure the page changes only this; the version labels keep their current text.
        versionLayout.setClickable(true);
    }

    private void handleUpgradeResponse(JSONObject response) throws JSONException {
        // If parseInt then throws, the field stays 0 rather than keeping the previous reply's
        // level.
        mustUpgrade = 0;
        mustUpgrade = Integer.parseInt(response.optString("mustUpgrade"));
        String localUrl = response.optString("localUrl");
        String marketUrl = response.optString("marketUrl");
        String upgradeVersion = response.optString("version");
        String upgradeFileSize = response.optString("newAppSize");
        // The label shows the reply's version before the level is checked, so it updates even when
        // the level is 0.
        newVersionText.setText(activity.getResources().getString(
                R.string.setting_new_version)
                + upgradeVersion);
        String describe = "";
        // Index 0 reads the Chinese description key; every other index reads the English one.
        if (SCTApplication.getLanguageIndex() == 0) {
            describe = response.optString("bescribedCN");
        } else {
            describe = response.optString("bescribedEN");
        }
        // Level 0 shows the "no update" toast; 1 and 2 turn the label red and open the dialog; any
        // other value only restores clickability below.
        switch (mustUpgrade) {
            case 0:
                ToastUtil.show(rootView.getContext(), getResources()
                        .getString(R.string.setting_no_update), Toast.LENGTH_SHORT, true);
                break;
            case 1:
                newVersionText.setTextColor(activity.getResources().getColor(
                        R.color.new_btn_red_normal));
                // marketUrl is preferred, and localUrl is used only when StringUtil.isEmpty
                // reports marketUrl empty; levels 1 and 2 share this rule.
                if (!StringUtil.isEmpty(marketUrl)) {
                    showUpgradeDialog(marketUrl, describe, upgradeVersion, upgradeFileSize);
                } else {
                    showUpgradeDialog(localUrl, describe, upgradeVersion, upgradeFileSize);
                }
                break;
            case 2:
                newVersionText.setTextColor(activity.getResources().getColor(
                        R.color.new_btn_red_normal));
                if (!StringUtil.isEmpty(marketUrl)) {
                    showUpgradeDialog(marketUrl, describe, upgradeVersion, upgradeFileSize);
                } else {
                    showUpgradeDialog(localUrl, describe, upgradeVersion, upgradeFileSize);
                }
                break;
            default:
                break;
        }
        versionLayout.setClickable(true);
    }

    /**
     * Handles the silent check. It updates the label, and for level 1 or 2 it stores the version
     * as "version_code" so initData shows it on later visits. Level 0 leaves the stored value
     * untouched.
     */
    private void handleVersionResponse(JSONObject response) throws JSONException {
        mustUpgrade = 0;
        mustUpgrade = Integer.parseInt(response.optString("mustUpgrade"));
        String upgradeVersion = response.optString("version");
        newVersionText.setText(activity.getResources().getString(
                R.string.setting_new_version)
                + upgradeVersion);
        switch (mustUpgrade) {
            case 0:
                newVersionText.setTextColor(activity.getResources().getColor(
                        R.color.hint_gray));
                break;
            case 1:
                PreferenceUtil
                        .putString(activity, "version_code", upgradeVersion);
                newVersionText.setTextColor(activity.getResources().getColor(
                        R.color.new_btn_red_normal));
                break;
            case 2:
                PreferenceUtil
                        .putString(activity, "version_code", upgradeVersion);
                newVersionText.setTextColor(activity.getResources().getColor(
                        R.color.new_btn_red_normal));
                break;
            default:
                break;
        }
    }

    /**
     * The host's mode is set from mustUpgrade before the dialog opens, so the parsed level must be
     * in the field before this call; the last argument is always 0.
     */
    private void showUpgradeDialog(String downloadUrl, String describe,
                                   String upgradeVersion, String fileSize) {
        ((MainActivityHome) activity).setFragmentMode(mustUpgrade);
        ((MainActivityHome) activity).showShareDialog(downloadUrl, describe,
                upgradeVersion, fileSize, 0);
    }

    /**
     * Returns the installed versionName from PackageManager, or an empty string if the lookup
     * throws NameNotFoundException; initView and openBanner build the badge key from it.
     */
    private String getVersionName() {
        String packageName = getFragmentActivity().getPackageName();
        String versionName = "";
        try {
            versionName = getFragmentActivity().getPackageManager()
                    .getPackageInfo(packageName, 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            LogUtil2.logInfo(e.getMessage());
        }
        return versionName;
    }

    private void initTopBar() {
        topBar.setLeftImageView(R.drawable.topbar_comment_back_up);
        // The back label's text comes from the host's current menu title, so the host must already
        // be a MainActivityHome when initView runs.
        int resId = ((MainActivityHome) getFragmentActivity()).getMenuTitle();
        topBar.setLeftBackText(resId);
        topBar.setCenterTextView(R.string.setting_title);
    }

    /**
     * Restores the auto-download icon from its preference (default true) on each resume; true goes
     * with the seting_switch_off drawable and a true tag, false with seting_switch_on.
     */
    public void refreshAutoDownloadIcon() {
        if (PreferenceUtil.getBoolean(rootView.getContext(),
                "is_auto_download_icon", true)) {
            autoDownloadIcon.setTag(R.id.data, true);
            autoDownloadIcon.setImageResource(R.drawable.seting_switch_off);
        } else {
            autoDownloadIcon.setTag(R.id.data, false);
            autoDownloadIcon.setImageResource(R.drawable.seting_switch_on);
        }
    }

    /**
     * Sends {"type":"1","version":installed version} as the "paramaters" value to
     * "upgrade/appUpgrade". If building or sending throws, the error is logged and the version
     * row's clickability is left unchanged.
     */
    private void requestUpgrade(boolean isShowProgress) {
        try {
            Map<String, String> param = new HashMap<String, String>(15);
            JSONObject versionJson = new JSONObject();
            versionJson.put("type", "1");
            versionJson.put("version",
                    AppVersionUtil.getVersionName(getFragmentActivity()));
            param.put("paramaters", versionJson.toString());
            // Id 0 with progress is used for the user's check; id 1 without progress is used for
            // the silent check, and onSuccess2 relies on this split.
            if (isShowProgress == true) {
                requestTask = new NetworkRequest(
                        "upgrade/appUpgrade", this,
                        getFragmentActivity(), 0,
                        true);
            } else {
                requestTask = new NetworkRequest(
                        "upgrade/appUpgrade", this,
                        getFragmentActivity(), 1,
                        false);
            }
            requestTask.sendRequest(param);
            // The version row stays unclickable until a reply arrives: handleUpgradeResponse, an
            // unreadable reply and onError2 make it clickable again (after the silent check from
            // initData, initListener's setOnClickListener already has).
            versionLayout.setClickable(false);
        } catch (Exception e) {
            LogUtil2.logInfo(e.getMessage());
        }
    }

    // 格式化缓存的大小,精确到小数点后两位
    public String formatSize(Long cacheSize) {
        // Treats the input as bytes. Going through Double.toString makes BigDecimal round the
        // printed decimal, not the binary value, so 1,000,000 bytes (0.95367…) gives "0.95MB" and
        // toPlainString never uses exponent form.
        double mb = (double) cacheSize / 1024 / 1024;
        BigDecimal bigDecimal = new BigDecimal(Double.toString(mb)).setScale(2,
                BigDecimal.ROUND_HALF_UP);
        return bigDecimal.toPlainString() + "MB";

    }

    /**
     * The first call is always accepted. A later click is rejected if it comes less than 400 ms
     * after the last accepted one, and a rejection leaves lastClickTime alone. Accepted at 1000
     * ms, a click at 1300 is refused and one at 1450 is accepted.
     */
    public boolean isClickAllowed() {
        long currentTime = System.currentTimeMillis();
        long timeD = 0;
        if (lastClickTime == 0) {
            lastClickTime = currentTime;
            return true;
        }
        timeD = currentTime - lastClickTime;
        if (timeD < 400) {
            return false;
        }
        lastClickTime = currentTime;
        return true;
    }

    /**
     * Runs on the UI thread from the OK handler. It blanks the stored image URLs and last-update
     * times, clears the current language's comparison cache, and releases in-memory images. File
     * deletion is then passed to a background task.
     */
    private void clearCacheData() {
        PreferenceUtil.putString(getFragmentActivity(), "gifUrl0", "");
        PreferenceUtil.putString(getFragmentActivity(), "gifUrl1", "");
        PreferenceUtil.putString(getFragmentActivity(), "pngUrl0", "");
        PreferenceUtil.putString(getFragmentActivity(), "pngUrl1", "");
        PreferenceUtil.putString(getFragmentActivity(), "ecatalog_catalog_last_update_time", "");
        PreferenceUtil.putString(getFragmentActivity(), "data_center_catalog_last_update_time_cn", "");
        PreferenceUtil.putString(getFragmentActivity(), "data_center_catalog_last_update_time_en", "");
        PreferenceUtil.putString(getFragmentActivity(), "industrylastupdatetimechineseshop", "");
        PreferenceUtil.putString(getFragmentActivity(), "industrylastupdatetimeenglishshop", "");
        clearLanguageCacheFlags();
        // Only entries suffixed with the current language index are reset; the other language's
        // comparison cache is left in place.
        PreferenceUtil.putBoolean(activity, "compareDataIsCache" + SCTApplication.getLanguageIndex(), false);
        PreferenceUtil.putString(activity,
                "compareCacheProduct" + SCTApplication.getLanguageIndex(),
                "");
        PreferenceUtil.putString(activity,
                "compareCacheProductContent" + SCTApplication.getLanguageIndex(),
                "");
        PreferenceUtil.putString(activity,
                "compareCacheProductTitles" + SCTApplication.getLanguageIndex(),
                "");
        PreferenceUtil.putString(activity,
                "compareCacheProductAdvantage" + SCTApplication.getLanguageIndex(),
                "");
        ImageLoaderFactory.createDefault().clearMemoryCache(activity);
        BitmapUtil.releaseCache(activity);
        // Deleting the disk image cache and the local files runs on ParallelTaskExecutor, so the
        // UI thread does not wait for file I/O.
        ParallelTaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                clearHistoryFiles();
            }
        });
    }

    /**
     * Blanks the current language's gif/png keys, the update times for both languages, and the
     * version-suffixed keys. The suffix comes from SCTApplication.getVersionName(), so only the
     * current version's entries are reset.
     */
    private void clearLanguageCacheFlags() {
        String gifKey = "gifUrl" + SCTApplication.getLanguageIndex();
        String pnfKey = "pngUrl" + SCTApplication.getLanguageIndex();
        PreferenceUtil.putString(getFragmentActivity(), gifKey, "");
        PreferenceUtil.putString(getFragmentActivity(), pnfKey, "");
        PreferenceUtil.putString(getFragmentActivity(), "SysMsgUpdateTimeCN", "");
        PreferenceUtil.putString(getFragmentActivity(), "SysMsgUpdateTimeEN", "");
        PreferenceUtil.putString(getFragmentActivity(), "home_data_lastupdatedate_ch", "");
        PreferenceUtil.putString(getFragmentActivity(), "home_data_lastupdatedate_en", "");
        PreferenceUtil.putString(getFragmentActivity(), "directorylastupdatetimechinese" + SCTApplication.getVersionName(), "");
        PreferenceUtil.putString(getFragmentActivity(), "directorylastupdatetimeenglish" + SCTApplication.getVersionName(), "");
        PreferenceUtil.putString(getFragmentActivity(), "industrylastupdatetimechinese", "");
        PreferenceUtil.putString(getFragmentActivity(), "industrylastupdatetimeenglish", "");
        PreferenceUtil.putString(getFragmentActivity(), "TOPIMGINFOCOLOR_EN" + SCTApplication.getVersionName(), "");
        PreferenceUtil.putString(getFragmentActivity(), "TOPIMGINFOCOLOR_EH" + SCTApplication.getVersionName(), "");
        PreferenceUtil.putString(getFragmentActivity(), "TOPIMGINFOPATH_ZH" + SCTApplication.getVersionName(), "");
        PreferenceUtil.putString(getFragmentActivity(), "TOPIMGINFOPATH_EH" + SCTApplication.getVersionName(), "");
        PreferenceUtil.putString(getFragmentActivity(), "TOPIMGINFOPNG_ZH" + SCTApplication.getVersionName(), "");
        PreferenceUtil.putString(getFragmentActivity(), "TOPIMGINFOPNG_EH" + SCTApplication.getVersionName(), "");
    }

    /**
     * Runs on the background task. It clears the disk image cache, then deletes a fixed list of
     * files under getFilesDir. An exception thrown partway skips the remaining deletions in this
     * try and is logged.
     */
    private void clearHistoryFiles() {
        ImageLoaderFactory.createDefault().clearDiskCache(activity);
        try {
            deleteForumCacheFiles();
            deleteDataCenterFiles();
            deleteHomeCacheFiles();

            // 产品解决方案记录
            File productEnFile = new File(activity.getFilesDir().getAbsolutePath()
                    + "/local_types_product_solution_record_history_en");
            // File.delete does not throw when a file is absent; it returns false, so a missing
            // file is logged and the later deletions still run.
            if (!productEnFile.delete()) {
                LogUtil2.logError("delete PRODUCT_AND_SOLUTION_DIRECTORY_DATA_EN failed");
            }

            // 资料中心记录
            File dataCenterRecordCnFile = new File(activity.getFilesDir().getAbsolutePath()
                    + "/local_types_data_center_record_history_cn");
            if (!dataCenterRecordCnFile.delete()) {
                LogUtil2.logError("delete PRODUCT_AND_SOLUTION_DIRECTORY_DATA_CN failed");
            }

            File dataCenterRecordEnFile = new File(activity.getFilesDir().getAbsolutePath()
                    + "/local_types_data_center_record_history_en");
            if (!dataCenterRecordEnFile.delete()) {
                LogUtil2.logError("delete PRODUCT_AND_SOLUTION_DIRECTORY_DATA_EN failed");
            }

            // 历史浏览产品数据
            File productHistoryCnFile = new File(activity.getFilesDir().getAbsolutePath()
                    + "/local_types_product_solution_history_cn");
            if (!productHistoryCnFile.delete()) {
                LogUtil2.logError("delete PRODUCT_AND_SOLUTION_HISTORY_CN failed");
            }

            File productHistoryEnFile = new File(activity.getFilesDir().getAbsolutePath()
                    + "/local_types_product_solution_history_en");
            if (!productHistoryEnFile.delete()) {
                LogUtil2.logError("delete PRODUCT_AND_SOLUTION_HISTORY_EN failed");
            }
        } catch (Exception e) {
            LogUtil2.logError("delSharePreference " + e.getMessage());
        }
    }

    /**
     * Deletes the home hot-news and product/solution directory caches for both languages, plus the
     * Chinese product record history; the English record history is deleted in clearHistoryFiles.
     */
    private void deleteHomeCacheFiles() {
        File file;// 首页缓存
        file = new File(activity.getFilesDir().getAbsolutePath()
                + "/local_types_home_page_hot_news_direc_cn");
        if (!file.delete()) {
            LogUtil2.logError("delete HOME_PAGE_HOT_NEWS_DIRECTORY_DATA_CN failed");
        }

        file = new File(activity.getFilesDir().getAbsolutePath()
                + "/local_types_home_page_hot_news_direc_en");
        if (!file.delete()) {
            LogUtil2.logError("delete HOME_PAGE_HOT_NEWS_DIRECTORY_DATA_EN failed");
        }

        // 产品、解决方案目录缓存
        file = new File(activity.getFilesDir().getAbsolutePath()
                + "/local_types_product_solution_direc_cn");
        if (!file.delete()) {
            LogUtil2.logError("delete PRODUCT_AND_SOLUTION_DIRECTORY_DATA_CN failed");
        }

        file = new File(activity.getFilesDir().getAbsolutePath()
                + "/local_types_product_solution_direc_en");
        if (!file.delete()) {
            LogUtil2.logError("delete PRODUCT_AND_SOLUTION_DIRECTORY_DATA_EN failed");
        }

        // 产品解决方案记录
        file = new File(activity.getFilesDir().getAbsolutePath()
                + "/local_types_product_solution_record_history_cn");
        if (!file.delete()) {
            LogUtil2.logError("delete PRODUCT_AND_SOLUTION_DIRECTORY_DATA_CN failed");
        }
    }

    /**
     * Deletes the data-center English all-types file, the news files for both languages and the
     * recommend file; the Chinese all-types file is deleted in deleteForumCacheFiles.
     */
    private void deleteDataCenterFiles() {
        File file;// 资料中心

        file = new File(activity.getFilesDir().getAbsolutePath()
                + "/local_types_data_center_en");
        if (!file.delete()) {
            LogUtil2.logError("delete ALL_TYPES_DATA_EN failed");
        }

        file = new File(activity.getFilesDir().getAbsolutePath()
                + "/local_types_data_center_news_cn");
        if (!file.delete()) {
            LogUtil2.logError("delete NEWS_DATA_CN failed");
        }

        file = new File(activity.getFilesDir().getAbsolutePath()
                + "/local_types_data_center_news_en");
        if (!file.delete()) {
            LogUtil2.logError("delete NEWS_DATA_EN failed");
        }

        file = new File(activity.getFilesDir().getAbsolutePath()
                + "/local_types_data_center_recommend_cn");
        if (!file.delete()) {
            LogUtil2.logError("delete RECOMMEND_DATA_CN failed");
        }

        file = new File(activity.getFilesDir().getAbsolutePath()
                + "/local_types_data_center_recommend_cn");
        if (!file.delete()) {
            LogUtil2.logError("delete RECOMMEND_DATA_CN failed");
        }
    }

    /**
     * Deletes the forum catalogue files for both languages, the industry directory file and the
     * Chinese data-center all-types file, logging each failure and carrying on.
     */
    private void deleteForumCacheFiles() {
        File file;
        file = new File(activity.getFilesDir().getAbsolutePath()
                + "/local_forum_catalogue_datas_cn");
        if (!file.delete()) {
            LogUtil2.logError("delete FORUMCATALOGUE_DATAS_CN failed");
        }

        file = new File(activity.getFilesDir().getAbsolutePath()
                + "/local_forum_catalogue_datas_en");
        if (!file.delete()) {
            LogUtil2.logError("delete FORUMCATALOGUE_DATAS_EN failed");
        }

        // 行业应用
        file = new File(activity.getFilesDir().getAbsolutePath()
                + "/local_industry_direc_cn");
        if (!file.delete()) {
            LogUtil2.logError("delete INDUSTRY_LAST_UPDATE_TIME_CN failed");
        }

        file = new File(activity.getFilesDir().getAbsolutePath()
                + "/local_industry_direc_cn");
        if (!file.delete()) {
            LogUtil2.logError("delete INDUSTRY_LAST_UPDATE_TIME_EN failed");
        }

        // 资料中心所有类型的缓存
        file = new File(activity.getFilesDir().getAbsolutePath()
                + "/local_types_data_center_cn");
        if (!file.delete()) {
            LogUtil2.logError("delete ALL_TYPES_DATA_CN failed");
        }
    }
}
