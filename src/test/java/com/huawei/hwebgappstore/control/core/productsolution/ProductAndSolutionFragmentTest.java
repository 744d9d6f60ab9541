package com.huawei.hwebgappstore.control.core.productsolution;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.control.core.circlesocial.CircleTestSupport;
import com.huawei.hwebgappstore.control.core.fragment.DetailProductFragmentNew;
import com.huawei.hwebgappstore.control.core.fragment.ProductsTestSupport;
import com.huawei.hwebgappstore.control.core.main.MainActivityHome;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import backend.BackendRule;

/**
 * The products and solutions browser (home tile 3): the catalogue tree of the device's language
 * as tabs with their items, an item opening its detail page.
 */
@RunWith(RobolectricTestRunner.class)
public class ProductAndSolutionFragmentTest {
    @Rule
    public final BackendRule backend = new BackendRule();

    @Test
    public void catalogueItemOpensItsDetail() throws Exception {
        MainActivityHome home = ProductsTestSupport.openHome();
        ProductsTestSupport.openModule(home, 3);
        ProductsTestSupport.waitForText(home, "Campus switches");
        assertNotNull(CircleTestSupport.findText(home, "Products"));

        CircleTestSupport.clickText(home, "Campus switches");
        DetailProductFragmentNew detail = ProductsTestSupport.waitForPage(home, DetailProductFragmentNew.class);
        assertEquals(backend.url() + "/pages/s100.html?version=1.0",
                ProductsTestSupport.loadedUrl(detail.getView(), R.id.common_detail_basewbv));
    }
}
