/*
 * Callback that reports an action on a CircleDynamicBean along with its row and child positions.
 */
package com.huawei.hwebgappstore.control.core.circlesocial.mainpage;

import com.huawei.hwebgappstore.control.core.circlesocial.bean.CircleDynamicBean;

public interface CircleDynamicCallback {

    void onDynamicAction(CircleDynamicBean bean, int position, int childPosition);
}
