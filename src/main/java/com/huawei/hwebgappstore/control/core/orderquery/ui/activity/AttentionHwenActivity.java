/*
 * Sets up the shared order-list screen for followed orders. It sets a resource title before the
 * base view is built and tracks the page as "AttentionPage". It sends followed-order parameters,
 * ten per page with myOrder "false", and shows rows through a RemovableOrderListAdapter.
 */
package com.huawei.hwebgappstore.control.core.orderquery.ui.activity;

import android.view.View;

import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.control.core.orderquery.cargobatch.HolderListAdapter;
import com.huawei.hwebgappstore.control.core.orderquery.cargobatch.RemovableOrderListAdapter;
import com.huawei.hwebgappstore.control.core.orderquery.modle.OrderInfo;
import com.huawei.hwebgappstore.view.util.EventTracker;

import java.util.List;
import java.util.Map;

public class AttentionHwenActivity extends EcBaseOrderListActivity {

    @Override
    protected View createContentView() {
        setTitle(R.string.title_attention_en);
        return super.createContentView();
    }

    @Override
    protected void onPause() {
        super.onPause();
        EventTracker.onPageEnd(this, "AttentionPage", true);
    }

    @Override
    protected void onResume() {
        super.onResume();
        EventTracker.onPageStart(this, "AttentionPage", true);
    }

    @Override
    protected Map<String, String> initActivityContext() {
        // Writes into the inherited extraParams map and returns it; curPage comes from pageNo at
        // call time, e.g. pageNo 2 gives "2".
        extraParams.put("curPage", "" + pageNo);
        extraParams.put("pageSize", "10");
        extraParams.put("myOrder", "false");
        extraParams.put("interest", "true");
        return extraParams;
    }

    @Override
    protected HolderListAdapter createAdapter(List<OrderInfo> orderList) {
        return new RemovableOrderListAdapter(orderList, activity);
    }

    @Override
    protected void updateOrderAt(String id, int position) {
        // The id argument is not used; the entry at position is dropped from getOrderList(), which
        // needs a valid index.
        getOrderList().remove(position);
    }
}
