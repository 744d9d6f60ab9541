package com.huawei.hwebgappstore.control.callback;

import com.huawei.hwebgappstore.control.core.circlesocial.bean.CircleDynamicBean;

/**
 * Callback notified with a CircleDynamicBean when it is liked or commented on.
 */
public interface CircleDynamicCallback {

    void onLiked(CircleDynamicBean dynamic);

    void onCommented(CircleDynamicBean dynamic);
}
