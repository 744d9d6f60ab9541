/*
 * Opens the training and certification module from home tile 80. It taps a certificate level to
 * open its web page from the backend, returns, then taps "View all" for the page of all
 * certificates. Both pages are the same fragment type, told apart only by the URL its web view
 * loaded.
 */
package com.huawei.hwebgappstore.control.core.trainingcert;

import static org.junit.Assert.assertEquals;

import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.control.core.circlesocial.CircleTestSupport;
import com.huawei.hwebgappstore.control.core.common.HomeTestSupport;
import com.huawei.hwebgappstore.control.core.forum.ForumListNewFragment;
import com.huawei.hwebgappstore.control.core.fragment.ProductsTestSupport;
import com.huawei.hwebgappstore.control.core.main.MainActivityHome;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import backend.BackendRule;

/**
 * Training and certification (home tile 80): the certificates grouped under their levels, a
 * certificate opening its page, "View all" opening the page of all certificates of the language.
 */
@RunWith(RobolectricTestRunner.class)
public class TrainingCertificationFragmentTest {
    /**
     * A fresh backend per test, serving the certificate pages.
     */
    @Rule
    public final BackendRule backend = new BackendRule();

    @Test
    public void certificateAndViewAllOpenTheirPages() throws Exception {
        MainActivityHome home = ProductsTestSupport.openHome();
        ProductsTestSupport.openModule(home, 80);
        // Waiting for the level name means the certificate list has loaded.
        ProductsTestSupport.waitForText(home, "Associate");
        HomeTestSupport.shown(CircleTestSupport.findText(home, "Certification"));

        HomeTestSupport.tapText(home, "Associate");
        ForumListNewFragment page = ProductsTestSupport.waitForPage(home, ForumListNewFragment.class);
        assertEquals(backend.url() + "/pages/cert-associate.html",
                ProductsTestSupport.loadedUrl(page.getView(), R.id.forum_detail_webview));

        // pop returns to the certification page, and the wait makes sure it is on top before the
        // View all button is looked up through the activity.
        page.pop();
        ProductsTestSupport.waitForPage(home, TrainingCertificationFragment.class);
        HomeTestSupport.tap(home.findViewById(R.id.training_view_all));
        // A new page fragment is awaited and reassigned, so the second URL is read from the new
        // page.
        page = ProductsTestSupport.waitForPage(home, ForumListNewFragment.class);
        assertEquals(backend.url() + "/pages/cert-all.html",
                ProductsTestSupport.loadedUrl(page.getView(), R.id.forum_detail_webview));
    }
}
