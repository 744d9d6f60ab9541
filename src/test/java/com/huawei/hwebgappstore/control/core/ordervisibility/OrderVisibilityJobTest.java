/*
 * Drives the order-visibility screens under Robolectric against the backend held by BackendRule.
 * Each flow first seeds the store's "orders" and "orderRows" lists, where every orderRows record
 * names the method it answers. It then signs in, opens the home activity and adds a fragment as
 * the app would. Because loading is asynchronous, it polls with waitFor until the expected text
 * appears before each next tap. The chart-dialog test needs no seeded data and checks window
 * attachment through Robolectric's dialog shadow and main looper.
 */
package com.huawei.hwebgappstore.control.core.ordervisibility;

import static com.huawei.hwebgappstore.control.core.circlesocial.CircleTestSupport.findText;
import static com.huawei.hwebgappstore.control.core.circlesocial.CircleTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.huawei.echannel.utils.DateUtils;
import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.control.core.circlesocial.CircleTestSupport;
import com.huawei.hwebgappstore.control.core.common.HomeTestSupport;
import com.huawei.hwebgappstore.control.core.dealer.ModuleTestSupport;
import com.huawei.hwebgappstore.control.core.main.MainActivityHome;
import com.huawei.hwebgappstore.control.core.ordervisibility.adapter.PieChartAdapter;
import com.huawei.hwebgappstore.model.entity.DataInfo;
import com.huawei.hwebgappstore.model.entity.OrderListParamterObj;
import com.huawei.hwebgappstore.view.custom.CommonTopBar;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import backend.BackendRule;

/**
 * Order visibility: the signed-in user's orders (opened as the Me page's "my orders" opens them),
 * a search by keyword, an order's detail and, from its payment state, the order's finance page;
 * a batch's fulfilment and a shipment's logistics; a batch's short-shipped items and a cargo
 * batch's materials; the delivery list's chart dialog, which keeps no window open until a row is
 * tapped.
 */
@RunWith(RobolectricTestRunner.class)
public class OrderVisibilityJobTest {
    /**
     * As a JUnit rule field it is set up around every test method; store() is what the tests seed
     * and edit.
     */
    @Rule
    public final BackendRule backend = new BackendRule();

    /**
     * Walks the signed-in user's order list, a keyword search, one order's detail and its finance
     * page, then a batch's fulfilment through to the shipment's logistics.
     */
    @Test
    public void myOrdersThenDetail() throws Exception {
        // Removes the first record the store's orders list already holds before the records below
        // are added, so the list checked later is built from what this test seeds.
        backend.store().list("orders").remove(0);
        // submitDate is today's date as DateUtils formats it, so the seeded orders carry the
        // current date rather than a fixed one.
        String today = DateUtils.getCurrentDate();
        // Two orders belong to the signed-in account and the third, HW-3, to another account; the
        // list must later show exactly two rows.
        HomeTestSupport.add(backend, "orders", "{agreementNumber:'HW-1',name:'Campus network',"
                + "customerPONo:'PO-1',poStatus:'40',poStatusName:'Shipped',submitDate:'" + today + "',w3Account:'alice'}");
        HomeTestSupport.add(backend, "orders", "{agreementNumber:'HW-2',name:'Data center',"
                + "customerPONo:'PO-2',poStatus:'20',poStatusName:'Producing',submitDate:'" + today + "',w3Account:'alice'}");
        HomeTestSupport.add(backend, "orders", "{agreementNumber:'HW-3',name:'Branch office',"
                + "submitDate:'" + today + "',w3Account:'bob'}");
        // The detail row for HW-1 carries the contract number under both hwContractNo and
        // hwContractNO, the names the detail shows, and arrivalBatchesCount 1.
        HomeTestSupport.add(backend, "orderRows", "{method:'findOrderDetail',hwContractNo:'HW-1',hwContractNO:'HW-1',"
                + "contractName:'Campus network',customerPONo:'PO-1',poStatus:'40',poStatusName:'Shipped',"
                + "paymentStatusName:'Paid',invoiceStatusName:'Invoiced',arrivalBatchesCount:'1',signDate:'" + today + "'}");
        // the order row has no batches of its own: the detail takes the server's shipment batches
        HomeTestSupport.add(backend, "orderRows", "{method:'getShipmentBatchApp',hwContractNo:'HW-1',batchNo:'B-1'}");
        // The amount 1000.00 with currency USD is what the finance page later shows as "USD
        // 1,000.00", with digit grouping and two decimals.
        HomeTestSupport.add(backend, "orderRows", "{method:'findOrderFinanceStatus',hwContractNo:'HW-1',amount:'1000.00',payablesAmount:'1000.00',"
                + "actualPaidAmount:'1000.00',unpaidAmount:'0.00',currency:'USD',paymentStatus:'Paid'}");
        // Ties batch B-1 to shipment batch S-1; S-1 is also the logistics row's shipmentBatch, so
        // following the shipped batch reaches BL-9.
        HomeTestSupport.add(backend, "orderRows", "{method:'findDispatchPerformanceStatus',hwContractNo:'HW-1',batchNo:'B-1',"
                + "shipmentBatch:'S-1',w3Account:'alice',omDownloadDate:'2024-05-01',apd:'2024-05-02',asdDate:'2024-05-03',shipmentTime:'2'}");
        // The bill number BL-9 and the single tracking event are the two texts awaited at the end.
        HomeTestSupport.add(backend, "orderRows", "{method:'findOrderLogisticsDetail',hwContractNo:'HW-1',shipmentBatch:'S-1',"
                + "billNo:'BL-9',trackingVOs:[{eventDescRiption:'Departed Shenzhen',eventDate:'2024-05-03 10:00:00'}]}");
        // a partner's account in China, which the finance page is open to
        backend.store().user("alice").addProperty("country", "China");
        // Signing in comes before the home activity is built, so the screens opened below load for
        // this account.
        CircleTestSupport.signIn(backend, "alice", "10001");
        MainActivityHome home = ModuleTestSupport.openHome(1);

        // as the Me page's "my orders" opens it
        OrderListParamterObj mine = new OrderListParamterObj();
        mine.setScope(0);
        mine.stOrderModeleId(3);
        // The fragment takes its parameters in its constructor, so both setters run before it is
        // added.
        home.addFragment(new OrderListFragment(mine), "OrderListFragment");
        // Looked up once; the wait lambdas read its adapter again on each poll, so the counts
        // follow reloads.
        ListView list = (ListView) home.findViewById(R.id.orderlist_xlv);
        // Polls until the first order's name is on screen; asserting straight away could see an
        // adapter that has not loaded.
        waitFor(() -> findText(home, "Campus network") != null);
        // the user's two orders, not another user's
        assertEquals(2, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());

        // a search by keyword narrows the list
        HomeTestSupport.tap(((CommonTopBar) home.findViewById(R.id.orderlist_topbar)).getRightLayout());
        // The search box only appears after the top bar's right layout is tapped, so the wait
        // checks both that it exists and that it is shown.
        waitFor(() -> home.findViewById(R.id.order_search_et) != null && home.findViewById(R.id.order_search_et).isShown());
        ModuleTestSupport.type(home, R.id.order_search_et, "Campus");
        HomeTestSupport.tap(home.findViewById(R.id.order_search_ok));
        // Holds until the list is visible again and the filtered adapter has one data row. Header
        // and footer views are left out of the count: with one header, one row and one footer, 3 −
        // 1 − 1 = 1.
        waitFor(() -> list.isShown() && findText(home, "Campus network") != null && findText(home, "Data center") == null
                && list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == 1);
        assertEquals(1, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());

        // The first data row sits just after any header views, so with one header it is at
        // position 1; the same index picks the child view to click.
        int first = list.getHeaderViewsCount();
        list.performItemClick(HomeTestSupport.shown(list.getChildAt(first)), first, first);

        // the detail, then its payment state opens the finance page
        waitFor(() -> findText(home, "Paid") != null);
        // The name field shows contractName from the findOrderDetail row.
        assertEquals("Campus network", ((TextView) home.findViewById(R.id.po_name_tv)).getText().toString());
        // Tapping the payment state's text opens the finance page for this order.
        HomeTestSupport.tapText(home, "Paid");
        waitFor(() -> findText(home, "USD 1,000.00") != null);

        // back on the detail, the batch's fulfilment, where a shipped batch is followed to its logistics
        home.onBackPressed();
        // Going back rebuilds the detail, so the batch view is awaited before its title is tapped.
        waitFor(() -> home.findViewById(R.id.order_detail_item_batchNo) != null);
        // The batch title is cargo_batch_title formatted with B-1, the batch number from the
        // getShipmentBatchApp row.
        HomeTestSupport.tapText(home, home.getString(R.string.cargo_batch_title, "B-1"));
        ExpandableListView stages = CircleTestSupport.waitForView(home, R.id.order_fulfil_lv);
        // The expandable list's adapter is set only after loading, so this wait keeps the search
        // for the track button off an empty list.
        waitFor(() -> stages.getExpandableListAdapter() != null);
        // The track action is searched inside the stages list only, by the order_detail_track
        // string.
        HomeTestSupport.tap(findText(stages, home.getString(R.string.order_detail_track)));
        // Both texts are required, so the logistics page has loaded its bill and its events.
        waitFor(() -> findText(home, "BL-9") != null && findText(home, "Departed Shenzhen") != null);
    }

    /**
     * Opens an order's detail directly by contract number and follows its short-shipped items,
     * then a cargo batch's materials.
     */
    @Test
    public void batchShortShippedItemsThenItsMaterials() throws Exception {
        // No orders list is seeded here; the detail is opened by its argument and reads these
        // rows.
        HomeTestSupport.add(backend, "orderRows", "{method:'findOrderDetail',hwContractNo:'HW-1',hwContractNO:'HW-1',"
                + "contractName:'Campus network',customerPONo:'PO-1',poStatus:'40',arrivalBatchesCount:'1'}");
        // shortFlag Y marks batch B-1 as short-shipped, which the detail offers as its short items
        // entry.
        HomeTestSupport.add(backend, "orderRows", "{method:'getShipmentBatchApp',hwContractNo:'HW-1',hwContractNO:'HW-1',"
                + "batchNo:'B-1',shortFlag:'Y'}");
        // The owed material for B-1, whose name and code the short items page must show.
        HomeTestSupport.add(backend, "orderRows", "{method:'findResellerOwesMaterial',hwContractNo:'HW-1',batchNo:'B-1',"
                + "materialName:'Power module',owesMaterialCode:'PM-1',owesMaterialCount:'3'}");
        HomeTestSupport.add(backend, "orderRows", "{method:'findDispatchPerformanceStatus',hwContractNo:'HW-1',batchNo:'B-1',"
                + "shipmentBatch:'S-1',omDownloadDate:'2024-05-01',apd:'2024-05-02'}");
        // The materials of shipment batch S-1, which the dispatch row above ties to B-1.
        HomeTestSupport.add(backend, "orderRows", "{method:'findMaterielsDetail',hwContractNo:'HW-1',shipmentBatch:'S-1',"
                + "materielCode:'M-100',materielDesc:'Switch chassis',amount:'2'}");
        CircleTestSupport.signIn(backend, "alice", "10001");
        MainActivityHome home = ModuleTestSupport.openHome(1);
        // as the order list opens a tapped order
        OrderDetailFragment detail = new OrderDetailFragment();
        android.os.Bundle order = new android.os.Bundle();
        // poId carries the contract number HW-1 that the detail loads.
        order.putString("poId", "HW-1");
        detail.setArguments(order);
        home.addFragment(detail, "OrderDetailFragment");

        String shortItems = home.getString(R.string.order_short_topbar);
        // The label can be in the view tree before it is visible, so the wait checks isShown as
        // well.
        waitFor(() -> findText(home, shortItems) != null && findText(home, shortItems).isShown());
        HomeTestSupport.tapText(home, shortItems);
        waitFor(() -> findText(home, "Power module") != null);
        // HomeTestSupport.shown serves as the check that the material code is on screen.
        HomeTestSupport.shown(findText(home, "PM-1"));

        // Back returns to the detail, whose short items label must be shown again before the batch
        // title is tapped.
        home.onBackPressed();
        waitFor(() -> findText(home, shortItems) != null && findText(home, shortItems).isShown());
        HomeTestSupport.tapText(home, home.getString(R.string.cargo_batch_title, "B-1"));
        String batchDetails = home.getString(R.string.batch_detail);
        // The batch details entry appears only once the batch page has loaded, so it is awaited
        // before the tap.
        waitFor(() -> findText(home, batchDetails) != null && findText(home, batchDetails).isShown());
        HomeTestSupport.tapText(home, batchDetails);
        waitFor(() -> findText(home, "Switch chassis") != null);
        HomeTestSupport.shown(findText(home, "M-100"));
    }

    /**
     * Checks that the adapter's chart dialog stays detached from any window until one of its rows
     * is clicked.
     */
    @Test
    public void deliveryChartDialogKeepsNoWindowOpenUntilARowIsTapped() throws Exception {
        MainActivityHome home = ModuleTestSupport.openHome(1);
        PieChartAdapter adapter = new PieChartAdapter(home, 1);
        // Takes the most recently created dialog, which the adapter's constructor just above is
        // relied on to create.
        Dialog chart = ShadowDialog.getLatestDialog();
        // Drains pending main-looper work first, so a show posted during construction would
        // already have attached the window.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(chart.getWindow().getDecorView().isAttachedToWindow());

        // A single empty DataInfo gives the adapter one row at position 0.
        adapter.setItems(java.util.Collections.singletonList(new DataInfo()));
        // getView with a null convertView builds a fresh row view, and clicking it is what shows
        // the chart.
        adapter.getView(0, null, new ListView(home)).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The dialog must be showing and its decor view attached to a window.
        assertTrue(chart.isShowing() && chart.getWindow().getDecorView().isAttachedToWindow());
    }

    /**
     * Opens the search conditions and drags them up to bring the confirm button into view.
     */
    @Test
    public void searchConditionsCanBeDraggedUp() throws Exception {
        CircleTestSupport.signIn(backend, "alice", "10001");
        MainActivityHome home = ModuleTestSupport.openHome(1);
        OrderListParamterObj mine = new OrderListParamterObj();
        mine.setScope(0);
        mine.stOrderModeleId(3);
        home.addFragment(new OrderListFragment(mine), "OrderListFragment");
        // The top bar is awaited before its right layout is tapped, which opens the search panel.
        waitFor(() -> home.findViewById(R.id.orderlist_topbar) != null);
        HomeTestSupport.tap(((CommonTopBar) home.findViewById(R.id.orderlist_topbar)).getRightLayout());
        // The panel of conditions must be shown before it can take the drag.
        waitFor(() -> home.findViewById(R.id.order_scrool_ll) != null && home.findViewById(R.id.order_scrool_ll).isShown());

        // the six rows of search conditions take an upward drag
        HomeTestSupport.pull(home.findViewById(R.id.order_scrool_ll), 300, 100);
        // After the pull the OK button must be shown.
        HomeTestSupport.shown(home.findViewById(R.id.order_search_ok));
    }
}
