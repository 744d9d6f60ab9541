package com.huawei.hwebgappstore.control.core.buapp;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.huawei.hwebgappstore.control.core.fragment.ProductsTestSupport;
import com.huawei.hwebgappstore.control.core.main.MainActivityHome;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.BackendRule;

/**
 * The BU apps (home tile 14): the apps of the app type in a grid, an app not installed on the
 * device opening its download address.
 */
@RunWith(RobolectricTestRunner.class)
public class BUAppFragmentTest {
    @Rule
    public final BackendRule backend = new BackendRule();

    @Test
    public void appNotInstalledOpensItsDownload() throws Exception {
        MainActivityHome home = ProductsTestSupport.openHome();
        ProductsTestSupport.openModule(home, 14);
        ProductsTestSupport.waitForText(home, "Mobile office");

        ProductsTestSupport.clickRow(home, "Mobile office");
        Intent download = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        assertEquals(backend.url() + "/files/office.apk", download.getDataString());
    }
}
