/*
 * Listener for collect and forward actions on a CircleDynamicBean item, one method per action.
 */
package com.huawei.hwebgappstore.control.interf;

import com.huawei.hwebgappstore.control.core.circlesocial.bean.CircleDynamicBean;

public interface OnCircleOptListener {
    public void onCollection(CircleDynamicBean dynamicItem);

    public void onForward(CircleDynamicBean dynamicItem);
}
