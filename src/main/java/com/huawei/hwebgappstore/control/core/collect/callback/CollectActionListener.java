/*
 * A callback for collect editing whose methods default to doing nothing, so implementers override
 * only what they need.
 */
package com.huawei.hwebgappstore.control.core.collect.callback;

public interface CollectActionListener {
    /**
     * 编辑收藏状态改变回调
     */
    default void onStateChanged(boolean editing){};

    /**
     * 执行收藏动作
     */
    default void onAction(){};
}
