package com.huawei.hwebgappstore.model.core.common;

import com.huawei.hwebgappstore.model.entity.BaseDomain;

/**
 * 模块添加、删除或点击动作的监听事件接口
 */
public interface ModleActionListener {

    /**
     * 模块被添加时的回调
     */
    public void onModleAdded(BaseDomain modle, int position);

    /**
     * 模块被删除时的回调
     */
    public void onModleDeleted(BaseDomain modle, int position);

    /**
     * 模块被点击时的回调
     */
    public void onModleClicked(BaseDomain modle, int position);
}
