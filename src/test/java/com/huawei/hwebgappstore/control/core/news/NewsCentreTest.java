/*
 * Opens the hub with HomeTestSupport.openHome and reaches the news centre either by tapping a
 * tile's text or by module number. It then polls the page with waitFor until backend data appears.
 * Two documents with different tagIds are seeded for the filter test and ten for the paging test.
 * The other titles checked ("Campus switch wins award", the insights and success cases, the
 * Chinese special) come from the backend's own seed. The row helper counts documents only, leaving
 * out the list's header and footer views.
 */
package com.huawei.hwebgappstore.control.core.news;

import static org.junit.Assert.assertNull;

import android.view.View;
import android.widget.ListView;

import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.control.core.circlesocial.CircleTestSupport;
import com.huawei.hwebgappstore.control.core.common.HomeTestSupport;
import com.huawei.hwebgappstore.control.core.main.MainActivityHome;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import backend.BackendRule;

/**
 * The news centre as its home tile opens it: its tabs, and the news tab's list from the backend,
 * narrowed by the filter drawer; a tapped tab lists the documents of its catalogue; the Chinese
 * recommendation tile opens it on the daily special.
 */
@RunWith(RobolectricTestRunner.class)
public class NewsCentreTest {

    @Rule
    public final BackendRule backend = new BackendRule();

    @Test
    public void newsTileShowsTheTabsAndTheNewsList() throws Exception {
        // Both documents share catalogue 81 and type 8 and differ in tagId (801 against 802), so
        // the drawer's topic filter can keep one and drop the other.
        HomeTestSupport.add(backend, "documents", "{\"docName\":\"DOC-NEWS-209\",\"language\":\"en\",\"type\":\"8\","
                + "\"catalogueId\":\"81\",\"tagId\":\"801\",\"title\":\"Branch routers refreshed\",\"summary\":\"\","
                + "\"imageUrl\":\"\",\"webUrl\":\"http://pages/news-209\",\"lastUpdateDate\":\"2024-06-01 08:00:00\","
                + "\"publishDate\":\"2024-06-01\",\"commentCounts\":\"3\"}");
        HomeTestSupport.add(backend, "documents", "{\"docName\":\"DOC-NEWS-210\",\"language\":\"en\",\"type\":\"8\","
                + "\"catalogueId\":\"81\",\"tagId\":\"802\",\"title\":\"Data centre fabric launched\",\"summary\":\"\","
                + "\"imageUrl\":\"\",\"webUrl\":\"http://pages/news-210\",\"lastUpdateDate\":\"2024-05-01 08:00:00\","
                + "\"publishDate\":\"2024-05-01\",\"commentCounts\":\"0\"}");
        MainActivityHome home = HomeTestSupport.openHome();

        HomeTestSupport.tapText(home, "News");
        // The newer document is awaited first, because the list fills from the backend after the
        // tab opens.
        HomeTestSupport.waitFor(() -> CircleTestSupport.findText(home, "Branch routers refreshed") != null);
        HomeTestSupport.shown(CircleTestSupport.findText(home, "Branch routers refreshed"));

        // the tabs of the pages the English centre builds (its daily special page is hidden)
        for (String tab : new String[] {"News", "Insights", "ICT", "Success cases", "Videos"}) {
            HomeTestSupport.shown(CircleTestSupport.findText(home, tab));
        }
        // findText returns null when no view shows the text, so the daily special tab is absent
        // here.
        assertNull(CircleTestSupport.findText(home, "Daily special"));

        // the top bar's filter opens the hub's right-hand drawer; a ticked topic narrows the list
        HomeTestSupport.tap(home.findViewById(R.id.baseTypeDoc_list_topbar).findViewById(R.id.topbar_rightlayout_ll));
        HomeTestSupport.waitForDrawer(home, true);
        // Child 1 of the hub's drawer layout is taken as the drawer, so the topic text is searched
        // only there.
        View drawer = home.getDrawerLayout().getChildAt(1);
        // The tap goes to the label's parent, the topic's row, which ticks the topic.
        HomeTestSupport.tap((View) CircleTestSupport.findText(drawer, "Data center").getParent());
        HomeTestSupport.tap(drawer.findViewById(R.id.common_filter_btn_confirm));
        HomeTestSupport.waitForDrawer(home, false);
        // After confirming, only the tag 802 document is left; both conditions are polled
        // together, since the list reloads asynchronously.
        HomeTestSupport.waitFor(() -> CircleTestSupport.findText(home, "Branch routers refreshed") == null
                && CircleTestSupport.findText(home, "Data centre fabric launched") != null);
    }

    @Test
    public void aTappedTabListsItsDocuments() throws Exception {
        MainActivityHome home = HomeTestSupport.openHome();
        HomeTestSupport.tapText(home, "News");
        // The News tab's seeded article is awaited first, so the centre has loaded before other
        // tabs are tapped.
        HomeTestSupport.waitFor(() -> CircleTestSupport.findText(home, "Campus switch wins award") != null);

        HomeTestSupport.tapText(home, "Insights");
        HomeTestSupport.waitFor(() -> CircleTestSupport.findText(home, "Digital transformation in banking") != null);
        HomeTestSupport.shown(CircleTestSupport.findText(home, "Digital transformation in banking"));
        HomeTestSupport.tapText(home, "Success cases");
        HomeTestSupport.waitFor(() -> CircleTestSupport.findText(home, "A city bank renews its campus network") != null);
        HomeTestSupport.shown(CircleTestSupport.findText(home, "A city bank renews its campus network"));
    }

    @Test
    @Config(qualifiers = "zh")
    public void recommendationTileOpensTheDailySpecial() throws Exception {
        MainActivityHome home = HomeTestSupport.openHome();
        // Module 15 is the recommendation tile that the test's name refers to.
        HomeTestSupport.openModule(home, 15);
        HomeTestSupport.waitFor(() -> CircleTestSupport.findText(home, "专题：园区网络的下一步") != null);
        HomeTestSupport.shown(CircleTestSupport.findText(home, "专题：园区网络的下一步"));
    }

    @Test
    public void aFullFirstPageShowsTheListFooterWhichLoadsTheNextPage() throws Exception {
        // i runs from 10 to 19, giving ten documents DOC-NEWS-310 to 319 dated April 10 to 19; the
        // two-digit i keeps the dates valid with no padding.
        for (int i = 10; i < 20; i++) {
            HomeTestSupport.add(backend, "documents", "{\"docName\":\"DOC-NEWS-3" + i + "\",\"language\":\"en\",\"type\":\"8\","
                    + "\"catalogueId\":\"81\",\"tagId\":\"801\",\"title\":\"Network note " + i + "\",\"summary\":\"\","
                    + "\"imageUrl\":\"\",\"webUrl\":\"http://pages/news-3" + i + "\",\"lastUpdateDate\":\"2024-04-" + i
                    + " 08:00:00\",\"publishDate\":\"2024-04-" + i + "\",\"commentCounts\":\"0\"}");
        }
        MainActivityHome home = HomeTestSupport.openHome();
        HomeTestSupport.tapText(home, "News");
        HomeTestSupport.waitFor(() -> CircleTestSupport.findText(home, "Campus switch wins award") != null);
        // The ListView is found as the baseTypeDoc_list_lv ancestor of a shown title.
        ListView list = (ListView) CircleTestSupport.ancestor(
                CircleTestSupport.findText(home, "Campus switch wins award"), R.id.baseTypeDoc_list_lv);

        // the first page holds ten of the eleven, and the list's footer offers the next page
        HomeTestSupport.waitFor(() -> rows(list) == 10);
        // Selecting the last adapter position, the footer, scrolls it into view.
        list.setSelection(list.getAdapter().getCount() - 1);
        // For a footer position the adapter returns the footer view itself, so this is the view
        // that is tapped.
        View footer = list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
        // The footer must be visible and laid out with a height before the tap counts.
        HomeTestSupport.waitFor(() -> footer.isShown() && footer.getHeight() > 0);
        HomeTestSupport.tap(footer);
        // The second page adds the one remaining document.
        HomeTestSupport.waitFor(() -> rows(list) == 11);
    }

    private static int rows(ListView list) {
        // The adapter's count includes header and footer views, so they are subtracted; ten
        // documents, no header and one footer give 11 - 0 - 1 = 10.
        return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }
}
