/*
 * Exercises each order-query screen on its own against a local OrderServer. setUp seeds twelve
 * orders, and tests register canned answers per operation and key with server.put before building
 * the activity under test. Each test opens one activity with the extras its caller would send and
 * waits for rows or text to appear. It then checks the UI together with the fields of the last
 * request the server recorded for an operation. Screens that start other screens are followed by
 * building the next activity from the intent Robolectric captured. Helpers scroll, drag, count
 * rows and read row titles, while waitFor polls with short sleeps and drains the main looper.
 */
package com.huawei.hwebgappstore.control.core.orderquery.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.huawei.echannel.utils.DateUtils;
import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.SCTApplication;
import com.huawei.hwebgappstore.TestSCTApplication;
import com.huawei.hwebgappstore.control.core.circlesocial.CircleTestSupport;
import com.huawei.hwebgappstore.control.core.common.HomeTestSupport;
import com.huawei.hwebgappstore.control.core.orderquery.OrderServer;
import com.huawei.hwebgappstore.control.core.orderquery.database.history.SearchHistoryDao;
import com.huawei.hwebgappstore.control.core.orderquery.modle.SearchHistoryInfo;
import com.huawei.hwebgappstore.control.core.orderquery.ui.widget.MultifunctionListView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * The order-query screens against the order services of OrderServer (a JDK HttpServer; switch to
 * the stubs backend once it serves services/...).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestSCTApplication.class)
public class OrderQueryScreensTest {
    /**
     * JUnit creates one instance per test method, so each test starts with its own server and none
     * of another test's canned answers or recorded requests.
     */
    private final OrderServer server = new OrderServer();

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // as the splash screen does before the home page
        ((SCTApplication) app).initEnterpriseSdks();
        // Twelve orders. Even i are named Campus network and odd i Data centre, so a Campus search
        // matches six. The format pads the number, e.g. i = 12 gives HW0012 and i = 2 gives
        // HW0002. The condition i <= 3 makes HW0001 to HW0003 the account's own orders.
        for (int i = 1; i <= 12; i++) {
            server.orders.add(new JSONObject().put("name", (i % 2 == 0 ? "Campus network " : "Data centre ") + i)
                    .put("agreementNumber", String.format("HW%04d", i)).put("customerPONo", "PO-" + i)
                    .put("country", "CN").put("signDate", "03/15/2024").put("poStatus", "40")
                    .put("poStatusName", "In transit").put("w3Account", i <= 3 ? "me" : "other"));
        }
        // Started after seeding, so the first request of any screen already sees all twelve
        // orders.
        server.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void searchSendsTheKeywordShowsTheMatchesAndKeepsTheKeyword() throws Exception {
        // Built with an empty ordernameornum extra, so the keyword comes from the text typed below
        // and not from the intent.
        SearchResultActivity activity = Robolectric.buildActivity(SearchResultActivity.class,
                new Intent().putExtra("ordernameornum", "")).setup().get();
        ((EditText) activity.findViewById(R.id.et_search)).setText("Campus");
        // Tapping the right-hand image submits the typed keyword.
        HomeTestSupport.tap(activity.findViewById(R.id.img_right));

        ListView list = ((MultifunctionListView) activity.findViewById(R.id.lay_pulllistview)).getRefreshableView();
        // Six rows are expected: the even-numbered orders 2, 4, 6, 8, 10 and 12.
        waitFor(() -> orderRows(list) == 6);
        assertEquals("Campus", server.lastRequest("findOrderListSimple").getString("fuzzyCondition"));
        // Position 1 of the list's adapter is expected to hold Campus network 2, the
        // lowest-numbered match.
        assertEquals("Campus network 2", rowTitle(list, 1));
        // The search also stores its keyword as history. The first entry read back under "1" is
        // expected to be the keyword just searched.
        List<SearchHistoryInfo> history = SearchHistoryDao.getInstance(activity).query("1");
        assertEquals("Campus", history.get(0).getSearchContent());
    }

    @Test
    public void filterAsksForMyOrdersOfTheLastMonth() throws Exception {
        // screen_time 2 selects the one-month period, the same value the hub's filter panel sends
        // for its second time checkbox.
        FiltrateResultActivity activity = Robolectric.buildActivity(FiltrateResultActivity.class,
                new Intent().putExtra("screen_my_order", true).putExtra("screen_time", 2)).setup().get();

        ListView list = ((MultifunctionListView) activity.findViewById(R.id.lay_pulllistview)).getRefreshableView();
        // Three rows, because only HW0001 to HW0003 belong to the account.
        waitFor(() -> orderRows(list) == 3);
        JSONObject request = server.lastRequest("findOrderListSimple");
        assertEquals("true", request.getString("myOrder"));
        // The expected range is rebuilt from the same DateUtils helpers, so the assertion does not
        // depend on a fixed calendar date.
        assertEquals(DateUtils.getDateOneMonthAgo(), request.getString("submitDateFrom"));
        assertEquals(DateUtils.getCurrentDate(), request.getString("submitDateTo"));
    }

    @Test
    public void englishFilterListsOnlyMyOrders() throws Exception {
        // The Hwen screen gets only screen_my_order, with no time period, and is still expected to
        // list the three own orders.
        FiltrateResultHwenActivity activity = Robolectric.buildActivity(FiltrateResultHwenActivity.class,
                new Intent().putExtra("screen_my_order", true)).setup().get();

        ListView list = ((MultifunctionListView) activity.findViewById(R.id.lay_pulllistview)).getRefreshableView();
        waitFor(() -> orderRows(list) == 3);
        assertEquals("true", server.lastRequest("findOrderListSimple").getString("myOrder"));
    }

    @Test
    public void pullingUpAppendsTheNextPageAndATapOpensTheOrder() throws Exception {
        // screen_all asks for every order. The first page stops at 10 of the 12 rows, leaving 2
        // for the next page.
        FiltrateResultActivity activity = Robolectric.buildActivity(FiltrateResultActivity.class,
                new Intent().putExtra("screen_all", true)).setup().get();
        MultifunctionListView pullList = activity.findViewById(R.id.lay_pulllistview);
        ListView list = pullList.getRefreshableView();
        // Ten rows confirm that only the first page has loaded before the pull.
        waitFor(() -> orderRows(list) == 10);

        // The list is scrolled to its end first so that a drag upward reads as a request for more
        // rows.
        scrollToEnd(list);
        // A drag of -1000 pixels moves the finger up in two steps of 500, which the pull list is
        // expected to take as a pull-up.
        pull(pullList, -1000);
        waitFor(() -> orderRows(list) == 12);
        // curPage 2 confirms the two extra rows came from a second page request and not from
        // reloading the first page.
        assertEquals(2, server.lastRequest("findOrderListSimple").getInt("curPage"));

        // Scrolled again because the appended rows start below the visible area, and the last
        // order must become a visible child.
        scrollToEnd(list);
        // getChildAt counts from the first visible position, so 12 - getFirstVisiblePosition()
        // picks the child at adapter position 12. That child is expected to be the twelfth order,
        // HW0012, passed on as hwContractNO.
        list.performItemClick(list.getChildAt(12 - list.getFirstVisiblePosition()), 12, 12);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(OrderDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("HW0012", next.getStringExtra("hwContractNO"));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // text of its real height, so the tabs' pages get their room
    public void detailShowsTheContractItsFinanceAndTheCallNote() throws Exception {
        // Answers keyed by HW0002, the contract number the activity below is opened with.
        server.put("findOrderDetail", "HW0002", new JSONArray().put(new JSONObject()
                .put("contractName", "Campus network 2").put("hwContractNO", "HW0002")
                .put("customerPONo", "PO-2").put("country", "CN").put("signDate", "03/15/2024")
                .put("batchNo", "B-7").put("poStatus", "40")));
        // The finance answer is expected to render as USD 1,000.00, currency first and the amount
        // grouped with a comma.
        server.put("findOrderFinanceStatus", "HW0002", new JSONArray().put(new JSONObject()
                .put("amount", "1000.00").put("currency", "USD").put("paymentStatus", "Paid")));
        OrderDetailActivity detail = Robolectric.buildActivity(OrderDetailActivity.class,
                new Intent().putExtra("hwContractNO", "HW0002").putExtra("country", "CN")).setup().get();

        TextView contractName = detail.findViewById(R.id.tv_contractName);
        // The detail arrives asynchronously, so the other fields are read only after the contract
        // name has appeared.
        waitFor(() -> "Campus network 2".contentEquals(contractName.getText()));
        assertEquals("HW0002", ((TextView) detail.findViewById(R.id.tv_hwContractNO)).getText().toString());
        assertEquals("PO-2", ((TextView) detail.findViewById(R.id.tv_order_customer_po)).getText().toString());

        // the finance tab shows the amounts; the menu's contact phone says the dialer is opening
        HomeTestSupport.tap(detail.findViewById(R.id.lay_right));
        // The finance page renders some time after the tab tap, hence the wait before the
        // visibility check.
        HomeTestSupport.waitFor(() -> CircleTestSupport.findText(detail, "USD 1,000.00") != null);
        HomeTestSupport.shown(CircleTestSupport.findText(detail, "USD 1,000.00"));
        // The header view's child at index 3 holds the menu button as its first child. Tapping it
        // opens a popup window.
        HomeTestSupport.tap(((android.view.ViewGroup) detail.getHeaderView().getChildAt(3)).getChildAt(0));
        // The latest popup is the menu just opened, and lay_popu_num is its phone entry.
        HomeTestSupport.tap(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.lay_popu_num));
        // The dialling message is shown in a dialog, so it is searched for in that dialog's decor
        // view and not in the activity.
        HomeTestSupport.shown(CircleTestSupport.findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(),
                detail.getString(R.string.order_detail_dialing)));
    }

    @Test
    public void theDetailMenusPhoneDialsTheCoordinatorsMobile() throws Exception {
        // userMobile is the number expected in the tel: intent after the phone entry for the
        // detail's contractCoordinator is tapped.
        server.userMobile = "13800138000";
        // Only the fields this test needs, with the coordinator id the phone entry works from.
        server.put("findOrderDetail", "HW0002", new JSONArray().put(new JSONObject()
                .put("hwContractNO", "HW0002").put("poStatus", "40").put("contractCoordinator", "c00123")));
        OrderDetailActivity detail = Robolectric.buildActivity(OrderDetailActivity.class,
                new Intent().putExtra("hwContractNO", "HW0002").putExtra("country", "CN")).setup().get();
        TextView contractNo = detail.findViewById(R.id.tv_hwContractNO);
        // Waits for the detail to load before opening the menu, so the coordinator is known when
        // the popup is built.
        waitFor(() -> "HW0002".contentEquals(contractNo.getText()));

        HomeTestSupport.tap(((android.view.ViewGroup) detail.getHeaderView().getChildAt(3)).getChildAt(0));
        View phone = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.lay_popu_num);
        waitFor(phone::isEnabled);
        HomeTestSupport.tap(phone);
        // Idling the looper for three seconds runs callbacks posted with a delay. After that the
        // tel: intent is expected to have been started.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals("tel:13800138000", shadowOf(detail).getNextStartedActivity().getDataString());
    }

    @Test
    public void englishDetailShowsTheOverseasContract() throws Exception {
        // The overseas detail comes from findOverseaOrderDetail, with batch B-3 nested in
        // detailList. The two answers below feed the batch and material screens reached by
        // tapping.
        server.put("findOverseaOrderDetail", "HW0003", new JSONArray().put(new JSONObject()
                .put("contractName", "Data centre 3").put("hwContractNO", "HW0003").put("country", "DE")
                .put("poStatus", "40").put("detailList", new JSONArray().put(new JSONObject().put("batchNo", "B-3")))));
        server.put("findDispatchPerformanceStatus", "HW0003", new JSONArray().put(new JSONObject()
                .put("shipmentBatchGather", "SB-3").put("omDownloadDate", "05/01/2024").put("apd", "05/02/2024")));
        server.put("materialDetails", "HW0003", new JSONArray().put(new JSONObject().put("CONTRACT_NUM", "HW0003")
                .put("SHIPMENT_BATCH", "SB-3").put("ITEM_CODE", "M-100").put("ITEM_DESC_CN", "Switch chassis").put("ITEM_QTY", "2")));
        HWOrderDetailActivity detail = Robolectric.buildActivity(HWOrderDetailActivity.class,
                new Intent().putExtra("hwContractNO", "HW0003")).setup().get();

        TextView contractName = detail.findViewById(R.id.tv_contractName);
        waitFor(() -> "Data centre 3".contentEquals(contractName.getText()));

        // the batch's fulfilment, then its batch details list the materials
        HomeTestSupport.tapText(detail, ((TextView) detail.findViewById(R.id.order_detail_item_batchNo)).getText().toString());
        // Robolectric does not start the next activity itself, so CargoBatchHwenActivity is built
        // from the intent the tap captured. The materials screen is reached the same way.
        Activity batches = Robolectric.buildActivity(CargoBatchHwenActivity.class,
                shadowOf(detail).getNextStartedActivity()).setup().get();
        // The batch_detail entry shows only after the dispatch answer has arrived.
        waitFor(() -> CircleTestSupport.findText(batches, batches.getString(R.string.batch_detail)) != null);
        HomeTestSupport.tapText(batches, batches.getString(R.string.batch_detail));
        Activity materials = Robolectric.buildActivity(CargobatchDetailHwenActivity.class,
                shadowOf(batches).getNextStartedActivity()).setup().get();
        // Switch chassis is the material's ITEM_DESC_CN and M-100 its ITEM_CODE, both from the
        // materialDetails answer.
        waitFor(() -> CircleTestSupport.findText(materials, "Switch chassis") != null);
        HomeTestSupport.shown(CircleTestSupport.findText(materials, "M-100"));
    }

    @Test
    public void cargoBatchesListTheDispatchStatesOfTheBatch() throws Exception {
        // Two dispatch records, SB-1 and SB-2, both for batch B-7.
        server.put("findDispatchPerformanceStatus", "HW0002", new JSONArray()
                .put(new JSONObject().put("shipmentBatchGather", "SB-1").put("batchNo", "B-7"))
                .put(new JSONObject().put("shipmentBatchGather", "SB-2").put("batchNo", "B-7")));
        // These extras use the key hwContractNo with a lower-case o, as do the logistics and owe
        // screens below, unlike the detail screens' hwContractNO.
        CargoBatchActivity activity = Robolectric.buildActivity(CargoBatchActivity.class,
                new Intent().putExtra("hwContractNo", "HW0002").putExtra("batchNo", "B-7")
                        .putExtra("country", "CN").putExtra("type", "发货批")).setup().get();

        ExpandableListView list = activity.findViewById(R.id.ofcb_listview_content);
        waitFor(() -> list.getExpandableListAdapter() != null);
        // the two batches and the closing row
        assertEquals(3, list.getExpandableListAdapter().getGroupCount());
        // The request carries the batchNo the intent passed in.
        assertEquals("B-7", server.lastRequest("findDispatchPerformanceStatus").getString("batchNo"));
    }

    @Test
    public void logisticsShowTheShipmentOfTheBatchFromTheScmService() throws Exception {
        // This answer is keyed by the operation name itself rather than by a contract number.
        // Field names such as bacthno are used exactly as given.
        server.put("getOrderHtmMainApp", "getOrderHtmMainApp", new JSONArray().put(new JSONObject()
                .put("contractno", "HW0002").put("projectname", "Campus network 2").put("bacthno", "B-7")
                .put("eta", "2024-04-01").put("country", "CN").put("mawb", "MAWB-1")
                .put("nodeName", "Departed").put("eventTime", "2024-03-20 10:00:00").put("eventPlace", "Shenzhen")));
        LogisticTrackingActivity activity = Robolectric.buildActivity(LogisticTrackingActivity.class,
                new Intent().putExtra("hwContractNo", "HW0002").putExtra("batchNo", "B-7")
                        .putExtra("shipmentBatchGather", "SB-1").putExtra("country", "CN")
                        .putExtra("flag", "SHIP_SET")).setup().get();

        TextView contractNo = activity.findViewById(R.id.tv_hwContractNO);
        // The contract number appears once the tracking answer is shown, after which the project
        // name is read.
        waitFor(() -> "HW0002".contentEquals(contractNo.getText()));
        assertEquals("Campus network 2", ((TextView) activity.findViewById(R.id.tv_contractName)).getText().toString());
        // The request wraps its parameters in an xml string, and the shipmentBatchGather extra
        // SB-1 must appear inside it.
        assertTrue(server.lastRequest("getOrderHtmMainApp").getString("xml").contains("SB-1"));
    }

    @Test
    public void oweListShowsTheMaterialStillOwed() throws Exception {
        // Two owed materials, only the first of which has a code, SW-1, which the detail screen
        // should show.
        server.put("queryResellerOwesMaterial", "HW0002", new JSONArray()
                .put(new JSONObject().put("materialName", "Switch").put("owesMaterialCode", "SW-1").put("owesMaterialCount", "2"))
                .put(new JSONObject().put("materialName", "Router").put("owesMaterialCount", "1")));
        OweListActivity activity = Robolectric.buildActivity(OweListActivity.class,
                new Intent().putExtra("hwContractNo", "HW0002").putExtra("batchNo", "B-7")).setup().get();

        ListView list = ((MultifunctionListView) activity.findViewById(R.id.lay_pulllistview)).getRefreshableView();
        // Waits until the adapter is set and holds two data rows.
        waitFor(() -> list.getAdapter() != null && orderRows(list) == 2);

        // a tapped item shows its details
        int first = list.getHeaderViewsCount();
        // first equals the header count, the position of the first data row. With the list at its
        // top, that is also its child index.
        list.performItemClick(HomeTestSupport.shown(list.getChildAt(first)), first, first);
        // OweDetailActivity is built from the intent the item click started.
        Activity item = Robolectric.buildActivity(OweDetailActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        HomeTestSupport.shown(CircleTestSupport.findText(item, "SW-1"));
    }

    @Test
    public void evaluationIsSentWithTheScoresOfTheContract() throws Exception {
        // No score is touched, so the fractionIntegral of 5 checked below is what the screen sends
        // when its score is left as is.
        EvaluateActivity activity = Robolectric.buildActivity(EvaluateActivity.class,
                new Intent().putExtra("hwContractNO", "HW0002").putExtra("hwContractName", "Campus network 2")
                        .putExtra("podSignDate", "2024-03-15")).setup().get();
        ((EditText) activity.findViewById(R.id.et_comment_text)).setText("On time");
        HomeTestSupport.tap(activity.findViewById(R.id.bt_submit));

        waitFor(() -> server.lastRequest("addComment") != null);
        JSONObject request = server.lastRequest("addComment");
        assertEquals("HW0002", request.getString("hwContractNO"));
        // The score is read back as the string "5", alongside the contract number and the typed
        // comment sent as appraise.
        assertEquals("5", request.getString("fractionIntegral"));
        assertEquals("On time", request.getString("appraise"));
    }

    @Test
    public void answeringYesToLeaveTheEvaluationClosesIt() throws Exception {
        EvaluateActivity activity = Robolectric.buildActivity(EvaluateActivity.class,
                new Intent().putExtra("hwContractNO", "HW0002")).setup().get();
        answerYesToTheCloseQuestion(activity);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void answeringYesToLeaveTheEnglishEvaluationClosesIt() throws Exception {
        HWEvaluateActivity activity = Robolectric.buildActivity(HWEvaluateActivity.class,
                new Intent().putExtra("hwContractNO", "HW0003")).setup().get();
        answerYesToTheCloseQuestion(activity);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void anEnglishEvaluationTheServerDoesNotTakeIsNotReportedAsSubmitted() throws Exception {
        HWEvaluateActivity activity = Robolectric.buildActivity(HWEvaluateActivity.class,
                new Intent().putExtra("hwContractNO", "HW0003")).setup().get();
        // Submitting with nothing filled in still sends an addAppraise request for HW0003.
        HomeTestSupport.tap(activity.findViewById(R.id.bt_submit));

        // the order server answers addAppraise with no result, not the true of a taken review
        waitFor(() -> server.lastRequest("addAppraise") != null);
        assertEquals("HW0003", server.lastRequest("addAppraise").getString("hwContractNO"));
        // When nothing should happen there is no event to wait for. The looper is drained ten
        // times over about 200 ms to give a success path the chance to show itself.
        for (int i = 0; i < 10; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertFalse(activity.isFinishing());
        // The activity must neither finish nor show the success toast for an answer without a
        // result.
        assertNotEquals(activity.getString(R.string.envalate_success), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void evaluationsOfAContractAreGroupedByPartnerType() throws Exception {
        // One distributor and one reseller evaluation, expected to form two groups by partnerType.
        server.put("findAppraiseList", "HW0002", new JSONArray()
                .put(new JSONObject().put("partnerType", "Distributor").put("partnerName", "D1")
                        .put("orderTotal", "4").put("content", "Good").put("commentTime", "2024-03-20T10:00:00.0"))
                .put(new JSONObject().put("partnerType", "Reseller").put("partnerName", "R1")
                        .put("distributorName", "D1").put("orderTotal", "3").put("content", "Late").put("commentTime", "2024-03-21T09:30:00.0")));
        QueryInterEvaluateListActivity activity = Robolectric.buildActivity(QueryInterEvaluateListActivity.class,
                new Intent().putExtra("hwContractNO", "HW0002").putExtra("country", "US")).setup().get();

        // Yields null instead of throwing when the view is missing, so assertNotNull reports the
        // failure.
        ExpandableListView list = activity.findViewById(R.id.lv_evalatet_list) == null ? null
                : ((com.huawei.echannel.utils.widget.library.PullToRefreshExpandableListView)
                activity.findViewById(R.id.lv_evalatet_list)).getRefreshableView();
        assertNotNull(list);
        waitFor(() -> list.getExpandableListAdapter() != null);
        assertEquals(2, list.getExpandableListAdapter().getGroupCount());
        // Child rows appear after the adapter is set, so the reseller's Late comment is waited for
        // separately.
        waitFor(() -> CircleTestSupport.findText(activity, "Late") != null);
        HomeTestSupport.shown(CircleTestSupport.findText(activity, "Late"));
    }

    /** Presses back and answers the close question's Yes. */
    private static void answerYesToTheCloseQuestion(Activity activity) {
        // Calls onKeyDown directly, then idles so the dialog is shown before its positive button
        // is looked up.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        shadowOf(Looper.getMainLooper()).idle();
        HomeTestSupport.tap(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE));
    }

    /**
     * Scrolls by a full list height once per item, which reaches the last row whatever the row
     * heights are.
     */
    private static void scrollToEnd(ListView list) {
        for (int i = 0; i < list.getCount(); i++) {
            list.scrollListBy(list.getHeight());
        }
    }

    /**
     * Counts data rows only, leaving out header and footer views, e.g. 12 orders with one header
     * and one footer give getCount 14 and a result of 12.
     */
    private static int orderRows(ListView list) {
        return list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    /**
     * Builds the row view straight from the adapter, so the row does not have to be on screen.
     */
    private static String rowTitle(ListView list, int position) {
        View row = list.getAdapter().getView(position, null, list);
        return ((TextView) row.findViewById(R.id.order_query_item_title)).getText().toString();
    }

    /** Puts a finger on the list, drags it by dy pixels (negative: up) and lets go. */
    private static void pull(MultifunctionListView view, int dy) {
        // All four events share one timestamp. The drag is split into two moves so the view sees
        // motion before the release.
        long now = SystemClock.uptimeMillis();
        // The touch starts halfway down the view at x = 10. With dy = -1000 the moves go to y -
        // 500 and then y - 1000.
        int y = view.getHeight() / 2;
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 10, y + dy / 2, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 10, y + dy, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, y + dy, 0));
    }

    /**
     * Polls up to 250 rounds of 20 ms, about five seconds, idling the main looper after each
     * sleep. The closing assert fails the test if the condition never held.
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("condition not reached", condition.getAsBoolean());
    }
}
