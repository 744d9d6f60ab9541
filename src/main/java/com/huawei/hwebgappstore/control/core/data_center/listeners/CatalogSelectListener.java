/*
 * Callbacks for picking a catalog item at one of five levels, 0 through 4, each given the selected
 * item, plus an icon tap that reports a type id and list name.
 */
package com.huawei.hwebgappstore.control.core.data_center.listeners;

import com.huawei.hwebgappstore.control.core.datacenter.beans.CatalogItemDataCenter;

public interface CatalogSelectListener {
	/**
	 * <text>当选中某一等级的目录</text>
	 * <text>When Select Catalog Item</text>
	 * @param parent 父类Item
	 */
	public void onLv0Select(CatalogItemDataCenter parent);
	public void onLv1Select(CatalogItemDataCenter parent);
	public void onLv2Select(CatalogItemDataCenter parent);
	public void onLv3Select(CatalogItemDataCenter parent);
	public void onLv4Select(CatalogItemDataCenter parent);
	public void onIconClick(String typeId, String listName);
}
