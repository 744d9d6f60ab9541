/*
 * Checks ProductSolutionHistory's stored browsing list by adding DataInfo entries to a named file
 * and reading them back with loadDirectoryData. Entries are built by entry(), which sets a title
 * and a name prefixed "DOC-". titles() then reduces the loaded list to its titles in order, so
 * every check compares order and content by title alone.
 */
package com.huawei.hwebgappstore.control.core.productsolution.history;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.huawei.hwebgappstore.model.entity.DataInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * The browsing history of the products and solutions browser: newest first, an entry opened again
 * moves to the front instead of repeating, and the recent-records form keeps the last ten.
 */
@RunWith(RobolectricTestRunner.class)
public class ProductSolutionHistoryTest {

    /**
     * The file path handed to both addToHistory and loadDirectoryData, used as given.
     */
    private static final String FILE = "/local_types_product_solution_history_en";

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void newestFirstAndAnEntryOpenedAgainMovesToTheFront() {
        // Adding Campus switches a second time moves it to the front without a second copy, giving
        // [Campus switches, Routers].
        ProductSolutionHistory.addToHistory(context, entry("Campus switches"), FILE, false);
        ProductSolutionHistory.addToHistory(context, entry("Routers"), FILE, false);
        ProductSolutionHistory.addToHistory(context, entry("Campus switches"), FILE, false);

        assertEquals(List.of("Campus switches", "Routers"), titles(ProductSolutionHistory.loadDirectoryData(context, FILE)));
    }

    @Test
    public void theRecentFormKeepsTheTenNewest() {
        // Twelve adds in the recent form: Item 1 and Item 2 fall off, leaving Item 12 at index 0
        // down to Item 3 at index 9.
        for (int i = 1; i <= 12; i++) {
            ProductSolutionHistory.addToHistory(context, entry("Item " + i), FILE, true);
        }

        List<String> titles = titles(ProductSolutionHistory.loadDirectoryData(context, FILE));
        assertEquals(10, titles.size());
        assertEquals("Item 12", titles.get(0));
        assertEquals("Item 3", titles.get(9));
    }

    @Test
    public void noFileIsAnEmptyHistory() {
        // A path never written loads as an empty list, not null.
        assertTrue(ProductSolutionHistory.loadDirectoryData(context, "/none").isEmpty());
    }

    private static DataInfo entry(String title) {
        DataInfo info = new DataInfo();
        info.setDocTitle(title);
        info.setDocName("DOC-" + title);
        return info;
    }

    private static List<String> titles(List<DataInfo> infos) {
        List<String> titles = new ArrayList<>();
        for (DataInfo info : infos) {
            titles.add(info.getDocTitle());
        }
        return titles;
    }
}
