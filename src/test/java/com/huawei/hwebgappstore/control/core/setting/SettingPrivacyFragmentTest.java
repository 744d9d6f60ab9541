/*
 * Drives the settings page's privacy centre under Robolectric against the BackendRule backend,
 * with a user signed in before each test. The test sends two operation logs, versions 1.0 then
 * 2.0, and waits after each until the backend's operationLogs store has grown by one. It then
 * checks that the camera-permission row starts the system app-details screen for this package.
 * Last, it reads the history-version and consent lists from the privacy page; entries turns each
 * list's adapter into the version strings the assertions compare.
 */
package com.huawei.hwebgappstore.control.core.setting;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.provider.Settings;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.SCTApplication;
import com.huawei.hwebgappstore.control.core.circlesocial.CircleTestSupport;
import com.huawei.hwebgappstore.control.core.common.HomeTestSupport;
import com.huawei.hwebgappstore.control.core.main.MainActivityHome;
import com.huawei.hwebgappstore.model.entity.setting.PrivacyInfoEntity;
import com.huawei.hwebgappstore.model.log.StatisticsManager;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import backend.BackendRule;

/**
 * The privacy centre from the settings page: a permission row opens the app's system settings, and
 * the privacy page lists the statement's versions and the account's consent records.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingPrivacyFragmentTest {

    @Rule
    public final BackendRule backend = new BackendRule();

    @Before
    public void setUp() {
        SCTApplication.getInstance().initEnterpriseSdks();
        // The consent records the page lists belong to the signed-in account, so the sign-in comes
        // before any log is sent.
        CircleTestSupport.signIn(backend, "alice", "10001");
    }

    @Test
    public void permissionsOpenTheSystemSettingsAndTheVersionsAndConsentsAreListed() throws Exception {
        StatisticsManager statistics = StatisticsManager.getInstance(RuntimeEnvironment.getApplication());
        statistics.sendOperationLog(2, "1.0", 1, 0, "", "", "", "34", 1, 0, false, null);
        // The second log is sent only after the first is stored. This fixes their order, which the
        // consent list at the end shows newest first: 2.0, then 1.0.
        CircleTestSupport.waitFor(() -> backend.store().list("operationLogs").size() == 1);
        statistics.sendOperationLog(2, "2.0", 1, 0, "", "", "", "34", 1, 0, false, null);
        CircleTestSupport.waitFor(() -> backend.store().list("operationLogs").size() == 2);
        MainActivityHome home = SettingDetailFragmentTest.openSettings();
        HomeTestSupport.tap(home.findViewById(R.id.setting_privacy_ll));

        // Called before each new run of taps from the settings page, here and again before the
        // protection page is opened.
        SettingDetailFragmentTest.noRecentTap();
        HomeTestSupport.tap(CircleTestSupport.waitForView(home, R.id.setting_camera_permissions_rl));
        Intent settings = SettingDetailFragmentTest.lastStarted(home);
        // Both the action and the package URI are checked, so a row that opened another settings
        // screen or named another package would fail.
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:" + home.getPackageName(), settings.getDataString());

        SettingDetailFragmentTest.noRecentTap();
        HomeTestSupport.tap(home.findViewById(R.id.setting_privacy_protection_ll));
        HomeTestSupport.tap(CircleTestSupport.waitForView(home, R.id.privacy_select_rl));
        // The history-version entry lives in the content view of the popup that the select row
        // opens, not among the activity's own views.
        HomeTestSupport.tap(SettingDetailFragmentTest.latestPopup().getContentView().findViewById(R.id.privacy_history_version));
        ListView versions = home.findViewById(R.id.privacy_version_lv);
        // (the statements of the app's language, English here)
        CircleTestSupport.waitFor(() -> entries(versions.getAdapter()).size() == 1);
        // Only one version is listed here, while the consent list below holds both logs sent at
        // the start.
        assertEquals(List.of("2.0"), entries(versions.getAdapter()));

        HomeTestSupport.tap(home.findViewById(R.id.privacy_select_rl));
        HomeTestSupport.tap(SettingDetailFragmentTest.latestPopup().getContentView().findViewById(R.id.privacy_operation));
        ListView consents = home.findViewById(R.id.privacy_operation_lv);
        CircleTestSupport.waitFor(() -> entries(consents.getAdapter()).size() == 2);
        assertEquals(List.of("2.0", "1.0"), entries(consents.getAdapter()));
    }

    /**
     * Keeps getPricacyVersion of each PrivacyInfoEntity item in adapter order and skips items of
     * any other type. A null adapter gives an empty list, so the waitFor conditions can poll
     * before the list view has an adapter, without throwing.
     */
    private static List<String> entries(ListAdapter adapter) {
        List<String> versions = new ArrayList<>();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            if (adapter.getItem(i) instanceof PrivacyInfoEntity) {
                versions.add(((PrivacyInfoEntity) adapter.getItem(i)).getPricacyVersion());
            }
        }
        return versions;
    }
}
