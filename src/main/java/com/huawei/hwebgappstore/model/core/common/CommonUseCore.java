package com.huawei.hwebgappstore.model.core.common;

import android.content.Context;

/**
 * COMMON USE REQUEST OBJECT
 *
 */
public class CommonUseCore {
	
	/**
	 * The context is accepted but not stored.
	 */
	public CommonUseCore(Context context) {
		super();
	}

}
