/*
 * Each test opens module 4 from a home host prepared by ProductsTestSupport, picks the Campus WLAN
 * catalogue, waits for its document list page and opens the Campus WLAN solution document. The
 * first checks the catalogue list and the detail page's address. The second sets the fromNew
 * preference first, goes back from the detail and opens the same document again, expecting the
 * same address.
 */
package com.huawei.hwebgappstore.control.core.fragment;

import static org.junit.Assert.assertEquals;

import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.control.common.BaseListFragment;
import com.huawei.hwebgappstore.control.core.circlesocial.CircleTestSupport;
import com.huawei.hwebgappstore.control.core.common.HomeTestSupport;
import com.huawei.hwebgappstore.control.core.main.MainActivityHome;
import com.huawei.hwebgappstore.model.db.PreferenceHelper;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import backend.BackendRule;

/**
 * The typed catalogue lists (home tiles 3 from the inquiry cart, 4 and 23): the module's
 * catalogues of the language's type id, fetched when the server's date is newer and kept in the
 * catalogue table, a catalogue's documents paged from the module's list service, a document
 * opening its detail page.
 */
@RunWith(RobolectricTestRunner.class)
public class BaseLv1TypeFragmentTest {
    @Rule
    public final BackendRule backend = new BackendRule();

    @Test
    public void solutionCatalogueListsItsDocumentsAndOpensOne() throws Exception {
        MainActivityHome home = ProductsTestSupport.openHome();

        // Module 4 is the solution tile.
        ProductsTestSupport.openModule(home, 4);
        ProductsTestSupport.waitForText(home, "Campus WLAN");
        // Checks that another entry, Campus network, is actually on screen as well.
        HomeTestSupport.shown(CircleTestSupport.findText(home, "Campus network"));
        HomeTestSupport.tapText(home, "Campus WLAN");
        // The tap opens a BaseListFragment page, and the document titles load into it afterwards.
        ProductsTestSupport.waitForPage(home, BaseListFragment.class);
        ProductsTestSupport.waitForText(home, "Campus WLAN solution");

        HomeTestSupport.shown(CircleTestSupport.findText(home, "Campus WLAN solution"));
        ProductsTestSupport.clickRow(home, "Campus WLAN solution");
        DetailProductFragmentNew detail = ProductsTestSupport.waitForPage(home, DetailProductFragmentNew.class);
        // The detail's address is the document's page on the test server with version=1.0 added.
        assertEquals(backend.url() + "/pages/wlan.html?version=1.0",
                ProductsTestSupport.loadedUrl(detail.getView(), R.id.common_detail_basewbv));
    }

    @Test
    public void documentOpenedAgainFromTheCartsListLoadsTheSameAddress() throws Exception {
        MainActivityHome home = ProductsTestSupport.openHome();
        // The inquiry cart sets "fromNew" before it opens a catalogue list.
        PreferenceHelper.setBoolean(home, "fromNew", true);
        ProductsTestSupport.openModule(home, 4);
        ProductsTestSupport.waitForText(home, "Campus WLAN");
        HomeTestSupport.tapText(home, "Campus WLAN");
        ProductsTestSupport.waitForPage(home, BaseListFragment.class);
        ProductsTestSupport.waitForText(home, "Campus WLAN solution");
        ProductsTestSupport.clickRow(home, "Campus WLAN solution");
        ProductsTestSupport.waitForPage(home, DetailProductFragmentNew.class);

        // Back returns to the document list page.
        home.onBackPressed();
        ProductsTestSupport.waitForPage(home, BaseListFragment.class);
        ProductsTestSupport.clickRow(home, "Campus WLAN solution");
        DetailProductFragmentNew detail = ProductsTestSupport.waitForPage(home, DetailProductFragmentNew.class);
        // Same address on the second opening, with fromNew set.
        assertEquals(backend.url() + "/pages/wlan.html?version=1.0",
                ProductsTestSupport.loadedUrl(detail.getView(), R.id.common_detail_basewbv));
    }
}
