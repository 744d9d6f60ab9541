/*
 * Each test starts with the stored sct_language preference and the application's language index
 * both set to 1. From the settings language screen, the test first taps the en row, which is the
 * language in use, and expects the activity not to finish. It then taps the cn row and expects the
 * preference and the index to become 0, the context to count as Chinese, and the hub to finish
 * after starting TransActivity. TransActivity is then built from that same intent and must start
 * MainActivityHome with changeLanguage set to true.
 */
package com.huawei.hwebgappstore.control.core.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.SCTApplication;
import com.huawei.hwebgappstore.control.core.circlesocial.CircleTestSupport;
import com.huawei.hwebgappstore.control.core.common.HomeTestSupport;
import com.huawei.hwebgappstore.control.core.main.MainActivityHome;
import com.huawei.hwebgappstore.control.core.main.TransActivity;
import com.huawei.hwebgappstore.model.db.PreferenceHelper;
import com.huawei.hwebgappstore.util.BitmapUtil;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import backend.BackendRule;

/**
 * The language switch from the settings page: choosing the other language keeps the choice, makes
 * it the app's language and rebuilds the hub through TransActivity; choosing the language in use
 * changes nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class SwitchLanguageTest {

    @Rule
    public final BackendRule backend = new BackendRule();

    @Before
    public void setUp() {
        SCTApplication.getInstance().initEnterpriseSdks();
        // The preference and the in-memory index are set together so that both agree index 1 is
        // the language in use when the page opens.
        PreferenceHelper.setInt(SCTApplication.getInstance(), "sct_language", 1);
        SCTApplication.setLanguageIndex(1);
    }

    @Test
    public void theChosenLanguageIsKeptAndTheHubIsRebuiltInIt() throws Exception {
        MainActivityHome home = SettingDetailFragmentTest.openSettings();
        HomeTestSupport.tap(home.findViewById(R.id.setting_switch_language_ll));
        HomeTestSupport.tap(CircleTestSupport.waitForView(home, R.id.setting_language_en_rl));
        assertFalse("the language in use is chosen again", home.isFinishing());

        HomeTestSupport.tap(home.findViewById(R.id.setting_language_cn_rl));
        // Idling runs the work the switch posted, so the preference, the index and the started
        // intents are in place before the checks.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(0, PreferenceHelper.getInt(home, "sct_language"));
        assertTrue(BitmapUtil.isChineseLanguage(home));
        assertEquals(0, SCTApplication.getLanguageIndex());
        Intent rebuild = shadowOf(home).getNextStartedActivity();
        // (the hub's start may have asked for the privacy consent before)
        while (rebuild != null && !TransActivity.class.getName().equals(rebuild.getComponent().getClassName())) {
            rebuild = shadowOf(home).getNextStartedActivity();
        }
        assertNotNull(rebuild);
        assertTrue(home.isFinishing());

        // setup runs TransActivity through its lifecycle with the captured intent, so the hub
        // start it makes can be read from its shadow.
        TransActivity trans = Robolectric.buildActivity(TransActivity.class, rebuild).setup().get();
        Intent hub = shadowOf(trans).getNextStartedActivity();
        assertEquals(MainActivityHome.class.getName(), hub.getComponent().getClassName());
        assertTrue(hub.getBooleanExtra("changeLanguage", false));
    }
}
