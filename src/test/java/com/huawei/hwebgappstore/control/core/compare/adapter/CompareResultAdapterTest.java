/*
 * Tests the compare table's adapter directly on the application context, with no activity. Each
 * test builds an adapter from the same five left titles and a list of per-product maps from
 * parameter key to value. It then reads rows back through getView, finding the title view and the
 * value cells by id. Row counts, titles, values and the first product's text colour are checked
 * first with the full list. They are checked again after setShowFullList(false), and in one case
 * after removeProduct leaves a single product.
 */
package com.huawei.hwebgappstore.control.core.compare.adapter;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.model.entity.CompareResultLeftTitle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The rows of the compare table: a row differs when a product's value differs from the first
 * product's; "only differences" keeps those rows under their groups and drops the groups left
 * empty; differing values are drawn red.
 */
@RunWith(RobolectricTestRunner.class)
public class CompareResultAdapterTest {

    /**
     * Robolectric's application supplies both the context the adapter inflates rows with and the
     * resources the expected colours are read from.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * The two entries flagged true, "Ports" and "Power", head groups. The keys "ge", "poe" and
     * "watt" are the ones values() fills, so every parameter row finds a value in each product's
     * map unless a test removes it.
     */
    private final List<CompareResultLeftTitle> titles = Arrays.asList(
            new CompareResultLeftTitle("G1", "Ports", true),
            new CompareResultLeftTitle("ge", "GE ports", false),
            new CompareResultLeftTitle("poe", "PoE", false),
            new CompareResultLeftTitle("G2", "Power", true),
            new CompareResultLeftTitle("watt", "Power supply", false));

    @Test
    public void onlyDifferencesKeepsTheDifferingRowsUnderTheirGroup() {
        // Only "ge" differs here (24 against 48); PoE and power supply are equal in both products.
        CompareResultAdapter adapter = new CompareResultAdapter(context, new ArrayList<>(titles),
                products(values("24", "Yes", "150 W"), values("48", "Yes", "150 W")));

        // All five rows, the two group rows included, show while the full list is on.
        assertEquals(5, adapter.getCount());
        // Position 1 is the GE ports row, where 24 and 48 differ, so its first cell is drawn red.
        // Position 2 is PoE, Yes against Yes, so it stays black.
        assertEquals(red(), valueColor(adapter, 1));
        assertEquals(black(), valueColor(adapter, 2));

        // Turns on "only differences" on the same adapter, with no new data.
        adapter.setShowFullList(false);

        // The result is two rows. GE ports is the one differing row and keeps its "Ports" group
        // above it. The "Power" group holds only the equal power supply row, so it is left empty
        // and dropped.
        assertEquals(2, adapter.getCount());
        assertEquals("Ports", rowTitle(adapter, 0));
        assertEquals("GE ports", rowTitle(adapter, 1));
        // Product index 1 is the second product, so this reads "48" from the remaining GE ports
        // row.
        assertEquals("48", value(adapter, 1, 1));
    }

    @Test
    public void withOneProductLeftNothingDiffersAndAllRowsShow() {
        // GE ports and PoE differ here; power supply does not.
        CompareResultAdapter adapter = new CompareResultAdapter(context, new ArrayList<>(titles),
                products(values("24", "Yes", "150 W"), values("48", "No", "150 W")));
        adapter.setShowFullList(false);
        // The filtered list has three rows: the Ports group with its two differing rows. Power and
        // its equal row are dropped.
        assertEquals(3, adapter.getCount());

        // Removes the second product, which leaves only the first one to compare against itself.
        adapter.removeProduct(1);

        // Even though "only differences" is still set, all five rows come back. With one product
        // nothing can differ from the first, and the filter no longer hides rows.
        assertEquals(5, adapter.getCount());
        assertEquals(black(), valueColor(adapter, 1));
        // The cell where the removed product's value stood now reads as an empty string.
        assertEquals("", value(adapter, 1, 1));
    }

    @Test
    public void aValueMissingFromTheFirstProductDiffersFromAGivenOne() {
        // The first product has no "poe" value at all, while the second says "Yes".
        Map<String, String> first = values("24", "Yes", "150 W");
        first.remove("poe");
        CompareResultAdapter adapter = new CompareResultAdapter(context, new ArrayList<>(titles),
                products(first, values("24", "Yes", "150 W")));

        adapter.setShowFullList(false);

        // A missing first value counts as differing from "Yes". GE ports (24 against 24) and power
        // supply are equal, so only Ports and PoE are left.
        assertEquals(2, adapter.getCount());
        assertEquals("PoE", rowTitle(adapter, 1));
        assertEquals("Yes", value(adapter, 1, 1));
    }

    /**
     * Returns a fresh, mutable HashMap, so a test can remove a key from one product only.
     */
    private static Map<String, String> values(String ge, String poe, String watt) {
        Map<String, String> values = new HashMap<>();
        values.put("ge", ge);
        values.put("poe", poe);
        values.put("watt", watt);
        return values;
    }

    @SafeVarargs
    private static List<Map<String, String>> products(Map<String, String>... products) {
        // Wrapping the array in an ArrayList makes the list resizable, unlike the fixed-size list
        // Arrays.asList returns.
        return new ArrayList<>(Arrays.asList(products));
    }

    private View row(CompareResultAdapter adapter, int position) {
        // A null convertView makes the adapter build a new row on each call. The FrameLayout
        // parent gives the inflated row layout params to take.
        return adapter.getView(position, null, new FrameLayout(context));
    }

    private String rowTitle(CompareResultAdapter adapter, int position) {
        View row = row(adapter, position);
        // Group rows and parameter rows carry their titles in different views. The lookup tries
        // compare_result_title_tv first and falls back to tv_data when the row has no such view.
        TextView title = row.findViewById(R.id.compare_result_title_tv);
        if (title == null) {
            title = row.findViewById(R.id.tv_data);
        }
        return title.getText().toString();
    }

    private TextView cell(CompareResultAdapter adapter, int position, int product) {
        // The row's value cells sit in lin_content, with a divider after each value. Product p's
        // value is therefore child 2p: product 1 is child 2.
        LinearLayout cells = row(adapter, position).findViewById(R.id.lin_content);
        // each value is followed by its divider
        return (TextView) cells.getChildAt(product * 2);
    }

    private String value(CompareResultAdapter adapter, int position, int product) {
        return cell(adapter, position, product).getText().toString();
    }

    /**
     * Only the first product's cell colour is compared, against the two colour resources below.
     */
    private int valueColor(CompareResultAdapter adapter, int position) {
        return cell(adapter, position, 0).getCurrentTextColor();
    }

    private int red() {
        return context.getResources().getColor(R.color.compare_result_dif_value_red);
    }

    private int black() {
        return context.getResources().getColor(R.color.compare_result_same_value_black);
    }
}
