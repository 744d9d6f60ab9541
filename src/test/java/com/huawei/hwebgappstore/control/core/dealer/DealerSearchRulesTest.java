/*
 * Calls DealerSearchRequester directly with a fixed user position in Shenzhen and reads the map
 * that its callback returns. setUp seeds fourteen partners whose name, region, level and latitude
 * all follow from their index, so each expected result can be worked out. search clears the shared
 * result field, starts the request and polls until the callback fills it, so calls must run one
 * after another. The guest test expects five dealers plus the tip, and the signed-in test checks
 * paging and combined filters.
 */
package com.huawei.hwebgappstore.control.core.dealer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.huawei.hwebgappstore.SCTApplication;
import com.huawei.hwebgappstore.common.interfaces.ObjectCallback;
import com.huawei.hwebgappstore.control.core.dealer.beans.BaseDataBean;
import com.huawei.hwebgappstore.control.core.dealer.beans.SearchCriteriaBean;
import com.huawei.hwebgappstore.control.core.dealer.request.DealerSearchRequester;
import com.huawei.hwebgappstore.control.core.circlesocial.CircleTestSupport;
import com.huawei.hwebgappstore.model.entity.dealer.DealerInfo;

import backend.BackendRule;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.Map;

/**
 * The dealer search the map runs (DealerSearchRequester through DealerListPresenter to
 * partnerInfo/findPartnerList): the criteria of the search screen filter the dealers, pages follow
 * each other, and a caller who is not signed in gets the five nearest with the no-authorisation
 * tip.
 */
@RunWith(RobolectricTestRunner.class)
public class DealerSearchRulesTest {

    @Rule
    public final BackendRule backend = new BackendRule();

    /**
     * Written only by the callback and cleared before each request, so a wait never sees an
     * earlier answer.
     */
    private Object result;

    @Before
    public void setUp() {
        ((SCTApplication) RuntimeEnvironment.getApplication()).initEnterpriseSdks();
        // Chinese, as chosen in the settings: the map and its search are the Chinese dealer screens
        SCTApplication.setLanguageIndex(0);
        JsonArray partners = backend.store().list("partners");
        while (partners.size() > 0) {
            partners.remove(0);
        }
        // Even i gets 深圳网络 and odd i gets 广州网络; i 1 to 12 are in 广东省 and 13 and 14 in 北京市;
        // multiples of 3 (3, 6, 9, 12) get level G. Distance from the user grows with i.
        for (int i = 1; i <= 14; i++) {
            JsonObject partner = new JsonObject();
            partner.addProperty("language", "zh");
            partner.addProperty("type", "0");
            partner.addProperty("partnerId", "P" + i);
            partner.addProperty("name", (i % 2 == 0 ? "深圳网络" : "广州网络") + i);
            partner.addProperty("address", "示例路" + i + "号");
            partner.addProperty("tel", "0755-000" + i);
            partner.addProperty("country", i <= 12 ? "广东省" : "北京市");
            partner.addProperty("cspLevel", i % 3 == 0 ? "G" : "S");
            // dealer i lies i hundredths of a degree north of the user
            partner.addProperty("latitude", String.valueOf(22.50 + i / 100.0));
            partner.addProperty("longitude", "113.90");
            partners.add(partner);
        }
    }

    @Test
    public void guestGetsTheFiveNearestWithTheAuthorisationTip() throws Exception {
        // No sign-in and no criteria: the guest case.
        Map<String, Object> answer = search(1, null);

        List<DealerInfo> dealers = dealers(answer);
        assertEquals(5, dealers.size());
        assertTrue((Boolean) answer.get("showNoAuthTip"));
        for (int i = 0; i < 5; i++) {
            // Distance grows with i, so the five nearest are P1 to P5 in order.
            assertEquals("P" + (i + 1), dealers.get(i).getPartnerId());
        }
        // P1 is 0.01° of latitude north, and 6371 km × π/180 × 0.01 is about 1111.95 m, reported
        // as 1112.
        assertEquals("1112", dealers.get(0).getDistance());
    }

    @Test
    public void criteriaFilterTheDealersAndPagesFollowEachOther() throws Exception {
        CircleTestSupport.signIn(backend, "alice", "10001");
        SearchCriteriaBean criteria = new SearchCriteriaBean();
        BaseDataBean region = new BaseDataBean();
        region.setDataCode("GD");
        region.setDataValueCH("广东省");
        criteria.setCountry(region);

        // The 广东省 filter keeps P1 to P12: the first page holds P1 to P10 and the second holds P11
        // and P12.
        List<DealerInfo> first = dealers(search(1, criteria));
        List<DealerInfo> second = dealers(search(2, criteria));
        assertEquals(10, first.size());
        assertEquals(2, second.size());
        assertEquals("P11", second.get(0).getPartnerId());
        // A signed-in caller gets no authorisation tip.
        assertFalse((Boolean) search(1, criteria).get("showNoAuthTip"));

        // 深圳 keeps the even indexes 2 to 12 in 广东省, and level G then keeps 6 and 12, with 6 nearer
        // and so first.
        criteria.setPartnerName("深圳");
        BaseDataBean gold = new BaseDataBean();
        gold.setDataCode("G");
        criteria.setAuthLevel(gold);
        List<DealerInfo> named = dealers(search(1, criteria));
        assertEquals(2, named.size());
        assertEquals("深圳网络6", named.get(0).gtName());
        assertEquals("深圳网络12", named.get(1).gtName());
    }

    @SuppressWarnings("unchecked")
    private static List<DealerInfo> dealers(Map<String, Object> answer) {
        // The answer map carries the dealers under "list" and the tip flag under "showNoAuthTip".
        return (List<DealerInfo>) answer.get("list");
    }

    @SuppressWarnings("unchecked")
    private Map<String, Object> search(int page, SearchCriteriaBean criteria) throws Exception {
        result = null;
        // Province, city and position match the seeded region and the point from which distances
        // are measured; the handler is bound to the main looper.
        new DealerSearchRequester().searchDealers(RuntimeEnvironment.getApplication(), new Handler(Looper.getMainLooper()),
                "广东省", "深圳市", 22.50, 113.90, page, "", 0, criteria, 0, new ObjectCallback() {
                @Override
                public void onObject(Object object) {
                    result = object;
                }
            });
        // Blocks until the callback has stored this request's answer.
        CircleTestSupport.waitFor(() -> result != null);
        return (Map<String, Object>) result;
    }
}
