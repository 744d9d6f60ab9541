/*
 * Hosts the order list in the centre frame and a filter panel in a right-hand drawer. The fragment
 * pair depends on the channel: the standard channel gets the Filtrate/OrderList pair and any other
 * gets the Hwen variants. initActivityContext opens the drawer and records a page event, and
 * initViews closes it, so fragments can drive the drawer through this activity.
 */
package com.huawei.hwebgappstore.control.core.orderquery.ui.activity;

import android.view.Gravity;
import android.view.View;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentTransaction;

import com.huawei.echannel.utils.ChannelUtils;
import com.huawei.echannel.utils.ui.BasicActivity;
import com.huawei.echannel.utils.ui.BasicFragment;
import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.SCTApplication;
import com.huawei.hwebgappstore.control.core.orderquery.ui.fragment.FiltrateFragment;
import com.huawei.hwebgappstore.control.core.orderquery.ui.fragment.FiltrateHwenFragment;
import com.huawei.hwebgappstore.control.core.orderquery.ui.fragment.OrderListFragment;
import com.huawei.hwebgappstore.control.core.orderquery.ui.fragment.OrderListHwenFragment;
import com.huawei.hwebgappstore.view.util.EventTracker;

public class MainActivity extends BasicActivity {
    private DrawerLayout drawerLayout;
    private BasicFragment filtrateFragment;
    private BasicFragment orderListFragment;

    @Override
    protected boolean usesHeaderLayout() {
        // The activity draws no shared header; the inflated drawer layout fills the whole content
        // area.
        return false;
    }

    @Override
    protected View createContentView() {
        // Language is synced before inflation so that the layout and fragments resolve resources
        // in the synced language.
        SCTApplication.getInstance().syncLanguage(this);
        View v = View.inflate(this, R.layout.fragment_main, null);
        drawerLayout = (DrawerLayout) v.findViewById(R.id.activity_drawer_layout);
        FragmentTransaction t = getSupportFragmentManager().beginTransaction();

        if (ChannelUtils.isStandardChannel()) {
            filtrateFragment = new FiltrateFragment();
            orderListFragment = new OrderListFragment();
        } else {
            filtrateFragment = new FiltrateHwenFragment();
            orderListFragment = new OrderListHwenFragment();
        }
        // Both replacements go into one transaction and are committed together, so the list and
        // filter fragments appear at the same time.
        t.replace(R.id.center_frame, orderListFragment);
        t.replace(R.id.right_frame, filtrateFragment);
        t.commit();
        return v;
    }


    /**
     * 打开右侧筛选抽屉
     */
    public void initActivityContext() {
        // Each opening of the filter drawer is recorded as a page start under the
        // filtering-conditions page name.
        EventTracker.onPageStart(this, "EnterPrise Business_order tracking_Filtering Condtions", true);
        drawerLayout.openDrawer(Gravity.RIGHT);
    }

    public void initViews() {
        drawerLayout.closeDrawer(Gravity.RIGHT);
    }
}
