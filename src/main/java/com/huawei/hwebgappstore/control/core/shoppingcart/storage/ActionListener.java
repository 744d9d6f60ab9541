package com.huawei.hwebgappstore.control.core.shoppingcart.storage;

/**
 * 数据操作（加载更多操作）的回调接口
 */
public interface ActionListener {

    /**
     * 上拉加载更多
     */
    void onRefresh();
}
