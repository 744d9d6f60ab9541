/*
 * Single-method callback interface; implementers react whenever onAdapterNotifai is invoked.
 */
package com.huawei.hwebgappstore.model.core.common;

public interface AdapterNotifaiObserver {

	public void onAdapterNotifai();
}
