/*
 * Supplies the paged order query for an order list and opens OrderDetailActivity for the tapped
 * row; the shared list mechanics come from EcBaseOrderListFragment. getRequestParams is read each
 * time a page is requested, so it always uses the current pageNo. setDetailIntent reads the row at
 * selectedPosition in getOrderList(), so that position must be valid when it runs. Rows are shown
 * through a SimpleOrderListAdapter.
 */
package com.huawei.hwebgappstore.control.core.orderquery.ui.fragment;

import android.content.Intent;

import com.huawei.hwebgappstore.control.core.orderquery.cargobatch.HolderListAdapter;
import com.huawei.hwebgappstore.control.core.orderquery.cargobatch.SimpleOrderListAdapter;
import com.huawei.hwebgappstore.control.core.orderquery.modle.OrderInfo;
import com.huawei.hwebgappstore.control.core.orderquery.ui.activity.OrderDetailActivity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OrderConcernFragment extends EcBaseOrderListFragment {

    /**
     * Query for one page: empty poStatus, interest=true, ten rows per page, page number taken from
     * pageNo at call time.
     */
    @Override
    protected Map<String, String> getRequestParams() {
        Map<String, String> params = new HashMap<>();
        params.put("poStatus", "");
        params.put("interest", "true");
        params.put("curPage", "" + pageNo);
        params.put("pageSize", "10");
        return params;
    }

    /**
     * The status argument is not read: any status change removes the row at position from
     * getOrderList(), so the position must be within the list.
     */
    @Override
    protected void setItemStatus(String status, int position) {
        getOrderList().remove(position);
    }

    /**
     * 跳转到订单详情界面
     */
    @Override
    protected Intent setDetailIntent(Intent intent) {
        // The Intent passed in is not used; a new one aimed at OrderDetailActivity is built,
        // filled with ten fields of the selected order, and handed to the base class. Each extra
        // re-reads getOrderList().get(selectedPosition), so the list must not change while this
        // runs.
        Intent upIntent = new Intent(getActivity(), OrderDetailActivity.class);
        upIntent.putExtra("hwContractNO", getOrderList().get(selectedPosition).getAgreementNumber());
        upIntent.putExtra("country", getOrderList().get(selectedPosition).getCountry());
        upIntent.putExtra("name", getOrderList().get(selectedPosition).getName());
        upIntent.putExtra("creationDate", getOrderList().get(selectedPosition).getCreationDate());
        upIntent.putExtra("resellerCIS", getOrderList().get(selectedPosition).getResellerCIS());
        upIntent.putExtra("podSignDate", getOrderList().get(selectedPosition).getPodSignDate());
        upIntent.putExtra("costomerCode", getOrderList().get(selectedPosition).getCostomerCode());
        upIntent.putExtra("resellerName", getOrderList().get(selectedPosition).getResellerName());
        upIntent.putExtra("customerPONO", getOrderList().get(selectedPosition).getCustomerPONo());
        upIntent.putExtra("w3Account", getOrderList().get(selectedPosition).getW3Account());
        return super.setDetailIntent(upIntent);
    }

    @Override
    protected HolderListAdapter<OrderInfo> createAdapter(List<OrderInfo> orders) {
        // The adapter gets the Activity as its context, so it needs the fragment to be attached
        // when this is called.
        return new SimpleOrderListAdapter(orders, getActivity());
    }
}
