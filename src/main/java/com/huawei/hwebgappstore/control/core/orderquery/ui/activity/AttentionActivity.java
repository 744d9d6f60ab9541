/*
 * Sets up the shared order-list screen to show followed orders. It sets a title before the base
 * view is built and reports page start and end as "AttentionPage". It supplies request parameters
 * for followed orders ten per page and shows rows through a SimpleOrderListAdapter.
 */
package com.huawei.hwebgappstore.control.core.orderquery.ui.activity;

import android.view.View;

import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.control.core.orderquery.cargobatch.HolderListAdapter;
import com.huawei.hwebgappstore.control.core.orderquery.cargobatch.SimpleOrderListAdapter;
import com.huawei.hwebgappstore.control.core.orderquery.modle.OrderInfo;
import com.huawei.hwebgappstore.view.util.EventTracker;

import java.util.List;
import java.util.Map;

public class AttentionActivity extends EcBaseOrderListActivity {

    @Override
    protected View createContentView() {
        setTitle(R.string.right_cy_01);
        return super.createContentView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        EventTracker.onPageStart(this, "AttentionPage", true);
    }

    @Override
    protected void onPause() {
        super.onPause();
        EventTracker.onPageEnd(this, "AttentionPage", true);
    }

    @Override
    protected Map<String, String> initActivityContext() {
        // Fills the inherited extraParams map and returns that same map; curPage is converted from
        // pageNo each time this runs, so pageNo 3 gives "3".
        extraParams.put("poStatus", "");
        extraParams.put("interest", "true");
        extraParams.put("curPage", "" + pageNo);
        extraParams.put("pageSize", "10");
        return extraParams;
    }

    @Override
    protected void updateOrderAt(String type, int position) {
        // The type argument is ignored, so any update removes the entry at position from
        // getOrderList(); position must be a valid index.
        getOrderList().remove(position);
    }

    @Override
    protected HolderListAdapter createAdapter(List<OrderInfo> orderList) {
        return new SimpleOrderListAdapter(orderList, activity);
    }
}
