/*
 * Declares three callbacks for implementers to fill in. Nothing in this interface calls them.
 */
package com.huawei.hwebgappstore.common.callback;

import com.huawei.hwebgappstore.model.entity.DataInfo;

public interface PadProcess {
	public void initCatalogue();
	public void initFilter();
	public void changeInfo(DataInfo dataInfo,boolean unLoad);

}
