/*
 * Runs the English dealer search end to end against a backend whose partner list the tests
 * rewrite. openWithGermanyChosen signs in, opens the home screen, enters home tile 5 and picks
 * Germany from the country list, and both tests build on it. The first test seeds twelve German
 * dealers and one French dealer, then checks a ten-row first page, a manual load of the rest, a
 * details view and the dial intent. The second seeds one dealer and searches for a name that
 * matches nothing, expecting the empty-result message.
 */
package com.huawei.hwebgappstore.control.core.dealer;

import static com.huawei.hwebgappstore.control.core.circlesocial.CircleTestSupport.findText;
import static com.huawei.hwebgappstore.control.core.circlesocial.CircleTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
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
 * Find a dealer in English: the dealer module (home tile 5) offers the country filter, the list
 * shows the signed-in user the dealers of that country page by page, and a dealer's details offer
 * its number to dial.
 */
@RunWith(RobolectricTestRunner.class)
public class DealerEnglishJobTest {
    @Rule
    public final BackendRule backend = new BackendRule();

    @Test
    public void countryFilterThenPagedListThenDetailAndDial() throws Exception {
        // Removing from the returned array empties the partner collection, so only the dealers
        // added below exist; removing index 0 until the size reaches 0 works for any starting
        // count.
        JsonArray partners = backend.store().list("partners");
        while (partners.size() > 0) {
            partners.remove(0);
        }
        // Twelve German dealers fill one page of ten and leave two for the next page.
        for (int i = 1; i <= 12; i++) {
            HomeTestSupport.add(backend, "partners", "{language:'en',type:'0',partnerId:'DE" + i + "',name:'Berlin Net " + i
                    + "',address:'Street " + i + "',tel:'+49-30-" + i + "',country:'Germany'}");
        }
        // A French dealer that the Germany filter must keep out of the list.
        HomeTestSupport.add(backend, "partners", "{language:'en',type:'0',partnerId:'FR1',name:'Paris Net',"
                + "address:'Rue 1',tel:'+33-1',country:'France'}");
        MainActivityHome home = openWithGermanyChosen();
        HomeTestSupport.tap(home.findViewById(R.id.search_btn));

        RecyclerView list = (RecyclerView) home.findViewById(R.id.dynamic_list);
        // Only ten of the twelve matches arrive with the first page.
        waitFor(() -> list.getAdapter().getItemCount() == 10);
        assertNull(findText(home, "Paris Net"));
        SearchEnglishListFragment page = (SearchEnglishListFragment) home.getSupportFragmentManager()
                .findFragmentByTag("SearchEnglishListFragment");
        // The load-more handler is called directly with null instead of scrolling, and the second
        // page adds the remaining two, giving twelve.
        page.onLoadmore(null);
        waitFor(() -> list.getAdapter().getItemCount() == 12);

        HomeTestSupport.shown(findText(home, "Berlin Net 2"));
        // With all twelve loaded, the no-more-data text must not be on screen.
        assertNull(findText(home, home.getString(R.string.no_more_data)));
        HomeTestSupport.tapText(home, "Berlin Net 1");
        HomeTestSupport.tap(home.findViewById(R.id.rl_tel));
        // Robolectric records the intent started by the phone row, so the dial can be checked
        // without leaving the activity.
        Intent dial = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // Dealer 1 was seeded with tel '+49-30-1', which must arrive with the tel: scheme.
        assertEquals("tel:+49-30-1", dial.getDataString());
    }

    @Test
    public void searchThatFindsNothingSaysSo() throws Exception {
        HomeTestSupport.add(backend, "partners", "{language:'en',type:'0',partnerId:'DE1',name:'Berlin Net',"
                + "address:'Street 1',tel:'+49-30-1',country:'Germany'}");
        MainActivityHome home = openWithGermanyChosen();
        // The typed name matches no seeded dealer, so the search returns nothing.
        ModuleTestSupport.type(home, R.id.edit_partner_name, "No such partner");
        HomeTestSupport.tap(home.findViewById(R.id.search_btn));
        waitFor(() -> findText(home, home.getString(R.string.dealer_search_nothing)) != null);
        HomeTestSupport.shown(findText(home, home.getString(R.string.dealer_search_nothing)));
    }

    /**
     * The dealer module opened by the signed-in user, Germany chosen in its country list.
     */
    private MainActivityHome openWithGermanyChosen() throws InterruptedException {
        CircleTestSupport.signIn(backend, "alice", "10001");
        MainActivityHome home = ModuleTestSupport.openHome(1);
        ProductsTestSupport.openModule(home, 5);
        HomeTestSupport.tap(home.findViewById(R.id.ll_country));
        // The country list fills asynchronously, so tapping waits until Germany is shown.
        waitFor(() -> findText(home, "Germany") != null);
        HomeTestSupport.tapText(home, "Germany");
        return home;
    }
}
