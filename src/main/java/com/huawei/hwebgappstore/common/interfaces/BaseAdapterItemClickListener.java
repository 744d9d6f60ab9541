/*
 * Adapter for BaseItemClickListener. The two-argument onItemClick drops the View and forwards to
 * the one-argument form, which does nothing until a subclass overrides it.
 */
package com.huawei.hwebgappstore.common.interfaces;

import android.view.View;

public abstract class BaseAdapterItemClickListener implements BaseItemClickListener {

	@Override
	public void onItemClick(int pos) {
	}

	@Override
	public void onItemClick(int pos, View view) {
		onItemClick(pos);
	}
}
