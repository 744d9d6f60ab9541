/*
 * Runs the Chinese map dealer search against four seeded partners and a user placed in Shenzhen.
 * Three partners are sale dealers of type '0' and one is type '1'. The test checks nearest-first
 * order and the exclusion of the type '1' dealer. It then switches the search screen's region from
 * 广东省 to 北京市 and checks that the list is replaced. Finally it opens a dealer's info window and
 * checks the dial intent. The row helper turns a shown text into its position in the list.
 */
package com.huawei.hwebgappstore.control.core.dealer;

import static com.huawei.hwebgappstore.control.core.circlesocial.CircleTestSupport.findText;
import static com.huawei.hwebgappstore.control.core.circlesocial.CircleTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.control.core.common.HomeTestSupport;
import com.huawei.hwebgappstore.control.core.fragment.ProductsTestSupport;
import com.huawei.hwebgappstore.control.core.main.MainActivityHome;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import backend.BackendRule;

/**
 * Find a dealer in Chinese: the map module (home tile 5) lists the sale dealers nearest to the
 * user, the search screen's region narrows them, and a dealer's details offer its number to dial.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ModuleTestSupport.ShenzhenGeocoder.class)
public class DealerMapJobTest {
    @Rule
    public final BackendRule backend = new BackendRule();

    @Test
    public void nearestDealersThenRegionSearchThenDetailAndDial() throws Exception {
        // Emptying the partner list first leaves only the four dealers added below.
        JsonArray partners = backend.store().list("partners");
        while (partners.size() > 0) {
            partners.remove(0);
        }
        // Dealer A lies two hundredths of a degree north of the user.
        HomeTestSupport.add(backend, "partners", "{language:'zh',type:'0',partnerId:'A',name:'南山网络',"
                + "address:'南山路1号',tel:'0755-1111',country:'广东省',city:'深圳市',latitude:'22.52',longitude:'113.90'}");
        // Dealer B lies one hundredth of a degree north, so it is nearer than A.
        HomeTestSupport.add(backend, "partners", "{language:'zh',type:'0',partnerId:'B',name:'福田网络',"
                + "address:'福田路2号',tel:'0755-2222',country:'广东省',city:'深圳市',latitude:'22.51',longitude:'113.90'}");
        // The Beijing dealer is far away and appears only after the region is changed.
        HomeTestSupport.add(backend, "partners", "{language:'zh',type:'0',partnerId:'C',name:'北京网络',"
                + "address:'长安街3号',tel:'010-3333',country:'北京市',city:'北京市',latitude:'39.90',longitude:'116.40'}");
        // Type '1' at the user's own position: it would be first if the type were ignored, so its
        // absence proves the filter.
        HomeTestSupport.add(backend, "partners", "{language:'zh',type:'1',partnerId:'D',name:'服务网络',"
                + "address:'服务路4号',tel:'0755-4444',country:'广东省',city:'深圳市',latitude:'22.50',longitude:'113.90'}");
        // The position is set before the home screen opens, so distances are measured from this
        // point.
        ModuleTestSupport.locateAt(22.50, 113.90);
        MainActivityHome home = ModuleTestSupport.openHome(0);

        ProductsTestSupport.openModule(home, 5);

        // the sale dealers, nearest first, the service dealer left out
        waitFor(() -> findText(home, "福田网络") != null);
        // A smaller list position means nearer: B at 0.01° must sit above A at 0.02°.
        assertTrue(row(findText(home, "福田网络")) < row(findText(home, "南山网络")));
        assertNull(findText(home, "服务网络"));

        HomeTestSupport.tapText(home, home.getString(R.string.search_dealers_title));
        // the region the map shows is chosen already
        waitFor(() -> findText(home, home.getString(R.string.search_dealers_region) + ": 广东省") != null);
        HomeTestSupport.tapText(home, home.getString(R.string.search_dealers_region) + ": 广东省");
        HomeTestSupport.tapText(home, "北京市");
        HomeTestSupport.tap(home.findViewById(R.id.search_dealers_confirm));
        // Both conditions together show that the Beijing result replaced the Shenzhen rows rather
        // than being added to them.
        waitFor(() -> findText(home, "北京网络") != null && findText(home, "福田网络") == null);

        HomeTestSupport.tapText(home, "北京网络");
        // Tapping the dealer row brings up the info window, so the wait is on its visibility.
        waitFor(() -> home.findViewById(R.id.layout_infoWindow).isShown());
        assertEquals("北京网络", ((TextView) home.findViewById(R.id.layout_infoWindow).findViewById(R.id.tex_title)).getText().toString());
        HomeTestSupport.tap(home.findViewById(R.id.tex_phone_btn));
        Intent dial = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // The Beijing dealer was seeded with tel '010-3333', which must arrive with the tel:
        // scheme.
        assertEquals("tel:010-3333", dial.getDataString());
    }

    /**
     * The list position of the row showing this view.
     */
    private static int row(View view) {
        // Climbs from the text through its parents until it reaches the list's direct child,
        // because only that child has a list position. The view must sit inside a ListView, or the
        // climb reaches a parent that is not a View and the cast fails.
        View child = view;
        while (!(child.getParent() instanceof ListView)) {
            child = (View) child.getParent();
        }
        return ((ListView) child.getParent()).getPositionForView(child);
    }
}
