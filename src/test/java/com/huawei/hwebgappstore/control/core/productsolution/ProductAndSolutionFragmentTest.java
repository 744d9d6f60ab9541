package com.huawei.hwebgappstore.control.core.productsolution;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.control.core.circlesocial.CircleTestSupport;
import com.huawei.hwebgappstore.control.core.common.HomeTestSupport;
import com.huawei.hwebgappstore.control.core.dealer.SearchEnglishFragment;
import com.huawei.hwebgappstore.control.core.fragment.BuyAskFragment;
import com.huawei.hwebgappstore.control.core.fragment.DetailProductFragmentNew;
import com.huawei.hwebgappstore.control.core.fragment.ProductsTestSupport;
import com.huawei.hwebgappstore.control.core.main.MainActivityHome;
import com.huawei.hwebgappstore.model.entity.DataInfo;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import backend.BackendRule;

/**
 * The products and solutions browser (home tile 3): the catalogue tree of the device's language
 * as tabs with their items, an item opening its detail page, whose shared link names the product
 * by its id and whose How to buy opens the buy-ask form for it.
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
        HomeTestSupport.shown(CircleTestSupport.findText(home, "Products"));
        HomeTestSupport.shown(home.findViewById(R.id.btn_history));
        HomeTestSupport.shown(home.findViewById(R.id.btn_search));

        HomeTestSupport.tapText(home, "Campus switches");
        DetailProductFragmentNew detail = ProductsTestSupport.waitForPage(home, DetailProductFragmentNew.class);
        assertTrue(ProductsTestSupport.loadedUrl(detail.getView(), R.id.common_detail_basewbv)
                .startsWith(backend.url() + "/pages/s100.html?version=1.0"));

        // shared to Twitter: the link names the product by its id (the name inside its braces)
        // and the products module's type
        HomeTestSupport.tap(detail.getView().findViewById(R.id.top_share_ll));
        HomeTestSupport.tap(shadowOf(home.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.share_by_Twitter));
        Intent chooser = shadowOf(home.getApplication()).getNextStartedActivity();
        String tweet = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(tweet, tweet.contains("p=PRD-S100&t=1535"));

        // a product's page offers compare and find a dealer; the latter opens the dealer search
        HomeTestSupport.shown(detail.getView().findViewById(R.id.product_compare_rl));
        HomeTestSupport.tap(detail.getView().findViewById(R.id.findDealer_rl));
        ProductsTestSupport.waitForPage(home, SearchEnglishFragment.class);

        // back on the product, How to buy on the top bar opens the buy-ask form for it
        home.onBackPressed();
        ProductsTestSupport.waitForPage(home, DetailProductFragmentNew.class);
        Thread.sleep(1000); // the page drops a tap within a second of its last, by the wall clock
        HomeTestSupport.tap(detail.getView().findViewById(R.id.order_rl));
        BuyAskFragment buyAsk = ProductsTestSupport.waitForPage(home, BuyAskFragment.class);
        assertTrue(((DataInfo) buyAsk.getArguments().getSerializable("entity")).getDocName().contains("PRD-S100"));
    }

    @Test
    public void aBrowsedItemIsInTheHistoryDrawerAndOpensAgain() throws Exception {
        MainActivityHome home = ProductsTestSupport.openHome();
        ProductsTestSupport.openModule(home, 3);
        ProductsTestSupport.waitForText(home, "Campus switches");
        HomeTestSupport.tapText(home, "Campus switches");
        ProductsTestSupport.waitForPage(home, DetailProductFragmentNew.class);
        home.onBackPressed();
        ProductsTestSupport.waitForPage(home, ProductAndSolutionFragment.class);

        HomeTestSupport.tap(home.findViewById(R.id.btn_history));
        // the drawer's history spans the page, the entry over the clear button
        View history = CircleTestSupport.waitForView(home, R.id.listview_search_record);
        assertEquals(home.findViewById(R.id.pop_layout).getWidth(), HomeTestSupport.shown(history).getWidth());
        HomeTestSupport.shown(home.findViewById(R.id.search_clear_history_tv));
        HomeTestSupport.tap(CircleTestSupport.ancestor(CircleTestSupport.findText(history, "Campus switches"),
                R.id.tex_search_record_item));
        ProductsTestSupport.waitForPage(home, DetailProductFragmentNew.class);
    }
}
