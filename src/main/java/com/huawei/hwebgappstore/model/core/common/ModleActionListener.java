package com.huawei.hwebgappstore.model.core.common;

import com.huawei.hwebgappstore.model.entity.BaseDomain;

/**
 * 查询、删除或保存动作处理结果的监听事件接口
 */
public interface ModleActionListener {

    /**
     * 查询、删除或保存动作成功时的回调
     */
    public void onSuccess(BaseDomain response, int requestType);

    /**
     * 查询、删除或保存动作出现异常时的回调
     */
    public void onFailure(BaseDomain response, int requestType);

    /**
     * 查询、删除或保存动作取消时的回调
     */
    public void onCancel(BaseDomain response, int requestType);
}
