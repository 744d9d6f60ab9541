/*
 * Exposes a static creatAction that ignores its tag and class name and returns null.
 */
package com.huawei.hwebgappstore.model.actionres;

import com.huawei.hwebgappstore.common.interfaces.UnitAction;

public class ActionFactroy {
	public static UnitAction creatAction(String actionTag, String className) {
		return null;
	}
}
