package com.huawei.hwebgappstore.control.core.data_center.listeners;

/**
 * Reports changes in how catalog data is loading. The meaning of each state code is set by the
 * caller.
 */
public interface CatalogLoadStateChangeListener {
	/**
	 * <text>当加载状态改变时的回调接口</text>
	 * <text>State State of Catalog Data Load</text>
	 * @param state 状态码
	 */
	public void onCatalogLoadStateChange(int state);
}
