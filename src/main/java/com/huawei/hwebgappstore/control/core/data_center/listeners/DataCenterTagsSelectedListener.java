/*
 * Notifies when a search tag is selected or deselected, passing the tag and the new state.
 */
package com.huawei.hwebgappstore.control.core.data_center.listeners;

import com.huawei.hwebgappstore.control.core.data_center.beans.SearchTagDataCenter;

public interface DataCenterTagsSelectedListener {

	public void onTagSeleted(SearchTagDataCenter tag, boolean isSelected);

}
