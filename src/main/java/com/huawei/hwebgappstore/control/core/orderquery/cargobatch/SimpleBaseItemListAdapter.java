/*
 * Abstract subclass of BaseItemListAdapter that only forwards its constructor; subclasses still
 * supply createHolder.
 */
package com.huawei.hwebgappstore.control.core.orderquery.cargobatch;

import android.content.Context;

import java.util.List;

/**
 * 进一步简化的ListView适配器
 * 
 * @param <T>
 */
public abstract class SimpleBaseItemListAdapter<T> extends BaseItemListAdapter<T> {

	public SimpleBaseItemListAdapter(Context context, List<T> items) {
		super(context, items);
	}

}
