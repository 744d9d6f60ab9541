/*
 * One Robolectric test of My collections, opened from the me tab. A document is written straight
 * into the local database through its DAOs before the page opens. The test checks the three tab
 * titles and that the third page holds a WebView. It checks that the content list shows the
 * document's row. It then adds a followed order on the backend, switches to the Orders tab and
 * checks that order's row.
 */
package com.huawei.hwebgappstore.control.core.setting;

import static com.huawei.hwebgappstore.control.core.circlesocial.CircleTestSupport.findText;
import static com.huawei.hwebgappstore.control.core.circlesocial.CircleTestSupport.waitFor;
import static com.huawei.hwebgappstore.control.core.datacenter.DataCenterJobsTest.find;
import static com.huawei.hwebgappstore.control.core.datacenter.DataCenterJobsTest.texts;
import static com.huawei.hwebgappstore.control.core.datacenter.DataCenterJobsTest.whenShown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.SCTApplication;
import com.huawei.hwebgappstore.control.core.circlesocial.CircleTestSupport;
import com.huawei.hwebgappstore.control.core.common.HomeTestSupport;
import com.huawei.hwebgappstore.control.core.main.MainActivityHome;
import com.huawei.hwebgappstore.model.dao.DataExtAttrDao;
import com.huawei.hwebgappstore.model.dao.DataInfoDao;
import com.huawei.hwebgappstore.model.db.DatabaseManager;
import com.huawei.hwebgappstore.model.entity.DataInfo;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.BackendRule;

/**
 * My collections, opened from the me tab: its tabs and, on the first, what the user collected on
 * the detail pages (a document row with its collect mark, as collecting leaves them); on the second,
 * the orders the user follows.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingCollectionFragmentTest {

    @Rule
    public final BackendRule backend = new BackendRule();

    @Test
    public void collectionsTabsAndTheCollectedDocuments() throws Exception {
        SCTApplication app = (SCTApplication) RuntimeEnvironment.getApplication();
        app.initEnterpriseSdks();
        CircleTestSupport.signIn(backend, "alice", "10001");
        MainActivityHome home = Robolectric.buildActivity(MainActivityHome.class).setup().get();
        // Drains the main looper so the hub's start work finishes before the database is written
        // and the me tab is chosen.
        shadowOf(Looper.getMainLooper()).idle();
        // A news page collected on its detail page, in the running app's language.
        DataInfo info = new DataInfo();
        info.setDocName("NEWS42");
        info.setDocTitle("Campus network case study");
        info.setDocPath(backend.url() + "/news/NEWS42.html");
        info.setLaguage(SCTApplication.getLanguageIndex());
        // The type follows the language index: with index 0 it is 1, with any other index it is 5,
        // so with index 1 the row is stored as type 5.
        info.setType(SCTApplication.getLanguageIndex() == 0 ? 1 : 5);
        info.setDataTwo("");
        // Both the collected row and its collect mark are written before the page is opened, so
        // the page's first load already finds the document.
        new DataInfoDao(DatabaseManager.getInstance(app)).insertCollectInfo(info);
        new DataExtAttrDao(DatabaseManager.getInstance(app)).setEnshrineState(info, true);

        // Selects the hub's fourth tab, the me tab, from which the collections row is reachable.
        home.setFragmentItem(3, false);
        HomeTestSupport.tap(whenShown(() -> home.findViewById(R.id.setting_collect_ll)));
        waitFor(() -> home.findViewById(R.id.collect_listView) != null);

        // The tabs in the order of their pages: content, orders, then the forum's web page.
        assertEquals(java.util.Arrays.asList("Content", "Orders", "Forum"),
            java.util.Arrays.asList(app.getResources().getStringArray(R.array.collect_user)));
        for (String tab : app.getResources().getStringArray(R.array.collect_user)) {
            HomeTestSupport.shown(findText(home, tab));
        }
        androidx.viewpager.widget.ViewPager pages = home.findViewById(R.id.tab_viewPager);
        // instantiateItem at position 2 makes the pager build the third page, so its WebView can
        // be checked without switching tabs.
        assertNotNull(find((View) pages.getAdapter().instantiateItem(pages, 2), android.webkit.WebView.class));
        ListView list = home.findViewById(R.id.collect_listView);
        // Counts rows in the wrapped adapter, so header views are not counted: exactly one row
        // means the collected document.
        waitFor(() -> list.getAdapter() != null && collected(list).getCount() == 1);
        HomeTestSupport.waitFor(() -> list.getChildCount() > list.getHeaderViewsCount());
        // The first child after the header views is the document's row; shown() asserts it is
        // visible.
        View row = HomeTestSupport.shown(list.getChildAt(list.getHeaderViewsCount()));
        assertTrue(texts(row).toString(), texts(row).toString().contains("Campus network case study"));

        // the orders tab: of the orders on the server, the one the user follows
        HomeTestSupport.add(backend, "orders", "{agreementNumber:'HW-7',name:'Branch office refresh',"
            + "poStatus:'40',submitDate:'2024-04-20',w3Account:'alice',interest:'Y'}");
        HomeTestSupport.tapText(home, "Orders");
        // instantiateItem returns the existing second page, whose ListView is the orders list.
        ListView orders = find((View) pages.getAdapter().instantiateItem(pages, 1), ListView.class);
        waitFor(() -> orders.getAdapter() != null && collected(orders).getCount() == 1);
        HomeTestSupport.waitFor(() -> orders.getChildCount() > orders.getHeaderViewsCount());
        View order = HomeTestSupport.shown(orders.getChildAt(orders.getHeaderViewsCount()));
        assertTrue(texts(order).toString(), texts(order).toString().contains("Branch office refresh"));
    }

    /**
     * The list's adapter is a HeaderViewListAdapter around the page's own adapter. A list without
     * headers or footers would not be wrapped, and this cast would throw.
     */
    private static android.widget.ListAdapter collected(ListView list) {
        return ((android.widget.HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
    }
}
