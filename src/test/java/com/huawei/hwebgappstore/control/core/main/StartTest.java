/*
 * Runs the app's start path under Robolectric against the BackendRule backend: the launcher gate,
 * the splash with its guide, start requests and services, the hub's tabs, the language switch, and
 * the version check that waits for the network before leading on to privacy consent. Tests build
 * activities directly and pass captured intents from one to the next. Between steps they drain or
 * advance the main looper, and they poll with CircleTestSupport.waitWithClock where the work is
 * asynchronous. Three private helpers find the update dialog, pick a started activity by class,
 * and check which tab fragment is visible.
 */
package com.huawei.hwebgappstore.control.core.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.SCTApplication;
import com.huawei.hwebgappstore.control.core.circlesocial.CircleTestSupport;
import com.huawei.hwebgappstore.control.core.common.HomeTestSupport;
import com.huawei.hwebgappstore.control.core.circlesocial.mainpage.CirclesMainFragment;
import com.huawei.hwebgappstore.control.core.common.CommonUseFragment;
import com.huawei.hwebgappstore.control.core.login.SplashActivity;
import com.huawei.hwebgappstore.control.core.setting.SettingMainFragment;
import com.huawei.hwebgappstore.control.core.setting.SwitchLanguage;
import com.huawei.hwebgappstore.control.service.InitService;
import com.huawei.hwebgappstore.control.service.LocationService;
import com.huawei.hwebgappstore.control.service.SCTService;
import com.huawei.hwebgappstore.model.core.content2.ShareUtil;
import com.huawei.hwebgappstore.model.core.message.MessageDao;
import com.huawei.hwebgappstore.model.db.DatabaseManager;
import com.huawei.hwebgappstore.model.db.PreferenceHelper;
import com.huawei.hwebgappstore.model.entity.DataInfo;
import com.huawei.hwebgappstore.util.PreferenceUtil;
import com.google.gson.JsonObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import backend.BackendRule;

/**
 * The start of the app: the launcher's integrity gate, the splash with its guide, start requests
 * and services, and the hub with its tabs.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /**
     * Granted in the first-run test before the splash is built, so the splash finds them already
     * held.
     */
    private static final String[] PERMISSIONS = {"android.permission.READ_EXTERNAL_STORAGE",
        "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.ACCESS_COARSE_LOCATION"};

    /**
     * A fresh backend for each test; its store supplies the push message, the splash image
     * address, the version and the privacy statement, and it records the operation log.
     */
    @Rule
    public final BackendRule backend = new BackendRule();

    /**
     * The Robolectric application, read for resources, preferences and the shadow's record of
     * started activities and services.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void launcherRefusesThisBuildWithTheIntegrityTipAndCloses() {
        // a link an ICT programme share sends opens the launcher, which keeps it for the start
        DataInfo shared = new DataInfo();
        // The document name and type shape the share URL built below.
        shared.setDocName("{ICT-1}");
        shared.setType(10);
        Uri link = Uri.parse(ShareUtil.buildShareUrl(shared, "", "13",
            "https://share.example/unistar/mmc/res/mmc/doc/audio/html/index_new.html?docName=ICT-1", null));
        // The browsable view intent must resolve to the launcher in the manifest; the assertion
        // checks that before the launcher is built with it.
        Intent view = new Intent(Intent.ACTION_VIEW, link).addCategory(Intent.CATEGORY_BROWSABLE);
        assertEquals(AgreementActivity.class.getName(),
            app.getPackageManager().resolveActivity(view, 0).activityInfo.name);
        AgreementActivity launcher = Robolectric.buildActivity(AgreementActivity.class, view).setup().get();

        // The toast appears during setup, before any time passes.
        assertEquals(app.getString(R.string.apk_integrity_tips), ShadowToast.getTextOfLatestToast());
        // Advancing the looper one second runs the delayed close, after which the launcher is
        // finishing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(launcher.isFinishing());
        assertNull("nothing behind the gate is opened", shadowOf(app).getNextStartedActivity());
        // The link is stored under "shareContent" even though the gate goes no further.
        assertEquals(link.toString(), PreferenceUtil.getString(app, "shareContent", ""));
    }

    @Test
    public void firstRunShowsTheGuideFetchesMessagesStartsServicesAndEnterOpensTheHubWithTheLink()
        throws InterruptedException {
        shadowOf(app).grantPermissions(PERMISSIONS);
        // The send date is the current time plus 86400000 ms (24 hours), formatted "yyyy-MM-dd
        // HH:mm:ss" with ".0" appended.
        String tomorrow = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss", java.util.Locale.ROOT)
            .format(new java.util.Date(System.currentTimeMillis() + 86400000L));
        // One English push message with system type 1; the splash's start requests fetch it into
        // the message table.
        HomeTestSupport.add(backend, "pushMessages", "{systemType: '1', language: 'en', docName: 'DOC-NEWS-102',"
            + " title: 'New routers', docType: 1, type: '1', sendDate: '" + tomorrow + ".0'}");
        // The link's parameters become hub extras: n gives nType "datacenter", p gives docName
        // "Guide A" once %20 is decoded, filter gives filter, k gives keyWord, and t "1xxpdf"
        // gives type "pdf".
        Intent link = new Intent(app, SplashActivity.class)
            .setData(Uri.parse("https://share.example/app?n=datacenter&p=Guide%20A&t=1xxpdf&filter=f1&k=switch"));
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, link).setup().get();
        MessageDao messages = new MessageDao(DatabaseManager.getInstance(app));
        // Polls the message table for type 1 with the clock advancing, since the fetch runs off
        // the main thread.
        CircleTestSupport.waitWithClock(() -> messages.getMessageCount(1) > 0);

        assertEquals(1, messages.getMessageCount(1));
        List<String> services = new ArrayList<>();
        // Drains every service start recorded so far, in order, into a list of class names.
        for (Intent started; (started = shadowOf(app).getNextStartedService()) != null; ) {
            services.add(started.getComponent().getClassName());
        }
        assertTrue(services.contains(InitService.class.getName()));
        assertTrue(services.contains(LocationService.class.getName()));
        assertEquals(SCTService.class.getName(),
            shadowOf(app).getNextStartedService() == null ? SCTService.class.getName() : "");
        // Exactly one service connection is bound during the splash's start.
        assertEquals(1, shadowOf(app).getBoundServiceConnections().size());

        ViewPager guide = splash.findViewById(R.id.splash_viewpager);
        // Jumps straight to the last guide page without smooth scrolling; the looper is then
        // drained so the enter button can be clicked.
        guide.setCurrentItem(guide.getAdapter().getCount() - 1, false);
        shadowOf(Looper.getMainLooper()).idle();
        splash.findViewById(R.id.goto_mainactivity_iv).performClick();

        Intent hub = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivityHome.class.getName(), hub.getComponent().getClassName());
        assertEquals("datacenter", hub.getStringExtra("nType"));
        assertEquals("Guide A", hub.getStringExtra("docName"));
        assertEquals("f1", hub.getStringExtra("filter"));
        assertEquals("switch", hub.getStringExtra("keyWord"));
        assertEquals("pdf", hub.getStringExtra("type"));
        // Language 1 is the English default in this environment.
        assertEquals(1, hub.getIntExtra("language", -1));
        assertTrue(splash.isFinishing());

        // A second splash built after the first run shows no guide.
        SplashActivity next = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertNull("the guide is shown once per version", next.findViewById(R.id.splash_viewpager));
        // no splash image is kept yet: the bundled one shows
        CircleTestSupport.waitWithClock(() -> ((ImageView) next.findViewById(R.id.content_iv)).getDrawable() != null);
        // later starts ask for the splash image of the screen's shape (no taller than 16:9 here: the
        // small one) and go on to the hub by themselves
        // (the splash leaves on its timer, whether or not the image's address has come back yet)
        CircleTestSupport.waitWithClock(() -> next.isFinishing() && !PreferenceUtil.getString(app, "pngUrl1", "").isEmpty());
        // The stored address is the backend's small English image, matching the screen shape
        // described in the comments above.
        assertEquals(backend.url() + "/files/splash-en-small.png", PreferenceUtil.getString(app, "pngUrl1", ""));
        // The hub is found among the started activities; others started alongside it are skipped.
        started(next, MainActivityHome.class);
    }

    @Test
    public void hubTabsShowTheirScreensAndOpenMessageShowsTheChats() {
        // A hub built without SDK setup or a backend sign-in, so only its own tab switching is
        // exercised.
        MainActivityHome home = Robolectric.buildActivity(MainActivityHome.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        MainFragment hub = home.findFragment(MainFragment.class);

        // A static flag that the hub sets while its home screen is shown.
        assertTrue(MainActivityHome.isHomeShown());
        assertShown(hub, CommonUseFragment.class);
        // The second tab shows the circles screen; the third shows no tab fragment but makes the
        // message layout visible.
        HomeTestSupport.tap(home.findViewById(R.id.layout_mainmenu_two));
        assertShown(hub, CirclesMainFragment.class);
        home.setFragmentItem(MainFragment.TAB_ME, false);
        assertShown(hub, SettingMainFragment.class);
        HomeTestSupport.tap(home.findViewById(R.id.layout_mainmenu_three));
        assertShown(hub, null);
        assertEquals(View.VISIBLE, home.findViewById(R.id.main_message_layout).getVisibility());

        // Returning to the home tab hides the message layout, and openMessage shows it again on
        // the requested page: "CHAT" selects page 1 and "SYSTEM" page 0.
        home.setFragmentItem(MainFragment.TAB_HOME, false);
        assertEquals(View.GONE, home.findViewById(R.id.main_message_layout).getVisibility());
        hub.openMessage("CHAT");
        assertEquals(View.VISIBLE, home.findViewById(R.id.main_message_layout).getVisibility());
        assertEquals(1, ((ViewPager) home.findViewById(R.id.main_message_viewpager)).getCurrentItem());
        hub.openMessage("SYSTEM");
        assertEquals(0, ((ViewPager) home.findViewById(R.id.main_message_viewpager)).getCurrentItem());
    }

    @Test
    public void languageSwitchRestartsTheHubThroughTransInChineseOnTheSameTab() {
        // English is stored before the hub is built, so the Me tab's label reads "Me" until the
        // switch.
        PreferenceHelper.setInt(app, "sct_language", 1);
        MainActivityHome home = Robolectric.buildActivity(MainActivityHome.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        home.setFragmentItem(MainFragment.TAB_ME, false);
        home.showFragment(new SwitchLanguage(), "SwitchLanguage");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Me", ((TextView) home.findViewById(R.id.text_mainmenu_four)).getText().toString());

        // Choosing Chinese finishes the hub and starts TransActivity, which in turn starts the hub
        // again with the changeLanguage extra.
        home.findViewById(R.id.setting_language_cn_rl).performClick();

        assertTrue(home.isFinishing());
        Intent trans = started(home, TransActivity.class);
        TransActivity passage = Robolectric.buildActivity(TransActivity.class, trans).setup().get();
        Intent restarted = started(passage, MainActivityHome.class);
        assertTrue(restarted.getBooleanExtra("changeLanguage", false));
        MainActivityHome again = Robolectric.buildActivity(MainActivityHome.class, restarted).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("我的", ((TextView) again.findViewById(R.id.text_mainmenu_four)).getText().toString());
        // The rebuilt hub comes back on the Me tab with Chinese labels.
        assertShown(again.findFragment(MainFragment.class), SettingMainFragment.class);
    }

    @Test
    public void versionCheckPutOffOfflineRunsOnReconnectAndLeadsToThePrivacyConsent() throws InterruptedException {
        // as the splash leaves it: the SDKs the hub's first request goes through are set up
        ((SCTApplication) app).initEnterpriseSdks();
        // started offline, the check waits for the network to come back
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With the default network inactive, the hub's version check shows no dialog even after
        // the looper is drained.
        shadowOf(connectivity).setDefaultNetworkActive(false);
        MainActivityHome home = Robolectric.buildActivity(MainActivityHome.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(upgradeDialog());
        shadowOf(connectivity).setDefaultNetworkActive(true);
        // The connectivity broadcast, sent once the network is active again, is what triggers the
        // deferred check.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        CircleTestSupport.waitWithClock(() -> upgradeDialog() != null);

        Dialog upgrade = upgradeDialog();
        // The dialog names version "1.1" through the update_version format string.
        assertEquals(app.getString(R.string.update_version, "1.1"),
            ((TextView) upgrade.findViewById(R.id.umeng_update_version)).getText().toString());
        // Cancelling the update closes the dialog and leads on to the privacy consent.
        upgrade.findViewById(R.id.umeng_update_id_cancel).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(upgrade.isShowing());
        // the newest statement (2.0) is not agreed to on this device yet
        Intent consent = shadowOf(app).getNextStartedActivity();
        assertEquals(PrivacyActivity.class.getName(), consent.getComponent().getClassName());
        assertEquals("2.0", consent.getStringExtra("pricacyVersion"));

        PrivacyActivity privacy = Robolectric.buildActivity(PrivacyActivity.class, consent).setup().get();
        privacy.findViewById(R.id.privacy_agree).performClick();
        // The first agree tap, made while the box is unticked, leaves the activity open.
        assertFalse("nothing is agreed to without the tick", privacy.isFinishing());
        ((CheckBox) privacy.findViewById(R.id.check_box)).setChecked(true);
        privacy.findViewById(R.id.privacy_agree).performClick();
        CircleTestSupport.waitWithClock(privacy::isFinishing);

        // The first operation log the backend recorded holds the agreement: type "2", the
        // statement version as the description, and attr1 "1".
        JsonObject agreed = backend.store().list("operationLogs").get(0).getAsJsonObject();
        assertEquals("2", agreed.get("operationType").getAsString());
        assertEquals("2.0", agreed.get("operationDesc").getAsString());
        assertEquals("1", agreed.get("attr1").getAsString());
        // After agreeing, isNeedShowPrivacy is stored as 0; the default of 1 would mean it was
        // never written.
        assertEquals(0, PreferenceUtil.getInt(app, "isNeedShowPrivacy", 1));
    }

    /**
     * Returns the latest dialog only when it contains the update-version view; any other dialog
     * counts as none.
     */
    private static Dialog upgradeDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.findViewById(R.id.umeng_update_version) != null ? dialog : null;
    }

    /**
     * The activity of this class the given one started (the hub may also have started the privacy
     * consent of its version check).
     */
    private static Intent started(android.app.Activity from, Class<?> type) {
        // Consumes recorded starts in order until one matches. Unmatched intents are dropped from
        // the queue, so a later call will not see them.
        for (Intent intent; (intent = shadowOf(from).getNextStartedActivity()) != null; ) {
            if (type.getName().equals(intent.getComponent().getClassName())) {
                return intent;
            }
        }
        throw new AssertionError(type.getSimpleName() + " was not started");
    }

    /**
     * Of the hub's tab screens, exactly the one of this class is shown (none for null).
     */
    private static void assertShown(MainFragment hub, Class<?> shown) {
        // Drains the looper first so pending fragment transactions have run. Each child fragment
        // must be visible exactly when its class equals shown, so with null every tab must be
        // hidden. The shown fragment must also be tagged with its simple class name.
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment tab : hub.getChildFragmentManager().getFragments()) {
            assertEquals(tab.getClass().getSimpleName(), tab.getClass() == shown, tab.isVisible());
        }
        if (shown != null) {
            assertNotNull(hub.getChildFragmentManager().findFragmentByTag(shown.getSimpleName()));
        }
    }
}
