/*
 * Extends UnitAction with a doing() step whose body is empty.
 */
package com.huawei.hwebgappstore.model.core.ordervisibility;

import com.huawei.hwebgappstore.common.interfaces.UnitAction;

public class OrderDetailCore extends UnitAction {

    @Override
    public void doing() {
        
    }

}
