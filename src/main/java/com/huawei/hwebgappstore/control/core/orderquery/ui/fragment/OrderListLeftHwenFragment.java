/*
 * Supplies the request for the first page of OrderListHwenFragment: a paged list of orders
 * submitted since TimeUtils.getShortDate(). When a row is opened, it logs a tracking event and
 * opens HWOrderDetailActivity with four fields of the selected order. Rows are shown with a
 * RemovableOrderListAdapter.
 */
package com.huawei.hwebgappstore.control.core.orderquery.ui.fragment;

import android.content.Intent;

import com.huawei.hwebgappstore.control.core.orderquery.cargobatch.HolderListAdapter;
import com.huawei.hwebgappstore.control.core.orderquery.cargobatch.RemovableOrderListAdapter;
import com.huawei.hwebgappstore.control.core.orderquery.util.TimeUtils;
import com.huawei.hwebgappstore.control.core.orderquery.modle.OrderInfo;
import com.huawei.hwebgappstore.control.core.orderquery.ui.activity.HWOrderDetailActivity;
import com.huawei.hwebgappstore.view.util.EventTracker;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 左页(最近一个月订单)
 */
public class OrderListLeftHwenFragment extends EcBaseOrderListFragment {
    
    /**
     * Matches this fragment's position 0 in OrderListHwenFragment's pager list.
     */
    final int tabIndex = 0;
    
    @Override
    protected Map<String, String> getRequestParams() {
        // This query has the fuzzy, status and date fields but no "myOrder" or "noComments". The
        // page number comes from pageNo when the request is built.
        final Map<String, String> params = new HashMap<>();
        params.put("fuzzyCondition", "");
        params.put("poStatus", "");
        params.put("submitDateFrom", TimeUtils.getShortDate());
        params.put("submitDateTo", "");
        params.put("curPage", String.valueOf(pageNo));
        params.put("pageSize", "10");
        return params;
    }
    
    /**
     * 跳转到订单详情界面
     */
    @Override
    protected Intent setDetailIntent(Intent detailIntent) {
        // The event is logged each time a detail screen is opened, before the Intent is built.
        EventTracker.onEventMarked(mContext, "EnterPrise Business_Last Month_OrderDetails", "EnterPrise Business_Last Month_OrderDetails", true);
        // The Intent passed in is replaced; only hwContractNO, creationDate, customerPONO and name
        // are sent, all read from the row at selectedPosition.
        detailIntent = new Intent(getActivity(), HWOrderDetailActivity.class);
        detailIntent.putExtra("hwContractNO", getOrderList().get(selectedPosition).getAgreementNumber());
        detailIntent.putExtra("creationDate", getOrderList().get(selectedPosition).getCreationDate());
        detailIntent.putExtra("customerPONO", getOrderList().get(selectedPosition).getCustomerPONo());
        detailIntent.putExtra("name", getOrderList().get(selectedPosition).getName());
        return super.setDetailIntent(detailIntent);
    }
    
    @Override
    protected HolderListAdapter<OrderInfo> createAdapter(List<OrderInfo> orders) {
        // Uses mContext rather than getActivity(), and passes null as the third constructor
        // argument.
        return new RemovableOrderListAdapter(orders, mContext, null);
    }
}
