package com.huawei.hwebgappstore.control.core.compare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.JsonParser;
import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.control.core.circlesocial.CircleTestSupport;
import com.huawei.hwebgappstore.control.core.common.HomeTestSupport;
import com.huawei.hwebgappstore.control.core.fragment.ProductsTestSupport;
import com.huawei.hwebgappstore.control.core.main.MainActivityHome;
import com.huawei.hwebgappstore.util.DensityUtil2;
import com.huawei.hwebgappstore.view.custom.CustomTextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import backend.BackendRule;

/**
 * Product compare (home tile 12, signed in): a series of the compare catalogue, a base product
 * chosen from it, a second product of the same series added from the vendor's list, and the
 * compare table of their parameters, where "only differences" leaves out the equal rows; an
 * advantage row given a longer text grows to hold its lines.
 */
@RunWith(RobolectricTestRunner.class)
public class ProductCompareTest {
    @Rule
    public final BackendRule backend = new BackendRule();

    @Test
    public void chosenProductsCompareShowingOnlyDifferences() throws Exception {
        CircleTestSupport.signIn(backend, "alice", "10001");
        MainActivityHome home = ProductsTestSupport.openHome();
        compareS100WithS200(home);
        ProductsTestSupport.waitForText(home, "48");
        assertNotNull(CircleTestSupport.findText(home, "24"));
        assertNotNull(CircleTestSupport.findText(home, "PoE"));
        HomeTestSupport.tap(home.findViewById(R.id.compare_between_hide_common_ll));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(CircleTestSupport.findText(home, "PoE"));
        assertNotNull(CircleTestSupport.findText(home, "GE ports"));
    }

    @Test
    public void aLongAdvantageWrapsIntoLinesThatEachFitTheRow() throws Exception {
        CircleTestSupport.signIn(backend, "alice", "10001");
        MainActivityHome home = ProductsTestSupport.openHome();
        // the advantage row is the screen's width less the header's 8 dp padding on each side, and
        // here each character measures one pixel: the row's text is two full lines and one character
        int width = home.getResources().getDisplayMetrics().widthPixels - 2 * DensityUtil2.dipToPx(home, 8);
        String shown = "S200 VS S100 :";
        String advantage = "x".repeat(2 * width + 1 - shown.length());
        backend.store().find("compareProducts", "productId", "CMP-S100").add("advantages",
                JsonParser.parseString("[{\"key\": \"CMP-S200\", \"value\": \"" + advantage + "\"}]"));
        compareS100WithS200(home);

        ViewGroup advantages = home.findViewById(R.id.compare_result_hw_advantage_ll);
        ProductsTestSupport.waitFor(() -> advantages.getChildCount() > 0 && advantages.getChildAt(0).getWidth() > 0);
        View row = advantages.getChildAt(0);
        List<String> lines = new ArrayList<>();
        List<Float> lineWidths = new ArrayList<>();
        row.draw(new Canvas(Bitmap.createBitmap(row.getWidth(), row.getHeight(), Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                lines.add(text);
                lineWidths.add(paint.measureText(text));
            }
        });
        assertEquals(shown + advantage, String.join("", lines));
        for (float lineWidth : lineWidths) {
            assertTrue(lines.toString(), lineWidth <= row.getWidth() - row.getPaddingLeft() - row.getPaddingRight());
        }
    }

    @Test
    public void anAdvantageRowGivenLongerTextGrowsToHoldItsLines() throws Exception {
        CircleTestSupport.signIn(backend, "alice", "10001");
        MainActivityHome home = ProductsTestSupport.openHome();
        backend.store().find("compareProducts", "productId", "CMP-S100").add("advantages",
                JsonParser.parseString("[{\"key\": \"CMP-S200\", \"value\": \"More ports\"}]"));
        compareS100WithS200(home);

        ViewGroup advantages = home.findViewById(R.id.compare_result_hw_advantage_ll);
        ProductsTestSupport.waitFor(() -> advantages.getChildCount() > 0 && advantages.getChildAt(0).getHeight() > 0);
        CustomTextView row = (CustomTextView) advantages.getChildAt(0);
        int oneLine = row.getHeight();
        // each character measures one pixel here: three lines
        row.setText("x".repeat(2 * row.getWidth() + 1));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(row.getHeight() > oneLine);
    }

    private static void compareS100WithS200(MainActivityHome home) throws InterruptedException {
        // the seed products, sold by the app's own vendor (the only one an ordinary user sees)
        String ownVendor = home.getString(R.string.product_compare_huawei);

        ProductsTestSupport.openModule(home, 12);
        ProductsTestSupport.waitForText(home, "Switches");
        HomeTestSupport.tapText(home, "Switches");
        HomeTestSupport.tapText(home, "Campus switches");
        ProductsTestSupport.waitForText(home, "S series");
        // a series tap within a second of the last tap is taken for a double tap
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        HomeTestSupport.tapText(home, "S series");
        ProductsTestSupport.waitForText(home, "S100");
        // the base-product picker spans the screen, its list with room for the series' products
        View picker = home.findViewById(R.id.series_dialog_rv);
        assertTrue(picker.getWidth() > home.getWindow().getDecorView().getWidth() / 2 && picker.getHeight() > 0);
        HomeTestSupport.tapText(home, "S100");
        ProductsTestSupport.waitForPage(home, ProductCompareFragmentExpand.class);
        // nothing to compare with yet: the hint says what to do
        ProductsTestSupport.waitForText(home, home.getString(R.string.product_compare_select));

        ProductsTestSupport.waitForText(home, ownVendor);
        HomeTestSupport.tapText(home, ownVendor);
        View vendorList = home.findViewById(R.id.compare_expand_content);
        ProductsTestSupport.waitFor(() -> CircleTestSupport.findText(vendorList, "S series") != null);
        View series = CircleTestSupport.findText(vendorList, "S series");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        HomeTestSupport.tap(CircleTestSupport.ancestor(series, R.id.rl_product_item));
        ProductsTestSupport.waitForText(home, "S200");
        HomeTestSupport.tapText(home, "S200");
        // with the base and S200 chosen, two more of the four compared may be picked
        assertNotNull(CircleTestSupport.findText(home, home.getString(R.string.product_option_select, 2)));
        HomeTestSupport.tap(home.findViewById(R.id.series_dialog_ok));
        HomeTestSupport.tap(home.findViewById(R.id.product_compare_ll));

        ProductsTestSupport.waitForPage(home, CompareBetweenFragment.class);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // text of its real width
    public void aProductTitleWiderThanTheRowStillShowsInTheBaseProductPicker() throws Exception {
        String title = "S300 campus switch with 48 GE ports, 4 x 10GE uplinks and PoE+ on every port";
        HomeTestSupport.add(backend, "productDocuments", "{\"module\": \"productCompare\", \"catalogueId\": \"520101\","
                + " \"language\": \"en\", \"docName\": \"SER-L\", \"title\": \"L series\","
                + " \"lastUpdateDate\": \"2024-05-03 10:00:00\","
                + " \"children\": [{\"docName\": \"CMP-S300\", \"title\": \"" + title + "\"}]}");
        CircleTestSupport.signIn(backend, "alice", "10001");
        MainActivityHome home = ProductsTestSupport.openHome();

        ProductsTestSupport.openModule(home, 12);
        ProductsTestSupport.waitForText(home, "Switches");
        HomeTestSupport.tapText(home, "Switches");
        HomeTestSupport.tapText(home, "Campus switches");
        ProductsTestSupport.waitForText(home, "L series");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        HomeTestSupport.tapText(home, "L series");
        ProductsTestSupport.waitForText(home, title);
        // the picker lays the row out
        View row = CircleTestSupport.findText(home, title);
        assertTrue(row.getWidth() > 0);
    }
}
