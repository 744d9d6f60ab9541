package com.huawei.hwebgappstore.control.core.orderquery.ui.fragment;

import android.content.Intent;

import com.huawei.hwebgappstore.control.core.orderquery.cargobatch.HolderListAdapter;
import com.huawei.hwebgappstore.control.core.orderquery.cargobatch.SimpleOrderListAdapter;
import com.huawei.hwebgappstore.control.core.orderquery.modle.OrderInfo;
import com.huawei.hwebgappstore.control.core.orderquery.ui.activity.OrderDetailActivity;
import com.huawei.hwebgappstore.control.core.orderquery.util.TimeUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Right page of OrderListFragment: the user's own orders (myOrder=true) submitted in the same
 * window as the left page.
 */
public class OrderListRightFragment extends EcBaseOrderListFragment {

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
    protected HolderListAdapter<OrderInfo> createAdapter(List<OrderInfo> orders) {
        return new SimpleOrderListAdapter(orders, mContext);
    }

    @Override
    protected Intent setDetailIntent(Intent detailIntent) {
        OrderInfo order = getOrderList().get(selectedPosition);
        detailIntent = new Intent(getActivity(), OrderDetailActivity.class);
        detailIntent.putExtra("country", order.getCountry());
        detailIntent.putExtra("hwContractNO", order.getAgreementNumber());
        detailIntent.putExtra("roleCode", order.getRoleCode());
        detailIntent.putExtra("creationDate", order.getCreationDate());
        detailIntent.putExtra("resellerName", order.getResellerName());
        detailIntent.putExtra("resellerCIS", order.getResellerCIS());
        detailIntent.putExtra("name", order.getName());
        detailIntent.putExtra("podSignDate", order.getPodSignDate());
        detailIntent.putExtra("costomerCode", order.getCostomerCode());
        return super.setDetailIntent(detailIntent);
    }
}
