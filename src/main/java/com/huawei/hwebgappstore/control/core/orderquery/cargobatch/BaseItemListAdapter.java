/*
 * List adapter base class that hands each row's view to a BaseViewHolder supplied by createHolder,
 * and reuses the holder stored as a recycled view's tag. getView gives the holder its position,
 * its data and a flag that marks the last row. It also records each holder it returns in holders.
 * setItems swaps the backing list and refreshes the list view.
 */
package com.huawei.hwebgappstore.control.core.orderquery.cargobatch;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.huawei.hwebgappstore.control.core.orderquery.holder.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * ListView适配器基类
 * 
 * @param <T>
 */
public abstract class BaseItemListAdapter<T> extends BaseAdapter {
	protected List<T> items;
	protected Context context;
	// 该集合添加了BaseViewHolder类型的元素，可以用来维护自己的元素，实现复杂的操作
	private List<BaseViewHolder<T>> holders;

	public BaseItemListAdapter(Context context, List<T> items) {
		this.items = items;
		this.context = context;
		holders = new ArrayList<BaseViewHolder<T>>();
	}

	@Override
	public int getCount() {
		return (items == null) ? 0 : items.size();
	}

	@Override
	public T getItem(int position) {
		return (items == null) ? null : items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		BaseViewHolder<T> holder;
		// A recycled view is reused only when its tag is a BaseViewHolder. createHolder is still
		// called first, and a null result makes getView return null.
		if (convertView != null && convertView.getTag() instanceof BaseViewHolder) {
			// 如果方法createHolder()返回null的话不需要做任何操作。
			if (createHolder(position) == null) {
				return null;
			}
			holder = (BaseViewHolder<T>) convertView.getTag();
		} else {
			holder = createHolder(position);
		}
		convertView = holder.getView();
		holder.setPosition(position);
		// Only the final row gets true: with 5 items, position 4 gets true and positions 0 to 3
		// get false.
		holder.setChecked(position == getCount() - 1);
		holder.setData(items.get(position));
		// Each call appends, recycled holders included, so this list grows with every row that is
		// bound.
		holders.add(holder);

		return convertView;
	}
	/**
	 * 获取代表某一项的View子类视图，此方法不可以返回null
	 * 
	 * @param position
	 *            列表索引
	 * @return 某一项的视图
	 */
	protected abstract BaseViewHolder<T> createHolder(int position);

	public void setItems(List<T> items) {
		if (items == null) {
			return;
		}
		if (this.items == null) {
			this.items = items;
		} else if (!this.items.equals(items)) {
			this.items = items;
		}
		notifyDataSetChanged();
	}
}
