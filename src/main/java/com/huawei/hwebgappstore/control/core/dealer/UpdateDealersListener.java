/*
 * Declares one callback that takes no arguments and returns nothing.
 */
package com.huawei.hwebgappstore.control.core.dealer;

public interface UpdateDealersListener {
	void onUpdateDealers();
}
