/*
 * Order list adapter whose rows are OrderItemHolder instances, built from the inherited context
 * and label.
 */
package com.huawei.hwebgappstore.control.core.orderquery.cargobatch;

import android.content.Context;

import com.huawei.hwebgappstore.control.core.orderquery.holder.BaseItemHolder;
import com.huawei.hwebgappstore.control.core.orderquery.holder.OrderItemHolder;
import com.huawei.hwebgappstore.control.core.orderquery.modle.OrderInfo;

import java.util.List;

public class SimpleOrderListAdapter extends HolderListAdapter<OrderInfo> {

	public SimpleOrderListAdapter(List<OrderInfo> list, Context context) {
		super(list, context);
	}
	public SimpleOrderListAdapter(List<OrderInfo> list, Context context, String label) {
		super(list, context, label);
	}
	/**
	 * The label is null when the two-argument constructor is used, and the row position is not
	 * passed to the holder.
	 */
	@Override
	public BaseItemHolder<OrderInfo> createHolder(Object t, int position) {
		return new OrderItemHolder(context, label, t);
	}

}
