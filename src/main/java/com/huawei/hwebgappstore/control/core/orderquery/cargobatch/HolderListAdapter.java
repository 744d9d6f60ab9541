/*
 * Generic list adapter that keeps row data apart from row views. Subclasses create a
 * BaseItemHolder for each new row, and getView binds the item at that position to it and returns
 * the holder's itemView. A recycled row reuses the holder stored as its tag. The optional label is
 * kept so subclasses can pass it to their holders.
 */
package com.huawei.hwebgappstore.control.core.orderquery.cargobatch;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.huawei.hwebgappstore.control.core.orderquery.holder.BaseItemHolder;

import java.util.List;

/**
 * 数据与界面分离的ListView适配器
 * 
 * @see BaseAdapter
 * 
 * @param <T>
 *            对应的数据类型
 */
public abstract class HolderListAdapter<T> extends BaseAdapter{
	// list中存放的元素
	protected List<T> items;
	// 使用该类的活动界面的上下文信息
	protected Context context;
	// 创建ListView子项时使用
	protected int position;
	/**
	 * Stays null when the two-argument constructor is used.
	 */
	protected String label;

	public List<T> getItems() {
		return items;
	}

	/**
	 * 默认构造器
	 * 
	 * @param items
	 *            要传入的集合数据
	 * @param context
	 *            该类上下文
	 */
	public HolderListAdapter(List<T> items, Context context) {
		this.items = items;
		this.context = context;
	}

	/**
	 * 构造器
	 * 
	 * @param items
	 *            要传入的集合数据
	 * @param context
	 *            该类上下文
	 * @param label
	 *            标签
	 */
	public HolderListAdapter(List<T> items, Context context, String label) {
		this.items = items;
		this.context = context;
		this.label = label;
	}

	@Override
	public int getCount() {
		if (items != null) {
			return items.size();
		}
		return 0;
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Stored before createHolder runs, so a subclass can read which row is being built.
		this.position = position;
		BaseItemHolder<T> holder;
		if (convertView == null) {
			holder=createHolder(this, position);
		} else {
			// The recycled view's tag must be a BaseItemHolder<T>, otherwise this cast throws.
			holder = (BaseItemHolder<T>) convertView.getTag();
		}
		holder.bindData(items.get(position));
		return holder.itemView;
	}

	/**
	 * 创建列表各项对应的Holder，从列表适配器到真正的数据填充之前，Holder起到适配的作用，负责数据到界面之间传递的正确性
	 * 
	 * @param t
	 *            调用此方法的适配器
	 * @param position
	 *            列表索引
	 * @return 列表项对应的Holder
	 */
	public abstract BaseItemHolder<T> createHolder(Object t, int position);

	/**
	 * Does not call notifyDataSetChanged, so callers must refresh the view themselves.
	 */
	public void setItems(List<T> items) {
		this.items = items;
	}
}
