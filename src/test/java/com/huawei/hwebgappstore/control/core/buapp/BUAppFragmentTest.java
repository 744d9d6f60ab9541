/*
 * Exercises the BU app page, opened as home module 14, against the replacement backend, and the
 * parser that stores the app list. The first test adds one app to the backend's home data and
 * waits for the hub's start-up load to put the list in the database. It then opens the page,
 * checks the grid layout and checks the intent a tap starts. The second test calls parseBuappList
 * directly on the app database, so it needs no screen.
 */
package com.huawei.hwebgappstore.control.core.buapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.huawei.hwebgappstore.control.core.circlesocial.CircleTestSupport;
import com.huawei.hwebgappstore.control.core.common.HomeTestSupport;
import com.huawei.hwebgappstore.control.core.fragment.ProductsTestSupport;
import com.huawei.hwebgappstore.control.core.main.MainActivityHome;
import com.huawei.hwebgappstore.model.core.buapp.BUAppCore;
import com.huawei.hwebgappstore.model.db.DatabaseManager;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.BackendRule;

/**
 * The BU apps (home tile 14): the apps of the app type in a grid three to a row, an app not
 * installed on the device opening its download address.
 */
@RunWith(RobolectricTestRunner.class)
public class BUAppFragmentTest {
    @Rule
    public final BackendRule backend = new BackendRule();

    @Test
    public void appNotInstalledOpensItsDownload() throws Exception {
        // The page must also show a "Mobile office" app that this test never adds, so that app
        // comes from the backend's own data; the expected download address of office.apk at the
        // end belongs to it, not to the app added here.
        HomeTestSupport.add(backend, "buApps", "{'appType': '0', 'buAppId': 2, 'appNameCN': '报销', 'appNameEN': 'Expense claims',"
                + " 'runId': 'com.example.expense', 'mainActivity': '', 'appStoreUrl': '{base}/files/expense.apk',"
                + " 'appImgUrl': '{base}/files/expense.png', 'lastUpdateDate': '2024-05-02 08:00:00'}");
        MainActivityHome home = ProductsTestSupport.openHome();
        // the hub's start load keeps the apps first; the page shows them from there when unchanged
        ProductsTestSupport.waitFor(() -> !new BUAppCore(DatabaseManager.getInstance(home)).getBUAppDatafromDB().isEmpty());
        // Opening the module only after the stored list is non-empty lets the page show the apps
        // from the database instead of racing the network answer.
        ProductsTestSupport.openModule(home, 14);
        ProductsTestSupport.waitForText(home, "Mobile office");
        // side by side on the grid's first row
        int[] office = new int[2];
        int[] expense = new int[2];
        HomeTestSupport.shown(CircleTestSupport.findText(home, "Mobile office")).getLocationOnScreen(office);
        HomeTestSupport.shown(CircleTestSupport.findText(home, "Expense claims")).getLocationOnScreen(expense);
        // Equal y positions on screen put both apps in the same grid row; a layout with one app
        // per row would give different values.
        assertEquals(office[1], expense[1]);

        ProductsTestSupport.clickRow(home, "Mobile office");
        // The tapped app is not installed in the test environment, so the tap starts an
        // ACTION_VIEW intent on its download address instead of launching the app.
        Intent download = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        assertEquals(backend.url() + "/files/office.apk", download.getDataString());
    }

    @Test
    public void anAnswerWithoutItsListKeepsTheStoredApps() throws Exception {
        BUAppCore core = new BUAppCore(DatabaseManager.getInstance(RuntimeEnvironment.getApplication()));
        // The first answer carries a list with one app and stores it as a row whose second text
        // value is the English name.
        core.parseBuappList(new JSONObject("{'list': [{'buAppId': 7, 'appNameEN': 'Travel booking'}]}"), 0);

        // This answer has no list key at all; the assertion below requires the stored row from the
        // previous call to survive it.
        core.parseBuappList(new JSONObject("{'lastUpdateDate': '2024-06-01 08:00:00'}"), 0);

        assertTrue(core.getBUAppDatafromDB().stream().anyMatch(app -> "Travel booking".equals(app.getValueSTR2())));
    }
}
