package com.huawei.hwebgappstore.model.core.common;

import com.huawei.hwebgappstore.model.entity.BaseDomain;

/**
 * Callbacks for list item interaction. Positions are indexes into the adapter's list.
 */
public interface OnItemCallBackListener {
	/**
	 * 移动方法
	 * 
	 * @param fromPosition
	 *            移动前
	 * @param toPosition
	 *            移动后
	 */
	void onMove(int fromPosition, int toPosition);

	/**
	 * 滑动
	 * 
	 * @param item
	 * @param position
	 */
	void onSwipe(BaseDomain item, int position);

	/**
	 * 添加
	 * 
	 * @param item
	 * @param position
	 */
	void onAdd(BaseDomain item, int position);

	/**
	 * 点击item
	 * 
	 * @param position
	 */
	void onItemClick(BaseDomain item, int position);
	
	/**
	 * 选中改变
	 * 
	 * @param position
	 */
	void onSelectedChanged(int position);
}
