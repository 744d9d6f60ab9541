package com.huawei.hwebgappstore.control.core.circlesocial.interf;

/**
 * 实现点击事件的接口
 */
public interface OnItemClickListener {
    /**
     * item 点击事件
     * @param position 点击的索引位置
     */
    void onItemClick(int position);

    /**
     * 关注点击事件
     * @param position 关注点击的索引位置
     */
    void onFocusClick(int position);
}
