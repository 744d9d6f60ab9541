/*
 * Callback that receives the chosen BaseDataBean together with an int type that the caller
 * supplied.
 */
package com.huawei.hwebgappstore.control.core.dealer.listeners;

import com.huawei.hwebgappstore.control.core.dealer.beans.BaseDataBean;

public interface FilterSelectListener {
	void onLv0Select(BaseDataBean filterItem,int type);
}
