package com.huawei.hwebgappstore.control.core.data_center.listeners;

/**
 * Receives the adapter position of a collection item that was long-pressed.
 */
public interface CollectItemLongClickListener {
	/**
	 * <text>当收藏页的某个Item被长按</text>
	 * <text>A Collection Item Down Long Click</text>
	 * @param position Item在Adapter中的Index
	 */
	public void longClick(int position);
}
