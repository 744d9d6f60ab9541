/*
 * List adapter for orders whose rows are OrderLeftItemHolder instances, built with the context and
 * label given at construction.
 */
package com.huawei.hwebgappstore.control.core.orderquery.cargobatch;

import android.content.Context;

import com.huawei.hwebgappstore.control.core.orderquery.holder.BaseItemHolder;
import com.huawei.hwebgappstore.control.core.orderquery.holder.OrderLeftItemHolder;
import com.huawei.hwebgappstore.control.core.orderquery.modle.OrderInfo;

import java.util.List;

public class OrderListAdapter extends HolderListAdapter<OrderInfo> {

	private Context listContext;
	private String listLabel;
	public OrderListAdapter(List<OrderInfo> list, Context context, String label) {
		super(list, context, label);
		this.listContext = context;
		this.items = list;
		this.listLabel = label;
	}

	/**
	 * Passes the adapter, received as t, and the row position on to the holder.
	 */
	@Override
	public BaseItemHolder<OrderInfo> createHolder(Object t, int position) {

		return new OrderLeftItemHolder(listContext, listLabel, t, position);
	}

}
