/*
 * Order list adapter whose row holders report data changes back to it. A changed order is removed
 * from the list and the list view is refreshed. When the last order is gone and the context is an
 * EcBaseOrderListActivity, that activity's initHeaderLayout is called.
 */
package com.huawei.hwebgappstore.control.core.orderquery.cargobatch;

import android.content.Context;

import com.huawei.hwebgappstore.control.core.orderquery.holder.BaseItemHolder;
import com.huawei.hwebgappstore.control.core.orderquery.holder.OrderListItemHolder;
import com.huawei.hwebgappstore.control.core.orderquery.modle.OrderInfo;
import com.huawei.hwebgappstore.control.core.orderquery.ui.activity.EcBaseOrderListActivity;

import java.util.List;

/**
 * 列表项数据变化时从列表中移除该项的适配器
 * 
 */
public class RemovableOrderListAdapter extends HolderListAdapter<OrderInfo> {
    public RemovableOrderListAdapter(List<OrderInfo> items, Context context) {
        super(items, context);
    }

    public RemovableOrderListAdapter(List<OrderInfo> items, Context context, String label) {
        super(items, context, label);
    }

    @Override
    public BaseItemHolder<OrderInfo> createHolder(Object t, int position) {
        OrderListItemHolder holder = new OrderListItemHolder(context, label, t);
        holder.setOnHolderDataChangeListener(new OrderListItemHolder.OnDataChangeListener() {

            @Override
            public void onOrderChanged(OrderInfo info) {
                // Removes the first element equal to info, so the list passed in must support
                // removal.
                items.remove(info);
                RemovableOrderListAdapter.this.notifyDataSetChanged();
                // Runs after the refresh, so the count already excludes the removed order.
                if (RemovableOrderListAdapter.this.getCount() <= 0 && context != null
                        && context instanceof EcBaseOrderListActivity) {
                    EcBaseOrderListActivity activity = (EcBaseOrderListActivity) context;
                    activity.initHeaderLayout();
                }
            }
        });
        return holder;
    }

}
