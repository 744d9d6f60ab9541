/*
 * Opens the partner hub from home tile 44 in a session that never signs in. It waits for the
 * "Partner program" function and checks that the "Partner" text is laid out. It then taps the
 * function and checks that the partner detail page's web view loaded that function's page from the
 * test backend.
 */
package com.huawei.hwebgappstore.control.core.cooperativepartner;

import static org.junit.Assert.assertEquals;

import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.control.core.circlesocial.CircleTestSupport;
import com.huawei.hwebgappstore.control.core.common.HomeTestSupport;
import com.huawei.hwebgappstore.control.core.fragment.ProductsTestSupport;
import com.huawei.hwebgappstore.control.core.main.MainActivityHome;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import backend.BackendRule;

/**
 * The partner functions hub (home tile 44): the partner function list of the language under its
 * group titles, a web function opening its page in the partner detail.
 */
@RunWith(RobolectricTestRunner.class)
public class CooperativePartnerFragmentTest {
    @Rule
    public final BackendRule backend = new BackendRule();

    @Test
    public void functionOpensItsPage() throws Exception {
        MainActivityHome home = ProductsTestSupport.openHome();
        ProductsTestSupport.openModule(home, 44);
        ProductsTestSupport.waitForText(home, "Partner program");
        // The "Partner" text must be found in the hub and pass HomeTestSupport.shown before the
        // function is tapped.
        HomeTestSupport.shown(CircleTestSupport.findText(home, "Partner"));

        HomeTestSupport.tapText(home, "Partner program");
        CooperativePartnerDetailFragment detail =
                ProductsTestSupport.waitForPage(home, CooperativePartnerDetailFragment.class);
        // The expected address starts from backend.url(), so it follows wherever the rule's
        // backend is served and ends in the function's page path.
        assertEquals(backend.url() + "/pages/partner-program.html",
                ProductsTestSupport.loadedUrl(detail.getView(), R.id.cooperative_partner_detail_webview));
    }
}
