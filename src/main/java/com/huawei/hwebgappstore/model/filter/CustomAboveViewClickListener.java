package com.huawei.hwebgappstore.model.filter;

/**
 * Description: 自定义二级树的点击监听
 */
public interface CustomAboveViewClickListener {

    /**
     * 单选父节点
     */
    void onSingleClicked(FilterParentInfo item);

    /**
     * 多选状态下子节点
     */
    void onChildClicked(FilterChildInfo item);
}
