/*
 * Click callback contract keyed by item position, with a variant that also receives the View.
 */
package com.huawei.hwebgappstore.common.interfaces;

import android.view.View;

public interface BaseItemClickListener {
	public void onItemClick(int pos);

	public void onItemClick(int pos, View v);
}
