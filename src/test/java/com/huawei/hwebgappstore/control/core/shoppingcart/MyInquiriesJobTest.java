/*
 * Drives the signed-in user's inquiry-sheet list against the test backend. Sheets seeded into the
 * backend's "inquiries" collection show only for the user they belong to. A tapped sheet opens its
 * detail with the dealer, and a long press plus confirm deletes a sheet from both the store and
 * the list. Pulling the list up at its last row loads a further page. Each test seeds the backend
 * and signs in before adding the list page, so the first load already sees those sheets, and the
 * two private sheet helpers find a row by its visible dealer-name line.
 */
package com.huawei.hwebgappstore.control.core.shoppingcart;

import static com.huawei.hwebgappstore.control.core.circlesocial.CircleTestSupport.findText;
import static com.huawei.hwebgappstore.control.core.fragment.ProductsTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.control.core.circlesocial.CircleTestSupport;
import com.huawei.hwebgappstore.control.core.common.HomeTestSupport;
import com.huawei.hwebgappstore.control.core.dealer.ModuleTestSupport;
import com.huawei.hwebgappstore.control.core.main.MainActivityHome;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import backend.BackendRule;

/**
 * My inquiry sheets (the Me page's inquiries, signed in): the user's sent inquiries, one sheet's
 * detail with its dealer, and a sheet deleted with a long press.
 */
@RunWith(RobolectricTestRunner.class)
public class MyInquiriesJobTest {
    /**
     * Gives each test its own backend, whose store the helpers seed and the assertions read back.
     */
    @Rule
    public final BackendRule backend = new BackendRule();

    @Test
    public void sheetsThenDetailThenDelete() throws Exception {
        // The first sheet carries a dealer address and one product line, so its detail page has
        // content to check.
        HomeTestSupport.add(backend, "inquiries", "{orderid:'INQ-1',orderstatus:'0',createdated:'2024-05-02 10:00:00',"
                + "userid:'alice',franchiser_name:'南山网络',franchiser_address:'南山路1号',franchiser_tel:'0755-1111',"
                + "uname:'张三',uemail:'zhang@company.example',utelephone:'13800000000',uconame:'示例公司',"
                + "productorder:[{productid:'PRD-S100',productname:'S100 园区交换机',productnumber:2,productstatus:'0'}]}");
        // A second sheet of the same user with an empty product list; this is the sheet deleted
        // further down.
        HomeTestSupport.add(backend, "inquiries", "{orderid:'INQ-2',orderstatus:'0',createdated:'2024-05-03 10:00:00',"
                + "userid:'alice',franchiser_name:'福田网络',productorder:[]}");
        // A sheet of another user, which must never appear in the signed-in user's list.
        HomeTestSupport.add(backend, "inquiries", "{orderid:'INQ-3',userid:'bob',franchiser_name:'北京网络'}");
        CircleTestSupport.signIn(backend, "alice", "10001");
        MainActivityHome home = ModuleTestSupport.openHome(0);

        // as the Me page opens the inquiry sheets of a signed-in user
        home.addFragment(new ShopCartListFragment(), "ShopCartListFragment");
        // Both of the user's own sheets must show before the other user's sheet is checked as
        // absent, otherwise a null could only mean the list had not loaded yet.
        waitFor(() -> sheet(home, "南山网络") != null && sheet(home, "福田网络") != null);
        assertNull(sheet(home, "北京网络"));

        // The dealer line is not itself the tap target, so the loop climbs parents until it
        // reaches the clickable row.
        View first = sheet(home, "南山网络");
        while (!first.isClickable()) {
            first = (View) first.getParent();
        }
        HomeTestSupport.tap(first);
        // The address appears only on the detail page, so finding it signals that the detail has
        // opened.
        waitFor(() -> findText(home, "南山路1号") != null);
        // The detail's dealer field holds the bare name, while the list line ends with ": " and
        // the name.
        assertEquals("南山网络", HomeTestSupport.shown((TextView) home.findViewById(R.id.dealer_info)).getText().toString());
        // Going back and draining the main looper restores the list before the next row is
        // searched.
        home.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();

        View row = sheet(home, "福田网络");
        // The same climb as above, this time to the view that accepts long presses.
        while (!row.isLongClickable()) {
            row = (View) row.getParent();
        }
        HomeTestSupport.shown(row).performLongClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The long press opens a confirm dialog, and its OK button sends the delete.
        HomeTestSupport.tap(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok));
        // The test first waits for the store to lose the sheet and then for its row to leave the
        // list, so it checks both the request and the refresh.
        waitFor(() -> backend.store().find("inquiries", "orderid", "INQ-2") == null);
        waitFor(() -> sheet(home, "福田网络") == null);
    }

    @Test
    public void listPulledUpAtItsLastSheetLoadsTheNextPage() throws Exception {
        // Twelve sheets of one user, two more than the first page of 10 holds.
        for (int i = 1; i <= 12; i++) {
            HomeTestSupport.add(backend, "inquiries", "{orderid:'INQ-" + i + "',orderstatus:'0',userid:'alice',"
                    + "createdated:'2024-05-02 10:00:00',franchiser_name:'经销商" + i + "',productorder:[]}");
        }
        CircleTestSupport.signIn(backend, "alice", "10001");
        MainActivityHome home = ModuleTestSupport.openHome(0);
        home.addFragment(new ShopCartListFragment(), "ShopCartListFragment");
        waitFor(() -> sheet(home, "经销商12") != null);

        // the user drags the list itself up past its footer at the last sheet of the first page of 10
        ListView list = home.findViewById(R.id.xListView);
        // Selecting the last position scrolls to the bottom of the list, where the upward pull
        // takes effect.
        list.setSelection(list.getCount() - 1);
        shadowOf(Looper.getMainLooper()).idle();
        // The drag runs from 90% to 50% of the list height, which moves the finger upward.
        HomeTestSupport.pull(list, list.getHeight() * 0.9f, list.getHeight() * 0.5f);
        // The target is 14 while only 12 sheets exist, so the adapter count also covers two rows
        // that are not sheets. With only the first page of 10 loaded, the count would stay at 12.
        waitFor(() -> list.getAdapter().getCount() == 14);
    }

    /**
     * The shown sheet row's dealer line naming this dealer, or null.
     */
    private static TextView sheet(MainActivityHome home, String dealerName) {
        // The search starts at the window's decor view so that rows in any shown fragment are
        // found.
        return sheet(home.getWindow().getDecorView(), dealerName);
    }

    /**
     * A depth-first search that returns the first match. A view matches only if it has the
     * dealer-name id, is shown, and its text ends with ": " plus the name. The cast assumes the
     * view with that id is a TextView.
     */
    private static TextView sheet(View view, String dealerName) {
        if (view.getId() == R.id.franchiser_name_tv && view.isShown()
                && ((TextView) view).getText().toString().endsWith(": " + dealerName)) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = sheet(((ViewGroup) view).getChildAt(i), dealerName);
                if (found != null) {
                    return found;
                }
            }
        }
        // Null when no descendant matches, which the deletion wait relies on.
        return null;
    }
}
