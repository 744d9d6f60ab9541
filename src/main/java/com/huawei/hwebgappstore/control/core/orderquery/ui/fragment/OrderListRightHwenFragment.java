package com.huawei.hwebgappstore.control.core.orderquery.ui.fragment;

import android.content.Intent;

import com.huawei.hwebgappstore.control.core.orderquery.cargobatch.HolderListAdapter;
import com.huawei.hwebgappstore.control.core.orderquery.cargobatch.RemovableOrderListAdapter;
import com.huawei.hwebgappstore.control.core.orderquery.modle.OrderInfo;
import com.huawei.hwebgappstore.control.core.orderquery.ui.activity.HWOrderDetailActivity;
import com.huawei.hwebgappstore.control.core.orderquery.util.TimeUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Right page of OrderListHwenFragment: the user's own orders (myOrder=true) of the last month.
 */
public class OrderListRightHwenFragment extends EcBaseOrderListFragment {

    @Override
    protected Map<String, String> getRequestParams() {
        final Map<String, String> params = new HashMap<>();
        params.put("fuzzyCondition", "");
        params.put("poStatus", "");
        params.put("myOrder", "true");
        params.put("submitDateFrom", TimeUtils.getShortDate());
        params.put("submitDateTo", "");
        params.put("curPage", String.valueOf(pageNo));
        params.put("pageSize", "10");
        return params;
    }

    @Override
    protected Intent setDetailIntent(Intent detailIntent) {
        OrderInfo order = getOrderList().get(selectedPosition);
        detailIntent = new Intent(getActivity(), HWOrderDetailActivity.class);
        detailIntent.putExtra("hwContractNO", order.getAgreementNumber());
        detailIntent.putExtra("creationDate", order.getCreationDate());
        detailIntent.putExtra("customerPONO", order.getCustomerPONo());
        detailIntent.putExtra("name", order.getName());
        return super.setDetailIntent(detailIntent);
    }

    @Override
    protected HolderListAdapter<OrderInfo> createAdapter(List<OrderInfo> orders) {
        return new RemovableOrderListAdapter(orders, mContext, null);
    }
}
