package com.huawei.hwebgappstore.control.core.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.SCTApplication;
import com.huawei.hwebgappstore.control.core.circlesocial.CircleTestSupport;
import com.huawei.hwebgappstore.control.core.common.HomeTestSupport;
import com.huawei.hwebgappstore.control.core.main.MainActivityHome;
import com.huawei.hwebgappstore.util.PreferenceUtil;
import com.huawei.hwebgappstore.view.util.ViewUtil;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;

import backend.BackendRule;

/**
 * The settings page, opened from the me tab's gear: its switches write the settings the app reads,
 * the cache is cleared after a confirmation, and the version row checks for a new release
 * (upgrade/appUpgrade), which the hub also checks at its start; the about row shows the company
 * page of the app's language.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingDetailFragmentTest {

    @Rule
    public final BackendRule backend = new BackendRule();

    @Before
    public void setUp() {
        // What SplashActivity starts before it opens the hub.
        SCTApplication.getInstance().initEnterpriseSdks();
    }

    /**
     * The hub with the me tab chosen and the settings page opened from it.
     */
    static MainActivityHome openSettings() throws InterruptedException {
        MainActivityHome home = openMeTab();
        HomeTestSupport.tap(CircleTestSupport.waitForView(home, R.id.setting_detail_fragment));
        CircleTestSupport.waitForView(home, R.id.setting_version_ll);
        return home;
    }

    static MainActivityHome openMeTab() throws InterruptedException {
        MainActivityHome home = Robolectric.buildActivity(MainActivityHome.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        HomeTestSupport.tap(home.findViewById(R.id.layout_mainmenu_four));
        shadowOf(Looper.getMainLooper()).idle();
        return home;
    }

    @Test
    public void theSwitchesChangeWhatTheAppReadsAndClearingEmptiesTheCacheMarks() throws Exception {
        MainActivityHome home = openSettings();
        closeStartCheckDialog(home);
        PreferenceUtil.putString(home, "home_data_lastupdatedate_en", "2026-12-01");

        HomeTestSupport.tap(home.findViewById(R.id.setting_autodownloadicon_ig));
        assertFalse(SCTApplication.getInstance().isAutoDownloadIcon());
        home.findViewById(R.id.setting_autodownloadicon_ig).performClick();
        assertTrue(SCTApplication.getInstance().isAutoDownloadIcon());
        HomeTestSupport.tap(home.findViewById(R.id.setting_wifi_playvideo_ig));
        assertFalse(PreferenceUtil.getBoolean(home, "is_wifi_play_video", true));

        noRecentTap();
        HomeTestSupport.tap(home.findViewById(R.id.setting_push));
        Intent notificationSettings = shadowOf(home).getNextStartedActivity();
        assertEquals("android.settings.APP_NOTIFICATION_SETTINGS", notificationSettings.getAction());

        HomeTestSupport.tap(home.findViewById(R.id.setting_droplocalcache_ll));
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok).performClick();
        assertEquals("", PreferenceUtil.getString(home, "home_data_lastupdatedate_en", null));
        assertEquals(home.getString(R.string.setting_dropcache_ok), ShadowToast.getTextOfLatestToast());
        assertEquals("0.00MB", ((TextView) home.findViewById(R.id.showcachedata)).getText().toString());
    }

    @Test
    public void theVersionRowOffersTheNewReleaseForDownloadOrSaysThereIsNone() throws Exception {
        MainActivityHome home = openSettings();
        closeStartCheckDialog(home);

        HomeTestSupport.tap(home.findViewById(R.id.setting_version_ll));
        Dialog dialog = hubDialog(home);
        assertEquals(home.getString(R.string.UMNotNow),
                ((TextView) dialog.findViewById(R.id.umeng_update_id_cancel)).getText().toString());
        dialog.findViewById(R.id.umeng_update_id_ok).performClick();
        assertFalse(dialog.isShowing());
        long id = PreferenceUtil.getLong(home, "downloadId", -1L);
        DownloadManager.Request request = shadowOf((DownloadManager) home
                .getSystemService(Context.DOWNLOAD_SERVICE)).getRequest(id);
        assertEquals(backend.url() + "/files/app-1.1.apk", shadowOf(request).getUri().toString());

        backend.store().list("releases").remove(0);
        home.findViewById(R.id.setting_version_ll).performClick();
        CircleTestSupport.waitFor(() -> home.getString(R.string.setting_no_update)
                .equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void aReleaseBelowItsMinimumVersionMustBeTakenOrTheAppCloses() throws Exception {
        backend.store().list("releases").get(0).getAsJsonObject().addProperty("minVersion", "1.1");
        MainActivityHome home = Robolectric.buildActivity(MainActivityHome.class).setup().get();

        Dialog dialog = hubDialog(home);
        assertTrue(dialog.isShowing());
        TextView exit = dialog.findViewById(R.id.umeng_update_id_cancel);
        assertEquals(home.getString(R.string.UMExit), exit.getText().toString());
        dialog.findViewById(R.id.umeng_update_id_ok).performClick();
        assertTrue("the download keeps the dialog", dialog.isShowing());
        exit.performClick();
        assertTrue(home.isFinishing());
    }

    @Test
    public void theAboutPageShowsTheCompanyPageOfTheAppsLanguage() throws Exception {
        MainActivityHome home = openSettings();
        closeStartCheckDialog(home);
        SCTApplication.setLanguageIndex(1);
        HomeTestSupport.tap(home.findViewById(R.id.setting_about_ll));

        WebView page = CircleTestSupport.waitForView(home, R.id.setting_about_webview);
        assertEquals("http://enterprise.example/en/about/company", shadowOf(page).getLastLoadedUrl());
    }

    private static void closeStartCheckDialog(MainActivityHome home) throws InterruptedException {
        hubDialog(home).dismiss();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowDialog.reset();
    }

    /**
     * The latest dialog once it is one of this hub's: the hub of an earlier test, whose start
     * check may be answered late, shows its own.
     */
    private static Dialog hubDialog(MainActivityHome home) throws InterruptedException {
        CircleTestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != null
                && ((ContextWrapper) ShadowDialog.getLatestDialog().getContext()).getBaseContext() == home);
        return ShadowDialog.getLatestDialog();
    }

    /**
     * Rows that ignore a tap within a second of the last one (ViewUtil.isFastClick) see no recent
     * tap: the last one (kept from the last test, on its clock) is forgotten and a device's uptime
     * of more than a second has passed.
     */
    static void noRecentTap() throws ReflectiveOperationException {
        Field lastTap = ViewUtil.class.getDeclaredField("lastClickTime");
        lastTap.setAccessible(true);
        lastTap.setLong(null, 0L);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    static PopupWindow latestPopup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /**
     * The last activity the page started (the hub's start may have started others before).
     */
    static Intent lastStarted(MainActivityHome home) {
        Intent last = null;
        for (Intent next = shadowOf(home).getNextStartedActivity(); next != null;
                next = shadowOf(home).getNextStartedActivity()) {
            last = next;
        }
        return last;
    }
}
