/*
 * Each test signs in as alice, builds a bare FragmentActivity and runs every presenter through
 * launch, which blocks until the presenter's callback hands back a non-null object. send wraps the
 * inquiry built by inquiry() in a ShoppingCartLoader and casts the answer to a string map, while
 * sheets pulls the "list" entry out of an InquiryListLoader answer. The result field is the only
 * state shared between the callback and the waiting test thread. launch clears it before each call
 * so that an earlier answer is never taken for the current one.
 */
package com.huawei.hwebgappstore.model.core.shoppingcart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import androidx.fragment.app.FragmentActivity;

import com.huawei.hwebgappstore.SCTApplication;
import com.huawei.hwebgappstore.common.interfaces.ObjectCallback;
import com.huawei.hwebgappstore.common.interfaces.Presenter;
import com.huawei.hwebgappstore.common.interfaces.PresenterLauncher;
import com.huawei.hwebgappstore.control.core.circlesocial.CircleTestSupport;
import com.huawei.hwebgappstore.model.entity.shoppingcart.InquirySheet;

import backend.BackendRule;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The inquiry requests of the cart and of "my inquiry sheets" on the replacement backend: the
 * confirm screen's inquiry is sent (ShoppingCartLoader) and answered with its order id, one without
 * contact is refused; the sheets list (InquiryListLoader) pages ten at a time, newest first, and
 * finds one by order id; DeleteInquiry removes a sheet.
 */
@RunWith(RobolectricTestRunner.class)
public class InquirySheetsTest {

    /**
     * The rule supplies the backend that signIn talks to; its store is read directly at the end of
     * the test to count what was kept.
     */
    @Rule
    public final BackendRule backend = new BackendRule();

    /**
     * Written by the presenter callback and polled by launch; null means no answer has arrived
     * yet, so a presenter answering null would make the wait run to its end.
     */
    private Object result;
    private Activity activity;

    @Before
    public void setUp() {
        ((SCTApplication) RuntimeEnvironment.getApplication()).initEnterpriseSdks();
        SCTApplication.setLanguageIndex(0);
        CircleTestSupport.signIn(backend, "alice", "10001");
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
    }

    @Test
    public void sentInquiriesArePagedFoundAndDeleted() throws Exception {
        // Holds the order id of the first inquiry sent; the list is newest first, so this sheet
        // turns up last.
        String first = null;
        // Twelve sends, two more than a page of ten, so page 2 holds exactly 2; the phone ends in
        // i % 10, e.g. i = 2 and i = 12 both give 1380000002, and both are still answered 200.
        for (int i = 1; i <= 12; i++) {
            Map<String, String> answer = send("Li Lei", "138000000" + (i % 10));
            assertEquals("200", answer.get("statuscode"));
            if (first == null) {
                first = answer.get("orderid");
            }
        }
        // With empty name and phone the loader answers a Throwable instead of a map; the count of
        // 11 at the end shows this refused inquiry was not stored.
        assertTrue(launch(new ShoppingCartLoader(4, activity, inquiry("", ""), true)) instanceof Throwable);

        List<InquirySheet> page1 = sheets(launch(new InquiryListLoader(activity, 1, "")));
        List<InquirySheet> page2 = sheets(launch(new InquiryListLoader(activity, 2, "")));
        assertEquals(10, page1.size());
        assertEquals(2, page2.size());
        // page2.get(1) is the oldest of the twelve, the one sent first.
        assertEquals(first, page2.get(1).getOrderid());
        // The newest sheet carries the dealer name that inquiry() puts in every request.
        assertEquals("深圳示例网络有限公司", page1.get(0).getFranchiserName());

        // A non-empty third argument narrows the list to the sheet with that order id.
        List<InquirySheet> found = sheets(launch(new InquiryListLoader(activity, 1, first)));
        assertEquals(1, found.size());
        assertEquals(first, found.get(0).getOrderid());

        // DeleteInquiry answers the number 200, not a map.
        assertEquals(200, launch(new DeleteInquiry(activity, first)));
        assertEquals(0, sheets(launch(new InquiryListLoader(activity, 1, first))).size());
        // 12 sent, the refused one never stored, 1 deleted: 11 left in the backend's inquiries.
        assertEquals(11, backend.store().list("inquiries").size());
    }

    @SuppressWarnings("unchecked")
    private Map<String, String> send(String name, String phone) throws Exception {
        // The same 4 and true as the refused request above, so the two differ only in the contact
        // fields.
        return (Map<String, String>) launch(new ShoppingCartLoader(4, activity, inquiry(name, phone), true));
    }

    /**
     * The request the confirm screen sends (ShopConfirmInquiryFragment.submitInquiry) for one
     * product to the seed dealer P-1001.
     */
    private static Map<String, String> inquiry(String name, String phone) throws Exception {
        JSONObject inquiry = new JSONObject();
        inquiry.put("language", "0");
        inquiry.put("type", "0");
        inquiry.put("userid", "ALICE");
        inquiry.put("uname", name);
        inquiry.put("utelephone", phone);
        inquiry.put("uemail", "li.lei@example.com");
        inquiry.put("uconame", "Example Ltd");
        inquiry.put("franchiser_id", "P-1001");
        inquiry.put("franchiser_name", "深圳示例网络有限公司");
        inquiry.put("franchiser_tel", "0755-12345678");
        inquiry.put("franchiser_address", "深圳市南山区科技园1号");
        JSONObject product = new JSONObject();
        product.put("productid", "PRD-S100");
        product.put("productname", "S100");
        product.put("productnumber", 2);
        inquiry.put("productorder", new JSONArray().put(product));
        Map<String, String> params = new HashMap<>();
        // The whole inquiry goes as one JSON string under the single form key requestParamaters,
        // spelled as the loader expects it.
        params.put("requestParamaters", inquiry.toString());
        return params;
    }

    @SuppressWarnings("unchecked")
    private static List<InquirySheet> sheets(Object answer) {
        // A Throwable answer here would fail the cast rather than yield an empty list.
        return (List<InquirySheet>) ((Map<String, Object>) answer).get("list");
    }

    private Object launch(Presenter presenter) throws Exception {
        // Cleared first, because the wait below ends as soon as result is non-null.
        result = null;
        new PresenterLauncher(activity).launch(presenter, new ObjectCallback() {
            @Override
            public void onObject(Object object) {
                result = object;
            }
        }, new HashMap<String, Object>());
        // Blocks until the callback has stored the answer.
        CircleTestSupport.waitFor(() -> result != null);
        return result;
    }
}
