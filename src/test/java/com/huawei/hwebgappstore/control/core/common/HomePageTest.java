package com.huawei.hwebgappstore.control.core.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.control.core.circlesocial.CircleTestSupport;
import com.huawei.hwebgappstore.control.core.main.MainActivityHome;
import com.huawei.hwebgappstore.view.custom.CommonTopBar;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import backend.BackendRule;

/**
 * The home page as the program opens it: the top story, the recommended news and the event banner
 * from the backend's home data, the module grid of the user type (no one signed in: the general
 * user's tiles), and a tile opening its module; the user's own tiles chosen on the customise
 * page of the all-modules page.
 */
@RunWith(RobolectricTestRunner.class)
public class HomePageTest {

    @Rule
    public final BackendRule backend = new BackendRule();

    @Test
    public void showsTheHomeDataAndTheGeneralUsersTiles() throws Exception {
        HomeTestSupport.add(backend, "documents", "{\"docName\":\"DOC-TOP-9\",\"language\":\"en\",\"type\":\"1\","
                + "\"title\":\"Wi-Fi 7 arrives\",\"summary\":\"Faster campus wireless\",\"imageUrl\":\"\","
                + "\"webUrl\":\"http://pages/top-9\",\"lastUpdateDate\":\"2024-06-20 09:00:00\",\"publishDate\":\"2024-06-20\","
                + "\"home\":[\"topBanner\",\"recommend\"]}");

        MainActivityHome home = HomeTestSupport.openHome();
        HomeTestSupport.waitFor(() -> "Wi-Fi 7 arrives".contentEquals(((TextView) home.findViewById(R.id.home_top_title)).getText()));

        assertEquals("Faster campus wireless", ((TextView) home.findViewById(R.id.home_top_summary)).getText().toString());
        // the page opens at its top: the top story over the top picture, under the title bar's search
        assertEquals(0, home.findViewById(R.id.home_pullable_scrollview).getScrollY());
        HomeTestSupport.shown(home.findViewById(R.id.home_top_title));
        HomeTestSupport.shown(home.findViewById(R.id.home_search_btn));
        // the recommended news, newest first, under the recommendation mark (a text card: no picture)
        HomeTestSupport.waitFor(() -> home.findViewById(R.id.hot_news_text_title) != null);
        assertTrue(((TextView) HomeTestSupport.shown(home.findViewById(R.id.hot_news_text_title))).getText().toString()
                .endsWith("Wi-Fi 7 arrives"));
        // the seed's event of the home page as its banner
        assertNotNull(CircleTestSupport.findText(home, "Registration for the annual partner summit is open"));
        for (String tile : new String[] {"Insights", "News", "Videos", "Success cases", "Products & solutions", "Solutions",
            "Find a dealer", "Events", "All"}) {
            HomeTestSupport.shown(CircleTestSupport.findText(home, tile));
        }
        ImageView all = ((View) CircleTestSupport.findText(home, "All").getParent()).findViewById(R.id.home_model_iv);
        assertNotNull("the All tile has its icon", HomeTestSupport.shown(all).getDrawable());
    }

    @Test
    public void customisePageKeepsOneToEightModulesAndTheHomeShowsTheChosenOnes() throws Exception {
        MainActivityHome home = HomeTestSupport.openHome();
        HomeTestSupport.tapText(home, "All");
        HomeTestSupport.shown(CircleTestSupport.findText(home, "Success cases"));
        HomeTestSupport.tapText(home, home.getString(R.string.common_all_modle_edit));
        RecyclerView mine = CircleTestSupport.waitForView(home, R.id.common_mycustomized_edit_recylerview);
        RecyclerView all = CircleTestSupport.waitForView(home, R.id.common_mycustomized_recylerview);

        // the general user's eight tiles are the most: a ninth is refused
        HomeTestSupport.tap(mark(all, "Forum", R.id.common_all_add_image));
        assertEquals(home.getString(R.string.home_module_custom_more_than_eight), ShadowToast.getTextOfLatestToast());
        // removed down to one, and the last one stays
        for (String tile : new String[] {"Insights", "News", "Videos", "Success cases", "Products & solutions", "Solutions",
            "Find a dealer"}) {
            HomeTestSupport.tap(mark(mine, tile, R.id.common_all_delete_image));
        }
        HomeTestSupport.tap(mark(mine, "Events", R.id.common_all_delete_image));
        assertEquals(home.getString(R.string.home_module_custom_least_than_one), ShadowToast.getTextOfLatestToast());
        HomeTestSupport.tap(mark(all, "Forum", R.id.common_all_add_image));
        HomeTestSupport.tapText(home, home.getString(R.string.complete));

        // back from the all-modules page to the home page
        CommonTopBar allModules = CircleTestSupport.waitForView(home, R.id.common_all_modles_topbar);
        HomeTestSupport.tap(allModules.getLeftLayout().getChildAt(0));
        View tiles = home.findViewById(R.id.home_subscriber);
        HomeTestSupport.waitFor(() -> CircleTestSupport.findText(tiles, "Forum") != null);
        HomeTestSupport.shown(CircleTestSupport.findText(tiles, "Forum"));
        HomeTestSupport.shown(CircleTestSupport.findText(tiles, "Events"));
        assertNull(CircleTestSupport.findText(tiles, "Insights"));
    }

    @Test
    public void moduleSearchWithNoMatchSaysSoInTheListsRoom() throws Exception {
        MainActivityHome home = HomeTestSupport.openHome();
        HomeTestSupport.tapText(home, "All");
        CommonTopBar allModules = CircleTestSupport.waitForView(home, R.id.common_all_modles_topbar);
        HomeTestSupport.tap(allModules.getRightLayout());
        CircleTestSupport.<EditText>waitForView(home, R.id.edit_search_record).setText("qqqzzz");
        HomeTestSupport.run(200);

        HomeTestSupport.shown(CircleTestSupport.findText(home, home.getString(R.string.home_search_model_nothing)));
    }

    /**
     * The add or remove mark of the tile with this title in this module grid, the grid scrolled to
     * show it.
     */
    private static View mark(RecyclerView grid, String title, int markId) throws InterruptedException {
        for (int i = 0; i < grid.getAdapter().getItemCount(); i++) {
            grid.scrollToPosition(i);
            HomeTestSupport.run(50);
            TextView text = CircleTestSupport.findText(grid, title);
            if (text != null) {
                return ((View) CircleTestSupport.ancestor(text, R.id.common_all_modle_parent).getParent()).findViewById(markId);
            }
        }
        throw new AssertionError("no tile " + title);
    }
}
