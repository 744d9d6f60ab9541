/*
 * Reports icon taps and catalog item selection changes, each with a flag saying whether the item
 * is now selected.
 */
package com.huawei.hwebgappstore.control.core.data_center.listeners;

import com.huawei.hwebgappstore.control.core.datacenter.beans.CatalogItemDataCenter;

public interface DataCenterCatalogStateChangedListener {

	public void onIconClick(String typeId, String listName, boolean isSelected);
	public void onCatalogSeleted(CatalogItemDataCenter item, boolean isSelected);
}
