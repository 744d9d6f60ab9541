/*
 * Checks three share paths from the settings page's share screen. The send_message button must
 * start an ACTION_SENDTO intent whose sms_body is the setting_share_text_context string followed
 * directly by INSTALL_URL. In the share popup, the share_by_wechat entry must show the
 * no_installed_wx toast, since that client is not installed. The browser_open entry must start
 * ACTION_VIEW on INSTALL_URL and leave the popup closed.
 */
package com.huawei.hwebgappstore.control.core.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.SCTApplication;
import com.huawei.hwebgappstore.control.core.circlesocial.CircleTestSupport;
import com.huawei.hwebgappstore.control.core.common.HomeTestSupport;
import com.huawei.hwebgappstore.control.core.main.MainActivityHome;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import backend.BackendRule;

/**
 * Sharing the app from the settings page: a text message carries the share text with the install
 * link, the share panel opens the link in the browser, and a share to a client that is not
 * installed says so.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingShareFragmentTest {

    /**
     * The one install address that both the text message and the browser intent must carry,
     * compared as an exact string.
     */
    private static final String INSTALL_URL = "http://store.example/res/app/install_new.html";

    @Rule
    public final BackendRule backend = new BackendRule();

    @Before
    public void setUp() {
        SCTApplication.getInstance().initEnterpriseSdks();
    }

    @Test
    public void theAppIsSharedByTextMessageOrBrowserAndAMissingClientIsSaid() throws Exception {
        MainActivityHome home = SettingDetailFragmentTest.openSettings();
        HomeTestSupport.tap(home.findViewById(R.id.setting_share_ll));
        HomeTestSupport.tap(CircleTestSupport.waitForView(home, R.id.send_message));
        Intent sms = SettingDetailFragmentTest.lastStarted(home);
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        // The body is plain concatenation with no separator: the share text, then the link.
        assertEquals(home.getString(R.string.setting_share_text_context) + INSTALL_URL,
                sms.getStringExtra("sms_body"));

        HomeTestSupport.tap(home.findViewById(R.id.send_message_qunxu_and_frinder));
        // Idling the main looper runs the posted work, so the share popup is showing before
        // latestPopup reads it.
        shadowOf(Looper.getMainLooper()).idle();
        View panel = SettingDetailFragmentTest.latestPopup().getContentView();
        HomeTestSupport.tap(panel.findViewById(R.id.share_by_wechat));
        assertEquals(home.getString(R.string.no_installed_wx), ShadowToast.getTextOfLatestToast());

        // The popup is opened again for the browser path, and the looper is idled again for the
        // same reason as above.
        HomeTestSupport.tap(home.findViewById(R.id.send_message_qunxu_and_frinder));
        shadowOf(Looper.getMainLooper()).idle();
        HomeTestSupport.tap(SettingDetailFragmentTest.latestPopup().getContentView().findViewById(R.id.browser_open));
        Intent browser = SettingDetailFragmentTest.lastStarted(home);
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(INSTALL_URL, browser.getDataString());
        // The popup must be dismissed once the browser has been started from it.
        assertTrue(!SettingDetailFragmentTest.latestPopup().isShowing());
    }
}
