/*
 * Implements ObjectCallback with an onObject that ignores whatever object it receives.
 */
package com.huawei.hwebgappstore.control.core.score;

import com.huawei.hwebgappstore.common.interfaces.ObjectCallback;

public class EmptyCallback implements ObjectCallback {
    @Override
    public void onObject(Object object) {

    }}
