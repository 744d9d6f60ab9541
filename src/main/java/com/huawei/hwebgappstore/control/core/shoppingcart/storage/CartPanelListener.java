/*
 * Callback contract for a cart panel host, reporting loading and refreshing flags, new show and
 * hot lists, per-view edit state and the start of editing.
 */
package com.huawei.hwebgappstore.control.core.shoppingcart.storage;

import android.view.View;

import com.huawei.hwebgappstore.model.entity.CommonData;

import java.util.List;

public interface CartPanelListener {
	void onLoading(boolean isLoading);
	void onRefreshing(boolean isRefreshing);
	void onListsChanged(List<CommonData> shows, List<CommonData> hots);
	void onViewStateChanged(View view, boolean isEdit);
	void onEditStart();
}
