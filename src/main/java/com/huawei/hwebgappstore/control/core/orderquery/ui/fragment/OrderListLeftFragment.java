/*
 * Supplies the request for a paged list of orders submitted since TimeUtils.getShortDate(), and
 * opens OrderDetailActivity for the tapped row. The base class EcBaseOrderListFragment calls
 * getRequestParams for each page and setDetailIntent when a row is opened. In OrderListFragment
 * this fragment is page 0, reloaded on selection only when both needsReload and autoLoad are set.
 */
package com.huawei.hwebgappstore.control.core.orderquery.ui.fragment;

import android.content.Intent;

import com.huawei.hwebgappstore.control.core.orderquery.cargobatch.HolderListAdapter;
import com.huawei.hwebgappstore.control.core.orderquery.cargobatch.SimpleOrderListAdapter;
import com.huawei.hwebgappstore.control.core.orderquery.util.TimeUtils;
import com.huawei.hwebgappstore.control.core.orderquery.modle.OrderInfo;
import com.huawei.hwebgappstore.control.core.orderquery.ui.activity.OrderDetailActivity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Left page of OrderListFragment: all orders submitted since TimeUtils.getShortDate(), with
 * no end date.
 */
public class OrderListLeftFragment extends EcBaseOrderListFragment {

    @Override
    protected Map<String, String> getRequestParams() {
        // "myOrder" is "false" and "noComments" is "N", so this query is not limited to the user's
        // own orders. The values are rebuilt on each call, so the start date is recalculated every
        // time. The page number is pageNo as text, so pageNo 2 gives "2".
        final Map<String, String> params = new HashMap<>();
        params.put("fuzzyCondition", "");
        params.put("poStatus", "");
        params.put("myOrder", "false");
        params.put("noComments", "N");
        params.put("submitDateFrom", TimeUtils.getShortDate());
        params.put("submitDateTo", "");
        params.put("curPage", String.valueOf(pageNo));
        params.put("pageSize", "10");
        return params;
    }
    
    @Override
    protected HolderListAdapter<OrderInfo> createAdapter(final List<OrderInfo> orders) {
        // Uses mContext and not getActivity(), unlike OrderConcernFragment.
        return new SimpleOrderListAdapter(orders, mContext);
    }

    /**
     * 跳转到订单详情界面
     */
    @Override
    protected Intent setDetailIntent(Intent detailIntent) {
        // The parameter is overwritten, so whatever Intent the caller passed is dropped. This
        // version sends roleCode, but not customerPONO or w3Account, which OrderConcernFragment
        // sends.
        detailIntent = new Intent(getActivity(), OrderDetailActivity.class);
        detailIntent.putExtra("country", getOrderList().get(selectedPosition).getCountry());
        detailIntent.putExtra("hwContractNO", getOrderList().get(selectedPosition).getAgreementNumber());
        detailIntent.putExtra("roleCode", getOrderList().get(selectedPosition).getRoleCode());
        detailIntent.putExtra("creationDate", getOrderList().get(selectedPosition).getCreationDate());
        detailIntent.putExtra("resellerName", getOrderList().get(selectedPosition).getResellerName());
        detailIntent.putExtra("resellerCIS", getOrderList().get(selectedPosition).getResellerCIS());
        detailIntent.putExtra("name", getOrderList().get(selectedPosition).getName());
        detailIntent.putExtra("podSignDate", getOrderList().get(selectedPosition).getPodSignDate());
        detailIntent.putExtra("costomerCode", getOrderList().get(selectedPosition).getCostomerCode());
        // The base class finishes the Intent, and its result is what gets returned.
        return super.setDetailIntent(detailIntent);
    }
}
