package com.huawei.hwebgappstore.view.util;

import com.huawei.hwebgappstore.model.entity.CommonData;

/**
 * 选择事件监听器
 */
public interface CommonDataListener {
    /**
     * 选定事件
     *
     * @param data 已选定元素
     */
    void onItemSelected(CommonData data);

    /**
     * 删除事件
     *
     * @param data 所删元素
     */
    void onItemRemoved(CommonData data);
}
