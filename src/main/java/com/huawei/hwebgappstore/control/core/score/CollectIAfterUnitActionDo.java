/*
 * Supplies a follow-up callback that accepts an action's result and ignores it.
 */
package com.huawei.hwebgappstore.control.core.score;

import com.huawei.hwebgappstore.common.interfaces.IAfterUnitActionDo;

public class CollectIAfterUnitActionDo implements IAfterUnitActionDo {

    @Override
    public void doAfter(Object result) {
    }

}
