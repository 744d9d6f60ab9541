package com.huawei.hwebgappstore.model.filter;

/**
 * Description: 自定义二级树的点击监听
 */
public interface CustomChildClickListener {

    /**
     * 多选状态下子节点
     */
    void onChildClicked(FilterChildInfo item);
}
